/*
 * Shows a read-only appraisal for one student. The parent and student ids from the intent go into
 * a single request, and its answer fills a disabled text box with the student's feelings and adds
 * one display-only rating row per vote item. The "SHOW" extra decides both the toolbar title and
 * whether initView adds the confirm action, so it has to be read in initLocalData before either is
 * used.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.UseChidViewActivity;
import com.obrilix.homeandschoolteacher.bean.MobileVoteAnswer;
import com.obrilix.homeandschoolteacher.bean.MobileVoteItem;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.List;

public class StudentAppraiseActivity extends UseChidViewActivity {
    List<MobileVoteItem> response;
    @ViewInject(R.id.contents)
    private EditText contents;

    private boolean isShow;
    private String studentId;
    private String parentId;

    @ViewInject(R.id.root_linear)
    private LinearLayout root_linear;

    @Override
    protected String getToolBarTitle() {
        return isShow ? getString(R.string.student_appraise_detail) : getString(R.string.student_appraise);
    }

    @Override
    protected boolean check() {
        return true;
    }

    @Override
    protected void save() {
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        isShow = getIntent().getBooleanExtra("SHOW", false);

        NetInterface netInterface = HTA.getInstance().getNetInterface();
        final RequestConfig<MobileVoteAnswer> requestConfig = new RequestConfig<>();
        // The text box is disabled and emptied before the request goes out, so nothing is editable
        // and no stale text shows while waiting; the answer later overwrites it.
        contents.setEnabled(false);
        contents.setText("");
        parentId = getIntent().getStringExtra("ParentId");
        studentId = getIntent().getStringExtra("studentId");


        requestConfig.setRequestParem(NetDataParam.getOneStepAppraise(parentId, studentId));

        requestConfig.setTypeToken(new TypeToken<JsonVo<MobileVoteAnswer>>() {
        });

        netInterface.askResult(requestConfig, new Response.Listener<MobileVoteAnswer>() {
            @Override
            public void onResponse(MobileVoteAnswer response) {
                LogUtils.i("response:" + response);
                // A null answer leaves the screen blank; a null item list still shows the feelings
                // text but adds no rating rows.
                if (response != null) {
                    List<MobileVoteItem> mobileVoteItemList = response.getMobileVoteItemList();
                    contents.setText(response.getStudentFeel());
                    if (mobileVoteItemList != null) {
                        // Walking the list backwards and inserting each row at index 0 keeps the
                        // list's order and puts the rows above whatever root_linear already holds:
                        // for items A, B, C it adds C, then B before it, then A, giving A, B, C.
                        for (int i = mobileVoteItemList.size() - 1; i >= 0; i--) {
                            View pinglun = getLayoutInflater().inflate(R.layout.stu_appraise_item, null);
                            TextView textView = (TextView) pinglun.findViewById(R.id.text);
                            RatingBar ratingBar = (RatingBar) pinglun.findViewById(R.id.dora_ratingBar);
                            // Indicator mode makes the bar display-only, so a tap can't change the
                            // shown score.
                            ratingBar.setIsIndicator(true);
                            ratingBar.setRating(mobileVoteItemList.get(i).getVoteAnswer());
                            textView.setText(mobileVoteItemList.get(i).getItemTitle());
                            root_linear.addView(pinglun, 0);

                        }
                    }
                }

            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        // The confirm action is only added outside show mode, which relies on isShow already
        // holding the intent value.
        if (!isShow) {
            simpleOptionsMenu(R.string.confirm, new Runnable() {
                @Override
                public void run() {
                    save();
                }
            });
        }
    }


    @Override
    public int getChildView() {
        return R.layout.stu_appraise_layout;
    }
}
