/*
 * Student operations (save, add, forbid and password reset), each returning a Request and
 * reporting through a BooMutiParamLis.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import com.obrilix.homeandschoolteacher.bean.Student;
import com.ixlalin.batter.volley.Request;

public interface IStudentModel
{
    Request saveStudent(Student student, BooMutiParamLis lis);
    Request addStudent(Student student, BooMutiParamLis lis);

    Request forbiddenStu(Student student, BooMutiParamLis lis);
    Request resetPassWordForSomeBody(Student student, BooMutiParamLis lis);
}
