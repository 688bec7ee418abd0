/*
 * Builds one radio button for each distinct class in the current user's course history and adds
 * the buttons to a flow-layout radio group. The chosen class is reported through a callback. Each
 * button's id is its index in the de-duplicated list, so the group's checked id maps straight back
 * to a list entry. When there is only one class, it is checked and reported at once, before the
 * change listener is attached.
 */
package com.obrilix.homeandschoolteacher.common;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ShapeUtil;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.view.FlowRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class HTAHelper {

	/**
	 * @param activity
	 * @param flowRadioGroup
	 * @param onCheck the class have checked
	 */
	public static void addClassToFlowLayout(Activity activity, FlowRadioGroup flowRadioGroup , final ICallBack<HistoryCoursesShow> onCheck){
		// 设置控件的跨度 尺寸等
		final Resources resources = activity.getResources();
		WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		// The list comes from the shared account presenter's mobile user. When it is null, no
		// buttons are added and no listener is set.
		final List<HistoryCoursesShow> classlists = AccountPresenter.getInstance().getMobileUser().getHistoryCoursesShowList();
		if(classlists!=null){
			// 去除重复的班级
			final List<HistoryCoursesShow> classlist = new ArrayList<>();
			for (int j = 0; j < classlists.size(); j++) {
				HistoryCoursesShow historyCoursesShow = classlists.get(j);
				if (!classlist.contains(historyCoursesShow)) {
					classlist.add(historyCoursesShow);
				}
			}
			RadioButton radioButton = null;
			for (int i = 0; i < classlist.size(); i++) {
				radioButton = new RadioButton(activity);
				// From API 16 setBackground is used, and older versions fall back to
				// setBackgroundDrawable; both get the same white and gray shape.
				if (Build.VERSION.SDK_INT >= 16) {
					radioButton.setBackground(ShapeUtil.getShape(activity, Color.WHITE, Color.GRAY));
				} else {
					radioButton.setBackgroundDrawable(ShapeUtil.getShape(activity, Color.WHITE, Color.GRAY));
				}

				int height = resources.getDimensionPixelSize(R.dimen.q72);
				int padding = resources.getDimensionPixelSize(R.dimen.q16);
				int width2 = resources.getDimensionPixelSize(R.dimen.q4);
				// A transparent button drawable hides the standard radio circle, and the
				// check_box_vote drawable on the right is the only check indicator.
				radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
				radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_box_vote, 0);
				radioButton.setPadding(10, 0, 10, 0);
				HistoryCoursesShow classs = classlist.get(i);
				// A null entry still gets a button, with no text, so button ids stay aligned with
				// list indices.
				if (classs != null) {
					String className = classs.getClassName();
					radioButton.setText(className);
				}
				// 设置样式, 布局
				RadioGroup.LayoutParams  paramss = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
				paramss.bottomMargin = width2;
				paramss.topMargin = width2;
				paramss.leftMargin = padding;
				paramss.rightMargin = padding;
				radioButton.setLayoutParams(paramss);
				// 创建对象, 为对象设置属性, 作为子View添加到流式布局中
				radioButton.setId(i);
				// This replaces the earlier setPadding of 10 pixels with the q10 dimension on both
				// sides.
				radioButton.setPadding(resources.getDimensionPixelSize(R.dimen.q10), 0, resources.getDimensionPixelSize(R.dimen.q10), 0);
				radioButton.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.q10));
				flowRadioGroup.addView(radioButton);
			}
			// With one class, radioButton is that single button. Because the listener is attached
			// afterwards, setChecked does not trigger it, so the callback fires only once here.
			if(classlist.size() == 1){
				radioButton.setChecked(true);
				onCheck.callBack(classlist.get(0));
			}
			flowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId==checkedId){
						RadioGroup tempGroup = group;  
				        HistoryCoursesShow historyCoursesShow = null;
				        // 按钮的id即为班级在列表中的位置
				        int k = tempGroup.getCheckedRadioButtonId();
				        historyCoursesShow =  classlist.get(k);
				        if(historyCoursesShow!=null){
				        	onCheck.callBack(historyCoursesShow);
				        }
					}
				}
			});
		}
	}
}
