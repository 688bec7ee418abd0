/*
 * Builds the settings screen. initView inflates the layout, sends every row's clicks to onClick,
 * and shows the installed version name on the update row. onClick dispatches by view id to one of:
 * password change, version check, logout confirmation, message-reminder settings, cache clearing,
 * or language switching. Cache clearing runs the database deletes and image-cache clears on a
 * worker thread. It then posts back through the inflated root view to end the loading state and
 * send the new-message broadcast.
 */
package com.obrilix.homeandschoolteacher.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cloud.common.util.Installation;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.LoginActivity;
import com.obrilix.homeandschoolteacher.activity.UpdatePasswordActivity;
import com.obrilix.homeandschoolteacher.fragment.ObrilixFragment;
import com.obrilix.homeandschoolteacher.mark.MarkPace;
import com.obrilix.homeandschoolteacher.mark.MarkedStu;
import com.obrilix.homeandschoolteacher.mark.ResultCut;
import com.obrilix.homeandschoolteacher.mark.SubjectiveGroup;
import com.obrilix.homeandschoolteacher.mark.SubjectiveQuest;
import com.obrilix.homeandschoolteacher.dialog.CustomChooseDialog;
import com.obrilix.homeandschoolteacher.talk.MsgStream;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.talk.DBMsgModel;
import com.obrilix.homeandschoolteacher.talk.MsgFraOrderTable;
import com.obrilix.homeandschoolteacher.talk.MsgUnRead;
import com.obrilix.teapar.talk.XMPPConUtil;
import com.obrilix.homeandschoolteacher.talk.XUser;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.util.UpdateVersionRequest;
import com.obrilix.teapar.view.LoadingLinearLayout;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixlalin.batter.base.LanguageActivity;

public class SettingFragment extends ObrilixFragment implements View.OnClickListener {

    private TextView fa_tv_updatepassword;
    private TextView fa_tv_about;
    private TextView fa_tv_logout;
    private TextView msgRemind;
    /**
     * Clear-cache row. Its loading indicator is started before the worker thread runs and ended
     * only in the callback posted back to the UI thread.
     */
    private LoadingLinearLayout clearCacheTv;
    private TextView fa_tv_switch_language;
    private TextView fa_tv_update;
    /**
     * Root view from initView. The cache-clearing thread posts its UI update through it, so it
     * must stay set after inflation.
     */
    private View view;


    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.cloud_fragment_about, null);

        fa_tv_about = (TextView) view.findViewById(R.id.fa_tv_about);
        fa_tv_logout = (TextView) view.findViewById(R.id.fa_tv_logout);
        msgRemind = (TextView) view.findViewById(R.id.text);
        fa_tv_switch_language = (TextView) view.findViewById(R.id
                .fa_tv_switch_language);

        fa_tv_update = (TextView) view.findViewById(R.id
                .fa_tv_update);
        clearCacheTv = (LoadingLinearLayout) view.findViewById(R.id.loading_linear);

        fa_tv_updatepassword = (TextView) view.findViewById(R.id
                .fa_tv_updatepassword);
        // All seven rows share this fragment as their listener. Any id without a matching case in
        // onClick falls to default and does nothing.
        fa_tv_update.setOnClickListener(this);
        fa_tv_about.setOnClickListener(this);
        fa_tv_logout.setOnClickListener(this);
        msgRemind.setOnClickListener(this);
        clearCacheTv.setOnClickListener(this);
        fa_tv_switch_language.setOnClickListener(this);
        fa_tv_updatepassword.setOnClickListener(this);


        PackageManager pm = getActivity().getPackageManager();
        PackageInfo pi = null;
        try {
            // Flag 0 asks for no extra package data; only versionName is used. For example,
            // versionName "2.1" gives the check-update text, a full-width opening parenthesis, the
            // current-version label, a full-width colon, "2.1" and a closing ")".
            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            fa_tv_update.setText(getResources().getString(R.string.check_update) + "（" + getString(R.string
                    .cur_version) + "：" +
                    pi.versionName + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the row keeps whatever text the layout gave it.
            e.printStackTrace();

        }


        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fa_tv_updatepassword:
                Intent intent = new Intent(getActivity(), UpdatePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.fa_tv_update:
                // Each tap builds a fresh request object from the network handle and the host
                // activity.
                UpdateVersionRequest um = new UpdateVersionRequest(HTA.getNI(), getActivity());
                um.checkVersion(getActivity(), false);

                break;
            case R.id.fa_tv_logout:
                CustomChooseDialog dialog = new CustomChooseDialog();
                dialog.setMessage(getString(R.string.sure_logout));
                dialog.setCcd_ivRes(R.mipmap.logout);
                // The logout steps live only in this positive action, so nothing is cleared or
                // restarted until the dialog fires it.
                dialog.setPosAction(new Runnable() {

                    @Override
                    public void run() {
                        MobclickAgent.onEvent(getActivity(), "LOGOUT");
                        // The saved password is cleared before LoginActivity starts, and the
                        // LOGOUT extra marks this start as a logout. Finishing the host activity
                        // removes the signed-in screen from the back stack.
                        AccountPresenter.clearPassword(getActivity());
                        Intent mainIntent = new Intent(getActivity(), LoginActivity.class);
                        mainIntent.putExtra("LOGOUT", true);
                        startActivity(mainIntent);
                        getActivity().finish();
                    }
                });
                dialog.show(getFragmentManager(), "logout");
                break;
            case R.id.text:
                Intent intent2 = new Intent(getActivity(), MsgRemindActivity.class);
                startActivity(intent2);
                break;
            case R.id.loading_linear:
                // The runnable is handed to showBottomDialog, which decides when it runs. The
                // clearing itself moves to a new thread because the database and disk-cache work
                // can block.
                ActivityUtils.showBottomDialog(getActivity(), clearCacheTv, new Runnable() {
                    @Override
                    public void run() {
                        //执行清除缓存
                        clearCacheTv.onLoading();
                        new Thread() {
                            public void run() {
                                super.run();
                                DbUtils dbUtils = RuntimeData.getInstance().getDbUtils();
                                // Without DbUtils the whole clear is skipped, including the posted
                                // UI callback.
                                if (dbUtils != null) {
                                    try {
                                        // Message tables are emptied with deleteAll, which keeps
                                        // their tables. The user table and the marking-cache
                                        // tables are dropped outright. A DbException at any step
                                        // stops every later step, including the count reset, the
                                        // image-cache clears and the UI callback.
                                        dbUtils.deleteAll(MsgStream.class);
                                        dbUtils.deleteAll(MsgFraOrderTable.class);
                                        dbUtils.deleteAll(DBMsgModel.class);
                                        dbUtils.deleteAll(MsgUnRead.class);
                                        dbUtils.dropTable(XUser.class);
                                        dbUtils.dropTable(MarkedStu.class);        //删除批改试卷缓存数据
                                        dbUtils.dropTable(MarkPace.class);        //删除批改试卷缓存数据
                                        dbUtils.dropTable(SubjectiveGroup.class);//删除批改试卷缓存数据
                                        dbUtils.dropTable(SubjectiveQuest.class);        //删除批改试卷缓存数据
                                        dbUtils.dropTable(ResultCut.class);        //删除批改试卷缓存数据
                                        //清理首页消息数量
                                        HTA.getInstance().getImBinder().setTotalMsgCount(0);
                                        ImageLoader.getInstance().clearMemoryCache();
                                        ImageLoader.getInstance().clearDiskCache();
                                        Installation.deleteInstallationFile(getContext());
                                        LogUtils.i("clear done");
                                        // UI work must return to the main thread, so it is posted
                                        // through the view. The isDetached check keeps a fragment
                                        // that has already been detached from touching its row or
                                        // showing the toast. The broadcast is sent from the row's
                                        // context after the loading state ends.
                                        view.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isDetached()) {
                                                    clearCacheTv.endLoading();
                                                    showToast(getString(R.string.clear_completed));
                                                    XMPPConUtil.sendBC_NEWMSG(clearCacheTv.getContext());
                                                }
                                            }
                                        });
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                        }.start();
                    }
                });
                break;
            case R.id.fa_tv_switch_language:
                // Started from the host activity rather than the fragment, so the result for
                // request code 103 is delivered to the activity's onActivityResult.
                getActivity().startActivityForResult(new Intent(getActivity(), LanguageActivity.class), 103);

            default:
                break;
        }
    }
}
