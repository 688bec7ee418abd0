/*
 * Stores and reads the chat data through xUtils DbUtils, and most queries are limited to the chat
 * account passed as me (the attachAccount column). Messages come in through saveMsgModel and
 * friend requests through savePrecence. Each of these writes moves the conversation's ordering row
 * with saveOrder, may raise its unread row with addUnRead, and then broadcasts ACTION_NEW_MSG so
 * the list screens reload. loadMsgTasks reads the list back: it walks the ordering rows, newest
 * first, and turns each row into a notice or a conversation entry. resetUnRead, onMsgStreamRead
 * and deleteChatRecord lower counts or remove rows. The DbUtils handle is fetched from RuntimeData
 * the first time it is used.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.res.Resources;
import android.text.TextUtils;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.common.RegUtils;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.talk.XMPPConUtil;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * The chat tables of one device, each row tagged with the chat account it belongs to: messages
 * (DBMsgModel), one ordering row per conversation or notice (MsgFraOrderTable), unread counts
 * (MsgUnRead) and the platform's notices (MsgStream). Readers and writers hold the lock on
 * TalkDbManager.class.
 */
public class TalkDbManager {
    /** Pseudo chat of the friend requests. */
    public static final String NEW_FRIEND_JID = "special_JID_new_friend";
    /**
     * Page size for loadMessageByJID only. The message list pages with whatever count its caller
     * passes.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Package-visible and null until db() fills it on first use.
     */
    DbUtils dbUtils;
    /**
     * Gives access to the binder (unread totals), the manager (notice settings and the current
     * account) and the context used for broadcasts.
     */
    private IMService service;

    public TalkDbManager(IMService service) {
        this.service = service;
    }

    /**
     * Fetched from RuntimeData on first use and cached after that.
     */
    private DbUtils db() {
        if (dbUtils == null) {
            dbUtils = RuntimeData.getInstance().getDbUtils();
        }
        return dbUtils;
    }

    /**
     * Stores a chat message of the conversation chatJID; a notice from the administrator goes to
     * the notices. Messages without a body (room subject, chat states) are not kept, and history a
     * room sends again after a rejoin is stored once.
     */
    public void saveMsgModel(Message message, String chatJID, boolean out, String me) {
        String body = message.getBody();
        // An empty body returns before taking the lock, so no broadcast is sent for it.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        synchronized (TalkDbManager.class) {
            try {
                // A JID containing "administrator" is the notice channel. Outgoing messages to it
                // are dropped. Incoming ones go to saveMsgStream and are broadcast right here,
                // because the return inside the lock also skips the broadcast at the end of the
                // method.
                if (chatJID.contains("administrator")) {
                    if (!out) {
                        saveMsgStream(body, chatJID, me);
                        XMPPConUtil.sendBC_NEWMSG(service);
                    }
                    return;
                }
                // The duplicate test compares the whole body text. A room message counts as
                // already stored only when an identical body exists for the same room and account,
                // and the test runs only while RuntimeData.needCheck reports it for the room.
                if (chatJID.contains(TC.roomFlag) && RuntimeData.getInstance().needCheck(chatJID)) {
                    RuntimeData.getInstance().checkOne(chatJID);
                    if (db().findFirst(Selector.from(DBMsgModel.class).where("c_chatJID", "=", chatJID)
                            .and("attachAccount", "=", me).and("c_contentJson", "=", body)) != null) {
                        LogUtils.i("room history already stored:" + chatJID);
                        // This return also skips the final broadcast, so a repeated history
                        // message does not reload the list.
                        return;
                    }
                }
                MessageBean mb = MessageBean.getMBFromJson(body);
                DBMsgModel model = new DBMsgModel();
                model.setContentJson(body);
                model.setFrom(message.getFrom());
                model.setTo(message.getTo());
                model.setMsgGroupId(chatJID);
                model.setPacketId(message.getPacketID());
                // The sort time is the sender's creation time when the body parses and that time
                // is above 0; otherwise it is the current time. For example, a body that parses to
                // null sorts at its arrival time.
                model.setSortTime(mb != null && mb.getCreateTime() > 0 ? mb.getCreateTime() : System.currentTimeMillis());
                model.setAttachAccount(me);
                // saveBindingId fills in the model's generated id, which saveOrder then stores so
                // the conversation row points at this message.
                db().saveBindingId(model);
                saveOrder(MsgFraOrderTable.type_DBMsgModel, chatJID, model.getId(), model.getSortTime(), me);
                // A message counts as the user's own when it was sent out, or when its inner jid
                // equals me, as when a room sends the user's own message back. Own messages add no
                // unread, and neither do messages of the chat that is open.
                boolean mine = out || (mb != null && me.equals(mb.getJid()));
                if (!mine && !chatJID.equals(RuntimeData.getInstance().CUR_CHAT_JID)) {
                    addUnRead(chatJID, me);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Sent after the lock is released.
        XMPPConUtil.sendBC_NEWMSG(service);
    }

    /**
     * The body of a notice is MsgStreamWrapper JSON. Notice types the user turned off add
     * nothing to the unread count.
     */
    private void saveMsgStream(String body, String chatJID, String me) throws DbException {
        // A body that does not match RegUtils.jsonFormat is ignored: nothing is stored and nothing
        // is counted.
        if (!body.trim().matches(RegUtils.jsonFormat)) {
            return;
        }
        MsgStreamWrapper wrapper;
        try {
            wrapper = NetDataParam.getGson().fromJson(body, MsgStreamWrapper.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        // Malformed JSON, a null wrapper or a missing content object all drop the notice.
        MsgStream ms = wrapper == null ? null : wrapper.getContent();
        if (ms == null) {
            return;
        }
        long time = ms.getSortTime();
        // The id is set to 0 so the saved row takes its id from saveBindingId, not from the
        // server's JSON.
        ms.setId(0);
        // A new notice starts as unread (0), which is the value onMsgStreamRead counts.
        ms.setIsRead(0);
        ms.setSortTime(time > 0 ? time : System.currentTimeMillis());
        ms.setAttachAccount(me);
        db().saveBindingId(ms);
        // The ordering row points at the notice's newly generated id, and its time follows the
        // same fallback to now as the notice's own sort time.
        saveOrder(MsgFraOrderTable.type_MsgStream, chatJID, ms.getId(), time > 0 ? time : System.currentTimeMillis(), me);
        if (!isNoRemind(ms.getReceiveType())) {
            addUnRead(chatJID, me);
        }
    }

    /**
     * Delegates to the manager's setting for the given receive type.
     */
    private boolean isNoRemind(int receiveType) {
        return service.manager.isNoRecType(receiveType);
    }

    /**
     * A conversation has one ordering row that points at its newest message; each notice has its
     * own.
     */
    private void saveOrder(int type, String group, long tableId, long sortTime, String me) throws DbException {
        MsgFraOrderTable order = null;
        // Only conversations look up and reuse their existing row for the same group and account.
        // Notices skip the lookup and insert a new row, so three notices make three list rows,
        // while three messages in one chat make one.
        if (type == MsgFraOrderTable.type_DBMsgModel) {
            order = db().findFirst(Selector.from(MsgFraOrderTable.class).where(MsgFraOrderTable.column_type, "=", type)
                    .and(MsgFraOrderTable.col_msgGroup, "=", group).and("attachAccount", "=", me));
        }
        if (order == null) {
            order = new MsgFraOrderTable();
            order.setType(type);
            order.setMsgGroup(group);
            order.setAttachAccount(me);
        }
        // The row is moved to the newest message and its time, and that time sets the row's place
        // in the list.
        order.setTable_id(tableId);
        order.setSortTime(sortTime);
        db().saveOrUpdate(order);
    }

    /**
     * Raises the chat's count by one, and the binder's running total by one when a binder exists.
     */
    private void addUnRead(String chatJID, String me) throws DbException {
        MsgUnRead unRead = findUnRead(chatJID, me);
        if (unRead == null) {
            unRead = new MsgUnRead();
            unRead.setChatJID(chatJID);
            unRead.setAttachAccount(me);
        }
        unRead.setUnReadCount(unRead.getUnReadCount() + 1);
        db().saveOrUpdate(unRead);
        if (service.binder != null) {
            service.binder.setTotalMsgCount(service.binder.getTotalMsgCount() + 1);
        }
    }

    private MsgUnRead findUnRead(String chatJID, String me) throws DbException {
        return db().findFirst(Selector.from(MsgUnRead.class).where("c_chatJID", "=", chatJID)
                .and("attachAccount", "=", me));
    }

    /**
     * The conversation was opened: its unread count goes to 0 and leaves the total.
     */
    public void resetUnRead(String jid, String me) {
        // count is taken inside the lock and subtracted from the binder's total afterwards. For
        // example, a chat with 4 unread lowers the total by 4; a missing row or a count of 0
        // changes nothing.
        int count = 0;
        synchronized (TalkDbManager.class) {
            try {
                MsgUnRead unRead = findUnRead(jid, me);
                if (unRead != null && unRead.getUnReadCount() > 0) {
                    count = unRead.getUnReadCount();
                    unRead.setUnReadCount(0);
                    db().update(unRead);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (count > 0 && service.binder != null) {
            service.binder.minusUnReadMsg(count);
        }
    }

    /**
     * A notice was read: the administrator's unread count becomes the number of notices still
     * unread (turned-off types not counted). Returns the new total of unread messages.
     */
    public int onMsgStreamRead(MsgStream msgStream, String me) {
        // The counts are recomputed instead of reduced by one. For example, 5 unread notices of
        // which 2 have a turned-off type give an administrator count of 3. msgStream itself is
        // used only in the log line.
        int total = 0;
        synchronized (TalkDbManager.class) {
            try {
                List<MsgStream> unread = db().findAll(Selector.from(MsgStream.class).where(MsgStream.column_isRead, "=", 0)
                        .and("attachAccount", "=", me));
                int count = 0;
                if (unread != null) {
                    for (MsgStream ms : unread) {
                        if (!isNoRemind(ms.getReceiveType())) {
                            count++;
                        }
                    }
                }
                List<MsgUnRead> all = db().findAll(Selector.from(MsgUnRead.class).where("attachAccount", "=", me));
                if (all != null) {
                    for (MsgUnRead unRead : all) {
                        // The recomputed count goes to the first administrator row, and count is
                        // then set to 0, so any further administrator row would get 0. total adds
                        // up every row of the account after this update; for example,
                        // administrator 3 plus chats with 2 and 4 gives 9.
                        if (unRead.getChatJID() != null && unRead.getChatJID().contains("administrator")) {
                            unRead.setUnReadCount(count);
                            count = 0;
                            db().update(unRead);
                        }
                        total += unRead.getUnReadCount();
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i("read notice " + msgStream.getId() + ", unread total " + total);
        return total;
    }

    /**
     * A friend request (300), agreement (100) or refusal (200) is kept as a message of the
     * pseudo chat NEW_FRIEND_JID: type -1 and content "<code>:<the sender's name card>". A newer
     * one from the same sender replaces the older.
     */
    public void savePrecence(SystemInfoBean bean, String me) {
        // updatePrecenceMsg applies the same escapeUserResource to its from value, so it finds the
        // row stored here.
        String from = XMPPManager.escapeUserResource(bean.getFromUser());
        MessageBean mb = new MessageBean();
        mb.setType(MessageBean.PRECENCE_INIT);
        mb.setContent(bean.getSystemInfoType() + ":" + bean.getNickName());
        mb.setJid(XMPPManager.escapeUserHost(from));
        mb.setCreateTime(System.currentTimeMillis());
        synchronized (TalkDbManager.class) {
            try {
                db().delete(DBMsgModel.class, WhereBuilder.b("c_chatJID", "=", NEW_FRIEND_JID)
                        .and("c_from", "=", from).and("attachAccount", "=", me));
                DBMsgModel model = new DBMsgModel();
                model.setContentJson(NetDataParam.toJsonExpose(mb));
                model.setFrom(from);
                model.setTo(bean.getToUser());
                model.setMsgGroupId(NEW_FRIEND_JID);
                model.setSortTime(mb.getCreateTime());
                model.setAttachAccount(me);
                db().saveBindingId(model);
                // The pseudo chat has one ordering row, and it moves to this request, so the list
                // shows the latest request from any sender.
                saveOrder(MsgFraOrderTable.type_DBMsgModel, NEW_FRIEND_JID, model.getId(), model.getSortTime(), me);
                // No unread is added while the new-friends pseudo chat is the open chat.
                if (!NEW_FRIEND_JID.equals(RuntimeData.getInstance().CUR_CHAT_JID)) {
                    addUnRead(NEW_FRIEND_JID, me);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        XMPPConUtil.sendBC_NEWMSG(service);
    }

    /**
     * Marks the request of `from` as agreed (type 0) or refused (type 1).
     */
    public void updatePrecenceMsg(String from, boolean agree, String me) {
        synchronized (TalkDbManager.class) {
            try {
                // Finds every row of the sender; savePrecence leaves at most one. Rows whose
                // content does not parse are left unchanged.
                List<DBMsgModel> models = db().findAll(Selector.from(DBMsgModel.class).where("c_chatJID", "=", NEW_FRIEND_JID)
                        .and("c_from", "=", XMPPManager.escapeUserResource(from)).and("attachAccount", "=", me));
                if (models != null) {
                    for (DBMsgModel model : models) {
                        MessageBean mb = MessageBean.getMBFromJson(model.getContentJson());
                        if (mb != null) {
                            mb.setType(agree ? MessageBean.PRECENCE_AGREE : MessageBean.PRECENCE_DISAGREE);
                            model.setContentJson(NetDataParam.toJsonExpose(mb));
                            db().update(model);
                        }
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        XMPPConUtil.sendBC_NEWMSG(service);
    }

    /**
     * The friend requests, newest first.
     */
    public List<DBMsgModel> findNewFriendsMsgFromDB(String me) throws DbException {
        synchronized (TalkDbManager.class) {
            // Ordered by id, descending, so the newest stored row comes first. An empty list is
            // returned in place of null.
            List<DBMsgModel> models = db().findAll(Selector.from(DBMsgModel.class).where("c_chatJID", "=", NEW_FRIEND_JID)
                    .and("attachAccount", "=", me).orderBy("id", true));
            return models == null ? new ArrayList<DBMsgModel>() : models;
        }
    }

    /**
     * One page (20) of the conversation's messages, oldest first; page 0 is the newest page.
     */
    public List<Message> loadMessageByJID(int page, String jid, String me) throws DbException {
        // Sorted newest first, so page 0 is the 20 newest messages; reversing afterwards gives
        // oldest-first order within the page. For example, with 45 messages, page 1 covers
        // positions 20 to 39, page 2 the 5 oldest, and page 3 is empty.
        List<DBMsgModel> models = db().findAll(Selector.from(DBMsgModel.class).where("c_chatJID", "=", jid)
                .and("attachAccount", "=", me).orderBy("id", true));
        List<Message> messages = new ArrayList<>();
        if (models == null || page * PAGE_SIZE >= models.size()) {
            return messages;
        }
        models = models.subList(page * PAGE_SIZE, Math.min(models.size(), (page + 1) * PAGE_SIZE));
        for (DBMsgModel model : models) {
            Message message = new Message();
            message.setBody(model.getContentJson());
            message.setFrom(model.getFrom());
            message.setTo(model.getTo());
            message.setPacketID(model.getPacketId());
            // A JID containing the room flag becomes groupchat; any other JID becomes chat.
            message.setType(jid.contains(TC.roomFlag) ? Message.Type.groupchat : Message.Type.chat);
            messages.add(message);
        }
        Collections.reverse(messages);
        return messages;
    }

    /**
     * The newest stored message of the room, or null.
     */
    public DBMsgModel loadMessageByMaxId(String room, String me) {
        synchronized (TalkDbManager.class) {
            try {
                // Sorting by id, descending, makes the first row the one with the highest id. A
                // database error returns null, the same as when no message exists.
                return db().findFirst(Selector.from(DBMsgModel.class).where("c_chatJID", "=", room)
                        .and("attachAccount", "=", me).orderBy("id", true));
            } catch (DbException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public long getFriendsCount(String me) {
        try {
            // Counts by loading every XUser row of the account.
            List<XUser> users = db().findAll(Selector.from(XUser.class).where("account", "=", me));
            return users == null ? 0 : users.size();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Stores a changed roster entry; a removed one is deleted.
     */
    public void saveOrUpdate(XUser xUser, String me) {
        try {
            // Matches by JID and account. The old id is copied below so saveOrUpdate overwrites
            // that row instead of adding a duplicate.
            XUser old = db().findFirst(Selector.from(XUser.class).where("JID", "=", xUser.getJID()).and("account", "=", me));
            // A "remove" subscription deletes the stored entry, if there is one, and stores
            // nothing.
            if ("remove".equals(xUser.getSubscribe())) {
                if (old != null) {
                    db().delete(XUser.class, WhereBuilder.b("id", "=", old.getId()));
                }
                return;
            }
            xUser.setAttachAccount(me);
            if (old != null) {
                xUser.setId(old.getId());
            }
            db().saveOrUpdate(xUser);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name shown for a contact: the name inside its roster name card, or the card as it is.
     */
    public String getNickNameByJID(String jid) {
        String nick = RuntimeData.getInstance().getNickNameByJID(jid);
        NameDescJson ndj = XUser.parseJsonName(nick);
        return ndj == null ? nick : ndj.getName();
    }

    /**
     * Deletes a notice, or a whole conversation with its unread count.
     */
    public void deleteChatRecord(IMsgTask task) {
        synchronized (TalkDbManager.class) {
            try {
                String me = service.manager.getCurrentXJID();
                if (task instanceof MsgStream) {
                    // For a notice, its ordering row and its notice row are removed by id. For a
                    // conversation, all of its messages and its one ordering row are removed.
                    db().delete(MsgFraOrderTable.class, WhereBuilder.b(MsgFraOrderTable.column_type, "=", MsgFraOrderTable.type_MsgStream)
                            .and(MsgFraOrderTable.column_table_id, "=", task.getId()).and("attachAccount", "=", me));
                    db().delete(MsgStream.class, WhereBuilder.b("id", "=", task.getId()));
                } else {
                    db().delete(DBMsgModel.class, WhereBuilder.b("c_chatJID", "=", task.getJID()).and("attachAccount", "=", me));
                    db().delete(MsgFraOrderTable.class, WhereBuilder.b(MsgFraOrderTable.column_type, "=", MsgFraOrderTable.type_DBMsgModel)
                            .and(MsgFraOrderTable.col_msgGroup, "=", task.getJID()).and("attachAccount", "=", me));
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Runs for both kinds with the task's JID: that JID's unread count is cleared and its
        // amount is taken off the binder's total.
        resetUnRead(task.getJID(), service.manager.getCurrentXJID());
        XMPPConUtil.sendBC_NEWMSG(service);
    }

    /**
     * Fills container with the rows of the message list, newest first: conversations (with the
     * last message and unread count) and notices.
     */
    public boolean loadMsgTasks(List<IMsgTask> container, int count, int offset, String me, Resources res) {
        synchronized (TalkDbManager.class) {
            try {
                // Sorted by sortTime, descending, and then sliced by offset and count. For
                // example, with 45 rows, offset 40 and count 20 give rows 40 to 44; offset 45 adds
                // nothing and still returns true.
                List<MsgFraOrderTable> orders = db().findAll(Selector.from(MsgFraOrderTable.class)
                        .where("attachAccount", "=", me).orderBy(MsgFraOrderTable.col_sortTime, true));
                if (orders == null || offset >= orders.size()) {
                    return true;
                }
                for (MsgFraOrderTable order : orders.subList(offset, Math.min(orders.size(), offset + count))) {
                    if (order.getType() == MsgFraOrderTable.type_MsgStream) {
                        MsgStream ms = db().findFirst(Selector.from(MsgStream.class).where("id", "=", order.getTable_id()));
                        // Ordering rows whose target row is gone are skipped, so a page can hold
                        // fewer rows than count.
                        if (ms != null) {
                            container.add(ms);
                        }
                    } else {
                        DBMsgModel model = db().findFirst(Selector.from(DBMsgModel.class).where("id", "=", order.getTable_id()));
                        if (model != null) {
                            container.add(toEntity(model, order, me, res));
                        }
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Sorts the whole container, which may already hold rows from earlier pages.
        RuntimeData.sortIMsgTask(container);
        return true;
    }

    /**
     * The entity takes its id from the message and its JID from the ordering row.
     */
    private MsgFraEntity toEntity(DBMsgModel model, MsgFraOrderTable order, String me, Resources res) throws DbException {
        String jid = order.getMsgGroup();
        MsgFraEntity entity = new MsgFraEntity();
        entity.setId(model.getId());
        entity.setJID(jid);
        MessageBean mb = MessageBean.getMBFromJson(model.getContentJson());
        // The pseudo chat row shows a fixed title and the description of its latest request.
        if (NEW_FRIEND_JID.equals(jid)) {
            entity.setNickName(res.getString(R.string.talk_new_friend));
            entity.setLastContent(SystemInfoBean.getDescOfType(mb, model.getFrom(), true));
        } else {
            // A room shows its class name from RuntimeData; without one, it shows its JID passed
            // through escapeUserHost.
            if (jid.contains(TC.roomFlag)) {
                String name = RuntimeData.getInstance().getClassNameByRoomJID(jid);
                entity.setNickName(name == null ? XMPPManager.escapeUserHost(jid) : name);
            } else {
                entity.setNickName(RuntimeData.getInstance().getNickNameByJID(jid));
                entity.initJo();
            }
            // A body that does not parse is shown as the raw stored text.
            entity.setLastContent(mb == null ? model.getContentJson() : mb.getContent(res));
        }
        entity.setLatelyTimeL(order.getSortTime());
        entity.setLatelyTime(TalkUtil.makeTimeBymills(order.getSortTime()));
        MsgUnRead unRead = findUnRead(jid, me);
        // A chat with no unread row shows 0.
        entity.setNewMsgCount(unRead == null ? 0 : unRead.getUnReadCount());
        return entity;
    }
}
