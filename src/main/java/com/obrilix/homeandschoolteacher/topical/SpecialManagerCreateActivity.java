/*
 * Builds a form for creating a special with a type, an optional picture, a title and content. The
 * type list is fetched when the view is initialised and offered in a bottom popup. Publish runs
 * check and then save. With a picture, save first asks the server whether the file already exists.
 * It reuses the returned file, or uploads the picture and submits with the upload result. Without
 * a picture it submits directly. A loading state covers the whole sequence, and the activity
 * closes once submission succeeds.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.UseChidViewActivity;
import com.obrilix.teapar.entity.MbTypeModel;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.util.FileUploadMd5;
import com.obrilix.teapar.util.IntentUtils;
import com.obrilix.homeandschoolteacher.view.MyLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class SpecialManagerCreateActivity extends UseChidViewActivity implements View.OnClickListener{

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.create_special);
    }

    @Override
    public int getChildView() {
        return R.layout.topical_feature_create;
    }

    @ViewInject(R.id.iv_image)
    private ImageView iv_image;

    @ViewInject(R.id.text)
    private TextView choosePic;
    @ViewInject(R.id.editText)
    private EditText title;
    @ViewInject(R.id.edit_query)
    private EditText content;

    @ViewInject(R.id.type_linear)
    private MyLinearLayout type_linear;

    /**
     * Resolved once in initView and shown by every picture failure path.
     */
    String str_upload_fail;

    @Override
    protected void initView() {
        super.initView();
        choosePic.setOnClickListener(this);
        type_linear.setOnClickListener(this);
        iv_image.setOnClickListener(this);
        // The type list loads asynchronously; until it arrives mbTypeModels stays null and tapping
        // the type row does nothing.
        getType();
        simpleOptionsMenu(R.string.publish, new Runnable() {
            @Override
            public void run() {
                boolean valid = check();
                if (valid) {
                    save();
                }
            }
        });
        str_upload_fail = getString(R.string.fail_upload_retry);
    }

    private List<MbTypeModel> mbTypeModels;

    private void getType() {
        NetInterface instance = HTA.getInstance().getNetInterface();
        RequestConfig rcz = new RequestConfig<>();
        rcz.setRequestParem(NetDataParam.getSpecialType());
        rcz.setTypeToken(new TypeToken<JsonVo<List<MbTypeModel>>>(){});
        instance.askResult(rcz, new Response.Listener<List<MbTypeModel>>() {
            @Override
            public void onResponse(List<MbTypeModel> response) {
                LogUtils.i("type:"+response);
                mbTypeModels = response;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text:
            case R.id.iv_image:
                IntentUtils.choosePic(this, 1);
                break;
            case R.id.type_linear:
                if(mbTypeModels != null) {
                    // The titles keep the list's order, so the index returned by the popup maps
                    // straight back to mbTypeModels.get(s).
                    String[] strs = new String[mbTypeModels.size()];
                    for (int i = 0; i < mbTypeModels.size(); i++) {
                        strs[i] = mbTypeModels.get(i).getTitle();
                    }
                    type_linear.showBottomPop(getRV(), this, new ICallBack<Integer>() {
                        @Override
                        public void callBack(Integer s) {
                            chooseType = mbTypeModels.get(s);
                        }
                    }, strs);
                }
                break;
        }

    }

    /**
     * Filled from the picker result; only the first path is previewed, checked and uploaded.
     */
    private List<String> paths;
    private MbTypeModel chooseType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //显示
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            paths = data.getStringArrayListExtra("data");
            LogUtils.i(String.valueOf(paths));
            if (paths != null && paths.size() > 0) {
                String url = "file:///" + paths.get(0);
                ILoader.displayS(iv_image, url);
            }
        }
    }

    @Override
    protected boolean check() {
        // The type counts as unchosen while the row still shows the please_choose text. The checks
        // run in order, and the first failure shows its own toast and stops.
        if(getString(R.string.please_choose).equals(type_linear.getCurrentText())){
            showToast(getString(R.string.please_choose_classification));
            return false;
        }

        if(TextUtils.isEmpty(title.getText().toString())){
            showToast(R.string.input_title);
            return false;
        }

        if(TextUtils.isEmpty(content.getText().toString())){
            showToast(R.string.input_content);
            return false;
        }

        return  true;
    }

    @Override
    protected void save() {
        super.save();
        // Loading starts before any request. The failure branches below and the outcomes of submit
        // end it.
        onLoading(null);
        if(paths != null && paths.size()>0){
            NetInterface instance = HTA.getInstance().getNetInterface();
            RequestConfig rczz = new RequestConfig<>();
            rczz.setTypeToken(new TypeToken<JsonVo<ResourceFile>>(){});
            try {
                // NetDataParam.fileExist may throw FileNotFoundException for the chosen path; that
                // is caught below, which shows the retry toast and ends loading.
                rczz.setRequestParem(NetDataParam.fileExist(new File(paths.get(0))));
            instance.askResult(rczz, new Response.Listener<ResourceFile>() {
                    @Override
                    public void onResponse(ResourceFile o) {
                        LogUtils.i("response:" + o);
                        // A null response means the server has no matching file, so the picture is
                        // uploaded; otherwise the returned file is reused without uploading.
                        if (o == null) {
                            uploadFile();
                        } else {
                            submit(o);
                        }
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToast(str_upload_fail);
                endLoading();
            }
        }else{
            submit(null);
        }
    }

    ResourceFile resourceFile;
    private void uploadFile() {
        // The upload is tied to the signed-in user's id from AccountPresenter.
        FileUploadMd5 pu = new FileUploadMd5(HTA.getInstance(), HTA.getNI(), AccountPresenter.getInstance().getMobileUser().getUserId());
        pu.setLis(new ICallBack<List<ResourceFile>>() {
            @Override
            public void callBack(List<ResourceFile> files) {
                if (files != null && files.size() > 0) {
                    submit(files.get(0));
                } else {
                    // The toast is skipped once the activity is finishing, but loading is still
                    // ended.
                    if (!isFinishing())
                        showToast(str_upload_fail);
                    endLoading();
                }
            }
        });
        pu.uploadFile(new File(paths.get(0)));
    }

    @NonNull
    private MobileStudentRecord getMobileStudentRecord() {
        MobileStudentRecord record = new MobileStudentRecord();
        record.setRecordTitle(title.getText().toString());
        record.setRecordContent(content.getText().toString());
        record.setSchoolId(HTA.getInstance().getSchoolId());
        record.setTypeId(chooseType.getTypeId());
        record.setCreateUserId(NetDataParam.getUserId());
        record.setRecordType(2);// 先硬编码 2
        record.setIsgrowUp(String.valueOf(0));//先硬编码 0
        return record;
    }

    /**
     * response is null when no picture was chosen. A failed request ends loading and shows the
     * server's message; success ends loading and closes the activity.
     */
    private void submit(ResourceFile response) {
        NetInterface instance = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig<>();
        rc.setTypeToken(new TypeToken<JsonVo>(){});
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                endLoading();
                toast(rc.getServerMsg());
            }
        });
        rc.setRequestParem(NetDataParam.submitSpecial(getMobileStudentRecord(), response));
        instance.askResult(rc, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                LogUtils.i("response:"+response);
                endLoading();
                finish();
            }
        });
    }
}
