/*
 * Sends student account requests to the server: toggling a student's account status, resetting a
 * password, saving an edited student, and adding a new one. Each method builds a RequestConfig
 * that expects a JsonVo, attaches an error action and the parameters from NetDataParam, then
 * passes it to the shared NetInterface. It returns the resulting Request so the caller can track
 * it. Results go back through BooMutiParamLis: the first argument is success or failure. The
 * status and password calls also pass the student back, and a failed add also passes the server
 * message.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Request;
import com.ixlalin.batter.volley.Response;

public class StudentModel implements IStudentModel {
	/**
	 * On success the student's status is toggled locally with switchUserStatus before the listener
	 * runs, so the listener gets the updated object; the response body itself is not read.
	 */
	@Override
	public Request forbiddenStu(Student student, BooMutiParamLis listener) {
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig requestConfig = new RequestConfig<JsonVo>();
		requestConfig.setTypeToken(new TypeToken<JsonVo>() {
		});
		requestConfig.setErrorAction(new Runnable() {
			@Override
			public void run() {
				listener.callBack(false,student);
			}
		});
		requestConfig.setRequestParem(NetDataParam.forbiddenAccount(student));
		return netInterface.askResult(requestConfig,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						student.switchUserStatus();
						listener.callBack(true,student);
					}
				});
	}

	@Override
	public Request resetPassWordForSomeBody(final Student student,
			final BooMutiParamLis listener) {
		// A null student returns null without sending a request, and the listener is never called.
		if (student == null) {
			return null;
		}
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig requestConfig = new RequestConfig<JsonVo>();
		requestConfig.setTypeToken(new TypeToken<JsonVo>() {
		});
		requestConfig.setErrorAction(new Runnable() {
			@Override
			public void run() {
				listener.callBack(false,student);
			}
		});
		requestConfig.setRequestParem(NetDataParam.resetPassword(student));
		return netInterface.askResult(requestConfig,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						listener.callBack(true,student);
					}
				});
	}

	/**
	 * Both callbacks carry only the boolean, unlike the status and password calls.
	 */
	@Override
	public Request saveStudent(Student student,final BooMutiParamLis lis) {
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig requestConfig = new RequestConfig<JsonVo>();
		requestConfig.setTypeToken(new TypeToken<JsonVo>() {
		});
		requestConfig.setErrorAction(new Runnable() {
			@Override
			public void run() {
				lis.callBack(false);
			}
		});
		requestConfig.setRequestParem(NetDataParam.saveStudent(student));
		return netInterface.askResult(requestConfig,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						lis.callBack(true);
					}
				});
	}

	@Override
	public Request addStudent(Student student, final BooMutiParamLis lis) {
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig requestConfig = new RequestConfig<JsonVo>();
		
		requestConfig.setTypeToken(new TypeToken<JsonVo>() {
		});
		requestConfig.setErrorAction(new Runnable() {
			@Override
			public void run() {
				lis.callBack(false);
			}
		});
		//classId, userId, schoolId
		MobilePerson mobileUser = AccountPresenter.getInstance().getMobileUser();
		// When a mobile user is present, classId comes from its master HistoryCoursesShow, or is
		// "" if there is none; otherwise the user and school ids come from stored settings and
		// classId stays "".
		String classId="",createUser,schoolId;
		LogUtils.i("mobileUser:"+mobileUser);
		if(mobileUser!=null){
			HistoryCoursesShow hcs = AccountPresenter.getInstance().getMobileUser().getMasterHCS();
			if(hcs==null){
				classId="";
			}else{
				classId = hcs.getClassId();
			}
			createUser=mobileUser.getUserId();
			schoolId = mobileUser.getSchoolId();
		}else{
			createUser= HTA.getInstance().getSettings().getString("userId", "");
			schoolId = HTA.getInstance().getSettings().getString("schoolId", "");
		}
		LogUtils.i("classId/createUser/schoolId:"+classId+"     "+createUser+"      "+schoolId);
		// The school id is put on the student before the request parameters are built from it.
		student.setSchoolId(schoolId);
		requestConfig.setRequestParem(NetDataParam.addStudent(student,classId));
		// This error action passes requestConfig.getServerMsg() as an extra argument, read when
		// the failure fires, so the caller can show the server's reason.
		requestConfig.setErrorAction(new Runnable() {
			@Override
			public void run() {
				lis.callBack(false,requestConfig.getServerMsg());
			}
		});
		return netInterface.askResult(requestConfig,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						lis.callBack(true);
					}
				});
	}
}
