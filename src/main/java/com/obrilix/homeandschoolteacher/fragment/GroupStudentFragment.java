/*
 * Loads the students of one class from the network and lets the teacher pick any number of them.
 * initData builds an empty adapter that shares the chooseStudent set, then requests the students.
 * showStudents pre-picks the members of the group cached under MANAGE_GROUP, splits the rows by
 * letter and refills the adapter in place. Each tap toggles one student in the shared set. Every
 * change, including the first load, is reported through selectLis with that same live set, not a
 * copy.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.listview.listviewfilter.ConvertData;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedHeaderListView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.adapter.AllStuAdapter;
import com.obrilix.homeandschoolteacher.bean.Group;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.util.NetDataParam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The students of the class named by the "CLASS_ID" argument, in a letter-indexed list; a tap
 * picks or drops one. When a group is being edited ("MANAGE_GROUP" in RuntimeData) its members
 * start picked.
 */
public class GroupStudentFragment extends BatterFragment {
    @ViewInject(R.id.list_view)
    private PinnedHeaderListView list_view;

    /**
     * One set object is shared by the adapter (to mark picked rows), the listener and
     * getChooseStudent, so a change made here is seen by all of them. Membership uses Student's
     * equals and hashCode.
     */
    private final Set<Student> chooseStudent = new HashSet<Student>();
    private ICallBack<Set<Student>> selectLis;
    private AllStuAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.group_student_fragment;
    }

    public void setSelectLis(ICallBack<Set<Student>> selectLis) {
        this.selectLis = selectLis;
    }

    /**
     * Returns the live set itself. A caller that modifies it changes which rows the adapter marks
     * on its next refresh.
     */
    public Set<Student> getChooseStudent() {
        return chooseStudent;
    }

    public boolean hasChoose() {
        return !chooseStudent.isEmpty();
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter starts with an empty list and index. showStudents later fills both in place,
        // so the adapter object stays the same for the life of the view.
        adapter = new AllStuAdapter(new ArrayList<Student>(), getActivity(), new ListHashMap<String, Integer>());
        adapter.setChooseStudent(chooseStudent);
        list_view.setIndexBarVisibility(false);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Student student = adapter.getItem(position);
                // Letter header rows are skipped, so only real students can be picked.
                if (student.isTitleType()) {
                    return;
                }
                // remove returns false when the student was not picked, so one call toggles: a
                // picked student is dropped and an unpicked one is added.
                if (!chooseStudent.remove(student)) {
                    chooseStudent.add(student);
                }
                adapter.notifyDataSetChanged();
                onChooseChange();
            }
        });
        // With no arguments the class id becomes an empty string. With arguments that lack the
        // key, Bundle.getString gives null.
        String classId = getArguments() == null ? "" : getArguments().getString("CLASS_ID");
        HTA.getInstance().getNetInterface().askResult(getActivity(), NetDataParam.getAllStudent(classId),
                new TypeToken<JsonVo<List<Student>>>() {
                }, new Response.Listener<List<Student>>() {
                    @Override
                    public void onResponse(List<Student> students) {
                        // A null response is treated as an empty class, so the list and the
                        // listener still refresh.
                        showStudents(students == null ? new ArrayList<Student>() : students);
                    }
                });
    }

    private void showStudents(List<Student> students) {
        // Reads the group being edited from the shared runtime cache. Any other object, or none,
        // leaves the picks as they are.
        Object o = RuntimeData.getInstance().getCacheObj("MANAGE_GROUP");
        if (o instanceof Group && ((Group) o).getMobileStudent() != null) {
            // Members are matched by user id, not by object, so a match does not depend on the
            // group's member objects being the loaded ones. For example, members with ids a and c
            // and loaded students a, b and c pick a and c.
            Set<String> memberIds = new HashSet<String>();
            for (Student member : ((Group) o).getMobileStudent()) {
                memberIds.add(member.getUserId());
            }
            for (Student student : students) {
                if (memberIds.contains(student.getUserId())) {
                    chooseStudent.add(student);
                }
            }
        }
        ListHashMap<String, Integer> letters = new ListHashMap<String, Integer>();
        // ConvertData returns the display rows and fills letters with the index entries. Both then
        // replace the adapter's contents in place.
        List<Student> rows = ConvertData.convert(students, letters, Student.class);
        adapter.getList().clear();
        adapter.getList().addAll(rows);
        adapter.getValidIndexLetters().clear();
        adapter.getValidIndexLetters().putAll(letters);
        adapter.notifyDataSetChanged();
        // The listener hears the pre-picked set even when the user has tapped nothing yet.
        onChooseChange();
    }

    private void onChooseChange() {
        if (selectLis != null) {
            selectLis.callBack(chooseStudent);
        }
    }
}
