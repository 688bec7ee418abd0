/*
 * Shows a dialog with a title, a text field and cancel/confirm buttons, and passes the typed text
 * to a SelectLis callback when confirm is pressed. Callers set the title, the callback and the
 * cancel action before show(). onCreateView reads those fields and wires the buttons. The dialog
 * cannot be cancelled by back or outside touch. Confirm with empty input does nothing, and with
 * posCompleteControl set, confirm leaves dismissal to the caller.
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
import android.widget.EditText;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.SelectLis;

public class CustomInputDialog extends DialogFragment {
    TextView cid_tv_title;

    private Button negBtn;
    private Button posBtn;

    private String message = "";
    /**
     * Receives the entered text through callBack; it may be null, in which case confirm only
     * dismisses.
     */
    private SelectLis onGet;
    private EditText cid_et_input;

    private Runnable negAction;

    /**
     * When true and onGet is set, confirm delivers the text but keeps the dialog open for the
     * callback to close.
     */
    private boolean posCompleteControl = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_input_dialog, null, false);
        cid_tv_title = (TextView) view.findViewById(R.id.cid_tv_title);
        cid_et_input = (EditText) view.findViewById(R.id.cid_et_input);

        negBtn = (Button) view.findViewById(R.id.ccd_btn_cancel);
        posBtn = (Button) view.findViewById(R.id.ccd_btn_confirm);

        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only tests for length 0. So "" keeps the dialog open with no
                // callback, while "  " is passed on as it is.
                if(TextUtils.isEmpty(cid_et_input.getText().toString())){
                    return;
                }if (posCompleteControl && onGet != null) {

                    onGet.callBack(cid_et_input.getText().toString());
                } else {
                    if (onGet != null) {

                        onGet.callBack(cid_et_input.getText().toString());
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

        // An empty title falls back to the string resource and is stored back into message.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.sure_qiestion_mask);
        }
        cid_tv_title.setText(message);

        // The feature request must come before the dialog's content is set, and the transparent
        // background lets the layout supply its own frame.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0000));

        return view;
    }

    /**
     * posBtn exists only after onCreateView, so call this once the view is created.
     */
    public void setPosText(String txt) {
        posBtn.setText(txt);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    public boolean isPosCompleteControl() {
        return posCompleteControl;
    }

    public void setPosCompleteControl(boolean posCompleteControl) {
        this.posCompleteControl = posCompleteControl;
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

    /** The text shown as the dialog's title (same as setMessage). */
    public void setTitle(String title) {
        this.message = title;
    }

    /**
     * Only stores the text, like setMessage. It reaches the screen when onCreateView sets the
     * title.
     */
    public void updateMessage(String msg) {
        this.message = msg;
    }

    public void setOnGet(SelectLis onGet) {
        this.onGet = onGet;
    }
}
