/*
 * Shows a confirmation dialog with an optional icon, a message and cancel/confirm buttons, and
 * runs the caller's Runnables when those buttons are pressed. Callers configure it through the
 * setters before show(). onCreateView then reads message, ccd_ivRes and both actions, so later
 * changes reach the screen only through updateMessage. Back and outside touches do not close it,
 * so the buttons are the only way out.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;

/**
 * 自定义的选择对话框
 */
public class CustomChooseDialog extends DialogFragment {
    TextView tv;
    private ImageView ccd_iv;
    private Button negBtn;
    private Button posBtn;
    private String message = "";
    /**
     * Drawable resource id for the icon. The default of 0 hides the ImageView instead of leaving
     * an empty slot.
     */
    private int ccd_ivRes;

    String[] listitems = new String[] {

    };

    private Runnable posAction;
    private Runnable negAction;

    /**
     * When true and posAction is set, confirm runs the action without dismissing, so the action
     * itself must close the dialog.
     */
    private boolean posCompleteControl = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_choose_dialog, null, false);
        tv = (TextView) view.findViewById(R.id.ccd_message);
        ccd_iv = (ImageView) view.findViewById(R.id.ccd_iv);
        if (ccd_ivRes != 0) {
            ccd_iv.setImageResource(ccd_ivRes);
        } else {
            ccd_iv.setVisibility(View.GONE);
        }

        negBtn = (Button) view.findViewById(R.id.ccd_btn_cancel);
        posBtn = (Button) view.findViewById(R.id.ccd_btn_confirm);

        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With posCompleteControl true but no posAction, control falls to the else branch
                // and dismisses, so the dialog never stays open with nothing to do.
                if (posCompleteControl && posAction != null) {
                    posAction.run();
                } else {
                    if (posAction != null) {
                        posAction.run();
                    }
                    dismiss();
                }
            }
        });
        negBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (negAction != null) {
                    negAction.run();
                }
                dismiss();
            }
        });

        // An unset or empty message (the default "") is replaced by the string resource, and that
        // fallback is stored back into message.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.sure_qiestion_mask);
        }
        tv.setText(message);

        // A window feature must be requested before the dialog's content is set, so this runs
        // while the view is still being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // A colour int with alpha 0 is fully transparent, so only the layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0000));

        return view;
    }

    /**
     * posBtn is assigned only in onCreateView, so this must be called after the view exists.
     */
    public void setPosText(String txt) {
        posBtn.setText(txt);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public Runnable getPosAction() {
        return posAction;
    }

    public void setPosAction(Runnable posAction) {
        this.posAction = posAction;
    }

    public boolean isPosCompleteControl() {
        return posCompleteControl;
    }

    public void setPosCompleteControl(boolean posCompleteControl) {
        this.posCompleteControl = posCompleteControl;
    }

    public void setCcd_ivRes(int ccd_ivRes) {
        this.ccd_ivRes = ccd_ivRes;
    }

    public Runnable getNegAction() {
        return negAction;
    }

    public void setNegAction(Runnable negAction) {
        this.negAction = negAction;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Unlike setMessage, this also changes the visible text, so it needs tv from onCreateView.
     */
    public void updateMessage(String msg) {
        this.message = msg;
        tv.setText(msg);
    }
}
