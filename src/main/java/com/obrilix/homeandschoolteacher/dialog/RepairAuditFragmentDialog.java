/*
 * Opens a full-screen dialog that loads a list of organizations from the server and shows one tab
 * per organization. Each tab is a SchoolOAAuditPersonRAFragment holding that organization's member
 * list and a reference to this dialog. A chosen member reaches the listener set by setSelectLis
 * through either callBack or onGetLeader. The tabs are built only after the response arrives:
 * showData fills TITLES_C first, and then the adapter is attached, because the adapter's count and
 * titles come from that array.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileOrganization;
import com.obrilix.homeandschoolteacher.bean.OrganizationMember;
import com.obrilix.homeandschoolteacher.fragment.SchoolOAAuditPersonRAFragment;
import com.obrilix.homeandschoolteacher.util.MT;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.PagerSlidingTabStrip;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class RepairAuditFragmentDialog extends DialogFragment implements ICallBack<OrganizationMember>, View.OnClickListener {

    private String[] TITLES_C;
    private ImageButton sa_ib_close;
    private ICallBack<OrganizationMember> evaluationSelectLis;
    private ViewPager viewPager;
    private String title;

    @ViewInject(R.id.tab)
    private PagerSlidingTabStrip pst;

    private List<Fragment> list = new ArrayList<Fragment>();

    public void setSelectLis(ICallBack<OrganizationMember> evaluationSelectLis) {
        this.evaluationSelectLis = evaluationSelectLis;
    }

    @Override
    public void callBack(OrganizationMember leader) {
        if (evaluationSelectLis != null) {
            evaluationSelectLis.callBack(leader);
        }
        dismiss();
    }

    private LinearLayout ltl_rootview;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this comes
        // before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_leave_aduit_person, null);
        viewPager = (ViewPager) view.findViewById(R.id.dlap_viewpager);
        sa_ib_close = (ImageButton) view.findViewById(R.id.dlap_ib_close);
        pst = (PagerSlidingTabStrip) view.findViewById(R.id.dlap_tab);
        ltl_rootview = (LinearLayout) view.findViewById(R.id.ltl_rootview);
        sa_ib_close.setOnClickListener(this);


        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setRequestParem(NetDataParam.getAuditPerson("xiaowu-002"));
        requestConfig.setTypeToken(new TypeToken<JsonVo<List<MobileOrganization>>>() {
        });
        // Only a BaseActivity host gets the request config passed to addRCTag; other hosts skip
        // that step.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.addRCTag(requestConfig);
        }
        netInterface.askResult(getActivity(), requestConfig, new Response.Listener<List<MobileOrganization>>() {
            @Override
            public void onResponse(List<MobileOrganization> response) {
                // The response can arrive after the dialog is detached, and getString or dismiss
                // on a detached fragment would fail, so the callback stops there.
                if (!isAdded()) return;
                ltl_rootview.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                // A null or empty list shows the empty-data message and closes the dialog instead
                // of showing zero tabs.
                if (response == null || response.size() <= 0) {
                    MT.show(getString(R.string.empty_data));
                    dismiss();
                    return;
                }
                // This must run before setAdapter, since getCount reads TITLES_C.length.
                showData(response);
                viewPager.setAdapter(new TabPageAdapter(response));
                pst.setViewPager(viewPager);
            }
        });
        return view;
    }

    private void showData(List<MobileOrganization> response) {
        // One title per organization, in response order. For example, three organizations whose
        // second name is null give the titles first name, the unknown string, third name.
        TITLES_C = new String[response.size()];
        for (int i = 0; i < response.size(); i++) {
            TITLES_C[i] = response.get(i).getOrganizationName();
            if (TITLES_C[i] == null) {
                //组织结构名称为空
                TITLES_C[i] = getString(R.string.unkown);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        LogUtils.i("screen width:" + displayMetrics.widthPixels);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        // Sizes the window to the full screen width and height in pixels on a white background.
        getDialog().getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because the dialog's window exists by this point in the lifecycle.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.bottom_in_dialog_style;
    }

    public void onGetLeader(OrganizationMember mobileUser) {
        if (evaluationSelectLis != null) {
            evaluationSelectLis.callBack(mobileUser);
            dismiss();
        }
    }

    /**
     * Page count and titles come from TITLES_C, while pages come from getFragments, so both follow
     * the order of the same response list.
     */
    class TabPageAdapter extends FragmentPagerAdapter {

        List<MobileOrganization> response;

        public TabPageAdapter(List<MobileOrganization> response) {
            // Uses the child fragment manager so the tab fragments belong to this dialog rather
            // than to the host activity.
            super(getChildFragmentManager());
            this.response = response;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragments(position, response);
        }

        @Override
        public int getCount() {
            return TITLES_C.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES_C[position];
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlap_ib_close:
                dismiss();
                break;
        }
    }

    /**
     * On the first call it builds and caches one fragment per organization. Every later call
     * returns the cached fragment at that position and ignores orgs. For example, with three
     * organizations a first call for position 1 builds all three and returns the second.
     */
    public Fragment getFragments(int position, List<MobileOrganization> orgs) {
        if (list.size() == 0) {
            for (int i = 0; i < orgs.size(); i++) {
                SchoolOAAuditPersonRAFragment fragment = new SchoolOAAuditPersonRAFragment();
                fragment.setDialog(this);
                fragment.setLeaders(orgs.get(i).getMobileOrganizationlist());
                list.add(fragment);
            }
        }
        return list.get(position);
    }

}
