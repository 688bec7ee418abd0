/*
 * Shows one student's answer-sheet cut images in a list and, in a sliding drawer, one
 * score-and-reason row per subjective question, so a teacher can grade papers one after another. A
 * MarkActivityPresenter holds the marking state and calls back through the IMarkView methods.
 * Those callbacks post their work to the UI thread, so the presenter may call them from other
 * threads. The drawer's children are kept in a fixed order: the question rows, then a weighted
 * Space, then the bottom bar with the previous and next buttons and the exception checkbox.
 * Several methods find the bottom bar as the last child and depend on that order. A broadcast
 * receiver passes offline-download results to the presenter, and the options menu opens the
 * standard answer or starts an offline paper download.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.cloud.common.util.DensityUtil;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.dialog.CustomChooseDialog;
import com.obrilix.homeandschoolteacher.view.ZoomImageView;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for MarkActivityPresenter and handles clicks on the drawer's bottom bar
 * buttons.
 */
public class MarkActivity extends BaseActivity implements View.OnClickListener,IMarkView{

    @ViewInject(R.id.am_drawer_content)
    private LinearLayout am_drawer_content;

    @ViewInject(R.id.am_slidingdrawer)
    private SlidingDrawer slidingDrawer;

    @ViewInject(R.id.am_tip_iv)
    private ImageView am_tip_iv;

    @ViewInject(R.id.am_content)
    private ListView am_content;
    
    CommonAdapter<SubjectiveQuest> subjectiveAdapter = null;
    /**
     * Orientation at the time of the latest configuration event; the image adapter reads it on
     * each bind to pick the portrait or landscape sizes below.
     */
    int curOrientation;
    @ViewInject(R.id.am_drawer_contents)
    private PullToRefreshLayout drawerPullLayout;

    /**
     * Picture sizes measured once from the list on its first non-zero layout; zero means the list
     * has not been measured yet.
     */
    private int maxPicHeight;
    private int maxPicHeight_land;
    private int width_land;
    private int width;

    /**
     * Bottom-bar buttons, looked up when showSubjective inflates the bar on a full load.
     */
    TextView mdbt_tv_last;
    TextView nextPaper;

    /**
     * Adapter for the cut images, created lazily on the first showResultCuts call and reused after
     * that.
     */
    private CommonAdapter<ResultCut> picCa;

    private MarkActivityPresenter presenter;

    /**
     * Registered in onResume and unregistered in onDestroy.
     */
    DowloadPaperSuccessReceiver receiver;
    String title ="";
    /**
     * Menu item ids used by onCreateOptionsMenu and onOptionsItemSelected.
     */
    private final int ANSWER = 1;
    private final int OFFLINEPAPER = 2;

    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mark;
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        
        curOrientation = getResources().getConfiguration().orientation;
        // The presenter and its listeners are set up only once. A saved state carries the group
        // that onSaveInstanceState stored, so the presenter can resume that group.
        if(presenter == null){
            if(savedInstanceState!=null){
                presenter = new MarkActivityPresenter(this,savedInstanceState);
            }else{
                presenter = new MarkActivityPresenter(this);
            }

            // Only pull-down is used; it asks the presenter to reload the question list, which
            // returns through showSubjective or showError.
            drawerPullLayout.disablePullUp();
            drawerPullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener(){

                @Override
                public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                    presenter.refreshAnswer();
                }

                @Override
                public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                }
            });

            title = presenter.getName();
            
            // Runs on every layout but measures only while maxPicHeight is still 0. Landscape
            // sizes are derived from portrait ones: if the list measures 1080 wide by 1500 tall,
            // the portrait row height is 1500, the landscape row height is 1080, and the landscape
            // width is the screen height in pixels. The adapter is refreshed so rows bound before
            // measurement get a real height.
            am_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (maxPicHeight == 0) {
                        maxPicHeight = am_content.getHeight();
                        width = am_content.getWidth();

                        maxPicHeight_land = width;
                        width_land = DensityUtil.getScreenSize(MarkActivity.this).heightPixels;
                        if (picCa != null && maxPicHeight > 0) picCa.notifyDataSetChanged();
                    }

                }

            });

            am_content.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // When scrolling stops, each visible row is cast to ZoomImageView and asked to
                    // recheck itself, so the list's row layout must have that view as its root.
                    if(scrollState == SCROLL_STATE_IDLE){
                        int count = am_content.getChildCount();
                        if(count>0){
                            for(int i=0;i<count;i++){
                                ZoomImageView ziv = (ZoomImageView)am_content.getChildAt(i);
                                ziv.checkNeedCal();
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.e("onSaveInstanceState..."+presenter.getGroupId());
        // The current group is stored as a Serializable; initLocalData hands the saved bundle back
        // to the presenter's constructor.
        outState.putSerializable(MC.ONSAVEINSTANCESTATE_KEY, presenter.getGroup());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.e("onRestoreInstanceState...");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i("run onConfigurationChanged:" + newConfig.orientation);
        // Only the stored orientation changes here; rows bound later use the matching size set in
        // convert.
        if (curOrientation != newConfig.orientation) {
            curOrientation = newConfig.orientation;
            LogUtils.i("发生了转屏。。。。");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i("onNewIntent********************:");
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("onBackPressed..................");
        super.onBackPressed();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        super.initView();
        // Swaps the tab arrow icon to match the drawer's open or closed state.
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                am_tip_iv.setImageResource(R.mipmap.left);
            }
        });
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                am_tip_iv.setImageResource(R.mipmap.right);
            }
        });

    }

    /**
     * Callable from any thread. The title is stored so getToolBarTitle returns it later, and the
     * toolbar is updated only if it already exists.
     */
    public void changeTitle(final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                title = name;
                if (toolbartitle != null) changeToolBarTitle(name);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("onResume-----");

        // Unregisters any earlier receiver first, so that resuming more than once does not leave
        // two receivers registered. The action string must match the one used by the sender.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
        receiver = new DowloadPaperSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("presenter.download.paper.success");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i("onStop-----");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("onDestroy-----");
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void showError(String errorMsg) {
        // Any pull refresh still running is ended, so the drawer does not stay in its loading
        // state. It passes a different code from the one the success path passes in
        // showSubjective.
        super.showError(errorMsg);
        if(drawerPullLayout!=null){
            if(drawerPullLayout.isRefreshing()) {
                drawerPullLayout.refreshFinish(1);
            }
        }
    }

    @Override
    public void showSubjective(final List<SubjectiveQuest> subjectiveQuests,final boolean isPullDownToRefresh){

        // An empty or null list returns early and leaves the current drawer rows as they are.
        if(subjectiveQuests == null || subjectiveQuests.size()==0){
            return;
        }

        runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
			@SuppressLint({ "InflateParams", "ResourceAsColor" })
			@Override
            public void run() {
                //重新测量SlidingDrawer的layout_height值
                slidingDrawer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Keeps the drawer content at least as tall as the drawer, so the weighted
                        // Space pushes the bottom bar to the bottom edge.
                        if (am_drawer_content.getMinimumHeight() != slidingDrawer.getHeight()) am_drawer_content.setMinimumHeight(slidingDrawer.getHeight());
                    }
                });
                if(drawerPullLayout!=null){
                    if(drawerPullLayout.isRefreshing()) {
                        drawerPullLayout.refreshFinish(0);
                    }
                }
                // On a pull refresh, every child except the last one, the bottom bar, is removed,
                // so the bar and its state survive. Example: three rows, a Space and the bar make
                // five children; indices 0 to 3 are removed, leaving the bar at index 0. Otherwise
                // the whole drawer is cleared and the bar is rebuilt below.
                if(am_drawer_content.getChildCount()>0){
                    if(isPullDownToRefresh){
                        am_drawer_content.removeViewsInLayout(0,am_drawer_content.getChildCount()-1);
                    }else{
                        am_drawer_content.removeAllViews();
                    }

                }

                int count = subjectiveQuests.size();
                int startIndex = 0 ;
                for(int i =0;i<count;i++){
                    final SubjectiveQuest child = subjectiveQuests.get(i);
                    LinearLayout itemLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.mark_problem_set_mark_item,null);
                    // The question is kept as the row's tag; onClick reads it back to check the
                    // entered score against the standard score.
                    itemLayout.setTag(child);
                    TextView tvName = (TextView)itemLayout.findViewById(R.id.mpsmi_tv_name);
                    EditText etScore = (EditText)itemLayout.findViewById(R.id.mpsmi_et_score);
                    tvName.setText(child.getTitle());
                    etScore.setHint(getString(R.string.mm_standard_point) + child.getStandScore());
                    // Rows are inserted by position instead of appended, so on a refresh they land
                    // above the bottom bar that was kept.
                    am_drawer_content.addView(itemLayout,startIndex++);
                }
                //add last
                //添加个空格space
                Space spaceView = new Space(MarkActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                // The Space goes right after the rows and before the kept bar, and its weight of 1
                // fills any leftover height.
                am_drawer_content.addView(spaceView, startIndex, params);

                // The bottom bar is created only on a full load, because a refresh keeps the
                // existing one.
                if(!isPullDownToRefresh) {
                    if (count > 0) {
                        View v = getLayoutInflater().inflate(R.layout.mark_drawer_bottom_tv, null);
                        nextPaper = ((TextView) v.findViewById(R.id.mdbt_tv));
                        nextPaper.setOnClickListener(MarkActivity.this);
                        mdbt_tv_last = ((TextView) v.findViewById(R.id.mdbt_tv_last));
                        mdbt_tv_last.setOnClickListener(MarkActivity.this);
                        am_drawer_content.addView(v);
                    }
                }
            }
        });
    }

    @Override
    public void enableNextBtn(final boolean able) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(am_drawer_content!=null){
                    int count = am_drawer_content.getChildCount();
                    if(count >0) {
                        // Treats the last drawer child as the bottom bar. The progress bar is
                        // shown while the next button is disabled, so the user sees that a
                        // submission is in progress.
                        RelativeLayout rowLayout = (RelativeLayout) am_drawer_content.getChildAt(count-1);
                        ProgressBar progressBar = (ProgressBar) rowLayout.findViewById(R.id.mdbt_pb);
                        progressBar.setVisibility(able?View.GONE:View.VISIBLE);
                        TextView nextStep = (TextView) am_drawer_content.findViewById(R.id.mdbt_tv);
                        nextStep.setEnabled(able);
                    }
                }
            }
        });
    }
    
	@Override
	public void enableLastBtn(boolean able) {
	    enableLastBtn(able,false);
	}
	
	//showPb控制上一份按钮的进度条是否显示
	public void enableLastBtn(final boolean able,final boolean showPb){
	    
	    runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(am_drawer_content!=null){
                    int count = am_drawer_content.getChildCount();
                    if(count >0) {
                        RelativeLayout rowLayout = (RelativeLayout) am_drawer_content.getChildAt(count-1);
                        ProgressBar progressBar = (ProgressBar) rowLayout.findViewById(R.id.mdbt_pb_last);
                        progressBar.setVisibility(showPb?View.VISIBLE:View.GONE);
                        TextView nextStep = (TextView) am_drawer_content.findViewById(R.id.mdbt_tv_last);
                        nextStep.setEnabled(able);
                    }
                }
            }
        });
	}

    /**
     * Returns the exception-paper checkbox from the bottom bar, or null when the drawer is empty,
     * because ViewGroup.getChildAt returns null for index -1.
     */
    private CheckBox getCheckBox(){
        int count = am_drawer_content.getChildCount();
        RelativeLayout rowLayout = (RelativeLayout) am_drawer_content.getChildAt(count-1);
        CheckBox exceptionPaper = null;
        if(rowLayout!=null){
            exceptionPaper = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
        }
        return exceptionPaper;
    }

    /**
     * Matches answers to rows by position: answer i fills the score and reason fields of drawer
     * child i. The list must therefore be in the same order as the question rows and no longer
     * than them.
     */
    public void showAnswerByStudentPoint(final List<QuestPacket> qps){
        if(qps == null||qps.size()==0){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<qps.size();i++){
                    View itemView = am_drawer_content.getChildAt(i);
                    EditText mpsmi_et_score = (EditText)itemView.findViewById(R.id.mpsmi_et_score);
                    EditText mpsmi_et_reason = (EditText)itemView.findViewById(R.id.mpsmi_et_reason);
                    mpsmi_et_score.setText(String.valueOf(qps.get(i).getGetScore()));
                    mpsmi_et_reason.setText(qps.get(i).getGetReason());
                }
            }
        });
    }
    
	@Override
	public void showResultCuts(final List<ResultCut> pics,final boolean exceptionPic) {
	    runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
			@Override
            public void run() {
                if (picCa == null) {
                    picCa = new CommonAdapter<ResultCut>(MarkActivity.this, pics == null ? new ArrayList<ResultCut>() : pics, R.layout.mark_score_layout_iv) {
                        @SuppressLint("InlinedApi")
						@SuppressWarnings("deprecation")
						@Override
                        public void convert(ViewHolder holder, ResultCut resultCut) {

                            super.convert(holder, resultCut);
                            ZoomImageView iv = (ZoomImageView) holder.getView(R.id.msli);

                            LogUtils.i("maxPicheight:" + maxPicHeight);

                            int height,width;
                            // Each row is given the full list height for the current orientation,
                            // so one cut fills the visible area.
                            if (curOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                height = maxPicHeight_land;
                                width = width_land;
                            } else {
                                height = maxPicHeight;
                                width = MarkActivity.this.width;
                            }

                            AbsListView.LayoutParams alp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                            iv.setLayoutParams(alp);

                            LogUtils.i(resultCut.getCutId() + " resultcut Path:" + resultCut.getCutPath());
                            String netPhotoUrl = "";
                            if (CloudConst.isRelease) {
                                netPhotoUrl = NetUtil.addPhotoPrefix(resultCut.getCutPath());
                            } else {
                                netPhotoUrl = NetUtil.addPhotoPrefix(resultCut.getCutPath());
                            }
                            // Online mode always loads from the network. Offline mode uses the
                            // local file only when a local name is recorded, the file exists and
                            // the status is 1. Status 0, a missing name or a missing file falls
                            // back to the network. Any other status loads nothing, and the view
                            // keeps whatever image it last held.
                            if (presenter.isMODE_ONLINE()) {
                                LogUtils.i("网络图片");
                                ILoader.displayS(iv, netPhotoUrl);
                            } else {
                                if(resultCut.getLocalFileName() == null){
                                    LogUtils.e("本地数据库保存的编码过的图片地址为null" + resultCut.getCutPath());
                                    ILoader.displayS(iv, netPhotoUrl);
                                }else{
                                    File file = presenter.searchLocalFileByUrl(resultCut.getLocalFileName());
                                    LogUtils.i("pic status:" + resultCut.getPicStatusStr());
                                    if (!file.exists()) {
                                        LogUtils.e("本地数据库的图片不存在 开始从网络加载数据...");
                                        ILoader.displayS(iv, netPhotoUrl);
                                    } else {
                                        if (resultCut.getPicStatus() == 1) {
                                            LogUtils.i("load from download");
                                            showBitmap(iv, file);
                                        } else if (resultCut.getPicStatus() == 0) {
                                            LogUtils.e("此图片未下载完成 重新从网络开始加载...");
                                            ILoader.displayS(iv, netPhotoUrl);
                                        }
                                    }
                                }
                            }
                        }

                        private void showBitmap(ImageView iv, File file) {
                            iv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                        }

                    };
                    am_content.setAdapter(picCa);

                } else {
                    clearEtScore();
                    picCa.setData(pics);
                    picCa.notifyDataSetChanged();
                }

                CheckBox checkBox = getCheckBox();
                if(checkBox!=null){
                    checkBox.setChecked(exceptionPic);
                }

                if(slidingDrawer.isOpened()){
                    slidingDrawer.animateClose();
                }

                ActivityUtils.hideKeyboard(MarkActivity.this);
                enableNextBtn(true);
            }
        });
	}

    /**
     * Leaves out the last child, the bottom bar, and skips anything that is not a LinearLayout,
     * such as the Space. It reads the score and reason fields as children 1 and 2 of each row, so
     * the row layout must keep them in those positions.
     */
    public void clearEtScore(){
        int count = am_drawer_content.getChildCount()-1;
        for(int i=0;i<count;i++){
            if(am_drawer_content.getChildAt(i) instanceof LinearLayout) {
                LinearLayout itemLayout = (LinearLayout) am_drawer_content.getChildAt(i);
                EditText mpsmi_et_score = (EditText) itemLayout.getChildAt(1);
                mpsmi_et_score.setText("");
                EditText mpsmi_et_reason = (EditText) itemLayout.getChildAt(2);
                mpsmi_et_reason.setText("");
            }
        }
    }

	@Override
	public void onClick(View v) {
	    switch(v.getId()){
	        case R.id.mdbt_tv:
	            // The next button is disabled first to block repeat taps. Every failed check turns
	            // it back on before returning.
	            if(presenter.isNextStepEnabled()){
	                enableNextBtn(false);
	                CheckBox checkBox = (CheckBox) am_drawer_content.findViewById(R.id.checkbox1);
	                List<QuestPacket> qps = null;
	                // A paper marked as an exception sends null scores. Otherwise every row needs
	                // a score that is not empty, not a lone "." and not above the standard score.
	                // Example: with a standard score of 10, "10.5" is rejected and "10" is
	                // accepted.
	                if(!checkBox.isChecked()){//非异常试卷时校验并收集每题得分
	                    qps = new ArrayList<>();
	                    int count = am_drawer_content.getChildCount()-1;
	                    for(int i=0;i<count;i++) {
	                        if(am_drawer_content.getChildAt(i) instanceof LinearLayout){
	                            LinearLayout itemLayout =(LinearLayout)am_drawer_content.getChildAt(i);
	                            SubjectiveQuest setChild =(SubjectiveQuest)itemLayout.getTag();
	                            EditText mpsmi_et_score = (EditText)itemLayout.findViewById(R.id.mpsmi_et_score);
	                            EditText mpsmi_et_reason = (EditText)itemLayout.findViewById(R.id.mpsmi_et_reason);
	                            String input = mpsmi_et_score.getText().toString();
	                            if(TextUtils.isEmpty(input)||input.equals(".")){
	                                toast(String.format(getString(R.string.mm_un_mark), setChild.getTitle()));
	                                enableNextBtn(true);
	                                return;
	                            }

	                            Double getScore = Double.valueOf(input);
			                    if (getScore > setChild.getStandScore()) {
			                        toast(String.format(getString(R.string.mm_mark_too_more), setChild.getTitle()));
			                        enableNextBtn(true);
			                        return;
			                    }
	                            LogUtils.i("text:"+mpsmi_et_reason.getText().toString());
	                            QuestPacket qp = new QuestPacket(setChild,getScore.doubleValue(),mpsmi_et_reason.getText().toString());
			                    qps.add(qp);
	                        }
	                    }
		                LogUtils.i("qps size" + qps.size());
	                }
	                // Passes the scores together with the exception flag; the presenter's reply
	                // arrives through showResultCuts or the enable callbacks.
	                presenter.saveAnswerAndGetNextPaper(qps,checkBox.isChecked());
	            }
	            break;
		    case R.id.mdbt_tv_last:
		        // Disables the previous button and shows its spinner until the presenter responds.
		        enableLastBtn(false, true);
		        presenter.lastPaper();
	            break;
	    }
	}

	@Override
	public void finish() {
	    LogUtils.i("finish:++++++++++++++++++++++++++++++++++");
	    super.finish();
	}

	@Override
	protected String getToolBarTitle() {
		return title;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0,ANSWER,0,getString(R.string.mm_standard_answer)).setIcon(R.mipmap.right_icon);
        menu.add(0, OFFLINEPAPER, 0, getString(R.string.mm_offline_paper)).setIcon(R.mipmap.right_icon);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case ANSWER:
                	presenter.enterAnswerActivity();
                break;
            case OFFLINEPAPER://分离离线试卷下载
                // Offline download needs the presenter's permission, a left count other than -1
                // and a current paper whose remaining offline count is not 0. After confirmation,
                // the download dialog is filled with those values before giveUpCurrentPaper runs,
                // so it describes the paper being given up.
                boolean onoffConfig = presenter.downloadEnable();
                if(onoffConfig){
                    if(presenter.getLeft()==-1)
                    	return super.onOptionsItemSelected(item);
	                if(presenter.getCurrentRCs()!=null&&presenter.getCurrentRCs().size()!=0){
		                if(presenter.getCurrentRCs().get(0).getRefSurplusNumForOffline() == 0){
		                    toast(getString(R.string.mm_no_paper_down));
		                	return super.onOptionsItemSelected(item);
		                }
		                CustomChooseDialog customChooseDialog = new CustomChooseDialog();
		                customChooseDialog.setMessage(getString(R.string.mm_download_make_invalid));
		                customChooseDialog.setPosAction(new Runnable() {
		                    @Override
		                    public void run() {
		                        PaperDowloadDialog paperDowloadDialog = new PaperDowloadDialog();
		                        paperDowloadDialog.setCurentLeft(presenter.getLeft());
		                        paperDowloadDialog.setGroupId(presenter.getGroupId());
		                        paperDowloadDialog.setRefSurplusNumForOffline(presenter.getCurrentRCs().get(0).getRefSurplusNumForOffline());
		                        presenter.giveUpCurrentPaper();
		                        paperDowloadDialog.show(getSupportFragmentManager(), PaperDowloadDialog.class.getSimpleName());
		                    }
		                });
		                customChooseDialog.show(getSupportFragmentManager(), "OFFLINEPAPER");
	                }else{
	                	return super.onOptionsItemSelected(item);
	                }
                }else{
                    toast(getString(R.string.mm_must_first_submit));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the screen after the presenter reports that every paper has been marked.
     */
    public void onMarkAll() {
        LogUtils.i("onMarkAll--------------------------------------------------------");
        finish();
    }

    /**
     * Passes the number of downloaded papers, or 0 if the extra is missing, to the presenter so it
     * can switch to offline marking.
     */
    private class DowloadPaperSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("action:" + intent.getAction());
            if ("presenter.download.paper.success".equals(intent.getAction())) {
                Integer dowloadPaperSize = intent.getIntExtra("DOWN_PAPER_SIZE", 0);
                presenter.requsetOffLine(dowloadPaperSize);
            }
        }
    }
}
