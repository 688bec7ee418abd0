/*
 * Inflates the final guide page and wires its button to the hosting activity, which is cast to
 * GuideActivity, so this fragment belongs only inside that activity.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.GuideActivity;

/**
 * Last page of the first-run guide: its button enters the app.
 */
public class EntryFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_entry, container, false);
		// The cast to GuideActivity happens at click time, not at creation, so the host's type
		// only matters once the button is tapped.
		view.findViewById(R.id.entry_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GuideActivity) getActivity()).entryApp();
			}
		});
		return view;
	}
}
