/*
 * Shows a list of parents with a header row above it that reports an average time. The host must
 * call setParents before onActivityCreated runs, because the list is read only there, when it is
 * handed to the adapter. onActivityCreated styles the ListView, builds the header, attaches a row
 * click handler that opens UserDetailsActivity, and binds each Parent's avatar and sign title
 * through a CommonAdapter. setIsSign stores a flag on the fragment.
 */
package com.obrilix.homeandschoolteacher.homework;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.UserDetailsActivity;
import com.obrilix.homeandschoolteacher.bean.Parent;
import com.cloud.common.util.ILoader;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.ViewHolder;

import java.util.List;

public class HomeWorksignUnParentFragment extends ListFragment {
    /**
     * This list is read once, in onActivityCreated, where it becomes the adapter's data, so assign
     * it before that callback.
     */
    private List<Parent> parents ;

    public void setIsSign(boolean isSign) {
        this.isSign = isSign;
    }

    private boolean isSign ;
    public HomeWorksignUnParentFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public List<Parent> getParents() {
        return parents;
    }
    /**
     * Call this before the fragment's activity is created, because onActivityCreated is the only
     * place parents is read.
     */
    public void setParents(List<Parent> parents){
        this.parents=parents ;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent divider hides the separator lines between rows.
        getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        getListView().setSelector(R.drawable.commonlistselector);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Intent carries no extras, so every row, the header included, opens the same
                // UserDetailsActivity screen whatever the position is.
                Intent intent = new Intent(getActivity(), UserDetailsActivity.class) ;
                getActivity().startActivity(intent);
            }
        });

        // The header is built in code. Its layout params must be AbsListView.LayoutParams because
        // the ListView is its parent, and its height comes from the q128 dimension.
        TextView tv = new TextView(getActivity()) ;
        int height = getResources().getDimensionPixelSize( R.dimen.q128);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height);
        tv.setLayoutParams(params);
        tv.setBackgroundColor(Color.parseColor("#F5F6FA"));
        tv.setGravity(Gravity.CENTER);

        tv.setTextColor(getResources().getColor(R.color.lightgray));
        // The text is the literal "30" followed by the avg_use_time string. The spans below index
        // into it: the range 0–2 covers "30" and makes it bold, black and 18dp (AbsoluteSizeSpan
        // with dip=true). The gray span starts at 3, so the character at index 2, the first one of
        // the resource string, keeps the view's lightgray colour.
        String res = "30"+getString(R.string.avg_use_time);
        final SpannableString spannableString = new SpannableString(res);
        final StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan,0,2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final ForegroundColorSpan fc = new ForegroundColorSpan(Color.BLACK);
        spannableString.setSpan(fc,0,2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final ForegroundColorSpan fcIn = new ForegroundColorSpan(Color.GRAY);
        spannableString.setSpan(fcIn,3,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final AbsoluteSizeSpan   textSize  = new AbsoluteSizeSpan(18,true);
        spannableString.setSpan(textSize,0,2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        // The header is added before setListAdapter. Older Android releases reject addHeaderView
        // once an adapter is set. The header also takes list position 0.
        getListView().addHeaderView(tv);
        setListAdapter(new CommonAdapter<Parent>(getActivity(),parents,R.layout.homework_sign_parent_lvitem) {
            @Override
            public void convert(ViewHolder cvh, Parent parent) {
                TextView aagl_tv_name = (TextView) cvh.getView(R.id.aagl_tv_name);
                TextView view = (TextView) cvh.getView(R.id.hspl_time);
                RoundedImageViewAsy aagl_circleiv = (RoundedImageViewAsy) cvh.getView(R.id.aagl_circleiv);
                // The avatar is loaded into the rounded image view from the parent's avatar value
                // through ILoader.displayS.
                ILoader.displayS(aagl_circleiv, parent.getUserAvatar());
                // The name field shows the parent's sign title, built with the fragment's context.
                aagl_tv_name.setText(parent.getSignTitle(getContext()));
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

}
