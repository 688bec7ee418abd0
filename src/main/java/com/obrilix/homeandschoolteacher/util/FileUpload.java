/*
 * Uploads a list of files one after another as multipart POSTs tagged with the current user's id,
 * then reports every returned Files record at once through the lis callback. uploadByPath converts
 * paths to File objects, and uploadByFile resets the shared state (current_index, fileidlist,
 * uploadFiles) before starting the first request. Each successful reply starts the next upload
 * from inside onSuccess, so requests within one run never overlap. Any failure ends the chain with
 * callBack(null).
 */
package com.obrilix.homeandschoolteacher.util;

import android.util.Log;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.bean.Files;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.volley.JsonVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUpload {
    private ICallBack<List<Files>> lis;
    /**
     * Collects the server results in upload order; each run replaces it with a new list.
     */
    private List<Files> fileidlist = new ArrayList<Files>();
    private List<File> uploadFiles;
    /**
     * Index of the file now uploading; once it reaches the total count, the chain ends.
     */
    private int current_index = 0;

    public void setLis(ICallBack<List<Files>> lis) {
        this.lis = lis;
    }

    public void uploadByPath(List<String> filePaths) {
        List<File> files = new ArrayList<>(filePaths.size());
        for (String path : filePaths) {
            files.add(new File(path));
        }
        uploadByFile(files);
    }

    public void uploadByFile(List<File> files) {
        current_index = 0;
        fileidlist = new ArrayList<Files>();
        uploadFiles = files;
        // files must be non-empty, since get(0) throws on an empty list.
        upLoadFile(files.get(current_index), files.size());
    }

    public void upLoadFile(File file, final Integer count) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        params.addBodyParameter("file", file);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, NetUtil.SERVER_URL_PORT + "/mobile/filesModel/uploadFile.json?key=2011&value=2011",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("YOUASK", "responseInfo:" + responseInfo.result);
                        JsonVo jsonstr = JsonTool.json2povo(responseInfo.result, JsonVo.class);
                        // A non-success JsonVo here, or an HTTP failure below, reports null and
                        // stops the chain without passing on results already collected.
                        if (jsonstr.isSuccess()) {
                            Files files = JsonTool.json2povo(jsonstr.getResults().toString(), Files.class);
                            LogUtils.i(" back  files:" + files.getUrl());
                            fileidlist.add(files);
                            current_index++;
                            // With three files, after the third success current_index is 3, equal
                            // to count, so lis receives all three Files; before that, each success
                            // starts uploadFiles.get(current_index).
                            if (current_index == count) {
                                if (lis != null) {
                                    lis.callBack(fileidlist);
                                }
                            } else {
                                upLoadFile(uploadFiles.get(current_index), count);
                            }
                        } else {
                            if (null != lis)
                                lis.callBack(null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("" + msg);
                        if (lis != null) {
                            lis.callBack(null);
                        }

                    }
                });
    }

}
