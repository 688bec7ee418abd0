/*
 * Shows the add-group screen, whose button opens the group editor only when the current class has
 * at least one student and otherwise shows a notice. The screen is reported to analytics as a page
 * under one fixed name.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.CreateOrEditGroupActivity;
import com.obrilix.homeandschoolteacher.util.MT;
import com.obrilix.homeandschoolteacher.bean.ClassBean;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

public class AddGroupFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent, and ViewUtils.inject then binds the @OnClick
        // handler below to the button in this view.
        View v = inflater.inflate(R.layout.class_manage_add_group, null);
        ViewUtils.inject(this, v);
        return v;
    }

    /**
     * 创建小组
     */
    @OnClick(R.id.btnAddGroup)
    public void addGroup(View view) {
        ClassBean classTemp = RuntimeData.getInstance().getClassBean();
        // The class held in RuntimeData and its student list must both be non-null and non-empty.
        // A class with zero students falls through to the message.
        if (classTemp != null && classTemp.getAllStudents() != null && classTemp.getAllStudents().size() != 0) {
            Intent intent = new Intent(getActivity(), CreateOrEditGroupActivity.class);
            getActivity().startActivity(intent);
            // The new screen slides in from the bottom, and 0 means the current screen gets no
            // exit animation.
            getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
        } else {
            MT.show(R.string.no_stu_cannot_create_group);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause so the two calls pair
        // up.
        MobclickAgent.onPageStart("添加小组");
    }



    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加小组");
    }
}
