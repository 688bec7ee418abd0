/*
 * Backs a sectioned, letter-indexed teacher list in which tapping a row toggles that teacher in a
 * selection list. onItemClick adds or removes the UserCore and refreshes the list.
 * getItemContentView then draws each row's check icon from that same selection, which callers read
 * through getChooseUc.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.homeandschoolteacher.MutiParamLis;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseTeaAdapter extends PinnedAdapter<UserCore>
        implements android.widget.AdapterView.OnItemClickListener {
    MutiParamLis<String> lis;
    /**
     * Selected teachers in tap order; contains and remove follow UserCore.equals.
     */
    private List<UserCore> chooseUc = new ArrayList<>();

    public ChooseTeaAdapter(List<UserCore> dataList, Context context,
                            ListHashMap<String, Integer> validIndexLetters) {
        super(dataList, context, validIndexLetters);
    }

    public void setSelectLis(MutiParamLis<String> lis) {
        this.lis = lis;
    }

    @Override
    protected int getTypeSectionLayoutId() {
        return R.layout.choose_tea_pinnedtitle;
    }

    @Override
    public ListHashMap<String, Integer> getValidIndexLetters() {
        return super.getValidIndexLetters();
    }

    @Override
    protected int getTypeSectionTextId() {
        return R.id.row_title;
    }

    public List<UserCore> getChooseUc() {
        return chooseUc;
    }

    @Override
    protected View getItemContentView(int position, View conertView
            , ViewGroup parent) {
        UserCore user = getItem(position);
        ViewHolder viewHolder;
        // A newly inflated row stores its ViewHolder as its tag, and recycled rows read it back
        // instead of looking up their children again.
        if (conertView == null) {
            conertView = inflater.inflate(R.layout.choose_tea_lvitem, parent,
                    false);
            viewHolder = new ViewHolder(conertView);
        } else {
            viewHolder = (ViewHolder) conertView.getTag();
        }

        viewHolder.tvName.setText(user.getUserNickname());
        // The check icon is reset on every bind, so a recycled row never keeps another teacher's
        // state.
        if (chooseUc.contains(user)) {
            viewHolder.checkView.setImageResource(R.mipmap.choose_tea_selected);
        } else {
            viewHolder.checkView.setImageResource((R.mipmap.choose_tea_unselect));
        }

        return conertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserCore userCore = getItem(position);
        // A second tap on the same teacher removes it again.
        if (chooseUc.contains(userCore)) {
            chooseUc.remove(userCore);
        } else {
            chooseUc.add(userCore);
        }

        // Redraws the visible rows so their icons reflect the new selection.
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvName;
        ImageView checkView;

        public ViewHolder(View conertView) {
            tvName = (TextView) conertView.findViewById(R.id.name);
            checkView = (ImageView) conertView.findViewById(R.id.imageview1);
            conertView.setTag(this);
        }
    }
}
