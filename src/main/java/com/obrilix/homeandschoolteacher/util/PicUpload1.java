/*
 * Uploads a queue of file paths to the server one at a time and hands the resulting Files records
 * to a listener. Before upload, images are shrunk into JPEGs in the app's external cache. The
 * listener gets the full list once every upload succeeds, or null on the first failure. The entry
 * methods fill the shared list field and call resetCountUpload, which starts at index 0. Each
 * success callback then uploads the next path, so the instance fields list, current_index,
 * fileidlist and except carry the state of one chain.
 */
package com.obrilix.homeandschoolteacher.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.BitmapCut;
import com.cloud.common.util.FileUtil;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.util.checkimg.Bimp;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PicUpload1 {
    /**
     * Files records collected in upload order. It is replaced by a fresh list at each start, so a
     * listener keeps the list it was given.
     */
    private List<Files> fileidlist = new ArrayList<Files>();
    /**
     * Receives the full list when the chain finishes, or null on the first failure. When unset,
     * results are dropped.
     */
    private ICallBack<List<Files>> lis;

    public void setLis(ICallBack<List<Files>> lis) {
        this.lis = lis;
    }

    /**
     * Paths waiting to upload; the success callback reads the next path from here. addPics,
     * addPicsAndVoice and onlyVoice append without clearing, so paths from an earlier round stay
     * and are counted again.
     */
    List<String> list = new ArrayList<String>();
    private int current_index = 0;
    /**
     * Paths sent as they are, without shrinking. Only the voice methods reset it; upload() leaves
     * it as it is.
     */
    private Set<String> except = new HashSet<String>();

    public void addPics() {
        // Each picked path becomes a .jpg under FileUtil.SDPATH with the same base name, e.g.
        // /x/y/IMG_1.png becomes SDPATH/IMG_1.jpg. A path with no '.' after its last '/' makes
        // substring throw.
        for (int i = 0; i < Bimp.drr.size(); i++) {
            String Str = Bimp.drr.get(i).substring(
                    Bimp.drr.get(i).lastIndexOf("/") + 1,
                    Bimp.drr.get(i).lastIndexOf("."));
            list.add(FileUtil.SDPATH + "/" + Str + ".jpg");
        }
        resetCountUpload(list);
    }

    public void addPicsAndVoice(String voicePath) {
        for (int i = 0; i < Bimp.drr.size(); i++) {
            String Str = Bimp.drr.get(i).substring(
                    Bimp.drr.get(i).lastIndexOf("/") + 1,
                    Bimp.drr.get(i).lastIndexOf("."));
            list.add(FileUtil.SDPATH + "/" + Str + ".jpg");
        }
        except.clear();
        // The voice path goes last in the list and is excluded from image shrinking.
        except.add(voicePath);
        list.add(voicePath);
        resetCountUpload(list);
    }

    public void onlyVoice(String voicePath) {
        list.add(voicePath);
        except.clear();
        except.add(voicePath);
        resetCountUpload(list);
    }

    /**
     * Restarts from index 0 and fixes count as the list size. An empty list throws
     * IndexOutOfBoundsException from get(0).
     */
    private void resetCountUpload(List<String> pics) {
        current_index = 0;
        fileidlist = new ArrayList<Files>();
        upLoadFile(pics.get(current_index), pics.size());
    }

    /**
     * Replaces the pending list with a copy of pics. The chain reads from list, so later changes
     * to pics do not affect it.
     */
    public void upload(List<String> pics) {
        list.clear();
        list.addAll(pics);
        resetCountUpload(pics);
    }

    public void upLoadFile(final String path, final Integer count) {

        File file = null;
        // images are shrunk into the cache dir before upload; excluded paths (voice) go as they are
        if (path != null && !except.contains(path) && path.indexOf("/") != -1) {
            String filename = path.substring(path.lastIndexOf("/") + 1);
            LogUtils.i("path:" + path + "         filename-->" + filename);
            file = new File(path);
            Bitmap bm = null;
            bm = BitmapCut.getSmallBitmap(path);

            FileOutputStream fos = null;
            try {
                LogUtils.i("file" + file.getName());
                // The compressed copy is written as small_<name> in the external cache dir at JPEG
                // quality 80, and that copy is what gets uploaded.
                fos = new FileOutputStream(new File(
                        HTA.getInstance().getExternalCacheDir(), "small_" + file.getName()));
                bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                file = new File(HTA.getInstance().getExternalCacheDir(), "small_" + file.getName());
            } catch (Exception ex) {

                ex.printStackTrace();
                // On any failure here, such as a null bitmap, the original file is uploaded
                // instead.
                file = new File(path);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else
            file = new File(path);

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", AccountPresenter.getInstance().getMobileUser()
                .getUserId());
        // The body carries the current user's id and the file, posted to SERVER_URL_PORT as read
        // through NetUtil.
        params.addBodyParameter("file", file);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, NetUtil.SERVER_URL_PORT
                        + "/mobile/filesModel/uploadFile.json?key=2011&value=2011", params,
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
                        // The server's success flag decides whether the chain continues; a false
                        // flag ends it with a null callback.
                        if (jsonstr.isSuccess()) {
                            Files files = JsonTool.json2povo(jsonstr.getResults()
                                    .toString(), Files.class);
                            LogUtils.i(" back  files:" + files.getUrl());
                            fileidlist.add(files);
                            current_index++;
                            // When the counter reaches the starting size, e.g. 3 after the third
                            // success, the collected list is delivered. Otherwise the next path is
                            // uploaded from inside this callback, so uploads run one after
                            // another.
                            if (current_index == count) {

                                if (lis != null)
                                    lis.callBack(fileidlist);
                            } else {
                                upLoadFile(list.get(current_index), count);
                            }
                        } else {
                            if (lis != null)
                                lis.callBack(null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure also ends the chain with null, and files uploaded so
                        // far are not reported.
                        if (lis != null)
                            lis.callBack(null);
                    }
                });

    }

}
