/*
 * Provides a search panel for picking a student from the class held in RuntimeData. Focusing the
 * box shows the cancel button and the list. Empty text lists every student in the class, and any
 * other text lists the students whose nickname contains it. The students list is passed to the
 * adapter when the adapter is built, and it is refilled in place before each notifyDataSetChanged.
 * Choosing a row passes the student to onChooseStudent; both choosing and cancelling then go
 * through backInitState, which hides the list and clears the text.
 */
package com.obrilix.homeandschoolteacher.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ILoader;
import com.cloud.common.util.InputMethodUtils;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StudentManageSearchLayout extends RelativeLayout {
    private EditText editText;
    private Button cancelBtn;
    private ListView studentLv;
    /**
     * Rows currently shown; showAllStu and onTextChangeAdapterNoti refill it, and backInitState
     * empties it.
     */
    List<Student> students=new ArrayList<>();
    public StudentManageSearchLayout(Context context) {
        this(context,null);
    }

    public StudentManageSearchLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    /**
     * Notified with the chosen student; it may be left unset.
     */
    ICallBack<Student> onChooseStudent;

    public void setOnChooseStudent(ICallBack<Student> onChooseStudent) {
        this.onChooseStudent = onChooseStudent;
    }

    public StudentManageSearchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.layout_root_bg));
        LayoutInflater.from(context).inflate(R.layout.student_manage_search_layout,this);
        editText= (EditText) findViewById(R.id.editText);
        cancelBtn= (Button) findViewById(R.id.btn1);
        studentLv= (ListView) findViewById(R.id.listview1);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                backInitState();
            }
        });
        // Only gaining focus matters here; losing focus leaves the list and the button as they
        // are.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    cancelBtn.setVisibility(View.VISIBLE);
                    studentLv.setVisibility(View.VISIBLE);
                    // When text is already present, the filtered rows from the last change stay on
                    // screen.
                    if(editText.getText().toString().length()==0) {
                        showAllStu();
                    }
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtils.i("s length:"+editable.toString().length());
                // Shows the list again if backInitState hid it, then filters by the typed text.
                if(editable.toString().length()>0){
                    if (studentLv.getVisibility() == View.GONE)
                        studentLv.setVisibility(View.VISIBLE);

                    onTextChangeAdapterNoti(editable.toString());
                }else {
                    LogUtils.i("cancelBtnVisible:"+(cancelBtn.getVisibility()==View.VISIBLE));
                    // Cleared text brings back the full class, but only while in search mode; see
                    // showAllStu.
                    showAllStu();
                    LogUtils.i("students size:" + students.size());
                }

            }
        });
        // This must run after studentLv has been found. The listeners above use commonAdapter only
        // on later user events, by which time it exists.
        registAdapterForLv();
    }
    private void showAllStu(){
        // Fills the list only in search mode, which is marked by the visible cancel button, and
        // only when a class is loaded.
        if(cancelBtn.getVisibility()==View.VISIBLE&&RuntimeData.getInstance().getClassBean()!=null) {
            students.clear();
            students.addAll(RuntimeData.getInstance().getClassBean().getAllStudents());
            commonAdapter.notifyDataSetChanged();
        }
    }
    private void backInitState() {
        // Order matters: the button is hidden before setText(""), so the afterTextChanged fired by
        // that call finds search mode over and showAllStu does not refill the list.
        studentLv.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        editText.clearFocus();
        students.clear();
        editText.setText("");
        InputMethodUtils.hide(getContext());
    }
    CommonAdapter<Student> commonAdapter;
    private void registAdapterForLv() {
        commonAdapter = new CommonAdapter<Student>(getContext(), students, R.layout.student_manage_search_lvitem) {
            @Override
            public void convert(ViewHolder cvh, Student student) {
                super.convert(cvh, student);
                ImageView headView = (ImageView) cvh.getView(R.id.imageview1);
                TextView nameTv= (TextView) cvh.getView(R.id.text1);
                TextView codeTv= (TextView) cvh.getView(R.id.text2);
        // Avatar paths get NetUtil's photo prefix; the load callback comes from
        // LoadPicCallBackFactory under the key "student_def".
        ILoader.displayS(headView, NetUtil.addPhotoPrefix(student.getUserAvatar()), LoadPicCallBackFactory.getCallBack("student_def"));
                nameTv.setText(student.getUserNickName());
                codeTv.setText(student.getUserName());
            }
        };
        studentLv.setAdapter(commonAdapter);
        studentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter's current rows, so the student comes from the
                // filtered results.
                Student student = commonAdapter.getItem(i);
                if (onChooseStudent != null) {
                    onChooseStudent.callBack(student);
                }
                // Resets after the callback, so the callback runs while the list is still showing.
                backInitState();
            }
        });

    }

    private void onTextChangeAdapterNoti(String string) {
        // The previous results are dropped before matching begins.
        students.clear();
        if(RuntimeData.getInstance().getClassBean()!=null) {
            if(RuntimeData.getInstance().getClassBean().getAllStudents()!=null&&RuntimeData.getInstance().getClassBean().getAllStudents().size()>0) {
                for (Student student : RuntimeData.getInstance().getClassBean().getAllStudents()) {
                    // String.contains is case-sensitive, so "Li" matches "Lily" but not "lily".
                    // Students without a nickname never match.
                    if (student.getUserNickName() != null && student.getUserNickName().contains(string)) {
                        students.add(student);
                    }
                }
                commonAdapter.notifyDataSetChanged();
            }
        }
    }

}
