/*
 * Handles DownloadManager broadcasts. When a download completes, it looks up the finished file's
 * local path and sets picStatus to 1 on every stored ResultCut whose file-name column matches that
 * file's name. Notification clicks are only logged.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.obrilix.homeandschoolteacher.common.RuntimeData;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.List;

public class DowloadReceiver extends BroadcastReceiver {
	private DbUtils dbUtils;
	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){//下载完成
			LogUtils.i("downloadManager download complete");
			
			// Query即查询。你可以指定你要查询的条件，比如你想查到所有的下载完成了的，
			// 或者下载出错的，或者正在下载的。这样针对性的查询即方便管理也方便用户。
			DownloadManager.Query query = new DownloadManager.Query();
			// A missing id extra gives 0, and the query is filtered to that single id.
			long downloadId=intent
					.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			query.setFilterById(downloadId);
			Cursor c = downloadManager.query(query);
			if(c.moveToFirst()){
				 String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				 // A null local URI leaves fileName null and skips the database step; otherwise
				 // only the file name, not its directory, is compared with ResultCut.COLUMN_LFN.
				 String fileName = localUri == null ? null : Uri.parse(localUri).getPath();
				 LogUtils.i("fileName:"+fileName);
				 if(fileName!=null){
					 File file=new File(fileName);
					 fileName=file.getName();
					 
					 // The DbUtils handle is fetched lazily from the RuntimeData singleton and
					 // reused by later broadcasts on this receiver instance.
					 if(dbUtils==null) dbUtils=RuntimeData.getInstance().getDbUtils();
					 try {
					 	/**将filename包含的resultcut置为1*/
						List<ResultCut> resultCuts = dbUtils.findAll(Selector.from(ResultCut.class).where(ResultCut.COLUMN_LFN, "=", fileName));
						if(resultCuts!=null&&resultCuts.size()>0){
							for (ResultCut rc : resultCuts) {
								rc.setPicStatus(1);
								rc.setLocalFileName(fileName);
								dbUtils.update(rc);
							}
							// Re-reading the rows only logs the stored status and file name after
							// the update.
							for (ResultCut rc : dbUtils.findAll(Selector.from(ResultCut.class).where(ResultCut.COLUMN_LFN, "=", fileName))) {
								LogUtils.i("resultCut pic status/localFileName:"+rc.getPicStatus()+"/"+rc.getLocalFileName());
							}
						}
						
					} catch (DbException e) {
						// Database failures are logged and swallowed, so the receiver carries on.
						LogUtils.i("查找resultCut 失败："+e.toString());
					}
				 }
			}
			// The cursor is closed whether or not a row was found or the update failed.
			c.close();
		}else if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())){//点击通知栏
			LogUtils.i("downloadManager ACTION_NOTIFICATION_CLICKED");
		}
	}

}
