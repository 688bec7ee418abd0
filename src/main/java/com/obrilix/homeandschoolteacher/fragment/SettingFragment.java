/*
 * Builds the settings screen and sends each entry's click to its own action. Those actions open
 * the password screen, check for an app update, log out after a confirmation dialog, or switch the
 * language through a list dialog. The language entry is hidden but still wired, so that path is
 * reached only if it is shown again. Switching the language changes the resources' locale, stores
 * the choice as the "isCN" preference, and restarts MainActivity so the screens pick up the new
 * strings.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.LoginActivity;
import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.activity.UpdatePasswordActivity;
import com.obrilix.homeandschoolteacher.dialog.CustomChooseDialog;
import com.obrilix.homeandschoolteacher.dialog.ListViewDialog;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;
import com.obrilix.homeandschoolteacher.util.UpdateVersionRequest;

import java.util.Locale;

public class SettingFragment extends ObrilixFragment implements View.OnClickListener {
    private View view;
    private TextView fa_tv_about;
    private TextView fa_tv_logout;
    private TextView fa_tv_updatepassword;
    private TextView fa_tv_switch_language;
    private TextView fa_tv_update;


    @Override
    protected View initView(LayoutInflater inflater) {
        // initView returns this view; the click handler depends on the ids found here being
        // non-null in fragment_about.
        view = inflater.inflate(R.layout.fragment_about, null);

        fa_tv_about = (TextView) view.findViewById(R.id.fa_tv_about);
        fa_tv_logout = (TextView) view.findViewById(R.id.fa_tv_logout);
        fa_tv_switch_language = (TextView) view.findViewById(R.id.fa_tv_switch_language);
        fa_tv_update = (TextView) view.findViewById(R.id.fa_tv_update);
        fa_tv_updatepassword = (TextView) view.findViewById(R.id.fa_tv_updatepassword);
        fa_tv_update.setOnClickListener(this);
        fa_tv_about.setOnClickListener(this);
        fa_tv_logout.setOnClickListener(this);
        //隐藏语言切换入口，保留当前语言
        fa_tv_switch_language.setVisibility(View.GONE);
        fa_tv_switch_language.setOnClickListener(this);
        fa_tv_updatepassword.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so each TextView that gets this listener needs its own case. The
        // hidden language entry still has one.
        switch (v.getId()) {
            case R.id.fa_tv_updatepassword:
                Intent intent = new Intent(getActivity(), UpdatePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.fa_tv_update:
                UpdateVersionRequest um = new UpdateVersionRequest();
                um.checkVersion(getActivity(), false);
                break;
            case R.id.fa_tv_switch_language:
                ListViewDialog listViewDialog = new ListViewDialog();
                listViewDialog.setListitems(getResources().getStringArray(R.array.all_support_language));
                // Item 0 of all_support_language selects Chinese, and any other index selects
                // English.
                listViewDialog.setClickLis(new ICallBack<Integer>() {
                    @Override
                    public void callBack(Integer integer) {
                        switchLanguage(integer == 0);
                    }
                });
                listViewDialog.show(getFragmentManager(), SettingFragment.class.getSimpleName());
                break;
            case R.id.fa_tv_logout:
                // posCompleteControl keeps its default false, so the dialog dismisses itself after
                // the logout action runs.
                CustomChooseDialog customChooseDialog = new CustomChooseDialog();
                customChooseDialog.setMessage(getString(R.string.sure_logout));
                customChooseDialog.setCcd_ivRes(R.mipmap.logout);
                customChooseDialog.setPosAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(getActivity(), LoginActivity.class);
                        // The LOGOUT extra tells LoginActivity that it was opened by logging out
                        // rather than by a normal start.
                        mainIntent.putExtra("LOGOUT", true);
                        startActivity(mainIntent);
                        // The current activity is finished so that Back from the login screen
                        // cannot return to the settings.
                        getActivity().finish();
                    }
                });
                customChooseDialog.show(getFragmentManager(), "logout");
                break;

        }
    }

    private void switchLanguage(boolean isCN) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (isCN) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            config.locale = Locale.ENGLISH;
        }
        // This changes the locale of this Resources object only. The restart below is what lets
        // newly created screens load strings in that language.
        resources.updateConfiguration(config, dm);
        // The preference helper is set up with a context before the flag is written. "isCN" stores
        // the chosen language.
        PreferenceUtil.init(getContext());
        PreferenceUtil.commitBoolean("isCN", isCN);
        // finish() does not detach the fragment at once, so getActivity() below still returns the
        // activity used to start MainActivity.
        getActivity().finish();

        startActivity(new Intent(getActivity(), MainActivity.class));
    }
}
