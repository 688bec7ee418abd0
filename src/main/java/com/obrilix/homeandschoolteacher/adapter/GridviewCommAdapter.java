/*
 * Backs a grid of students or groups that shows either a point badge or a selection checkbox on
 * each cell. setList looks at the first item to decide between student mode and group mode.
 * getItemViewType uses that mode to choose the cell: a VirtualGroup item becomes a plain add icon,
 * and any other item gets an inflated member cell whose views sit in a ViewHolder and are filled
 * by doNormalView. In choose mode each checkbox reflects whether the item is in the caller's
 * chooseStuZu set. Student avatars are loaded by URL, and the URL is kept as the image view's tag
 * so a recycled cell reloads only when the avatar differs.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.VirtualGroup;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.bean.StuZu;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.bean.GridViewInfo;
import com.obrilix.homeandschoolteacher.bean.Group;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;
import java.util.Set;

// 好友分组的adapter
public class GridviewCommAdapter extends CommBaseAdapter {

    Activity activity = null;

    /**
     * isGroupTab is set only by setList, from the type of the first item; isChooseMode decides
     * whether doNormalView shows the badge or the checkbox.
     */
    private boolean isGroupTab = false, isChooseMode = false,
            selectAll = false; // 判断是否那种显示方式
    // 如果flag_red==true,教师身份就显示team_leader的为红色的字
    private boolean flag_red = false;

    // 头像加载回调：成功时裁剪显示，失败时显示默认头像
    private DefaultBitmapLoadCallBack callBack = new DefaultBitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                BitmapLoadFrom from) {
            // CENTER_CROP makes a loaded photo fill the whole cell.
            container.setScaleType(ScaleType.CENTER_CROP);
            container.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            // CENTER shows the default icon at its own size instead of stretching it.
            container.setScaleType(ScaleType.CENTER);
            container.setImageResource(R.mipmap.student_def);
        }
    };

    private LayoutInflater inflater;
    /**
     * Read once here and used as the badge background colour of each inflated cell.
     */
    private int pointColor;

    /**
     * The caller's own set, held by reference and only read here, so after changing it the caller
     * must refresh the adapter for the checkboxes to follow.
     */
    Set<StuZu> chooseStuZu;// 控制哪些选中

    private GridViewInfo gridViewInfo;

    /**
     * Built once from gridViewInfo and shared by every add cell and by any inflated cell that has
     * no layout params.
     */
    private AbsListView.LayoutParams abs;

    public GridviewCommAdapter(Context context, Set<StuZu> chooseStuZu) {
        mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        pointColor = mContext.getResources().getColor(R.color.appraise_point_color);
        // The cast needs an Activity context; any other Context throws ClassCastException.
        activity = (Activity) context;
        this.chooseStuZu = chooseStuZu;
        gridViewInfo = RuntimeData.getInstance().getGridViewInfo(activity);

        abs = new AbsListView.LayoutParams(gridViewInfo.getItem_width(),
                gridViewInfo.getItem_height());

    }

    /**
     * Only Student cells read this, on their next bind; nothing is refreshed here.
     */
    public void setFlag_red(boolean flag_red) {
        this.flag_red = flag_red;
    }

    // 选择的时候直接显示已经选中的带勾
    public void setIsChooseMode(boolean isChooseMode) {
        // Takes effect on the next getView call, because no refresh is triggered here.
        this.isChooseMode = isChooseMode;
    }

    @Override
    public void addAllList(List alObjects, boolean notiy) {
        super.addAllList(alObjects, notiy);
    }

    @Override
    public void setList(List alObjects, boolean notiy) {
        super.setList(alObjects, notiy);

        // A null or empty list leaves the previous mode unchanged; for example [Student, Student]
        // sets student mode, and any other first item sets group mode.
        if (alObjects != null && alObjects.size() > 0) {
            Object object = alObjects.get(0);
            if (object instanceof Student) {
                isGroupTab = false;
            } else
                isGroupTab = true;
        }

    }

    /**
     * 清空列表
     */
    public void clear() {
        // Leaves isGroupTab as it was until the next non-empty setList.
        alObjects.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // In student mode every position is student_member without looking at the item; in group
        // mode a VirtualGroup gives group_type_add (0) and anything else gives group_type_member
        // (1).
        int itemType = student_member;
        if (isGroupTab) {
            StuZu stuZu = (StuZu) getItem(position);
            itemType = stuZu instanceof VirtualGroup ? group_type_add : group_type_member;
        }
        return itemType;
    }

    // 添加组员；分组的虚拟组员；学生分组
    public final int group_type_add = 0, group_type_member = 1, student_member = 2;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every item must be a StuZu, because the cast happens before the type is checked.
        StuZu stuZu = (StuZu) getItem(position);
        int type = getItemViewType(position); // 当前要处理的类型
        ViewHolder holder = null;
        // 1.同类型，复用
        switch (type) {
            case group_type_add: {
                // The add cell is always built fresh and never reuses convertView, since it holds
                // no ViewHolder.
                ImageView imageView = new ImageView(mContext);
                imageView.setBackgroundColor(Color.WHITE);
                imageView.setImageResource(R.mipmap.add_group);
                imageView.setScaleType(ScaleType.CENTER);
                imageView.setLayoutParams(abs);
                convertView = imageView;
                break;
            }
            default: {
                // A recycled add-cell ImageView has no ViewHolder tag, so it has to be replaced by
                // a freshly inflated member cell.
                if (convertView == null || convertView instanceof ImageView) {// 没有可复用的成员视图时重新创建
                    holder = new ViewHolder();
                    convertView = initConvertView(holder, position);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                break;
            }
        }

        // 2.不同类型，视图内容刷新。
        switch (type) {
            case student_member:
            case group_type_member:
                // Add cells skip this step, so holder is null only for them.
                doNormalView(convertView, stuZu, holder);
                break;
            default:
                break;
        }

        return convertView;
    }

    private void doNormalView(View convertView, StuZu stuZu, ViewHolder holder) {
        if (holder == null) {
            LogUtils.i("holder is null");
            return;
        }
        if (convertView instanceof ImageView) {
            LogUtils.i("convertView is ImageView");
            return;
        }
        if (isChooseMode) {
            holder.gia_badgeview.setVisibility(View.GONE);
            holder.cb_cm_mutichoose.setVisibility(View.VISIBLE);

            // A null or empty set leaves every checkbox unchecked.
            if (chooseStuZu != null && chooseStuZu.size() != 0) {
                if (chooseStuZu.contains(stuZu)) {
                    holder.cb_cm_mutichoose.setChecked(true);
                } else {
                    holder.cb_cm_mutichoose.setChecked(false);
                }
            } else {
                holder.cb_cm_mutichoose.setChecked(false);
            }

        } else {
            // Points above 999 are capped for display: 1200 shows "999+", and 999 shows "999".
            if (stuZu.getPoint() > 999) {
                holder.gia_badgeview.setText("999+");
            } else {
                holder.gia_badgeview.setText(String.valueOf(stuZu
                        .getPoint()));
            }
            holder.gia_badgeview.setVisibility(View.VISIBLE);
            holder.cb_cm_mutichoose.setVisibility(View.GONE);
        }

        holder.tvitemValues.setText(stuZu.getName());
        // Reset to black on every bind so that a recycled cell that showed a red leader name does
        // not stay red.
        holder.tvitemValues.setTextColor(Color.BLACK);

        // 学生
        if (stuZu instanceof Student) {
            Student student = (Student) stuZu;
            // 教师角色 红色显示组长
            if (flag_red && student.isTeamLeader()) {
                holder.tvitemValues.setTextColor(Color.RED);
            }

            // The tag holds the avatar value that was last loaded into this image view, so a
            // recycled cell showing "a.jpg" that is bound again to "a.jpg" skips the network load.
            if (holder.tvitemImage.getTag() != null) {
                if (holder.tvitemImage.getTag().toString()
                        .equals(student.getUserAvatar())) {
                    // 加载过
                } else {
                    LogUtils.i("pic reload........................."
                            + holder.tvitemImage.hashCode());
                    holder.tvitemImage.setTag(student.getUserAvatar());
                    // The URL is built by NetUtil.addPhotoPrefix from the avatar value, and the
                    // callback comes from LoadPicCallBackFactory under the "student_def" key.
                    ILoader.displayS(holder.tvitemImage, NetUtil.addPhotoPrefix(student
                            .getUserAvatar()), LoadPicCallBackFactory.getCallBack("student_def"));
                }
            } else {
                LogUtils.i("tag:" + holder.tvitemImage.getTag());
                holder.tvitemImage.setTag(student.getUserAvatar());
                ILoader.displayS(holder.tvitemImage, NetUtil.addPhotoPrefix(student
                        .getUserAvatar()), LoadPicCallBackFactory.getCallBack("student_def"));
            }
        }
        // 分组
        else if (stuZu instanceof Group) {
            // Groups show a local resource picked by getHeadPic rather than a loaded image.
            holder.tvitemImage.setScaleType(ScaleType.CENTER);
            holder.tvitemImage.setImageResource(((Group) stuZu).getHeadPic());
        }
    }

    protected View initConvertView(ViewHolder viewHolder, int position) {
        // Inflating with no parent usually leaves the layout params unset, so the branch below
        // normally gives the cell the grid item size from abs.
        View convertView = inflater.inflate(R.layout.gridview_item,
                null);

        viewHolder.tvitemImage = (ImageView) convertView
                .findViewById(R.id.cb_cm_headpic);
        viewHolder.gia_badgeview = (BadgeView) convertView
                .findViewById(R.id.gia_badgeview);

        // The badge background takes the colour read in the constructor.
        viewHolder.gia_badgeview.setBackground(13, pointColor);

        viewHolder.tvitemValues = (TextView) convertView
                .findViewById(R.id.cb_cm_name);
        viewHolder.cb_cm_mutichoose = (CheckBox) convertView
                .findViewById(R.id.cb_cm_mutichoose);

        viewHolder.rl_cm_rootview = (RelativeLayout) convertView
                .findViewById(R.id.rl_cm_rootview);
        if (convertView.getLayoutParams() != null) {
            // If params already exist, only the height is forced to the grid item height.
            convertView.getLayoutParams().height = gridViewInfo
                    .getItem_height();
        } else {
            convertView.setLayoutParams(abs);
        }

        return convertView;
    }

    /**
     * Stored as the tag of each member cell's root so getView can bind a recycled cell without
     * looking up its views again.
     */
    class ViewHolder {
        ImageView tvitemImage;
        TextView tvitemValues;
        BadgeView gia_badgeview;
        CheckBox cb_cm_mutichoose;
        RelativeLayout rl_cm_rootview;
    }

    @Override
    public int getCount() {
        return alObjects.size();
    }

    @Override
    public Object getItem(int arg0) {
        return alObjects.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Item ids are just positions, so they change whenever the list changes.
        return arg0;
    }

    @Override
    public int getViewTypeCount() {
        // One type in student mode; two in group mode, covering the add cell and member cells.
        int viewType = 1;
        if (isGroupTab)
            viewType = 2;// 包括分组和虚拟群加号
        return viewType;
    }
}
