/*
 * Shows one exam's grades, each with the attendance counts of its papers, and lets the teacher
 * start a score calculation for the whole exam or for a single grade. initLocalData takes "examId"
 * from the intent and requests the Examination. Its callback stores the result in examination, and
 * showExamination copies the grades into the list that the adapter from initView already wraps,
 * then refreshes that adapter. The whole-exam button and each row button are enabled when the
 * status is non-null and at least 7. A click on either opens a yes/no dialog whose answer becomes
 * the sendMsg flag of the calculation request.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.UseChidViewActivity;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

/***
 * 成绩统计
 * 
 * 
 */
public class ScoreCalActivity extends UseChidViewActivity implements
		View.OnClickListener {
	@Override
	public int getChildView() {
		return R.layout.act_score_cal;
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.score_cal);
	}

	@ViewInject(R.id.listview1)
	private ListView listview1;

	@ViewInject(R.id.all_cal)
	private Button all_cal;

	@ViewInject(R.id.text1)
	private TextView examNameTV;

	/**
	 * Shared with the list adapter: showExamination fills this same list, so the adapter sees new
	 * rows after notifyDataSetChanged without being rebuilt.
	 */
	private List<ExamGrade> grades = new ArrayList<ExamGrade>();

	/**
	 * Null until the request answers; the whole-exam click checks it before opening the dialog,
	 * and startCal reads its exam id.
	 */
	private Examination examination;
	String examId;
	private String peopleStr;

	@Override
	protected void initView() {
		super.initView();
		all_cal.setOnClickListener(this);
		peopleStr = getString(R.string.people);
		listview1.setAdapter(new CommonAdapter<ExamGrade>(this, grades,
				R.layout.act_score_cal_lvitem) {
			@Override
			public void convert(ViewHolder cvh, ExamGrade examGrade) {
				super.convert(cvh, examGrade);
				GridView gridView = cvh.getView(R.id.grideview1);
				TextView gradeNameTV = cvh.getView(R.id.text1);

				TextView gradePeople = cvh.getView(R.id.text2);

				Button calBtn = cvh.getView(R.id.btn1);

				gradeNameTV.setText(examGrade.getGradeTitle());
				gradePeople
						.setText(examGrade.getRefExamGradeNum() + peopleStr);
				// Rows are recycled, so the tag, listener and enabled state are set again on every
				// bind; the tag lets onClick recover this row's grade.
				calBtn.setTag(examGrade);
				calBtn.setOnClickListener(ScoreCalActivity.this);
				// For example, status null or 6 disables the button and status 7 enables it; both
				// branches are needed because a recycled row keeps its old state.
				if (examGrade.getStatus() == null
						|| examGrade.getStatus() < 7) {
					calBtn.setEnabled(false);
				} else {
					calBtn.setEnabled(true);
				}

				// 复用已有的网格适配器，只更新数据
				CommonAdapter<ExamPaper> gAdapter;

				// One grid adapter per row view, made the first time the view is bound and reused
				// when the view is recycled, with only its data swapped below.
				if (gridView.getAdapter() == null) {
					gAdapter = getGridAdapter(examGrade.getRefExamPapers());
					gridView.setAdapter(gAdapter);
				} else {
					gAdapter = (CommonAdapter<ExamPaper>) gridView.getAdapter();
				}
				gAdapter.setData(examGrade.getRefExamPapers());
				gAdapter.notifyDataSetChanged();
			}

			private CommonAdapter<ExamPaper> getGridAdapter(
					List<ExamPaper> refExamPapers) {
				CommonAdapter<ExamPaper> gAdapter = new CommonAdapter<ExamPaper>(
						ScoreCalActivity.this, refExamPapers,
						R.layout.act_score_cal_gvitem, true) {
					@Override
					public void convert(ViewHolder cvh, ExamPaper examPaper,
							int pos) {
						super.convert(cvh, examPaper);
						TextView subject = cvh.getView(R.id.text);
						TextView relCountTV = cvh.getView(R.id.text3);
						TextView absentTV = cvh.getView(R.id.text4);
						subject.setText(examPaper.getPaperName());
						relCountTV.setText(examPaper.getRefRealTestNum()
								+ peopleStr);
						absentTV.setText(examPaper.getRefLackTestNum()
								+ peopleStr);
					}
				};
				return gAdapter;
			}
		});
	}

	@Override
	protected void initLocalData() {
		super.initLocalData();
		examId = getIntent().getStringExtra("examId");
		RequestConfig rc = new RequestConfig<Examination>();
		// The TypeToken tells the request to parse the JsonVo wrapper into an Examination.
		rc.setTypeToken(new TypeToken<JsonVo<Examination>>() {
		});
		rc.setRequestParem(NetDataParam.getCalExamination(examId));
		askResult(rc, new Response.Listener<Examination>() {
			@Override
			public void onResponse(Examination response) {
				examination = response;
				showExamination(response);
			}
		});
	}

	private void showExamination(Examination response) {
		if (response != null) {
			// The shown code only turns all_cal on, never off.
			if (response.getStatus() != null && response.getStatus() >= 7) {
				all_cal.setEnabled(true);
			}
			examNameTV.setText(response.getExamTitle());
			// addAll appends, so each response adds its grades after any already in the list.
			grades.addAll(response.getRefExamGrades());
			@SuppressWarnings("rawtypes")
			CommonAdapter ca = (CommonAdapter) listview1.getAdapter();
			ca.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// The whole-exam button passes null as the grade; a row button passes the grade stored in
		// its tag.
		switch (v.getId()) {
		case R.id.all_cal:
			if (examination != null) {
				showCalDialog(null);
			}
			break;
		case R.id.btn1:
			ExamGrade eg = (ExamGrade) v.getTag();
			if (eg != null) {
				showCalDialog(eg);
			}
			break;
		}
	}

	/**
	 * A null eg means the whole exam. Both dialog buttons start the calculation: "no" sends
	 * sendMsg false and "yes" sends true.
	 */
	private void showCalDialog(final ExamGrade eg) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(R.string.cal_report_title);
		ab.setMessage(R.string.cal_report_message);
		ab.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startCal(eg, false);
			}
		});
		ab.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startCal(eg, true);
			}
		});
		ab.create().show();
	}

	/**
	 * The grade id is null for a whole-exam calculation. No listener is given, so the result is
	 * not handled here.
	 */
	private void startCal(ExamGrade eg, boolean sendMsg) {
		askResult(new RequestConfig()
				.setRequestParem(NetDataParam.getCalExamination(
						examination.getExamId(), eg == null ? null : eg
								.getEgradeId(), sendMsg)));
	}
}
