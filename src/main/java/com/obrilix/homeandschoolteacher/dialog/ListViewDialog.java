/*
 * Shows a list of strings in a dialog fragment and reports which row was tapped. Callers set the
 * items and the tap listener before the view is created, because onCreateView reads both fields
 * then. A tap closes the dialog first and then passes the row position, which is 0 for the first
 * item, to the listener.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;

/**
 * A dialog listing the given texts; a tap reports the index to the click listener and closes it.
 */
public class ListViewDialog extends DialogFragment {
    private String[] listitems;
    private ICallBack<Integer> clickLis;

    public void setListitems(String[] listitems) {
        this.listitems = listitems;
    }

    public void setClickLis(ICallBack<Integer> clickLis) {
        this.clickLis = clickLis;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_listview, container, false);
        ListView listView = (ListView) view.findViewById(R.id.dialog_list);
        // The adapter wraps the array held in listitems at this moment. Calling setListitems after
        // the view exists does not change the rows shown.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.drop_down_textview, listitems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The dialog is dismissed before the listener runs, and a null listener only
                // closes it. The reported position is the row index, which matches the index in
                // listitems.
                dismiss();
                if (clickLis != null) {
                    clickLis.callBack(position);
                }
            }
        });
        return view;
    }
}
