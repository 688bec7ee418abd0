/*
 * Renders XUser contacts in a PinnedAdapter list with letter section headers. The base class
 * builds the section rows from the layout and text id given here, and this class fills each
 * contact row with name, mark and avatar. Row views are recycled through a ViewHolder stored as
 * the view's tag.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedAdapter;

import java.util.List;

public class SmackUserAdapter extends PinnedAdapter<XUser> {

    Resources resources;
    public SmackUserAdapter(List<XUser> objects, Context context,
                            ListHashMap<String, Integer> validIndexLetters) {
        super(objects, context, validIndexLetters);
        resources = context.getResources();
    }

    @Override
    protected int getTypeSectionLayoutId() {
        return R.layout.item_section_row_view;
    }

    @Override
    protected int getTypeSectionTextId() {
        return R.id.row_title;
    }

    @Override
    protected View getItemContentView(int position, View convertView, ViewGroup parent) {
        ViewHolder childHolder;
        final XUser user = getItem(position);

        // A new view gets a ViewHolder whose constructor sets itself as the tag, so the cast in
        // the recycled branch always finds one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_txl_child, null);
            childHolder = new ViewHolder(convertView);
        } else {
            childHolder = (ViewHolder) convertView.getTag();
        }
        childHolder.itc_tv_name.setText(user.getShowName());
        // The mark is shown in brackets, so "Grade 3" becomes "[Grade 3]".
        childHolder.itc_tv_state.setText(String.format(formatStr, user.getMark()));
        // The avatar is loaded only when the mark is non-null and the head URL is non-empty.
        // Otherwise the default image is set, which also clears an image left in a recycled view.
        if (user.getMark() != null && !TextUtils.isEmpty(user.getHeadUrl())) {
            String url = user.getHeadUrl();
            ILoader.displayS(childHolder.itc_iv_header,
                    NetUtil.addPhotoPrefix(url), LoadPicCallBackFactory.getCallBack("student_def"));
        } else {
            childHolder.itc_iv_header.setImageResource(R.mipmap.boy_square);
        }
        return convertView;
    }

    private String formatStr = "[%1$s]";

    /**
     * Caches the child views found in a row layout so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView itc_tv_name;
        TextView itc_tv_state;
        TextView itc_tv_presence;
        TextView itc_tv_signature;
        ImageView itc_iv_header;

        public ViewHolder(View convertView) {
            itc_tv_name = (TextView) convertView
                    .findViewById(R.id.itc_tv_name);
            itc_tv_state = (TextView) convertView
                    .findViewById(R.id.itc_tv_state);
            itc_tv_presence = (TextView) convertView
                    .findViewById(R.id.itc_tv_presence);
            itc_tv_signature = (TextView) convertView
                    .findViewById(R.id.itc_tv_signature);
            itc_iv_header = (ImageView) convertView
                    .findViewById(R.id.itc_iv_header);
            convertView.setTag(this);
        }
    }
}
