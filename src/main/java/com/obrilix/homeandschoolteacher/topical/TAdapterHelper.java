/*
 * Binds topical list rows into a ViewHolder: texts, avatar, collect icon, like counter, a "varied"
 * panel whose layout follows the item's type, and an image grid sized by picture count. The
 * constructor caches label strings and precomputes grid layout params from the screen width.
 * bindI2View is then called once per row and hands off to the grid, varied-panel and collect
 * helpers. Click listeners read the bound item or URL list back from the view tag, so binding sets
 * tags before any click. Like and collect toggles go through the app's NetInterface, and the
 * response callback updates the item and its view.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.activity.PhotoExplorerActivity;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.classmanager.TeacherEvaluateActivity;
import com.obrilix.homeandschoolteacher.classmanager.ViewTeacherEvaluateActivity;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.util.MT;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.bean.Repairandfiles;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.LabelUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.DrawableCenterTextView;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TAdapterHelper {
	/**
	 * Static and reassigned by each constructor; the static submitAppraise uses it as the label
	 * shown when the like count is zero.
	 */
	private static String commentsStr;
	private static String appraiseStr;
	private Resources resources;
	private Activity mContext;
	/**
	 * Filled by initFlowParam. onlyOneLP is for a single image. The towOrFoour pair is for two or
	 * four images, and only its first member has a right margin.
	 */
	private ViewGroup.MarginLayoutParams onlyOneLP,towOrFoourLPFirst,towOrFoourLPSecond;
	/**
	 * Three-column cell params; only the last column has no right margin, so three cells and two
	 * spacings fill the width.
	 */
	private ViewGroup.MarginLayoutParams firstColumnLP,middleColumnLP,lastColunLP;
	private final int numColumn = 3;
	/**
	 * Used directly as margin values, which MarginLayoutParams takes in pixels.
	 */
	private final int spacing = 8;
	private View rootView;
	OnCacelCollect onCacelCollect;
	private String takeInStr,clickAppraise,viewAppaise;
	private CommonAdapter commonAdapter;
	/**
	 * Acts only on a MobileStudentRecord whose isgrowUp is "1". The record goes into RuntimeData
	 * under a fresh random UUID, and that key travels as CACHE_UUID so the evaluation screen can
	 * fetch the object.
	 */
	private View.OnClickListener clickAppraiseLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getTag() instanceof MobileStudentRecord) {
				MobileStudentRecord record = (MobileStudentRecord) v.getTag();
				if(record != null && String.valueOf(1).equals(record.getIsgrowUp())) {
					Intent inte = new Intent(mContext, TeacherEvaluateActivity.class);
					String uuid = UUID.randomUUID().toString();
					RuntimeData.getInstance().cachObj(uuid, record);
					inte.putExtra("classId",record.getClassId());
					inte.putExtra("voteParentId", record.getSysId());
					inte.putExtra("studentId",record.getStudentId());
					inte.putExtra("CACHE_UUID",uuid);
					mContext.startActivity(inte);
				}
			}
		}
	};
	
	/**
	 * userType 2 opens the contribution detail with the record cached under a fixed key built from
	 * two class names. userType 1 opens the teacher evaluation view by record id. Any other type
	 * does nothing.
	 */
	private View.OnClickListener viewAppraiseLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getTag() instanceof MobileStudentRecord) {
				MobileStudentRecord record = (MobileStudentRecord) v.getTag();
				if(record != null && String.valueOf(1).equals(record.getIsgrowUp())) {
					if(2 == record.getUserType()) {
						Intent inte = new Intent(mContext, TSicalContributionDetailActivity.class);
						inte.putExtra("TITLE", mContext.getString(R.string.one_step_detail));
						RuntimeData.getInstance().cachObj(MobileStudentRecord.class.getSimpleName()+TSicalContributionDetailActivity.class.getSimpleName(),v.getTag());
						mContext.startActivity(inte);
					} else if(1 == record.getUserType()){
						Intent inte = new Intent(mContext, ViewTeacherEvaluateActivity.class);
						inte.putExtra("recordId",record.getSysId());
						inte.putExtra("userType",String.valueOf(record.getUserType()));
						mContext.startActivity(inte);
					}
				}
			}
		}
	};
	
	/**
	 * The tag is the row item set in bindI2View; passing true makes submitAppraise refresh this
	 * TextView's count and icon.
	 */
	private View.OnClickListener praiseLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		submitAppraise((TAdapterItemInterface) v.getTag(),(TextView) v,true);

		}
	};

	/**
	 * Uses the same fixed RuntimeData key as viewAppraiseLis, so each open overwrites the
	 * previously cached object. record_type is only added when the tag is a MobileStudentRecord.
	 */
	private View.OnClickListener commentLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(mContext, TSicalContributionDetailActivity.class);
			RuntimeData.getInstance().cachObj(MobileStudentRecord.class.getSimpleName()+TSicalContributionDetailActivity.class.getSimpleName(),v.getTag());
			if(v.getTag() instanceof MobileStudentRecord) i.putExtra("record_type",((MobileStudentRecord)v.getTag()).getRecordType());
			mContext.startActivity(i);
		}
	};

	/**
	 * resources must be assigned before initFlowParam, which reads the display metrics and a
	 * dimension from it.
	 */
	public TAdapterHelper(Activity ctx, CommonAdapter commonAdapter) {
		this.resources = ctx.getResources();
		this.mContext = ctx;
		commentsStr = mContext.getString(R.string.comment);
		appraiseStr = mContext.getString(R.string.ppraise);
		// rootView is only taken from a BaseActivity; for any other Activity it stays null until
		// setRootView.
		if(ctx instanceof BaseActivity) {
			rootView = ((BaseActivity)ctx).getRV();
		}
		initFlowParam();
		takeInStr = ctx.getString(R.string.topical_join_evaluate_count);
		viewAppaise = ctx.getString(R.string.view_evaluate);
		clickAppraise = ctx.getString(R.string.click_appraise);
		this.commonAdapter = commonAdapter;
	}

	/**
	 * The flag is accepted for the callers that pass it; nothing in the binding depends on it.
	 */
	public TAdapterHelper(Activity ctx, CommonAdapter commonAdapter, boolean flag) {
		this(ctx, commonAdapter);
	}

	/**
	 * Replaces the chips of flowLayout with the label titles.
	 */
	public static void bindDataToFlowLayout(FlowLayout flowLayout, List<LabelType> types) {
		LabelUtil.fillTextViewToFlowLayout(LabelUtil.getTitlesByTypes(types), flowLayout);
	}

	/**
	 * For rows shown as a web page (showType set): hides the collect icon and the comment/like
	 * bar, which the next bindI2View shows again.
	 */
	public void tenYearActHideSomeView(ViewHolder cvh) {
		cvh.getView(R.id.user_collection).setVisibility(View.GONE);
		cvh.getView(R.id.tl_viewstub_bottom).setVisibility(View.GONE);
	}

	/**
	 * The nine-grid of the files' thumbnails.
	 */
	public void handleNineGridViewR(List<Repairandfiles> files, FlowLayout flowLayout) {
		// A null file list yields an empty picture list, which handleNineGridView answers by
		// hiding the grid.
		List<String> pics = new ArrayList<>();
		if (files != null) {
			for (Repairandfiles file : files) {
				pics.add(NetUtil.addPhotoPrefix(file.getThumbnail()));
			}
		}
		handleNineGridView(pics, flowLayout);
	}

	/**
	 * Example with widthPixels 1080 and a 30px padding dimen: padding 60, three-column cell
	 * (1080-60-16)/3 = 334, single image 1020x612, two-column cell (1080-60-8)/2 = 506.
	 */
	private void initFlowParam() {
		int widthPerCloumn;

		int screentWidth = resources.getDisplayMetrics().widthPixels;
		// The cast binds before the multiplication, so the dimension is truncated and then
		// doubled.
		int paddingLeftRight = (int) resources.getDimension(R.dimen.topical_manager_margin_padding)*2;
		int avagewidthPerCloumn = (screentWidth-paddingLeftRight-spacing*(numColumn-1))/numColumn;

		firstColumnLP = new ViewGroup.MarginLayoutParams(avagewidthPerCloumn, avagewidthPerCloumn);
		firstColumnLP.rightMargin = spacing;
		firstColumnLP.bottomMargin = spacing;
		middleColumnLP = new ViewGroup.MarginLayoutParams(avagewidthPerCloumn, avagewidthPerCloumn);
		middleColumnLP.bottomMargin = spacing;
		middleColumnLP.rightMargin = spacing;
		lastColunLP = new ViewGroup.MarginLayoutParams(avagewidthPerCloumn, avagewidthPerCloumn);
		lastColunLP.bottomMargin = spacing;

		widthPerCloumn = screentWidth -paddingLeftRight;
		int heightPerCloumn = (int) (widthPerCloumn*0.6);
		onlyOneLP = new ViewGroup.MarginLayoutParams(widthPerCloumn,heightPerCloumn);

		widthPerCloumn = (screentWidth - paddingLeftRight-spacing*1)/2;
		towOrFoourLPFirst = new ViewGroup.MarginLayoutParams(widthPerCloumn,widthPerCloumn);
		towOrFoourLPFirst.rightMargin = spacing;
		towOrFoourLPFirst.bottomMargin = spacing;
		towOrFoourLPSecond = new ViewGroup.MarginLayoutParams(widthPerCloumn,widthPerCloumn);
		towOrFoourLPSecond.bottomMargin = spacing;
	}
	
	public void setRootView(View rootView) {
		this.rootView = rootView;
	}
	
	/**
	 * Making the stub visible undoes tenYearActHideSomeView; on the first call, making a ViewStub
	 * visible inflates its layout.
	 */
	public void bindI2View(ViewHolder cvh, final TAdapterItemInterface o, int position,LayoutInflater layoutInflater) {
		View tabView = cvh.getView(R.id.divider_bar_id);
		ViewStub stub = (ViewStub) cvh.getView(R.id.tl_viewstub_bottom);
		stub.setVisibility(View.VISIBLE);

		TextView tl_time = (TextView) cvh.getView(R.id.tl_time);
		TextView tl_title = (TextView) cvh.getView(R.id.tl_title);
		TextView tl_name = (TextView) cvh.getView(R.id.tl_name);
		ImageView collect = (ImageView) cvh.getView(R.id.user_collection);
		TextView tl_recommend = (TextView) cvh.getView(R.id.tl_recommend);
		DrawableCenterTextView tl_comment = (DrawableCenterTextView) cvh.getView(R.id.tl_comment);
		DrawableCenterTextView tl_tv_appraise = (DrawableCenterTextView) cvh.getView(R.id.tl_tv_appraise);
		RoundedImageViewAsy iru_headiv = (RoundedImageViewAsy) cvh.getView(R.id.iru_headiv);

		LinearLayout tl_linear_varied = (LinearLayout) cvh.getView(R.id.tl_linear_varied);

		// The tag must be set before clicks because checkedChangeListener reads the item from it.
		collect.setTag(o);
		// For state 0 this also fires onCancelCol, on every bind of an uncollected item and not
		// only after a cancel.
		changeCollectSrc(o, collect);
		collect.setOnClickListener(checkedChangeListener);

		tl_recommend.setVisibility(o.showRecommendTV()? View.VISIBLE:View.GONE);

		if(TextUtils.isEmpty(o.getCreateUserPhoto())) {
			iru_headiv.setImageResource(R.mipmap.boy_square);
		} else {
			ILoader.displayS(iru_headiv,o.getCreateUserPhoto(), LoadPicCallBackFactory.getCallBack("student_def"));
		}

		tl_time.setText(o.getTime());

		tabView.setBackgroundColor(o.getIndicatorColorByType());
		tl_title.setText(o.getContent());
		tl_name.setText(o.getName());
		// A zero count shows the label text instead of "0"; the like button below follows the same
		// rule.
		tl_comment.setText(o.getCommentNum() == 0 ?commentsStr:String.valueOf(o.getCommentNum()));
		tl_comment.setOnClickListener(commentLis);
		tl_comment.setTag(o);
		tl_tv_appraise.setText(o.getZanNum() == 0?appraiseStr:String.valueOf(o.getZanNum()));
		tl_tv_appraise.setOnClickListener(praiseLis);
		tl_tv_appraise.setTag(o);
		updateAppraise(o, tl_tv_appraise);

		
		// Type 0 hides the panel. Otherwise the panel is reused when its tag equals the type,
		// rebuilt when the type differs, and inflated when empty.
		if(o.getVariedViewType() == 0) {
			if(tl_linear_varied.getVisibility() == View.VISIBLE) {
				tl_linear_varied.setVisibility(View.GONE);
			}
		} else {
			tl_linear_varied.setVisibility(View.VISIBLE);
			if(tl_linear_varied.getChildCount() == 0) {
				inflateToVariedViewByType(tl_linear_varied, o.getVariedViewType(), layoutInflater, cvh);
				LogUtils.i("没有子view");
			} else if(tl_linear_varied.getTag() != null && Integer.valueOf(tl_linear_varied.getTag().toString()) == o.getVariedViewType()) {
				LogUtils.i("有子view 并且  类型一致");
			} else {
				tl_linear_varied.removeAllViews();
				LogUtils.i("有子view 并且 但 类型不一致");
				inflateToVariedViewByType(tl_linear_varied, o.getVariedViewType(), layoutInflater, cvh);
			}
			// Runs even when the panel is reused, so recycled rows get this item's values.
			setVaried(o, tl_linear_varied);
		}

		TextView activity_time_tv = (TextView) cvh.getView(R.id.activity_time_tv);
		TextView tl_special_title = (TextView) cvh.getView(R.id.tl_special_title);
		// Only null hides the title; an empty string still shows an empty, visible view.
		if(o.getSpeicalTitle() == null) {
			tl_special_title.setVisibility(View.GONE);
		} else{
			tl_special_title.setVisibility(View.VISIBLE);
			tl_special_title.setText(o.getSpeicalTitle());
		}
		if(o.getActivityTime() == null) {
			activity_time_tv.setVisibility(View.GONE);
		} else{
			activity_time_tv.setVisibility(View.VISIBLE);
			activity_time_tv.setText(o.getActivityTime());
		}
	}

	/**
	 * Fills values by the panel's tag. Types 1 and 3 have nothing to update, and an untagged panel
	 * or a non-MobileStudentRecord item is left as is.
	 */
	private void setVaried(TAdapterItemInterface o,LinearLayout varied) {
		if(o instanceof MobileStudentRecord) {
			MobileStudentRecord  record = (MobileStudentRecord) o;
			if(varied.getTag() != null) {

				switch (Integer.valueOf(varied.getTag()+"")) {
					case 2 :

						RatingBar dora_ratingBar = (RatingBar) varied.findViewById(R.id.dora_ratingBar);
						LogUtils.i("happinessIndex:" + o.getHappinessIndex() + "  "+ dora_ratingBar);
						if(dora_ratingBar != null) dora_ratingBar.setRating(o.getHappinessIndex());
						updateAppraiseText(record, (TextView) varied.findViewById(R.id.tl_vote));
						break;
					case 3 :
						break;
					case 1 :
						break;
					case 4 :
						TextView varied_tv_take_in = (TextView) varied.findViewById(R.id.varied_tv_take_in);
						// takeInStr is a format string filled with the participation count, then
						// the assess count.
						if(varied_tv_take_in != null) varied_tv_take_in.setText(String.format(takeInStr, record.getParticipationNum(), record.getAssessNum()));
						updateAppraiseText(record, (TextView) varied.findViewById(R.id.tl_vote));
						break;
					default :
						break;
				}
			}

		}
	}

	/**
	 * canAppraise picks the text and the listener. Either listener still acts only when isgrowUp
	 * is "1".
	 */
	private void updateAppraiseText(MobileStudentRecord o,TextView appraiseTv) {
		appraiseTv.setTag(o);
		if(o.canAppraise()) {
			appraiseTv.setText(clickAppraise);
			appraiseTv.setOnClickListener(clickAppraiseLis);
		} else {
			appraiseTv.setText(viewAppaise);
			appraiseTv.setOnClickListener(viewAppraiseLis);
		}
	}

	//更新点赞状态
	private static void updateAppraise(TAdapterItemInterface o,TextView tl_tv_appraise) {
		// A value of 1 means liked and shows the filled icon; any other value shows the plain one.
		if (o.getIsZambia() == 1) {
			tl_tv_appraise.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.likes_t, 0, 0, 0);
		} else {
			tl_tv_appraise.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.likes, 0, 0, 0);
		}
	}
	private void changeCollectSrc(TAdapterItemInterface o,ImageView collect) {
		// -1 hides the icon but keeps its space; values other than -1, 0 and 1 leave the view
		// unchanged.
		switch (o.getCollectState())
		{
			case -1 :
				collect.setVisibility(View.INVISIBLE);
				break;
			case 0 :
				collect.setVisibility(View.VISIBLE);
				collect.setImageResource(R.mipmap.not_collected);
				if(onCacelCollect != null) onCacelCollect.onCancelCol(o);
				break;
			case 1 :
				collect.setVisibility(View.VISIBLE);
				collect.setImageResource(R.mipmap.collection);
				break;
		}
	}

	public void setOnCacelCollect(OnCacelCollect onCacelCollect) {
		this.onCacelCollect = onCacelCollect;
	}

	/**
	 * Receives the item each time changeCollectSrc renders it as not collected.
	 */
	public static interface OnCacelCollect {
		void onCancelCol(TAdapterItemInterface record);
	}
	/**
	 * Types other than 1 to 4 inflate nothing and leave the panel untagged. Each child with a
	 * positive id (View.NO_ID is -1) is then passed to cvh.removeView.
	 */
	private void inflateToVariedViewByType(LinearLayout varied, int type, LayoutInflater layoutInflater, ViewHolder cvh) {
		switch (type) {
			case 2 :
				layoutInflater.inflate(R.layout.topical_lv_item_varied_happiness, varied).setTag(type);
				break;
			case 3 :
				layoutInflater.inflate(R.layout.topical_lv_item_varied_vote, varied).setTag(type);
				break;
			case 1 :
				layoutInflater.inflate(R.layout.topical_lv_item_varied_feature_like, varied).setTag(type);
				break;
			case 4 :
				layoutInflater.inflate(R.layout.topical_lv_item_varied_social_practice, varied).setTag(type);
				break;
		}
		
		final int childCount = varied.getChildCount();
		LogUtils.i("childCount:" + childCount);
		for(int i = 0;i<childCount;i++) {
			int id = varied.getChildAt(i).getId();
			LogUtils.i("id:"+id);
			if(id > 0) {
				LogUtils.i("start remove..:"+id);
				cvh.removeView(id);
			}
		}
	}

	/**
	 * Same as the four-argument form with no success callback.
	 */
	public static void submitAppraise(TAdapterItemInterface o, TextView commentTv,boolean updateTv) {
		submitAppraise(o,commentTv,updateTv,null);
	}
	/**
	 * The server answers with the new like count. The liked flag is flipped locally rather than
	 * read from the response, so the item relies on each request toggling server state.
	 */
	public static void submitAppraise(final TAdapterItemInterface o, final TextView appraiseTv,final boolean updateTv, final ICallBack<Integer> onSuc) {
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig rc = new RequestConfig();
		rc.setRequestParem(NetDataParam.recordAppraiseSubmit(o.getId()));
		rc.setTypeToken(new TypeToken<JsonVo<Integer>>(){});
		netInterface.askResult(rc, new Response.Listener<Integer>() {
			@Override
			public void onResponse(Integer commentNum) {
				// A null body is treated as zero likes, which the text shows as the label.
				commentNum = commentNum == null ? 0 : commentNum;
				o.setIsZambia(o.getIsZambia() == 1 ? 0 : 1);
				o.setZanNum(commentNum);
				if(updateTv) {
					appraiseTv.setText(commentNum == 0 ? appraiseStr:String.valueOf(commentNum));
					updateAppraise(o,appraiseTv);
				}

				if(onSuc != null)
					onSuc.callBack(commentNum);
			}
		});
	}
	
	/**
	 * The toast is chosen from the state before the toggle: state 1 shows cancel_collect, any
	 * other shows alr_collect. changeCollectSrc then redraws with the new state.
	 */
	private void submitCollect(final TAdapterItemInterface o, final ImageView collect) {
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig rc = new RequestConfig();
		rc.setRequestParem(NetDataParam.recordCollectSubmit(o.getId()));
		rc.setTypeToken(new TypeToken<JsonVo>(){});
		netInterface.askResult(rc, new Response.Listener() {
			@Override
			public void onResponse(Object commentNum) {
				MT.show(o.getCollectState() == 1?R.string.cancel_collect:R.string.alr_collect);
				o.setIsCollect(o.getCollectState() == 1 ? 0 : 1);
				changeCollectSrc(o, collect);
			}
		});	
	}

	/**
	 * 类型   			处理
	 * 单张图片			使用单图宽高
	 * 两张/四张图片		使用两列宽高
	 * 其他数量			按三列重设置宽高
	 * 然后加载图片
	 */
	public void handleNineGriw(List<String> pics, ViewHolder cvh) {
		// Finds the grid by its fixed id in the row and lays it out with handleNineGridView.
		handleNineGridView(pics, (FlowLayout) cvh.getView(R.id.hmcl_flowlayout));
	}

	/**
	 * Reuses existing children where possible. Child counts of 1, 2 and 4 only come from these
	 * branches, so they already carry the matching params. Example: 4 children and 2 pictures
	 * removes the children at indexes 2 and 3; 2 children and 4 pictures appends a second pair.
	 */
	public void handleNineGridView(List<String> pics, FlowLayout flowLayout) {
		int childCount = flowLayout.getChildCount();
		if(pics == null || pics.isEmpty()) {
			flowLayout.setVisibility(View.GONE);
			return;
		}
		if(pics.size() == 1) {
			flowLayout.setVisibility(View.VISIBLE);
			if(childCount!=1){
				flowLayout.removeAllViews();
				ImageView imageView = new ImageView(mContext);
				imageView.setBackgroundColor(Color.TRANSPARENT);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(onlyOneLP);
				flowLayout.addView(imageView);
			}
		} else if(pics.size() == 2) {
			flowLayout.setVisibility(View.VISIBLE);
			if(childCount == 4) {
				flowLayout.removeViews(2, 2);
			} else if(childCount == 2){
			} else {
				flowLayout.removeAllViews();
				addTwoImageView(flowLayout);
			}
		} else if(pics.size() == 4){
			flowLayout.setVisibility(View.VISIBLE);
			if(childCount == 2) {
				addTwoImageView(flowLayout);
			} else if(childCount == 4){
			} else {
				flowLayout.removeAllViews();
				addTwoImageView(flowLayout);
				addTwoImageView(flowLayout);
			}
		} else if(flowLayout.getChildCount() == pics.size()){//图片数量等于ImageView数量,只要载入图片
			flowLayout.setVisibility(View.VISIBLE);
			for(int i = 0 ;i<flowLayout.getChildCount();i++) {
				ImageView imageView = (ImageView) flowLayout.getChildAt(i);
				ILoader.displayS(imageView,pics.get(i));
			}
			resetThreeLP(flowLayout);
		} else if(childCount < pics.size()) {
			flowLayout.setVisibility(View.VISIBLE);
			int needCount = pics.size() - flowLayout.getChildCount();
			for(int i = 0 ;i<needCount;i++) {//添加imageview
				ImageView imageView = new ImageView(mContext);
				imageView.setBackgroundColor(Color.TRANSPARENT);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				flowLayout.addView(imageView);
			}
			resetThreeLP(flowLayout);
		} else {//图片数量小于ImageView数量,那么把其余的ImageView删除
			flowLayout.setVisibility(View.VISIBLE);
			int extra = childCount - pics.size();
			flowLayout.removeViews(pics.size(), extra);
			resetThreeLP(flowLayout);
		}

		// Each child gets its picture, the photo click listener and the whole URL list as tag. The
		// early return only triggers if there are more children than pictures.
		for(int i =  0;i<flowLayout.getChildCount();i++) {
			ImageView imageView = (ImageView) flowLayout.getChildAt(i);
			if(i >=pics.size()) {
				LogUtils.e("childCount/i/pic size:"+flowLayout.getChildCount()+"    /   "+i+"   /   "+pics.size());
				return;
			}
			ILoader.displayS(imageView,pics.get(i));
			imageView.setOnClickListener(lis);
			imageView.setTag(pics);
		}
	}

	/**
	 * Overwrites every child's params, which also replaces the two-column params left from a 2- or
	 * 4-image layout.
	 */
	private void resetThreeLP(FlowLayout flowLayout) {
		int childCount = flowLayout.getChildCount();
		for(int i =  0;i<childCount;i++) {
			ImageView imageView = (ImageView) flowLayout.getChildAt(i);
			// Children cycle first, middle, last; with 6 images, indexes 0 and 3 get the
			// first-column params and 2 and 5 the last. The column follows the index alone.
			if(i%numColumn == 0) {
				imageView.setLayoutParams(firstColumnLP);
			} else if((i+1)%numColumn == 0){
				imageView.setLayoutParams(lastColunLP);
			} else {
				imageView.setLayoutParams(middleColumnLP);
			}
		}
	}

	/**
	 * Adds one row of two cells, where only the first has a right margin; four images call it
	 * twice for a 2x2 grid.
	 */
	private void addTwoImageView(FlowLayout flowLayout) {
		ImageView imageView = new ImageView(mContext);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(towOrFoourLPFirst);
		flowLayout.addView(imageView);


		ImageView imageViewS = new ImageView(mContext);
		imageViewS.setBackgroundColor(Color.TRANSPARENT);
		imageViewS.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageViewS.setLayoutParams(towOrFoourLPSecond);
		flowLayout.addView(imageViewS);
	}
	/**
	 * Reads the item that bindI2View stored on the icon and submits the collect toggle for it.
	 */
	private View.OnClickListener checkedChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TAdapterItemInterface itemInterface = (TAdapterItemInterface) v.getTag();
			submitCollect(itemInterface,(ImageView) v);
		}
	};
	/**
	 * Attached to each grid image in handleNineGridView, whose tag is the picture URL list.
	 */
	private View.OnClickListener lis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			enterPhoto(v);
		}
	};
	private View.OnTouchListener touchLis = new View.OnTouchListener() {
		float downx;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downx = event.getX();
					LogUtils.i("ACTION_DOWN:"+ ViewConfiguration.get(v.getContext()).getScaledTouchSlop());
					break;
				case MotionEvent.ACTION_MOVE:
					if(v.getX() - downx > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
						return false;
					}
					LogUtils.i("ACTION_MOVE");
					break;
				case MotionEvent.ACTION_UP:
					LogUtils.i("move dis:"+(v.getX() - downx));
					if(v.getX() - downx < 165) {
						enterPhoto(v);
					}
					LogUtils.i("ACTION_UP");
					break;
			}
			return true;
		}
	};

	/**
	 * A null or empty tag returns without opening anything. The URLs are copied into an ArrayList
	 * for putStringArrayListExtra. The screen position and size of the tapped view go along with
	 * the list, and overridePendingTransition(0, 0) turns off the default transition.
	 */
	private void enterPhoto(View v) {
		List<String> urls = (List<String>) v.getTag();
		if(urls == null || urls.size() == 0) return;
		Intent intent = new Intent(mContext, PhotoExplorerActivity.class);
		ArrayList<String> pics = new ArrayList<>();
		for(String str:urls) {
			pics.add(str);
		}
		// The cast holds for views added by handleNineGridView, whose parent is the FlowLayout;
		// the index there is the starting picture.
		FlowLayout flowLayout = (FlowLayout) v.getParent();
		intent.putStringArrayListExtra("LIST", pics);
		intent.putExtra("position", flowLayout.indexOfChild(v));
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);

		intent.putExtra("width", v.getWidth());
		intent.putExtra("height", v.getHeight());
		mContext.startActivity(intent);
		mContext.overridePendingTransition(0, 0);
	}
}
