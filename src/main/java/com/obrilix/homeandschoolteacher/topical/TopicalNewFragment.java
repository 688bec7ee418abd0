/*
 * Builds a new topic from option rows the user may add or delete, a special topic and labels
 * chosen on other screens, and a switch that shows or hides a group of settings. Picker results
 * arrive in onActivityResult and set specialId and types. check then requires a special and no
 * blank option, and save sends the options as one record and closes the screen on success. The
 * option container's last child is not an option row. Every row before it has its text view at
 * index 0 and its delete button at index 1, which getOptions, changeIVVis and the click handler
 * all rely on.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.view.LabelUtil;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;
import com.obrilix.homeandschoolteacher.classmanager.IPublish;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;

public class TopicalNewFragment extends BatterFragment implements View.OnClickListener,IPublish {
    @ViewInject(R.id.tc_add_item)
    private TextView tc_add_item;
    @ViewInject(R.id.container)
    private LinearLayout add_item_container;
    @ViewInject(R.id.choose_special)
    private TextView tc_tv_choose_special;
    @ViewInject(R.id.switch1)
    private Switch switchV;
    @ViewInject(R.id.switch_control)
    private  LinearLayout switch_control;
    @ViewInject(R.id.tc_tv_endline)
    private TextView tc_tv_endline;
    @Override
    protected int getLayoutId() {
        return R.layout.topical_create;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        tc_add_item.setOnClickListener(this);
        tc_tv_choose_special.setOnClickListener(this);
        // The layout must start with option rows at index 0 and 1. Their delete buttons are wired
        // here; rows added later are wired when they are created.
        add_item_container.getChildAt(0).findViewById(R.id._delete). setOnClickListener(this);
        add_item_container.getChildAt(1).findViewById(R.id._delete). setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)add_item_container.getChildAt(0).getLayoutParams();
        switchV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The settings under switch_control are shown only while the switch is on.
                switch_control.setVisibility(isChecked?View.VISIBLE:View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tc_add_item:
                LinearLayout linearLayout=(LinearLayout)v.getParent();
                LinearLayout linearLayout1;
                // Counts the children of the add button's parent, and a row is added only while
                // that count is five or fewer. For example, a count of 3 allows adds at 3, 4 and
                // 5.
                if(linearLayout.getChildCount()<=5){
                    linearLayout1=(LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.topical_create_vote_item,add_item_container,false);
                    (linearLayout1).getChildAt(1).setOnClickListener(this);
                    // Inserted before the last child, so that child stays at the end and new
                    // options appear at the bottom.
                    add_item_container.addView(linearLayout1,add_item_container.getChildCount() - 1);
                    // Once a row is added, every row's delete button is shown.
                    changeIVVis(View.VISIBLE);
                }
                break;
            case R.id.choose_special:
                chooseSpecial();
                break;
            case R.id._delete:
                // The delete button's parent is the whole option row.
                add_item_container.removeView((View)v.getParent());
                // At two rows plus the last child, the delete buttons are hidden again.
                if(add_item_container.getChildCount()==3){
                    changeIVVis(View.GONE);
                }
                break;
        }
    }

    private void changeIVVis(int visibility) {
        // Skips the last child, which is not an option row.
        int end=add_item_container.getChildCount() - 1;
        for (int i = 0; i <end; i++) {
            (((LinearLayout) add_item_container.getChildAt(i))).getChildAt(1).setVisibility(visibility);

        }

    }

    @Override
    public void publish() {
        
    }

    /** labels chosen for the topic (from ChooseLabelActivity) */
    protected ArrayList<LabelType> types;
    /** sysId of the chosen special topic */
    private String specialId;

    /**
     * A special topic must be chosen and every option row filled in.
     */
    public boolean check() {
        // Stays empty until a special topic is chosen with request code 1000.
        if (TextUtils.isEmpty(specialId)) {
            toast(R.string.please_choose_special);
            return false;
        }
        // Options are trimmed first, so a row of spaces counts as blank.
        if (getOptions().contains("")) {
            toast(R.string.input_content);
            return false;
        }
        return true;
    }

    /**
     * Sends the topic as a contribution to the chosen special: the options, one a line, as its
     * content, with the class, the user type and the labels; the screen closes on success.
     */
    public void save() {
        MobileStudentRecord record = new MobileStudentRecord();
        // The parent id is the special's id, and the title is the text shown for it, which
        // onActivityResult sets from R_TITLE.
        record.setRecordType(3);
        record.setRecordParentId(specialId);
        record.setRecordTitle(tc_tv_choose_special.getText().toString());
        // One option per line: rows "Yes" and "No" give "Yes\nNo".
        record.setRecordContent(TextUtils.join("\n", getOptions()));
        // Class id and name are null here; subclasses can supply them by overriding.
        record.setClassId(getClassID());
        record.setClassName(getClassName());
        record.setSchoolId(getSchoollId());
        record.setUserType(getUserType());
        record.setCreateUserId(NetDataParam.getUserId());
        RequestConfig rc = new RequestConfig();
        // No files are sent. Labels come from types, which stays null until a label pick returns.
        rc.setRequestParem(NetDataParam.submitSpecialContributionCommmon(record, new ArrayList<ResourceFile>(),
                LabelUtil.getRelationsByLableType(types)));
        rc.setTypeToken(new TypeToken<JsonVo>() {
        });
        // Only a success listener is given, so the toast and finish run only when a response
        // arrives.
        getNI().askResult(rc, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                toast(R.string.publish_success);
                // The fragment may already be detached when the response comes.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /** The texts of the option rows (child 0 of each row but the last child). */
    private List<String> getOptions() {
        List<String> options = new ArrayList<>();
        // Subtracting one leaves out the last child, so three children yield two strings.
        for (int i = 0; i < add_item_container.getChildCount() - 1; i++) {
            // Index 0 of each row must be a TextView, or the cast fails.
            View option = ((LinearLayout) add_item_container.getChildAt(i)).getChildAt(0);
            options.add(((TextView) option).getText().toString().trim());
        }
        return options;
    }

    protected NetInterface getNI() {
        return HTA.getNI();
    }

    protected String getClassName() {
        return null;
    }

    protected String getClassID() {
        return null;
    }

    /** 1 teacher, 2 student (see MobileStudentRecord) */
    protected int getUserType() {
        return 1;
    }

    public String getSchoollId() {
        return HTA.getInstance().getSchoolId();
    }

    /** Opens the special topic picker; the answer comes with request code 1000. */
    protected void chooseSpecial() {
    }

    /** Opens the label picker; the answer comes with request code 101. */
    protected void chooseLabel() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1000) {
            specialId = data.getStringExtra("R_ID");
            tc_tv_choose_special.setText(data.getStringExtra("R_TITLE"));
        } else if (requestCode == 101) {
            // Replaces any earlier label choice.
            types = (ArrayList<LabelType>) data.getSerializableExtra("CHOOSE_LABEL");
        }
    }
}
