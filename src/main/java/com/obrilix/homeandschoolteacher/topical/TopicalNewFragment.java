package com.obrilix.homeandschoolteacher.topical;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.classmanager.IPublish;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;

/**
 * Form for a new topical with a list of vote option rows; publish has no body.
 */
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
        // The layout must start with at least two option rows in the container, each holding a
        // _delete view.
        add_item_container.getChildAt(0).findViewById(R.id._delete). setOnClickListener(this);
        add_item_container.getChildAt(1).findViewById(R.id._delete). setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)add_item_container.getChildAt(0).getLayoutParams();
        switchV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch_control.setVisibility(isChecked?View.VISIBLE:View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tc_add_item:
                // A row is added only while the add button's parent has 5 or fewer children.
                LinearLayout linearLayout=(LinearLayout)v.getParent();
                LinearLayout linearLayout1;
                if(linearLayout.getChildCount()<=5){
                    linearLayout1=(LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.topical_create_vote_item,add_item_container,false);
                    (linearLayout1).getChildAt(1).setOnClickListener(this);
                    // Inserted at childCount - 1, so the container's last child always stays at
                    // the end.
                    add_item_container.addView(linearLayout1,add_item_container.getChildCount() - 1);
                    changeIVVis(View.VISIBLE);
                }
                break;
            case R.id._delete:
                add_item_container.removeView((View)v.getParent());
                // Three children means two option rows plus the trailing child; delete controls
                // are hidden at that count.
                if(add_item_container.getChildCount()==3){
                    changeIVVis(View.GONE);
                }
                break;
        }
    }

    /**
     * Applies the visibility to child 1 of every child except the last, which is not an option
     * row.
     */
    private void changeIVVis(int visibility) {
        int end=add_item_container.getChildCount() - 1;
        for (int i = 0; i <end; i++) {
            (((LinearLayout) add_item_container.getChildAt(i))).getChildAt(1).setVisibility(visibility);

        }

    }

    @Override
    public void publish() {
        
    }
}
