/*
 * Lets the user choose how many offline papers to fetch for a group, sends groupId and that number
 * to the server, stores the returned ResultCut records through MarkDBManager, then downloads their
 * images one at a time with the system DownloadManager. The caller sets groupId, the quota and the
 * current count through the setters before the dialog is shown, because onCreateView reads them.
 * After a save that yields image URLs, downPic swaps the form for a progress view and starts a
 * single-thread scheduler that polls the current download every 500 ms, while startDownload hands
 * the next URL to enqueue. Each poll that sees a finished or failed download moves on to the next
 * URL, and the dialog closes itself once the queue is empty. The confirm button then turns into a
 * back-load button that queues every remaining URL at once and closes the dialog, leaving
 * DownloadManager to finish them.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.MT;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PaperDowloadDialog extends DialogFragment {
    private EditText dpd_et;
    TextView dpd_tv;
    /**
     * Sent with the paper request and passed to savePicture; set through setGroupId before the
     * dialog is shown.
     */
    private String groupId;
    private Button negBtn;
    private View dpd_linear;
    private Button posBtn;
    /**
     * Inclusive upper bound for the typed number, also shown in the header; it stays 0 if the
     * setter is never called, and then only 0 passes the range check.
     */
    private int refSurplusNumForOffline;
    /**
     * Counter template built in onCreateView: a label followed by done / total, e.g. 2 / 5 while
     * the second of five images is under way.
     */
    String format = "";
    private ProgressBar dpd_progress;
    /**
     * Image URLs not yet handed to DownloadManager; enqueue removes them from the head one at a
     * time.
     */
    private LinkedList<String> downUrls = new LinkedList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_paper_download, null, false);
        dpd_tv = (TextView) view.findViewById(R.id.dpd_tv);
        dpd_et = (EditText) view.findViewById(R.id.dpd_et);
        // left and refSurplusNumForOffline must already be set here, because this text is
        // formatted only once, when the view is built.
        dpd_tv.setText(String.format(getString(R.string.mm_now_left), String.valueOf(left), String.valueOf(refSurplusNumForOffline)));
        negBtn = (Button) view.findViewById(R.id.ccd_btn_cancel);
        this.dpd_linear = view.findViewById(R.id.dpd_linear);
        posBtn = (Button) view.findViewById(R.id.ccd_btn_confirm);
        dpd_progress = (ProgressBar) view.findViewById(R.id.dpd_progress);

        format = getString(R.string.pic_num) + " %1$s    /  %2$s";
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String number = dpd_et.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    MT.show(getString(R.string.please_input_number));
                } else {
                    int in = Integer.valueOf(number);
                    // Accepts 0 through the quota inclusive; with a quota of 5, typing 6 shows the
                    // out-of-range message instead of sending a request.
                    if ((in >= 0) && in <= refSurplusNumForOffline) {
                        // Placeholders until downPic fills in real counts.
                        dpd_tv.setText(String.format(format, "...", "..."));
                        NetInterface netInterface = HTA.getInstance().getNetInterface();
                        RequestConfig rc = new RequestConfig<>();
                        rc.setTypeToken(new TypeToken<JsonVo<List<ResultCut>>>() {
                        });
                        // A failed request shows an error and closes the dialog.
                        rc.setErrorAction(new Runnable() {
                            @Override
                            public void run() {
                                MT.show(R.string.download_error);
                                dismiss();
                            }
                        });
                        rc.setRequestParem(NetDataParam.getExamPaperInfoByNumber(groupId, number));
                        netInterface.askResult(rc, new Response.Listener<List<ResultCut>>() {
                            @Override
                            public void onResponse(List<ResultCut> response) {
                                // A null response does nothing, leaving the dialog open on the
                                // placeholder text.
                                if (response != null) {
                                    LogUtils.i("下载离线试卷成功：" + response);
                                    MarkDBManager manager = new MarkDBManager(RuntimeData.getInstance().getDbUtils());
                                    try {
                                        // savePicture stores the records and returns the URLs
                                        // still to fetch, replacing any list given through
                                        // setDownUrls.
                                        downUrls = manager.savePicture(groupId, response);
                                        LogUtils.i("downUrls size:" + downUrls.size());
                                        // Nothing to fetch: the dialog closes without caching or
                                        // broadcasting.
                                        if (downUrls.size() == 0) {
                                            dismiss();
                                        } else {
                                            // The broadcast carries the number of records
                                            // received, not the number of URLs to download.
                                            RuntimeData.getInstance().cachObj("ADD_OFFLINE_PAPER_SIZE", groupId);
                                            Intent intent = new Intent();
                                            intent.setAction("presenter.download.paper.success");
                                            intent.putExtra("DOWN_PAPER_SIZE", response.size());
                                            getActivity().sendBroadcast(intent);
                                            LogUtils.i("send BroadCast success...**");
                                            downPic();
                                        }
                                    } catch (DbException e) {
                                        // A save failure shows the same error as a failed request
                                        // and closes the dialog before any download starts.
                                        LogUtils.i("保存下载的试卷失败：" + e.toString());
                                        MT.show(R.string.download_error);
                                        dismiss();
                                    }
                                }
                            }
                        });
                    } else {
                        MT.show(String.format(getString(R.string.mm_input_b_0_s_n), String.valueOf(refSurplusNumForOffline)));
                    }
                }
            }
        });
        negBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    public void setRefSurplusNumForOffline(int refSurplusNumForOffline) {
        this.refSurplusNumForOffline = refSurplusNumForOffline;
    }

    /**
     * Switches the dialog into download mode; picCount is fixed here as the URL count, so it does
     * not change as enqueue empties the queue.
     */
    private void downPic() {
        picCount = downUrls.size();
        dpd_linear.setVisibility(View.GONE);
        negBtn.setVisibility(View.GONE);
        dpd_progress.setVisibility(View.VISIBLE);
        // The pre-increment makes the first image read 1 / N while it is still downloading; with 3
        // URLs the text reads 1 / 3.
        dpd_tv.setText(String.format(format, "" + (++completeCount), picCount));
        posBtn.setText(getString(R.string.mm_back_load));
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same monitor as the synchronized startDownload, so draining the queue never
                // overlaps a poll-driven enqueue.
                synchronized (PaperDowloadDialog.this) {
                    if (canDismiss) {
                        // Every remaining URL is queued at once so DownloadManager keeps fetching
                        // after the dialog is gone; polling stops, so the counter and progress bar
                        // are no longer updated.
                        while (downUrls.peek() != null)
                            enqueue();
                        future.cancel(true);
                        executorService.shutdown();
                        dismiss();
                    }
                }
            }
        });
        // Assigned before the scheduler starts, since each poll queries it.
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        executorService = Executors.newSingleThreadScheduledExecutor();
        // Polls on a background thread every 500 ms after a 30 ms delay; requestId stays -1 until
        // the first enqueue, so earlier polls skip the query.
        future = executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("fix query start..." + requestId);
                if (requestId != -1) {
                    queryTaskByIdandUpdateView(requestId);
                }
            }
        }, 30, 500, TimeUnit.MILLISECONDS);
        // Runs after future is assigned, because startDownload cancels future once the queue is
        // empty.
        startDownload();
    }

    /**
     * False only while startDownload is enqueuing; the back-load handler acts only when it is
     * true.
     */
    private boolean canDismiss = true;
    private DownloadManager downloadManager;
    /**
     * Numbers download titles in enqueue order, starting at 1.
     */
    private int currentDownIndex = 1;

    /**
     * Leaves the buttons and the code's own dismiss calls as the only ways to close the dialog,
     * and sizes it to 90% of the screen width, e.g. 972 pixels on a screen 1080 pixels wide.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setCancelable(false);
        Window window = this.getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        window.setAttributes(lp);
    }

    /**
     * Runs on the scheduler thread: reads one download's byte counts and status, mirrors them on
     * the progress bar, and when that download has ended moves on to the next URL.
     */
    private void queryTaskByIdandUpdateView(long id) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = downloadManager.query(query);
        // Defaults for when no row matches the id; bytes 0 with status 0 makes the method return
        // early without advancing.
        String bytes_so_far = "0";
        String total_size = "0";
        int column_status = 0;
        if (cursor.moveToNext()) {
            bytes_so_far = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            total_size = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            column_status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            LogUtils.i("column_status:" + column_status + "  equals:  " + (column_status == DownloadManager.STATUS_SUCCESSFUL) + "     **" + DownloadManager.STATUS_SUCCESSFUL);
        }

        cursor.close();
        // The bar's maximum is the total size in bytes, so its progress is the raw byte count.
        dpd_progress.setMax(Integer.valueOf(total_size));
        dpd_progress.setProgress(Integer.valueOf(bytes_so_far));
        LogUtils.i(dpd_progress.getMax() + "     " + dpd_progress.getProgress() + "/" + bytes_so_far + "   " + total_size);
        // DownloadManager reports a total of -1 until the size is known. Unless the download has
        // failed, nothing advances until bytes have arrived and the size is known.
        boolean failed = column_status == DownloadManager.STATUS_FAILED;
        if (!failed && ("0".equals(bytes_so_far) || "-1".equals(total_size)))
            return;
        else if (failed || bytes_so_far.equals(total_size)) {
            LogUtils.i("next start download :");
            // STATUS_SUCCESSFUL or STATUS_FAILED moves on to the next URL.
            if (failed || column_status == DownloadManager.STATUS_SUCCESSFUL) {
                startDownload();

                // The TextView is changed on the UI thread because this method runs on the
                // scheduler thread; with 3 URLs, finishing the first turns 1 / 3 into 2 / 3.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dpd_tv.setText(String.format(format, "" + (++completeCount), picCount) + " ");
                    }
                });
            }
        }
    }

    /**
     * Number of the image currently shown as under way, raised once by downPic and once for each
     * finished download.
     */
    int completeCount;
    ScheduledExecutorService executorService;
    ScheduledFuture<?> future;
    private int picCount;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    /**
     * Queues the head URL, or when none is left stops polling and closes the dialog; downPic calls
     * it first, then each poll that sees a finished download.
     */
    private synchronized void startDownload() {
        LogUtils.i("startDownload:");
        String currentUrl = downUrls.peek();
        LogUtils.i("currentUrl:" + currentUrl);
        if (downUrls.peek() == null) {
            future.cancel(true);
            executorService.shutdown();
            dismiss();
        } else {
            canDismiss = false;
            enqueue();
            canDismiss = true;
        }
    }

    /**
     * Id of the newest DownloadManager request; -1 means none has been queued yet.
     */
    long requestId = -1;

    /**
     * Takes the head URL and submits it as a Wi-Fi-only, non-roaming download into the app's
     * external Downloads folder, named with the URL-safe Base64 of the URL without line breaks, so
     * each URL gets its own file name with no slash; an empty or null URL is dropped without a
     * request, and requestId keeps pointing at the previous download.
     */
    private void enqueue() {
        String currentUrl = downUrls.poll();
        LogUtils.i("enqueue:" + currentUrl);
        if (!TextUtils.isEmpty(currentUrl)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(NetUtil.addPhotoPrefix(currentUrl)));
            request.setDescription("current:" + currentUrl);
            request.setTitle("title:" + currentDownIndex++);
            //设置漫游状态下是否可以下载
            request.setAllowedOverRoaming(false);
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            //设置只允许WiFi网络下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

            //以 URL 的 Base64 编码作为本地文件名
            String fileName = Base64.encodeToString(currentUrl.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
            LogUtils.i("Base64 fileName before/after:" + currentUrl + "/" + fileName);
            // getExternalFilesDir: 这个文件夹的资源在 app删除时，会被一并删除
            request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, fileName);
            //把当前的下载请求添加到下载队列中
            requestId = downloadManager.enqueue(request);
        }
    }

    /**
     * Value shown first in the header text; onCreateView reads it only once.
     */
    public void setCurentLeft(int left) {
        this.left = left;
    }

    private int left;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A successful save in the confirm handler replaces this list.
     */
    public void setDownUrls(LinkedList<String> downUrls) {
        this.downUrls = downUrls;
    }
}
