/*
 * A pull-to-refresh list of student growth records for the classes in the signed-in user's course
 * history, with a hidden reply bar. Refreshing resets the shared page counter to 1 and loading
 * more increments it; both then call getDynamic, whose response handler either builds the adapter
 * on the first result or replaces or extends its list. A broadcast receiver, registered in
 * onViewCreated and unregistered in onDestroyView, forwards a count to the adapter and can trigger
 * a refresh. Touching the list hides the reply bar and the soft keyboard.
 */
package com.obrilix.homeandschoolteacher.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.adapter.chat.DynamicAdapter;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.homeandschoolteacher.bean.MobileStudentGrowupRecord;
import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.common.CommonData;
import com.obrilix.homeandschoolteacher.util.JsonTool;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.view.imageview.RoundImageView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DynamicFragment extends BatterFragment implements AbOnListViewListener {
    @ViewInject(R.id.circle_lists)
    private AbPullListView circle_lists;

    @ViewInject(R.id.dynamic_layout)
    private LinearLayout dynamic_layout;

    @ViewInject(R.id.dongtailinearLayout)
    private LinearLayout dongtailinearLayout;


    @ViewInject(R.id.dynamic_send)
    private Button dynamic_send;

    @ViewInject(R.id.dynamic_edit)
    private EditText dynamic_edit;

    /**
     * Comment target and list position, all set together by setComment.
     */
    private int grouupid;
    private String uid;
    private String fuid;
    /**
     * Static, so every instance of this fragment shares one page counter; onRefresh sets it to 1
     * and onLoadMore increments it before each request.
     */
    private static int page = 1;
    private LayoutInflater inflater;
    /**
     * Stays null until the first response arrives; the response handler uses that null to decide
     * whether to create the adapter.
     */
    private List<MobileStudentGrowupRecord> mobileStudentRecordlist;
    private DynamicAdapter adapter;
    private MobileUser mobileUser;
    private int postion = 0;
    /** 显示图片的配置 */
    protected DisplayImageOptions options;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_dynamic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placeholders for loading, empty URI and failure, caching in memory and on disk, and
        // EXIF-based orientation, used for avatar images in the header.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_loading)
                .showImageForEmptyUri(R.mipmap.image_default)
                .showImageOnFail(R.mipmap.image_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        mobileUser = CommonData.getInstance().getMobileUser();
    }

    @Override
    protected void initData() {
        // The list reports pull-down and load-more gestures back to this fragment's onRefresh and
        // onLoadMore.
        circle_lists.setAbOnListViewListener(this);
        circle_lists.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the reply bar and, if a view has focus, dismisses
                // the keyboard from that view's window.
                dynamic_layout.setVisibility(View.GONE);
                if (getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity()
                                            .getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles clicks.
                return false;
            }
        });
        // Starts the first load; this relies on the list calling back into onRefresh, which
        // requests page 1.
        circle_lists.firstRefresh();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LayoutInflater inflaters = LayoutInflater.from(getActivity());
        inflater = inflaters;
        // Registered before super so the receiver is active once the view exists; it is paired
        // with the unregister in onDestroyView.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("com.dynamic.refresh"));
        super.onViewCreated(view, savedInstanceState);
    }

    private View getHeader() {
        View views = LayoutInflater.from(this.getActivity()).inflate(R.layout.circle_head_layout, null);
        RoundImageView dynamic_headimg = (RoundImageView) views.findViewById(R.id.dynamic_headimg);
        // The avatar URL is the server base URL followed by the user's stored avatar path; when
        // loading completes, the listener sets the bitmap on the round image view.
        ImageLoader.getInstance().displayImage(NetUtil.BASE_URL + CommonData.getInstance().getMobileUser().getUserAvatar(),
                dynamic_headimg, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((RoundImageView) view).setImageBitmap(loadedImage);
                    }
                });
        return views;
    }

    private void getDynamic(int cureentpage) {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        // Each non-null course in the user's history adds its class id to the request, so an empty
        // or missing history sends an empty JSON list.
        List<HistoryCoursesShow> historyCoursesShowlist = CommonData.getInstance().getMobileUser().getHistoryCoursesShowList();
        List<String> classIdlist = new ArrayList<String>();
        if (historyCoursesShowlist != null) {
            for (int i = 0; i < historyCoursesShowlist.size(); i++) {
                HistoryCoursesShow historyCoursesShow = historyCoursesShowlist.get(i);
                if (historyCoursesShow != null) {
                    classIdlist.add(historyCoursesShow.getClassId());
                }
            }
        }
        String classIdlistjson = JsonTool.createJsonString(classIdlist);
        // The page number goes to the request as a string, for example page 2 becomes "2",
        // together with the JSON array of class ids.
        netInterface.askResultNoProgressDialog(NetDataParam.getMyRecordListByclassId("" + cureentpage, classIdlistjson), new TypeToken<JsonVo<PageVo<MobileStudentGrowupRecord>>>() {
                }
                , new Response.Listener<PageVo<MobileStudentGrowupRecord>>() {
                    @Override
                    public void onResponse(final PageVo<MobileStudentGrowupRecord> mobileStudentRecordsList) {
                        // A response that arrives after the fragment has left its activity, or
                        // that carries no page, is dropped.
                        if (null == getActivity() || null == mobileStudentRecordsList)
                            return;
                        try {
                            // The adapter and list views are changed on the UI thread.
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // First result: the returned list, or an empty one if the
                                        // server sent none, becomes the backing list for a new
                                        // adapter.
                                        if (null == mobileStudentRecordlist) {
                                            mobileStudentRecordlist = mobileStudentRecordsList.getList();
                                            if (mobileStudentRecordlist == null) {
                                                mobileStudentRecordlist = new ArrayList<MobileStudentGrowupRecord>();
                                            }
                                            adapter = new DynamicAdapter(getActivity(),
                                                    mobileStudentRecordlist, DynamicFragment.this);
                                            circle_lists.setAdapter(adapter);
                                            circle_lists.stopRefresh();
                                        } else {

                                            List<MobileStudentGrowupRecord> list = mobileStudentRecordsList.getList();
                                            // Page 1 means a refresh, so the old records are
                                            // cleared before the new ones are added.
                                            if (page == 1) {
                                                mobileStudentRecordlist.clear();
                                                circle_lists.stopRefresh();
                                            } else {

                                                // On a later page, fewer than 5 records ends the
                                                // list; for example, 3 records on page 2 shows the
                                                // no-data toast. Either way the load-more spinner
                                                // stops.
                                                if (list.size() < Integer.parseInt("5")) {
                                                    Toast.makeText(getActivity(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                                    circle_lists.stopLoadMore();
                                                } else {
                                                    circle_lists.stopLoadMore();
                                                }
                                            }
                                            // Both the refresh and the load-more paths hand the
                                            // new page to the adapter, which adds it to what it
                                            // already shows.
                                            adapter.addListItem(list);
                                        }
                                    } catch (Exception e) {
                                        Log.d(e.getMessage(), "");
                                    }

                                }
                            });
                        } catch (Exception e) {
                            Log.d(e.getMessage(), "");
                        }
                    }
                });
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The num extra defaults to 0 when it is absent and is passed to the adapter
                // first.
                int num = intent.getIntExtra("num", 0);
                adapter.callback(num);
                // If the refresh extra is missing, the equals call throws, and the catch below
                // refreshes anyway; it also refreshes if the adapter is still null.
                if (intent.getStringExtra("refresh").equals("refresh")) {
                    onRefresh();
                }
            } catch (Exception e) {
                onRefresh();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Overwrites the comment target's group id, both user ids and the list position in one call.
     */
    public void setComment(int grouupid, String uid, String fuid, int postion) {
        this.grouupid = grouupid;
        this.fuid = fuid;
        this.uid = uid;
        this.postion = postion;

    }

    /**
     * This getter and the two below expose the reply bar's views to code that holds this fragment,
     * such as the adapter, which is given this fragment when it is created.
     */
    public EditText getDynamic_edit() {
        return dynamic_edit;
    }

    public Button getDynamic_send() {
        return dynamic_send;
    }

    public LinearLayout getDynamic_layout() {
        return dynamic_layout;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response handler clear the current records before adding the
        // fresh first page.
        page = 1;
        getDynamic(page);
    }

    @Override
    public void onLoadMore() {
        // Increments the shared counter before the request, so the response handler sees a page
        // above 1 and appends the results.
        page++;
        getDynamic(page);
        circle_lists.getFooterView();
    }
}
