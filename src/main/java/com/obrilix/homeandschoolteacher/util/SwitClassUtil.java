/*
 * Turns a toolbar TextView into a dropdown selector shown in a PopupWindow from
 * ActivityUtils.setSpinnerAdapter, with a down arrow while closed and an up arrow while open. Two
 * variants list the signed-in user's classes from AccountPresenter, keeping one entry per class
 * id, and report the chosen HistoryCoursesShow. A third takes caller-given titles and reports the
 * chosen index. On every item click the title text changes, the callback fires, and the popup is
 * read back from the TextView's tag and dismissed, so the tag is expected to hold that popup.
 */
package com.obrilix.homeandschoolteacher.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class SwitClassUtil {
    /**
     * Returns the first class in the deduplicated list, or null when the user has no course
     * history. When needfirstHCSCall is true the first class is also passed straight to
     * onChosseHCS, which must then be non-null.
     */
    public static HistoryCoursesShow initTitleClickLis(final TextView toolbartitle, boolean needfirstHCSCall, final ICallBack<HistoryCoursesShow> onChosseHCS) {
        List<HistoryCoursesShow> historyCoursesShows = AccountPresenter.getInstance().getMobileUser().getHistoryCoursesShowList();
        if (historyCoursesShows != null && historyCoursesShows.size() != 0) {
            // Element 0 is the list of HistoryCoursesShow entries and element 1 is the list of
            // labels shown in the popup, kept in the same order, so one position selects the same
            // class in both.
            List<Object> objects = HistoryCoursesShow.distinctClassId(historyCoursesShows);
            final List<HistoryCoursesShow> mHcs = (List<HistoryCoursesShow>) objects.get(0);
            final List<String> classArray = (List<String>) objects.get(1);
            //赋初始值
            if (mHcs != null && mHcs.size() > 0) {
                HistoryCoursesShow hc = mHcs.get(0);
                if (needfirstHCSCall) {
                    onChosseHCS.callBack(hc);
                }
                // The title starts on the first class, which is also the value this method
                // returns.
                toolbartitle.setText(hc.getClassName());
            }

            toolbartitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down_white, 0);
            toolbartitle.setCompoundDrawablePadding(20);
            // The Runnable switches the arrow to up, and the dismiss listener below restores the
            // down arrow, so the icon follows the popup's state.
            PopupWindow pop = ActivityUtils.setSpinnerAdapter(toolbartitle, classArray, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            toolbartitle.setText(classArray.get(position));
                            if (onChosseHCS != null) {
                                // The click position indexes mHcs directly, which depends on
                                // classArray being built in the same order.
                                onChosseHCS.callBack(mHcs.get(position));
                            }
                            PopupWindow pop = (PopupWindow) toolbartitle.getTag();
                            pop.dismiss();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            toolbartitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up_white, 0);
                        }
                    });
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    toolbartitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down_white, 0);
                }
            });
            return mHcs.get(0);

        } else {
            return null;
        }

    }

    /**
     * Unlike the class variants, this one sets no starting title and reports only the position
     * clicked in titleNames, so the caller maps the index back to its own data.
     */
    public static void initTitleClickLis(final TextView toolbartitle, final ICallBack<Integer> callBackIndex, final List<String> titleNames) {
        toolbartitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down_white, 0);
        toolbartitle.setCompoundDrawablePadding(20);
        PopupWindow pop = ActivityUtils.setSpinnerAdapter(toolbartitle, titleNames,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        if (toolbartitle != null) {
                            toolbartitle.setText(titleNames.get(position));
                            callBackIndex.callBack(position);
                            PopupWindow lPop = (PopupWindow) toolbartitle.getTag();
                            // The popup is dismissed only when it is present and still showing, so
                            // a click that arrives after the popup has closed does nothing more.
                            if (lPop != null && lPop.isShowing()) {
                                lPop.dismiss();
                            }

                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (toolbartitle != null) {
                            toolbartitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up_white, 0);
                        }
                    }
                });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (toolbartitle != null) {
                    toolbartitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down_white, 0);
                }
            }
        });
    }

    /**
     * Builds the class list here instead of calling distinctClassId. It sets no starting title,
     * fires no callback at setup, and returns the first class, or null when there is no history.
     */
    public static HistoryCoursesShow initTitleClickLis(final TextView toolbartitle, final ICallBack<HistoryCoursesShow> callBackClassId) {
        List<HistoryCoursesShow> historyCoursesShows = AccountPresenter.getInstance().getMobileUser().getHistoryCoursesShowList();
        if (historyCoursesShows != null && historyCoursesShows.size() != 0) {
            final List<HistoryCoursesShow> mHcs = new ArrayList<>();
            final List<String> classIds = new ArrayList<>();
            // Keeps the first entry for each class id in list order and skips null entries, e.g.
            // A(id 1), B(id 2), C(id 1) gives A and B.
            for (HistoryCoursesShow hcs : historyCoursesShows) {
                if (hcs != null) {
                    if (!classIds.contains(hcs.getClassId())) {
                        mHcs.add(hcs);
                        classIds.add(hcs.getClassId());
                    }
                }
            }
            // The labels come from the deduplicated list, so position n in the popup always
            // matches mHcs.get(n).
            final List<String> classArray = new ArrayList<>();
            for (HistoryCoursesShow hcs : mHcs) {
                classArray.add(hcs.getClassName());
            }
            toolbartitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down_white, 0);
            toolbartitle.setCompoundDrawablePadding(20);
            PopupWindow pop = ActivityUtils.setSpinnerAdapter(toolbartitle, classArray,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            if (toolbartitle != null) {
                                toolbartitle.setText(classArray.get(position));
                                callBackClassId.callBack(mHcs.get(position));
                                PopupWindow lPop = (PopupWindow) toolbartitle.getTag();
                                if (lPop != null && lPop.isShowing()) {
                                    lPop.dismiss();
                                }

                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            if (toolbartitle != null) {
                                toolbartitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up_white, 0);
                            }
                        }
                    });
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (toolbartitle != null) {
                        toolbartitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down_white, 0);
                    }
                }
            });
            return mHcs.get(0);
        } else {
            return null;
        }
    }
}
