/*
 * Builds a row of two text views from an inflated layout, where styled attributes set the left
 * label, the right value, whether the left label shows and whether a right-side icon is drawn.
 * showBottomPop lets the user pick the right value from a list in a popup at the bottom of the
 * screen, dimming the activity window while it is open. A pick writes the text into the row,
 * reports its index through the callback and closes the popup, whose dismiss listener restores the
 * window. A row tagged "edit" in its layout accepts typed text instead, and the empty checks read
 * the same text view either way.
 */
package com.obrilix.homeandschoolteacher.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.text.TextUtils;
import android.text.method.TextKeyListener;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 带右侧箭头的，文字？：文字
 * <p/>
 * 文字不可编辑
 */
public class MyLinearLayout extends LinearLayout {

    /**
     * Value view, the second child of the inflated layout; every getter, setter and check here
     * goes through it.
     */
    private TextView secTextView;

    public MyLinearLayout(Context context) {
        this(context, null);
    }


    public MyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 is the left text, 1 the right text, 2 whether the left text shows, 3 whether an
        // icon is used and 4 the icon resource; both flags default to true and the icon to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ML);
        String lt = typedArray.getString(0);
        String rt = typedArray.getString(1);
        int rightICon = typedArray.getResourceId(4, 0);
        boolean useLeft = typedArray.getBoolean(2, true);
        boolean useRightIcon = typedArray.getBoolean(3, true);
        typedArray.recycle();


        // Inflating with this as root attaches the layout's views as direct children, so
        // getChildAt(0) and getChildAt(1) below must be the two TextViews.
        LayoutInflater.from(context).inflate(R.layout.whell_item, this);
        TextView firstTV = (TextView) getChildAt(0);
        if (useLeft)
            firstTV.setText(lt);
        else {
            // GONE takes the label out of layout, and the value is then left-aligned below.
            firstTV.setVisibility(GONE);
        }
        secTextView = (TextView) getChildAt(1);
        secTextView.setText(rt);
        if (!useLeft) {
            secTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }
        if (!useRightIcon) {
            secTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // With no icon resource given, whatever drawable the layout set stays in place.
            if (rightICon != 0)
                secTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightICon, 0);
        }
    }

    public void setSecTextViewValue(String str) {
        secTextView.setText(str);
    }


    /**
     * 创建一个选择界面，在activity的底部显示
     * @param rootView 布局的根view
     * @param activity 当前的activity
     * @param callBack 回调函数
     * @param array 内容字符串
     */
    public void showBottomPop(final View rootView, final Activity activity, final ICallBack<Integer> callBack, final String[] array) {
        // Passes the row's current value so the list highlights it.
        showBottomPop(rootView,activity,callBack,array,getCurrentText());
    }

    public void showBottomPop(final View rootView, final Activity activity, final ICallBack<Integer> callBack, final String[] array,String currentText) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        ListView lv = (ListView) view.findViewById(R.id.dialog_list);
        List<String> strings = new ArrayList<>();
        Collections.addAll(strings, array);
        // Each row is compared to currentText with equals, so only an exact match gets the
        // highlight colour.
        ArrayAdapter<String> myAA = new ArrayAdapter<String>(getContext(), R.layout.n1_pop_textview, array) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                TextView tvOnly = (TextView) view;
                if(array[position].equals(currentText)) {
                    LogUtils.i("setSeleted:");
                    tvOnly.setTextColor(getResources().getColor(R.color.topical_vote_color));
                }else{
                    // Resetting to black matters because recycled row views may still carry the
                    // highlight colour.
                    tvOnly.setTextColor(Color.BLACK);
                }

                return view;
            }

        };
        lv.setAdapter(myAA);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row text is updated before the callback runs, so the callback can read the
                // new value through getCurrentText.
                onSelectStringValue(array[position]);
                if(callBack != null) {
                    callBack.callBack(position);
                }
                // Dismissing fires the listener below, which restores the window.
                mPopupWindow.dismiss();
            }
        });
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity while the popup is open.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        // Restores full opacity however the popup is closed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);

            }
        });
    }

    public void onSelectStringValue(String value) {
        secTextView.setText(value);
    }

    public String getCurrentText() {
        return secTextView.getText().toString();
    }

    public TextView getSecTextView() {
        return secTextView;
    }

    /**
     * A row whose layout gives it android:tag="edit" takes its value as typed text.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tag comes from the layout; any other tag leaves the value read-only.
        if ("edit".equals(getTag())) {
            secTextView.setKeyListener(TextKeyListener.getInstance());
            secTextView.setFocusableInTouchMode(true);
            secTextView.setCursorVisible(true);
        }
    }

    /**
     * True (after a toast of hintRes) when no value was chosen.
     */
    public boolean isSecTVEmpty(int hintRes) {
        // Whitespace-only text counts as empty.
        if (TextUtils.isEmpty(getCurrentText().trim())) {
            Toast.makeText(getContext(), hintRes, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * True (after a toast of hintRes) when no value was typed into an "edit" row.
     */
    public boolean isSecETEmpty(int hintRes) {
        // Same check as isSecTVEmpty, since typed text lands in the same text view.
        return isSecTVEmpty(hintRes);
    }
}
