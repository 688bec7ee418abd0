/*
 * Shows who belongs to a group chat room. initLocalData reads the room JID, and initView reads
 * that JID, so it relies on initLocalData having run first. initView binds the `members` list to
 * the list view and starts LoadMembersTask only when a room is known. The task collects the room's
 * owner, admin and member JIDs off the main thread and turns each into a name card. If the room
 * refuses or does not answer those queries, it uses the people currently in the room instead.
 * onPostExecute swaps the result into `members` on the main thread and refreshes the adapter.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.cloud.common.util.ILoader;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * The members of a group chat (extras ROOM, the room JID, and ROOM_NAME): its owners, admins
 * and members with their name cards. Where the room does not hand out its lists, the people in
 * the room now are shown.
 */
public class ViewAllMembersOfRommActivity extends BaseActivity {
    private String room;
    /**
     * Backing list of the adapter. It is final and only refilled in place, so the adapter always
     * holds the same object.
     */
    private final List<NameDescJson> members = new ArrayList<>();
    private CommonAdapter<NameDescJson> adapter;

    @Override
    protected int getLayoutId() {
        return useChildView;
    }

    @Override
    public int getChildView() {
        return R.layout.talk_room_members;
    }

    @Override
    protected String getToolBarTitle() {
        String name = getIntent().getStringExtra("ROOM_NAME");
        // Falls back to the generic title when ROOM_NAME is missing or empty.
        return TextUtils.isEmpty(name) ? getString(R.string.talk_group_members) : name;
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        room = getIntent().getStringExtra("ROOM");
    }

    @Override
    protected void initView() {
        super.initView();
        ListView listView = (ListView) findViewById(R.id.trm_lv);
        // The empty view is visible while loading, when no room was given, and when the room has
        // no one.
        listView.setEmptyView(findViewById(R.id.trm_empty));
        adapter = new CommonAdapter<NameDescJson>(this, members, R.layout.item_txl_child) {
            @Override
            public void convert(ViewHolder cvh, NameDescJson member) {
                TextView name = cvh.getView(R.id.itc_tv_name);
                TextView mark = cvh.getView(R.id.itc_tv_state);
                ImageView head = cvh.getView(R.id.itc_iv_header);
                name.setText(member.getName());
                // A mark such as "Teacher" shows as "[Teacher]". An empty string is set when there
                // is none, so a recycled row does not keep the previous person's mark.
                mark.setText(TextUtils.isEmpty(member.getMark()) ? "" : "[" + member.getMark() + "]");
                // The default picture is set on every bind, which also clears an image left in a
                // recycled row.
                if (TextUtils.isEmpty(member.getHeadUrl())) {
                    head.setImageResource(R.mipmap.boy_square);
                } else {
                    ILoader.displayS(head, NetUtil.addPhotoPrefix(member.getHeadUrl()));
                }
            }
        };
        listView.setAdapter(adapter);
        // Without a room JID no query runs, and the list stays empty.
        if (!TextUtils.isEmpty(room)) {
            new LoadMembersTask().execute();
        }
    }

    private class LoadMembersTask extends AsyncTask<Void, Void, List<NameDescJson>> {
        @Override
        protected List<NameDescJson> doInBackground(Void... voids) {
            List<NameDescJson> list = new ArrayList<>();
            // Reuses the chat object the app already holds for this room; otherwise builds one on
            // the current XMPP connection just to query it.
            MultiUserChat muc = RuntimeData.getInstance().getMutiUserChatByRoom(room);
            if (muc == null) {
                muc = new MultiUserChat(HTA.getInstance().getImBinder().getXMPPManger().util.getCon(), room);
            }
            try {
                // The set keeps first-seen order (owners, then admins, then members) and drops
                // repeats. For example, owner a, admin a and member b give [a, b].
                Set<String> jids = new LinkedHashSet<>();
                for (Affiliate affiliate : muc.getOwners()) {
                    jids.add(affiliate.getJid());
                }
                for (Affiliate affiliate : muc.getAdmins()) {
                    jids.add(affiliate.getJid());
                }
                for (Affiliate affiliate : muc.getMembers()) {
                    jids.add(affiliate.getJid());
                }
                for (String jid : jids) {
                    String nick = RuntimeData.getInstance().getNickNameByJID(jid);
                    NameDescJson ndj = XUser.parseJsonName(nick);
                    // A nick that is no JSON name card becomes a plain entry with just the nick as
                    // its name.
                    list.add(ndj != null ? ndj : new NameDescJson(nick, null));
                }
                // The result list is filled only after all three queries succeed, so when one
                // throws, `list` is still empty for the fallback below.
                return list;
            } catch (XMPPException.XMPPErrorException | SmackException.NoResponseException
                    | SmackException.NotConnectedException e) {
                LogUtils.e("room lists: " + e);
            }
            for (String occupant : muc.getOccupants()) {
                NameDescJson ndj = TalkUtil.parseNDJ(occupant);
                list.add(ndj != null ? ndj : new NameDescJson(TalkUtil.getNameByFrom(occupant), null));
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<NameDescJson> list) {
            // The result is dropped if the screen is closing.
            if (isFinishing()) {
                return;
            }
            // Clears and refills the same list object rather than replacing it, so the adapter
            // sees the new rows.
            members.clear();
            members.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }
}
