/*
 * Hosts a child view-pager fragment that lists a class's students or groups, and drives a
 * two-state options menu around it: state 0 offers sorting and multi-select, and state 1 offers
 * cancel and select-all. In state 1 the child reports item taps to callBack, which toggles entries
 * in the shared chooseStuZu set and refreshes the bottom button's count. The bottom button opens
 * an appraisal dialog, and the chosen Evaluation is posted for the selected groups or students. On
 * success, points are applied locally and backInitState returns everything to state 0. When
 * APPRAISE_TYPE is 2, setSmfi must be called before onCreateViewEnd, and the host must call
 * onCreateOptionsMenu1 from its own menu creation.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.AttendanceActity;
import com.obrilix.homeandschoolteacher.bean.StuInter;
import com.obrilix.homeandschoolteacher.dialog.StudentAppraiseFragmentDialog;
import com.obrilix.homeandschoolteacher.fragment.StudentManagerViewPagerFrament;
import com.obrilix.homeandschoolteacher.homework.HomeWorkPublishActivity;
import com.obrilix.homeandschoolteacher.util.MT;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.view.ArcMenu;
import com.obrilix.homeandschoolteacher.view.StudentManageSearchLayout;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.bean.StuZu;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.bean.Evaluation;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.bean.ClassBean;
import com.obrilix.homeandschoolteacher.bean.Group;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.homeandschoolteacher.MutiParamLis;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 点名_课堂
 *点名_作业
 *排行榜_课堂
 *排行榜_作业
 * 学生管理
 */
public class StudentManageFra extends BatterFragment implements MutiParamLis<StuZu>, View.OnClickListener, StuInter {
    /**
     * 内容Layout
     */
    @ViewInject(R.id.fragment_content)
    private RelativeLayout fragment_content;
    /**
     * 底部menu栏目
     */
    @ViewInject(R.id.shouye_menu)
    private LinearLayout shouye_menu;
    /**
     * ArcMeun项
     */
    @ViewInject(R.id.fcs_arcmenu)
    private ArcMenu fcs_arcmenu;
    /**
     * 新闻文字
     */
    @ViewInject(R.id.shouye_news)
    private TextView shouye_news;

    /**
     * 作业文字
     */
    @ViewInject(R.id.shouye_notice)
    private TextView shouye_notice;
    /**
     * 编辑底部栏
     */
    @ViewInject(R.id.fcs_bottom_layout)
    private RelativeLayout fcs_bottom_layout;
    /**
     * Divider line that is hidden, together with the bottom menu, when appraise_type is 2.
     */
    @ViewInject(R.id.fcs_line)
    private View fcs_line;

    /**
     * 当前消息管理的状态
     */
    private int state = 0;
    /***
     * 当前列表视图
     */
    StudentManagerViewPagerFrament studentManagerViewPagerFrament;

    /**
     * Read from the "APPRAISE_TYPE" argument with default 1, and stays 0 when no arguments are
     * given; the value 2 hides the bottom menu and switches the bottom bar between its two heights
     * as multi-select is entered and left.
     */
    private int appraise_type;
    /**
     * Passed as "TITLE" to the attendance screen and returned by getSubjetName.
     */
    String title;//课堂或作业的名称 点名
    //选中的item
    private Set<StuZu> chooseStuZu = new HashSet<>();
    /***
     * 底部"多选"
     */
    @ViewInject(R.id.btn_classmanage_has_choose)
    private Button btn_classmanage_has_choose;
    /**
     * 是否全选
     */
    private boolean inChooseAll = false;
    /***
     * 排序view
     **/
    PopupWindow popupWindow;
    /***
     * 搜索栏
     **/
    @ViewInject(R.id.linear1)
    private StudentManageSearchLayout searchLayout;
    /***
     * 内容区域的宽度 高度
     **/
    private int contentWidth = 0;
    /**
     * Zero means not yet measured, so the global layout listener keeps trying until a nonzero
     * height is seen, then records both size values once.
     */
    private int contentHeight = 0;
    /***
     * 父布局OptionsItems
     **/
    Menu menu;
    /**
     * Used without a null check in onCreateViewEnd when appraise_type is 2, so it must be set
     * before then; the page-select callback also only acts when it is set.
     */
    private SMFI smfi;

    /**
     * Stores the provider queried once in onCreateViewEnd for the first course to show.
     */
    public void setSmfi(SMFI smfi) {
        this.smfi = smfi;
    }

    @Override
    protected int getLayoutId() {
        // Inflated by BatterFragment; the @ViewInject fields are bound from this layout.
        return R.layout.fragment_classmanager_studentmanager;
    }

    /**
     * Picks the bottom bar height from resources: q48 when isInit is true, q96 otherwise; it is
     * called with false on entering multi-select and with true on returning to state 0, only for
     * appraise_type 2.
     */
    private void setBottomHeight(boolean isInit) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fcs_bottom_layout.getLayoutParams();
        if (isInit) {
            params.height = getResources().getDimensionPixelOffset(R.dimen.q48);
        } else {
            params.height = getResources().getDimensionPixelOffset(R.dimen.q96);
        }
    }

    /**
     * Wires click listeners, reads arguments, creates and attaches the child list fragment, and
     * registers the sort, search and page-select callbacks.
     */
    @Override
    public void onCreateViewEnd() {
        super.onCreateViewEnd();
        shouye_news.setOnClickListener(this);
        shouye_notice.setOnClickListener(this);

        // Without arguments, appraise_type stays 0 and title stays null, so the switch below
        // matches no case.
        if (getArguments() != null) {
            appraise_type = getArguments().getInt("APPRAISE_TYPE", 1);
            title = getArguments().getString("TITLE");
        }
        // A new child is created each time this runs, and the replace below drops any earlier one
        // in the container.
        studentManagerViewPagerFrament = new StudentManagerViewPagerFrament();

        switch (appraise_type) {
            case 2:
                // A null result leaves the child without a preset course; otherwise it starts from
                // this HistoryCoursesShow.
                HistoryCoursesShow firstShow = smfi.initTitleClickLis();
                if (firstShow != null) {
                    studentManagerViewPagerFrament.setHistoryCoursesShow(firstShow);
                }
                setBottomHeight(true);
                shouye_menu.setVisibility(View.GONE);
                fcs_line.setVisibility(View.GONE);
                break;

        }

        // The child reports page changes with a Boolean that shows or hides every item of the
        // saved options menu.
        studentManagerViewPagerFrament.setPageSelectLis(new ICallBack<Boolean>() {
            @Override
            public void callBack(Boolean aBoolean) {
                if (smfi != null) {
                    switchVisibilityOfOptionsMenu(aBoolean);
                }
            }
        });

        // The listener stays registered, but once contentHeight is nonzero later layouts change
        // nothing.
        fragment_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentHeight == 0) {
                    contentHeight = fragment_content.getHeight();
                    contentWidth = fragment_content.getWidth();
                    LogUtils.i("contentWidth:" + contentWidth + " contentHeight:" + (contentHeight));
                }
            }
        });

        // commitAllowingStateLoss avoids an exception if the fragment state has already been
        // saved, at the cost that this transaction can be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_content, studentManagerViewPagerFrament).commitAllowingStateLoss();

        // Arc menu items are told apart by view id, and the position argument is not used.
        fcs_arcmenu.setOnMenuItemClickListener(new ArcMenu.OnMenuItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                switch (view.getId()) {
                    case R.id.fcs_menu_sort_by_name:
                        studentManagerViewPagerFrament.sortDataByName();
                        break;
                    case R.id.fcs_menu_sort_by_number:
                        studentManagerViewPagerFrament.sortDataByNumber();
                        break;
                }
            }
        });

        // A student chosen in the search bar is passed to the child to locate it.
        searchLayout.setOnChooseStudent(new ICallBack<Student>() {
            @Override
            public void callBack(Student student) {
                ((BaseActivity) getActivity()).hide();
                studentManagerViewPagerFrament.onSearchedStudent(student);
            }
        });
    }

    /**
     * Lets the host supply the course shown first when appraise_type is 2.
     */
    public interface SMFI {
        HistoryCoursesShow initTitleClickLis();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getAppraiseType() {
        return appraise_type;
    }

    @Override
    public void callBack(StuZu stuZu, Object... params) {
        if (chooseStuZu.contains(stuZu)) {
            chooseStuZu.remove(stuZu);
        } else {
            chooseStuZu.add(stuZu);
        }
        refreshBottomBtnText();
    }

    /**
     * Chooses the group or student wording from the child's current mode and fills in the
     * selection count; for example, three selected groups give has_choose_some_group formatted
     * with "3".
     */
    private void refreshBottomBtnText() {
        boolean isShowZu = studentManagerViewPagerFrament.isShowZu();
        if (isShowZu) {//分组
            btn_classmanage_has_choose.setText(String.format(getString(R.string.has_choose_some_group), String.valueOf(chooseStuZu.size())));
        } else {
            btn_classmanage_has_choose.setText(String.format(getString(R.string.has_choose_student), String.valueOf(chooseStuZu.size())));
        }
    }

    /**
     * The class of the first element in the set decides which request is sent, and every element
     * is then treated the same way, so the selection is expected to hold only groups or only
     * students.
     */
    private void changeChooseSZPoint(final Evaluation evaluation) {
        // An empty selection sends nothing, and a null evaluation also sends nothing.
        if (chooseStuZu == null || chooseStuZu.size() == 0) return;
        LogUtils.i("size..... " + chooseStuZu.size());
        if (evaluation != null) {
            final StuZu zu = chooseStuZu.iterator().next();
            if (zu instanceof Group) {
                NetInterface netInterface = HTA.getInstance().getNetInterface();
                Iterator<StuZu> iterator = chooseStuZu.iterator();
                // Groups are copied into a typed list because evaluationGroup takes Group objects
                // rather than ids.
                List<Group> list = new ArrayList<>(chooseStuZu.size());
                while (iterator.hasNext()) {
                    StuZu group = iterator.next();
                    list.add((Group) group);
                }
                // Only a success listener is given here; onAppraiseSuc runs only from it.
                netInterface.askResult(getActivity(), NetDataParam.evaluationGroup(evaluation, list), new TypeToken<JsonVo>() {
                }, new Response.Listener() {
                    @Override
                    public void onResponse(Object data) {
                        onAppraiseSuc(evaluation);
                    }
                });

            } else if (zu instanceof Student) {
                NetInterface netInterface = HTA.getInstance().getNetInterface();
                // Students are sent as a JSON id list built by getIds rather than as objects.
                netInterface.askResult(getActivity(), NetDataParam.evaluationStudent(evaluation, getIds(chooseStuZu.iterator())), new TypeToken<JsonVo>() {
                }, new Response.Listener() {
                    @Override
                    public void onResponse(Object data) {
                        onAppraiseSuc(evaluation);
                    }
                });
            }
        }
    }

    /**
     * Collects getId of each item the iterator yields and serialises the list with
     * CloudConst.toJson; for two students with ids "a" and "b", that gives a JSON array of those
     * two strings.
     */
    private String getIds(Iterator<StuZu> iterator) {
        List<String> list = new ArrayList<>();
        while (iterator.hasNext()) {
            StuZu group = iterator.next();
            list.add(group.getId());
        }
        return CloudConst.toJson(list);
    }

    /**
     * Points must be applied to each selected item before backInitState, because backInitState
     * clears chooseStuZu.
     */
    private void onAppraiseSuc(Evaluation evaluation) {
        if (evaluation != null) {
            Iterator<StuZu> iterator = chooseStuZu.iterator();
            while (iterator.hasNext()) {
                StuZu stuZu = iterator.next();
                stuZu.changePoint(evaluation);
            }
            //回复初始状态
            backInitState();
        }
    }

    /***
     * 返回课程名称
     ***/
    @Override
    public String getSubjetName() {
        return title;
    }

    /**
     * Forwards the course to the child, which owns data loading.
     */
    public void loadingData(HistoryCoursesShow courseInfo) {
        studentManagerViewPagerFrament.loadingData(courseInfo);
    }


    /**
     * Only stores the value; the menu is not rebuilt here, unlike enterMutiChooseState and
     * backInitState.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Both menu items change meaning with state. While the child reports that actions are not yet
     * usable, a wait toast is shown and true is returned without calling super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//点击事件已重写
        boolean result = true;
        if (!studentManagerViewPagerFrament.useActionEnabled()) {
            toast(R.string.please_wait_a_moment);
        } else {
            switch (item.getItemId()) {
                case R.id.menu_model_item1:
                    // In state 0 this item opens the sort popup anchored at the item's view; in
                    // state 1 it acts as cancel.
                    if (state == 0) {
                        onClickSortItem(item, getActivity().findViewById(R.id.menu_model_item1));
                    } else {
                        backInitState();
                    }
                    break;
                case R.id.menu_model_item2:
                    // Enters multi-select and returns early, so super.onOptionsItemSelected is
                    // skipped for this path.
                    if (state == 0) {
                        enterMutiChooseState();
                        getActivity().invalidateOptionsMenu();
                        return result;
                    } else {
                        // In state 1 this item toggles between selecting everything and nothing.
                        // For example, with 30 students, the first tap fills the set with 30 and
                        // the next tap leaves it empty, because it is always cleared first.
                        chooseStuZu.clear();
                        boolean isShowZu = studentManagerViewPagerFrament.isShowZu();
                        if (!inChooseAll) {
                            // Selection is filled from RuntimeData's current class, not from the
                            // child's list, using groups or all students according to the child's
                            // mode.
                            ClassBean classBean = RuntimeData.getInstance().getClassBean();
                            if (isShowZu) {//显示分组信息
                                List<Group> datas = classBean.getGroups();
                                if (datas != null)
                                    chooseStuZu.addAll(datas);
                            } else {//显示学生信息
                                List<Student> datas = classBean.getAllStudents();
                                if (datas != null)
                                    chooseStuZu.addAll(datas);
                            }
                        }
                        // The child's grid is refreshed so its checkboxes match the new selection.
                        if (isShowZu) {//分组
                            studentManagerViewPagerFrament.notifyGroupGridView();
                        } else {
                            studentManagerViewPagerFrament.notifyStudentGridView();
                        }
                        // The flag flips after the selection is rebuilt, and the menu rebuild then
                        // shows the reverse-choose or select-all title to match.
                        inChooseAll = !inChooseAll;
                        getActivity().invalidateOptionsMenu();
                        refreshBottomBtnText();
                    }
                    break;
                default:
                    break;
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Acts only on the menu saved by the last successful onCreateOptionsMenu1; before any
     * inflation it does nothing.
     */
    public void switchVisibilityOfOptionsMenu(boolean show){
        if(menu!=null){
            for(int i=0;i<menu.size();i++) {
                MenuItem menuItem = menu.getItem(i);
                menuItem.setVisible(show);
            }
        }
    }

    /**
     * Called by the host with its Resources. The menu is inflated only when the current class has
     * students and either state is not 0 or the child is on a student page. It returns true only
     * when it inflates; otherwise this.menu keeps any earlier reference.
     */
    public boolean onCreateOptionsMenu1(Resources resources, Menu menu, MenuInflater inflater) {
        boolean result = false;
        LogUtils.i("attachActivity:" + isAdded());
        ClassBean classBean = RuntimeData.getInstance().getClassBean();
        if (classBean != null) {
            List<Student> datas = classBean.getAllStudents();
            if (datas != null && datas.size() != 0) {
                if (state == 0 && !isStuTypeOfCurFra()) {
                } else {
                    this.menu = menu;
                    inflater.inflate(R.menu.menu_modelstudent, menu);
                    switch (state) {
                        case 0://默认状态
                            // Titles are set by position, item 0 first and item 1 second, in the
                            // order of menu_modelstudent.
                            menu.getItem(0).setTitle(resources.getText(R.string.sort));
                            menu.getItem(1).setTitle(resources.getText(R.string.multi_choose));
                            // Each rebuild in state 0 resets the flag, so the next multi-select
                            // session starts with select-all unselected.
                            inChooseAll = false;//每次切换至多选后都有权是不选中状态
                            break;
                        case 1://多选状态
                            menu.getItem(0).setTitle(resources.getText(R.string.cancel));
                            if (inChooseAll) {
                                menu.getItem(1).setTitle(resources.getText(R.string.reverse_muti_choose));
                            } else
                                menu.getItem(1).setTitle(resources.getText(R.string.selectall));//全选
                            break;
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Builds two rows, by number and by pinyin, marked from the saved "sp_sort_type" value (0 for
     * number, 1 for pinyin); any other saved value marks neither. Picking an unmarked row saves
     * its value, re-sorts the child, checks the menu item and dismisses the popup; picking the
     * marked row only dismisses it.
     */
    private void onClickSortItem(final MenuItem item, View v) {
        final List<Sort> sortDatas = new ArrayList<>();
        int sortType = HTA.getInstance().shareRead("sp_sort_type");
        Sort sort1 = new Sort(getString(R.string.sort_by_number), R.mipmap.xue, R.mipmap.xue_hover, (sortType == 0));
        sortDatas.add(sort1);
        Sort sort2 = new Sort(getString(R.string.sort_by_pinyin), R.mipmap.pin, R.mipmap.pin_hover, (sortType == 1));
        sortDatas.add(sort2);
        popupWindow = ActivityUtils.showPopOfMenuItem(getActivity(), v, R.drawable.title_pop_bg, new CommonAdapter<Sort>(getActivity(), sortDatas, R.layout.common_tv) {
            @Override
            public void convert(ViewHolder helper, Sort item) {
                super.convert(helper, item);
                TextView textView = (TextView) helper.getView(android.R.id.text1);
                // The marked row gets the hover icon and blue text rgb(77,146,215); the others get
                // the plain icon and grey text rgb(157,157,157).
                textView.setBackgroundResource(0);
                if (item.isSelected) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(item.leftIconHonver, 0, 0, 0);
                    textView.setTextColor(Color.rgb(77, 146, 215));
                } else {
                    textView.setTextColor(Color.rgb(157, 157, 157));
                    textView.setCompoundDrawablesWithIntrinsicBounds(item.leftIcon, 0, 0, 0);
                }
                textView.setText(item.name);
            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are found by position, then told apart by their leftIcon resource rather
                // than by position.
                Sort sort = sortDatas.get(position);
                if (sort.isSelected) {//selected
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {//not select
                    if (sort.leftIcon == R.mipmap.xue) {
                        if (studentManagerViewPagerFrament != null) {
                            // Clearing every flag first keeps exactly one row marked after this
                            // choice.
                            resetCurSort(sortDatas);
                            sort.isSelected = true;
                            //保存
                            HTA.getInstance().shareSave("sp_sort_type", 0);

                            studentManagerViewPagerFrament.sortDataByNumber();
                            item.setChecked(true);
                        }
                    } else if (sort.leftIcon == R.mipmap.pin) {
                        if (studentManagerViewPagerFrament != null) {
                            resetCurSort(sortDatas);
                            sort.isSelected = true;
                            //保存
                            HTA.getInstance().shareSave("sp_sort_type", 1);
                            studentManagerViewPagerFrament.sortDataByName();
                            item.setChecked(true);
                        }
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Sets isSelected to false on every row in place; a null or empty list is left alone.
     */
    private void resetCurSort(List<Sort> sortOs) {
        if (sortOs != null && sortOs.size() != 0) {
            Iterator<Sort> iterator = sortOs.iterator();
            while (iterator.hasNext()) {
                Sort sort = iterator.next();
                sort.isSelected = false;
            }
        }
    }

    /**
     * Row model for the sort popup; isSelected is changed in place by the click handler, and
     * leftIcon doubles as the row's identity.
     */
    class Sort {
        String name;
        int leftIcon;
        int leftIconHonver;
        boolean isSelected;

        public Sort(String name, int leftIcon, int leftIconHonver, boolean isSelected) {
            this.name = name;
            this.leftIcon = leftIcon;
            this.leftIconHonver = leftIconHonver;
            this.isSelected = isSelected;
        }
    }


    /**
     * 进入多选状态
     */
    public void enterMutiChooseState() {
        // The child is first narrowed to the current type and shows checkboxes with this fragment
        // as listener, so that taps reach callBack. The time between steps is logged.
        long currentTime = System.currentTimeMillis();
        studentManagerViewPagerFrament.showOnlyType();
        LogUtils.i("time slap:" + (System.currentTimeMillis() - currentTime));
        currentTime = System.currentTimeMillis();
        studentManagerViewPagerFrament.showCheckBoxAndRegisterLis(true, this);
        LogUtils.i("time slap:" + (System.currentTimeMillis() - currentTime));
        currentTime = System.currentTimeMillis();
        // State must be 1 before the menu is invalidated so that the rebuilt menu shows the cancel
        // and select-all titles.
        state = 1;
        getActivity().invalidateOptionsMenu();
        btn_classmanage_has_choose.setVisibility(View.VISIBLE);
        btn_classmanage_has_choose.setOnClickListener(this);
        refreshBottomBtnText();
        LogUtils.i("time slap:" + (System.currentTimeMillis() - currentTime));
        if (appraise_type == 2)
            setBottomHeight(false);
    }

    /**
     * A missing child counts as a student page, which lets onCreateOptionsMenu1 inflate in state
     * 0.
     */
    public boolean isStuTypeOfCurFra() {
        boolean result;
        if (studentManagerViewPagerFrament == null) {
            LogUtils.w("studentManagerViewPagerFrament null return true");
            result = true;
        } else {
            result = studentManagerViewPagerFrament.isStuTypeOfCurFra();
        }
        return result;
    }


    /***
     * 小组 学生一块处理
     **/
    @Override
    @OnClick({2131296866, 2131296865})
    public void onClick(View v) {
        // Handles the two bottom menu entries and the bottom selection button.
        switch (v.getId()) {
            case R.id.shouye_news:
                ClassBean classBean = RuntimeData.getInstance().getClassBean();
                // Attendance opens only when the current class has at least one student, with
                // title passed on as "TITLE".
                if (classBean != null && classBean.getAllStudents() != null && classBean.getAllStudents().size() != 0) {
                    Intent intent = new Intent(getActivity(), AttendanceActity.class);
                    intent.putExtra("TITLE", title);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
                } else {
                    MT.show(R.string.no_stu_cannot_atten);
                }
                break;
            case R.id.shouye_notice:
                // The homework publish screen is started with "flag" set to "0".
                Intent intents = new Intent(getActivity(), HomeWorkPublishActivity.class);
                intents.putExtra("flag", "0");
                startActivity(intents);
                // 创建补充动画
                getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
                break;
            case R.id.btn_classmanage_has_choose:
                // With nothing selected, a toast asks the user to choose a group or a student,
                // depending on the child's mode.
                if (chooseStuZu.size() == 0) {
                    boolean isShowZu = studentManagerViewPagerFrament.isShowZu();
                    toast(isShowZu ? getString(R.string.first_choose_group) : getString(R.string.first_choose_stu));
                } else {
                    StudentAppraiseFragmentDialog studentAppraiseFragmentDialog = new StudentAppraiseFragmentDialog();
                    Bundle bundle = new Bundle();
                    // The dialog receives the class id from getClassId and uses the button's count
                    // text as its title.
                    bundle.putString("arg_classId", getClassId());
                    studentAppraiseFragmentDialog.setArguments(bundle);
                    studentAppraiseFragmentDialog.setTitle(btn_classmanage_has_choose.getText().toString());
                    studentAppraiseFragmentDialog.setSelectLis(new ICallBack<Evaluation>() {
                        @Override
                        public void callBack(Evaluation evaluation) {
                            LogUtils.i("instanceof..... " + true);
                            // The evaluation picked in the dialog starts the network request for
                            // the current selection.
                            changeChooseSZPoint(evaluation);
                        }
                    });
                    studentAppraiseFragmentDialog.show(getChildFragmentManager(), "");
                }
                break;
        }
    }

    /**
     * Empties the selection; the null check cannot fail because the field is initialised at
     * declaration.
     */
    private void clearGridViewItemClickData() {
        if (chooseStuZu != null) {
            chooseStuZu.clear();
        }
    }

    /**
     * Undoes enterMutiChooseState: state goes back to 0, and checkboxes are hidden with a null
     * listener so taps no longer reach callBack. The child shows all items again, and the
     * selection is cleared. inChooseAll is not reset here but on the next menu rebuild in state 0.
     */
    public void backInitState() {
        state = 0;
        getActivity().invalidateOptionsMenu();
        studentManagerViewPagerFrament.showCheckBoxAndRegisterLis(false, null);
        btn_classmanage_has_choose.setVisibility(View.GONE);
        studentManagerViewPagerFrament.showAll();
        clearGridViewItemClickData();//清除状态
        if (appraise_type == 2)
            setBottomHeight(true);
    }

    /***
     * 获取点名的ID
     **/
    public String getClassId() {
        // When RuntimeData's current appraise type is 1, the class id is taken from getCouseInfo,
        // and otherwise from getCurHistoryCoursesShow; a missing source yields an empty string.
        String classId;
        if (RuntimeData.getInstance().getCur_appraise_type() == 1) {
            classId = RuntimeData.getInstance().getCouseInfo() == null ? "" : RuntimeData.getInstance().getCouseInfo().getClassId();
        } else {
            classId = RuntimeData.getInstance().getCurHistoryCoursesShow() == null ? "" : RuntimeData.getInstance().getCurHistoryCoursesShow().getClassId();
        }
        LogUtils.w("classId:" + classId);
        return classId;
    }

    /***
     * StuInter接口 主要实献方法
     **/
    @Override
    public Set<StuZu> getChooseStuZu() {
        // Returns the live set itself, so the child sees and affects the same selection that this
        // fragment counts and sends.
        return chooseStuZu;
    }


}
