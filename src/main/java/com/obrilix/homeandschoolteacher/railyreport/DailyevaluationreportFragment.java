/*
 * Fragment that loads one date's evaluation summary per class and shows each class as a row.
 * getRequestConfig builds the request from the INIT_DATE argument and expects a JsonVo holding a
 * plain list of ClassAppraise. The adapter binds each item, splitting its MobileAppraise entries
 * into a course block (type 1) and a daily block (type 2). Tapping a row opens
 * ReportDailyDetailActivity for that class and the same date.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.ClassAppraise;
import com.obrilix.homeandschoolteacher.bean.MobileAppraise;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

/**
 * 按班级展示的评价统计列表
 */
public class DailyevaluationreportFragment extends PageLoadingFragment<ClassAppraise> {
    @Override
    public CommonAdapter getCommonAdapter(List dataContainer) {
        // Each row uses fragment_dailyevaluationreport; the class* views take type 1 values and
        // the daily* views take type 2 values.
        return new CommonAdapter<ClassAppraise>(getActivity(), dataContainer, R.layout.fragment_dailyevaluationreport) {
            @Override
            public void convert(ViewHolder cvh, ClassAppraise o) {
                super.convert(cvh, o);
                // Pull-up loading is switched off again on every row bind, since the request
                // carries no page number and there is no next page to fetch.
                frc_refresh.disablePullUp();//禁止上拉加载
                TextView dailyevaluation_classname_text = (TextView) cvh.getView(R.id.dailyevaluation_classname_text);
                TextView dailyevaluation_title_text = (TextView) cvh.getView(R.id.dailyevaluation_title_text);
                TextView dailyevaluation_classqb_text = (TextView) cvh.getView(R.id.dailyevaluation_classqb_text);
                TextView dailyevaluation_classwd_text = (TextView) cvh.getView(R.id.dailyevaluation_classwd_text);
                TextView dailyevaluation_classfgs_text = (TextView) cvh.getView(R.id.dailyevaluation_classfgs_text);
                TextView dailyevaluation_classfgg_text = (TextView) cvh.getView(R.id.dailyevaluation_classfgg_text);
                TextView dailyevaluation_dailyqb_text = (TextView) cvh.getView(R.id.dailyevaluation_dailyqb_text);
                TextView dailyevaluation_dailywd_text = (TextView) cvh.getView(R.id.dailyevaluation_dailywd_text);
                TextView dailyevaluation_dailyfgs_text = (TextView) cvh.getView(R.id.dailyevaluation_dailyfgs_text);
                TextView dailyevaluation_dailyfgg_text = (TextView) cvh.getView(R.id.dailyevaluation_dailyfgg_text);
                // A null item changes none of the row's views, so a reused row keeps whatever text
                // an earlier bind left in it.
                if (o != null) {
                    dailyevaluation_classname_text.setText(o.getClassName());
                    String formatStr = getString(R.string.teacher_appraise_num);
                    dailyevaluation_title_text.setSelected(true);
                    // teacher_appraise_num receives the teacher number first and the appraisal
                    // count second, so its placeholders must keep that order.
                    dailyevaluation_title_text.setText(String.format(formatStr, o.getTeaNum(), o.getAppraiseNum()));
                    //按评价类型分别填充课程评价与日常评价
                    List<MobileAppraise> molist = o.getMobileAppraiseList();

                    // Each of the four formats takes a single number and is shared by the course
                    // and daily blocks. The first two go through settingTextStyle; the two
                    // coverage formats are set as plain text.
                    String fromatnum = getString(R.string.appraise_num);
                    String fromatmynum = getString(R.string.appraise_mynum);
                    String fromatstunum = getString(R.string.appraise_stunum);
                    String formatgrounum = getString(R.string.appraise_gronum);
                    // All eight fields show 0 first, so a null or empty list, or a type absent from
                    // it, shows 0 for both the course and the daily group.
                    settingTextStyle(dailyevaluation_classqb_text, String.format(fromatnum, 0));
                    settingTextStyle(dailyevaluation_classwd_text, String.format(fromatmynum, 0));
                    dailyevaluation_classfgs_text.setText(String.format(fromatstunum, 0));
                    dailyevaluation_classfgg_text.setText(String.format(formatgrounum, 0));
                    settingTextStyle(dailyevaluation_dailyqb_text, String.format(fromatnum, 0));
                    settingTextStyle(dailyevaluation_dailywd_text, String.format(fromatmynum, 0));
                    dailyevaluation_dailyfgs_text.setText(String.format(fromatstunum, 0));
                    dailyevaluation_dailyfgg_text.setText(String.format(formatgrounum, 0));
                    if (molist != null && molist.size() != 0) {
                        for (int i = 0; i < molist.size(); i++) {
                            MobileAppraise m = molist.get(i);
                            // Only types 1 and 2 are shown, and null entries are skipped. If a
                            // type appears twice, the later entry wins. A type absent from a
                            // non-empty list shows 0 in its four views.
                            if (m != null && m.getAttributeType() == 1) {//1 课程 2日常
                                // Course values overwrite the zeros written above; the same four
                                // getters feed the daily block in the branch below.
                                settingTextStyle(dailyevaluation_classqb_text, String.format(fromatnum, m.getRefAppraiseNum()));
                                settingTextStyle(dailyevaluation_classwd_text, String.format(fromatmynum, m.getRefMyAppraiseNum()));
                                dailyevaluation_classfgs_text.setText(String.format(fromatstunum, m.getRefCoverStuNum()));
                                dailyevaluation_classfgg_text.setText(String.format(formatgrounum, m.getRefCoverGroupNum()));
                            } else if (m != null && m.getAttributeType() == 2) {
                                settingTextStyle(dailyevaluation_dailyqb_text, String.format(fromatnum, m.getRefAppraiseNum()));
                                settingTextStyle(dailyevaluation_dailywd_text, String.format(fromatmynum, m.getRefMyAppraiseNum()));
                                dailyevaluation_dailyfgs_text.setText(String.format(fromatstunum, m.getRefCoverStuNum()));
                                dailyevaluation_dailyfgg_text.setText(String.format(formatgrounum, m.getRefCoverGroupNum()));
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig rc = new RequestConfig();
        LogUtils.i("currentPage/searchKey" + currentPage + "  ");
        // Request parameters come only from the INIT_DATE argument, so the fragment must have been
        // given its arguments before it loads.
        rc.setRequestParem(NetDataParam.getClassAppraiseList(getArguments().getString("INIT_DATE")));
        // The anonymous TypeToken subclass keeps the generic type, so the parser can build a
        // JsonVo whose data is a List of ClassAppraise.
        rc.setTypeToken(new TypeToken<JsonVo<List<ClassAppraise>>>() {
        });
        return rc;
    }

    /**
     * Returning false tells the base class the response is not a page object, which matches the
     * plain list named in the TypeToken above.
     */
    @Override
    public boolean usePageVo() {
        return false;
    }


    @Override
    protected void onItemClickCallBack(ClassAppraise o) {
        // TextUtils.isEmpty covers both a null and an empty class id. Only a non-empty id opens
        // the detail screen, which gets the id, the class name as its title and this fragment's
        // date.
        if (!TextUtils.isEmpty(o.getClassId())) {
            Intent intent = new Intent(getActivity(), ReportDailyDetailActivity.class);
            intent.putExtra("INIT_CLASSID", o.getClassId());
            intent.putExtra("TITLE_KEY", o.getClassName());
            intent.putExtra("INIT_DATE", getArguments().getString("INIT_DATE"));
            startActivity(intent);
        } else {
            // Without an id the tap only shows a short message and opens nothing.
            toast("classId null");
        }
    }

    protected void decorateListView(ListView list_view) {
        // Divider height is in pixels, so rows are separated by a one-pixel line.
        list_view.setDividerHeight(1);
    }

    /**
     * Styles a formatted count in three bands. The content needs more than four characters so that
     * the middle range, from 4 to length minus one, stays valid.
     */
    private void settingTextStyle(TextView textView, String content) {
        SpannableString styledText = new SpannableString(content);
        //前4个字符、中间文本、最后一个字符分别设置样式
        styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_textsize1), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_textsize2), 4, styledText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_textsize1), styledText.length() - 1, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(styledText, TextView.BufferType.SPANNABLE);
    }

}
