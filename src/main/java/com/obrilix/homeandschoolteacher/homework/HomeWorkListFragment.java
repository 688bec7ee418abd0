/*
 * Shows a searchable, pull-to-refresh list of homework entries. requestData asks for the page
 * after currentPage with the current search text, and the response replaces or extends
 * homeWorkList before the adapter is notified. Each row shows the date, class and subject, a grid
 * of picture thumbnails sized by initFlowParam, an optional voice clip and a collapsible content
 * panel. Tags set while binding carry the row position, content panel, HomeWork or voice content
 * to onClick, headerClick, playRecord and the picture listener. The one open content panel is
 * tracked through itemClickPosition, mLastExpandeView and mLastHeader.
 */
package com.obrilix.homeandschoolteacher.homework;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.HomeWorksingnUnActivity;
import com.obrilix.homeandschoolteacher.activity.PhotoExplorerActivity;
import com.obrilix.homeandschoolteacher.bean.HomeWork;
import com.obrilix.homeandschoolteacher.bean.MobileHomeworkContent;
import com.obrilix.homeandschoolteacher.common.CommonData;
import com.obrilix.homeandschoolteacher.fragment.PageLoadingFragment;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.util.Player;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.homeandschoolteacher.view.ViewExpandAnimation;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.ClearEditText;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表
 */
public class HomeWorkListFragment extends PageLoadingFragment implements View.OnClickListener ,PullToRefreshLayout.OnRefreshListener{
    @ViewInject(R.id.hmc_listview)
    private ListView hmc_listview;
    @ViewInject(R.id.frc_refresh)
    private PullToRefreshLayout refreshLayout;
    /**
     * Number of picture columns per grid row; initFlowParam divides the usable width by it, and
     * handleNineGriw uses it to pick each picture's column margins.
     */
    private final int numColumn = 3;
    /**
     * Gap in pixels between grid pictures, used for the side and bottom margins of the shared
     * layout params.
     */
    private final int spacing = 8;
    private AnimationDrawable animationDrawable;
    Player player;
    LayoutTransition mTransitioner;
    private ViewGroup.MarginLayoutParams firstColumnLP;
    private ViewGroup.MarginLayoutParams lastColunLP;
    private ViewGroup.MarginLayoutParams paddingColumnLP;
    private int itemWidth;
    private DisplayMetrics metrics;
    /**
     * Content panel currently opened by a header tap, and the header that opened it; headerClick
     * compares the next tapped panel against it to decide between collapsing and switching.
     */
    private View mLastExpandeView;
    private View mLastHeader;

    /**
     * Backing list of the adapter. It may come from setHomeWorks and is cleared and appended in
     * place by requestData, so the caller's list object changes too.
     */
    List<HomeWork> homeWorkList;

    private CommonAdapter<HomeWork> commonAdapter;

    @ViewInject(R.id.et_serach)
    private ClearEditText et_serach;
    /**
     * Search text sent with each request; it starts empty and is updated on every edit and on the
     * keyboard search action.
     */
    private String searchKey = "";

    /**
     * Adapter position of the row that binds with its content panel open; -1 means every row binds
     * collapsed.
     */
    private int itemClickPosition=-1;

    /**
     * Hands the injected layout to the base class, registers for refresh callbacks and computes
     * grid sizes before the first refresh, because the adapter's picture binding reads the layout
     * params that initFlowParam sets.
     */
    @Override
    protected void initData() {
        super.initData();
        super.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(this);
        initFlowParam();
        hmc_listview.setLayoutTransition(mTransitioner);
        refreshLayout.refrush();
        LogUtils.i("initData...");
    }

    private void initFlowParam() {
        int screentWidth = getResources().getDisplayMetrics().widthPixels;
        int paddingLeftRight =(int) getResources().getDimension(R.dimen.hm_linear_padding)*2;
        int spaceing = 8;
        // Width left for three pictures after the padding on both sides and four 8-pixel gaps. For
        // a 1080-pixel screen with 16-pixel padding this gives (1080 - 32 - 32) / 3 = 338, with
        // the remainder of the integer division dropped.
        itemWidth = (screentWidth - paddingLeftRight - spaceing * 4) / numColumn;

        //参数设置开始
        //第一列
        firstColumnLP = new ViewGroup.MarginLayoutParams(itemWidth, itemWidth);
        // Only the first column has a left margin. The middle column adds a right margin and the
        // last column only a bottom margin, so gaps fall before the first picture and after the
        // first and middle ones.
        firstColumnLP.leftMargin = spacing;
        firstColumnLP.rightMargin = spacing;
        firstColumnLP.bottomMargin = spacing;

        //中间列
        paddingColumnLP = new ViewGroup.MarginLayoutParams(itemWidth, itemWidth);
        paddingColumnLP.bottomMargin = spacing;
        paddingColumnLP.rightMargin = spacing;

        //最后一列
        lastColunLP = new ViewGroup.MarginLayoutParams(itemWidth, itemWidth);
        lastColunLP.bottomMargin = spacing;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, sets the support Fragment's private mChildFragmentManager field to null
        // by reflection; a missing field or denied access is rethrown as a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_manage_class;
    }

    @Override
    protected void requestData() {
        LogUtils.i("requestData...");
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig();
        CommonData.getInstance().getMobileUser();
        LogUtils.i("currentPage/searchKey"+currentPage+"  "+searchKey);
        // Requests page currentPage + 1 with the current search text; currentPage itself only
        // advances when a later page's response arrives.
        rc.setRequestParem(NetDataParam.findHomeWork(String.valueOf(currentPage + 1), searchKey));
        rc.setTypeToken(new TypeToken<JsonVo<List<HomeWork>>>() {});
        // A failed request still ends the refresh, reporting false to the base class.
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                requestEnd(false);
            }
        });
        netInterface.askResult(null, rc, new Response.Listener<List<HomeWork>>() {
            @Override
            public void onResponse(List<HomeWork> s) {
                requestEnd(true);
                // When the inherited state is 1 or less, the list is replaced from scratch;
                // otherwise the results are appended and currentPage moves on to the page just
                // loaded.
                if(state<=1){
                    homeWorkList.clear();
                }else{
                    currentPage++;
                }

                // A null or empty page adds nothing and only shows the no-more message. The
                // adapter is still notified, so a list cleared above is redrawn empty.
                if(s==null||s.size()==0){
                    toast(getString(R.string.no_more));
                    commonAdapter.notifyDataSetChanged();
                }else{
                    homeWorkList.addAll(s);
                    commonAdapter.notifyDataSetChanged();
                    // Scrolls to the first new row. With 20 rows shown and 10 arriving, the count
                    // becomes 30 and row 20 is selected; after a fresh load the count is 10 and
                    // row 0 is selected.
                    hmc_listview.setSelection(commonAdapter.getCount()-s.size());
                }
            }
        });
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        LogUtils.i("onCreateViewEnd...");
        metrics = getResources().getDisplayMetrics();
        // The keyboard's search action hides the keyboard, stores the text and starts a refresh.
        // Returning true consumes only that action, so other editor actions keep their default
        // handling.
        et_serach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(et_serach.getWindowToken(), 0);
                    searchKey = et_serach.getText().toString();
                    refreshLayout.refrush();
                    flag = true;
                }
                return flag;
            }
        });

        et_serach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps searchKey in step with every edit, so a later pull-to-refresh also filters
                // by text typed without pressing search.
                searchKey = s.toString();
                LogUtils.i("searchKey:"+searchKey);
            }
        });

        // Falls back to an empty list when setHomeWorks was not called or was given null, so the
        // adapter always wraps a list.
        if (homeWorkList == null) {
            homeWorkList = new ArrayList<>();
        }
        commonAdapter = getAdapter();
        hmc_listview.setAdapter(commonAdapter);


    }

    @NonNull
    private CommonAdapter<HomeWork> getAdapter() {
        // Rows bind against homeWorkList itself, so requestData's in-place changes appear after
        // notifyDataSetChanged.
        return new CommonAdapter<HomeWork>(getActivity(), homeWorkList, R.layout.homework_manage_class_lvitem, true) {
            @Override
            public void convert(ViewHolder cvh, HomeWork homeWork, int position) {
                LinearLayout view = (LinearLayout) cvh.getView(R.id.hmcl_rootview);
                TextView hmcl_head_tv_left = (TextView) cvh.getView(R.id.hmcl_head_tv_left);
                TextView hmcl_head_tv_class = (TextView) cvh.getView(R.id.hmcl_head_tv_class);
                TextView hmcl_head_tv_course = (TextView) cvh.getView(R.id.hmcl_head_tv_course);
                hmcl_head_tv_left.setText(homeWork.getDate());
                hmcl_head_tv_class.setText(homeWork.getClassName());
                hmcl_head_tv_course.setText(homeWork.getSubjectName());
                // The subject view's tag carries the row position, which headerClick reads back to
                // record the expanded row.
                hmcl_head_tv_course.setTag(position);
                LinearLayout hmcl_item_header = (LinearLayout) cvh.getView(R.id.hmcl_item_header);
                TextView hmcl_head_tv_detail = (TextView) cvh.getView(R.id.hmcl_head_tv_detail);

                LinearLayout hmcl_work_content_linear = (LinearLayout) cvh.getView(R.id.hmcl_work_content_linear);

                // The header's tag leads headerClick to this row's content panel, and the panel's
                // tag holds this HomeWork.
                hmcl_head_tv_detail.setTag(hmcl_work_content_linear);
                hmcl_work_content_linear.setTag(homeWork);
                hmcl_item_header.setOnClickListener(HomeWorkListFragment.this);
                hmcl_item_header.setTag(hmcl_work_content_linear);
                TextView hmcl_head_tv_workcontent = (TextView) cvh.getView(R.id.hmcl_head_tv_workcontent);
                hmcl_head_tv_workcontent.setText(homeWork.getWorkContentStr());

                FlowLayout flowLayout = (FlowLayout) cvh.getView(R.id.hmcl_flowlayout);
                handleNineGriw(homeWork, flowLayout);

                TextView hmcl_sound_record_length = (TextView) cvh.getView(R.id.hmcl_sound_record_length);
                MobileHomeworkContent voiceContent = homeWork.getVoiceContent();
                // Only entries with a voice part show the clip view; its tag holds that content
                // for playRecord.
                if (voiceContent != null) {
                    hmcl_sound_record_length.setVisibility(View.VISIBLE);
                    hmcl_sound_record_length.setOnClickListener(HomeWorkListFragment.this);
                    hmcl_sound_record_length.setTag(voiceContent);
                } else {
                    hmcl_sound_record_length.setVisibility(View.GONE);
                }

                // Measures the panel at exactly the screen width less 5 dp. The zero height spec
                // means unspecified, so getMeasuredHeight gives the full content height before the
                // row is laid out.
                int width = View.MeasureSpec.makeMeasureSpec((int) (metrics.widthPixels - 5 * metrics.density), View.MeasureSpec.EXACTLY);
                hmcl_work_content_linear.measure(width, 0);//测量内容高度
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hmcl_work_content_linear.getLayoutParams();
                // The tracked row binds open with no margin. Every other row is hidden with a
                // negative bottom margin equal to its measured height; for example, a 240-pixel
                // panel gets -240.
                if(itemClickPosition==position){
                    layoutParams.bottomMargin = 0;
                    hmcl_work_content_linear.setVisibility(View.VISIBLE);
                }else{
                    layoutParams.bottomMargin=-hmcl_work_content_linear.getMeasuredHeight();
                    LogUtils.i("bottomMargin:"+layoutParams.bottomMargin);
                    hmcl_work_content_linear.setVisibility(View.GONE);
                }
                // The arrow follows the content view's own visibility set just above, so a row
                // that is not yet attached still shows the right arrow.
                dowOrUp(hmcl_work_content_linear,hmcl_head_tv_course);

                // Tapping the counts line opens HomeWorksingnUnActivity; the format receives the
                // unsigned count, the signed count and the average time, in that order.
                hmcl_head_tv_detail.setOnClickListener(HomeWorkListFragment.this);
                hmcl_head_tv_detail.setText(String.format(getString(R.string.unsign_sign_avg_time), homeWork.getUnSign(), homeWork.getSign(), homeWork.getAvgTimeStr()));

            }


            // Reuses the grid's existing picture views for the entry being bound. Equal counts
            // rebind in place; too few children are all reused and the missing ones added; too
            // many are trimmed from the end, then rebound. An entry without pictures only hides
            // the grid and keeps its children.
            private void handleNineGriw(HomeWork homeWork, FlowLayout flowLayout) {
                int childCount = flowLayout.getChildCount();
                if (homeWork.getPics() == null || homeWork.getPics().isEmpty()) {
                    flowLayout.setVisibility(View.GONE);
                } else {
                    if (flowLayout.getChildCount() == homeWork.getPics().size()) {//如果ui的child和数据个数正好对应
                        flowLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < flowLayout.getChildCount(); i++) {
                            ImageView imageView = (ImageView) flowLayout.getChildAt(i);
                            ILoader.displayS(imageView, homeWork.getPics().get(i));
                        }
                    } else if (childCount < homeWork.getPics().size()) {//如果child的个数小于数据个数，复用已有view并补充新的view
                        flowLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < childCount; i++) {
                            ImageView imageView = (ImageView) flowLayout.getChildAt(i);
                            ILoader.displayS(imageView, homeWork.getPics().get(i));
                        }
                        int needCount = homeWork.getPics().size() - flowLayout.getChildCount();
                        for (int i = 0; i < needCount; i++) {
                            ImageView imageView = new ImageView(mContext);
                            imageView.setBackgroundColor(Color.TRANSPARENT);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // The column comes from the picture's overall index. With 2 existing
                            // children and 5 pictures, the new views at indices 2, 3 and 4 get the
                            // last, first and middle column params. These three params objects are
                            // shared by every picture added.
                            if ((childCount + i) % numColumn == 0) {
                                imageView.setLayoutParams(firstColumnLP);
                            } else if ((childCount + i + 1) % numColumn == 0) {
                                imageView.setLayoutParams(lastColunLP);
                            } else {
                                imageView.setLayoutParams(paddingColumnLP);
                            }
                            ILoader.displayS(imageView, homeWork.getPics().get(childCount + i));
                            flowLayout.addView(imageView);
                        }
                    } else {
                        flowLayout.setVisibility(View.VISIBLE);
                        // Drops the trailing surplus; for example, 5 children and 2 pictures
                        // removes 3 views starting at index 2.
                        flowLayout.removeViews(homeWork.getPics().size(), childCount - homeWork.getPics().size());
                        for (int i = 0; i < flowLayout.getChildCount(); i++) {
                            ImageView imageView = (ImageView) flowLayout.getChildAt(i);
                            ILoader.displayS(imageView, homeWork.getPics().get(i));
                        }
                    }
                }
                // Every remaining child, even in a hidden grid, gets the shared picture listener
                // and this HomeWork as its tag; the listener reads that tag to build the full
                // picture list.
                for (int i = 0; i < flowLayout.getChildCount(); i++) {
                    ImageView imageView = (ImageView) flowLayout.getChildAt(i);
                    imageView.setOnClickListener(lis);
                    imageView.setTag(homeWork);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the three clickable parts wired in convert: the voice clip, the
        // row header and the counts line.
        switch (v.getId()) {
            case R.id.hmcl_sound_record_length:
                playRecord((TextView) v);
                break;
            case R.id.hmcl_item_header:
                headerClick(v);
                break;
            case R.id.hmcl_head_tv_detail:
                // Started without extras, so the activity receives nothing about the tapped row.
                Intent intent = new Intent(getActivity(), HomeWorksingnUnActivity.class);
                startActivity(intent);
                break;


        }
    }

    /**
     * Toggles the tapped row's content panel. Tapping the panel already tracked as open collapses
     * it in 200 ms and clears the tracking. Tapping another panel expands it in 500 ms, collapses
     * the previously open one, and tracks the new panel and header.
     */
    private void headerClick(View v) {
        View view = (View) v.getTag();
        if (view != null) {
            TextView tv = (TextView) v.findViewById(R.id.hmcl_head_tv_course);
            // This is the position stored during binding. It is set on expand and cleared on collapse.
            itemClickPosition = (int) tv.getTag();
            dowOrUpR(view,tv);
            LogUtils.i("mLastExpandeView:" + mLastExpandeView);
            if (mLastExpandeView == view) {
                final ViewExpandAnimation closeAnimation = new ViewExpandAnimation(mLastExpandeView, 200, true);
                // Once the collapse ends, the listener restores the down arrow on the header that
                // opened the panel.
                closeAnimation.setAnimationListener(new MyAnimLis(mLastHeader));
                mLastExpandeView.startAnimation(closeAnimation);

                mLastExpandeView = null;
                mLastHeader=null;
                itemClickPosition = -1;
            } else {
                view.startAnimation(new ViewExpandAnimation(view, 500, false));
                if(mLastExpandeView!=null){
                    if(mLastExpandeView!=view){
                        final ViewExpandAnimation closeAnimation = new ViewExpandAnimation(mLastExpandeView, 200, true);
                        closeAnimation.setAnimationListener(new MyAnimLis(mLastHeader));
                        mLastExpandeView.startAnimation(closeAnimation);
                    }
                }
                mLastExpandeView = view;
                mLastHeader = v;
            }
        }
    }

    /**
     * Picks the arrow from the visibility flag alone: up when visible, down otherwise.
     */
    private void dowOrUp(View view, TextView tv) {
        LogUtils.i("view visibility:"+view.getVisibility()+"        "+view.isShown());
        if (view.getVisibility() == View.VISIBLE) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up, 0);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down, 0);
        }
    }
    /**
     * Uses isShown, which also requires visible, attached ancestors. A shown panel gets the down
     * arrow because the tap that calls this is about to close it; a hidden one gets the up arrow.
     */
    private void dowOrUpR(View view, TextView tv) {
        LogUtils.i("view visibility:"+view.getVisibility()+"        "+view.isShown());
        if (view.isShown()) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down, 0);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up, 0);
        }
    }

    /**
     * Takes effect only if called before the view is created. The list is kept by reference and
     * later cleared and filled by requestData.
     */
    public void setHomeWorks(List<HomeWork> homeWorks) {
        this.homeWorkList = homeWorks;
    }

    /**
     * Plays one clip at a time: any earlier player is stopped and released, and its animation
     * stopped, before a new Player is created. The clip view's background must be an
     * AnimationDrawable; it runs from playback start until completion.
     */
    private void playRecord(final TextView tvVoice) {
        if (player != null) {
            player.stop();
            player.release();
            if (this.animationDrawable != null) {
                this.animationDrawable.stop();
            }

        }
        final AnimationDrawable animationDrawable = ((AnimationDrawable) tvVoice.getBackground());
        this.animationDrawable = animationDrawable;
        // Callbacks only touch the view while it still shows this recording.
        final Object tag = tvVoice.getTag();
        player = new Player();
        player.setPt(new Player.PlayTime() {
            @Override
            public void time(String str) {
                if (tag == tvVoice.getTag()) {
                    tvVoice.setText(str);
                }
            }
        });
        player.setOnStartPlayAction(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        player.setActionCompletion(new Runnable() {
            @Override
            public void run() {
                if (tag == tvVoice.getTag()) {
                    tvVoice.setText("");
                }
                animationDrawable.stop();
            }
        });
        // The tag the callbacks compare against is this voice content; NetUtil.addPrefix turns its
        // content string into the URL to play.
        MobileHomeworkContent homeWork = (MobileHomeworkContent) tvVoice.getTag();
        String voiceUrl = NetUtil.addPrefix(homeWork.getContent());
        LogUtils.i("voiceUrl:"+voiceUrl);
        player.playUrl(voiceUrl);
    }

    /**
     * Opens the picture viewer for a tapped thumbnail. It passes a copy of all picture paths, the
     * tapped view's index within its grid, and its on-screen position and size.
     */
    private View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeWork homeWork = (HomeWork) v.getTag();
            Intent intent = new Intent(getActivity(), PhotoExplorerActivity.class);
            ArrayList<String> pics = new ArrayList<>();
            for (String str : homeWork.getPics()) {
                pics.add(str);
            }
            FlowLayout flowLayout = (FlowLayout) v.getParent();
            intent.putStringArrayListExtra("LIST", pics);
            intent.putExtra("position", flowLayout.indexOfChild(v));
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            intent.putExtra("locationX", location[0]);
            intent.putExtra("locationY", location[1]);
            intent.putExtra("width", v.getWidth());
            intent.putExtra("height", v.getHeight());

            startActivity(intent);

            // Zero animation ids suppress the default activity transition.
            getActivity().overridePendingTransition(0, 0);
        }
    };

    /**
     * Stops and releases playback when the fragment stops. The player reference is kept until
     * onDestroy releases it again and clears it.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("onStop...");
        if (player != null) {
            player.stop();
            player.release();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("onDestroy...");
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Collapse listener that holds the header captured when the animation was built, so the arrow
     * reset reaches that header even after headerClick has cleared or replaced mLastHeader. The
     * constructor logs the header's hash code, so the header must be non-null.
     */
    private class MyAnimLis implements Animation.AnimationListener {

        private View mLastHeader;

        public MyAnimLis(View mLastHeader) {
            this.mLastHeader = mLastHeader;
            LogUtils.i("mLastHeader:"+mLastHeader.hashCode());
        }


        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            LogUtils.i("onAnimationEnd down...");
            ((TextView) mLastHeader.findViewById(R.id.hmcl_head_tv_course)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down, 0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
