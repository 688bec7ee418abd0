/*
 * Shows one page of appraisal items in a three-column grid. The page's type comes from the
 * APPRAISE_TYPE argument, and its items come from RuntimeData's map keyed by that type. A tap
 * passes the item straight to the listener set by setSelectLis. A long press opens a
 * value-selection dialog whose chosen evaluation goes to the same listener. Page start and end are
 * reported to MobclickAgent, labelled negative when the type is -1 and positive otherwise.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.AppraiseController;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.dialog.AppraiseSeletectvalueFragmentDialog;
import com.obrilix.homeandschoolteacher.dialog.StudentAppraiseFragmentDialog;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.bean.Evaluation;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.List;

public class StudentAppraiseFrament extends Fragment {
    private GridView fal_gvView = null;

    List<Evaluation> evaluations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry APPRAISE_TYPE. The list taken from RuntimeData backs both the
        // adapter and the click handlers, which index it by grid position.
        View view = inflater.inflate(R.layout.fragment_appraise_layout, null);
        Bundle arguments = getArguments();
        showType = arguments.getInt("APPRAISE_TYPE");
        LogUtils.i("showType" + showType);
        evaluations = RuntimeData.getInstance().getEvasMap().get(showType);

        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pointColor = AppraiseController.getInstance(getActivity()).getPosBgColor();
        neg_pointColor = AppraiseController.getInstance(getActivity()).getNegBgColor();

    }

    private int pointColor, neg_pointColor;

    public void initView(View view) {


        fal_gvView = (GridView) view.findViewById(R.id.fal_gvView);
        fal_gvView.setNumColumns(3);
        fal_gvView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        fal_gvView.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置GridView点击之后的背景颜色  透明色

        fal_gvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, taps do nothing.
                if (lis != null) {
                    lis.callBack(evaluations.get(position));
                }
            }
        });

        fal_gvView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Opens a dialog titled with the item's name and given the page type and the item,
                // then forwards its chosen evaluation to lis. Returning true stops the long press
                // from also firing a tap.
                final Evaluation e = evaluations.get(position);
                AppraiseSeletectvalueFragmentDialog appraiseSeletectvalueFragmentDialog = new AppraiseSeletectvalueFragmentDialog();
                appraiseSeletectvalueFragmentDialog.setTitle(String.format(getString(R.string.sm_to_value), e.getHonourName()));
                appraiseSeletectvalueFragmentDialog.setShowType(showType);
                appraiseSeletectvalueFragmentDialog.setEvaluation(e);
                appraiseSeletectvalueFragmentDialog.setSelectLis(new ICallBack<Evaluation>() {
                    @Override
                    public void callBack(Evaluation evaluation) {
                        if (lis != null)
                            lis.callBack(evaluation);
                    }
                });
                appraiseSeletectvalueFragmentDialog.show(getFragmentManager(), "");
                return true;
            }
        });

        // Each cell shows the item name, a badge background drawn by the controller from the
        // item's type, the photo loaded from its prefixed network path, and the point text on the
        // badge.
        ac = AppraiseController.getInstance(getActivity());
        fal_gvView.setAdapter(new CommonAdapter<Evaluation>(getActivity(), evaluations, R.layout.gridview_item_appraise) {
            @Override
            public void convert(ViewHolder cvh, Evaluation e) {
                BadgeView badgeView = cvh.getView(R.id.gia_badgeview);
                TextView name = cvh.getView(R.id.gia_tv_name);
                name.setText(e.getHonourName());
                ac.drawBg(badgeView, e.getType());
                ImageView gia_iv = cvh.getView(R.id.gia_iv);
                ILoader.displayS(gia_iv, NetUtil.addPrefix(e.getHonourPhoto()));
                badgeView.setText(e.getPointStr());
                badgeView.setVisibility(View.VISIBLE);
            }
        });
    }

    AppraiseController ac;
    private int showType;

    /**
     * The dialog itself becomes the listener, so both taps and long-press selections flow back to
     * it.
     */
    public void setSelectLis(StudentAppraiseFragmentDialog studentAppraiseFragmentDialog) {
        this.lis = studentAppraiseFragmentDialog;
    }

    private ICallBack<Evaluation> lis;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getDesc() + "评价项页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getDesc() + "评价项页面");
    }

    /**
     * -1 marks the negative page; any other type is labelled positive.
     */
    private String getDesc() {
        return showType == -1 ? "负面" : "正面";
    }
}
