/*
 * Checks the server for a newer build and, when the server's versionCode is higher than the
 * installed one, offers a dialog. Confirming the dialog downloads the APK into the external cache
 * behind a progress dialog and hands the file to the system installer. The flow runs
 * getServerVersionName, then showUpdataDialog, then downLoadApk, then installApk. The Activity
 * passed to the constructor supplies the package details, strings and dialog context for every
 * step.
 */
package com.obrilix.homeandschoolteacher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.VersionPojo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.exception.VolleyError;

import java.io.File;
import java.util.UUID;

public class VersionUpdate {
    private Activity act;
    /**
     * Set to true when the user cancels the download's progress dialog.
     */
    private boolean isCancelProgressDialog;

    public VersionUpdate(Activity act) {
        this.act = act;
    }

    // 获取版本名称 
    private String getVersionname() throws Exception {
        // 获取packagemanager的实例 
        PackageManager pm = act.getPackageManager();
        // getPackageName()是你当前类的包名
        LogUtils.i("packagename:" + act.getPackageName());
        // Looks up this app's own package; the name is only logged, while the code from
        // getVersionCode decides whether to update.
        PackageInfo packInfo = pm.getPackageInfo(act.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        return packInfo.versionName;
    }

    // 获取版本编号
    private int getVersionCode() throws Exception {
        // 获取packagemanager的实例 
        PackageManager pm = act.getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = pm.getPackageInfo(act.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        return packInfo.versionCode;
    }

    /**
     * When isAuto is true, as in a background check, failures are only logged or ignored and no
     * "already latest" toast is shown. A manual check shows a message for every outcome.
     */
    public void getServerVersionName(NetInterface nif, final boolean isAuto) {
        nif.doRequestWithGson(act, NetDataParam.versionUpdate(), VersionPojo.class, new Response.Listener<VersionPojo>() {
            @Override
            public void onResponse(VersionPojo response) {
                // A null parsed response counts as a failed check, the same as a network error.
                if (response == null) {
                    if (!isAuto)
                        MT.show(act.getString(R.string.get_new_version_fail));
                    else
                        LogUtils.e(act.getString(R.string.get_new_version_fail));
                } else {
                    try {
                        LogUtils.i("versionName:" + getVersionname());
                        LogUtils.i("versionCode:" + getVersionCode());

                        // 比较服务器的版本号
                        if (response.getVersionCode() > getVersionCode()) {
                            showUpdataDialog(act, response.versionName, response.updateContent, response.downUrl);
                        } else {
                            if (!isAuto)
                                Toast.makeText(act, act.getString(R.string.cur_version_is_latest), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isAuto)
                            MT.show(act.getString(R.string.get_new_version_fail));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAuto)
                    Toast.makeText(act, act.getString(R.string.get_new_version_fail), Toast.LENGTH_SHORT).show();

            }
        }, false);

    }

    //提示新版本更新的dialog
    protected void showUpdataDialog(Activity act, String versionName, String newDesc, final String url) {
        AlertDialog.Builder builer = new AlertDialog.Builder(act);
        builer.setTitle(act.getString(R.string.find_new_version) + versionName);
        builer.setMessage(newDesc);
        // Only the confirm button starts the download; cancel just closes the dialog.
        builer.setPositiveButton(act.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk(url);
            }
        });
        builer.setNegativeButton(act.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    //下载apk，并显示下载进度对话框
    protected void downLoadApk(String urlAddress) {
        final ProgressDialog pd = new ProgressDialog(act);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(act.getString(R.string.downloading_new_version));
        // The maximum of 100 matches the percentage computed in onLoading.
        pd.setMax(100);
        pd.show();
        LogUtils.i("act.getExternalCacheDir() " + act.getExternalCacheDir());
        File cacheDir = act.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, so the download
        // is abandoned with a failure toast.
        if (cacheDir == null) {
            pd.dismiss();
            Toast.makeText(act, act.getString(R.string.dowload_new_version_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        // A random UUID gives each download a fresh file name with no extension.
        String apkPath = cacheDir + "/" + UUID.randomUUID().toString();

        HttpUtils hu = new HttpUtils();
        final HttpHandler handler = hu.download(
                urlAddress.trim(),
                apkPath, true, true, new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Converts bytes to a percentage, e.g. 512 of 2048 bytes gives 0.25 times
                        // 100, so 25.
                        pd.setProgress((int) (current * 1.0 / total * 100));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The progress dialog closes before the installer starts so it does not
                        // stay on screen behind it.
                        pd.dismiss();
                        //安装
                        installApk(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        pd.dismiss();
                        LogUtils.i(s);
                        //下载错误
                        Toast.makeText(pd.getContext(), act.getString(R.string.dowload_new_version_fail), Toast.LENGTH_SHORT).show();

                    }
                });
        // Cancelling the progress dialog, for example with the back button, also cancels the
        // running download through its handler.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelProgressDialog = true;
                handler.cancel();
            }
        });
    }

    //访问系统安装apk
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(intent.ACTION_VIEW);
        // ACTION_VIEW with the package-archive MIME type on a file URI passes the downloaded APK
        // to the system's package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        act.startActivity(intent);
    }

}
