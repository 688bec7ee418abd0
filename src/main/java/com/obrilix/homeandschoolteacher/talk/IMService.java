package com.obrilix.homeandschoolteacher.talk;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Evaluation;
import com.obrilix.homeandschoolteacher.bean.StuZu;
import com.obrilix.homeandschoolteacher.common.CommonData;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * XMPP work runs in order on one HandlerThread, and futures run on a cached pool. Status messages
 * for the contact handler are held until it registers.
 */
public class IMService extends Service {
    private ExecutorService service;
    boolean contactFragmentOnLine = false;

    /**
     * Resource ids queued while no contact handler is registered, replayed by setCfhandler.
     */
    List<Integer> cache_CF_NMsg = new ArrayList();
    List<Integer> cache_CF_EMsg = new ArrayList();

    ServiceExecutor serviceExecutor;
    IMBinder binder;
    XMPPManager manager;
    private HandlerThread handlerThread;

    /**
     * Runs Runnables carried in Message.obj one at a time on its looper thread. Any other message
     * is ignored.
     */
    public class ServiceExecutor extends Handler {

        public ServiceExecutor(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Runnable) {
                try {
                    ((Runnable) msg.obj).run();
                } catch (Exception t) {
                    // A task's exception is logged and dropped, so it cannot end the looper thread
                    // and stop later tasks.
                    LogUtils.e(t.toString());
                }
            }
        }

        public void execute(Runnable r) {
            Message.obtain(this, 0, r).sendToTarget();
        }

        /**
         * The delay is in milliseconds.
         */
        public void executeDelay(Runnable r, int delayed) {
            Message message = Message.obtain(this, 0, r);
            sendMessageDelayed(message, delayed);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i("onBind method");
        // Each bind replaces the field, so addNorMsg and addEMsg reach only the most recent
        // binder.
        binder = new IMBinder();
        return binder;
    }

    public void addNorMsg(int resId) {
        if (contactFragmentOnLine) {
            binder.sendToCFNormalMsg(resId);
        } else {
            cache_CF_NMsg.add(resId);
        }
    }


    public void addEMsg(int e_resId) {
        if (contactFragmentOnLine) {
            binder.sendToCFErrorMsg(e_resId);
        } else {
            cache_CF_EMsg.add(e_resId);
        }
    }

    public IMService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.i("onCreate method");

        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        this.handlerThread = new HandlerThread("IMService HandlerThread");
        service = Executors.newCachedThreadPool();
        handlerThread.start();
        if (serviceExecutor == null) {
            serviceExecutor = new ServiceExecutor(handlerThread.getLooper());
        }
        PreferenceUtil.init(this);
    }

    public ExecutorService getService() {
        return service;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("onStartCommand method");
        // The system recreates the service after killing it, and may then pass a null intent.
        return START_STICKY;
    }

    public class IMBinder extends Binder {

        private int totalMsgCount;

        private WeakReference<Handler> weakRef;

        /**
         * The manager is created only in getXMPPManger. Login and the other tasks here use the
         * field directly, so that method must have run first.
         */
        public void login(final String imAccount) {
            serviceExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    sendToCFNormalMsg(R.string.talk_logining_getdata);
                    IMService.this.manager.login(imAccount);
                }
            });
        }

        public void executeInThreadPool(Runnable runnable) {
            service.execute(runnable);
        }

        public int getTotalMsgCount() {
            return this.totalMsgCount;
        }

        public void updateIMUserInfo(final String userId, final String nickName, final String photo) {
            IMService.this.serviceExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IMService.this.manager.changeAccount(userId, nickName, photo);

                    List<MultiUserChat> groupChat = RuntimeData.getInstance().getGroupChat();
                    if (groupChat != null && groupChat.size() > 0) {
                        for (MultiUserChat mc : groupChat) {
                            try {
                                // The nickname is a JSON of name and photo. A failure in one room
                                // is logged, and the loop continues with the rest.
                                mc.changeNickname(NetDataParam.toJson(new NameDescJson(nickName, photo)));
                            } catch (SmackException.NoResponseException e) {
                                e.printStackTrace();
                            } catch (XMPPException.XMPPErrorException e) {
                                e.printStackTrace();
                            } catch (SmackException.NotConnectedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        public boolean isAuthenticated() {
            return getXMPPManger().util.isAuthenticated();
        }

        public void setTotalMsgCount(int totalMsgCount) {
            this.totalMsgCount = totalMsgCount;
        }

        public boolean sendPacket(Packet msg) {
            return IMService.this.manager.sendMessage(msg);
        }

        public XMPPManager getXMPPManger() {
            if (manager == null) {
                manager = new XMPPManager(IMService.this);
            }
            return manager;
        }

        /**
         * weakRef is read without a null check, so setCfhandler must have been called before this.
         */
        public void onAddEntryResult(boolean b, String jid) {
            Handler cfhandler = this.weakRef.get();
            LogUtils.i("chhandler:" + cfhandler);
            if (cfhandler != null) {
                // 258: 添加好友成功, 259: 添加好友失败
                if (b) {
                    cfhandler.sendMessage(Message.obtain(cfhandler, 258, jid));
                } else {
                    cfhandler.sendMessage(Message.obtain(cfhandler, 259, jid));
                }
            }
        }

        /**
         * 删除聊天记录
         */
        public void deleteChatRecord(final IMsgTask task) {
            executeAction(new Runnable() {
                @Override
                public void run() {
                    IMService.this.manager.talkDbManager.deleteChatRecord(task);
                }
            });

        }

        /**
         * 状态提示
         *
         * @param resId
         */
        public void sendToCFNormalMsg(int resId) {
            Handler cfhandler = doHandler();
            if (cfhandler != null) {
                // Codes sent to the contact handler are 16 status, 256 error, 258/259 add result,
                // 260 roster ready, 261 roster failure and 262 connect state.
                cfhandler.sendMessage(Message.obtain(cfhandler, 16, resId));
            }

        }

        /**
         * 连接状态
         *
         * @param connectState
         */
        public void sendToCFConnectMsg(String connectState) {
            // Connect-state messages are dropped, not cached, while no contact handler is
            // registered.
            if (contactFragmentOnLine) {
                Handler cfhandler = doHandler();
                if (cfhandler != null) {
                    cfhandler.sendMessage(Message.obtain(cfhandler, 262, connectState));
                }
            }
        }

        public void sendToCFConnectMsg(String connectState, int leftSec) {
            if (contactFragmentOnLine) {
                Handler cfhandler = doHandler();
                if (cfhandler != null) {
                    // The seconds left go in both arg1 and arg2.
                    cfhandler.sendMessage(Message.obtain(cfhandler, 262, leftSec, leftSec, connectState));
                }
            }
        }

        public void sendToCFErrorMsg(int resId) {
            Handler cfhandler = doHandler();
            if (cfhandler != null) {
                cfhandler.sendMessage(Message.obtain(cfhandler, 256, resId));
            }

        }

        /**
         * The handler is held weakly so the service does not keep it alive. If the roster is
         * already loaded, the caches are discarded and only roster-ready is sent. Otherwise cached
         * errors are replayed, and cached status messages only when there were no errors.
         */
        public void setCfhandler(Handler cfhandler) {


            contactFragmentOnLine = true;
            this.weakRef = new WeakReference(cfhandler);

            List<XUser> xUsers = RuntimeData.getInstance().getxUsers();
            if (xUsers != null) {
                LogUtils.w("cf handler is late...");

                cache_CF_EMsg.clear();
                cache_CF_NMsg.clear();

                onGetRoster();

            } else {
                if (cache_CF_EMsg.size() > 0) {
                    for (int resId : cache_CF_EMsg) {
                        sendToCFErrorMsg(resId);
                    }
                } else if (cache_CF_NMsg.size() > 0) {
                    for (int resId : cache_CF_NMsg) {
                        sendToCFNormalMsg(resId);
                    }
                }
            }
        }

        public void executeActionDelayed(Runnable r, int delayed) {
            IMService.this.serviceExecutor.executeDelay(r, delayed);
        }

        public void executeAction(Runnable r) {
            IMService.this.serviceExecutor.execute(r);
        }

        public void saveSendFailMsg(org.jivesoftware.smack.packet.Message message, String friendJID) {
        }

        /**
         * The manager is released before the service unbinds and stops itself.
         */
        public void realease(ServiceConnection sc) {
            manager.realease();
            IMService.this.unbindService(sc);
            IMService.this.stopSelf();
        }

        public void addFriend(final XUser user) {
            IMService.this.serviceExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IMService.this.manager.addFriend(user);
                }
            });
        }

        public void onGetRoster() {
            Handler cfhandler = doHandler();
            if (cfhandler != null) {
                LogUtils.i("onGetRoster...");
                cfhandler.sendEmptyMessage(260);
            }
        }

        /**
         * Returns null when no handler has registered or the registered one has been collected.
         */
        private Handler doHandler() {
            Handler cfhandler;

            if (this.weakRef == null) {
                cfhandler = null;
            } else {
                cfhandler = this.weakRef.get();
                LogUtils.i("chhandler:" + cfhandler);
            }

            return cfhandler;
        }

        public void createGroups(List<XGroup> xGroups) {
            // 真正创建组
            final List<String> groupNames = new ArrayList<>(xGroups.size());
            for (XGroup group : xGroups) {
                groupNames.add(group.getName());
            }
            IMService.this.serviceExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    IMService.this.manager.createGroups(groupNames);
                }
            });
        }

        public void reloadRoster() {
            IMService.this.serviceExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    // A dropped connection and a lost login both lead to a full connect and login
                    // as the current user. The roster is reloaded only when both are fine.
                    if (!IMService.this.manager.util.getCon().isConnected()) {
                        // try to login again
                        IMService.this.manager.connectAndLogin(CommonData.getInstance().getMobileUser().getUserId());
                    } else if (!IMService.this.manager.util.getCon().isAuthenticated()) {
                        // try to login again
                        IMService.this.manager.connectAndLogin(CommonData.getInstance().getMobileUser().getUserId());
                    } else {
                        try {
                            IMService.this.manager.reloadRoster();
                        } catch (SmackException.NotLoggedInException e) {
                            e.printStackTrace();
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        private void sendMsgLoadRosterFail(String msgStr) {
            // There is no null check on weakRef, so this needs setCfhandler to have run.
            Handler ch = this.weakRef.get();
            if (ch != null) {
                Message msg = Message.obtain(ch, 261, msgStr);

                msg.sendToTarget();
            }
        }

        public void onChatWith(final String jid) {
            executeAction(new Runnable() {
                @Override
                public void run() {
                    IMService.this.manager.talkDbManager.resetUnRead(jid, IMService.this.manager.getCurrentXJID());
                }
            });

        }

        public void reCreateOrLogin() {
            // 重新触发连接
            executeAction(new Runnable() {
                @Override
                public void run() {
                    IMService.this.manager.createOrLogin();
                }
            });

        }

        public void startXMPP(final String userId) {
            // 创建连接
            IMService.this.serviceExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IMService.this.manager.connectAndLogin(userId);
                }
            });
        }

        /**
         * Creates the manager on first use, gives it the user's database and makes this the
         * binder status messages go to. Returns true when the last chat account was another user.
         */
        public boolean initXMPPManager(String userId, DbUtils dbUtils, IMBinder imBinder) {
            getXMPPManger();
            manager.initResetNoRecType();
            manager.talkDbManager.dbUtils = dbUtils;
            binder = imBinder;
            return manager.needClearCache(userId);
        }

        /**
         * Connects and logs in as the logged-in user.
         */
        public void startXMPP() {
            startXMPP(CommonData.getInstance().getMobileUser().getUserId());
        }

        /**
         * After a notice was clicked: when it is now read, the unread counts are taken again
         * from the database and the listeners are told.
         */
        public void onClickMsgStream(final MsgStream msgStream, boolean read) {
            if (read) {
                executeAction(new Runnable() {
                    @Override
                    public void run() {
                        totalMsgCount = manager.talkDbManager.onMsgStreamRead(msgStream, manager.getCurrentXJID());
                        LocalBroadcastManager.getInstance(IMService.this).sendBroadcast(new Intent("com.faner.txmpp.new.msg.count.change"));
                    }
                });
            }
        }

        public void sendSysAppraiseMsg(final Collection<StuZu> back, final Evaluation evaluation,
                                       int appraise_type, String subjectName, String classTypeId) {
        }

        /**
         * The request runs on the thread pool, not the ordered executor, and the caller gets its
         * result code through the Future.
         */
        public Future<Integer> addFriend(SearchFriendActivity.OpenFireSearchUser user, String groupName) {//add OpenFireSearchUser data
            AddFriendCallable callable = new AddFriendCallable(IMService.this.manager.util.getCon(), user.JID, user.originalName, new String[]{groupName});
            return service.submit(callable);
        }

        public Future<Integer> addFriend(String JID, String nickName, String groupName) {
            LogUtils.i("nickName:" + nickName);
            AddFriendCallable callable = new AddFriendCallable(IMService.this.manager.util.getCon(), JID, nickName, new String[]{groupName});
            return service.submit(callable);
        }

        public Future<Integer> agreeAddFriend(final String to, final boolean agree, String nickName) {
            Future<Integer> future;

            // On agree, the stored request is updated on the ordered thread and the subscribed
            // presence goes through the pool. On refuse, the record is updated only after the
            // unsubscribed presence is sent.
            if (agree) {
                // 调用方法同意
                AddFriendCallable callable = new AddFriendCallable(IMService.this.manager.util.getCon(), to, nickName, Presence.Type.subscribed);
                executeAction(new Runnable() {
                    @Override
                    public void run() {
                        IMService.this.manager.talkDbManager.updatePrecenceMsg(to, agree, IMService.this.manager.getCurrentXJID());
                    }
                });
                future = service.submit(callable);
            } else {
                future = service.submit(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        Presence mPresence = new Presence(Presence.Type.unsubscribed);
                        mPresence.setTo(to);
                        mPresence.setFrom(IMService.this.manager.util.getCon().getUser());

                        PrecenceNameExtension pne = new PrecenceNameExtension("name", NetDataParam.getGsonExpose().toJson(CommonData.getInstance().getMobileUser().getSimpleDesc()));
                        mPresence.addExtension(pne);

                        try {
                            IMService.this.manager.util.getCon().sendPacket(mPresence);

                            executeAction(new Runnable() {
                                @Override
                                public void run() {
                                    IMService.this.manager.talkDbManager.updatePrecenceMsg(to, agree, IMService.this.manager.getCurrentXJID());
                                }
                            });
                            // The future yields 0 when the refusal was sent and 1 when the
                            // connection was down.
                            return 0;
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }

                        return 1;
                    }
                });
            }
            return future;
        }

        public void minusUnReadMsg(int unReadCount) {
            // The count is reduced by the amount given, with no lower bound. The local broadcast
            // lets in-app listeners refresh the shown count.
            this.totalMsgCount -= unReadCount;
            LocalBroadcastManager.getInstance(IMService.this).sendBroadcast(new Intent("com.faner.txmpp.new.msg.count.change"));
        }
    }
}
