package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.teapar.entity.MobileStudentRecordP;

import java.io.Serializable;

/**
 * 留言
 *
 */
public class MobileStudentRecord extends MobileStudentRecordP implements Serializable {

}
