/*
 * Lists system notices from TestData in a pull-to-refresh list with pull-up loading switched off.
 * initData first checks the login state on the HTA instance. If there is no instance or no login,
 * it sends the user to the splash screen, finishes the activity and raises stopExe.
 * onCreateViewEnd then skips all view setup. Otherwise the injected refresh layout is handed to
 * the parent class, and each row is filled from a SysNoti's title, time and content.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.SplashScreenActivity;
import com.obrilix.homeandschoolteacher.adapter.UserAdapter;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.bean.SysNoti;
import com.obrilix.homeandschoolteacher.bean.TestData;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;

import java.util.List;

public class MessageCenterFragment extends PageLoadingFragment{
    @ViewInject(R.id.frc_refresh)
    PullToRefreshLayout refreshLayout;
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    UserAdapter resourcesUserAdapter;

    /**
     * Set by initData when the user is not logged in. Once it is set, the activity is already
     * finishing and the view wiring is skipped.
     */
    private boolean stopExe=false;

    @Override
    protected void initData() {
        super.initData();
        LogUtils.i("isAppRunning:"+ ActivityUtils.isAppRunning(getActivity()));
        // The null check comes first, so isLogin is never called on a missing instance.
        if(HTA.getInstance()==null||!HTA.getInstance().isLogin()){
            LogUtils.i("stopExe:"+HTA.getInstance()+":"+(HTA.getInstance()!=null&&HTA.getInstance().isLogin()));
            stopExe=true;
            startActivity(new Intent(getActivity(), SplashScreenActivity.class));
            getActivity().finish();
        }
    }

    List<Student> adapterItems;
    List<Student> rawUsers;


    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        if(stopExe){
            return;
        }
        // The injected field here hides the inherited one of the same name, so super. is needed to
        // give the parent the actual layout.
        super.refreshLayout=refreshLayout;
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh stays active, since the list shows one fixed set of notices.
        refreshLayout.disablePullUp();

        // Rows come from TestData.getNotis() once, when the view is built. A later refresh does
        // not re-read that list here.
        listView.setAdapter(new CommonAdapter<SysNoti>(getActivity(),TestData.getNotis(),R.layout.item_msg){
            @Override
            public void convert(ViewHolder cvh, SysNoti sysNoti) {
                TextView title=cvh.getView(R.id.im_title);
                TextView time=cvh.getView(R.id.im_time);
                TextView content=cvh.getView(R.id.im_content);

                title.setText(sysNoti.getTitle());
                time.setText(sysNoti.getTime());
                content.setText(sysNoti.getContent());
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.common_pullrefresh_listview;
    }
}
