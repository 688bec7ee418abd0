/*
 * Lists the group chats held in RuntimeData, labels each row with its room description, and opens
 * ChatActivity in group mode when a row is tapped. When local data loads, a
 * LoadingAllGroupDetailTask runs over the same group list and reports through callBack. A non-null
 * map is stored and the list is redrawn, while a null map shows a load-failure toast. onDestroy
 * cancels the task if no map has been stored.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

public class AllGroupActivity extends BaseActivity implements ICallBack<Map<MultiUserChat, List<List<Affiliate>>>> {

    List<MultiUserChat> chats;

    CommonAdapter<MultiUserChat> ca;

    ListView ta_listview;

    private LoadingAllGroupDetailTask asynTask;

    Map<MultiUserChat, List<List<Affiliate>>> multiUserChatListMap;

    @Override
    protected int getLayoutId() {
        return R.layout.talk_allgroup;
    }

    @Override
    protected void initView() {
        super.initView();
        ta_listview = (ListView) findViewById(R.id.com_lv);
        ta_listview.setEmptyView(findViewById(R.id.empty_view));
        // Falls back to an empty list so the adapter never holds null and the empty view appears
        // instead.
        chats = RuntimeData.getInstance().getGroupChat() == null ? new ArrayList<MultiUserChat>() : RuntimeData.getInstance().getGroupChat();
        ca = new CommonAdapter<MultiUserChat>(AllGroupActivity.this, chats, R.layout.item_txl_child) {
            @Override
            public void convert(ViewHolder cvh, MultiUserChat multiUserChat) {
                TextView tv_group_name = cvh.getView(R.id.itc_tv_name);
                tv_group_name.setTag(multiUserChat);
                RoomInfo roomInfo = RuntimeData.getInstance().getRoomInfo(multiUserChat);
                if (roomInfo != null) {
                    tv_group_name.setText(roomInfo.getDescription());
                } else {
                    // A missing room info gives a blank name. Two spaces are then appended in
                    // either case, and the state text is cleared because rows are recycled.
                    tv_group_name.setText(" ");
                }
                tv_group_name.append("  ");
                TextView tv_state = cvh.getView(R.id.itc_tv_state);
                tv_state.setText("");
            }
        };
        ta_listview.setAdapter(ca);
        ta_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so a tap maps directly to
                // its chat.
                MultiUserChat multiUserChat = chats.get(position);
                Intent intent = new Intent(AllGroupActivity.this, ChatActivity.class);
                // Extras passed: the room address under CACHE_KEY_JID, GROUPCHAT set to true, and
                // the room description as TITLE, or an empty string when unknown.
                intent.putExtra("CACHE_KEY_JID", multiUserChat.getRoom());
                intent.putExtra("GROUPCHAT", true);
                RoomInfo roomInfo = RuntimeData.getInstance().getRoomInfo(multiUserChat);
                intent.putExtra("TITLE", roomInfo == null ? "" : roomInfo.getDescription());
                startActivity(intent);
            }
        });
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.talk_group_chat);
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        //查询有效群信息，成员信息
        asynTask = new LoadingAllGroupDetailTask(this);
        asynTask.execute(RuntimeData.getInstance().getGroupChat());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null map means no successful result has been stored yet, so the task is cancelled and
        // allowed to interrupt its thread.
        if (multiUserChatListMap == null && !asynTask.isCancelled()) {
            asynTask.cancel(true);
        }
    }

    @Override
    public void callBack(Map<MultiUserChat, List<List<Affiliate>>> o) {
        if (o != null) {
            multiUserChatListMap = o;
            // Only the adapter is notified. Rows still take their names from RuntimeData, not from
            // the received map.
            ca.notifyDataSetChanged();
        } else {
            toast(R.string.load_fail);
        }
    }
}
