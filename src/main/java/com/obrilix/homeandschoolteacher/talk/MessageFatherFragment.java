/*
 * Fills a paged message list from the chat database of the current chat account and keeps it up to
 * date. The paging template calls doWork with a page size and an offset, and doWork reads rows
 * through the IM service binder. The adapter from getCommonAdapter draws each row, picking the
 * icon by row kind and the badge from the unread count. While the screen is resumed, a local
 * broadcast receiver reloads the list on new messages and passes connection-state broadcasts to
 * the header view made in addExtraView. Subclasses supply the notice icons through getResByType.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.talk.XMPPConUtil;
import com.cloud.common.util.ILoader;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list: conversations (chats, class groups, friend requests) and the platform's
 * notices, newest first, paged from the chat database. It reloads when messages arrive and shows
 * the chat connection state above the list.
 */
public abstract class MessageFatherFragment extends CommonAsyncTaskRefreshLoadTemplate<IMsgTask> {
    /**
     * Created on the first resume and reused after that. It is registered in onResume and
     * unregistered in onPause, so broadcasts sent while paused are missed; the refresh in onResume
     * catches up on them.
     */
    private BroadcastReceiver receiver;
    /**
     * Header that shows connection problems. It is null until addExtraView runs, which is why
     * showConnectState checks it.
     */
    private TextView stateView;
    /**
     * False during the first resume, so that resume does not add a refresh to the first load. It
     * is set to true at the end of onResume, so every later resume reloads.
     */
    private boolean loadedOnce;

    /**
     * The icon of a notice, by its type.
     */
    protected abstract int getResByType(MsgStream msgStream);

    @Override
    protected int getLayoutId() {
        return R.layout.talk_message_list;
    }

    @Override
    protected boolean needLoad() {
        return true;
    }

    @Override
    protected View addExtraView() {
        // Starts hidden. Only showConnectState makes it visible, when it gets a reconnecting or
        // failure state.
        stateView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.talk_connect_state, null);
        stateView.setVisibility(View.GONE);
        return stateView;
    }

    @Override
    boolean doWork(List<IMsgTask> container, int pageCount, int offSet) {
        IMService.IMBinder binder = HTA.getInstance().getImBinder();
        // The binder is null while the IM service is not bound. This returns false, the same
        // result loadMsgTasks gives on a database error.
        if (binder == null) {
            return false;
        }
        XMPPManager manager = binder.getXMPPManger();
        // Rows are limited to the current chat account. pageCount is how many ordering rows are
        // read and offSet how many are skipped; for example, 20 and 40 give the third page of 20.
        return manager.talkDbManager.loadMsgTasks(container, pageCount, offSet, manager.getCurrentXJID(), resources);
    }

    @Override
    public CommonAdapter getCommonAdapter() {
        return new CommonAdapter<IMsgTask>(getActivity(), new ArrayList<IMsgTask>(), R.layout.talk_message_item) {
            @Override
            public void convert(ViewHolder cvh, IMsgTask task) {
                ImageView icon = cvh.getView(R.id.tmi_iv_icon);
                TextView name = cvh.getView(R.id.tmi_tv_name);
                TextView content = cvh.getView(R.id.tmi_tv_content);
                TextView time = cvh.getView(R.id.tmi_tv_time);
                TextView count = cvh.getView(R.id.tmi_tv_count);
                name.setText(task.getShowName());
                content.setText(task.getShowContent());
                time.setText(task.getShowTime());
                // The checks run in order and the first match wins: notices, then the
                // friend-request pseudo chat, then rooms (JIDs containing "@conference."), then
                // people with or without an avatar.
                if (task instanceof MsgStream) {
                    icon.setImageResource(getResByType((MsgStream) task));
                } else if (TalkDbManager.NEW_FRIEND_JID.equals(task.getJID())) {
                    icon.setImageResource(R.mipmap.talk_new_friend);
                } else if (task.getJID() != null && task.getJID().contains(TC.roomFlag)) {
                    icon.setImageResource(R.mipmap.talk_group);
                } else if (TextUtils.isEmpty(task.getHeadUrl())) {
                    icon.setImageResource(R.mipmap.boy_square);
                } else {
                    ILoader.displayS(icon, NetUtil.addPhotoPrefix(task.getHeadUrl()));
                }
                // A count above 0 is shown; an unread notice (Integer.MIN_VALUE) shows a dot.
                int newCount = task.getNewMsgCount();
                // For example, 5 shows "5" and 120 shows "99+". A count of 0, or any other
                // negative value, hides the badge.
                if (newCount > 0) {
                    count.setVisibility(View.VISIBLE);
                    count.setText(newCount > 99 ? "99+" : String.valueOf(newCount));
                } else if (newCount == Integer.MIN_VALUE) {
                    count.setVisibility(View.VISIBLE);
                    count.setText("");
                } else {
                    count.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (XMPPConUtil.ACTION_NEW_MSG.equals(intent.getAction())) {
                        refreshData();
                    } else {
                        showConnectState(intent.getStringExtra("MSG"));
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter(XMPPConUtil.ACTION_NEW_MSG);
        // A connection-state broadcast carries its state name in the "MSG" extra, which onReceive
        // passes to showConnectState.
        filter.addAction("com.faner.connect.state");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        // Back from a chat or a notice: counts and last messages may have changed.
        if (loadedOnce && ca != null) {
            refreshData();
        }
        loadedOnce = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so the receiver is registered at most once at
        // a time.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * A null state or an unknown state leaves the header unchanged. After authentication or a
     * successful reconnect, the list reloads to pick up messages stored in the meantime.
     */
    private void showConnectState(String state) {
        if (stateView == null || state == null) {
            return;
        }
        if ("connect_reconnectingIn".equals(state)) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.talk_reconnecting);
        } else if ("connect_connectionClosedOnError".equals(state) || "connect_reconnectionFailed".equals(state)) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.talk_connect_talk_fail);
        } else if ("connect_authenticated".equals(state) || "connect_reconnectionSuccessful".equals(state)) {
            stateView.setVisibility(View.GONE);
            refreshData();
        }
    }
}
