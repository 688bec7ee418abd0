/*
 * Builds a two-column menu grid from a list of MenuInter entries, with one inflated cell layout
 * per row, stacked using RelativeLayout.BELOW rules. bindData puts entry 2i in a row's left slot
 * and entry 2i+1 in its right slot. doMenuInter either shows a coming-soon image or makes the
 * slot's RelativeLayout clickable, with the entry as its tag. onClick reads that tag back and
 * hands the entry to the callback set through setMenuInterICallBack.
 */
package com.obrilix.homeandschoolteacher.view;

import android.content.Context;
import android.graphics.Color;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.common.entity.MenuInter;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.teapar.util.NetUtilCommon;

import java.util.List;

public class PercentRelMenuLayout extends PercentRelativeLayout implements View.OnClickListener {
    /**
     * Number of rows built by the last bindData call; each row holds up to two entries.
     */
    private int rows;
    /**
     * Receives the tapped entry; while it is unset, taps are ignored.
     */
    private ICallBack<MenuInter> menuInterICallBack;
    public PercentRelMenuLayout(Context context) {
        this(context, null);
    }

    public PercentRelMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentRelMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuInterICallBack(ICallBack<MenuInter> menuInterICallBack) {
        this.menuInterICallBack = menuInterICallBack;
    }

    @Override
    public void onClick(View v) {
        // Only doMenuInter's clickable branch sets this tag, so every view reaching here carries a
        // real entry.
        MenuInter menuInter = (MenuInter) v.getTag();
        if(menuInterICallBack!=null){
            menuInterICallBack.callBack(menuInter);
        }
    }

    public void bindData(List<MenuInter> entities){
        if(entities==null)
            return;
       // An empty list builds nothing and leaves the layout as it was.
       if (entities.size()>0) {
           // Rounds up: 5 entries give 5/2+1 = 3 rows, and 4 entries give 2 rows.
           this.rows = entities.size() % 2 == 0 ? entities.size() / 2 : entities.size() / 2 + 1;
           LayoutInflater inflater = LayoutInflater.from(getContext());
           for (int i = 0; i < rows; i++) {
               // Inflates one row into this layout with attachToRoot true. getChildAt(i) finds
               // that row only if the layout had no children before bindData, since row i must be
               // child i.
               inflater.inflate(R.layout.percentrel_menu_cell, this, true);
               PercentRelativeLayout child = (PercentRelativeLayout) getChildAt(i);
               // The fixed ids 1000, 1001, ... let each following row place itself BELOW the
               // previous row's id.
               child.setId(1000 + i);

               LayoutParams params = (LayoutParams) child.getLayoutParams();
               // Row 0 keeps its default position at the top.
               if (i > 0)
                   params.addRule(RelativeLayout.BELOW, 1000 + i - 1);

               LinearLayout linear1 = (LinearLayout) child.findViewById(R.id.linear1);
               ImageView imageView = (ImageView) linear1.getChildAt(0);
               TextView textView = (TextView) linear1.getChildAt(1);
               // The left slot always has an entry, because rows is size/2 rounded up.
               MenuInter menuInter = entities.get(i * 2);
               doMenuInter(linear1, imageView, textView, menuInter);


               LinearLayout linear2 = (LinearLayout) child.findViewById(R.id.linear2);
               ImageView imageView1 = (ImageView) linear2.getChildAt(0);
               TextView textView1 = (TextView) linear2.getChildAt(1);
               // Only on the last row is the second child of both slots' RelativeLayouts hidden.
               if (i == rows - 1) {
                   ((RelativeLayout) linear1.getParent()).getChildAt(1).setVisibility(GONE);
                   ((RelativeLayout) linear2.getParent()).getChildAt(1).setVisibility(GONE);
               }
               // With an odd count, the last row has no right entry. For 5 entries, row 2 asks for
               // index 5, which is out of range, so the slot is hidden and the method returns. The
               // loop is on its last row at that point anyway.
               if (i * 2 + 1 >= entities.size()) {
                   textView1.setVisibility(GONE);
                   imageView1.setVisibility(GONE);
                   return;
               }
               MenuInter menuInter1 = entities.get(i * 2 + 1);
               doMenuInter(linear2, imageView1, textView1, menuInter1);
           }
       }
    }

    /**
     * Coming-soon entries get no click listener or tag, so taps on them never reach onClick.
     */
    private void doMenuInter(LinearLayout linear, ImageView imageView, TextView textView, MenuInter menuInter) {
        if(menuInter.showComingSoon()){
            showComingSoon(imageView,textView);
        }else {
            ((RelativeLayout) linear.getParent()).setOnClickListener(this);
            ((RelativeLayout) linear.getParent()).setTag(menuInter);
            // A null color falls back to black; otherwise Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            textView.setTextColor(menuInter.getTextColor()==null? Color.BLACK:Color.parseColor(menuInter.getTextColor()));
            textView.setText(menuInter.getName());
            ILoader.displayS(imageView, NetUtilCommon.addPhotoPrefix(menuInter.getIconUrl()));
        }
    }

    private void showComingSoon(ImageView imageView,TextView textView){
        textView.setVisibility(GONE);
        // Hides the label and replaces the icon with the coming-soon drawable.
        imageView.setImageResource(R.mipmap.slide_coming_soon);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Switches the image's layout params to wrap_content, so it takes the drawable's own size.
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;

    }
}
