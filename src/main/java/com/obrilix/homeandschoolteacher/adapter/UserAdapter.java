/*
 * Backs a pinned-section student list in which each student cycles through three marks. The
 * constructor fixes the mode: attendance when the context is an AttendanceActity, after-school
 * otherwise. Membership in firstLev, then secLev, decides the icon and the text added after the
 * name, and students in neither set get the default mark. Tapping the icon moves a student from
 * neither set to firstLev, then to secLev, then back to neither, reports both set sizes through
 * the MutiParamLis if one is set, and redraws the list.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.AttendanceActity;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.MutiParamLis;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 学生考勤/放学状态列表适配器
 * 
 */
public class UserAdapter extends PinnedAdapter<Student> {
	MutiParamLis<Integer> lis;
	
	public UserAdapter(List<Student> list, Context context, ListHashMap<String, Integer> validIndexLetters) {
		super(list,context,validIndexLetters);
		this.list=list;
		secLev = new HashSet<Student>();
		firstLev = new HashSet<Student>();
		LogUtils.i((context instanceof AttendanceActity) +"-------" + context);
		// Java runs field initializers right after super, so typeAttendace is already 2 and
		// typeAfterSchool is already 1 at this point.
		if(context instanceof AttendanceActity){
			type = typeAttendace;
		}else{
			type = typeAfterSchool;
		}
	}

	public void setSelectLis(MutiParamLis<Integer> lis){
		this.lis = lis;
	}

	private Set<Student> secLev;
	private Set<Student> firstLev;
	
	/**
	 * These getters return the live sets, so callers see later taps without asking again.
	 */
	public Set<Student> getFirstLev() {
		return firstLev;
	}

	public Set<Student> getSecLev() {
		return secLev;
	}

	/**
	 * Replaces secLev with the caller's set, which the adapter then reads and changes on clicks;
	 * firstLev is left as it is.
	 */
	public void setLeave(Set<Student> leave) {
		secLev = leave;
	}

	private int type = 0;//当前模式
	private int typeAttendace = 2;//考勤
	private int typeAfterSchool = 1;//放学

	@Override
	protected int getTypeSectionLayoutId() {
		return R.layout.cloud_item_section_row_view;
	}

	@Override
	public ListHashMap<String, Integer> getValidIndexLetters() {
		return super.getValidIndexLetters();
	}

	@Override
	protected int getTypeSectionTextId() {
		return R.id.row_title;
	}

	@Override
	protected View getItemContentView(int position, View convertView, ViewGroup parent) {
		final Student user = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_resources_user, null);
			holder = new ViewHolder(convertView);
			// The listener is attached only on first inflation, and a recycled row finds its
			// current student through the icon's tag set below.
			holder.iru_iv_fencun.setOnClickListener(clickLis);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(type == typeAfterSchool){
			doAfterSchool(holder, user);
		}else if(type == typeAttendace){
			doAttendance(holder, user);
		}
		
		String photoUrl = NetUtil.addPhotoPrefix(user.getUserAvatar());
		// The avatar is loaded again only when the URL differs from the one kept in the image
		// view's tag.
		if (holder.iru_headiv.getTag() == null || !holder.iru_headiv.getTag().equals(photoUrl)) {
			ILoader.displayS(holder.iru_headiv, photoUrl ,LoadPicCallBackFactory.getCallBack("student_def"));

		}
		holder.iru_headiv.setTag(photoUrl );

		holder.iru_iv_fencun.setTag(user);

		return convertView;
	}
	
	private void doAttendance(ViewHolder holder, Student user) {
		// Attendance mode: firstLev shows chidao with late_parentheses, and secLev shows quexi
		// with ablence_parentheses. A student in both sets shows as firstLev.
		if(firstLev.contains(user)){
			holder.iru_iv_fencun.setImageResource(R.mipmap.chidao);
			holder.tvName.setText(user.getUserNickName() + context.getString(R.string.late_parentheses));
		}else if(secLev.contains(user)){
			holder.iru_iv_fencun.setImageResource(R.mipmap.quexi);
			holder.tvName.setText(user.getUserNickName() + context.getString(R.string.ablence_parentheses));
		}else{
			holder.iru_iv_fencun.setImageResource(R.mipmap.zhengchang);
			holder.tvName.setText(user.getUserNickName());
		}
	}

	private void doAfterSchool(ViewHolder holder, Student user) {
		// Unlike attendance mode, where the default shows the bare name, all three after-school
		// states add a suffix, the default leave_school state included.
		if(firstLev.contains(user)){
			holder.iru_iv_fencun.setImageResource(R.mipmap.stay_school);
			holder.tvName.setText(user.getUserNickName() + context.getString(R.string.after_school_stay_1));
		}else if(secLev.contains(user)){
			holder.iru_iv_fencun.setImageResource(R.mipmap.put_up);
			holder.tvName.setText(user.getUserNickName() + context.getString(R.string.after_school_live_1));
		}else{
			holder.iru_iv_fencun.setImageResource(R.mipmap.leave_school);
			holder.tvName.setText(user.getUserNickName() + context.getString(R.string.after_school_go_1));
		}
	}
	
	// 依次切换状态：无 -> 第一级 -> 第二级 -> 无
	private View.OnClickListener clickLis = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Example: a student in neither set goes into firstLev, the next tap moves them to
			// secLev, and a third tap removes them, so three taps return them to the start.
			Student user = (Student) v.getTag();
			if(firstLev.contains(user)){
				firstLev.remove(user);
				secLev.add(user);
			}else if(secLev.contains(user)){
				secLev.remove(user);
			}else{
				firstLev.add(user);
			}
			if(lis != null){
				// The listener receives the firstLev size first and the secLev size second.
				lis.callBack(firstLev.size(), secLev.size());
			}
			notifyDataSetChanged();
		}};

	class ViewHolder {
		TextView tvName;
		TextView tvTop;
		RoundedImageViewAsy iru_headiv;
		TextView tvBottom;
		ImageView iru_iv_fencun;
		
		public ViewHolder(View conertView){
			tvName = (TextView) conertView.findViewById(R.id.name);
			tvTop = (TextView) conertView.findViewById(R.id.top);
			iru_headiv = (RoundedImageViewAsy) conertView.findViewById(R.id.iru_headiv);
			tvBottom = (TextView) conertView.findViewById(R.id.bottom);
			iru_iv_fencun = (ImageView) conertView.findViewById(R.id.iru_iv_fencun);
			conertView.setTag(this);
		}
	}

}
