/*
 * Specialises the message list so each item's icon and click target come from a MsgTypeIntent.
 * Clicking a MsgStream sets its status to 1 in the database, redraws the list, reports the click
 * to the IM binder and opens the target for its type. Other entries are routed by JID. The
 * new-friend marker opens SysInfoActivity, room JIDs open group chat, and any other JID opens a
 * one-to-one chat with the matching cached user.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.fragment.MsgTypeIntent;
import com.obrilix.homeandschoolteacher.talk.IMsgTask;
import com.obrilix.homeandschoolteacher.talk.MsgStream;
import com.obrilix.homeandschoolteacher.talk.ChatActivity;
import com.obrilix.homeandschoolteacher.talk.MessageFatherFragment;
import com.obrilix.homeandschoolteacher.talk.MsgFraEntity;
import com.obrilix.teapar.talk.MsgStreamConst;
import com.obrilix.homeandschoolteacher.talk.TC;
import com.obrilix.homeandschoolteacher.talk.XUser;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.CommonAdapter;

public class MessageFragment extends MessageFatherFragment {

    /**
     * Created in getCommonAdapter before the parent's adapter is returned. getResByType uses it
     * without a null check, so it relies on the adapter being requested first.
     */
    MsgTypeIntent typeIntent;

    @Override
    public CommonAdapter getCommonAdapter() {
        if (typeIntent==null){
            typeIntent = new MsgTypeIntent();
        }
        return super.getCommonAdapter();
    }

    @Override
    protected int getResByType(MsgStream msgStream) {
        return typeIntent.getResByType(msgStream.getReceiveType());
    }

    @Override
    protected void onItemClickCallBack( IMsgTask msgFraEntity) {
        if (msgFraEntity!=null&&typeIntent!=null) {
            if (msgFraEntity instanceof MsgStream) {
                    MsgStream msgStream = (MsgStream)msgFraEntity;
                    ((MsgStream) msgFraEntity).setMsgStatus(1);
                    DbUtils dbUtils = RuntimeData.getInstance().getDbUtils();
                    try {
                        // A failed update is only logged. The binder call and navigation below
                        // still run.
                        dbUtils.update(msgStream);
                        ca.notifyDataSetChanged();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    HTA.getInstance().getImBinder().onClickMsgStream(msgStream,
                            MsgStreamConst.doActionOnClick(msgStream));

                    // An intent with a component is an activity to start. One with only an action
                    // names a fragment, which is shown through MainActivity.showFragment and so
                    // assumes the host is MainActivity. A null intent means the click only updates
                    // the stream's status.
                    Intent intent = typeIntent.getIntentByType(getActivity(), msgStream.getReceiveType(), msgStream);
                    LogUtils.i("intent:" + intent);
                    if (intent != null) {
                        if (intent.getComponent() != null) {
                            startActivity(intent);
                        } else if (intent.getAction() != null) {
                            MainActivity activity = (MainActivity)getActivity();
                            activity.showFragment(intent.getAction());
                        }
                    }
            } else if (msgFraEntity.getJID() != null) {
                // Fixed marker JID for the new-friend entry. SysInfoActivity passes the same
                // string to the IM binder.
                if (msgFraEntity.getJID().equals("special_JID_new_friend")) {//新朋友特殊标志
                    Intent intent = new Intent(getActivity(), SysInfoActivity.class);
                    startActivity(intent);
                }else if (msgFraEntity.getJID().contains(TC.roomFlag)) {//跳转至群聊
                    if (!TextUtils.isEmpty(msgFraEntity.getJID())) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("CACHE_KEY_JID", msgFraEntity.getJID());
                        intent.putExtra("GROUPCHAT", true);
                        if (msgFraEntity instanceof MsgFraEntity) {
                            MsgFraEntity msgFraEntity1 = (MsgFraEntity) msgFraEntity;
                            intent.putExtra("TITLE", msgFraEntity1.getNickName());
                        }
                        LogUtils.i("put Extra.CACHE_KEY_JID:" +msgFraEntity.getJID());
                        startActivity(intent);
                    }
                } else {
                    // Finds the contact in the cached user list by exact JID. If the list is
                    // absent the click returns at once, and if no user matches, nothing opens.
                    XUser curUser = null;
                    if (RuntimeData.getInstance().getxUsers() != null) {
                        for (XUser xUser : RuntimeData.getInstance().getxUsers()) {
                            if (msgFraEntity.getJID().equals(xUser.getJID())) {
                                curUser = xUser;
                                break;
                            }
                        }
                    } else {
                        return;
                    }
                    if (curUser != null) {
                        if (!TextUtils.isEmpty(msgFraEntity.getJID())) {
                            // The user is cached under "CHAT_WIDTH" plus the JID, for example
                            // "CHAT_WIDTH" + "abc@host". The same JID goes in the CACHE_KEY_JID
                            // extra, so that key can be rebuilt from the intent.
                            RuntimeData.getInstance().cachObj("CHAT_WIDTH" + msgFraEntity.getJID(), curUser);
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("CACHE_KEY_JID", msgFraEntity.getJID());
                            intent.putExtra("TITLE", curUser.getShowName());
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }
}
