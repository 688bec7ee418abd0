/*
 * Adapts comment records for a list view. Each row shows the comment creator's avatar, loaded
 * through Universal Image Loader from NetUtil.BASE_URL plus the avatar path, then a name line, the
 * content and the creation time, all rendered through Html.fromHtml. When the comment's commenter
 * differs from the createuserId given to the constructor, the name line reads creator, a colored
 * reply word, then commenter. Otherwise it shows only the creator's nickname. addListItem appends
 * further records and refreshes the list.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileRecordComment;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixlalin.batter.view.imageview.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ShowToast")
public class MobileRecordCommentAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MobileRecordComment> mobileRecordCommentlist;
	/**
	 * Overwritten with the item being bound on every getView call, so it holds whichever row was
	 * bound last.
	 */
	private MobileRecordComment mobileRecordComment;
	private AbImageDownloader mAbImageDownloader;
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private String createuserId;
	/**
	 * Rebuilt on each getView call with the same settings and kept here for the load call.
	 */
	protected DisplayImageOptions options;
	
	/**
	 * createuserId is later compared with equals, so it must not be null.
	 */
	public MobileRecordCommentAdapter(String createuserId,Context mContext, List<MobileRecordComment> mobileRecordCommentlist) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
        this.mobileRecordCommentlist = mobileRecordCommentlist;
        mAbImageDownloader = new AbImageDownloader(mContext);
		this.createuserId = createuserId;
	}
	@Override
	public int getCount() {
		return mobileRecordCommentlist.size();
	}

	@Override
	public Object getItem(int postion) {
		return mobileRecordCommentlist.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// Row ids are simply positions.
		return postion;
	}

	@Override
	public View getView(int postion, View v, ViewGroup parent) {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.image_loading) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.mipmap.image_default) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.mipmap.image_error) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new SimpleBitmapDisplayer()) // 可以在下载图片后做一些处理，如淡入等
		.build(); // 构建完成
		Holder holder; 
			View view = v;
			 mobileRecordComment = (MobileRecordComment) getItem(postion);
			  // Inflates the row and caches its four widgets in a Holder only when no view is
			  // recycled.
			  if ( view==null) {
		    	holder = new Holder();
		        view = mInflater.inflate(R.layout.activty_commentlistitem, null);
		        holder.head = (RoundImageView) view.findViewById(R.id.head);
		        holder.likename = (TextView) view.findViewById(R.id.likename);
		        holder.contents = (TextView) view.findViewById(R.id.contents);
		        holder.datetimes = (TextView) view.findViewById(R.id.datetimes);
		        view.setTag(holder);
		      }else{
		        holder = (Holder) view.getTag();
		      }
		    
				// The listener sets the bitmap on the loaded view, which is cast to
				// RoundImageView, on completion.
				ImageLoader.getInstance().displayImage(NetUtil.BASE_URL+mobileRecordComment.getCreateUserAvatar(), holder.head, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						((RoundImageView) view).setImageBitmap(loadedImage);
					}
				});
				// If createuserId is "A" and the commenter is "B", the line becomes creator
				// nickname + <font color="#00bbaa">reply</font> + commenter nickname.
				if(!createuserId.equals(mobileRecordComment.getCommentUserId())){
					String sText = mobileRecordComment.getCreateUserNickName()
							+"<font color=\"#00bbaa\">"
							+ mContext.getString(R.string.reply) + "</font>"
							+mobileRecordComment.getCommentUserNickName();
					holder.likename.setText(Html.fromHtml(sText));
				}else{
					holder.likename.setText(Html.fromHtml(mobileRecordComment.getCreateUserNickName()));
				}
				holder.contents.setText(Html.fromHtml(mobileRecordComment.getCommentContent()));
				// The time string is shown as received and also passes through HTML rendering.
				holder.datetimes.setText(Html.fromHtml(mobileRecordComment.getCreateTime()));
		return view;
	}
	/**
	 * Creates the backing list if it is null. itemList itself must be non-null for addAll.
	 */
	public void addListItem(List<MobileRecordComment> itemList)
	{
		if(mobileRecordCommentlist==null)
		{
			mobileRecordCommentlist = new ArrayList<MobileRecordComment>();
		}
		mobileRecordCommentlist.addAll(itemList);
		this.notifyDataSetChanged();
	}
	
	class Holder {
		RoundImageView head;
		TextView likename,contents,datetimes;
	}
	@Override
	public void onClick(View v) {
	}
	
}
