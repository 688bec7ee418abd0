/*
 * Lets a teacher give a star rating and a written comment for a student. initView fetches the
 * evaluation items and keeps only the first one, whose title is shown above the rating bar. check
 * refuses to save until that item exists. save sends one MobileVoteAnswer built from the rating,
 * the text and intent extras, then marks the cached student record as appraised by the teacher and
 * closes the screen.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.UseChidViewActivity;
import com.obrilix.homeandschoolteacher.bean.MobileVoteAnswer;
import com.obrilix.homeandschoolteacher.bean.MobileVoteItem;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class TeacherEvaluateActivity extends UseChidViewActivity {

    @ViewInject(android.R.id.text1)
    private TextView text1;
    @ViewInject(android.R.id.edit)
    private EditText edit;
    @ViewInject(R.id.dora_ratingBar)
    private RatingBar dora_ratingBar;
    /**
     * Stays null until the item fetch returns at least one item.
     */
    private MobileVoteItem item;

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.teacher_evaluate);
    }

    @Override
    public int getChildView() {
        return R.layout.teacher_evulate;
    }

    @Override
    protected void initView() {
        super.initView();
        // Adds the confirm menu action.
        simpleOptionsMenu(R.string.confirm);
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig<List<MobileVoteItem>>();
        rc.setRequestParem(NetDataParam.getTeacherEvaItem());
        rc.setTypeToken(new TypeToken<JsonVo<List<MobileVoteItem>>>() {
        });
        // If the items cannot be loaded, a toast is shown and the screen closes.
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                toast(R.string.get_evaluate_fail);
                finish();
            }
        });
        netInterface.askResult(rc, new Response.Listener<List<MobileVoteItem>>() {
            @Override
            public void onResponse(List<MobileVoteItem> response) {
                if (response != null && response.size() > 0) {
                    item = response.get(0);
                    text1.setText(item.getItemTitle());
                    // The rating bar is made editable only here, once an item has arrived; an
                    // empty list leaves item null and the title blank.
                    dora_ratingBar.setIsIndicator(false);
                } else {
                    text1.setText("");
                }
            }
        });
    }

    /**
     * Returns false and shows the load-failure toast when no item has been loaded.
     */
    @Override
    protected boolean check() {
        boolean result = true;
        if (item == null) {
            toast(R.string.get_evaluate_fail);
            result = false;
        }
        return result;
    }

    @Override
    protected void save() {
        super.save();
        ActivityUtils.hidSoftInput(this);
        List<MobileVoteAnswer> answers = new ArrayList<>();
        MobileVoteAnswer answer = new MobileVoteAnswer();
        answer.setUserId(NetDataParam.getUserId());
        answer.setVoteId(item.getVoteId());
        // The rating is cut to an int before it becomes the answer text, so 3.5 stars is sent as
        // "3".
        answer.setAnswer(String.valueOf((int) dora_ratingBar.getRating()));
        answer.setSelfAssessment(0);
        answer.setStudentFeel(edit.getText().toString());
        // classId, voteParentId and studentId come from the launching intent and may be null if it
        // omits them.
        answer.setClassId(getIntent().getStringExtra("classId"));
        answer.setVoteParentId(getIntent().getStringExtra("voteParentId"));
        answer.setStudentId(getIntent().getStringExtra("studentId"));
        answers.add(answer);
        RequestConfig rc = getRC().setTypeToken(new TypeToken<JsonVo>() {
        }).setRequestParem(NetDataParam.socialPracEva(answers));
        getNI().askResult(rc, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                LogUtils.i("response:" + response);
                // The record cached under the CACHE_UUID extra is flagged in place; the screen
                // closes whether or not a record was found.
                MobileStudentRecord record = (MobileStudentRecord) RuntimeData.getInstance().getCacheObjAndRemove(getIntent().getStringExtra("CACHE_UUID"));
                if (record != null) {
                    record.setIsTeaAppraise(1);
                }
                finish();
            }
        });
    }
}
