/*
 * Drives the student detail screen: it holds the student being shown or edited and turns user
 * actions into model calls, then reports results back to StudentDetailActivity. The student is
 * taken from RuntimeData under STUDENT_KEY when the presenter is built. In add mode saveStudent
 * replaces it with a fresh Student. Every network action shows loading on the view first, and the
 * callback ends it after the view has shown the result. Saving uploads a chosen photo first and
 * uses the returned file path as the avatar before the student is saved.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.content.Intent;
import android.view.MenuItem;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.util.PicUpload1;
import com.obrilix.homeandschoolteacher.bean.Files;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.ixlalin.batter.volley.Request;

import java.util.List;

public class StudentPresenter {
	private StudentDetailActivity view;
	private IStudentModel model;
	private Student student;
	public static final String STUDENT_KEY = "STUDENT_KEY";

	public StudentPresenter(StudentDetailActivity view) {
		this.view = view;
		this.model = new StudentModel();
		// Reads the student the caller cached under STUDENT_KEY and removes that cache entry.
		this.student = (Student) RuntimeData.getInstance().getCacheObjAndRemove(STUDENT_KEY);
	}

	public String getAccountStatusStr() {
		return student.getStrDesByStatus(view);
	}

	public void doMenuItem(MenuItem item) {
		// status 0: the menu item is hidden
		if (student.getUserStatus() == 0) {
			item.setVisible(false);
		} else {
			item.setVisible(true);
		}
	}

	public void changeAccountStatus() {
		if (student != null) {
			// The request is sent only for a non-zero status, the same status for which doMenuItem
			// shows the item.
			if (student.getUserStatus() != 0) {
				Request request = this.model.forbiddenStu(student,
						new BooMutiParamLis() {
							@Override
							public void callBack(Boolean success,
									Object... obj) {
								view.showForbiddenResult(success,
										(Student) obj[0]);
								view.endLoading();
							}
						});
				// The view tracks the returned request while loading; the callback ends loading
				// after showing the result.
				view.onLoading(request);
			}
		}
	}

	public void resetPassword() {
		Request request = this.model.resetPassWordForSomeBody(student,
				new BooMutiParamLis() {
					@Override
					public void callBack(Boolean aBoolean, Object... obj) {
						view.showResetResult(aBoolean, (Student) obj[0]);
						view.endLoading();
					}
				});
		view.onLoading(request);
	}

	public void showData() {
		view.showStudentInfo(student);
	}

	/**
	 * Example: if the gender the view returns equals the given male string, userSex becomes 0; any
	 * other value gives 1.
	 */
	public void saveStudent(final boolean isAdd, final String upload_fail,
			final String male) {
		view.onLoading(null);
		final String sex = view.getGender();
		final String userMobile = view.getPhone();
		final String birthday = view.getBirthday();
		List<String> userPhotourl = view.getPhotoUrl();
		if (isAdd) {
			student = new Student();
		}
		student.setUserNickName(view.getUserNickName());
		student.setUserName(view.getStuCode());
		if (male.equals(sex)) {
			student.setUserSex(0);
		} else {
			student.setUserSex(1);
		}
		student.setUserBirthday(birthday);
		student.setUserMobile(userMobile);
		// The first uploaded file's path becomes the avatar before saving; an empty or null upload
		// result ends loading and shows upload_fail instead of saving.
		if (userPhotourl != null && userPhotourl.size() > 0) {
			PicUpload1 pu = new PicUpload1();
			pu.setLis(new ICallBack<List<Files>>() {
				@Override
				public void callBack(List<Files> files) {
					if (files != null && files.size() > 0) {
						String pic = files.get(0).getFilePath();
						student.setUserAvatar(pic);
						saveStudent(isAdd, student);
					} else {
						view.endLoading();
						view.showToast(upload_fail);
					}
				}
			});
			pu.upload(userPhotourl);
		} else {
			saveStudent(isAdd, student);
		}
	}

	/**
	 * Sends to addStudent for a new student and to saveStudent for an existing one; both callbacks
	 * end the loading started by the public saveStudent.
	 */
	private void saveStudent(boolean isAdd, Student student) {
		if (isAdd) {
			this.model.addStudent(student, new BooMutiParamLis() {
				@Override
				public void callBack(Boolean aBoolean, Object... objs) {
					view.onAddStudentResult(aBoolean, objs);
					view.endLoading();
				}
			});
		} else {
			this.model.saveStudent(student, new BooMutiParamLis() {
				@Override
				public void callBack(Boolean result, Object... objs) {
					view.showSaveStudentResult(result);
					view.endLoading();
				}

			});
		}
	}

	//到日常考勤界面
	public void enterAL() {
		if (student != null) {
			// Both screens get the student's avatar and user id as extras; nothing opens when
			// there is no student.
			Intent intent = new Intent(view, AttendceHistoryActivity.class);
			intent.putExtra("StudentPIC", student.getUserAvatar());
			intent.putExtra("StudentId", student.getUserId());
			view.startActivity(intent);
		}
	}


	//校内表现
	public void enterISSA() {
		if (student != null) {
			Intent intent = new Intent(view, InSchoolSituationActivity.class);
			intent.putExtra("StudentPIC", student.getUserAvatar());
			intent.putExtra("StudentId", student.getUserId());
			view.startActivity(intent);
		}
	}
}
