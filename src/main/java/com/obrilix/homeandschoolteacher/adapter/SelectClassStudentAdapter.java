/*
 * Backs a pinned-section student list in which rows can be ticked. Student rows are built in
 * getItemContentView, while the section header layout and its text view id are supplied to
 * PinnedAdapter. Selected students are held in selectStu: tapping a row toggles membership,
 * selectAll ticks every non-title entry, and addSelectStudent preselects students by user id.
 * After a toggle or selectAll, the adapter redraws and reports the selected count through the
 * ICallBack passed to setSelectNum.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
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
 * 班级学生选择列表适配器
 * 
 */
public class SelectClassStudentAdapter extends PinnedAdapter<Student> implements View.OnClickListener {
	MutiParamLis<Integer> lis;
	
	public SelectClassStudentAdapter(List<Student> list, Context context, ListHashMap<String, Integer> validIndexLetters) {
		super(list,context,validIndexLetters);
		this.list=list;
		// Membership is decided by Student's equals and hashCode, so contains and remove depend on
		// them.
		selectStu = new HashSet<Student>();
	}


	public void setSelectLis(MutiParamLis<Integer> lis){
		this.lis = lis;
	}

	private Set<Student> selectStu;

	public Set<Student> getSelectStu() {
		return selectStu;
	}
	private int type = 0;
	private int typeAttendace = 2;
	private int typeAfterSchool = 1;

	

	/**
	 * Title entries are section headers kept in the same list and are skipped. For example, 3
	 * headers and 40 students end with 40 selected, and clearing first drops any earlier
	 * selection.
	 */
	public void selectAll(){
		selectStu.clear();
		int titleTypeCounter=0;
		for(Student stu : list){
			if(stu.isTitleType()){
				titleTypeCounter++;
				continue;
			}
			selectStu.add(stu);
		}
		LogUtils.i("titleTypeCounter:"+titleTypeCounter);

		LogUtils.i("selectNum message_history_list.size:"+selectStu.size() + "      " + list.size());
		notifyDataSetChanged();
		// selectNum must already be set, because it is called here without a null check.
		selectNum.callBack(selectStu.size());
	}

	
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_resources_user, null);
			convertView.setOnClickListener(this);
			viewHolder = new ViewHolder(convertView);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is set on every bind, reused views included, so each row sends its taps to
		// onClick.
		convertView.setOnClickListener(this);
		if(selectStu.contains(user)){
			viewHolder.iru_iv_fencun.setImageResource(R.mipmap.selected);
		}else{
			viewHolder.iru_iv_fencun.setImageResource(R.mipmap.unselected);
		}
		String photoUrl = NetUtil.addPhotoPrefix(user.getUserAvatar());
		// The avatar is loaded again only when its URL differs from the one stored in the image
		// view's tag.
		if (viewHolder.iru_headiv.getTag() == null || !viewHolder.iru_headiv.getTag().equals(photoUrl)) {
			ILoader.displayS(viewHolder.iru_headiv, photoUrl ,LoadPicCallBackFactory.getCallBack("student_def"));

		}
		viewHolder.iru_headiv.setTag(photoUrl );

		viewHolder.iru_iv_fencun.setTag(user);
		viewHolder.tvName.setText(user.getUserNickName());

		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// v is the row view, whose tag is its ViewHolder; the student is read from the icon's tag
		// set in getItemContentView.
		ViewHolder holder = (ViewHolder) v.getTag();
		Student stu = (Student) holder.iru_iv_fencun.getTag();
		if(selectStu.contains(stu)){
			selectStu.remove(stu);
		}else{
			selectStu.add(stu);
		}
		notifyDataSetChanged();
		selectNum.callBack(selectStu.size());//回调，选中多少人
	}

	class ViewHolder {
		TextView tvName;
		RoundedImageViewAsy iru_headiv;
		ImageView iru_iv_fencun;
		
		public ViewHolder(View conertView){
			tvName = (TextView) conertView.findViewById(R.id.name);
			iru_headiv = (RoundedImageViewAsy) conertView.findViewById(R.id.iru_headiv);
			iru_iv_fencun = (ImageView) conertView.findViewById(R.id.iru_iv_fencun);
			conertView.setTag(this);
		}
	}

	private ICallBack<Integer> selectNum;//选中人数回调
	public void setSelectNum(ICallBack<Integer> selectNum){
		this.selectNum = selectNum;
	}

	/**
	 * Null ids, null students and ids with no match are skipped, and only the first student
	 * matching each id is added. The set changes without notifyDataSetChanged or the selectNum
	 * callback.
	 */
	public void addSelectStudent(List<String> select_stu_ids) {
		if(select_stu_ids!=null&&select_stu_ids.size()>0){
			for(String id:select_stu_ids){
				LogUtils.i("id:"+id);
				if(id!=null){
					for(Student stu:list){
						if(stu!=null&&id.equals(stu.getUserId())){
							selectStu.add(stu);
							break;
						}
					}
				}
			}
		}
	}


}
