/*
 * Fragment where a teacher writes a class report with a title, content, a class picked from a flow
 * layout, an optional topic and attached media. The class buttons' callback fills className and
 * classId, the topic screen's result fills speical_ID, and other activity results go to the media
 * adapter. publish() runs check() and then save(); save() uploads media first when the list holds
 * more than its initial entry, then submit() posts a record of type 3. The host activity must
 * implement LoadingLis, because save() and submit() cast to it to show loading, failure and
 * success.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cloud.common.entity.MediaResource;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.classmanager.IPublish;
import com.obrilix.homeandschoolteacher.LoadingLis;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.common.HTAHelper;
import com.obrilix.homeandschoolteacher.topical.SpecialListActivity;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.act.VideoViewActivity;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.util.FileUploadMd5;
import com.obrilix.teapar.view.FlowRadioGroup;
import com.obrilix.homeandschoolteacher.view.MyLinearLayout;
import com.obrilix.teapar.view.adapter.VideoPicAdapter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.HorizontalListView;
import com.ixlalin.batter.view.ScrollViewInnerGridView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级通报-多元
 *
 */
public class ClassReportedVariedFragment extends BatterFragment implements
		View.OnClickListener, IPublish {

	@ViewInject(R.id.class_layout)
	private FlowRadioGroup class_layout;

	@ViewInject(R.id.title_edit)
	private EditText title_edit;
	@ViewInject(R.id.content_edit)
	private EditText content_edit;
	@ViewInject(R.id.noscroll_gridview)
	private ScrollViewInnerGridView noScrollgridview;
	@ViewInject(R.id.opl_hlv)
	private HorizontalListView opl_hlv;
	VideoPicAdapter imageAdapter;
	/**
	 * Filled by the class flow layout callback; classId stays empty until a class is tapped, and
	 * check() refuses to publish while it is empty.
	 */
	private String className = "";
	private String classId = "";
	private static final int TAKE_PICTURE = 0;
	/**
	 * The same list object is handed to VideoPicAdapter and later read by save(), so it must not
	 * be replaced after the adapter is built.
	 */
	private List<MediaResource> mediaResources = new ArrayList<MediaResource>();
	/**
	 * Set by photo() to the file the camera is asked to write into.
	 */
	private String path = "";
	@ViewInject(R.id.choose_special)
	private MyLinearLayout choose_special;// 专题
	/**
	 * 0 多元 ，1 婴幼儿
	 */
	private String flag;
	/**
	 * 专题id
	 */
	String speical_ID;

	@Override
	protected int getLayoutId() {
		return R.layout.varid_class_report;
	}

	@Override
	protected void initData() {
		super.initData();
		initDataF();
	}

	public void initDataF() {
		// getArguments() returns null when no arguments were set on the fragment, so the "flag"
		// bundle must be supplied before this runs.
		flag = (String) getArguments().getString("flag");

		noScrollgridview.setSelector(new ColorDrawable(0));
		// "0" selects the plain content hint; any other value, including null, selects the growth
		// hint.
		content_edit.setHint("0".equals(flag) ? R.string.input_content
				: R.string.growthup_hint);
		noScrollgridview.setVisibility(View.GONE);
		opl_hlv.setVisibility(View.VISIBLE);
		// The list is recreated before the adapter so the adapter and save() share one instance;
		// its first entry counts toward the size that save() checks.
		mediaResources = new ArrayList<MediaResource>();
		mediaResources.add(new MediaResource("mipmap://2131558558"));
		imageAdapter = new VideoPicAdapter(mediaResources,
				getActivity(), 9, 100,
				VideoViewActivity.getPlayClickLis(getActivity()));
		opl_hlv.setAdapter(imageAdapter);
		/**
		 * 班级
		 */
		class_layout.setVisibility(View.VISIBLE);
		// Old class buttons are removed first, so calling initDataF again does not duplicate them.
		class_layout.removeAllViews();
		noScrollgridview.setSelector(new ColorDrawable(0));
		HTAHelper.addClassToFlowLayout(getActivity(), class_layout,
				new ICallBack<HistoryCoursesShow>() {
					@Override
					public void callBack(HistoryCoursesShow param) {
						// A null selection keeps the previously chosen class.
						if (null != param) {
							className = param.getClassName();
							classId = param.getClassId();
						}
					}
				});

		choose_special.setOnClickListener(this);

	}

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.choose_special:// 选择专题
			Intent intent = new Intent(getActivity(), SpecialListActivity.class);
			intent.putExtra("CLASS_ID", classId);
			intent.putExtra("useType", 2);
			// Started on the activity rather than the fragment, so the result reaches this
			// fragment's onActivityResult only if the activity forwards it; request code 1000 is
			// the one matched there.
			getActivity().startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * Scans the string from its last character; only a null input yields a
	 * non-null result ("").
	 */
	public String getString(String text) {
		String result = null;
		if (text == null) {
			result = "";
		} else {
			for (int i = text.length() - 1; i > 0; i--) {
				text.charAt(i);
			}
		}
		return result;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void photo() {

		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/kukids/upload", String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		// Kept so the captured file can be found after the camera returns under TAKE_PICTURE, a
		// result that goes to the adapter branch of onActivityResult.
		path = file.getPath();

		Uri imageUri = Uri.fromFile(file);

		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	public void publish() {
		if (check()) {
			save();
		}
	}

	/**
	 * Checks run in order: title, then content, then class; only the first failure is toasted. The
	 * local flag shadows the field of the same name.
	 */
	public boolean check() {
		boolean flag = false;

		if (TextUtils.isEmpty(title_edit.getText().toString())) {
			toast(R.string.please_input_title);
		} else if (TextUtils.isEmpty(content_edit.getText().toString())) {
			toast(R.string.please_input_cotent);
		} else if (TextUtils.isEmpty(classId)) {
			toast(R.string.choose_class);

		} else {
			flag = true;
		}
		return flag;
	}

	public void save() {
		((LoadingLis) getActivity()).onLoading(null);

		// A size of one means only the entry added in initDataF, so nothing is uploaded and
		// submit(null) sends the record without files.
		if (mediaResources.size() > 1) {
			LogUtils.i("paths:" + mediaResources);
			FileUploadMd5 fileUploadMd5 = new FileUploadMd5(
					HTA.getInstance(), HTA.getNI(), AccountPresenter.
					getInstance().getMobileUser().getUserId());
			fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {
				@Override
				public void callBack(List<ResourceFile> param) {
					// A null list signals upload failure: loading ends and the record is not
					// submitted.
					if (null == param) {
						if (getActivity() != null) {
							((LoadingLis) getActivity()).endLoading();
						}
						toast(R.string.fail_upload_retry);
					} else {
						LogUtils.i("resourceFiles size:" + param.size());
						submit(param);
					}
				}
			});
			fileUploadMd5.uploadMediaResource(mediaResources);

		} else {
			submit(null);

		}

	}

	/**
	 *多元信息上传
	 */
	private void submit(List<ResourceFile> resourceFiles) {
		MobileStudentRecord studentRecord = new MobileStudentRecord();
		// Type 3 marks a multi-evaluation record, matching setIsgrowUp("0") below.
		studentRecord.setRecordType(3);// 类型 1 是寄语群 2 0-3岁
		// 3 多元评价
		// 4 专题
		studentRecord.setCreateUserId(NetDataParam.getUserId());
		studentRecord.setRecordContent(content_edit.getText().toString());
		studentRecord.setRecordTitle(title_edit.getText().toString());
		studentRecord.setClassName(className);
		studentRecord.setClassId(classId);
		studentRecord.setIsgrowUp(String.valueOf(0));// 0表示多元评价
		studentRecord.setUserType(1);
		// Stays null when no topic was chosen in the topic list.
		studentRecord.setRecordParentId(speical_ID);// 专题ID
		studentRecord.setSchoolId(NetDataParam.getSchoolId());
		NetInterface ni = HTA.getInstance().getNetInterface();
		RequestConfig rc = new RequestConfig<>();
		rc.setTypeToken(new TypeToken<JsonVo<String>>() {
		});
		rc.setErrorAction(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					((LoadingLis) getActivity()).endLoading();
					// getString(int) resolves to the Fragment's resource lookup, not this class's
					// getString(String), because the argument is an int.
					toast(getString(R.string.publish_fail));
				}

			}

		});
		rc.setRequestParem(NetDataParam.submitSpecialContributionCommmon(
				studentRecord, resourceFiles));
		ni.askResult(rc, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				LogUtils.i("response:" + response + "       " + response);
				if (getActivity() != null) {
					((LoadingLis) getActivity()).onSaveSuccess();
				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful topic pick is handled here; every other result, including a cancelled
		// pick and camera or gallery results, goes to the adapter.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			speical_ID = data.getStringExtra("R_ID");
			choose_special.setSecTextViewValue(data
					.getStringExtra("R_TITLE"));
		} else {
			imageAdapter.picVideoOnResult(data, resultCode,
					requestCode);
		}
	}

}
