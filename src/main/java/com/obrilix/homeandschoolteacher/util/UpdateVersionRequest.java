/*
 * checkVersion stores the activity and sends a GET request for NetUtil.VERSIONURL through the
 * NetInterface, expecting a JsonVo of MobileVersion. It compares the returned versionCode with the
 * installed one. If the server's version is higher, showUpdateDialog offers it; otherwise only a
 * manual check (isAuto false) shows a toast. The dialog is kept in a field so that reshow and
 * dimissDia can act on it later.
 */
package com.obrilix.homeandschoolteacher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.HttpRequetParam;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Request;
import com.ixlalin.batter.volley.Response;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileVersion;

/**
 * Asks the server for the newest version and offers the update when it is newer than this app.
 * isAuto checks stay silent unless there is an update.
 */
public class UpdateVersionRequest {
    private final NetInterface ni;
    private Activity act;
    private MobileVersion mobileVersion;
    private AlertDialog dialog;

    public UpdateVersionRequest() {
        // Uses the app's NetInterface and no activity. `act` is first set by checkVersion, so
        // showUpdateDialog before that would fail on a null activity.
        this(HTA.getNI(), null);
    }

    public UpdateVersionRequest(NetInterface ni, Activity act) {
        this.ni = ni;
        this.act = act;
    }

    public void checkVersion(final Activity act, final boolean isAuto) {
        // Replaces any activity given to the constructor; the version lookup and the dialog use
        // this one.
        this.act = act;
        RequestConfig<MobileVersion> rc = new RequestConfig<>();
        rc.setRequestParem(new HttpRequetParam(Request.Method.GET, NetUtil.VERSIONURL));
        rc.setTypeToken(new TypeToken<JsonVo<MobileVersion>>() {
        });
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                // Network errors stay silent for automatic checks.
                if (!isAuto)
                    Toast.makeText(act, act.getString(R.string.get_new_version_fail), Toast.LENGTH_SHORT).show();
            }
        });
        ni.askResult(rc, new Response.Listener<MobileVersion>() {
            @Override
            public void onResponse(MobileVersion response) {
                // A response that arrives after the screen began closing is ignored, so no dialog
                // opens on a dying window.
                if (act.isFinishing()) {
                    return;
                }
                // For example, server 12 against installed 11 opens the dialog. Server 11 against
                // 11 gives the "latest" toast on a manual check.
                if (response != null && response.getVersionCode() > getAppVersionCode()) {
                    showUpdateDialog(response);
                } else if (!isAuto) {
                    // A null response counts as a failed lookup, not as being up to date.
                    Toast.makeText(act, act.getString(response == null ? R.string.get_new_version_fail
                            : R.string.cur_version_is_latest), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private int getAppVersionCode() {
        try {
            return act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // If the installed version cannot be read, it counts as 0, so any server version above
            // 0 is offered.
            return 0;
        }
    }

    /**
     * Offers the given version; confirming downloads and installs it.
     */
    public void showUpdateDialog(final MobileVersion mv) {
        mobileVersion = mv;
        // Each call replaces the stored dialog reference without dismissing an earlier dialog.
        dialog = new AlertDialog.Builder(act)
                .setTitle(act.getString(R.string.find_new_version) + mv.getVersionName())
                .setMessage(mv.getUpdateContent())
                .setPositiveButton(act.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The download URL from the server is prefixed by NetUtil.addPrefix before
                        // VersionUpdate downloads the APK.
                        new VersionUpdate(act).downLoadApk(NetUtil.addPrefix(mv.getDownUrl()));
                    }
                })
                .setNegativeButton(act.getString(R.string.cancel), null)
                .show();
    }

    /**
     * True while an offered update waits for an answer, so the next screen can offer it again.
     */
    public boolean reshow() {
        return dialog != null && dialog.isShowing();
    }

    public MobileVersion getMobileVersion() {
        return mobileVersion;
    }

    public void dimissDia() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
