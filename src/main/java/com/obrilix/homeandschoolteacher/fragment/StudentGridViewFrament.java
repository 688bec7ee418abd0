/*
 * Shows one pager page of students or groups as a grid. The grid sits two fragment levels below a
 * fragment that is cast both to StuInter and to StudentManageFra. A tap on a tile takes one of
 * three paths: a VirtualGroup tile opens group creation; in state 1 the tap toggles selection and
 * reports to itemClick; otherwise a group tile (pageType 2) opens the group dialog, and a student
 * tile (pageType 3) opens the appraisal dialog. The appraisal dialog posts an evaluation and then
 * updates points, the pager and a badge animation. childEntities backs the adapter, so mutators
 * that touch gridviewCommAdapter need initView to have run first.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.CreateOrEditGroupActivity;
import com.obrilix.homeandschoolteacher.adapter.GridviewCommAdapter;
import com.obrilix.homeandschoolteacher.bean.StuInter;
import com.obrilix.homeandschoolteacher.bean.VirtualGroup;
import com.obrilix.homeandschoolteacher.classmanager.StudentManageFra;
import com.obrilix.homeandschoolteacher.dialog.StudentAppraiseFragmentDialog;
import com.obrilix.homeandschoolteacher.dialog.StudentGroupItemClickFragmentDialog;
import com.obrilix.homeandschoolteacher.util.MT;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.bean.StuZu;
import com.obrilix.homeandschoolteacher.bean.Evaluation;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.bean.ClassBean;
import com.obrilix.homeandschoolteacher.bean.Group;
import com.obrilix.homeandschoolteacher.MutiParamLis;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生/组界面
 */
@SuppressLint("ValidFragment")
public class StudentGridViewFrament extends Fragment {
	private GridView gvView = null;
	private GridviewCommAdapter gridviewCommAdapter = null;
	private ArrayList<StuZu> childEntities = null;
	/**
	 * Pager passed in the two-argument constructor; the appraisal response calls onAppraiseStudent
	 * on it, so it must be non-null before a student is evaluated.
	 */
	StudentManagerViewPagerFrament viewPagerFrament;
	/**
	 * Set only through setStudentManagerViewPagerFragment; the group evaluation action skips it
	 * while it is null.
	 */
	StudentManagerViewPagerFrament studentManagerViewPagerFrament;
	private int pageIndex;
	/**
	 * 2 marks a group page and 3 a student page, as getPageDesc and the click handler read it.
	 */
	private int pageType;
	private MutiParamLis<StuZu> itemClick;
	private boolean all;

	public StudentGridViewFrament() {
	}
	/**
	 * Only the no-argument constructor is used when the system recreates a fragment, so the list
	 * and pager given here must then be supplied again through the setters.
	 */
	public StudentGridViewFrament(ArrayList<StuZu> childEntities,
								  StudentManagerViewPagerFrament viewPagerFrament) {
		super();
		this.childEntities = childEntities;
		this.viewPagerFrament = viewPagerFrament;
	}
	public void setChildEntities(ArrayList<StuZu> childEntities) {
		this.childEntities = childEntities;
	}
	public ArrayList<StuZu> getChildEntities() {
		return childEntities;
	}

	public void setPageProperty(int pageIndex, int pageType) {
		this.pageIndex = pageIndex;
		this.pageType = pageType;
	}

	public int getPageIndex() {
		return pageIndex;
	}
	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}
	public void addGroup(Group group) {
		// Inserts just before the final entry, so the trailing item stays last. An empty list
		// gives index -1 and throws IndexOutOfBoundsException.
		childEntities.add(childEntities.size() - 1, group);
		gridviewCommAdapter.notifyDataSetChanged();
	}
	/**
	 * 舍去最后一个虚拟组,为其添加真正的组
	 *
	 * @param group
	 */
	public void replaceVirtualGroup(Group group) {
		// Drops the final entry and appends the real group in its place; an empty list throws on
		// remove(-1).
		childEntities.remove(childEntities.size() - 1);
		childEntities.add(group);
		gridviewCommAdapter.notifyDataSetChanged();
	}
	public GridviewCommAdapter getGridviewCommAdapter() {
		return gridviewCommAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflating with a null root means the layout's root layout params are not applied.
		return inflater.inflate(R.layout.fragment_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because initView needs getView() and both parent
		// fragments to exist.
		initView();
	}

	public void initView() {
		final StuInter inter = (StuInter) getParentFragmentP();
		// State 1 is choose mode: it switches the adapter below into choosing, and taps then
		// toggle checkboxes.
		int state = inter.getState();
		gvView = (GridView) this.getView().findViewById(R.id.gvView);
		// Column count comes from RuntimeData's grid info for the current activity, so every grid
		// page shares the same width layout.
		gvView.setNumColumns(RuntimeData.getInstance()
				.getGridViewInfo(getActivity()).getMaxColumns());
		gvView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									final int position, long id) {
				if (childEntities.get(position) instanceof VirtualGroup) {
					ClassBean classBean = RuntimeData.getInstance()
							.getClassBean();
					// Group creation opens only when the class has at least one student; a null
					// class or an empty list shows a message instead.
					if(classBean!=null&&classBean.getAllStudents()!=null&&classBean.getAllStudents().size()!=0){
						Intent intent = new Intent(getActivity(),
								CreateOrEditGroupActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom	, 0);
					}else{
						MT.show(R.string.no_stu_cannot_create_group);
					}

				} else {
					// Read again at tap time, since the parent's state can change after initView
					// ran.
					int state = inter.getState();
					final StuZu stuZu = (StuZu) gridviewCommAdapter.getItem(position);
					if (state == 1) {
						LogUtils.i("onItemClick" + stuZu.getName());
						CheckBox cb = (CheckBox) view
								.findViewById(R.id.cb_cm_mutichoose);
						// The checkbox is flipped first, so itemClick sees the new checked state
						// when it inspects the view.
						cb.setChecked(!cb.isChecked());
						if (itemClick != null) {
							itemClick.callBack(stuZu, view);
						}
						if (itemClick != null && all) {
							itemClick.callBack(stuZu, view, all);
						}
					} else {
						if (pageType == 2) {
							final StudentGroupItemClickFragmentDialog groupItemDialog = new StudentGroupItemClickFragmentDialog();
							Bundle bundle = new Bundle();
							// The class id comes from the grandparent fragment, so the dialog
							// works against the same class as this grid.
							bundle.putString(
									"arg_classId",
									((StudentManageFra) getParentFragmentP())
											.getClassId());
							groupItemDialog.setArguments(bundle);
							final Group group = (Group) childEntities
									.get(position);
							groupItemDialog.setGroup(group);
							groupItemDialog.show(
									StudentGridViewFrament.this
											.getChildFragmentManager(), "");
							// Registers a callback under the key "REFRESH_ZU_PAGE_CHANGEPOINT".
							// The callback captures this tapped view and writes the Integer it
							// receives into that tile's badge, then resets the name text from the
							// group.
							RuntimeData.getInstance().<Integer> cachObj(
									"REFRESH_ZU_PAGE_CHANGEPOINT",
									new ICallBack<Integer>() {
										@Override
										public void callBack(Integer integer) {
											BadgeView badgeView = (BadgeView) view
													.findViewById(R.id.gia_badgeview);
											if (badgeView != null) {
												badgeView.setText(String
														.valueOf(integer));
												badgeView
														.setVisibility(View.VISIBLE);
											}
											TextView tv = (TextView) view.findViewById(R.id.cb_cm_name);
											tv.setText(group.getName());
										}
									});
							groupItemDialog
									.setEvaluationAction(new Runnable() {

										@Override
										public void run() {
											// 刷新全部页面上
											gridviewCommAdapter
													.notifyDataSetChanged();
											if (studentManagerViewPagerFrament != null) {
												studentManagerViewPagerFrament
														.notifyStudentGridView();
											}
										}
									});
							groupItemDialog
									.setDismissGroupAction(new Runnable() {
										@Override
										public void run() {
											// Removal goes by equals on the captured group rather
											// than by position, so it still works after the list
											// has been re-sorted.
											childEntities.remove(group);
											gridviewCommAdapter
													.notifyDataSetChanged();
										}
									});
						} else if (pageType == 3) {
							if (stuZu instanceof Student) {
								Student student = (Student) stuZu;
								if (student != null) {
									// A tap on a student page opens the same appraisal dialog that
									// search results use.
									onClickStudent(student);
								}
							}
                        }
					}
					}
			}
		});
		gvView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置gridview被选中时的背景为透明
		gridviewCommAdapter = new GridviewCommAdapter(getActivity(),
				((StudentManageFra) getParentFragmentP()).getChooseStuZu());
		// Hands the same list reference to the adapter; addGroup and replaceVirtualGroup change it
		// in place and then only notify.
		gridviewCommAdapter.setList(childEntities, true);
		if (state == 1) {
			gridviewCommAdapter.setIsChooseMode(true);
		}

		gvView.setAdapter(gridviewCommAdapter);

	}

	private Fragment getParentFragmentP() {
		// Needs this fragment to be nested exactly two levels deep; a missing parent throws
		// NullPointerException.
		return getParentFragment().getParentFragment();
	}

	/***
	 * 根据搜索结果 跳转到对应的gridview item上 并执行 评价
	 *
	 * @param student
	 *            被点击的学生
	 */
	public void onSearchedStudent(final Student student) {
		if (childEntities == null || childEntities.size() <= 0) {
			// 空的话 不用任何处理
		} else {
			if (gvView.getChildCount() == 0) {
				// The click runs on the first layout pass that has laid out child views, and the
				// listener then removes itself so it fires at most once.
				gvView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top,
											   int right, int bottom, int oldLeft, int oldTop,
											   int oldRight, int oldBottom) {
						LogUtils.i("childEntities size childAcount:"
								+ childEntities.size() + "/" + gvView.getChildCount());

						if (gvView.getChildCount() > 0) {
							// 当gridview里已有child时
							// 才能往下进行 否则 数据
							// 还没加载完成
							onClickStudent(student);
							gvView.removeOnLayoutChangeListener(this);
						}
					}
				});
			} else {
				// Children are already laid out, so the dialog opens at once.
				onClickStudent(student);
			}
		}
	}

	/***
	 * 被点击的学生
	 *
	 * @param student
	 */
	public void onClickStudent(final Student student) {
		// The dialog's selection callback sends one evaluation for this student. Only after the
		// server answers does it change points locally and update the pager and the tile.
		StudentAppraiseFragmentDialog studentAppraiseFragmentDialog = new StudentAppraiseFragmentDialog();
		Bundle bundle = new Bundle();

		bundle.putString("arg_classId",
				((StudentManageFra) getParentFragmentP()).getClassId());


		studentAppraiseFragmentDialog.setArguments(bundle);
		studentAppraiseFragmentDialog.setTitle(String.format(
				getString(R.string.sm_to), student.getName()));
		studentAppraiseFragmentDialog.setStudent(student);
		studentAppraiseFragmentDialog
				.setSelectLis(new ICallBack<Evaluation>() {

					@Override
					public void callBack(final Evaluation evaluation) {
						NetInterface netInterface = HTA.getInstance()
								.getNetInterface();
						List<String> ids = new ArrayList<String>(1);
						// The request carries a one-element list of user ids, serialized to JSON
						// by CloudConst.
						ids.add(student.getUserId());
						String idsStr = CloudConst.toJsonExpose(ids);
						netInterface
								.askResult(
										getActivity(),
										NetDataParam.evaluationStudent(
												evaluation, idsStr),
										new TypeToken<JsonVo>() {
										},
										new Response.Listener<JsonVo>() {

											@Override
											public void onResponse(
													JsonVo result) {
												// The point is changed before the pager and
												// onAppraiseSuc run, so both read the updated value
												// from the same Student object.
												student.changePoint(evaluation);
												viewPagerFrament
														.onAppraiseStudent(student);
												List<StuZu> stu = new ArrayList<StuZu>();
												stu.add(student);
												onAppraiseSuc(student);
											}
										});
					}
				});
		// Shown through the host's fragment manager, whereas the group dialog uses this fragment's
		// child manager.
		studentAppraiseFragmentDialog.show(getFragmentManager(), "");
	}

	public void setStudentManagerViewPagerFragment(
			StudentManagerViewPagerFrament studentManagerViewPagerFrament) {
		this.studentManagerViewPagerFrament = studentManagerViewPagerFrament;
	}

	/***
	 * 评价成功后，进行动画显示。
	 */
	private void onAppraiseSuc(Student student) {
		// The list index is offset by the first visible position to get the grid child; a tile
		// that is not currently laid out is skipped.
		int pos = childEntities.indexOf(student);
		// For example, with the student at list index 10 and the first visible position 8, child 2
		// is used. An index outside the laid-out children, including -1 for a student not in the
		// list, makes getChildAt return null.
		View itemView = gvView.getChildAt(pos - gvView.getFirstVisiblePosition());
		if (itemView == null) {
			return;
		}
		// 设置PointView
		final BadgeView badgeView = (BadgeView) itemView
				.findViewById(R.id.gia_badgeview);
		// The badge count is the student's point total after changePoint.
		badgeView.setBadgeCount(student.getPoint());
		badgeView.setVisibility(View.VISIBLE);	
		TextView textView=(TextView)itemView.findViewById(R.id.cb_cm_name);
		int posOfView=gvView.indexOfChild(itemView);
		
		LogUtils.i("onAppraiseSuc pos:"+posOfView+"/"+pos);
		LogUtils.i("tvName:"+textView.getText().toString());
		// The scale animation starts 100 ms after the badge update, and the 500 ms duration
		// overrides whatever the XML set sets.
		badgeView.postDelayed(new Runnable() {
			@Override
			public void run() {
				AnimatorSet as = (AnimatorSet) AnimatorInflater.loadAnimator(
						getActivity(), R.animator.scale);
				as.setTarget(badgeView);
				as.setInterpolator(new AccelerateInterpolator());
				as.setDuration(500);
				as.start();
			}
		}, 100);

	}

	/**
	 * 排序后 (刷新界面)
	 */
	public void onSort(ArrayList<StuZu> stuZus) {
		// Replaces the list reference, so later taps, indexOf lookups and the receiver all work on
		// the sorted list. Before initView there is no adapter, and only the field changes.
		childEntities = stuZus;
		LogUtils.i("gridviewCommAdapter" + gridviewCommAdapter);
		if (gridviewCommAdapter != null) {
			gridviewCommAdapter.setList(stuZus, true);
		}
	}

	public void onChoose(final boolean choose) {
		if (gridviewCommAdapter != null) {
			// Switches whether tiles show their choose checkboxes, then redraws the grid.
			gridviewCommAdapter.setIsChooseMode(choose);
			gridviewCommAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 评价学生后 (刷新界面)
	 */
	public void OnAppraiseStudentChangeGroupPoint(Group group) {
		int index = childEntities.indexOf(group);
		LogUtils.i("group index:" + index);
		// Skips groups not in the list, as well as positions outside the children currently laid
		// out.
		int first = gvView.getFirstVisiblePosition();
		// For example, a group at index 5 with first visible 3 and 6 children maps to child 2;
		// index 9 would be child 6 and is skipped.
		if (index != -1 && index >= first && index - first < gvView.getChildCount()) {
			View v = gvView.getChildAt(index - first);
			BadgeView badgeView = (BadgeView) v.findViewById(R.id.gia_badgeview);
			LogUtils.i("catch badgeView:"+badgeView);
			if (badgeView != null) {
				badgeView.setText(String.valueOf(group.getPoint()));
				badgeView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Null whenever no receiver is registered; onResume uses this to decide whether to register a
	 * new one.
	 */
	private TeamLeaderChangeBroadCastReceiver receiver;
	/**
	 * 注册广播的Action
	 */
	private String flag = "TeamLeaderChangeBroadCastReceiver";
	@Override
	public void onStop() {
		super.onStop();
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			LogUtils.i(""+e.getMessage());
		}
		// Cleared even if unregistering failed, so the next onResume registers a fresh receiver.
		receiver = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * A new receiver is registered on resume when none is registered yet and unregistered in
	 * onStop; any exception there, such as for a receiver that is not registered, is only logged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (receiver == null) {
			receiver = new TeamLeaderChangeBroadCastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(flag);
			getActivity().registerReceiver(receiver, filter);
		}
		// The analytics page name joins the appraisal type, a fixed middle part and the page type;
		// onPause ends the page under the same construction.
		MobclickAgent.onPageStart(getPageDesc1()+"学生页面"+getPageDesc());
	}

	private class TeamLeaderChangeBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when the first item is a Student, which marks a student page. Group pages,
			// and empty or null lists, ignore the broadcast.
			if (childEntities != null && childEntities.size() > 0) {
				StuZu stuZu = childEntities.get(0);
				LogUtils.i("refresh hashCode:" + StudentGridViewFrament.this.hashCode());
				if (stuZu instanceof Student) {
					if (intent.hasExtra("GROUP")) {
						Group group = (Group) intent.getSerializableExtra("GROUP");
						if (group != null && group.getMobileStudent() != null) {
							boolean containsOne = false;
							// Refreshes once if any of the group's students appears in this page's
							// list, matching by equals.
							for (Student s : group.getMobileStudent()) {
								if (childEntities.contains(s)) {
									containsOne = true;
								}
							}
							if (containsOne) {
								LogUtils.i("refresh hashCode:" + StudentGridViewFrament.this.hashCode() + "   notifyDataSetChanged");
								gridviewCommAdapter.notifyDataSetChanged();
							}
						}
					}

					return;
				}
			}

		}
	}

	public void setItemClick(MutiParamLis<StuZu> itemClick) {
		this.itemClick = itemClick;
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPageDesc1()+"学生页面"+getPageDesc());
	}

	/**
	 * Any pageType other than 2 or 3 yields an empty string.
	 */
	private String getPageDesc() {
		String page = "";
		if (pageType == 2) {
			page = "组";
		} else if (pageType == 3) {
			page = "学生";
		}
		return page;
	}
	private String getPageDesc1() {
		String page = "";
		// Appraise type 2 maps to "日常", and every other value maps to "课堂".
		if (RuntimeData.getInstance().getCur_appraise_type() == 2) {
			page = "日常";
		} else  {
			page = "课堂";
		}
		return page;
	}

}
