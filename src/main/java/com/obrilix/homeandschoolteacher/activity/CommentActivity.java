/*
 * Comment list screen for one record. The record id and its creator's id come from the intent
 * extras sysId and createuserId, and getDynamic fetches pages of comments into a pull-to-refresh
 * list. Refresh resets page to 1 and load-more increments it; the response handler either builds
 * the adapter on the first load or clears and refills or appends to the existing list. Tapping a
 * comment makes it the reply target for the send button, otherwise comments go to the record
 * itself, and a successful send reloads the first page. Leaving the screen broadcasts
 * com.dynamic.refresh with the latest comment count num.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.adapter.MobileRecordCommentAdapter;
import com.obrilix.homeandschoolteacher.bean.MobileRecordComment;
import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.common.CommonData;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements AbOnListViewListener{

    private LayoutInflater inflater;
    private MobileUser mobileUser;
    protected DisplayImageOptions options;
    @ViewInject(R.id.commentlistview)
    private AbPullListView commentlistview;
    @ViewInject(R.id.dynamic_edit)
    private EditText dynamic_edit;
    @ViewInject(R.id.dynamic_send)
    private Button dynamic_send;
    private List<MobileRecordComment> mobileRecordCommentlist;
    private MobileRecordCommentAdapter mobileRecordCommentAdapter;
    private String sysId; //记录learnRecord的id
    private String createuserId; //记录learnRecord得创建人
    private MobileRecordComment mobileRecordComment;//评论的对象
    private String uid;
    private String fuid;
    private int grouupid;
    /**
     * Static, so one page number is shared by every instance of this screen and outlives a single
     * visit; onRefresh resets it to 1.
     */
    private static int page=1;
    private int postion=0;
    /**
     * Total comment count from the latest page response, broadcast when the screen is left; 0
     * until a page arrives.
     */
    private int num;
    @Override
    protected int getLayoutId() {
        return R.layout.activty_commentlist;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.comment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sysId=getIntent().getStringExtra("sysId");
        createuserId=getIntent().getStringExtra("createuserId");
        mobileUser= CommonData.getInstance().getMobileUser();
        // Runs after super.onCreate, so initView has already attached the list listeners, and
        // after sysId is read, because getDynamic sends sysId with each page request.
        onRefresh();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_loading)
                .showImageForEmptyUri(R.mipmap.image_default)
                .showImageOnFail(R.mipmap.image_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }


    @Override
    public void onTitleBarLeftLogoClick(View v) {
        // Toolbar navigation calls this and then onBackPressed, which sends the same broadcast
        // again before finishing.
        Intent i=new Intent("com.dynamic.refresh");
        i.putExtra("refresh","");
        i.putExtra("num",num);
        sendBroadcast(i);
}
    /**
     * 返回回调
     */
    @Override
    public void onBackPressed() {
        // Broadcasts the refresh action with num, the comment total last received, then finishes
        // without calling the superclass.
        Intent i=new Intent("com.dynamic.refresh");
        i.putExtra("refresh","");
        i.putExtra("num",num);
        sendBroadcast(i);
        finish();
    }
    @Override
    public void onRefresh() {
        // Restarts paging from the first page; the response handler checks page == 1 to clear the
        // list before adding.
        page=1;
        // Without a logged-in user nothing is requested; the user id passed on does not go into
        // the request parameters.
        if (mobileUser != null) {
            getDynamic(mobileUser.getUserId(),page);
        }
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting: after a refresh page is 1, so the first load-more
        // asks for page 2 and the handler appends its items.
        page++;
        if (mobileUser != null) {
            getDynamic(mobileUser.getUserId(),page);
        }
    }

    @Override
    protected void initView() {
        commentlistview.setAbOnListViewListener(this);
        commentlistview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard; returning false lets the list still handle
                // scrolling and item clicks.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        commentlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                dynamic_edit.requestFocus();
                // Position is shifted by one to index mobileRecordCommentlist, so tapping position
                // 1 selects the first comment; that comment becomes the reply target and its
                // author's nickname shows as the hint.
                mobileRecordComment = mobileRecordCommentlist.get(position - 1);
                dynamic_edit.setHint(mobileRecordComment.getCreateUserNickName());
            }
        });
        dynamic_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                dynamic_edit.setSelectAllOnFocus(true);
                // Gaining focus clears the box, while select-all-on-focus is set on every focus
                // change, including loss.
                if (hasFocus) {
                    dynamic_edit.setText("");
                }

            }
        });
        dynamic_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = dynamic_edit.getText().toString().trim();
                String newcommentUserId; //保存评论好友的id
                String newrecordId;
                // A tapped comment redirects the reply to that comment's author and its record;
                // with none tapped, the comment goes to the record's creator and sysId. Once set,
                // the target stays in place for later sends.
                if(mobileRecordComment!=null)
                {
                    newcommentUserId=mobileRecordComment.getCreateUserId();
                    newrecordId= mobileRecordComment.getRecordId();
                }else {
                    newcommentUserId =createuserId;
                    newrecordId = sysId;
                }
                NetInterface ni = HTA.getInstance().getNetInterface();
                TypeToken<JsonVo<String>> type = new TypeToken<JsonVo<String>>() {
                };
                Response.Listener<String> listener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String mobileRecordCommentList) {
                        // On success the listeners are attached again, page 1 is reloaded, and the
                        // input is emptied.
                        initView();
                        onRefresh();
                        dynamic_edit.setText("");
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                };
                // Tests the trimmed content, which is also what the request sends.
                if (!"".equals(content)) {
                    // Sent without a progress dialog; the typed text stays in the box until the
                    // response arrives.
                    ni.askResultNoProgressDialog(NetDataParam.submitCommentByRecordId(content,newcommentUserId,newrecordId), type,listener);
                } else { //如果评论框为空的话
                    // Empty or whitespace-only input is not sent; a prompt is shown instead.
                    showToast(getString(R.string.please_input_w_y_t_s));
                }
            }
        });
    }

    /**
     * Requests one page of comments for sysId; the uid argument is not part of the request. The
     * listener applies the PageVo result on the UI thread.
     */
    private void getDynamic(String uid,int cureentpage) {
        NetInterface ni = HTA.getInstance().getNetInterface();
        TypeToken<JsonVo<PageVo<MobileRecordComment>>> type = new TypeToken<JsonVo<PageVo<MobileRecordComment>>>() {
        };
        Response.Listener<PageVo<MobileRecordComment>> listener = new Response.Listener<PageVo<MobileRecordComment>>() {
            @Override
            public void onResponse(final PageVo<MobileRecordComment> mobileRecordCommentList) {
                // A null page result is ignored, which leaves the refresh or load-more indicator
                // untouched.
                if (mobileRecordCommentList != null) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // First response: the page's list becomes the backing list, or
                                    // a new empty list if the page has none, and the adapter is
                                    // created with createuserId so it knows the record's creator.
                                    if (mobileRecordCommentlist == null) {
                                        mobileRecordCommentlist = mobileRecordCommentList.getList();
                                        // The count is converted to an int through its string
                                        // form; a count that does not parse throws into the catch
                                        // below.
                                        num=Integer.parseInt(mobileRecordCommentList.getCount()+"");
                                        if (mobileRecordCommentlist == null) {
                                            mobileRecordCommentlist = new ArrayList<>();
                                        }
                                        mobileRecordCommentAdapter = new MobileRecordCommentAdapter(createuserId,CommentActivity.this, mobileRecordCommentlist);
                                        commentlistview.setAdapter(mobileRecordCommentAdapter);

                                    } else {
                                        // Tests the static page field rather than cureentpage: on
                                        // page 1 the old items are cleared and the refresh
                                        // indicator stops; on later pages the load-more indicator
                                        // stops.
                                        if(page==1){
                                            mobileRecordCommentlist.clear();
                                            commentlistview.stopRefresh();
                                        }
                                        else{
                                            commentlistview.stopLoadMore();
                                        }
                                        List<MobileRecordComment> list = mobileRecordCommentList.getList();
                                        num=Integer.parseInt(mobileRecordCommentList.getCount()+"");
                                        mobileRecordCommentAdapter.addListItem(list);
                                    }
                                }catch (Exception e){
                                    Log.d(e.getMessage(), "");
                                }
                            }
                        });
                    }catch (Exception e){
                        Log.d(e.getMessage(), "");
                    }
                }
            }
        };
        // The page number is sent as a string together with sysId.
        ni.askResultNoProgressDialog(NetDataParam.getCommentListByRecordId("" + cureentpage,sysId), type,listener);
    }
}
