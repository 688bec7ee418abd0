/*
 * A pinned-section list adapter for MobileUser entries, grouped by the index letters passed to
 * PinnedAdapter. Section rows use the item_section_row_view layout with its row_title text. Item
 * rows show an avatar taken by row position from a fixed set of twelve images and a name made from
 * nickname plus attendance status name. Tapping an avatar opens UserDetailsActivity.
 * isItemClickable reports true only for view type 0.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.UserDetailsActivity;
import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedAdapter;

import java.util.List;

public class UserBookAdapter extends PinnedAdapter<MobileUser> {
    /**
     * Static and reassigned to a fresh twelve-element array on every item bind.
     */
    public static int[] photos;

    private List<MobileUser> list;
    private List<MobileUser> newlist;
    boolean hasPowerFenPeiTeamResouce = false;
    private Context context;
    private FragmentManager mChildFragmentManager;

    /**
     * The letter map is handed to PinnedAdapter, which uses it for the index sections.
     */
    public UserBookAdapter(List<MobileUser> list, List<MobileUser> newlist,
                           Context context, ListHashMap<String, Integer> validIndexLetters) {
        super(list, context, validIndexLetters);
        this.list = list;
        this.newlist = newlist;
        this.context = context;
    }

    @Override
    protected int getTypeSectionLayoutId() {
        return R.layout.item_section_row_view;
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
    protected View getItemContentView(int position, View convertView,
                                      ViewGroup parent) {
        final MobileUser user = getItem(position);

        ViewHolder viewHolder;
        // Inflates item_book_user only when no view is recycled. The ViewHolder tags itself on the
        // new view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_book_user, null);


            viewHolder = new ViewHolder(convertView);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

// 定义一个数组，存放图片ID
        photos= new int[] { R.mipmap.students_1, R.mipmap.students_2,
                R.mipmap.students_3, R.mipmap.students_4, R.mipmap.students_5,
                R.mipmap.students_6, R.mipmap.students_7, R.mipmap.students_8,
                R.mipmap.students_9, R.mipmap.students_10,R.mipmap.students_11,R.mipmap.students_12 };
        try {
            // Positions 0 to 11 pick their own image. Position 12 or higher throws an index
            // exception, which is caught on the next line.
            viewHolder.iru_headiv_zt.setBackgroundResource(photos[position]);
        }catch (Exception e)
        {
            // Any failure falls back to the first image, so, for example, rows 12 and 13 both show
            // students_1.
            viewHolder.iru_headiv_zt.setBackgroundResource(photos[0]);
        }

        viewHolder.iru_headiv_zt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are sent. UserDetailsActivity shows the teacher from RuntimeData, not
                // the tapped user.
                Intent intent=new Intent(context, UserDetailsActivity.class);
                context.startActivity(intent);
            }
        });

        // The two strings are joined with no separator.
        viewHolder.tvName.setText(user.getUserNickName()+user.getAttendancStatusName());
        return convertView;
    }
    class ViewHolder {
        ImageView iru_headiv_zt;//头像

        TextView tvName;
        TextView tvTop;
        TextView tvBottom;

        public ViewHolder(View conertView) {

            tvName = (TextView) conertView.findViewById(R.id.name);
            tvTop = (TextView) conertView.findViewById(R.id.top);
            iru_headiv_zt = (ImageView) conertView.findViewById(R.id.iru_headiv);
            tvBottom = (TextView) conertView.findViewById(R.id.bottom);

            conertView.setTag(this);
        }


    }

    public boolean isItemClickable(int position) {
        // Only rows whose view type is 0 are clickable.
        return getItemViewType(position) == 0;
    }

}
