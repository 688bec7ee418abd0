/*
 * View side of the student detail screen: it receives results of add, forbid, reset and save
 * actions plus student info, and supplies the form's phone, nickname, code, photo URLs, birthday
 * and gender. It also extends LoadingLis.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import com.obrilix.homeandschoolteacher.LoadingLis;
import com.obrilix.homeandschoolteacher.bean.Student;

import java.util.List;

public interface IStudentDetailView extends LoadingLis
{
    void showToast(String result);

    void onAddStudentResult(boolean ok, Object... params);

    void showForbiddenResult(boolean ok, Student student);

    void showResetResult(boolean ok, Student student);

    void showSaveStudentResult(boolean ok);

    void showStudentInfo(Student t);

    String getPhone();

    String getUserNickName();

    String getStuCode();

    List<String> getPhotoUrl();

    String getBirthday();

    String getGender();
}
