/*
 * Uploads local files to the server, first asking which files it already holds and sending only
 * the rest, then hands one list of ResourceFile records to the listener. Two flows exist. In one,
 * uploadByPath checks the files one request at a time and uploadByFile posts them one at a time.
 * In the other, uploadByPaths checks all files in one request and uploadByFiles posts them in one
 * multipart request. Both keep their progress in shared fields, so one instance runs one upload at
 * a time; the listener gets an empty list when no path is left after filtering, and null when a
 * file cannot be read or an upload fails.
 */
package com.obrilix.homeandschoolteacher.util;

import android.content.Context;
import android.util.Log;

import com.cloud.common.util.FileUtil;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.homeandschoolteacher.common.CommonData;
import com.obrilix.homeandschoolteacher.util.checkimg.Bimp;
import com.cloud.common.entity.MediaResource;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FileUploadMd5 {
	private List<ResourceFile> resourceFiles = new ArrayList<ResourceFile>();
	/**
	 * Receives the final list; set it with setLis before starting a run, since some paths call it
	 * without a null test.
	 */
	private ICallBack<List<ResourceFile>> lis;
	/**
	 * Server records for files the existence check found; they are returned alongside new uploads
	 * rather than uploaded again.
	 */
	private List<ResourceFile> existFiles = new ArrayList<ResourceFile>();
	private List<File> checkFiles;
	private List<File> needUploadFile = new ArrayList<File>();
	private List<File> uploadFiles;
	/**
	 * Position shared by the check and upload phases of the one-at-a-time flow. It counts answered
	 * checks, then is reset to 0 and counts finished uploads. Each callback compares it to the
	 * file count to decide whether to go on or finish.
	 */
	private int current_index = 0;
	private Context context;
	private NetInterface ni;
	private String userId;

	public FileUploadMd5() {
	}

	/**
	 * userId: the uploading user.
	 */
	public FileUploadMd5(Context context, NetInterface ni, String userId) {
		this.context = context;
		this.ni = ni;
		this.userId = userId;
	}

	public void setLis(ICallBack<List<ResourceFile>> lis) {
		this.lis = lis;
	}

	/**
	 * Maps each Bimp.drr path to a .jpg of the same base name under FileUtil.SDPATH, e.g. a path
	 * ending "/IMG_1.png" becomes SDPATH + "/IMG_1.jpg", and uploads those.
	 */
	public void addBimpPics() {
		List<String> pics = new ArrayList<String>();
		for (int i = 0; i < Bimp.drr.size(); i++) {
			String Str = Bimp.drr.get(i).substring(
					Bimp.drr.get(i).lastIndexOf("/") + 1,
					Bimp.drr.get(i).lastIndexOf("."));
			pics.add(FileUtil.SDPATH + "/" + Str + ".jpg");
		}

		uploadByPath(pics);
	}

	public void addVoice(String voicePath) {
		List<String> pics = new ArrayList<String>();
		pics.add(voicePath);

		uploadByPath(pics);
	}

	public void addPic(List<String> imagePathList) {
	}

	public void uploadByPath(List<String> filePaths) {
		final List<File> files = new ArrayList<File>(filePaths.size());
		for (String path : filePaths) {
			if (!(path.indexOf("mipmap://") != -1)) {
				files.add(new File(path));
			}
		}
		current_index = 0;
		checkFiles = files;
		needUploadFile.clear();
		existFiles.clear();

		if (checkFiles.size() > 0) {
			checkExist(checkFiles.get(current_index), files.size());
		} else {
			if (lis != null) {
				lis.callBack(new ArrayList<ResourceFile>());
			}
		}
	}

	/**
	 * Checks one file and, from its response, moves on to the next, so checks are chained and only
	 * one is in flight at a time.
	 */
	private void checkExist(final File file, final Integer count) {
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig<ResourceFile> rc = new RequestConfig<ResourceFile>();
		rc.setTypeToken(new TypeToken<JsonVo<ResourceFile>>() {
		});
		try {
			rc.setRequestParem(NetDataParam.fileExist(file));
			netInterface.askResult(rc, new Response.Listener<ResourceFile>() {
				@Override
				public void onResponse(ResourceFile response) {
					LogUtils.i("response:"+String.valueOf(count)+ "        "+current_index+"       "+response);
					// A null response means the server lacks the file. Take three files of which
					// one exists: after the third answer current_index is 3, existFiles has one
					// record and needUploadFile two files, so uploadByFile runs on the two.
					current_index++;
					if(response == null){
						needUploadFile.add(file);
					}else{
						existFiles.add(response);
					}
					if(current_index==count){
						if(needUploadFile.size()==0){
							lis.callBack(existFiles);
						}else{
							uploadByFile(needUploadFile);
						}
					}else{
						checkExist(checkFiles.get(current_index),count);
					}
					
				}
			});
		} catch (FileNotFoundException e) {
			// A file that cannot be read ends the run with null, and no further files are checked.
			e.printStackTrace();
			if (lis != null) {
				lis.callBack(null);
			}
		}
	}

	/**
	 * Starts the upload phase at index 0 again, since the check phase left current_index at the
	 * file count; files must not be empty. existFiles is kept so its records are added at the end.
	 */
	public void uploadByFile(List<File> files) {
		current_index = 0;
		resourceFiles = new ArrayList<ResourceFile>();
		uploadFiles = files;
		upLoadFile(files.get(current_index), files.size(), true);
	}

	/**
	 * Uploads one file on its own. existFiles is emptied so only this result comes back, and with
	 * a count of 1 the first success finishes, so uploadFiles is never read.
	 */
	public void uploadFile(File file) {
		current_index = 0;
		resourceFiles = new ArrayList<ResourceFile>();
		existFiles = new ArrayList<ResourceFile>();
		upLoadFile(file, 1, true);
	}

	/**
	 * Posts one file, with its MD5 when needMd5 is set, to NetUtil.FILE_UPLOAD, then from its
	 * success callback posts the next file from uploadFiles until count files are done.
	 */
	private void upLoadFile(File file, final Integer count, final boolean needMd5)
			 {
		RequestParams params = new RequestParams();
		if (needMd5) {
			try {
				params.addBodyParameter("fileMd5",
						FileUtil.getMd5ByFile(file));
			} catch (FileNotFoundException e1) {
				LogUtils.e("fileNotFoundException");
				if (lis != null) {
					lis.callBack(null);
				}
				return;
			}
		}
		params.addBodyParameter("file", file);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetUtil.FILE_UPLOAD, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.e("YOUASK", "responseInfo:" + responseInfo.result);
						JsonVo<ResourceFile> vo = NetDataParam.getGson()
								.fromJson(
										responseInfo.result,
										new TypeToken<JsonVo<ResourceFile>>() {
										}.getType());
						if (vo.isSuccess()) {
							resourceFiles.add(vo.getResults());
							current_index++;
							// In the three-file example, the second success makes current_index 2,
							// equal to count, and the listener gets the two uploaded records
							// followed by the one existing record.
							if(current_index==count){
								if(lis!=null){
									resourceFiles.addAll(existFiles);
									lis.callBack(resourceFiles);
								}
							}else{
								upLoadFile(uploadFiles.get(current_index), count,
										needMd5);
							}
						} else {
							if (lis != null) {
								lis.callBack(null);
							}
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

	/**
	 * Uploads the files of the picked media; the "mipmap://" add tile is skipped.
	 */
	public void uploadMediaResource(List<MediaResource> mediaResources) {
		List<String> paths = new ArrayList<String>();
		for (MediaResource mr : mediaResources) {
			paths.add(mr.getPath());
		}
		uploadByPaths(paths);
	}

	/**
	 * Same filtering and empty-list result as uploadByPath, but current_index is not touched,
	 * since this flow sends one request for all files.
	 */
	public void uploadByPaths(List<String> filePaths) {
		final List<File> files = new ArrayList<File>(filePaths.size());
		for (String path : filePaths) {
			if (!(path.indexOf("mipmap://") != -1)) {
				files.add(new File(path));
			}
		}
		checkFiles = files;
		needUploadFile.clear();
		existFiles.clear();

		if (checkFiles.size() > 0) {
			checkExists(checkFiles);
		} else {
			if (lis != null) {
				lis.callBack(new ArrayList<ResourceFile>());
			}
		}
	}

	private void checkExists(final List<File> files) {
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig<List<ResourceFile>> rc = new RequestConfig<List<ResourceFile>>();
		rc.setErrorAction(new Runnable() {
			@Override
			public void run() {
				if (lis != null) {
					lis.callBack(null);
				}
			}
		});
		rc.setTypeToken(new TypeToken<JsonVo<List<ResourceFile>>>() {
		});
		try {
			rc.setRequestParem(NetDataParam.fileExists(files));
			netInterface.askResult(rc,
					new Response.Listener<List<ResourceFile>>() {
						@Override
						public void onResponse(List<ResourceFile> response) {
							// Answers are matched to files by position, so the server must return
							// one entry per file in the same order. For files a, b, c and answers
							// [record, null, record], existFiles gets two records and only b is
							// uploaded.
							if (response != null) {
								for (int i = 0; i < response.size(); i++) {
									ResourceFile resourceFile = response.get(i);
									if (resourceFile == null) {
										needUploadFile.add(files.get(i));
									} else {
										existFiles.add(resourceFile);
									}

								}
								if (needUploadFile.size() == 0) {
									lis.callBack(existFiles);
								} else {
									uploadByFiles(needUploadFile);
								}
							}
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (lis != null) {
				lis.callBack(null);
			}
		}
	}

	public void uploadByFiles(List<File> files) {
		uploadFiles = files;
		upLoadFiles(files, true);
	}

	private void upLoadFiles(List<File> files, boolean needMd5) {
		// MD5 values go as one JSON list in the query string and the files as parts of the body;
		// userId comes from CommonData, not from the constructor field.
		MyRequestParams params = new MyRequestParams(null, "fileList");
		if (needMd5) {
			try {
				params.addBodyParameter("userId",
						CommonData.getInstance().getMobileUser().getUserId());
				params.addQueryStringParameter("fileMd5List",
						JsonTool.createJsonString(FileUtil
								.getMd5ByFiles(files)));
				params.addQueryStringParameter("key", "2010");
				params.addQueryStringParameter("value", "2010");

			} catch (FileNotFoundException e1) {
				LogUtils.e("fileNotFoundException");
				if (lis != null) {
					lis.callBack(null);
				}
				return;
			}
		}
		params.myAddBodyParameter(files);
		LogUtils.i("upload Url:" + files);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetUtil.FILE_UPLOADS, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.e("YOUASK", "responseInfo:" + responseInfo.result);
						JsonVo<List<ResourceFile>> vo = null;
						try {
							vo = NetDataParam
									.getGson()
									.fromJson(
											responseInfo.result,
											new TypeToken<JsonVo<List<ResourceFile>>>() {
											}.getType());
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// A body that is not valid JSON leaves vo null and reports null; on
						// success the new records come first, followed by the existing ones.
						if (vo != null && vo.isSuccess()) {
							List<ResourceFile> list = vo.getResults();
							if (existFiles.size() > 0) {
								list.addAll(existFiles);
							}
							lis.callBack(list);
						} else {
							if (lis != null) {
								lis.callBack(null);
							}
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
