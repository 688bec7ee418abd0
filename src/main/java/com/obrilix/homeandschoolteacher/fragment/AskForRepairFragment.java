/*
 * Provides a form for filing a repair request. The user picks a repair type from a list loaded
 * from the server, picks an approver in a dialog, types a place and a description, and attaches
 * images. Tapping save validates the form through check(), uploads any images through startUpload,
 * then sends the request in submitRepair. imagePathList is shared with ChooseImageAdapter and ends
 * with one fixed entry, added in onCreateViewEnd and restored after a successful submit, so chosen
 * images are inserted in front of it. Camera photos recorded in caremaTempFile are deleted in
 * onDestroy.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.OrganizationMember;
import com.obrilix.homeandschoolteacher.bean.Repair;
import com.obrilix.homeandschoolteacher.dialog.ListViewDialog;
import com.obrilix.homeandschoolteacher.dialog.RepairAuditFragmentDialog;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.ViewHelper;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.dialog.CustomChooseDialog;
import com.obrilix.teapar.entity.MbTypeModel;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.util.FileUploadMd5;
import com.obrilix.homeandschoolteacher.adapter.ChooseImageAdapter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.utils.ProgressDialogUtil;
import com.ixlalin.batter.view.HorizontalListView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 登记报修参数
 */
public class AskForRepairFragment extends BatterFragment implements View.OnClickListener {

	@ViewInject(R.id.opl_hlv)
	private HorizontalListView soar_hlv;
	@ViewInject(R.id.soal_et_ask_rep_person)
	private TextView soal_et_ask_rep_person;
	@ViewInject(R.id.soal_tv_ask_audit)
	private TextView soal_tv_ask_audit;

	@ViewInject(R.id.soal_save_tv)
	private TextView soal_save_tv;
	@ViewInject(R.id.soal_tv_ask_repair_type)
	private TextView soal_tv_ask_repair_type;
	/**
	 * Stays null until the server returns a non-empty list of repair types; while it is null, the
	 * type picker only shows a loading toast.
	 */
	private List<MbTypeModel> mbTypeModelkList;
	@ViewInject(R.id.soal_tv_ask_rep_address)
	private EditText soal_tv_ask_rep_address;
	@ViewInject(R.id.soal_tv_ask_rep_ps)
	private TextView soal_tv_ask_rep_ps;

	@ViewInject(R.id.soa_sv_linear)
	private LinearLayout soa_sv_linear;

	@Override
	protected int getLayoutId() {
		return R.layout.school_oa_ask_repair;
	}

	/**
	 * Backs the image adapter; the last element is always the fixed entry, so real images occupy
	 * indexes 0 to size-2.
	 */
	private List<String> imagePathList = new ArrayList<String>();
	private ChooseImageAdapter imageAdapter;
	private final int maxCount = 3;
	/**
	 * The type picked in the dialog; it is set together with the type text, and check() reads its
	 * id.
	 */
	private MbTypeModel mbTypeModel;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.soal_tv_ask_repair_type: {
				if (mbTypeModelkList == null) {
					toast(getString(R.string.loading_repair_type_please_wait));
					return;
				}
				// Titles are copied in list order, so a position pos maps both to types[pos] for
				// display and to mbTypeModelkList.get(pos) for the model.
				String types[];
				final ListViewDialog lvD = new ListViewDialog();
				types = new String[mbTypeModelkList.size()];
				int i=0;
				for (MbTypeModel mbTypeModel : mbTypeModelkList) {
					types[i++] = mbTypeModel.getTitle();
				}
				lvD.setListitems(types);
				lvD.setClickLis(new ICallBack<Integer>() {
					@Override
					public void callBack(Integer pos) {
						lvD.dismiss();
						soal_tv_ask_repair_type.setText(types[pos]);
						mbTypeModel = mbTypeModelkList.get(pos);
					}
				});
				lvD.show(getChildFragmentManager(), "");
				break;
			}
			case R.id.soal_tv_ask_audit: {
				RepairAuditFragmentDialog repairAuditFragmentDialog = new RepairAuditFragmentDialog();
				repairAuditFragmentDialog.setSelectLis(new ICallBack<OrganizationMember>() {
					@Override
					public void callBack(OrganizationMember org) {
						// Shows the approver as nickname, a space, then organization name; the
						// member object is kept as the view's tag so check() can read its id and
						// name.
						String tt = "%1$s %2$s";
						if (org != null) {
							soal_tv_ask_audit.setText(String.format(tt, org.getUserNickname(), org.getOrganizationName()));
							soal_tv_ask_audit.setTag(org);
						}
					}
				});
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out, R.anim.push_bottom_in, R.anim.push_bottom_out);
				ft.addToBackStack(null);
				repairAuditFragmentDialog.show(ft, "");
				break;
			}
			case R.id.soal_save_tv: {
				// Disabled first to block double submits; each early exit below re-enables it.
				soal_save_tv.setEnabled(false);
				// Validation runs before the network test, so its field toasts appear even when
				// offline.
				final Repair repair = check();
				if (!ActivityUtils.isNetworkConnected(getActivity())) {
					toast(getString(R.string.no_network));
					soal_save_tv.setEnabled(true);
					return;
				}
				if (repair != null) {
					// More than one entry means at least one real image besides the fixed last
					// one, e.g. two picked images give size 3 and trigger an upload; otherwise the
					// request goes out with no files.
					if (imagePathList.size() > 1) {
						int type = ActivityUtils.getNetworkType(getActivity());
						// On mobile data the user must confirm before uploading; declining
						// re-enables save.
						if (ConnectivityManager.TYPE_WIFI != type) {
							CustomChooseDialog customChooseDialog = new CustomChooseDialog();
							customChooseDialog.setMessage(getString(R.string.not_wifi_prompt));
							customChooseDialog.setNegAction(() -> soal_save_tv.setEnabled(true));
							customChooseDialog.setPosAction(new Runnable() {
								@Override
								public void run() {
									startUpload(repair);
								}
							});
							customChooseDialog.show(getFragmentManager(), AskForRepairFragment.class.getSimpleName());
						} else {
							startUpload(repair);
						}
					} else {
						submitRepair(null, repair);
					}
				} else {
					soal_save_tv.setEnabled(true);
				}

			}
			break;
		}
	}

	private void startUpload(final Repair repair) {
		// The progress dialog is dismissed in the upload callback, where a null file list means
		// the upload failed.
		final ProgressDialogUtil pdu=new ProgressDialogUtil(getActivity(),"",null);
		FileUploadMd5 picUpload1 = new FileUploadMd5(HTA.getInstance(), HTA.getNI(), AccountPresenter.getInstance().getMobileUser().getUserId());
		picUpload1.uploadByPaths(imagePathList);
		picUpload1.setLis(new ICallBack<List<ResourceFile>>() {
			@Override
			public void callBack(List<ResourceFile> resourceFiles) {
				pdu.dimiss();
				if (resourceFiles != null) {
					submitRepair(resourceFiles, repair);
				} else {
					toast(getString(R.string.fail_upload_retry));
					soal_save_tv.setEnabled(true);
				}
			}
		});
	}

	private void submitRepair(List<ResourceFile> resourceFiles, Repair repair) {
		// Disabled again because this is also reached from the upload callback.
		soal_save_tv.setEnabled(false);
		NetInterface ni = HTA.getInstance().getNetInterface();
		RequestConfig<JsonVo> rc = new RequestConfig<>();
		rc.setRequestParem(NetDataParam.saveRepair(repair, resourceFiles));
		rc.setTypeToken(new TypeToken<JsonVo>() {
		});
		rc.setShowProgressBar(true);
		rc.setErrorAction(new Runnable() {
			@Override
			public void run() {
				soal_save_tv.setEnabled(true);
			}
		});
		// Hands the request config to the hosting activity only when it is a BaseActivity.
		if(getActivity()!=null&&getActivity() instanceof BaseActivity){
			BaseActivity a= (BaseActivity) getActivity();
			a.addRCTag(rc);
		}
		ni.askResult(getActivity(),rc, new Response.Listener<JsonVo>() {
			@Override
			public void onResponse(JsonVo response) {
				// After a successful save, the form is reset: the image list is cut back to its
				// single fixed entry and the inputs inside soa_sv_linear are cleared.
				if (!isDetached()) {
					soal_save_tv.setEnabled(true);
					toast(getString(R.string.request_success));
					imagePathList.clear();
					imagePathList.add("mipmap://2131558558");
					imageAdapter.notifyDataSetChanged();
					ViewHelper.clearInput(soa_sv_linear);
				}
			}
		});
	}

	/**
	 * Checks the type, then the approver, then the address, and stops at the first empty one with
	 * a toast and null. The description may be empty. The approver fields are set only when a
	 * member tag exists.
	 */
	public Repair check() {
		Repair repair = null;
		String repairType = soal_tv_ask_repair_type.getText().toString();
		if (TextUtils.isEmpty(repairType)) {
			toast(getString(R.string.choose_repair_type));
			return null;
		}
		String auditP = soal_tv_ask_audit.getText().toString();
		if (TextUtils.isEmpty(auditP)) {
			toast(getString(R.string.p_choose_audit_person));
			return null;
		}
		String rsAddr = soal_tv_ask_rep_address.getText().toString();
		if (TextUtils.isEmpty(rsAddr)) {
			toast(getString(R.string.p_choose_repair_place));
			return null;
		}
		String ps = soal_tv_ask_rep_ps.getText().toString();

		repair = new Repair();
		repair.setRepairTypeName(repairType, getResources());
		repair.setRepairType(mbTypeModel.getTypeId());
		repair.setRepairAddress(rsAddr);
		repair.setRepairDescribe(ps);

		MobilePerson mobileUser = AccountPresenter.getInstance().getMobileUser();
		repair.setCreateUser(mobileUser.getUserNickName());

		OrganizationMember exceptLeader = (OrganizationMember) soal_tv_ask_audit.getTag();
		if (exceptLeader != null) {
			repair.setExaminationUserId(exceptLeader.getUserId());
			repair.setExaminationUserName(exceptLeader.getUserNickname());
		}
		repair.setUserId(mobileUser.getUserId());
		return repair;
	}

	public int getImageViewWidth() {
		// The dimension resource is truncated to whole pixels.
		return (int) getResources().getDimension(R.dimen.q110);
	}

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();
		// The null check on the adapter means listeners and the fixed entry are set up only once,
		// even if the view is rebuilt, so the fixed entry is never added twice.
		if (imageAdapter == null) {
			LogUtils.i("onCreateViewEnd:" + this);
			soal_tv_ask_repair_type.setOnClickListener(this);
			soal_tv_ask_audit.setOnClickListener(this);
			soal_save_tv.setOnClickListener(this);
			imagePathList.add("mipmap://2131558558");
			imageAdapter = new ChooseImageAdapter(imagePathList, getActivity(), maxCount);
			soar_hlv.setAdapter(imageAdapter);
		}
		// The type list is requested whenever it is still null, so an empty or failed reply is
		// retried the next time the view is created.
		if(mbTypeModelkList==null){
			NetInterface netInterface= HTA.getInstance().getNetInterface();
			netInterface.askResultNoProgressDialog(NetDataParam.getPublishStaticTypeModel("repair"), new TypeToken<JsonVo<List<MbTypeModel>>>(){}, new Response.Listener<List<MbTypeModel>>() {
				@Override
				public void onResponse(List<MbTypeModel> mbTypeModels) {
					if (!isDetached()) {
						if(mbTypeModels!=null&&mbTypeModels.size()>0){
							mbTypeModelkList=mbTypeModels;
						}else {
							toast(getString(R.string.server_back_type_repair_error));
						}
					}
				}
			});
		}
	}


	@Override
	protected void initData() {
		super.initData();
	}

	public void showImage(List<String> paths) {
		for(String p:paths){
			LogUtils.i("showImagePath:"+p);
		}
		// Inserts before the fixed last entry, e.g. [X] plus p1, p2 becomes [p1, p2, X].
		imagePathList.addAll(imagePathList.size() - 1, paths);
		imageAdapter.notifyDataSetChanged();
	}
	private String imagePath;

	/**
	 * imagePath must already hold the camera output path; it is inserted before the fixed entry
	 * and also recorded for deletion.
	 */
	public void onCameraGetPic() {
		imagePathList.add(imagePathList.size() - 1, imagePath);
		caremaTempFile.add(imagePath);
		imageAdapter.notifyDataSetChanged();
	}
   private List<String> caremaTempFile=new ArrayList<>();
	@Override
	public void onDestroy() {
		super.onDestroy();
		for(String path:caremaTempFile){
		   File f=new File(path);
			f.delete();
		}
	}


}
