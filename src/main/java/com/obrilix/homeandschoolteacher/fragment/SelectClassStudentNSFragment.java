/*
 * Lists the chosen students with an avatar, a nickname and a star rating each, and collects the
 * teacher's ratings in ratingMap. setSelectStu must be called before getAdapter: the adapter is
 * built over selectStu, and each bound row reads its rating from the map, which setSelectStu seeds
 * with 1 per student. The user's rating changes are written back to the map, check rejects any
 * rating below 1, and getRatingMap returns the same map to the caller.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectClassStudentNSFragment extends CommonListFragment {

    CommonAdapter commonAdapter;

    /**
     * Existing map entries are kept and each listed student is set to 1, so the same Student
     * instance listed twice yields one entry.
     */
    public void setSelectStu(List<Student> selectStu) {
        this.selectStu = selectStu;
        LogUtils.i("selectStu:" + selectStu.size());
        for (int i = 0; i < selectStu.size(); i++) {
            ratingMap.put(selectStu.get(i), 1);
        }
    }

    List<Student> selectStu;

    private Map<Student, Integer> ratingMap = new HashMap<Student, Integer>();


    @Override
    public BaseAdapter getAdapter() {
        commonAdapter = new CommonAdapter<Student>(getContext(), selectStu, R.layout.select_student_evaluate) {
            @Override
            public void convert(ViewHolder cvh, Student o) {
                super.convert(cvh, o);

                RoundedImageViewAsy iru_headiv = (RoundedImageViewAsy) cvh.getView(R.id.iru_headiv);
                TextView textView2 = (TextView) cvh.getView(R.id.name);
                RatingBar dora_ratingBar = (RatingBar) cvh.getView(R.id.dora_ratingBar);
                dora_ratingBar.setIsIndicator(false);
                // The map value is unboxed here; every student in selectStu has one because
                // setSelectStu seeds them all.
                dora_ratingBar.setRating(ratingMap.get(o));
                LogUtils.i("student:" + o.getName() + " /   " + ratingMap.get(o));
                textView2.setText(o.getUserNickName());
                ILoader.displayS(iru_headiv, NetUtil.addPhotoPrefix(o.getUserAvatar()));

                // The tag carries the row's student so the listener reads whichever student the
                // row currently shows.
                dora_ratingBar.setTag(o);

                dora_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        Student student = (Student) ratingBar.getTag();
                        LogUtils.i("student:" + student.getName() + "   " + rating + "    " + fromUser);
                        // setRating above fires the listener with fromUser false, possibly while a
                        // recycled row still holds its previous tag, so only user changes are
                        // stored; the float is truncated, so 2.5 becomes 2.
                        if (fromUser) {
                            ratingMap.put(student, (int) rating);
                        }
                    }
                });
            }
        };

        return commonAdapter;
    }

    public boolean check() {
        // Stops at the first rating below 1 with a toast; an empty map passes.
        for (Student key : ratingMap.keySet()) {
            if (ratingMap.get(key) < 1) {
                toast(R.string.least_one_start);
                return false;
            }
        }
        return true;
    }

    //key - student ; value - evaluate
    public Map<Student, Integer> getRatingMap() {
        // The field itself is returned, so changes the caller makes show up in later check calls.
        return ratingMap;
    }

}
