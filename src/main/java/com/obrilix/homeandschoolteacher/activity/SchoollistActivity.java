/*
 * Lists schools from the server, filtered by a typed keyword, and saves the tapped one before
 * going back to login. initView wires up the list and the search button, then runs a first search.
 * Each answer replaces the whole schools list, and the adapter reads that list by position.
 * Because the click listener reads the same list, a tapped row always maps to the school that is
 * shown. Back also returns to login instead of simply closing.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.adapter.SchoolNameAdapter;
import com.obrilix.homeandschoolteacher.bean.MobileSchool;
import com.obrilix.homeandschoolteacher.util.NetDataParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches schools by name; the chosen school is stored in "setting" and login reopens with it.
 */
public class SchoollistActivity extends BaseActivity {
	@ViewInject(R.id.school_search) private EditText school_search;
	@ViewInject(R.id.school_list) private ListView school_list;
	/**
	 * Shared by the adapter and the click listener, and list view positions index straight into
	 * it. Change it only together with notifyDataSetChanged, or a click may pick a row that is not
	 * on screen.
	 */
	private final List<MobileSchool> schools = new ArrayList<>();
	private SchoolNameAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_schoollist;
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.p_choose_school);
	}

	@Override
	protected void initView() {
		adapter = new SchoolNameAdapter(schools, this);
		school_list.setAdapter(adapter);
		school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobileSchool school = schools.get(position);
				// commit writes the values before it returns, so the chosen school is stored
				// before the login screen opens.
				getSharedPreferences("setting", 0).edit().putString("schoolId", school.getSchId())
						.putString("schoolName", school.getSchName()).putString("schoolEname", school.getSchEname()).commit();
				backToLogin();
			}
		});
		findViewById(R.id.school_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(school_search.getText().toString().trim());
			}
		});
		// An empty keyword fills the list when the screen opens, before the user types anything.
		search("");
	}

	private void search(String keyword) {
		RequestConfig<List<MobileSchool>> rc = new RequestConfig<>();
		rc.setRequestParem(NetDataParam.getMobileSchool(keyword));
		rc.setTypeToken(new TypeToken<JsonVo<List<MobileSchool>>>() {
		});
		rc.setShowProgressBar(true);
		addRCTag(rc);
		getNI().askResult(this, rc, new Response.Listener<List<MobileSchool>>() {
			@Override
			public void onResponse(List<MobileSchool> response) {
				// A null answer clears the list rather than keeping the previous results.
				schools.clear();
				if (response != null) {
					schools.addAll(response);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void backToLogin() {
		// The extra marks the login as reopened from the school list. finish keeps this screen off
		// the back stack.
		startActivity(new Intent(this, LoginActivity.class).putExtra("fromSchoolListActivity", true));
		finish();
	}

	@Override
	public void onBackPressed() {
		backToLogin();
	}
}
