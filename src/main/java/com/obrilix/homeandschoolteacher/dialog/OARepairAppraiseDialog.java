/*
 * Shows a repair's appraisal as a star rating and a text note, either as an editable form or, when
 * the repair already has one, read-only. Callers must call setRepair and setSelectLis before the
 * dialog is shown, because onCreateView and the network response both read these fields. A tap on
 * the button sends the whole-number rating and the text through NetInterface. On success the
 * values are written into the same Repair object, that object goes to the listener, and the dialog
 * closes.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Repair;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.volley.JsonVo;

public class OARepairAppraiseDialog extends DialogFragment implements View.OnClickListener {


    private Button dora_btn;

    private RatingBar dora_ratingBar;

    private EditText dora_et;

    private ICallBack<Repair> selectLis;

    Repair repair;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_oa_repair_appraise, null, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dora_ratingBar = (RatingBar) view.findViewById(R.id.dora_ratingBar);
        dora_btn = (Button) view.findViewById(R.id.dora_btn);
        dora_et = (EditText) view.findViewById(R.id.dora_et);
        dora_btn.setOnClickListener(this);

        // A null repair or one without an appraisal leaves the form editable. A repair that has
        // one gets its stored stars and text, locked, and the submit button hidden.
        if (repair != null && repair.hasAppraise()) {

            dora_ratingBar.setRating(repair.getRepairEvaluateStart());
            dora_ratingBar.setIsIndicator(true);
            dora_btn.setVisibility(View.GONE);
            dora_et.setText(repair.getRepairEvaluateContent());
            dora_et.setEnabled(false);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dora_btn:

                // The cast drops any fraction, so a rating of 3.5 is sent and stored as 3.
                final int numStar = (int) dora_ratingBar.getRating();
                final String advice = dora_et.getText().toString();

                LogUtils.i("numStar/advice" + numStar + "/" + advice);

                // Disabled until the answer arrives, so a second tap sends no second appraisal.
                dora_btn.setEnabled(false);
                NetInterface netInterface = HTA.getInstance().getNetInterface();
                netInterface.askResult(getActivity(), NetDataParam.appraiseApair(repair, advice, String.valueOf(numStar)), new TypeToken<JsonVo>() {
                }, new EnableOnErrorListener(dora_btn) {
                    @Override
                    public void onResponse(Object response) {

                        // The repair is changed in place, so the listener receives the same object
                        // it passed in, now holding the new rating and text.
                        repair.setRepairEvaluateContent(advice);
                        repair.setRepairEvaluateStart(numStar);

                        selectLis.callBack(repair);
                        dismiss();
                    }
                });

                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setRepair(Repair repair) {
        this.repair = repair;
    }

    public void setSelectLis(ICallBack<Repair> selectLis) {
        this.selectLis = selectLis;
    }


}
