/*
 * Shows the school's label list as check boxes in a flow layout, with the labels passed in already
 * ticked, and returns the ticked labels when the confirm menu item is tapped. initView asks for
 * the list; the response clears the layout and fills it, and a missing incoming list counts as
 * nothing chosen.
 */
package com.obrilix.teapar.act;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.UseChidViewActivity;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.LabelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick labels from the school's label list. The labels chosen before come in, and
 * the chosen ones go back, as ArrayList&lt;LabelType&gt; under "CHOOSE_LABEL".
 */
public class ChooseLabelActivity extends UseChidViewActivity {

    /**
     * One key serves both ways: it reads the incoming extra and names the result extra.
     */
    public static final String CHOOSE_LABEL = "CHOOSE_LABEL";

    @ViewInject(R.id.flowlayout)
    private FlowLayout flowLayout;

    @Override
    public int getChildView() {
        return R.layout.choose_label_activity;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.choose_label);
    }

    @Override
    protected void initView() {
        super.initView();
        // The result is read from the flow layout's boxes when confirm is tapped, so it holds
        // whatever is ticked then.
        simpleOptionsMenu(R.string.confirm, new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra(CHOOSE_LABEL, LabelUtil.getCheckedTypes(flowLayout));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // The cast is unchecked; without the extra this is null, which the response below replaces
        // by an empty list.
        @SuppressWarnings("unchecked")
        final List<LabelType> chosen = (List<LabelType>) getIntent().getSerializableExtra(CHOOSE_LABEL);
        RequestConfig rc = getRC().setRequestParem(NetDataParamCommon.getLabelList())
                .setTypeToken(new TypeToken<JsonVo<List<LabelType>>>() {
                });
        getNI().askResult(this, rc, new Response.Listener<List<LabelType>>() {
            @Override
            public void onResponse(List<LabelType> labels) {
                // Removes any boxes from an earlier fill so the labels are not added twice.
                flowLayout.removeAllViews();
                LabelUtil.fillcheckBoxToFlowLayoutByType(labels, flowLayout,
                        chosen == null ? new ArrayList<LabelType>() : chosen, true);
            }
        });
    }
}
