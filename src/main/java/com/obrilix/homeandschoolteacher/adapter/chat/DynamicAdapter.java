/*
 * Binds a list of MobileStudentGrowupRecord posts to ListView rows, filling each row with an
 * avatar, names, title, content, time, a comment count, a like count with liker names, and a grid
 * of up to nine images. getView reads the record at a position, reuses child views through a
 * Holder stored in the row's tag, and rebuilds the image rows on each bind. Tapping the comment
 * count opens CommentActivity and remembers the tapped view so callback(num) can rewrite it.
 * Tapping like sends a network request whose string reply replaces the record's yeasUserName and
 * refreshes the list. Tapping an image opens ReadWithImagloader with every image path and the
 * tapped index, and addListItem appends more records.
 */
package com.obrilix.homeandschoolteacher.adapter.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.bitmap.AbImageDownloader;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.CommentActivity;
import com.obrilix.homeandschoolteacher.activity.ReadWithImagloader;
import com.obrilix.homeandschoolteacher.bean.Files;
import com.obrilix.homeandschoolteacher.bean.MobileRecordComment;
import com.obrilix.homeandschoolteacher.bean.MobileStudentGrowupRecord;
import com.obrilix.homeandschoolteacher.fragment.chat.DynamicFragment;
import com.obrilix.homeandschoolteacher.util.DeviceInfo;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.ixlalin.batter.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.view.imageview.RoundImageView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Several fields (options, mobileRecordComment, textview, flag, mIntent) are overwritten on each
 * getView call or click. They therefore hold values from the row most recently bound or tapped,
 * not per-row state, and anything reading them later sees only that latest value.
 */
@SuppressWarnings("deprecation")
@SuppressLint("ShowToast")
@Deprecated
public class DynamicAdapter extends BaseAdapter implements OnClickListener {
    /**
     * Used to inflate rows, start activities and show toasts. Image taps also cast it to Activity
     * for the fade transition, so that cast throws ClassCastException unless the adapter was built
     * with an Activity.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference, so the caller and this adapter share one list. getCount and getItem read
     * it directly, and addListItem appends into it.
     */
    private List<MobileStudentGrowupRecord> mobileStudentRecordlist;
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Created once in the constructor and reused to load every post thumbnail; the avatar goes
     * through the universal ImageLoader instead.
     */
    private AbImageDownloader mAbImageDownloader;
    /**
     * Rebuilt at the start of each getView. It caches in memory and on disk, shows the loading,
     * empty-URI and error mipmaps, and honours EXIF orientation.
     */
    protected DisplayImageOptions options;
    private PopupWindow popupWindow;
    /**评论数减的单独view*/
    protected TextView textview;
    /**
     * Comment list of the record bound most recently; getView swaps a null list for an empty one
     * and stores it back in that record.
     */
    private List<MobileRecordComment> mobileRecordComment;
    private DynamicFragment dynamicFragment;

    /**
     * Stores the list without copying it. Later changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public DynamicAdapter(Context context, List<MobileStudentGrowupRecord> list, DynamicFragment dynamicFragment) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mobileStudentRecordlist = list;
        mAbImageDownloader = new AbImageDownloader(context);
        this.dynamicFragment = dynamicFragment;
    }

    /**
     * Row count equals the backing list's size, so getView is asked for positions 0 to size-1.
     */
    public int getCount() {
        return mobileStudentRecordlist.size();
    }

    public Object getItem(int postion) {
        return mobileStudentRecordlist.get(postion);
    }

    /**
     * The id is just the position, so ids shift whenever records are inserted ahead of a row.
     */
    public long getItemId(int postion) {
        return postion;
    }

    private int index;
    /**
     * Intent shared by the single-image and grid click handlers; several branches reassign it
     * while binding.
     */
    private Intent mIntent;

    /**
     * Binds one record in a fixed order: ensure a comment list exists, get or create the Holder,
     * start the avatar load, attach the comment and like handlers, set the texts and counts, then
     * rebuild the image container. Every view field is reset on each call because a recycled row
     * still shows the previous record.
     */
    @SuppressLint("ShowToast")
    public View getView(final int postion, View view, ViewGroup parent) {
        // 获取position对应位置Item的Bean对象
        MobileStudentGrowupRecord mobileStudentRecord = (MobileStudentGrowupRecord) getItem(postion);

        // Built per call, so each row gets a fresh but identical options object for the avatar
        // load below.
        options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.image_loading) // resource or drawable
            .showImageForEmptyUri(R.mipmap.image_default) // resource or drawable
            .showImageOnFail(R.mipmap.image_error) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer()).build();

        mobileRecordComment = mobileStudentRecord.getRecordCommentList();
        // A null comment list becomes an empty ArrayList stored back into the record, so later
        // reads of getRecordCommentList on this record see a non-null list.
        if (mobileRecordComment == null) {
            mobileRecordComment = new ArrayList<MobileRecordComment>();
            mobileStudentRecord.setRecordCommentList(mobileRecordComment);
        }

        Holder holder;
        // Recycling: a new row is inflated and its children are looked up once, then cached in a
        // Holder set as the view's tag; a reused row gets its Holder back from getTag.
        if (view == null) {
            holder = new Holder();
            // Inflating with a null parent means the layout's root LayoutParams from XML are not
            // applied to the row.
            view = mInflater.inflate(R.layout.fragment_chat_dynamic_item, null);
            holder.dynamic_head = (RoundImageView) view.findViewById(R.id.dynamic_head);
            holder.dynamic_username = (TextView) view.findViewById(R.id.dynamic_username);
            holder.dynamic_classname = (TextView) view.findViewById(R.id.dynamic_classname);
            holder.dynamic_title = (TextView) view.findViewById(R.id.dynamic_title);
            holder.dynamic_content = (TextView) view.findViewById(R.id.dynamic_content);
            holder.dynamic_contenttime = (TextView) view.findViewById(R.id.dynamic_contenttime);
            holder.good_texts = (TextView) view.findViewById(R.id.good_texts);
            holder.good_text = (TextView) view.findViewById(R.id.good_text);
            holder.comment_text = (TextView) view.findViewById(R.id.comment_text);
            holder.good_username = (TextView) view.findViewById(R.id.good_username);
            holder.image_container = (LinearLayout) view.findViewById(R.id.image_container);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The avatar URL is NetUtil.BASE_URL followed by the record's relative avatar path; on
        // completion the listener sets the loaded bitmap on the RoundImageView itself.
        ImageLoader.getInstance().displayImage(NetUtil.BASE_URL + mobileStudentRecord.getCreateUserAvatar(),
            holder.dynamic_head, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ((RoundImageView) view).setImageBitmap(loadedImage);
                }
            });

        // The listener captures the final postion of this bind, so a recycled row gets a new
        // listener with its new position.
        holder.comment_text.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // flag records the tapped position, and the record is read back through it to
                // supply sysId and createuserId to CommentActivity.
                flag = postion;
                Intent mIntent = new Intent(mContext, CommentActivity.class);
                // Saves the tapped comment-count view so callback(num) can later write a new count
                // into it.
                textview = ((TextView) arg0);
                mIntent.putExtra("sysId", mobileStudentRecordlist.get(flag).getSysId());
                mIntent.putExtra("createuserId", mobileStudentRecordlist.get(flag).getCreateUserId());
                mContext.startActivity(mIntent);
            }
        });

        // Like tap: the request comes from NetDataParam.insertRecordZambia with the record's
        // sysId, and the reply is parsed as JsonVo<String> without a progress dialog.
        holder.good_text.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                flag = postion;
                // Captured as final, so the reply updates this exact record even if the list has
                // scrolled before the response arrives.
                final MobileStudentGrowupRecord likedRecord = mobileStudentRecordlist.get(flag);
                NetInterface netInterface = HTA.getInstance().getNetInterface();
                netInterface
                    .askResultNoProgressDialog(
                        NetDataParam.insertRecordZambia(likedRecord
                            .getSysId()), new TypeToken<JsonVo<String>>() {
                        }, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String userNamesAndUserId) {
                                // The returned string replaces yeasUserName wholesale, and
                                // notifyDataSetChanged rebinds rows so the like count and names
                                // below are recomputed from it.
                                likedRecord.setYeasUserName(userNamesAndUserId);
                                DynamicAdapter.this.notifyDataSetChanged();
                            }
                        });
            }
        });

        // 设置布局里控件要显示的内容
        holder.dynamic_classname.setText(mobileStudentRecord.getClassName());
        holder.dynamic_username.setText(mobileStudentRecord.getCreateUserNickName());
        // Visibility is set in both branches because a recycled row may have hidden or shown the
        // title for an earlier record; an empty title collapses with GONE and leaves no gap.
        if (StringUtil.isNotEmpty(mobileStudentRecord.getRecordTitle())) {
            holder.dynamic_title.setVisibility(View.VISIBLE);
            holder.dynamic_title.setText(mobileStudentRecord.getRecordTitle());
        } else {
            holder.dynamic_title.setVisibility(View.GONE);
        }
        if (StringUtil.isNotEmpty(mobileStudentRecord.getRecordContent())) {
            holder.dynamic_content.setVisibility(View.VISIBLE);
            holder.dynamic_content.setText(mobileStudentRecord.getRecordContent());
        } else {
            holder.dynamic_content.setVisibility(View.GONE);
        }
        // createTime is shown exactly as the record supplies it.
        holder.dynamic_contenttime.setText(mobileStudentRecord.getCreateTime());
        // Cleared first so a recycled row with no likes does not keep an earlier record's count;
        // the branch below fills it when there are likers.
        holder.good_text.setText("");// 有多少人点赞
        holder.comment_text.setText(mobileStudentRecord.getCommentNum() + "");

        // 需要很丑的调解
        if (mobileStudentRecord.getCommentNum() < 10) {
            holder.comment_text.setPadding(12, 0, 0, 0);
        } else if (mobileStudentRecord.getCommentNum() >= 10 && mobileStudentRecord.getCommentNum() < 100) {
            holder.comment_text.setPadding(6, 0, 0, 0);
        } else {
            holder.comment_text.setPadding(2, 0, 0, 0);
        }

        // yeasUserName is a comma-separated list of entries, each with a '-' inside. yesNameNum
        // counts the entries, and stays 0 when the string is null or empty.
        String yesName = mobileStudentRecord.getYeasUserName();
        int yesNameNum = 0;
        if (StringUtil.isEmpty(yesName)) {
            holder.good_texts.setVisibility(View.GONE);
            holder.good_username.setVisibility(View.GONE);
        } else {
            String[] str;
            // A comma at index 0 fails this test and counts as one liker. split drops trailing
            // empty strings, so "a-1,b-2," gives 2, the same as "a-1,b-2".
            if (yesName.indexOf(",") > 0) {// 有多个点赞
                str = yesName.split(",");
                yesNameNum = str.length;
            } else {// 只有一个点赞的人
                yesNameNum = 1;
            }
            // 有人点赞就显示
            holder.good_text.setText(yesNameNum + "");
            // 需要很丑的调解
            if (yesNameNum < 10) {
                holder.good_text.setPadding(12, 0, 0, 0);
            } else if (yesNameNum >= 10 && yesNameNum < 100) {
                holder.good_text.setPadding(6, 0, 0, 0);
            } else {
                holder.good_text.setPadding(2, 0, 0, 0);
            }
            // good_texts and good_username appear only when there is at least one liker, and are
            // hidden again on rows without likes.
            holder.good_texts.setVisibility(View.VISIBLE);
            holder.good_username.setVisibility(View.VISIBLE);
        }

        // Cleared before appending because append adds to whatever text a recycled row still
        // holds.
        holder.good_username.setText("");
        // Both branches build the names the same way. The part of each entry before its first '-'
        // becomes a black, non-underlined clickable span appended straight after the previous one.
        // For example, "a-1,b-2" shows "ab". The else branch also handles a single entry with no
        // comma.
        if (yesNameNum > 10) {
            String[] str;
            if (yesName != null && !"".equals(yesName)) {
                str = yesName.split(",");
                for (int i = 0; i < str.length; i++) {
                    // The span covers the characters before the first '-'. subSequence keeps spans
                    // inside that range, so the appended text stays clickable.
                    final SpannableString spStr = new SpannableString(str[i]);
                    spStr.setSpan(new ClickableSpan() {
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.BLACK);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            String[] spStrs = spStr.toString().split("-");
                            // A tap shows two short toasts (duration 0 is LENGTH_SHORT): the
                            // entry's text before the first '-' and the text after it.
                            Toast.makeText(mContext, spStrs[0], 0).show();
                            Toast.makeText(mContext, spStrs[1], 0).show();
                        }
                    }, 0, spStr.toString().split("-")[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.good_username.setHighlightColor(Color.RED);
                    holder.good_username.append(spStr.subSequence(0, str[i].indexOf("-")));
                    // LinkMovementMethod is what routes touches to ClickableSpan; without it the
                    // names would not respond. The red highlight is the pressed-state background.
                    holder.good_username.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } else {
            if (yesName != null && !"".equals(yesName)) {
                // Several entries: each one is split out and appended in order, exactly as in the
                // branch above.
                if (yesName.indexOf(",") != -1) {
                    String[] str = yesName.split(",");
                    for (int i = 0; i < str.length; i++) {
                        final SpannableString spStr = new SpannableString(str[i]);
                        spStr.setSpan(new ClickableSpan() {
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.BLACK);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                String[] spStrs = spStr.toString().split("-");
                                Toast.makeText(mContext, spStrs[0], 0).show();
                                Toast.makeText(mContext, spStrs[1], 0).show();
                            }
                        }, 0, spStr.toString().split("-")[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.good_username.setHighlightColor(Color.RED);
                        holder.good_username.append(spStr.subSequence(0, str[i].indexOf("-")));
                        holder.good_username.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else if (yesName != null && !"".equals(yesName)) {
                    final SpannableString spStr = new SpannableString(yesName);
                    spStr.setSpan(new ClickableSpan() {
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.BLACK);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            String[] spStrs = spStr.toString().split("-");
                            Toast.makeText(mContext, spStrs[0], 0).show();
                            Toast.makeText(mContext, spStrs[1], 0).show();
                        }
                    }, 0, spStr.toString().split("-")[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.good_username.setHighlightColor(Color.RED);
                    holder.good_username.append(spStr.subSequence(0, yesName.indexOf("-")));
                    holder.good_username.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }

        // 图片问题
        List<Files> imgList = mobileStudentRecord.getFileList();
        final int imgcount = imgList.size();
        if (imgcount < 1) {
            // Clearing is needed because a recycled row's container still holds the previous
            // record's image rows.
            holder.image_container.removeAllViews();
        } else if (imgcount == 1) {// 只有一张图片
            // 显示一张图片
            holder.image_container.removeAllViews();

            LinearLayout horizonLayout = new LinearLayout(mContext);
            horizonLayout.setGravity(Gravity.CENTER);
            float density = DeviceInfo.getDensity(mContext);
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
            int width = display.getWidth();
            // The single image's height is the screen width minus 102 dp. For example, width 1080
            // px at density 3 gives 1080 - 306 = 774 px, while its width fills the parent.
            float imageLayWidth = width - 102 * density;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                (int) (imageLayWidth));
            // Each image gets 1 dp margins on top, right and bottom, converted to pixels by
            // density and truncated to int.
            params.setMargins(0, (int) (1 * density), (int) (1 * density), (int) (1 * density));

            ImageView image1 = new ImageView(mContext);
            image1.setLayoutParams(params);
            image1.setScaleType(ScaleType.CENTER_CROP);
            horizonLayout.addView(image1);
            holder.image_container.addView(horizonLayout);

            final List<String> list = new ArrayList<String>();
            // The viewer receives the getFilePath address, while the thumbnail below loads from
            // getUrl; both are prefixed with BASE_URL.
            list.add(NetUtil.BASE_URL + imgList.get(0).getFilePath());
            mIntent = new Intent(mContext, ReadWithImagloader.class);
            image1.setOnClickListener(new OnClickListener() { // 单击图片事件

                    @Override
                    public void onClick(View view) {
                        // The viewer receives the URL list under "data" and the starting index
                        // under "postion", which is 0 for the only image.
                        mIntent.putStringArrayListExtra("data", (ArrayList<String>) list);
                        mIntent.putExtra("postion", 0);
                        mContext.startActivity(mIntent);
                        ((Activity) mContext).overridePendingTransition(R.anim.fade, 0);
                    }
                });
            // The thumbnail load is started after the click handler is attached, with
            // AbImageDownloader putting the image into image1.
            mAbImageDownloader.display(image1, NetUtil.BASE_URL + imgList.get(0).getUrl());

        } else if (imgcount == 2) {// 有两张图片
            // 显示两张图片
            final List<String> list = new ArrayList<String>();
            holder.image_container.removeAllViews();

            LinearLayout horizonLayout = new LinearLayout(mContext);
            horizonLayout.setGravity(Gravity.CENTER);
            float density = DeviceInfo.getDensity(mContext);
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
            int width = display.getWidth();
            float imageWidth = width - 102 * density;
            for (int i = 0; i < imgcount; i++) {
                // Each of the two squares is half the screen width, e.g. 1080 px gives 540 × 540
                // px, and a 2 px padding frames each image.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, width / 2);
                ImageView image2 = new ImageView(mContext);
                image2.setPadding(2, 2, 2, 2);
                image2.setScaleType(ScaleType.CENTER_CROP);
                // 布局参数设置

                params.setMargins(0, (int) (1 * density), (int) (1 * density), (int) (1 * density));
                image2.setLayoutParams(params);
                horizonLayout.addView(image2);
                list.add(NetUtil.BASE_URL + imgList.get(i).getFilePath());
                // The index sits in the view's tag, so the one listener shape works for any image:
                // the tag's string form is parsed back to the int passed as "postion".
                image2.setTag(i);
                image2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // A fresh Intent is built on each tap here, carrying the whole
                            // two-image list.
                            mIntent = new Intent(mContext, ReadWithImagloader.class);
                            mIntent.putExtra("postion", Integer.parseInt(view.getTag() + ""));
                            mIntent.putStringArrayListExtra("data", (ArrayList<String>) list);
                            mContext.startActivity(mIntent);
                            ((Activity) mContext).overridePendingTransition(R.anim.fade, 0);
                        }
                    });

                mAbImageDownloader.display(image2, NetUtil.BASE_URL + imgList.get(i).getUrl());
            }
            // 添加horizonLayout
            holder.image_container.addView(horizonLayout);
        } else if (imgcount == 3) {// 有三张图片
            // 显示三张图片
            final List<String> list = new ArrayList<String>();
            holder.image_container.removeAllViews();

            LinearLayout horizonLayout = new LinearLayout(mContext);
            horizonLayout.setGravity(Gravity.CENTER);
            float density = DeviceInfo.getDensity(mContext);
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
            int width = display.getWidth();
            float imageWidth = width - 102 * density;
            for (int i = 0; i < imgcount; i++) {
                // Three squares, each a third of the screen width, e.g. 1080 px gives 360 × 360
                // px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, width / 3);
                ImageView image3 = new ImageView(mContext);
                image3.setPadding(2, 2, 2, 2);
                image3.setScaleType(ScaleType.CENTER_CROP);
                // 布局参数设置

                params.setMargins(0, (int) (1 * density), (int) (1 * density), (int) (1 * density));
                image3.setLayoutParams(params);
                horizonLayout.addView(image3);
                list.add(NetUtil.BASE_URL + imgList.get(i).getFilePath());
                // Tagged with its index i (0 to 2), which the handler sends as the viewer's start
                // position; list holds the three paths in the same order.
                image3.setTag(i);
                image3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            mIntent = new Intent(mContext, ReadWithImagloader.class);
                            mIntent.putExtra("postion", Integer.parseInt(view.getTag() + ""));
                            mIntent.putStringArrayListExtra("data", (ArrayList<String>) list);
                            mContext.startActivity(mIntent);
                            ((Activity) mContext).overridePendingTransition(R.anim.fade, 0);
                        }
                    });
                mAbImageDownloader.display(image3, NetUtil.BASE_URL + imgList.get(i).getUrl());
            }

            // 添加horizonLayout
            holder.image_container.addView(horizonLayout);
        } else if (imgcount == 4) {// 4张
            // 分两行两列
            holder.image_container.removeAllViews();
            float density = DeviceInfo.getDensity(mContext);
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
            int width = display.getWidth();
            float imageWidth = width - 102 * density;

            // With exactly four images yuShu is 0 and hangNum is 2. Row i holds images i*2 and
            // i*2+1, so indices run 0 to 3 in reading order.
            int size = imgcount;
            int yuShu = size % 2;
            if (yuShu == 0) {
                final List<String> list = new ArrayList<String>();
                int hangNum = size / 2;
                for (int i = 0; i < hangNum; i++) {
                    LinearLayout horizonLayout = new LinearLayout(mContext);
                    for (int j = 0; j < 2; j++) {
                        // Paths are appended in the same order the images are placed, so
                        // list.get(tag) is the tapped image's full path.
                        list.add(NetUtil.BASE_URL + imgList.get(i * 2 + j).getFilePath());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, width / 2);
                        ImageView image4 = new ImageView(mContext);
                        image4.setPadding(2, 2, 2, 2);
                        // ----如果不设置的话图片会全部点击显示最后一张
                        image4.setTag(i * 2 + j);
                        image4.setScaleType(ScaleType.CENTER_CROP);
                        // 布局参数设置

                        params.setMargins(0, (int) (1 * density), (int) (1 * density), (int) (1 * density));

                        // Passing params to addView applies the half-width square size and margins
                        // to this child.
                        horizonLayout.addView(image4, params);
                        mIntent = new Intent(mContext, ReadWithImagloader.class);
                        image4.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // The start position comes from the tag set on this ImageView,
                                    // read back as an Integer.
                                    mIntent.putExtra("postion", (Integer) view.getTag());
                                    mIntent.putStringArrayListExtra("data", (ArrayList<String>) list);
                                    mContext.startActivity(mIntent);
                                    ((Activity) mContext).overridePendingTransition(R.anim.fade, 0);
                                }
                            });
                        mAbImageDownloader.display(image4, NetUtil.BASE_URL + imgList.get(i * 2 + j).getUrl());
                    }

                    // Each finished two-image row is added to the container, stacking the rows
                    // vertically.
                    holder.image_container.addView(horizonLayout);
                }
            } else {
                final List<String> list = new ArrayList<String>();
                int hangNum = size / 2 + 1;
                for (int i = 0; i <= hangNum - 1; i++) {

                    LinearLayout horizonLayout = new LinearLayout(mContext);
                    if (i < hangNum - 1) {
                        // 这里每行有2张
                        for (int j = 0; j < 2; j++) {
                            list.add(NetUtil.BASE_URL + imgList.get(i * 2 + j).getFilePath());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, width / 2);
                            ImageView image5 = new ImageView(mContext);
                            image5.setScaleType(ScaleType.CENTER_CROP);
                            image5.setPadding(2, 2, 2, 2);

                            // 布局参数设置

                            params.setMargins(0, (int) (1 * density), (int) (1 * density), (int) (1 * density));
                            mIntent = new Intent(mContext, ReadWithImagloader.class);
                            mIntent.putExtra("postion", i * 2 + j);
                            image5.setOnClickListener(new OnClickListener() { // 单击图片事件

                                    @Override
                                    public void onClick(View view) {
                                        mIntent.putStringArrayListExtra("data", (ArrayList<String>) list);
                                        mContext.startActivity(mIntent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.fade, 0);
                                    }
                                });
                            horizonLayout.addView(image5, params);
                            mAbImageDownloader.display(image5, NetUtil.BASE_URL + imgList.get(i * 2 + j).getUrl());
                        }
                        holder.image_container.addView(horizonLayout);

                    } else if (i == hangNum - 1) {// 最后一行
                        // 这里每行每列数目
                        for (int j = 0; j < yuShu; j++) {
                            list.add(NetUtil.BASE_URL + imgList.get(i * 2 + j).getFilePath());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, width / 2);
                            ImageView image6 = new ImageView(mContext);
                            image6.setPadding(2, 2, 2, 2);
                            image6.setScaleType(ScaleType.CENTER_CROP);
                            // 布局参数设置

                            params.setMargins(0, (int) (1 * density), (int) (1 * density), (int) (1 * density));
                            mIntent = new Intent(mContext, ReadWithImagloader.class);
                            mIntent.putExtra("postion", i * 2 + j);
                            image6.setOnClickListener(new OnClickListener() { // 单击图片事件

                                    @Override
                                    public void onClick(View view) {
                                        mIntent.putStringArrayListExtra("data", (ArrayList<String>) list);
                                        mContext.startActivity(mIntent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.fade, 0);
                                    }
                                });
                            horizonLayout.addView(image6, params);
                            mAbImageDownloader.display(image6, NetUtil.BASE_URL + imgList.get(i * 2 + j).getUrl());
                        }
                        holder.image_container.addView(horizonLayout);
                    }
                }
            }
        } else if (imgcount > 3 && imgcount <= 9) {
            holder.image_container.removeAllViews();
            float density = DeviceInfo.getDensity(mContext);
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
            int width = display.getWidth();
            float imageWidth = width - 102 * density;

            int size = imgcount;
            int yuShu = size % 3;
            if (yuShu == 0) {
                final List<String> list = new ArrayList<String>();
                // For 6 or 9 images hangNum is 2 or 3 full rows, and image i*3+j fills row i,
                // column j.
                int hangNum = size / 3;

                for (int i = 0; i < hangNum; i++) {
                    LinearLayout horizonLayout = new LinearLayout(mContext);
                    for (int j = 0; j < 3; j++) {
                        list.add(NetUtil.BASE_URL + imgList.get(i * 3 + j).getFilePath());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, width / 3);
                        ImageView image7 = new ImageView(mContext);
                        image7.setPadding(2, 2, 2, 2);
                        // ----如果不设置的话图片会全部点击显示最后一张
                        image7.setTag(i * 3 + j);
                        image7.setScaleType(ScaleType.CENTER_CROP);
                        // 布局参数设置

                        params.setMargins(0, (int) (1 * density), (int) (1 * density), (int) (1 * density));

                        horizonLayout.addView(image7, params);
                        mIntent = new Intent(mContext, ReadWithImagloader.class);
                        image7.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    mIntent.putExtra("postion", (Integer) view.getTag());
                                    mIntent.putStringArrayListExtra("data", (ArrayList<String>) list);
                                    mContext.startActivity(mIntent);
                                    ((Activity) mContext).overridePendingTransition(R.anim.fade, 0);
                                }
                            });
                        mAbImageDownloader.display(image7, NetUtil.BASE_URL + imgList.get(i * 3 + j).getUrl());
                    }

                    holder.image_container.addView(horizonLayout);
                }
            } else {
                final List<String> list = new ArrayList<String>();
                // When the count is not a multiple of three, one extra row is added. For 7 images,
                // yuShu is 1 and hangNum is 3: rows 0 and 1 take indices 0 to 5 and the last row
                // takes index 6. For 5 images, rows 0 to 2 and 3 to 4.
                int hangNum = size / 3 + 1;
                for (int i = 0; i <= hangNum - 1; i++) {

                    LinearLayout horizonLayout = new LinearLayout(mContext);
                    // Every row except the last holds three images.
                    if (i < hangNum - 1) {
                        // 这里每行有3个
                        for (int j = 0; j < 3; j++) {
                            list.add(NetUtil.BASE_URL + imgList.get(i * 3 + j).getFilePath());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, width / 3);
                            ImageView image8 = new ImageView(mContext);
                            image8.setScaleType(ScaleType.CENTER_CROP);
                            image8.setPadding(2, 2, 2, 2);

                            // 布局参数设置

                            params.setMargins(0, (int) (1 * density), (int) (1 * density), (int) (1 * density));
                            mIntent = new Intent(mContext, ReadWithImagloader.class);
                            // Tagged with i*3+j, matching the order in which paths were appended
                            // to list.
                            image8.setTag(i * 3 + j);
                            image8.setOnClickListener(new OnClickListener() { // 单击图片事件

                                    @Override
                                    public void onClick(View view) {
                                        mIntent.putExtra("postion", (Integer) view.getTag());
                                        mIntent.putStringArrayListExtra("data", (ArrayList<String>) list);
                                        mContext.startActivity(mIntent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.fade, 0);
                                    }
                                });
                            horizonLayout.addView(image8, params);
                            mAbImageDownloader.display(image8, NetUtil.BASE_URL + imgList.get(i * 3 + j).getUrl());
                        }
                        holder.image_container.addView(horizonLayout);

                    } else if (i == hangNum - 1) {// 最后一行
                        // 这里每行每列数目
                        for (int j = 0; j < yuShu; j++) {
                            list.add(NetUtil.BASE_URL + imgList.get(i * 3 + j).getFilePath());
                            // Last-row images keep the one-third width, so a short row does not
                            // stretch to fill the screen.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, width / 3);
                            ImageView image9 = new ImageView(mContext);
                            image9.setPadding(2, 2, 2, 2);
                            image9.setScaleType(ScaleType.CENTER_CROP);
                            // 布局参数设置

                            params.setMargins(0, (int) (1 * density), (int) (1 * density), (int) (1 * density));
                            mIntent = new Intent(mContext, ReadWithImagloader.class);
                            image9.setTag(i * 3 + j);
                            image9.setOnClickListener(new OnClickListener() { // 单击图片事件

                                    @Override
                                    public void onClick(View view) {
                                        mIntent.putExtra("postion", (Integer) view.getTag());
                                        mIntent.putStringArrayListExtra("data", (ArrayList<String>) list);
                                        mContext.startActivity(mIntent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.fade, 0);
                                    }
                                });
                            horizonLayout.addView(image9, params);
                            mAbImageDownloader.display(image9, NetUtil.BASE_URL + imgList.get(i * 3 + j).getUrl());
                        }
                        holder.image_container.addView(horizonLayout);
                    }
                }
            }
        }
        // The returned row is either freshly inflated or the recycled one passed in, now fully
        // rebound to this record.
        return view;

    }

    /**
     * 控件回调
     */
    public void callback(int num) {
        if (textview != null) {
            textview.setText(String.valueOf(num));
        }

    }

    /**
     * Position of the row whose comment or like control was tapped last; both handlers set it
     * before reading the record through it.
     */
    private int flag;

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class Holder {
        RoundImageView dynamic_head;
        TextView dynamic_username, dynamic_classname, dynamic_title, dynamic_content, dynamic_contenttime, good_texts,
            good_text, comment_text, good_username;
        LinearLayout image_container;
    }

    /**
     * Logs every call at error level and dismisses popupWindow if it is showing.
     */
    public void onClick(View view) {
        Log.e("OnClickListener", "OnClickListener1");
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        switch (view.getId()) {
        }
    }

    public void insertRecordZambia(String recordId) {
    }

    /**
     * 
     * 添加item
     */
    public void addListItem(List<MobileStudentGrowupRecord> itemList) {
        if (mobileStudentRecordlist == null) {
            mobileStudentRecordlist = new ArrayList<MobileStudentGrowupRecord>();
        }
        mobileStudentRecordlist.addAll(itemList);
        // Needed so the ListView queries getCount again and binds the new rows.
        notifyDataSetChanged();
    }
}
