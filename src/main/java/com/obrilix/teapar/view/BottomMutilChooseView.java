package com.obrilix.teapar.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obrilix.homeandschoolteacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet of check boxes, one per item, and a confirm button that reports the positions
 * of the ticked items. The caller puts the PopupWindow showing it into its tag.
 */
public class BottomMutilChooseView extends LinearLayout {

    public interface OnConfirmClick {
        void onSelected(List<Integer> items);
    }

    private final List<CheckBox> boxes = new ArrayList<>();
    private final Button confirm;

    /**
     * Items in preChosen (by text) start ticked.
     */
    public BottomMutilChooseView(Context context, List<String> items, List<String> preChosen,
            final OnConfirmClick onConfirmClick) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (String item : items) {
            CheckBox cb = new CheckBox(context);
            cb.setText(item);
            cb.setPadding(pad, pad, pad, pad);
            cb.setChecked(preChosen != null && preChosen.contains(item));
            boxes.add(cb);
            list.addView(cb);
        }
        scroll.addView(list);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        confirm = new Button(context);
        confirm.setText(R.string.confirm);
        confirm.setGravity(Gravity.CENTER);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> chosen = new ArrayList<>();
                for (int i = 0; i < boxes.size(); i++) {
                    if (boxes.get(i).isChecked()) {
                        chosen.add(i);
                    }
                }
                onConfirmClick.onSelected(chosen);
            }
        });
        addView(confirm, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * While the choice is being sent: the confirm button shows the loading text and is off.
     */
    public void onLoading() {
        confirm.setEnabled(false);
        confirm.setText(R.string.loading);
    }

    /**
     * After a failed send: the confirm button works again.
     */
    public void resetBtn() {
        confirm.setEnabled(true);
        confirm.setText(R.string.confirm);
    }
}
