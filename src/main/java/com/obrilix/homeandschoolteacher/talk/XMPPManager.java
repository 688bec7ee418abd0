/*
 * Connects a teacher account to an XMPP server and keeps it running: it registers or logs in the
 * account, joins one group chat room per class, and sends appraisal cards to students' parents as
 * chat messages. connectAndLogin opens the connection through XmppConnectUtil. createOrLogin then
 * either registers a new account or logs in with the stored one, and the platform submission goes
 * through saveIMAccountToFanerCloud before login. Once the account is authenticated,
 * onAuthenticated joins the rooms listed in RuntimeData, creates any class rooms that are missing,
 * and stores the joined chats back into RuntimeData. The current account id is kept in memory and
 * in preferences, and the local database queries use it to scope friends, messages and unread
 * counts.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Evaluation;
import com.obrilix.homeandschoolteacher.bean.Group;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.obrilix.homeandschoolteacher.bean.StuZu;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.common.CommonData;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.obrilix.homeandschoolteacher.util.JsonTool;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.search.ReportedData;
import org.jivesoftware.smackx.search.UserSearchManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

public class XMPPManager {
    /**
     * Cache of one-to-one chats keyed by the exact JID string passed to getChat, so repeated calls
     * reuse the same Chat object.
     */
    private Map<String, Chat> chatMap = new HashMap<>();
    /**
     * The ChatManager that already has the logging listener and outgoing interceptor attached;
     * compared by reference so they are added once per manager.
     */
    private ChatManager listenedChatManager;
    /**
     * Connection helper; every server call here goes through util.getCon(), so those calls depend
     * on a connection having been made first.
     */
    XmppConnectUtil util;
    IMService service;
    TalkDbManager talkDbManager;
    private String attachAccount;//附着账户  方便登录查询根据账户字段查询

    /**
     * The helper is built with this manager and is initialised only after talkDbManager exists,
     * because init receives that database manager.
     */
    public XMPPManager(IMService service) {
        util = new XmppConnectUtil(this);
        this.service = service;
        talkDbManager = new TalkDbManager(this.service);
        LogUtils.i("host/name:port" + TC.XMPPServerHost + ":" + TC.XMPPServerName + ":" + TC.XMPPServerPort);
        util.init(talkDbManager);
    }

    /**
     * True only when a previous account is stored and it differs from userId; with no stored
     * account the cache is kept. For example, a stored "t1" and an incoming "t2" return true.
     */
    public boolean needClearCache(String userId) {
        String jid = getCurrentXJID();
        return (!TextUtils.isEmpty(jid) && !jid.equals(userId));
    }

    /**
     * Connection failures of every kind are only printed and leave con null, which becomes the
     * single user-visible error path. The unread total is loaded before login so the badge is
     * ready early.
     */
    public void connectAndLogin(String userId) {
        LogUtils.i("start connect..." + userId);
        XMPPConnection con = null;
        service.addNorMsg(R.string.talk_connecting);
        try {
            con = util.newConnection(userId);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException e) {
            e.printStackTrace();
        }
        if (con == null) {
            service.addEMsg(R.string.talk_connect_talk_fail);
        } else {
            initUnRead(userId);
            createOrLogin();
        }
    }

    /**
     * Chooses one of three paths. If there is no IM account and no pending submission, a new
     * account is created. If a previous platform submission failed, it is resubmitted, and that
     * call also logs in. Otherwise the known JID is saved and used to log in directly.
     */
    public void createOrLogin() {
        //上次账户已创建但提交到平台失败时需重新提交
        Boolean commitFail = PreferenceUtil.getBoolean("talk_create_Account_success_save_fail", false);
        //看下本地是否有
        MobileUser mobileUser = CommonData.getInstance().getMobileUser();
        LogUtils.i("mobileUser" + mobileUser + "    " + commitFail);
        if (mobileUser.getImAccount() == null && !commitFail) {
            startCreateAccount(mobileUser);
        } else {
            //登录
            LogUtils.i("IMAccount:" + (mobileUser.getImAccount() == null ? null : mobileUser.getImAccount().getJID()));
            if (commitFail) {
                LogUtils.i("commitFail...开始重新提交……");
                saveIMAccountToFanerCloud(mobileUser.getUserId());
                // Updates the in-memory user after the resubmission has been started;
                // saveIMAccountToFanerCloud runs asynchronously, so this line runs before its
                // response arrives.
                mobileUser.setYeasOrNoOpenfire(mobileUser.getUserId());//需要兼容更新
            } else {
                LogUtils.i("已注册过IMAccount 直接登录……" + mobileUser.getImAccount().getJID());
                saveCurIMAccount(mobileUser.getImAccount().getJID());
                login(mobileUser.getImAccount().getJID());
            }
        }
    }

    /**
     * createIMAccount returns 0 for a fresh registration and 1000 when the server reports a
     * conflict. Both count as success, because the account exists either way and only needs to be
     * recorded locally and on the platform. Any other code shows the failure message.
     */
    public void startCreateAccount(MobileUser mobileUser) {
        if (mobileUser != null) {
            service.addNorMsg(R.string.talk_create_account);
            int success = createIMAccount(mobileUser);
            LogUtils.i("success:" + success);
            //创建账户成功，情况有两种，一种此人是第一次创建账户，一种此账户以前已创建 只需提交一次ImAccount 返回保存即可
            if (success == 0 || success == 1000) {
                saveCurIMAccount(mobileUser.getUserId());
                service.addNorMsg(R.string.talk_logining_getdata);
                saveIMAccountToFanerCloud(mobileUser.getUserId());
            } else
                service.addEMsg(R.string.talk_create_account_fail);
        }
    }

    /**
     * Returns the cached chat when the JID is already known; otherwise it creates a chat whose
     * listener only logs incoming messages and caches it under the same JID.
     */
    public Chat getChat(String JID, MessageListener messageListener) {
        Chat chat;
        Iterator<String> it = chatMap.keySet().iterator();
        while (it.hasNext()) {
            String id = it.next();
            if (JID.equals(id)) {
                chat = chatMap.get(id);
                return chat;
            }
        }
        ChatManager chatManager = ChatManager.getInstanceFor(util.getCon());
        chat = chatManager.createChat(JID, new MessageListener() {
            @Override
            public void processMessage(Chat chat, Message message) {
                LogUtils.i("chat message:" + message.toString());
            }
        });
        // The listener and interceptor only log. The reference check keeps them from being added
        // again on every new chat with the same manager.
        if (listenedChatManager != chatManager) {
            chatManager.addChatListener(new ChatManagerListener() {
                @Override
                public void chatCreated(Chat chat, boolean b) {
                    LogUtils.i("chatCreated:" + b);
                }
            });
            chatManager.addOutgoingMessageInterceptor(new PacketInterceptor() {
                @Override
                public void interceptPacket(Packet packet) {
                    LogUtils.i("" + packet.toString());
                }
            });
            listenedChatManager = chatManager;
        }
        chatMap.put(JID, chat);
        return chat;
    }

    /**
     * 注册新用户
     */
    public int createIMAccount(MobileUser mobileUser) {
        if (mobileUser == null)
            return 1;
        try {
            AccountManager am = AccountManager.getInstance(util.getCon());
            Map<String, String> attribute = new HashMap<>();
            NameDescJson nameDescJson = new NameDescJson();
            nameDescJson.setMark(HTA.getInstance().getString(R.string.talk_teacher));
            nameDescJson.setName(mobileUser.getUserNickName());
            nameDescJson.setHeadUrl(mobileUser.getUserAvatar());
            attribute.put("name", NetDataParam.getGsonExpose().toJson(nameDescJson));
            LogUtils.i("attribute size:" + attribute.size());
            am.createAccount(mobileUser.getUserId(), TC.CREATE_ACCOUNT_DEFPASSWORD, attribute);
            LogUtils.i("attribute size:" + attribute.size());
            return 0;
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            String errByString = e.getXMPPError().getCondition();
            LogUtils.i(errByString);
            // Only the cancel type with a "conflict" condition maps to 1000; any other XMPP error
            // falls through to the return value 1.
            if (e.getXMPPError().getType() == XMPPError.Type.CANCEL
                    && e.getXMPPError().getCondition().equalsIgnoreCase("conflict")) {
                LogUtils.i("此用户已存在");
                return 1000;
            }
        } catch (Exception x){
            x.printStackTrace();
        }
        return 1;
    }

    /**
     * Sends the same account-creation request as createIMAccount for the given account, with a new
     * nickname and avatar in the "name" JSON, and uses the same return codes. For an account that
     * already exists, the conflict branch yields 1000.
     */
    public int changeAccount(String imAccount, String nickName, String headUrl) {
        try {
            AccountManager am = AccountManager.getInstance(util.getCon());
            Map<String, String> attribute = new HashMap<>();
            NameDescJson nameDescJson = new NameDescJson();
            nameDescJson.setMark(HTA.getInstance().getString(R.string.talk_teacher));
            nameDescJson.setName(nickName);
            nameDescJson.setHeadUrl(headUrl);
            String json = NetDataParam.getGsonExpose().toJson(nameDescJson);
            attribute.put("name", json);
            LogUtils.i("attribute size:" + attribute.size() + "       " + json);
            am.createAccount(imAccount, TC.CREATE_ACCOUNT_DEFPASSWORD, attribute);
            LogUtils.i("attribute size:" + attribute.size());
            return 0;
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            String errByString = e.getXMPPError().getCondition();
            LogUtils.i(errByString);
            if (e.getXMPPError().getType() == XMPPError.Type.CANCEL
                    && e.getXMPPError().getCondition().equalsIgnoreCase("conflict")) {
                LogUtils.i("此用户已存在");
                return 1000;
            }
        } catch (Exception x){
            x.printStackTrace();
        }
        return 1;
    }

    /**
     * Cuts at the last slash, so "a@h/x/y" becomes "a@h/x"; a JID without a slash is returned
     * unchanged.
     */
    public static String subJID(String JID) {
        return JID.contains("/") ? JID.substring(0, JID.lastIndexOf("/")) : JID;
    }

    /**
     * Prefers the account remembered by login. Otherwise it reads the persisted value, which is an
     * empty string when nothing has been saved, so callers must handle "".
     */
    public String getCurrentXJID() {
        String attachAccText;
        if(!TextUtils.isEmpty(attachAccount)) {
            attachAccText = attachAccount;
        }else {
            // The preference helper is initialised with the service context before reading,
            // because this may run before any other preference access.
            PreferenceUtil.init(service);
            attachAccText = PreferenceUtil.getString("TC_IM_ACCOUNT_NAME", "");
        }
        return attachAccText;
    }

    /**
     * Writes the id both to the in-memory user and to persistent preferences, which is where
     * getCurrentXJID falls back to after a restart.
     */
    public static void saveCurIMAccount(String usrID) {
        MobileUser mobileUser = CommonData.getInstance().getMobileUser();
        mobileUser.setYeasOrNoOpenfire(usrID);
        PreferenceUtil.commitString("TC_IM_ACCOUNT_NAME", usrID);
    }

    public void realease() {
        util.disConnect();
    }

    /**
     * Submits the account id to the platform asynchronously. Both outcomes log in, so a platform
     * failure never blocks chat. On error the flag is set so that the next createOrLogin retries
     * the submission; on success the flag is removed.
     */
    public void saveIMAccountToFanerCloud(final String imAccount) {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig<>();
        rc.setRequestParem(NetDataParam.talkSaveIMAccountToPlatForm(imAccount));
        rc.setTypeToken(new TypeToken<JsonVo>() {
        });
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                login(imAccount);
                PreferenceUtil.commitBoolean("talk_create_Account_success_save_fail", true);
            }
        });
        netInterface.askResult(rc, new Response.Listener() {
            @Override
            public void onResponse(Object sendMsg) {
                PreferenceUtil.removeKey("talk_create_Account_success_save_fail");
                login(imAccount);
            }
        });
    }

    /**
     * Every account uses the fixed default password. Recording attachAccount before logging in
     * makes getCurrentXJID return this account for all later database queries.
     */
    public void login(String userName) {
        String password = TC.CREATE_ACCOUNT_DEFPASSWORD;
        LogUtils.i("userName:" + userName);
        attachAccount = userName;//记下当前账户 供以后查询
        util.login(userName, password);
    }

    /**
     * Returns false only when the connection reports it is not connected; other outcomes of the
     * send are not reflected in the result.
     */
    public boolean sendMessage(Packet msg) {
        boolean isSend = true;
        try {
            util.getCon().sendPacket(msg);
        } catch (SmackException.NotConnectedException e) {
            isSend = false;
            e.printStackTrace();
        }
        return isSend;
    }

    public void addFriend(XUser user) {
    }

    /**
     * Adds each name as a roster group on the current connection; a duplicate name in the list is
     * passed to the roster again.
     */
    public void createGroups(List<String> names) {
        Roster roster = util.getCon().getRoster();
        for (String name : names) {
            roster.createGroup(name);
        }
    }

    /**
     * Removes everything from the first slash onward, so "a@h/x/y" becomes "a@h", unlike subJID,
     * which keeps "a@h/x".
     */
    public static String escapeUserResource(String user) {
        return user.replaceAll("/.+$", "");
    }

    /**
     * Keeps only the local part before the first "@", for example "bob@host/res" becomes "bob".
     * Null or empty input is returned as is.
     */
    public static String escapeUserHost(String user) {
        if (!TextUtils.isEmpty(user))
            return user.replaceAll("@.+$", "");
        else
            return user;
    }

    /**
     * Strips a trailing "/android" or "/ios", ignoring case, so "Anna/Android" becomes "Anna".
     * Null or empty input is returned unchanged.
     */
    public static String escapeAndOrIOS(String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            Pattern p = Pattern.compile("(/android||/ios)$", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(nickName);
            return m.replaceAll("");
        } else
            return nickName;
    }

    /**
     * Returns the text after the first slash, for example "a@h/phone" gives "phone". It returns ""
     * when there is no slash or the input is empty.
     */
    public static String getJidResouce(String userJID) {
        if (TextUtils.isEmpty(userJID)) {
            return "";
        } else {
            int slash = userJID.indexOf('/');
            return slash < 0 ? "" : userJID.substring(slash + 1, userJID.length());
        }
    }

    /**
     * Sends a fresh roster request packet to the server over the current connection.
     */
    public void reloadRoster() throws SmackException.NotLoggedInException, SmackException.NotConnectedException {
        LogUtils.i("XMPPManager reloadRoster...");
        RosterPacket packet = new RosterPacket();
        util.getCon().sendPacket(packet);
    }

    /**
     * Sends each bean as a chat message whose body is the bean's Gson JSON. Nothing is sent if the
     * connection is down. A failed send of one message is printed and the loop moves on, and
     * sendCount counts only the sends that succeeded.
     */
    public void sendMessage(List<MessageBean> messageBeen) {
        if (!util.getCon().isConnected()) {
            LogUtils.e("no connect send appraise msg error");
            return;
        }
        LogUtils.i("need send Messag size:" + messageBeen.size());
        Iterator<MessageBean> it = messageBeen.iterator();
        int sendCount = 0;
        while (it.hasNext()) {
            MessageBean mb = it.next();
            String json = NetDataParam.getGsonExpose().toJson(mb);
            Message msg = new Message();
            msg.setBody(json);
            //发送给家长
            String studentId = mb.getSysMsg().getStudentId();
            // Turns the student id into the parent's account name. For example "12-34" becomes
            // "1234-ff", and the server suffix is then appended to make the target JID.
            studentId = studentId.replace("-", "") + "-ff";
            LogUtils.i("to:" + studentId);
            msg.setTo(studentId + TC.PXMPPServerHost);// openfire 账户 目标 学生 家长jid
            msg.setType(Message.Type.chat);
            try {
                util.getCon().sendPacket(msg);
                sendCount++;
                // Only the first successfully sent JSON is logged, which keeps the log short for
                // large batches.
                if (sendCount == 1)
                    LogUtils.i("json:" + json);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i("send success:" + sendCount);
    }

    /**
     * Flattens the selection into individual students: a Group contributes each non-null student
     * it lists, and a Student contributes itself. One appraisal message is built per entry and the
     * whole batch is sent at once. A student selected both alone and inside a group gets two
     * messages.
     */
    public void getMBByAppraiseAndSend(Collection<StuZu> selectStudents, Evaluation evaluation, int type
            , String subjectName, String classTypeId) {
        List<MessageBean> list = new ArrayList<>();
        Iterator<StuZu> it = selectStudents.iterator();
        while (it.hasNext()) {
            StuZu s = it.next();
            if (s != null) {
                //学生数组
                if (s instanceof Group) {
                    Group g = (Group) s;
                    List<Student> students = g.getMobileStudent();
                    if (students != null) {
                        Iterator<Student> stuList = students.iterator();
                        while (stuList.hasNext()) {
                            Student st = stuList.next();
                            if (st != null) {
                                list.add(sendMsgToStudentParent(st, evaluation, type
                                        , subjectName, classTypeId));
                            }
                        }
                    }
                } else if (s instanceof Student && s != null) {
                    list.add(sendMsgToStudentParent((Student) s, evaluation, type, subjectName
                            , classTypeId));
                }
            }
        }
        sendMessage(list);
    }

    /**
     * Builds the appraisal message without sending it; the card fields come from the evaluation
     * and the teacher name from the logged-in user. Subject and class type are filled only when
     * type is 1, and the message is tagged with type 6 and the current time.
     */
    public MessageBean sendMsgToStudentParent(Student student, Evaluation evaluation, int type
            , String subjectName, String classTypeId) {
        SysAppraiseMsg sysAppraiseMsg = new SysAppraiseMsg();
        sysAppraiseMsg.setCardName(evaluation.getHonourName());
        sysAppraiseMsg.setCardPoint(evaluation.getHonourPoints());
        sysAppraiseMsg.setCardUrl(evaluation.getHonourPhoto());
        sysAppraiseMsg.setCardPN(evaluation.getType());
        sysAppraiseMsg.setCardType(type);
        sysAppraiseMsg.setStudentId(student.getUserId());
        sysAppraiseMsg.setStudentName(student.getName());
        sysAppraiseMsg.setTeacherName(CommonData.getInstance().getMobileUser().getUserNickName());
        if (type == 1) {
            sysAppraiseMsg.setSubjectName(subjectName);
            sysAppraiseMsg.setClassTypeId(classTypeId);
        }
        MessageBean messageBean = new MessageBean();
        messageBean.setType(6);
        messageBean.setSysMsg(sysAppraiseMsg);
        messageBean.setCreateTime(System.currentTimeMillis());
        return messageBean;
    }

    /**
     * A missing room normally surfaces as an XMPPErrorException rather than as a null result, so
     * callers check the error condition as well.
     */
    public boolean isRoomExist(String JID) throws SmackException.NotConnectedException
            , XMPPException.XMPPErrorException, SmackException.NoResponseException {
        XMPPConnection con = util.getCon();
        RoomInfo info = MultiUserChat.getRoomInfo(con, JID);
        if (info != null)
            return true;
        return false;
    }

    /**
     * Builds the room JID from a class id, for example "c42" becomes "c42@conference." followed by
     * the server name.
     */
    private String getRoomJID(String classId) {
        return classId + "@conference." + TC.XMPPServerName;
    }

    /**
     * 创建会议室
     *
     * @param userId
     * @param userName
     * @param confName
     * @param des
     * @param password
     */
    public MultiUserChat createMultiUserChat(String userId
            , String userName
            , String confName
            , String des
            , String password) throws XMPPException.XMPPErrorException, SmackException {
        XMPPConnection con = util.getCon();
        String roomJID = getRoomJID(confName);
        MultiUserChat multiUserChat = new MultiUserChat(con, roomJID);
        multiUserChat.create(userName);// 创建聊天室 使用这个姓名
        //For Reserved Room
        Form form = multiUserChat.getConfigurationForm();
        Form submitForm = form.createAnswerForm();

        Iterator<FormField> fields = form.getFields().iterator();
        while (fields.hasNext()) {
            FormField formField = fields.next();
            if (!"hidden".equals(formField.getType()) && formField.getVariable() != null)
                submitForm.setDefaultAnswer(formField.getVariable());
        }

        List<String> owners = new ArrayList<>();
        owners.add(userId + "@" + TC.XMPPServerName);// 设置聊天室管理员
        submitForm.setAnswer("muc#roomconfig_roomowners", owners);// 设置房间管理员

        //Make room Stay forever
        submitForm.setAnswer("muc#roomconfig_persistentroom", true);
        //room is not members-only
        submitForm.setAnswer("muc#roomconfig_membersonly", false);
        //occupants can invite
        submitForm.setAnswer("muc#roomconfig_allowinvites", true);

        List<String> maxusers = new ArrayList<>();
        // The form expects a list value for this field, so the limit is passed as a single-item
        // list.
        maxusers.add("10000");
        submitForm.setAnswer("muc#roomconfig_maxusers", maxusers);

        //Set Require Password to Join
        if (!TextUtils.isEmpty(password)) {
            submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);
            //Set muc#roomconfig_roomsecret
            submitForm.setAnswer("muc#roomconfig_roomsecret", password);
        }
        submitForm.setAnswer("muc#roomconfig_roomdesc", des);
        multiUserChat.sendConfigurationForm(submitForm);
        return multiUserChat;
    }

    /**
     * Runs after login. It records the current JID globally, builds the user-info JSON that serves
     * as the nickname in every room, and makes sure the user sits in a room for each class. If the
     * server listed no rooms, every class in the course history is created or joined. Otherwise
     * only classes with no matching room are, and then each listed room is joined. The collected
     * chats replace the group list in RuntimeData; any unexpected exception is printed and ends
     * the whole step.
     */
    public void onAuthenticated() {
        HTA.myJID = getCurrentXJID();
        try {
            boolean isMain = Thread.currentThread() == Looper.getMainLooper().getThread();
            LogUtils.i("isMain:" + isMain);
            List<MultiUserChat> multiUserChats = new ArrayList<>();
            MobileUser mUser = CommonData.getInstance().getMobileUser();
            String userId = mUser.getUserId();
            AccountManager.getInstance(util.getCon());
            NameDescJson nameDescJson = new NameDescJson();
            nameDescJson.setMark(HTA.getInstance().getString(R.string.talk_teacher));
            nameDescJson.setName(mUser.getUserNickName());
            nameDescJson.setHeadUrl(CommonData.getInstance().getMobileUser().getUserAvatar());
            String userInfo = NetDataParam.toJsonExpose(nameDescJson);
            if (RuntimeData.getInstance().getInfos() == null || RuntimeData.getInstance().getInfos().size() == 0) {
                LogUtils.i("server no my group");
                List<HistoryCoursesShow> shows = CommonData.getInstance().getMobileUser()
                        .getHistoryCoursesShowList();
                makeOrJoinMyChatRoom(shows, multiUserChats, userInfo, userId);
            } else {
                LogUtils.i("服务器上我的群组数:" + RuntimeData.getInstance().getInfos().size());
                List<HistoryCoursesShow> shows = CommonData.getInstance().getMobileUser()
                        .getHistoryCoursesShowList();
                if (shows != null && shows.size() > 0) {
                    List<HistoryCoursesShow> miss = new ArrayList<>();
                    boolean find = false;
                    for (HistoryCoursesShow s : shows) {
                        if (s != null) {
                            find = false;
                            for (MUCInfo info : RuntimeData.getInstance().getInfos()) {
                                // Rooms are matched to classes by prefix, because getRoomJID puts
                                // the classId at the start of each room JID.
                                if (info.getRoom() != null && info.getRoom().startsWith(s.getClassId())) {
                                    find = true;
                                    break;
                                }
                            }
                            if (!find)
                                miss.add(s);
                        }
                    }
                    LogUtils.i("miss size:" + miss.size());
                    if (miss.size() > 0) {
                        for (HistoryCoursesShow s : miss) {
                            if (s != null)
                                LogUtils.i("miss Show:" + s.getClassId() + "     " + s.getClassName());
                        }
                        // Missing rooms are handled before the listed rooms are joined; both add
                        // to the same multiUserChats list.
                        makeOrJoinMyChatRoom(miss, multiUserChats, userInfo, userId);
                    }
                }
                for (MUCInfo info : RuntimeData.getInstance().getInfos()) {
                    try {
                        MultiUserChat muc = new MultiUserChat(util.getCon(), info.getRoom());
                        DiscussionHistory history = new DiscussionHistory();
                        // When a last stored message exists, history is requested from its time on
                        // and the room is marked for a history check with the value 3.
                        if(setHistory(info.getRoom(),history)){
                            RuntimeData.getInstance().addHistoryCheck(info.getRoom(),3);
                        }
                        // Each join uses the default reply timeout. A failure on one room is
                        // logged and skipped so the remaining rooms are still joined.
                        muc.join(userInfo, null, history, SmackConfiguration.getDefaultPacketReplyTimeout());
                        LogUtils.i("join:" + info.getRoom());
                        multiUserChats.add(muc);
                    } catch (SmackException.NoResponseException e) {
                        LogUtils.i("noResponse...：");
                    } catch (SmackException se) {
                        if (se != null) {
                            if (se.getMessage() != null) {
                                if (se.getMessage().contains("Missing acknowledge of room creation")) {
                                    LogUtils.i("room already exit");
                                }
                            }
                        }
                    } catch (XMPPException.XMPPErrorException x) {
                        LogUtils.i("XMPPErrorException:" + x);
                    }
                }
            }
            RuntimeData.getInstance().setGroupChat(multiUserChats);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    private void yzVCard() {
        VCard v = new VCard();
        try {
            v.load(util.getCon());
            LogUtils.i("vcard:" + v.getAvatar() + " " + v.getFirstName() + "    " + v.getLastName() + " " + v.getEmailHome());
            v.setEmailHome("user@mail.example");
            v.setOrganization("售后");
            v.setNickName("示例用户t2");
            v.setField("sex", "男");
            v.setPhoneWork("PHONE", "5550100");
            v.setField("DESC", "描述信息。。。");
            v.save(util.getCon());
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles each distinct non-empty classId once. The room is created when it does not exist and
     * opened when it does, then joined unless already joined. Only a not-connected or no-response
     * error while checking existence stops the whole loop.
     */
    private void makeOrJoinMyChatRoom(List<HistoryCoursesShow> shows
            , List<MultiUserChat> multiUserChats, String userInfo, String userId) {
        String json = JsonTool.createJsonString(shows);
        Log.e("classshows", json);
        if (shows != null) {
            List<String> dealClassId = new ArrayList<>();
            for (HistoryCoursesShow s : shows) {
                if (s != null && !TextUtils.isEmpty(s.getClassId()) && !dealClassId.contains(s.getClassId())) {
                    String roomJID = getRoomJID(s.getClassId());
                    boolean isExit = false;
                    try {
                        isExit = isRoomExist(roomJID);
                    } catch (SmackException.NotConnectedException ee) {
                        ee.printStackTrace();
                        return;
                    } catch (XMPPException.XMPPErrorException ee) {
                        ee.printStackTrace();
                        // Any XMPP error while checking leaves isExit false, including conditions
                        // other than "item-not-found", so creation is attempted next.
                        if ("item-not-found".equals(ee.getXMPPError().getCondition())) {
                            LogUtils.i("room no exit...");
                            isExit = false;
                        }
                    } catch (SmackException.NoResponseException ee) {
                        ee.printStackTrace();
                        return;
                    }
                    try {
                        MultiUserChat muc;
                        if (!isExit) {
                            LogUtils.i("start create chat room :" + roomJID);
                            LogUtils.i("show:" + s.toString());
                            muc = createMultiUserChat(userId, userInfo, s.getClassId(), s.getClassName(), null);
                            LogUtils.i("create success..");
                        } else {
                            muc = new MultiUserChat(util.getCon(), getRoomJID(s.getClassId()));
                        }
                        if (muc.isJoined()) {
                            LogUtils.w("I has Joined");
                        } else {
                            DiscussionHistory history = new DiscussionHistory();
                            // A newly created room has no history, so zero stanzas are requested.
                            // An existing room is marked for a history check and asks for messages
                            // since the last stored one, or the last 10.
                            if(!isExit) {
                                //新建的房间不取历史记录
                                history.setMaxStanzas(0);
                            }else {
                                RuntimeData.getInstance().addHistoryCheck(muc.getRoom(),3);
                                setHistory(muc.getRoom(), history);
                            }
                            muc.join(userInfo, null, history, SmackConfiguration.getDefaultPacketReplyTimeout());
                            LogUtils.i("join room:" + s.getClassId() + "     success");
                        }
                        // A classId is recorded only after success, so if its create or join
                        // fails, a later entry with the same classId is tried again.
                        dealClassId.add(s.getClassId());
                        multiUserChats.add(muc);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                    } catch (SmackException.NoResponseException e) {
                        e.printStackTrace();
                    } catch (SmackException smackException) {
                        smackException.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Looks up the newest stored message of this room for the current account and, when it parses,
     * asks the server for history since its creation time and returns true. Otherwise it limits
     * history to the last 10 stanzas and returns false.
     */
    private boolean setHistory(String room, DiscussionHistory history) {
        DBMsgModel dbmesage = talkDbManager.loadMessageByMaxId(room, getCurrentXJID());
        if (dbmesage != null) {
            MessageBean messagebean = MessageBean.getMBFromJson(dbmesage.getContentJson());
            if (messagebean != null) {
                Date date = new Date(messagebean.getCreateTime());
                LogUtils.i("room / last chat time:" + room + "   /   " + DateUtil.getInstance().formatHMS(date.getTime()));
                history.setSince(date);
                return true;
            }
        }
        history.setMaxStanzas(10);
        return false;
    }


    /**
     * Queries the server's user search service at "search." plus the service name, by username. It
     * returns the "Name" value without an /android or /ios suffix only when exactly one row
     * matches; zero or several rows, or any error, give null.
     */
    public String searchNickNameByJID(String JID) {
        XMPPConnection con = util.getCon();
        UserSearchManager searchManager = new UserSearchManager(con);
        try {
            //查询表单形式，因服务器不同格式也不同
            Form search = searchManager.getSearchForm("search." + con.getServiceName());
            Form answer = search.createAnswerForm();//创建查询表单回复
            answer.setAnswer("Username", true);//设置只针对用户名进行搜索
            answer.setAnswer("search", JID);//设置搜索内容
            //发送查询，获取结果
            ReportedData reportedData = searchManager.getSearchResults(answer, "search." + con.getServiceName());
            List<ReportedData.Row> list = reportedData.getRows();//解析查询结果
            if (list != null && list.size() == 1) {
                LogUtils.i("searchopenfire nick:" + escapeAndOrIOS(list.get(0).getValues("Name").get(0)));
                return escapeAndOrIOS(list.get(0).getValues("Name").get(0));
            }

        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the first line of the server presence plugin's XML status for jid over HTTP. It
     * returns 0 by default and on any exception, including an empty reply, which leaves strFlag
     * null.
     */
    public static short IsUserOnLine(String jid)
    {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://").append(TC.XMPPServerHost).append(":")
                .append(TC.XMPPServerPresencePort).append("/plugins/presence/status?")
                .append("jid=").append(jid)
                .append("&type=xml");
        short shOnLineState = 0; // 不存在
        try
        {
            URL oUrl = new URL(stringBuilder.toString());
            URLConnection oConn = oUrl.openConnection();
            if (oConn != null)
            {
                BufferedReader oIn = new BufferedReader(
                        new InputStreamReader(oConn.getInputStream()));
                if (null != oIn)
                {
                    String strFlag;
                    try {
                        strFlag = oIn.readLine();
                    } finally {
                        oIn.close();
                    }

                    // The checks run in order: "unavailable" sets 2, "error" then sets 0, and
                    // otherwise a "priority" or id attribute sets 1, which can replace an earlier
                    // 2.
                    if (strFlag.indexOf("type=\"unavailable\"") >= 0)
                        shOnLineState = 2;
                    if (strFlag.indexOf("type=\"error\"") >= 0)
                        shOnLineState = 0;
                    else if (strFlag.indexOf("priority") >= 0
                            || strFlag.indexOf("id=\"") >= 0)
                        shOnLineState = 1;
                }
            }
        }
        catch (Exception e)
        {
        }
        return shOnLineState;
    }

    /**
     * Sends a registration update that sets the "name" attribute to the same mark/nickname/avatar
     * JSON. The username is the local part of the connected user. nextResultOrThrow blocks until
     * the server replies and throws if it returns an error or does not answer in time.
     */
    public void changeNickName() throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        // 获取并设置当前用户的基本信息，即昵称。
        LogUtils.i("changeNickname start........");
        Registration reg = new Registration();
        reg.setType(IQ.Type.SET);
        reg.setTo(util.getCon().getServiceName());
        Map<String, String> map = new HashMap<>();
        NameDescJson nameDescJson = new NameDescJson();
        nameDescJson.setMark(HTA.getInstance().getString(R.string.talk_teacher));
        MobileUser mobileUser = CommonData.getInstance().getMobileUser();
        nameDescJson.setName(mobileUser.getUserNickName());
        nameDescJson.setHeadUrl(mobileUser.getUserAvatar());
        map.put("username", StringUtils.parseName(util.getCon().getUser()));
        map.put("name", NetDataParam.getGsonExpose().toJson(nameDescJson));
        reg.setAttributes(map);
        util.getCon().createPacketCollectorAndSend(reg).nextResultOrThrow();
        LogUtils.i("changeNickname end........");
    }

    /**
     * Room information fetched from the server by getRoomInfoByJID, kept so later lookups of the
     * same room skip the network; entries are unique by room JID.
     */
    private List<RoomInfo> ghostRoomInfo;

    /**
     * Resolves a room's display text by prefix match in this order: the cached server results
     * (description), the RuntimeData room list (nickname), the RuntimeData room map (description),
     * and finally the server, whose answer is cached. If nothing is found it returns the JID it
     * was given, and an empty JID is returned unchanged.
     */
    public String getRoomInfoByJID(String JID) {
        LogUtils.i("lookup:" + JID);
        if (!TextUtils.isEmpty(JID)) {
            //0  ghostRoomInfo 以前就放进去的
            if (ghostRoomInfo != null && ghostRoomInfo.size() > 0) {
                for (RoomInfo info : ghostRoomInfo) {
                    if (info.getRoom().startsWith(JID)) {
                        LogUtils.i("load from ghostList ");
                        return info.getDescription();
                    }
                }
            }
            // load from servicemanager
            List<MUCInfo> infos = RuntimeData.getInstance().getInfos();
            if (infos != null && infos.size() > 0) {
                LogUtils.i("infos:" + infos.size());
                for (MUCInfo info : infos) {
                    LogUtils.i("info:" + info);
                    if (info.getRoom() != null) {
                        if (info.getRoom().startsWith(JID)) {
                            LogUtils.i("load from MUCInfo:" + info.getNickname());
                            return info.getNickname();
                        }
                    }
                }
            }
            //1 先从map
            RoomInfo info = RuntimeData.getInstance().getRoomInfoByRoomID(JID);
            if (info != null) {
                LogUtils.i("load from MUCCHAT map");
                JID = info.getDescription();
                return JID;
            }
            //2从服务器取
            XMPPConnection con = util.getCon();
            if (con != null) {
                try {
                    info = MultiUserChat.getRoomInfo(con, JID);
                    if (info != null) {
                        LogUtils.i("load from openfire ");
                        if (this.ghostRoomInfo == null) {
                            ghostRoomInfo = new ArrayList<>();
                        }
                        boolean find = false;
                        for (RoomInfo r : ghostRoomInfo) {
                            if (r.getRoom().equals(info.getRoom())) {
                                find = true;
                            }
                        }
                        if (!find) {
                            ghostRoomInfo.add(info);
                        }
                        JID = info.getDescription();
                    }
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }
        return JID;
    }

    /**
     * True when any of these holds: there is no connection, it is not connected, it is not
     * authenticated, or no users are cached yet. Any one of them means connecting and logging in
     * again.
     */
    public boolean needStartXMPP() {
        return util.getCon() == null || !util.getCon().isConnected()
                || !util.getCon().isAuthenticated()
                || RuntimeData.getInstance().getxUsers() == null
                || RuntimeData.getInstance().getxUsers().size() == 0;
    }

    /**
     * Replaces all stored users of the current account on the service executor; a null or empty
     * list leaves the stored rows untouched. The preference marker is written with the list size
     * before the delete and removed only after saveAll succeeds. A marker that is still present
     * shows that the replace did not complete.
     */
    public void refreshAllXUser(final List<XUser> users) {
        service.serviceExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (users != null && users.size() != 0) {
                    long count = talkDbManager.getFriendsCount(getCurrentXJID());
                    String imAccount = getCurrentXJID();
                    LogUtils.i("refreshAllXUser raw_count:" + count + "   save size" + users.size());
                    try {
                        PreferenceUtil.commitInt("SP_SAVE_XUSER_TRANSATION_BEGIN", users.size());
                        talkDbManager.dbUtils.delete(XUser.class, WhereBuilder.b().expr("account", "=", imAccount));
                        count = talkDbManager.getFriendsCount(imAccount);
                        LogUtils.i("after delete find:" + count);
                        talkDbManager.dbUtils.saveAll(users);
                        PreferenceUtil.removeKey("SP_SAVE_XUSER_TRANSATION_BEGIN");
                        count = talkDbManager.getFriendsCount(imAccount);
                        LogUtils.i("after save  find:" + count);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Saves or updates each user under the current account in the background, one row at a time;
     * unlike refreshAllXUser it never deletes existing rows.
     */
    public void updateUsers(final List<XUser> users) {
        service.serviceExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (users != null && users.size() != 0) {
                    String imAccount = getCurrentXJID();
                    LogUtils.i("updateUsers save size" + users.size());
                    for (XUser xu : users) {
                        talkDbManager.saveOrUpdate(xu, imAccount);
                        LogUtils.i("saveOrUpdate " + xu.getOpenFireNickName());
                    }
                }
            }
        });
    }

    public List<DBMsgModel> findNewFriendsMsgFromDB() throws DbException {
        return talkDbManager.findNewFriendsMsgFromDB(getCurrentXJID());
    }

    /**
     * Loads chat messages with friendID for the current account, starting at offset, which lets
     * callers page through older messages.
     */
    public List<Message> findChatMessageFromDB(int offset, String friendID) throws DbException {
        return talkDbManager.loadMessageByJID(offset, friendID, getCurrentXJID());
    }


    /**
     * Adds up the unread counts above zero that are stored for the account and hands the total to
     * the service binder, so counts of 2 and 3 give 5. When no rows match, the total is left as it
     * was.
     */
    private void initUnRead(String attachAccount) {
        try {
            List<MsgUnRead> allCount = RuntimeData.getInstance().getDbUtils().findAll(Selector.from(MsgUnRead.class)
                    .where("c_unread_count", ">", "0").and("attachAccount", "=", attachAccount));
            if (allCount != null && allCount.size() > 0) {
                int total = 0;
                for (MsgUnRead un : allCount) {
                    int c = un.getUnReadCount();
                    total += c;
                }
                service.binder.setTotalMsgCount(total);
                LogUtils.i("initTotalMsgCount complete:" + total);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Message types whose notices are not reminded (set in the message reminder settings). */
    private List<String> noRecTypes = new ArrayList<String>();

    /**
     * Reloads the message types the user switched reminders off for.
     */
    public void initResetNoRecType() {
        noRecTypes = com.obrilix.teapar.fragment.MsgRemindFragment.getNoRemindTypes();
    }

    /**
     * Types are stored as strings, so the int is converted before the lookup; for example 6 is
     * checked as "6".
     */
    public boolean isNoRecType(int receiveType) {
        return noRecTypes.contains(String.valueOf(receiveType));
    }
}
