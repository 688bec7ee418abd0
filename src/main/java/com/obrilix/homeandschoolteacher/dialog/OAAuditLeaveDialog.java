/*
 * Collects a refusal reason for a leave request and sends it as an audit with status "2". On a
 * response it notifies onRefuse with the same leave and closes. setLeave must be called before the
 * send button is pressed, because the click reads the leave's id.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Leave;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.volley.JsonVo;

public class OAAuditLeaveDialog extends DialogFragment implements View.OnClickListener {

	private Button dora_btn;
	/**
	 * Receives the same Leave object that was passed to setLeave.
	 */
	private ICallBack<Leave> onRefuse;
	private EditText dora_et;
	private Leave leave;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_input_refuse_reason, null, false);
		// The title feature is requested in onCreateView, before the dialog's content view is set.
		// The default window background is made transparent.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dora_btn = (Button) view.findViewById(R.id.dora_btn);
		ImageButton btn_close  = (ImageButton)view.findViewById(R.id.dlap_ib_close);
		btn_close.setOnClickListener(this);
		dora_et = (EditText) view.findViewById(R.id.dora_et);
		dora_btn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlap_ib_close:
			dismiss();
			break;
		// The reason is sent exactly as typed, including empty text. The dialog stays open until a
		// response arrives, and the send button stays disabled meanwhile.
		case R.id.dora_btn:
			// Disabling the button first keeps repeated taps from sending the same refusal more
			// than once.
			dora_btn.setEnabled(false);
			NetInterface netInterfact = HTA.getInstance().getNetInterface();
			// "2" 表示拒绝, 附带输入的拒绝理由
			netInterfact.askResult(getActivity(), NetDataParam.auditLeave(leave.getLeaveId(), "2",dora_et.getText().toString()),
					new TypeToken<JsonVo>() {
					}, new EnableOnErrorListener<JsonVo>(dora_btn) {

						@Override
						public void onResponse(JsonVo response) {
							// The callback is optional, and the dialog is dismissed after any
							// response.
							if (onRefuse != null) {
								onRefuse.callBack(leave);
							}
							OAAuditLeaveDialog.this.dismiss();
						}
					});
			break;

		default:
			break;
		}
	}

	public void setOnRefuse(ICallBack<Leave> onRefuse) {
		this.onRefuse = onRefuse;
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	public void setLeave(Leave leave) {
		this.leave = leave;
	}

}
