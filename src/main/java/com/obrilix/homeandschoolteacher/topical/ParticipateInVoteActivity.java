/*
 * Screen where the user picks vote options. initView sets up an adapter over beans whose
 * checkboxes mirror chooseItem, then fetches the options once over the network and appends them
 * when they arrive. A tap adds the row to chooseItem, clearing the set first in single mode, and
 * the vote button opens the result screen.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParticipateInVoteActivity extends BaseActivity {

    @ViewInject(R.id.contents)
    private TextView contents;
    @ViewInject(R.id.tpiv_participate_in)
    private TextView tpiv_participate_in;
    @ViewInject(R.id.list_view)
    private ListView listView;
    @ViewInject(R.id.btn_vote)
    private Button btn_vote;

    /**
     * Rows shown in the list. The adapter holds this same list, so it is filled by addAll plus
     * notify rather than replaced.
     */
    private List<VoteItemBean> beans;
    private CommonAdapter<VoteItemBean> ca;
    /**
     * Picked options; as a HashSet, matching relies on VoteItemBean's equals and hashCode.
     */
    private Set<VoteItemBean> chooseItem = new HashSet<>();
    /**
     * Only true is assigned in this class, so each tap replaces the previous choice.
     */
    private boolean isSingleMode = true;
    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.topical_participate_vote);
    }

    @Override
    protected void initView() {
        super.initView();
        beans = new ArrayList<VoteItemBean>();
        ca = new CommonAdapter<VoteItemBean>(this,beans,R.layout.topical_vote_item){
            @Override
            public void convert(ViewHolder cvh, VoteItemBean voteItemBean) {
                super.convert(cvh, voteItemBean);

                final TextView view = cvh.getView(R.id.tv_title);
                CheckBox checkbox = cvh.getView(R.id.checkbox);
                // The checkbox is recomputed on every bind, since a recycled row would otherwise
                // keep an earlier row's check.
                checkbox.setChecked(chooseItem.contains(voteItemBean));
            }
        };
        listView.setAdapter(ca);
        btn_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the result screen with a bare intent.
                Intent intent = new Intent(ParticipateInVoteActivity.this,ParticipateInVoteResultActivity.class);
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In single mode the set is emptied first, so tapping A and then B leaves only B
                // checked.
                if(isSingleMode)
                    chooseItem.clear();
                chooseItem.add(ca.getItem(position));
                ca.notifyDataSetChanged();
            }
        });

        NetInterface inst = HTA.getInstance().getNetInterface();

        RequestConfig rc = new RequestConfig();
        // Asks for page "1" with an empty second argument. The type token tells the network layer
        // to unwrap a JsonVo holding a list of options.
        rc.setRequestParem(NetDataParam.findHomeWork(String.valueOf(1),""));
        rc.setTypeToken(new TypeToken<JsonVo<List<VoteItemBean>>>(){});

        inst.askResult(rc, new Response.Listener<List<VoteItemBean>>() {
            @Override
            public void onResponse(List<VoteItemBean> response) {
                // A null reply adds nothing, but the list is still refreshed.
                if(response!=null)
                    beans.addAll(response);
                ca.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
    }

    @Override
    public int getChildView() {
        return R.layout.topical_participate_in_vote;
    }
}
