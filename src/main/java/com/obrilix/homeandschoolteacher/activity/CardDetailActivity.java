/*
 * Shows one honour card: a badge-marked image, a line with the card name and its number of
 * records, and a list of those records with creator, time and avatar. initLocalData reads the card
 * and time range from intent extras and requests the detail. show fills the views once a non-null
 * result arrives. The badge text comes from the "points" extra, and its colour comes from the
 * honour type through AppraiseController.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.AppraiseController;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.ReportCardDetail;
import com.obrilix.homeandschoolteacher.bean.ReportOneCardDetail;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.obrilix.teapar.entity.teacher.MobileTeacherCurriculumScheduleDetailed;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 荣誉卡详情
 */
public class CardDetailActivity extends BaseActivity {

	@ViewInject(R.id.smr_iv)
	private ImageView smr_iv;

	@ViewInject(R.id.smr_desc)
	private TextView smr_desc;

	@ViewInject(R.id.list_view)
	private ListView list_view;

    /**获得荣誉卡名称列表 的时间段*/
    String startTime;

    String endTime;

	/**AGuardianHournor的ID 是点赞返回的字段*/
	String hournorId;

	/**分组时 为分组标识，为学生时为学生ID*/
	String studentId;

	/**
	* 种类标志位 班级荣誉榜 或是 个人荣誉榜 1 2*/
	String hounourType;

	private String cardName;

    /**
     * Format string that takes the card name and the record count; it is loaded in initLocalData
     * before the request is sent.
     */
    private String formatStr;

    private String formatCreateTime;

	@Override
	protected int getLayoutId() {
		return R.layout.report_card_detail;
	}

	@Override
	protected String getToolBarTitle() {
		// cardName comes from the "cardName" extra read in initLocalData, so it is null if asked
		// for before that runs.
		return cardName;
	}

    @Override
    protected void initLocalData() {
        super.initLocalData();

        formatStr = getString(R.string.course_appraise_card_num);
        formatCreateTime = getString(R.string.course_appraise_create_time);

        startTime = getIntent().getStringExtra("startTime");

        endTime = getIntent().getStringExtra("endTime");

        hournorId = getIntent().getStringExtra("hournorId");

        studentId =getIntent().getStringExtra("studentId");

        hounourType = getIntent().getStringExtra("hounourType");

        cardName = getIntent().getStringExtra("cardName");
		// Only appraisal type 1 sends a class type ID, taken from the current course. Other types,
		// or a missing course, send an empty string.
		int type = RuntimeData.getInstance().getCur_appraise_type() ;
		String classtypeId = "";
		if(type == 1)
		{
			MobileTeacherCurriculumScheduleDetailed md =RuntimeData.getInstance().getCouseInfo();
			if(md!=null)
				classtypeId = md.getClassTypeId() ;
		}

        NetInterface nI = HTA.getInstance().getNetInterface();

		// The request parameters are the extras read above plus the class type ID; load_fail is
		// the error text.
		RequestConfig<JsonVo<ReportCardDetail>> reqCon = new RequestConfig<JsonVo<ReportCardDetail>>(true, "", getString(R.string.load_fail),
                NetDataParam.cardDetail(hournorId,studentId, startTime, endTime, hounourType ,classtypeId), new TypeToken<JsonVo<ReportCardDetail>>() {});

		nI.askResult(reqCon, new Response.Listener<ReportCardDetail>() {

			@Override
			public void onResponse(ReportCardDetail o) {
                // A null result leaves the views unfilled.
                if(o!=null ){
                    show(o);
                }
			}
		});

       	LogUtils.i("startTime:"+startTime);
       	LogUtils.i("endTime:"+endTime);
       	LogUtils.i("hournorId:"+hournorId);
       	LogUtils.i("studentId:"+studentId);
       	LogUtils.i("cardName:"+cardName  +"       "+hounourType);
    }

    private void show(ReportCardDetail o) {

        //设置头像
        BadgeView badgeView = new BadgeView(this);

        badgeView.setTargetView(smr_iv);

        badgeView.setGravity(Gravity.RIGHT | Gravity.TOP);

        String text = getIntent().getStringExtra("points");

        badgeView.setText(text);

        // Honour type 1 gives the positive colour, and any other type gives the negative one.
        AppraiseController.getInstance(this).drawBg(badgeView, o.getHonourType());

        ILoader.displayS(smr_iv , NetUtil.addPrefix( o.getHonourPhoto()));

        // The count is 0 when the list is null. For example, a card named "A" with 3 records is
        // formatted with ("A", 3).
        smr_desc.setText( String.format(formatStr, o.getHonourName() , o.getUserInfoList() ==null ? 0:o.getUserInfoList().size()) );

        // A null list is replaced with an empty one, so the adapter always receives a list.
        List<ReportOneCardDetail> datas = o.getUserInfoList() ==null ? new ArrayList<ReportOneCardDetail>() :  o.getUserInfoList();

        list_view.setAdapter( new CommonAdapter<ReportOneCardDetail>(this,datas , R.layout.card_detail_publisher){

            @Override
            public void convert(ViewHolder cvh, ReportOneCardDetail reportOneCardDetail) {
                super.convert(cvh, reportOneCardDetail);
                TextView cdp_create_time = (TextView) cvh.getView(R.id.cdp_create_time);
                TextView cdp_name = (TextView) cvh.getView(R.id.cdp_name);
                RoundedImageViewAsy cdp_header_view = (RoundedImageViewAsy) cvh.getView(R.id.cdp_header_view);
                // Each row shows the creation time through formatCreateTime and the teacher name.
                // The avatar is loaded with its photo prefix and the "student_def" callback.
                cdp_create_time.setText( String.format(formatCreateTime, reportOneCardDetail.getCreatTime()) );
                cdp_name.setText(reportOneCardDetail.getRefTeacherName());
                ILoader.displayS(cdp_header_view , NetUtil.addPhotoPrefix( reportOneCardDetail.getRefUserAvatar()) , LoadPicCallBackFactory.getCallBack("student_def"));
            }
        });

    }
}
