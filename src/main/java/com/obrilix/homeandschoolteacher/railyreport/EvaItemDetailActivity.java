/*
 * Screen for one evaluation item's counts. It reads the card name, today's count, the teacher's
 * own count and a photo path from the intent and shows them in a header. EvaIDDFra sits below and
 * gets all the intent extras as its arguments. The activity registers itself as that fragment's
 * revoke callback, and each call lowers both counts by one and redraws the header.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

/**
 * 日常评教item点击计数统计Activity
 */
public class EvaItemDetailActivity extends BlankActivity implements ICallBack<Integer> {
    int todayTime;//今日次数
    int myTime;//我评价次数
    EvaIDDFra fra;
    String todayAppraise;
    String myAppraise;
    TextView todayEva;
    TextView myEva;
    String cardName;
    String honorPhoto;

    @Override
    protected Fragment getContentFragment() {
        fra = new EvaIDDFra();
        cardName = getIntent().getStringExtra("EK_CARD_NAME");
        // A missing count extra defaults to 0.
        todayTime = getIntent().getIntExtra("EK_TODAY_APPRAISE_TIME", 0);
        myTime = getIntent().getIntExtra("EK_MY_APPRAISE_TIME", 0);
        honorPhoto = getIntent().getStringExtra("EK_HONOUR_PHOTO");
        fra.setArguments(getIntent().getExtras());
        fra.setOnRevokeSucOne(this);
        return fra;
    }

    @Override
    protected boolean needNotiRefresh() {
        // The result comes from whether either tab in the fragment carried out a revoke.
        return fra.isRevokeDo();
    }

    protected String getToolBarTitle() {
        return getIntent().hasExtra("TITLE_KEY") ? getIntent().getStringExtra("TITLE_KEY") : "";
    }

    @Override
    protected void addHeaderView(LinearLayout linearLayout) {
        todayAppraise = getString(R.string.today_appraise);
        myAppraise = getString(R.string.my_appraise);
        getLayoutInflater().inflate(R.layout.daily_vp_itemclick_header1, linearLayout);
        todayEva = (TextView) linearLayout.findViewById(R.id.text1);
        myEva = (TextView) linearLayout.findViewById(R.id.text2);
        TextView cardName = (TextView) linearLayout.findViewById(R.id.text3);
        TextView dateTv = (TextView) linearLayout.findViewById(R.id.text4);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.iru_headiv);
        cardName.setText(this.cardName);
        dateTv.setText(getIntent().getStringExtra("INIT_DATE"));
        updateText();
        // The photo path goes through NetUtil.addPrefix before the loader shows it.
        ILoader.displayS(imageView, NetUtil.addPrefix(honorPhoto));
        getLayoutInflater().inflate(R.layout.daily_header_divier, linearLayout);
    }

    private void updateText() {
        todayEva.setText(String.format(todayAppraise, todayTime));
        myEva.setText(String.format(myAppraise, myTime));
    }

    @Override
    public void callBack(Integer integer) {
        // Each revoke takes one off both counts, so 5 today and 3 mine become 4 and 2. The Integer
        // passed in is ignored, and the header views must already exist from addHeaderView.
        myTime--;
        todayTime--;
        updateText();
    }
}
