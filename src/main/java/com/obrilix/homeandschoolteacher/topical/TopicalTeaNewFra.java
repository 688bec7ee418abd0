/*
 * Teacher version of the topic editor, built on TopicalNewFragment. It adds a class picker to the
 * form, requires a class before check passes, and supplies the teacher's school id, the HTA
 * network interface and user type 2. A picked class comes back through a callback that stores
 * className and classId, and getClassName and getClassID return them to the base form. The special
 * and label pickers are started on the host activity with request codes 1000 and 101.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.common.HTAHelper;
import com.obrilix.teapar.act.ChooseLabelActivity;
import com.obrilix.homeandschoolteacher.topical.TopicalNewFragment;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.view.FlowRadioGroup;
import com.ixlalin.batter.net.NetInterface;

import java.util.List;

public class TopicalTeaNewFra extends TopicalNewFragment {
    private FlowRadioGroup class_layout;
    /**
     * Both stay null until a class is picked; check fails while classId is empty.
     */
    String className, classId;

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        class_layout = (FlowRadioGroup) cacheView.findViewById(R.id.class_layout);
        class_layout.setVisibility(View.VISIBLE);
        HTAHelper.addClassToFlowLayout(getActivity(), class_layout, new ICallBack<HistoryCoursesShow>() {
            @Override
            public void callBack(HistoryCoursesShow historyCoursesShow) {
                if (null != historyCoursesShow) {
                    className = historyCoursesShow.getClassName();
                    classId = historyCoursesShow.getClassId();
                }
            }
        });
        // With no classes nothing can be picked, so the user is warned as soon as the view is
        // built.
        List<HistoryCoursesShow> classlists = AccountPresenter.getInstance().getMobileUser().getHistoryCoursesShowList();
        if (classlists == null || classlists.size() == 0) {
            toast(R.string.no_class_no_topical);
        }
    }
    @Override
    public boolean check() {
        boolean parentValid = super.check();
        // The class requirement is tested only when the base fields pass; an empty classId shows
        // choose_class and returns false.
        if (parentValid) {
            if (TextUtils.isEmpty(classId))
                toast(R.string.choose_class);
            else
                return true;
        }
        return false;
    }

    @Override
    protected NetInterface getNI() {
        return HTA.getNI();
    }

    @Override
    protected String getClassName() {
        return className;
    }

    @Override
    protected String getClassID() {
        return classId;
    }

    @Override
    protected int getUserType() {
        return 2;
    }

    @Override
    public String getSchoollId() {
        return AccountPresenter.getInstance().getMobileUser().getSchoolId();
    }

    @Override
    protected void chooseSpecial() {
        Intent intent1 = new Intent(getActivity(), SpecialListActivity.class);
        intent1.putExtra("useType", 2);
        getActivity().startActivityForResult(intent1, 1000);
    }

    @Override
    protected void chooseLabel() {
        Intent chooseLabelIntent = new Intent(getActivity(), ChooseLabelActivity.class);
        // types, when set, is sent along so the label picker receives the labels already chosen.
        if (null != types) {
            chooseLabelIntent.putExtra("CHOOSE_LABEL", types);
        }
        getActivity().startActivityForResult(chooseLabelIntent, 101);
    }
}
