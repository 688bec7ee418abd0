/*
 * Specializes the list dialog for one group. Before the parent builds the list, it sets the dialog
 * title from the group's name and fills the items from a string array resource. The index passed
 * to the select listener is therefore the position in that array.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Group;

/**
 * The management options of a group, titled with its name: 0 edit the group, 1 dismiss it.
 */
public class StudentGroupItemClickDialog2 extends ListViewDialog {
    private Group group;

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setSelectLis(ICallBack<Integer> selectLis) {
        setClickLis(selectLis);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setGroup must be called before the view is created, because the title is read from the
        // group here.
        getDialog().setTitle(group.getGroupName());
        setListitems(getResources().getStringArray(R.array.group_manage_options));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
