/*
 * Collects a leave request from form fields and sends it to the server. The leave types come from
 * a server request made when the view is created. Until that list arrives, tapping the type field
 * only shows a toast. The start and end times feed calTimeGap, which shows the duration between
 * them. The save button runs check(). If images were chosen, they are uploaded first, with a
 * confirmation step when the network is not Wi-Fi, and then submitLeave sends the request. The
 * save button stays disabled while this runs and is turned back on when the flow fails or
 * finishes.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.cloud.common.widget.DateTimePop;
import com.cloud.common.widget.TimeSelectCompete;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Leave;
import com.obrilix.homeandschoolteacher.bean.OrganizationMember;
import com.obrilix.homeandschoolteacher.dialog.LeaveAuditFragmentDialog;
import com.obrilix.homeandschoolteacher.dialog.ListViewDialog;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.ViewHelper;
import com.obrilix.homeandschoolteacher.dialog.CustomChooseDialog;
import com.obrilix.teapar.entity.MbTypeModel;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 请假
 */
public class AskForLeaveFragment extends BatterFragment implements View.OnClickListener {
    @ViewInject(R.id.soal_tv_ask_type)
    private TextView soal_tv_ask_type;
    @ViewInject(R.id.soal_tv_ask_length)
    private TextView soal_tv_ask_length;
    @ViewInject(R.id.soal_end_time)
    private TextView soal_end_time;
    @ViewInject(R.id.soal_start_time)
    private TextView soal_start_time;
    @ViewInject(R.id.soal_tv_ask_audit)
    private TextView soal_tv_ask_audit;
    /**
     * The reason input, filled either by typing or by picking an entry from the reason-example
     * list.
     */
    @ViewInject(R.id.soal_tv_ask_reason)
    private EditText soal_et_ask_reason;
    @ViewInject(R.id.soal_save_tv)
    private TextView soal_save_tv;
    @ViewInject(R.id.opl_hlv)
    private HorizontalListView soar_hlv;
    @ViewInject(R.id.soal_reason_example)
    private TextView soal_reason_example;
    /**
     * The container whose inputs are cleared by ViewHelper.clearInput after a successful submit.
     */
    @ViewInject(R.id.soal_linear)
    private LinearLayout soal_linear;
    //类型
    private MbTypeModel mbTypeModel;
    //类型模板
    private List<MbTypeModel> mbTypeModelkList;
    /**
     * Besides showing images, this adapter being null marks a first setup in onCreateViewEnd.
     */
    private ChooseImageAdapter imageAdapter;
    /**
     * Starts with one fixed entry, added in onCreateViewEnd. Chosen paths are inserted before it,
     * so a size above 1 means at least one image was picked.
     */
    private List<String> imagePathList = new ArrayList<>();
    private String imagePath;
    private final int maxCount = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.school_oa_ask_leave;
    }

    /**
     * Handles taps on the form's fields and on the save button, choosing the action by view id.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.soal_tv_ask_type:
                // Stays null until the type request in onCreateViewEnd returns a non-empty list.
                if(mbTypeModelkList == null) {
                    toast(getString(R.string.loading_type_please_wait));
                    return;
                }
                final ListViewDialog lvD = new ListViewDialog();
                // Titles are copied in list order, so the position the dialog returns indexes both
                // types and mbTypeModelkList.
                final String[] types = new String[mbTypeModelkList.size()];
                int index=0;
                for(MbTypeModel mbTypeModel:mbTypeModelkList) {
                    types[index++] = mbTypeModel.getTitle();
                }
                lvD.setListitems(types);
                lvD.setClickLis(new ICallBack<Integer>() {
                    @Override
                    public void callBack(Integer pos) {
                        lvD.dismiss();
                        if(getString(R.string.annual_leave).equals(types[pos])) {
                            soal_tv_ask_type.setText(types[pos]);
                        } else {
                            soal_tv_ask_type.setText(types[pos]);
                        }
                        // check() later reads this model's type id.
                        mbTypeModel =mbTypeModelkList.get(pos);
                    }
                });
                lvD.show(getChildFragmentManager(), "");
                break;
            case R.id.soal_end_time:
                //截止时间
                DateTimePop pop = new DateTimePop(getActivity(), DateUtil.getInstance().getNextDay5Clock(), new TimeSelectCompete(soal_end_time, getView()));
                pop.show();
                break;
            case R.id.soal_start_time:
                //开始时间
                DateTimePop startpop = new DateTimePop(getActivity(), DateUtil.getInstance().getNextDay8Clock(), new TimeSelectCompete(soal_start_time, getView()));
                startpop.show();
                break;
            case R.id.soal_tv_ask_audit:
                LeaveAuditFragmentDialog leaveAuditFragmentDialog = new LeaveAuditFragmentDialog();
                // The chosen member is shown as "nickname organization" and kept as the view's
                // tag, so check() can read the user id from it. A null result leaves the previous
                // choice in place.
                leaveAuditFragmentDialog.setSelectLis(new ICallBack<OrganizationMember>() {
                    @Override
                    public void callBack(OrganizationMember leader) {
                        String format = "%1$s %2$s";
                        if(leader != null) {
                            soal_tv_ask_audit.setText(String.format(format, leader.getUserNickname(), leader.getOrganizationName()));
                            soal_tv_ask_audit.setTag(leader);
                        }
                    }
                });
                // Adding the transaction to the back stack lets the back key pop the auditor
                // dialog. The four animations cover enter, exit and both pop directions.
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out, R.anim.push_bottom_in, R.anim.push_bottom_out);
                fragmentTransaction.addToBackStack(null);
                leaveAuditFragmentDialog.show(fragmentTransaction, "");
                break;
            case R.id.soal_reason_example:
                final ListViewDialog lvDReason = new ListViewDialog();
                // Picking an example replaces the whole reason text rather than appending to it.
                final String[] typesEx = getResources().getStringArray(R.array.leave_reason_example);
                lvDReason.setListitems(typesEx);
                lvDReason.setClickLis(new ICallBack<Integer>() {
                    @Override
                    public void callBack(Integer integer) {
                        lvDReason.dismiss();
                        soal_et_ask_reason.setText(typesEx[integer]);
                    }
                });
                lvDReason.show(getChildFragmentManager(), "");
                break;
            case R.id.soal_save_tv:
                // Disabled first to block repeated taps. It is re-enabled on a failed check, on
                // the negative dialog choice, on upload failure, on request error, and after a
                // reply.
                soal_save_tv.setEnabled(false);
                final Leave leave = check();
                if(leave != null) {
                    // A size above 1 means at least one real image besides the fixed trailing
                    // entry. With nothing picked, the upload step is skipped.
                    if(imagePathList.size() > 1) {
                        //上传图片在提交后台
                        int type = ActivityUtils.getNetworkType(getActivity());
                        // On any network type other than Wi-Fi, the user must confirm before
                        // uploading. Declining only re-enables the save button.
                        if(ConnectivityManager.TYPE_WIFI != type) {
                            CustomChooseDialog customChooseDialog = new CustomChooseDialog();
                            customChooseDialog.setMessage(getString(R.string.not_wifi_prompt));
                            customChooseDialog.setNegAction(() -> soal_save_tv.setEnabled(true));
                            customChooseDialog.setPosAction(new Runnable() {
                                @Override
                                public void run() {
                                    startUpload(leave);
                                }
                            });
                            customChooseDialog.show(getFragmentManager(), AskForRepairFragment.class.getSimpleName());
                        } else {
                            startUpload(leave);
                        }
                    } else {
                        // With no images, the request is sent with a null file list.
                        submitLeave(null, leave);
                    }
                } else {
                    soal_save_tv.setEnabled(true);
                }
                break;
        }
    }

    /**
     * 开始上传
     */
    private void startUpload(Leave leave) {
        // Shows a progress dialog and uploads every path in imagePathList for the current user.
        // The callback's list of uploaded files is passed on to submitLeave; a null list counts as
        // failure, showing a retry toast and re-enabling save.
        final ProgressDialogUtil pdu = new ProgressDialogUtil(getActivity(), "", null);
        FileUploadMd5 picUpload = new FileUploadMd5(HTA.getInstance(), HTA.getNI(), AccountPresenter.getInstance().getMobileUser().getUserId());
        picUpload.uploadByPaths(imagePathList);
        picUpload.setLis(new ICallBack<List<ResourceFile>>() {
            @Override
            public void callBack(List<ResourceFile> e) {
                pdu.dimiss();
                if(e != null) {
                    submitLeave(e, leave);
                } else {
                    toast(getString(R.string.fail_upload_retry));
                    soal_save_tv.setEnabled(true);
                }
            }
        });
    }

    /**
     * 提交请假给服务器
     */
    private void submitLeave(List<ResourceFile> e, Leave leave) {
        // Builds the request parameters from the leave and the uploaded files, if any. A request
        // error re-enables the save button.
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setRequestParem(NetDataParam.saveLeave(leave, e));
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        requestConfig.setTypeToken(new TypeToken<JsonVo>(){});
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                soal_save_tv.setEnabled(true);
            }
        });
        netInterface.askResult(requestConfig, new Response.Listener() {
            @Override
            public void onResponse(Object object) {
                // Skips the UI updates if the fragment has been detached or removed before the reply
                // arrives.
                if(isAdded()) {
                    soal_save_tv.setEnabled(true);
                    toast(getString(R.string.request_success));
                    imagePathList.clear();
                    imagePathList.add("mipmap://2131558558");
                    imageAdapter.notifyDataSetChanged();
                    //清空
                    ViewHelper.clearInput(soal_linear);
                }
            }
        });
    }

    /**
     * 提交的数据进行校验
     */
    public Leave check() {
        // Checks the fields in a fixed order: type, start, end, reason, auditor. The first empty
        // one shows its prompt and makes the method return null. For example, with type and start
        // filled but end empty, only the end-time prompt appears and null is returned. When all
        // are present, it builds a Leave from the displayed text and the stored selections.
        Leave leave = null;
        String type = soal_tv_ask_type.getText().toString();
        if(TextUtils.isEmpty(type)) {
            toast(getString(R.string.p_choose_leave_type));
        } else {
            String startTime = soal_start_time.getText().toString();
            if(TextUtils.isEmpty(startTime)) {
                toast(getString(R.string.p_choose_start_time));
            } else {
                String endTime = soal_end_time.getText().toString();
                if(TextUtils.isEmpty(endTime)) {
                    toast(getString(R.string.p_choose_end_time));
                } else {
                    String reason = soal_et_ask_reason.getText().toString();
                    if(TextUtils.isEmpty(reason)) {
                        toast(getString(R.string.p_input_reason));
                    } else {
                        String auditPerson = soal_tv_ask_audit.getText().toString();
                        if(TextUtils.isEmpty(auditPerson)) {
                            toast(getString(R.string.p_choose_audit_person));
                        } else {
                            leave = new Leave();
                            leave.setEndTime(endTime);
                            leave.setLeaveTypeName(type, getResources());
                            // Takes the type id from the model chosen in the type dialog, while
                            // the name comes from the displayed text.
                            leave.setLeaveType(mbTypeModel.getTypeId());
                            leave.setStartTime(startTime);
                            // The tag is set in the auditor callback. If it is absent, the
                            // examination user fields stay unset even though the auditor text is
                            // present.
                            OrganizationMember member = (OrganizationMember) soal_tv_ask_audit.getTag();
                            if(member != null) {
                                leave.setExaminationUserId(member.getUserId());
                                leave.setExaminationUserName(member.getUserNickname());
                            }
                            leave.setLeaveDescribe(reason);
                            leave.setUserId(NetDataParam.getUserId());
                            leave.setCreateUser(NetDataParam.getLoginUserName());
                        }
                    }
                }
            }
        }
        return leave;
    }

    /**
     * Runs after the view is built. Listeners, the fixed image entry, the adapter and the time
     * watchers are set up only while imageAdapter is null, so a repeat call does not add the fixed
     * entry twice. The leave-type list is requested while no type has been chosen.
     */
    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        if(imageAdapter == null) {
            soal_tv_ask_type.setOnClickListener(this);
            soal_end_time.setOnClickListener(this);
            soal_start_time.setOnClickListener(this);
            soal_start_time.setOnClickListener(this);
            soal_save_tv.setOnClickListener(this);
            soal_tv_ask_audit.setOnClickListener(this);
            soal_reason_example.setOnClickListener(this);
            imagePathList.add("mipmap://2131558558");
            imageAdapter = new ChooseImageAdapter(imagePathList, getActivity(), 3);
            soar_hlv.setAdapter(imageAdapter);
            soal_end_time.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A change to either time field recalculates the duration.
                    calTimeGap();
                }
            });
            soal_start_time.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    calTimeGap();
                }
            });
        }
        if(mbTypeModel==null) {
            NetInterface netInterface =  HTA.getInstance().getNetInterface();
            // Requests the "leave" type templates without a progress dialog. A null or empty reply
            // leaves mbTypeModelkList null, so tapping the type field keeps showing the loading
            // toast.
            netInterface.askResultNoProgressDialog(NetDataParam.getPublishStaticTypeModel("leave"), new TypeToken<JsonVo<List<MbTypeModel>>>() {} , 
            new Response.Listener<List<MbTypeModel>>(){

                @Override
                public void onResponse(List<MbTypeModel> mb) {
                    if(isAdded()) {
                        if(mb != null && mb.size() > 0) {
                            mbTypeModelkList = mb;
                        }  else {
                            toast(getString(R.string.server_back_type_error));
                        }
                    }
                }
            });
        }
    }

    /**
     * 计算时间跨度
     */
    private void calTimeGap() {
        // Does nothing unless both times are filled. It parses both with DateUtil's format and
        // asks getTimeGap for the text between the two timestamps. A result starting with "-"
        // means the end is before the start, so the end field is cleared. That clears the text
        // again through the watcher, and this method then returns early because the end is empty.
        // A parse failure is only printed.
        String startTime = soal_start_time.getText().toString();
        String endTime = soal_end_time.getText().toString();
        if(!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            SimpleDateFormat simpleDateFormat = DateUtil.getInstance().getSdfHM();
            try {
                String gapStr = DateUtil.getInstance().getTimeGap(simpleDateFormat.parse(startTime).getTime(), simpleDateFormat.parse(endTime).getTime(), getResources());
                if(gapStr!=null&&gapStr.startsWith("-")){
                    toast(getString(R.string.start_time_not_big_end_time));
                    soal_end_time.setText("");
                } else {
                    soal_tv_ask_length.setText(gapStr);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds nothing beyond the base class's initData.
     */
    @Override
    protected void initData() {
        super.initData();
    }

    //显示图片
    public void showImage(List<String> paths) {
        // Logs each new path, then inserts the batch just before the last entry so the fixed entry
        // stays at the end. For example, [fixed] plus [a, b] becomes [a, b, fixed], size 3, which
        // routes saving through the upload step.
        for(String path:paths) {
            LogUtils.i("showImagePath:"+path);
        }
        imagePathList.addAll(imagePathList.size()-1, paths);
        imageAdapter.notifyDataSetChanged();
    }

}
