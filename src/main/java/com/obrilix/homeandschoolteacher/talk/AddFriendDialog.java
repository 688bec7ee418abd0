/*
 * Dialog showing a contact card with name, mark and avatar, a close button and a confirm button.
 * The caller supplies the card with setInfo and the confirm action with setPosAction before the
 * view is created. Confirm runs the action only when the contact is not already a friend, and both
 * buttons close the dialog.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.ixlalin.batter.view.RoundedImageViewAsy;

public class AddFriendDialog extends DialogFragment
        implements View.OnClickListener{

    private TextView ccd_name;
    private TextView ccd_mark;
    private Button ccd_btn_confirm;
    private ImageButton cfid_ib_close;
    private RoundedImageViewAsy ccd_iv;
    private TDCInfo info;

    private Runnable posAction;

    /**
     * Decided once in onCreateView from RuntimeData. It is false when no info was set.
     */
    private boolean isFriend=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_friend_info_dialog, container, false);
        ccd_name = (TextView) view.findViewById(R.id.ccd_name);
        ccd_mark = (TextView) view.findViewById(R.id.ccd_mark);
        cfid_ib_close = (ImageButton) view.findViewById(R.id.cfid_ib_close);
        ccd_btn_confirm = (Button) view.findViewById(R.id.ccd_btn_confirm);
        ccd_iv = (RoundedImageViewAsy) view.findViewById(R.id.ccd_iv);
        cfid_ib_close.setOnClickListener(this);
        // Computed before the click listener is attached, so onClick sees the friend state of the
        // shown contact. For a friend, the button reads as already friend and only closes the
        // dialog.
        isFriend = info != null && RuntimeData.getInstance().isFriend(info.getJid());
        if(isFriend){
            ccd_btn_confirm.setText(getString(R.string.already_friend));
        }
        ccd_btn_confirm.setOnClickListener(this);
        if (info != null) {
            ccd_name.setText(info.getName());
            ccd_mark.setText(info.getMark());
            // The avatar is loaded only for a non-empty head URL, after NetUtil adds its photo
            // prefix.
            if (!TextUtils.isEmpty(info.getHeadUrl())) {
                ILoader.displayS(ccd_iv, NetUtil.addPhotoPrefix(info.getHeadUrl()));
            }
        }
        // requestFeature must run before the dialog content is shown, and onCreateView runs early
        // enough. The transparent background removes the default dialog frame, and
        // setCancelable(false) leaves the two buttons as the only way to close.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                0));//去掉dialog样式，实现全透明



        return view;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cfid_ib_close:
                this.dismiss();
                break;
            case R.id.ccd_btn_confirm:
                if (isFriend) {
                    dismiss();
                } else {
                    if (posAction != null) {
                        posAction.run();
                    }
                    dismiss();
                }
                break;
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setInfo(TDCInfo info) {
        this.info = info;
    }

    public void setPosAction(Runnable posAction) {
        this.posAction = posAction;
    }
}
