/*
 * Lets the user pick one or more teachers for the examId and paperId passed in the Intent. It
 * loads the school's grades, turns the toolbar title into a grade switcher, and asks
 * MarkChooseTeaFragment to show the teachers of the chosen grade. The confirm menu item returns
 * the picked UserCore list as the result and finishes; repeated taps within a second are ignored.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.SchoolGrade;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.SwitClassUtil;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;
import com.obrilix.teapar.entity.UserCore;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class ChooseTeaActivity extends BlankActivity {
	MarkChooseTeaFragment chooseTeaFragment;
	private String examId,paperId;
	@Override
	protected Fragment getContentFragment() {
		chooseTeaFragment = new MarkChooseTeaFragment();
		return chooseTeaFragment;
	}
	
	@Override
	protected String getToolBarTitle() {
		return "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_model, menu);
		menu.getItem(0).setTitle(getText(R.string.confirm));
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void initLocalData() {
		super.initLocalData();
		examId = getIntent().getStringExtra("examId");
		paperId = getIntent().getStringExtra("paperId");
		LogUtils.i("examId/paperId;"+examId+"/"+paperId);
		
		RequestConfig requestConfig = new RequestConfig();
		requestConfig.setTypeToken(new TypeToken<JsonVo<List<SchoolGrade>>>() {});
		requestConfig
				.setRequestParem(NetDataParam.getAllGradeOfSchool());
		askResult(requestConfig, new Response.Listener<List<SchoolGrade>>() {
			@Override
			public void onResponse(List<SchoolGrade> t) {
				// schoolGrades is the same list object as t, so adding the extra entry below also
				// adds it to t.
				schoolGrades = t;
				if (t != null
						&& t.size() > 0) {
					List<String> gradeNames = new ArrayList<String>();
					
					// An extra entry with an empty grade id is appended last, so it appears at the
					// end of the switcher.
					SchoolGrade all = new SchoolGrade();
					all.setGradeNickName("全年级老师");
					all.setGradeId("");
					schoolGrades.add(all);
					// Iterating a copy lets nulls be removed from schoolGrades during the loop,
					// keeping it index-aligned with gradeNames so a title index selects the
					// matching grade; e.g. [g1, null, g2, all] gives names for g1, g2, all and
					// grades [g1, g2, all].
					for (SchoolGrade schoolGrade:new ArrayList<SchoolGrade>(t)) {
						if (schoolGrade!=null) {
							gradeNames.add(schoolGrade.getGradeNickName());
						}else {
							schoolGrades.remove(schoolGrade);
						}
					}
					SwitClassUtil.initTitleClickLis(toolbartitle, new ICallBack<Integer>() {
						@Override
						public void callBack(Integer i) {
							chosenGrade = schoolGrades.get(i);
							getTeaByChosenGrade(chosenGrade);
						}
					}, gradeNames);
					
					// The first grade is selected at once and its teachers are loaded right away.
					toolbartitle.setText(gradeNames.get(0));
					chosenGrade = schoolGrades.get(0);
					getTeaByChosenGrade(chosenGrade);
				}
				
			}
		});
	}
	
	private void getTeaByChosenGrade(SchoolGrade chosenGrade) {
		RequestConfig requestConfig = new RequestConfig();
		requestConfig.setTypeToken(new TypeToken<JsonVo<List<UserCore>>>() {});
		requestConfig.setRequestParem(NetDataParam.getAllTeaByGradeId(chosenGrade.getGradeId(),examId,paperId));
		// Errors and successes both end in showUserCore, with errors passing null.
		requestConfig.setErrorAction(new Runnable() {
			@Override
			public void run() {
				chooseTeaFragment.showUserCore(null);
			}
		});
		askResult(requestConfig, new Response.Listener<List<UserCore>>() {
			@Override
			public void onResponse(List<UserCore> t) {
				chooseTeaFragment.showUserCore(t);
			}
		},true);
	}

	@Override
	protected void initView() {
		super.initView();
		
	}
	List<SchoolGrade> schoolGrades;
	long lastSubmitTime=0;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtils.i("item click:"+(System.currentTimeMillis()-lastSubmitTime));
		// Debounce: a tap 500 ms after the last accepted one is swallowed while still returning
		// true; a tap 1000 ms or more later goes through.
		if((System.currentTimeMillis()-lastSubmitTime)<1000) return true;
		lastSubmitTime=System.currentTimeMillis();
		
		if (chooseTeaFragment.hasChoose()) {
			Intent intent = new Intent();
			// The cast to ArrayList, which is Serializable, lets putExtra take the list.
			intent.putExtra("cores", (ArrayList<UserCore>)chooseTeaFragment
					.getChooseCores());
			setResult(RESULT_OK, intent);
			this.finish();
		} else {
			toast("请选择老师");
		}
		return true;
	}
	private SchoolGrade chosenGrade;
	
	public void regetTea() {
		// Reloads teachers for the current grade; chosenGrade is set only after the grades have
		// loaded.
		getTeaByChosenGrade(chosenGrade);
	}
}
