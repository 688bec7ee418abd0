/*
 * Shows the schools as rows with a logo, a name and a check mark. Each logo URL is built from the
 * school's logo path by NetUtil.addPhotoPrefix and then loaded through ILoader. The check mark
 * appears only on the school whose id equals the "schoolId" stored in the "setting"
 * SharedPreferences, which getView reads again for every row.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileSchool;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 学校列表适配器
 */
public class SchoolNameAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> food;

	private List<MobileSchool> mobileSchoolList;
	
	private Context mContext;

	DisplayImageOptions options;

	/**
	 * mobileSchoolList is kept as given and must not be null, because getCount and getView read it
	 * directly.
	 */
	public SchoolNameAdapter(List<MobileSchool> mobileSchoolList, Context context) {
		this.mobileSchoolList = mobileSchoolList;
		this.mContext = context;
		
		mInflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中 boolean
				.considerExifParams(true) // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new SimpleBitmapDisplayer()) // 直接显示图片，不带渐显动画
				.build();
	}

	public int getCount() {
		return  mobileSchoolList.size();
	}

	public Object getItem(int postion) {
		return mobileSchoolList.get(postion);
	}

	public long getItemId(int postion) {
		return postion;
	}

	public View getView(int postion, View v, ViewGroup arg2) {
		Holder holder;
		MobileSchool  mobileSchool=mobileSchoolList.get(postion);
		if (v == null) {
			holder = new Holder();
			v = mInflater.inflate(R.layout.activity_schoollist_item, null);
			holder.imgchilde = (ImageView) v.findViewById(R.id.imgchilde);
			holder.tvchilde = (TextView) v.findViewById(R.id.tvchilde);
			holder.xuanzhong = (ImageView) v.findViewById(R.id.xuanzhong);
			v.setTag(holder);
		} else {
			
			holder = (Holder) v.getTag();
			
		}
		
		ILoader.displayS(holder.imgchilde,NetUtil.addPhotoPrefix(mobileSchool.getSchLogo()));
		
		holder.tvchilde.setText(mobileSchool.getSchName());

		//取出sharepreference里保存的schoolId，与当前学校的schoolId对比，决定是否显示选中标记
		SharedPreferences share =mContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);

		// Without a stored id, the fallback "default" is what gets compared with each school id.
		String scho =share.getString("schoolId","default");//取出id

		// Visibility is set in both branches because a recycled row may still show the mark from
		// an earlier school, and a null school id counts as a mismatch.
		if(!scho.equals(mobileSchool.getSchId())){
			holder.xuanzhong.setVisibility(View.GONE);
		}
		else{

			holder.xuanzhong.setVisibility(View.VISIBLE);
		}
		
		return v;
	}

	static class Holder {
		ImageView imgchilde;
		TextView tvchilde;
		ImageView xuanzhong;
	}
}
