/*
 * Shows a paged list of homework records fetched from the server, where each row stacks one child
 * view per content group. Each child holds a colored subject badge, the content text, an image
 * grid, the estimated time, the homework type and an optional voice clip. PageLoadingFragment
 * drives paging through getRequestConfig, and loadingData resets that paging state for a new class
 * before requesting again. Tapping a child opens HomeWorkDetailAct for that homework and subject,
 * found by the child's position in its row. Tapping a voice label plays the clip through one
 * shared Player, which onStop and onDestroy release.
 */
package com.obrilix.homeandschoolteacher.homework;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.util.VideoUtil;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileHomework;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.util.Player;
import com.obrilix.homeandschoolteacher.bean.HomeWorkContentIItem;
import com.obrilix.homeandschoolteacher.bean.MobileHomeworkContent;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.fragment.AbstractHomeworkListNFragment;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.obrilix.teapar.view.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

public class HomeWorkListNFragment extends PageLoadingFragment<MobileHomework> implements View.OnClickListener {

	/**
	 * Class filter set by loadingData; while it is null, requests send an empty class id.
	 */
	private HistoryCoursesShow historyCoursesShow;

	@Override
	public CommonAdapter<MobileHomework> getCommonAdapter(
			List<MobileHomework> dataContainer) {
		// The helper is created here, so it exists only once the adapter has been built; convert
		// uses it to match content items and to fill the image grid.
		abstractHomeworkListNFragment = new AbstractHomeworkListNFragment(getActivity());
		return new CommonAdapter<MobileHomework>(getActivity(),
				dataContainer, R.layout.homework_manage_lvitem_n) {
			@SuppressWarnings("deprecation")
			@Override
			public void convert(ViewHolder cvh, MobileHomework homeWork) {
				TextView time = cvh.getView(R.id.time);

				TextView signatureStatus = cvh.getView(R.id.signaturestatus);
				// A null signature count is shown as 0 instead of being passed to the format as
				// null.
				signatureStatus.setText(String.format(getActivity().getResources().getString(R.string.unsign_sign_person),
						homeWork.getSignatureNum() == null ? 0 : homeWork.getSignatureNum(), homeWork.getClassStuNum()));

				time.setText(homeWork.getDate());
				MobileHomeworkContent contentGroup;
				// 写加数据
				LinearLayout homeworkcontentlayout = cvh.getView(R.id.homeworkcontentlayout);
				// Rows are recycled, so old child views are cleared first; this also keeps each
				// child's index equal to its content-group index, which onClick relies on.
				homeworkcontentlayout.removeAllViews();
				for (int i = 0; i < homeWork.getContentGroupList().size(); i++) {
					contentGroup = homeWork.getContentGroupList().get(i);

					LayoutInflater inflater = LayoutInflater.from(getActivity());
					View view = inflater.inflate(R.layout.homework_item_child, null);
					// The whole homework rides on the child's tag, so onClick can recover it from
					// the tapped view alone.
					view.setTag(homeWork);
					view.setOnClickListener(HomeWorkListNFragment.this);
					// 班级
					TextView hic_left_class = (TextView) view.findViewById(R.id.hic_left_class);
					// 内容
					TextView hmcl_head_tv_workcontent = (TextView) view.findViewById(R.id.hmcl_head_tv_workcontent);
					// 图片
					FlowLayout homeworkimage_flowlayout = (FlowLayout) view.findViewById(R.id.homeworkimage_flowlayout);
					// 花费时间
					TextView tv_time_homeworks = (TextView) view.findViewById(R.id.tv_time_homeworks);
					// 作业类型
					TextView tv_type_homeworks = (TextView) view.findViewById(R.id.tv_type_homeworks);
					// 语音
					TextView hmcl_sound_record_length = (TextView) view.findViewById(R.id.hmcl_sound_record_length);

					// 班级设置为那个颜色
					hic_left_class.setText(contentGroup.getSubjectName());
					hic_left_class.setTextColor(Color.WHITE);
					hic_left_class.setText(contentGroup.getSubjectName());
					// mutate() gives this badge its own drawable state, so recoloring it does not
					// repaint other views inflated from the same background resource.
					GradientDrawable myGrad = (GradientDrawable) hic_left_class
							.getBackground().mutate();
					myGrad.setStroke(1, getColor(contentGroup));
					myGrad.setColor(getColor(contentGroup));

					// Picks the content item belonging to this group out of the homework's flat
					// content list.
					HomeWorkContentIItem homeWorkContentIItem = abstractHomeworkListNFragment.getHomeworkContentlist(
							contentGroup.getContentGroup(), homeWork.getHomeWorkContentList());

					hmcl_head_tv_workcontent.setText(homeWorkContentIItem
							.getHomeworkcontent());

					abstractHomeworkListNFragment.handleNineGriw(homeWorkContentIItem,
							homeworkimage_flowlayout);

					tv_time_homeworks.setText(String.format(getActivity().getResources().getString(R.string.homework_sign_estimatetime), (int)(homeWorkContentIItem.getEstimateTime())));
					tv_type_homeworks.setText(homeWorkContentIItem.getTypeHomeworks());
					tv_type_homeworks.setTag(homeWorkContentIItem);

					// The voice label is shown only when the item has a recording URL; its tag
					// holds the item so playRecord can read that URL back.
					if (homeWorkContentIItem.getSoundRecordUrl() != null) {// 设置长度
						hmcl_sound_record_length.setVisibility(View.VISIBLE);
						hmcl_sound_record_length.setOnClickListener(
								HomeWorkListNFragment.this);
						hmcl_sound_record_length.setTag(homeWorkContentIItem);

						// The label text is whatever VideoUtil derives from the URL after NetUtil
						// adds its prefix.
						String text = VideoUtil.getRingDuringForSec(
								NetUtil.addPhotoPrefix(homeWorkContentIItem.getSoundRecordUrl()));
						LogUtils.i("text:" + text);
						hmcl_sound_record_length.setText(text);
					} else {
						hmcl_sound_record_length.setVisibility(View.GONE);
					}

					homeworkcontentlayout.addView(view);
				}

			}
		};
	}

	AbstractHomeworkListNFragment abstractHomeworkListNFragment;

	/**
	 * Animation of the voice label now playing, kept so that starting another clip can stop it.
	 */
	private AnimationDrawable animationDrawable;

	@Override
	protected void onItemClickCallBack(MobileHomework mobileHomework) {

	}

	/**
	 * 转换颜色
	 * @param contentGroup 科目
	 * @return 科目颜色
	 */
	private int getColor(MobileHomeworkContent contentGroup) {
		// Falls back to the toolbar color when the tone is empty or unparseable; for example
		// "#FF0000" parses to opaque red, while a malformed value makes Color.parseColor throw
		// IllegalArgumentException and takes the fallback.
		if (TextUtils.isEmpty(contentGroup.getSubjectTone())) {
			return getResources().getColor(R.color.app_toolbar_bg);
		} else {
			try {
				return Color.parseColor(contentGroup.getSubjectTone());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return getResources().getColor(R.color.app_toolbar_bg);
			}
		}
	}
	
	/**
	 * 根据科目分组找到对应的作业内容
	 * @param homework
	 * @param groupListIndex
	 * @return
	 */
	public MobileHomeworkContent findSubNameSubId(MobileHomework homework, int groupListIndex) {
        // Returns the first content whose contentGroup equals that of the group at groupListIndex;
        // an index of 2 with only two groups, a null group key or a null content list all give
        // null.
        if(homework.getContentGroupList() != null && homework.getContentGroupList().size() > groupListIndex) {
            
			String contentGroup = homework.getContentGroupList().get(groupListIndex).getContentGroup();
			if(contentGroup != null && homework.getHomeWorkContentList() != null) {
				for (MobileHomeworkContent mhc : homework.getHomeWorkContentList()) {
					if(contentGroup.equals(mhc.getContentGroup())) {
						return mhc;
					}
				}
			}
		}
        return null;
    }
	/**
	 * 去除分隔线
	 */
	@Override
	protected void decorateListView(ListView pulllist) {
		super.decorateListView(pulllist);
		pulllist.setDividerHeight(0);
	}

	@Override
	public RequestConfig getRequestConfig() {
		RequestConfig rc = new RequestConfig();
		
		LogUtils.i("currentPage/searchKey"+currentPage+"  ");
		String classId;
		if(historyCoursesShow==null) classId="";
		else classId=historyCoursesShow.getClassId();
		
		// Pages are sent one-based: currentPage 0 requests page "1", currentPage 1 requests "2".
		rc.setRequestParem(
				NetDataParam.getHomeWorklList(String.valueOf(currentPage+1), classId));
		// The response is parsed as a paged wrapper, matching usePageVo returning true.
		rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileHomework>>>() {
		});
		return rc;
	}

	@Override
	public boolean usePageVo() {
		return true;
	}

	@Override
	protected List<MobileHomework> getCacheData() {
		return null;
	}
	
	public void loadingData(HistoryCoursesShow historyCoursesShow){
		// Returns paging to the first page and clears the all-loaded flag before requesting, so a
		// new class filter starts over instead of continuing from the old page.
		this.historyCoursesShow = historyCoursesShow;
		this.state = 1;
		this.currentPage = 0;
		this.hasLoadAll = false;
		requestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hmcl_sound_record_length:
				playRecord((TextView) v);
				break;

			case R.id.relative1://整行
				// Children of the adapter rows carry their MobileHomework as tag, and their index
				// in the parent LinearLayout equals the content-group index because convert adds
				// them in group order.
				MobileHomework homeWork = (MobileHomework) v.getTag();
				if(homeWork!=null){
					LinearLayout parent2 = (LinearLayout) v.getParent();
					int indexOfChild = parent2.indexOfChild(v);
					MobileHomeworkContent data = findSubNameSubId(homeWork, indexOfChild);
                    if(data != null) {
                        Intent intent = new Intent(getActivity(), HomeWorkDetailAct.class);
                        intent.putExtra("HOME_WORK_ID", homeWork.getSysId());
                        intent.putExtra("SUBJECT_ID", data.getSubjectId());
                        LogUtils.i("subjectId:" + data.getSubjectId());
                        intent.putExtra("LV_TITLE_LEFT", homeWork.getClassName()+ "  "+ data.getSubjectName());
                        // SUB_COLOR carries the same color the badge used, already resolved with
                        // its fallback.
                        intent.putExtra("SUB_COLOR", getColor(data));
                        intent.putExtra("KEY_CLASSID", homeWork.getClassId());
                        startActivity(intent);
                    }
				}
				break;

			default:
				break;
		}

	}

	/**可以公用(教师,学生)
	 *  @param tvVoice*/
	private void playRecord(final TextView tvVoice) {
		// Only one clip plays at a time: any earlier player is stopped and released and its label
		// animation halted before a new Player is made.
		if (player != null) {
			player.stop();
			player.release();
			if (this.animationDrawable != null)
				this.animationDrawable.stop();
		}
		// The label's background must be an AnimationDrawable; it runs from the start callback
		// until completion, which also clears the elapsed-time text.
		final AnimationDrawable animationDrawable = (AnimationDrawable) tvVoice.getBackground();
		this.animationDrawable = animationDrawable;
		player = new Player(tvVoice.getResources());
		player.setPt(new Player.PlayTime() {
			@Override
			public void time(String time) {
				tvVoice.setText(time);
			}
		});

		player.setOnStartPlayAction(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		player.setActionCompletion(new Runnable() {
			@Override
			public void run() {
				tvVoice.setText("");
				animationDrawable.stop();
			}
		});

		// 播放声音
		HomeWorkContentIItem homeWork = (HomeWorkContentIItem) tvVoice.getTag();
		// The tag set in convert carries the item whose recording is played.
		String voiceUrl = NetUtil.addPhotoPrefix(homeWork.getSoundRecordUrl());

		LogUtils.i("voiceUrl:" + voiceUrl);
		player.playUrl(voiceUrl);
	}

	Player player;

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.i("onStop...");
		// onStop stops and releases the player but keeps the reference; onDestroy releases it and
		// drops the reference.
		if (player != null) {
			player.stop();
			player.release();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i("onDestroy...");
		if (player != null) {
			player.release();
			player=null;
		}
	}


	public void refreshFra() {
		// Refreshes through frc_refresh only once it has been set.
		if(frc_refresh!=null)
			frc_refresh.refrush();
	}
}
