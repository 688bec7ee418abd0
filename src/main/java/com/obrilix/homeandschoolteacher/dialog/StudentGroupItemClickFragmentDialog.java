/*
 * Shows one group's members in a grid and lets the teacher switch the team leader, open group
 * settings, or evaluate the whole group. setGroup must be called before the dialog is shown,
 * because onCreateView calls initView, which reads the group's name and members at once. Each path
 * changes the same Group object in place, so later reads in this dialog see those changes. Hosts
 * learn of results through callbacks: SelectLis, dismissGroupAction after a delete,
 * evaluationAction after an evaluation, and a broadcast after a leader change.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.CreateOrEditGroupActivity;
import com.obrilix.homeandschoolteacher.adapter.GridviewCommAdapter;
import com.obrilix.homeandschoolteacher.util.MT;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.bean.Evaluation;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.bean.GridViewInfo;
import com.obrilix.homeandschoolteacher.bean.Group;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组操作选项
 */
public class StudentGroupItemClickFragmentDialog extends DialogFragment implements ICallBack<Evaluation>,
		View.OnClickListener {
	private GridView gvView;
	private Group group;
	private ICallBack<Evaluation> SelectLis;
	private LinearLayout gic_rootview;
	private TextView tvTitle;
	private Button sm_btn_dialog_evaluate;
	private ImageButton sa_ib_close;
	private ImageButton gicdl_setting;
	private Runnable changeTeamLeaderAction;
	private Runnable evaluationAction;
	GridviewCommAdapter gridviewCommAdapter;

	public void setGroup(Group group) {
		this.group = group;
	}

	public void setSelectLis(ICallBack<Evaluation> selectLis) {
		this.SelectLis = selectLis;
	}

	/**
	 * Passes the evaluation on to SelectLis when one is set, and closes the dialog in either case.
	 */
	@Override
	public void callBack(Evaluation obj) {
		if (SelectLis != null) {
			SelectLis.callBack(obj);
		}
		dismiss();
	}

	/**
	 * Needs group to be non-null, since its name fills the title and its member list fills the
	 * grid.
	 */
	public void initView(View v) {
		sa_ib_close = (ImageButton) v.findViewById(R.id.sa_ib_close);
		gicdl_setting = (ImageButton) v.findViewById(R.id.gicdl_setting);
		gic_rootview = (LinearLayout) v.findViewById(R.id.gic_rootview);
		sm_btn_dialog_evaluate = (Button) v.findViewById(R.id.sm_btn_dialog_evaluate);
		tvTitle = (TextView) v.findViewById(R.id.sa_tv_has_choose);
		tvTitle.setText(group.getName());
		sa_ib_close.setOnClickListener(this);
		sm_btn_dialog_evaluate.setOnClickListener(this);
		gicdl_setting.setOnClickListener(this);
		gvView = (GridView) v.findViewById(R.id.gvView);
		// The column count comes from the screen-dependent grid info in RuntimeData. Stretch mode
		// 2 is GridView.STRETCH_COLUMN_WIDTH, so columns widen to fill the row.
		GridViewInfo gridViewInfo = RuntimeData.getInstance().getGridViewInfo(getActivity());
		gvView.setNumColumns(gridViewInfo.getMaxColumns());
		gvView.setStretchMode(2);
		// A selector with colour 0 is fully transparent, so tapped cells show no highlight.
		gvView.setSelector(new ColorDrawable(0));
		setAdapterToGridView(group.getMobileStudent());
	}

	/**
	 * Writes the list back onto the group and then builds a fresh adapter. The click listener
	 * reads students from that adapter, so positions match what is on screen.
	 */
	private void setAdapterToGridView(List<Student> list) {
		group.setMobileStudent(list);
		gridviewCommAdapter = new GridviewCommAdapter(getActivity(), null);
		gridviewCommAdapter.setFlag_red(true);
		gvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Student student = (Student) gridviewCommAdapter.getItem(position);
				// A tap on the current leader only shows a toast, so a tap never sends a request
				// that would demote the leader.
				if (student.isTeamLeader()) {
					MT.show(student.getUserNickName() + getResources().getString(R.string.is_team_leader_already));
				} else
					switchTeamLeader(student, view);
			}
		});
		gridviewCommAdapter.setList(list, true);
		gvView.setAdapter(gridviewCommAdapter);
	}

	private void switchTeamLeader(final Student student, final View view) {
		// Only sends the request when the tapped cell holds a student; a null student does
		// nothing.
		if (student != null) {
			NetInterface netInterface = HTA.getInstance().getNetInterface();
			RequestConfig<Evaluation> config = new RequestConfig<Evaluation>();
			config.setTypeToken(new TypeToken<JsonVo>() {
			});
			config.setRequestParem(NetDataParam.switchTeamLeader(group.getGroupId(), student.getUserId()));
			// When the host is a BaseActivity, the request config is passed to its addRCTag.
			if (getActivity() != null && getActivity() instanceof BaseActivity) {
				BaseActivity bActivity = (BaseActivity) getActivity();
				bActivity.addRCTag(config);
			}
			netInterface.askResult(getActivity(), config, new Response.Listener() {

				@Override
				public void onResponse(Object response) {
					// A response that arrives after the fragment is detached is ignored, because
					// the code below needs the activity.
					if (getActivity() == null)
						return;
					student.switchTeamLeader();
					// If the student is now the leader, the group records their id and every other
					// member loses the flag. Members are compared by identity, and the whole grid
					// is redrawn. Otherwise the group's leader is cleared and only the tapped
					// cell's name turns black.
					if (student.isTeamLeader()) {
						group.setGroupTream(student.getUserId());
						for (Student stu : group.getMobileStudent()) {
							if (student != stu) {
								stu.setIsTeamLeader(false);
							}
						}
						gridviewCommAdapter.notifyDataSetChanged();
					} else {
						group.setGroupTream(null);
						((TextView) view.findViewById(R.id.cb_cm_name)).setTextColor(Color.BLACK);
					}
					// The broadcast carries the changed Group as an extra under "GROUP", so
					// listeners get the new leader state.
					if (getActivity() != null) {
						Intent it = new Intent();
						it.putExtra("GROUP", group);
						it.setAction("TeamLeaderChangeBroadCastReceiver");
						getActivity().sendBroadcast(it);
					}
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The window spans the full screen width and 0.618 of its height. For example, on a
		// 1080×1920 screen 1920×0.618 = 1186.56, which the cast cuts to 1186. The transparent
		// background lets the layout draw its own.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		LogUtils.i("screen width:" + dm.widthPixels);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		getDialog().getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.618));
	}

	public void onResume() {
		super.onResume();
		LogUtils.i("onResume");
	}

	public void onPause() {
		super.onPause();
		LogUtils.i("onPause()");
	}

	private Runnable dismissGroupAction;

	public Runnable getDismissGroupAction() {
		return dismissGroupAction;
	}

	public Runnable getChangeTeamLeaderAction() {
		return changeTeamLeaderAction;
	}

	public void setChangeTeamLeaderAction(Runnable changeTeamLeaderAction) {
		this.changeTeamLeaderAction = changeTeamLeaderAction;
	}

	public void setEvaluationAction(Runnable evaluationAction) {
		this.evaluationAction = evaluationAction;
	}

	public void setDismissGroupAction(Runnable dismissGroupAction) {
		this.dismissGroupAction = dismissGroupAction;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The settings dialog returns a code. 0 caches the group under "MANAGE_GROUP" before
		// starting the edit activity, so the activity can read it, and then closes this dialog. 1
		// asks for confirmation before deleting. 2 refreshes the title from the group's name.
		case R.id.gicdl_setting:
			StudentGroupItemClickDialog2 studentGroupItemClickDialog2 = new StudentGroupItemClickDialog2();
			studentGroupItemClickDialog2.setGroup(group);
			studentGroupItemClickDialog2.setSelectLis(new ICallBack<Integer>() {

				@Override
				public void callBack(Integer obj) {
					if (obj == 0) {
						Intent it = new Intent(getActivity(), CreateOrEditGroupActivity.class);
						RuntimeData.getInstance().cachObj("MANAGE_GROUP", group);
						getActivity().startActivity(it);
						dismiss();
					} else if (obj == 1) {
						new AlertDialog.Builder(getActivity())
								.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setPositiveButton(getString(R.string.dimiss), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										NetInterface ni = HTA.getInstance().getNetInterface();
										ni.askResult(getActivity(), NetDataParam.deleteGroup(group.getGroupId()),
												new TypeToken<JsonVo>() {
												}, new Response.Listener() {

													@Override
													public void onResponse(Object response) {
														// After the server confirms the delete, the group is
														// removed from the cached class's group list, the
														// host's dismissGroupAction runs, and this dialog
														// closes.
														RuntimeData.getInstance().getClassBean().getGroups()
																.remove(group);
														if (dismissGroupAction != null) {
															dismissGroupAction.run();
														}
														dismiss();
													}
												});
									}
								}).setMessage(getString(R.string.sure_dimiss_group)).show();
					} else if (obj == 2) {
						tvTitle.setText(group.getGroupName());
					}
				}
			});
			studentGroupItemClickDialog2.show(getChildFragmentManager(), "");
			break;
		case R.id.sa_ib_close:
			dismiss();
			break;
		case R.id.sm_btn_dialog_evaluate:
			// Evaluating is refused with a toast when the member list is null or empty.
			if (group.getMobileStudent() == null || group.getMobileStudent().size() == 0) {
				MT.show(getString(R.string.this_group_no_member));
			} else {
				StudentAppraiseFragmentDialog dialog = new StudentAppraiseFragmentDialog();
				// The appraisal dialog gets this dialog's arguments and a title formatted with the
				// group name.
				dialog.setArguments(getArguments());
				dialog.setTitle(String.format(getString(R.string.sm_to), group.getName()));
				dialog.setSelectLis(new ICallBack<Evaluation>() {
					@Override
					public void callBack(final Evaluation obj) {
						if (group != null) {
							NetInterface ni = HTA.getInstance().getNetInterface();
							// The evaluation request takes a list of groups, so this one group is
							// wrapped in a one-element list.
							List<Group> groups = new ArrayList<Group>(1);
							groups.add(group);
							ni.askResultNoProgressDialog(NetDataParam.evaluationGroup(obj, groups),
									new TypeToken<JsonVo>() {
									}, new Response.Listener() {

										// Only after the server responds does the dialog close,
										// the points get applied locally through changePoint, and
										// the host's evaluationAction run.
										@Override
										public void onResponse(Object response) {
											dismiss();
											group.changePoint(obj);
											if (evaluationAction != null) {
												evaluationAction.run();
											}
										}
									});
						}
					}
				});
				// The appraisal dialog goes on the parent fragment manager, while the settings
				// dialog above uses this fragment's child manager.
				dialog.show(getFragmentManager(), "");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Removes the dialog's title bar before the layout is inflated.
		getDialog().requestWindowFeature(STYLE_NO_TITLE);
		View v = inflater.inflate(R.layout.group_item_click_dialog_layout, null);
		initView(v);
		return v;
	}
}
