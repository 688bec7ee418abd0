/*
 * Shows a marked student's answer-sheet image cuts in a list, with a sliding drawer that holds one
 * row per question giving its score and reason. initLocalData creates the presenter, which calls
 * back showAnswer and showResultCuts; both methods post their work to the UI thread. cur_state,
 * either view or edit, decides which action bar items appear. Edit enables the drawer fields.
 * Confirm checks them with getUpdatedPoint and hands the result to presenter.submitUpdatedPoint,
 * which calls showViewState on success. onSaveInstanceState and onBackPressed keep or drop cached
 * copies of the presenter's student and group so that a recreated activity can rebuild the
 * presenter.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.view.ZoomImageView;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MarkHistoryDetailsActivity extends BaseActivity implements IMarkHistoryView{
    @ViewInject(R.id.am_content)
    private ListView am_content;
    @ViewInject(R.id.am_slidingdrawer)
    private SlidingDrawer slidingDrawer;
    @ViewInject(R.id.am_drawer_content)
    private LinearLayout am_drawer_content;

    @ViewInject(R.id.am_tip_iv)
    private ImageView am_tip_iv;

    /**
     * state_view and state_edit are the only values cur_state takes.
     */
    private final int ANSWER =1, OFFLINEPAPER=2, state_view = 1 ,state_edit = 2;
    /**
     * Created on the first showResultCuts call and reused afterwards through setData.
     */
    private CommonAdapter<ResultCut>  picCa;

    private MarkHistoryDetailPresenter presenter;
    private int  cur_state = state_view ;
    /**
     * Height of the image list, captured at layout; each image row is sized to it, so one cut
     * fills the visible list. It stays 0 until the first layout in which the list has a height.
     */
    private int  maxPicHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mark_history_details;
    }

    @Override
    protected String getToolBarTitle() {
        return getResources().getString(R.string.history);
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();

        LogUtils.i("presenter:"+ presenter);

        // Guards against a second presenter, which would start a second fetch, and against adding
        // the layout listener twice.
        if(presenter ==null){
            presenter = new MarkHistoryDetailPresenter(this);
            am_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Only the first non-zero height is kept. For example, a list 0 high on the
                    // first pass and 1200 on the next stores 1200, and later resizes leave it at
                    // 1200.
                    if(maxPicHeight == 0){
                        maxPicHeight = am_content.getHeight();
                    }
                }
            });
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.e("onSaveInstanceState...");
        // Stored under the _STATE keys, which the presenter constructor falls back to when the
        // fresh keys are empty after recreation.
        RuntimeData.getInstance().cachObj(MC.EX_HISTORY_DETAILS_STATE, presenter.studentPoint);
        RuntimeData.getInstance().cachObj(MC.EX_HISTORY_GROUP_DETAILS_STATE, presenter.group);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The saved copies matter only for recreation, so leaving by back drops them from the
        // cache.
        RuntimeData.getInstance().removeCacheKey(MC.EX_HISTORY_DETAILS_STATE);
        RuntimeData.getInstance().removeCacheKey(MC.EX_HISTORY_GROUP_DETAILS_STATE);
    }

    @Override
    protected void initView() {
        super.initView();
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                // The drawer handle icon follows the drawer's open or closed state.
                am_tip_iv.setImageResource(R.mipmap.last_week);
            }
        });
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                am_tip_iv.setImageResource(R.mipmap.next_week);
            }
        });
    }


    @Override
    public void showAnswer(final List<StudentPoint> psc) {
        // A null or empty list leaves the existing drawer rows in place.
        if(psc ==null || psc.size() ==0){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rows are rebuilt from scratch. Each row is tagged with its StudentPoint so that
                // getUpdatedPoint can read the row back and write into that same object.
                am_drawer_content.removeAllViews();
                int count = psc.size();
                for (int i = 0; i < count; i++) {
                    StudentPoint child = psc.get(i);
                    View prl = getLayoutInflater().inflate(R.layout.mark_problem_set_mark_item, null);
                    prl.setTag(child);
                    TextView tvName = (TextView) prl.findViewById(R.id.mpsmi_tv_name);
                    EditText etReason = (EditText) prl.findViewById(R.id.mpsmi_et_reason);
                    EditText etScore = (EditText) prl.findViewById(R.id.mpsmi_et_score);

                    tvName.setText("" + child.getRefSubjectiveNum());
                    etScore.setHint(getString(R.string.mm_standard_point) + child.getStandScore());
                    etScore.setText(""+child.getStuPointScore());
                    etReason.setText(child.getMarkReasonably());

                    // Rows always start disabled, whatever cur_state is; switchDrawerContentState
                    // enables them later.
                    etReason.setEnabled(false);
                    etScore.setEnabled(false);

                    am_drawer_content.addView(prl);
                }
            }
        });
    }

    @Override
    public void showResultCuts(final List<ResultCut> pics) {
        //联网查到了答案
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the first call a null list becomes an empty list; later calls replace the
                // adapter data with pics as given.
                if (picCa == null) {
                    picCa = new CommonAdapter<ResultCut>(MarkHistoryDetailsActivity.this, pics == null ? new ArrayList<ResultCut>() : pics, R.layout.mark_score_layout_iv) {

                        @Override
                        public void convert(ViewHolder cvh, ResultCut s) {
                            super.convert(cvh, s);

                            ZoomImageView iv = (ZoomImageView) cvh.getView(R.id.msli);
                            LogUtils.i("maxPicheight:" + maxPicHeight);
                            // Forces every image row to maxPicHeight, which is 0 if no layout has
                            // measured the list yet.
                            AbsListView.LayoutParams alp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, maxPicHeight);
                            iv.setLayoutParams(alp);
                            LogUtils.i(s.getCutId() + " resultcut Path:" + s.getCutPath());
                            ILoader.displayS(iv, CloudConst.isRelease ? NetUtil.addPhotoPrefix(s.getCutPath()) :  NetUtil.addPhotoPrefix(s.getCutPath()));
                        }

                    };
                    am_content.setAdapter(picCa);
                } else {
                    picCa.setData(pics);
                    picCa.notifyDataSetChanged();
                }
                // Closes the drawer so that the freshly loaded images are visible.
                if (slidingDrawer.isOpened()) {
                    slidingDrawer.animateClose();
                }
            }
        });
    }

    // 菜单项 id：1 编辑，2 取消，3 确认
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu reruns this method, so the items always match cur_state: Edit in
        // view state, Cancel and Confirm in edit state.
        if(cur_state == state_view){
            menu.add(0, 1, 0, getString(R.string.edit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }else if(cur_state ==state_edit){
            menu.add(0, 2, 0, getString(R.string.cancel)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, 3, 0, getString(R.string.confirm)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case 1:
                cur_state = state_edit;
                invalidateOptionsMenu();
                // Editing is enabled only on rows that already exist; rows built later by
                // showAnswer start disabled.
                switchDrawerContentState(true);
                break;
            case 2:
                cur_state = state_view;
                invalidateOptionsMenu();
                switchDrawerContentState(false);
                break;
            case 3:
                cur_state =  state_view;
                // When the check fails, the method returns early and the rows stay enabled. Only a
                // successful save reaches showViewState, which refreshes the menu and disables the
                // rows.
                List<StudentPoint> studentPoints = getUpdatedPoint();
                if(studentPoints ==null || studentPoints.size() ==0 ){
                    return super.onOptionsItemSelected(item);
                }
                presenter.submitUpdatedPoint(studentPoints);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Enables or disables the reason and score fields of every drawer row; with no rows it does
     * nothing.
     */
    private void switchDrawerContentState(boolean editState){
        int count = am_drawer_content.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = am_drawer_content.getChildAt(i);
                EditText etReason = (EditText) child.findViewById(R.id.mpsmi_et_reason);
                EditText etScore = (EditText) child.findViewById(R.id.mpsmi_et_score);
                etReason.setEnabled(editState);
                etScore.setEnabled(editState);
            }
        }
    }

    /**
     * Walks the drawer rows in order and stops at the first invalid score with a toast and a null
     * result. Valid values are written into each row's tagged StudentPoint as it goes, so rows
     * before a failing row are already changed. With no rows it returns an empty list, which the
     * Confirm handler treats as a failure.
     */
    private List<StudentPoint> getUpdatedPoint(){
        List<StudentPoint> studentPoints = new ArrayList<>();
        int count = am_drawer_content.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = am_drawer_content.getChildAt(i);
                EditText etReason = (EditText) child.findViewById(R.id.mpsmi_et_reason);
                EditText etScore = (EditText) child.findViewById(R.id.mpsmi_et_score);
                StudentPoint sp = (StudentPoint) child.getTag();

                String input = etScore.getText().toString();
                // An empty field or a lone "." counts as not marked.
                if(TextUtils.isEmpty(input) || input.equals(".")){
                    toast(String.format(getString(R.string.mm_un_mark), sp.getRefSubjectiveNum()));
                    return null;
                }
                // Inputs such as "3." or ".5" parse to 3.0 and 0.5.
                Double getScore = Double.valueOf(input);
                // Rejects only scores above the question's standard score. With a standard of 5,
                // "5" is accepted and "5.5" is rejected.
                if(getScore > sp.getStandScore()){
                    toast(String.format(getString(R.string.mm_mark_too_more), sp.getRefSubjectiveNum() ));
                    return null;
                }
                sp.setStuPointScore(getScore);
                sp.setMarkReasonably(etReason.getText().toString());

                studentPoints.add(sp);
            }
            return studentPoints;
        }
        return studentPoints;
    }
    /**
     * 回到查看状态，禁用编辑
     */
    public void showViewState() {
        // Also called by the presenter after a successful save.
        cur_state = state_view;
        invalidateOptionsMenu();
        switchDrawerContentState(false);
    }

}
