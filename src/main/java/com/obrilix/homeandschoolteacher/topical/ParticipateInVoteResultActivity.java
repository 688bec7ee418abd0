/*
 * Shows each vote option with its share of the votes, as text and as a bar. It loads the options
 * with the same request as the voting screen and hides the button row. When a row is bound, its
 * bar is sized from screenWidth.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class ParticipateInVoteResultActivity extends BaseActivity {

    @ViewInject(R.id.contents)
    private TextView contents;
    @ViewInject(R.id.tpiv_participate_in)
    private TextView tpiv_participate_in;
    @ViewInject(R.id.list_view)
    private ListView listView;
    @ViewInject(R.id.btn_vote)
    private Button btn_vote;

    private List<VoteItemBean> beans;
    private CommonAdapter<VoteItemBean> ca;
    private Set<VoteItemBean> chooseItem = new HashSet<>();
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
        ca = new CommonAdapter<VoteItemBean>(this,beans,R.layout.topical_vote_result_item){
            @Override
            public void convert(ViewHolder cvh, VoteItemBean voteItemBean) {
                super.convert(cvh, voteItemBean);

                final TextView view = cvh.getView(R.id.tv_title);

                TextView view1 = cvh.getView(R.id.tv_percent);
                View view2 = cvh.getView(R.id.percent_view);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view2.getLayoutParams();
                // Integer percent of votes for this option, or 0 when no votes were cast; 3 of 8
                // gives 300 / 8 = 37.
                int percent = voteItemBean.getAllCount() > 0 ? voteItemBean.getVotePersonCount() * 100 / voteItemBean.getAllCount() : 0;
                view.setText(voteItemBean.getContent());
                view1.setText(percent + "%");
                // The bar spans that percent of screenWidth, e.g. 37% of 1080 px is 399 px. The
                // params object is the view's own and is changed in place.
                params.width = screenWidth * percent / 100;
            }
        };
        listView.setAdapter(ca);
        // Hides the vote button's parent row. The cast requires that parent to be a LinearLayout
        // in the layout.
        LinearLayout parent = (LinearLayout) btn_vote.getParent();
        parent.setVisibility(View.GONE);
        // Taps still update chooseItem as on the voting screen, clearing it first in single mode;
        // this row layout is bound without reading the set.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isSingleMode)
                    chooseItem.clear();
                chooseItem.add(ca.getItem(position));
                ca.notifyDataSetChanged();
            }
        });

        NetInterface inst = HTA.getInstance().getNetInterface();

        RequestConfig rc = new RequestConfig();
        // Same request as the voting screen: page "1", an empty second argument, and the reply
        // unwrapped from a JsonVo list.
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
        // Reuses the voting screen's layout, which is why the button row has to be hidden.
        return R.layout.topical_participate_in_vote;
    }
}
