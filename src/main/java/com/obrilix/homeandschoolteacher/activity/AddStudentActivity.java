/*
 * Form screen for adding a student to the class named by the "classId" intent extra. Name and
 * student number are edited in ChangeFieldActivity and come back through onActivityResult. Gender
 * and birthday are picked in pop-ups, and a photo path arrives from a picture chooser. save builds
 * a Student, first uploading the photo when one was picked so its URL becomes the avatar. It then
 * posts the student and closes the screen on success.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.bean.SimpleOnSelectComplete;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.cloud.common.util.ILoader;
import com.cloud.common.widget.DateWheelPop;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.util.FileUploadMd5;
import com.obrilix.teapar.util.IntentUtils;
import com.obrilix.homeandschoolteacher.view.MyLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.Calendar;
import java.util.List;

public class AddStudentActivity extends BaseActivity implements View.OnClickListener
{

	@ViewInject(R.id.linear_layut)
	private LinearLayout linear_layut;
	@ViewInject(R.id.head)
	RoundedImageViewAsy head;

	@ViewInject(R.id.name)
	private MyLinearLayout name;

	@ViewInject(R.id.stunum)
	private MyLinearLayout stunum;

	@ViewInject(R.id.gender)
	private MyLinearLayout gender;

	@ViewInject(R.id.birthday)
	private MyLinearLayout birthday;

	/**
	 * Local paths returned by the picture chooser; null until a photo is picked.
	 */
	List<String> photoLocalPaths;

	@Override
	protected int getLayoutId()
	{
		// Returns -1; the form layout is named by getChildView.
		return -1;
	}

	@Override
	protected String getToolBarTitle()
	{
		return getString(R.string.add_student);
	}

	@Override
	protected void initView()
	{
		super.initView();
		name.setOnClickListener(this);
		stunum.setOnClickListener(this);
		gender.setOnClickListener(this);
		birthday.setOnClickListener(this);
		linear_layut.setOnClickListener(this);

		simpleOptionsMenu(R.string.confirm);
	}

	@Override
	public int getChildView()
	{
		return R.layout.class_manager_add_stu;
	}

	@Override
	protected boolean check()
	{
		// Fields are checked top to bottom, and only the first empty one is reported. For example,
		// with the name filled and the number empty, the toast asks for the student number and
		// false is returned.
		if (TextUtils.isEmpty(name.getCurrentText()))
		{
			toast(R.string.input_your_name);
			return false;
		}
		if (TextUtils.isEmpty(stunum.getCurrentText()))
		{
			toast(R.string.please_input_stunum);
			return false;
		}
		if (TextUtils.isEmpty(gender.getCurrentText()))
		{
			toast(R.string.please_choose_gender);
			return false;
		}
		if (TextUtils.isEmpty(birthday.getCurrentText()))
		{
			toast(R.string.please_choose_birthday);
			return false;
		}
		return true;
	}

	@Override
	protected void save()
	{
		// The loading state begun here is ended on the upload failure branch, in the request error
		// action and in the success listener.
		onLoading(null);
		// With a photo, the student is built only after the upload callback delivers the file
		// list; without one, it is built at once with no avatar.
		if (photoLocalPaths != null && photoLocalPaths.size() > 0)
		{
			LogUtils.i("photoLocalPaths:" + photoLocalPaths);

			FileUploadMd5 fileUploadMd5 = new FileUploadMd5(HTA.getInstance(), HTA.getNI(), AccountPresenter.getInstance().getMobileUser().getUserId());
			fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>()
			{
				@Override
				public void callBack(List<ResourceFile> t)
				{
					if (t == null)

					{
						toast(R.string.fail_upload_retry);
						endLoading();
					}

					else
					{
						LogUtils.i("resourceFiles size:" + t.size());
						// The URL of the first uploaded file becomes the avatar.
						Student stu = generateStu(t.get(0).getFileUrl());
						saveStudent(stu);
					}

				}
			});
			fileUploadMd5.uploadByPaths(photoLocalPaths);
		}
		else
		{
			Student stu = generateStu(null);
			saveStudent(stu);
		}

	}

	/**
	 * Reads the current text of each form row. sexPos 0 maps to 0, and any other index, e.g. 1,
	 * maps to 1. The user type is always 0, and the avatar is set only when a URL is given.
	 */
	private Student generateStu(String url)
	{
		Student stu = new Student();
		stu.setUserNickName(name.getCurrentText());
		stu.setUserName(stunum.getCurrentText());
		stu.setUserSex(sexPos == 0 ? 0 : 1);
		stu.setUserBirthday(birthday.getCurrentText());
		stu.setUserType(0);

		if (url != null)
		{
			stu.setUserAvatar(url);
		}
		return stu;
	}

	private void saveStudent(Student stu)
	{

		NetInterface nI = HTA.getInstance().getNetInterface();

		RequestConfig<JsonVo> reqCon = new RequestConfig<JsonVo>();
		reqCon.setTypeToken(new TypeToken<JsonVo>()
		{
		});

		reqCon.setErrorAction(new Runnable()
		{

			@Override
			public void run()
			{
				endLoading();

				showToast(getString(R.string.submit_fail));

			}
		});

		// The target class comes from the "classId" extra of the launching intent.
		reqCon.setRequestParem(NetDataParam.addStudent(stu, getIntent().getStringExtra("classId")));

		nI.askResult(reqCon, new Response.Listener<JsonVo>()
		{

			@Override
			public void onResponse(JsonVo response)
			{
				// Success closes the screen; the response body is not inspected.
				AddStudentActivity.this.finish();
				endLoading();
			}
		});
	}

	@Override
	public void onClick(View v)
	{

		// Only the name and number cases launch this intent, with request codes 200 and 201, which
		// onActivityResult matches.
		Intent intent = new Intent(this, ChangeFieldActivity.class);

		switch (v.getId())
		{
		case R.id.name:
			intent.putExtra(ActConst.KEY_TITLE, getString(R.string.name));
			startActivityForResult(intent, 200);
			break;

		case R.id.stunum:
			intent.putExtra(ActConst.KEY_TITLE, getString(R.string.student_id));
			startActivityForResult(intent, 201);
			break;
		case R.id.gender:
			
			String sexes[] =getResources().getStringArray(R.array. sexes);
			
			gender.showBottomPop(getRV(),this , new ICallBack<Integer>()
			{

				@Override
				public void callBack(Integer t)
				{
					sexPos = t;
				}
			}, sexes);
			break;
		case R.id.birthday:

			DateWheelPop dateWheelPop =null ;
			
			
			String birthdayStr = birthday .getCurrentText().toString();
			
			// A result of -1 means the current text could not be parsed, so the picker opens with
			// no preset date; otherwise it opens on the parsed day. Both pickers write the chosen
			// date into the birthday row's second text view.
			long millis =DateUtil.getInstance().  parseStr  (birthdayStr);
			
			
			if (millis!=-1)
			{
				Calendar  calendar =Calendar.getInstance();
				
				calendar.setTimeInMillis(millis);
				
				dateWheelPop=new DateWheelPop(this , calendar ,new SimpleOnSelectComplete(birthday.getSecTextView(), this));
				
			}else{
				
				dateWheelPop= new DateWheelPop(this, new SimpleOnSelectComplete(birthday.getSecTextView(), this));				
				
			}
			
			dateWheelPop .show();
			
			break;
		case R.id.linear_layut:
			IntentUtils.choosePic(AddStudentActivity.this, 1);
			break;
		default:
			break;
		}

	}

	/**
	 * Index chosen in the gender pop-up; 0 until a choice is made.
	 */
	int sexPos;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch requires RESULT_OK and non-null data, so a cancelled edit leaves the fields
		// unchanged.
		if (resultCode == RESULT_OK && requestCode == 100 && data != null)
		{
			photoLocalPaths = data.getStringArrayListExtra("data");
			LogUtils.i(photoLocalPaths.toString());
			if (photoLocalPaths != null && photoLocalPaths.size() > 0)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("file:///");
				for (String path : photoLocalPaths)
				{
					sb.append(path);
					String filePath = sb.toString();
					ILoader.displayS(head, filePath);
					break;
				}
			}
		}
		else if (resultCode == RESULT_OK && requestCode == 200 && data != null)
		{

			String result = data.getStringExtra(ActConst.KEY_NEW_FIELD);

			name.setSecTextViewValue(result);
		}
		else if (resultCode == RESULT_OK && requestCode == 201 && data != null)
		{
			String result = data.getStringExtra(ActConst.KEY_NEW_FIELD);

			stunum.setSecTextViewValue(result);
		}
	}

}
