/*
 * Runs a one-to-one or group XMPP chat screen: it pages stored history out of a database in the
 * background, shows it in a list, and sends text, picture and voice messages. initLocalData reads
 * the chat JID, creates the presenter and registers a broadcast receiver filtered by that JID;
 * initView then builds the list adapter and starts the first history load. Loaded pages are
 * prepended to a Vector kept in RuntimeData's friend message map under chatJID, and both the load
 * task and the receiver bind the adapter to that shared Vector. Pictures and voice clips are
 * uploaded with FileUploadMd5 first, and the returned URL is sent as the message body. Every send
 * is routed through the IM binder's thread pool.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.MutiParamLis;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.util.FileUploadMd5;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.wq.photo.MediaChoseActivity;
import com.ixlalin.batter.ioc.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

public class ChatActivity extends BaseActivity implements IChatView {

    /**
     * Request code that the extras page passes to the media chooser; onActivityResult only acts on
     * results carrying this code.
     */
    private static final int PICK_PHOTO_REQUEST_CODE = 100;

    @ViewInject(R.id.tcal_et)
    private EditText et_content;

    @ViewInject(R.id.tcal_listview) //消息列表
    private ListView listView;

    /**
     * Read from the "CACHE_KEY_JID" extra. For group chats it is also the room name, and it is the
     * key into RuntimeData's friend message map.
     */
    private String chatJID;//聊天对象的JID
    private ChatPresenter chatPresenter;
    private GifEmotionUtils emotionUtils;

    @ViewInject(R.id.tcal_indicator_studentmanager)
    private IconPageIndicator tcal_indicator_studentmanager;

    @ViewInject(R.id.tcal_viewpager)
    private ViewPager tcal_viewpager;

    @ViewInject(R.id.tcal_emotion_rootview)
    private LinearLayout tcal_emotion_rootview;

    @ViewInject(R.id.tcal_btn_send)
    private ImageButton send_btn;

    @ViewInject(R.id.tcal_choose_pic)
    private ImageButton tcal_choose_pic;

    @ViewInject(R.id.tcal_btn_voice) //说话
    private ImageButton tcal_btn_voice;

    private ExtAdapter extAdapter;
    EmoAdapter emoAdapter;

    /**
     * Page caches keyed by pager position, so each page's views are inflated once and the same
     * root view is re-added whenever the pager instantiates that position again.
     */
    private Map<Integer, ViewHolder> mClassicalPages;
    private Map<Integer, ViewHolder> mExtPages;

    InputMethodManager inputMethodManager;

    //消息下拉
    private View headerView;
    /**
     * Pixel height taken from a dimension resource; it is used as the top offset when the list is
     * repositioned after older messages are prepended.
     */
    private int headerHeight;

    /**
     * Inflates one emoticon page and gathers its 21 buttons by looking up the ids "emo_1" to
     * "emo_21" by name. Each button is tagged with its global emoticon index; for example page 2
     * starts at base 42, so its buttons get tags "42" to "62", and onEmoBtnClick parses them.
     */
    private ViewHolder instanceView(int position) {
        ViewHolder viewHolder = new ViewHolder();

        int count = 7 * 3; //每页 7x3 个表情按钮
        int i;
        int base_index = position * count;
        View rootView = LayoutInflater.from(this).inflate(R.layout.emotion_pager_classical_item, null);
        viewHolder.emotionViews = new ArrayList<>();
        for (i = 0; i < count; i++) {
            // The id is resolved from its resource name because the layout numbers its buttons
            // rather than using an array.
            ImageButton view = (ImageButton) rootView.findViewById(getResources().getIdentifier("emo_" + (i + 1), "id", getBaseContext().getPackageName()));
            view.setTag(String.valueOf(base_index + i));
            viewHolder.emotionViews.add(view);
        }

        viewHolder.rootView = rootView;
        return viewHolder;
    }

    /**
     * Builds the extras page. Only the first cell of the first table row gets a click handler,
     * which opens the media chooser in single-pick mode (max count 1) and expects the result in
     * onActivityResult.
     */
    private ViewHolder instanceViewExt(int position) {
        ViewHolder viewHolder = new ViewHolder();
        TableLayout rootView = (TableLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.talk_ext_pager_item, null);

        TableRow tr = (TableRow) rootView.getChildAt(0);
        tr.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, MediaChoseActivity.class);
                intent.putExtra("chose_mode", 1);
                intent.putExtra("max_chose_count", 1);
                startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
            }
        });

        viewHolder.rootView = rootView;
        return viewHolder;
    }

    /**
     * Holds a page's root view and, for emoticon pages, its buttons in layout order, so the button
     * at list index i - offset shows global emoticon i.
     */
    private class ViewHolder {
        View rootView;
        ArrayList<ImageButton> emotionViews;
    }

    /**
     * 表情
     *
     * @param v
     */
    public void onEmoBtnClick(View v) {
        // The tag is the global emoticon index set in instanceView. Indexes beyond the description
        // array are logged and ignored. Any exception, such as a non-numeric tag, is swallowed, so
        // a bad button does nothing.
        String tag = (String) v.getTag();
        try {
            if (tag != null) {
                int index = Integer.parseInt(tag);
                if (index >= chatPresenter.getmStaticEmotionDescs().length) {
                    LogUtils.e("index:" + index);
                    return;
                }
                String desc = chatPresenter.getmStaticEmotionDescs()[index];
                // The "[DEL]" entry acts as a backspace key. A down/up pair is fed to the EditText
                // so it deletes exactly as the soft keyboard would, including removing a selected
                // range.
                if ("[DEL]".equals(desc)) {
                    //模拟按下删除键
                    KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);

                    et_content.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                    et_content.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);

                } else {
                    int selectionStart = et_content.getSelectionStart();

                    Editable editable = et_content.getEditableText();

                    // Inserts at the cursor when it lies inside the text. A cursor at the end
                    // (selectionStart == length) or no cursor (-1) falls through to append, which
                    // has the same effect for the end case.
                    if (selectionStart >= 0 && selectionStart < editable.length()) {
                        editable.insert(selectionStart, desc);
                    } else {
                        editable.append(desc);
                    }
                    // Rebuilds the spans over the whole current text rather than only over the
                    // inserted description.
                    emotionUtils.setSpannableText(et_content, et_content.getText().toString(), null, true);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only assigned for group chats, by looking up the room in RuntimeData. When it is null,
     * sendMsg disables the send button instead of sending.
     */
    MultiUserChat multiUserChat;
    boolean isGroupChat;
    private String room;

    private String loginJID;

    private MessageReceiver mMessageReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.talk_chat_activity_layout;
    }

    @Override
    protected void initLocalData() {
        // A missing JID finishes the activity and returns before chatPresenter exists. initView
        // tests chatPresenter for null to detect this case.
        super.initLocalData();
        chatJID = getIntent().getStringExtra("CACHE_KEY_JID");
        LogUtils.i("JID:" + chatJID);
        if (TextUtils.isEmpty(chatJID)) {
            finish();
            return;
        }
        // Group chats reuse the JID as the room identifier when looking up the MultiUserChat.
        if (getIntent().getBooleanExtra("GROUPCHAT", false)) {
            isGroupChat = true;
            room = chatJID;
            multiUserChat = RuntimeData.getInstance().getMutiUserChatByRoom(room);
        }

        // Marks this conversation as the open one, both globally and in the IM binder;
        // onBackPressed resets CUR_CHAT_JID to null.
        RuntimeData.getInstance().CUR_CHAT_JID = chatJID;
        HTA.getInstance().getImBinder().onChatWith(chatJID);

        mClassicalPages = new HashMap<>();
        mExtPages = new HashMap<>();
        chatPresenter = new ChatPresenter(this, getBaseContext());
        LogUtils.i("chatPresenter new complete");
        // The emotion helper is built from the same resource-id and description arrays the pager
        // and onEmoBtnClick use, so an index means the same emoticon everywhere.
        emotionUtils = new GifEmotionUtils(this, chatPresenter.getmStaticEmotionsResIds(), chatPresenter.getmStaticEmotionDescs(), R.drawable.face);

        // Touching the message list closes both the emoticon panel and the keyboard. Returning
        // false leaves the touch to the list, so scrolling still works.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (tcal_emotion_rootview.isShown()) {
                    tcal_emotion_rootview.setVisibility(View.GONE);
                }
                hidesoft();
                return false;
            }
        });
        mMessageReceiver = new MessageReceiver();
        // The filter matches only broadcasts whose data scheme equals the escaped form of this
        // chat's JID, so each chat screen reacts only to its own conversation. The receiver is
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.faner.txmpp.chat.message.broadcast.action");
        intentFilter.addDataScheme(XMPPManager.escapeUserHost(chatJID));
        LogUtils.i("DataScheme:" + XMPPManager.escapeUserHost(chatJID));
        registerReceiver(mMessageReceiver, intentFilter);

        if (isGroupChat) {
            // Group chats get a members button that needs the MultiUserChat and passes the room
            // description as ROOM_NAME when room info is available; one-to-one chats get a contact
            // details button.
            simpleIvMenu(R.mipmap.group_details, new Runnable() {
                @Override
                public void run() {
                    if (multiUserChat != null) {
                        Intent intent = new Intent(ChatActivity.this, ViewAllMembersOfRommActivity.class);
                        intent.putExtra("ROOM", multiUserChat.getRoom());
                        RoomInfo roomInfo = RuntimeData.getInstance().getRoomInfo(multiUserChat);
                        if (roomInfo != null) {
                            intent.putExtra("ROOM_NAME", roomInfo.getDescription());
                        }
                        startActivity(intent);
                    }
                }
            });
        } else {
            simpleIvMenu(R.mipmap.contact_details, new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ChatActivity.this, FriendsDetailActivity2.class);
                    intent.putExtra("activity_arg", chatJID);
                    startActivity(intent);
                }
            });
        }
    }

    private void hidesoft() {
        ActivityUtils.hideKeyboard(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Skips all view setup when initLocalData finished early without a JID.
        if (chatPresenter == null) {
            return;
        }

        // The adapter starts on the empty messages Vector; LoadRecordTask and MessageReceiver
        // later rebind it to the shared Vector from RuntimeData.
        ma = new MessageAdapter(this, messages, emotionUtils);
        if (!isGroupChat) {
            // For one-to-one chats the friend's display info arrives as a JSON string extra and is
            // parsed before being handed to the adapter.
            String friendNick = getIntent().getStringExtra("FRIEND_NameDescJson");
            NameDescJson nameDescJson = XUser.parseJsonName(friendNick);
            ma.setSingleFriendBasicInfo(nameDescJson);
            LogUtils.i("nameDescjson:" + nameDescJson);
        }

        headerHeight = (int) getResources().getDimension(R.dimen.q96);
        // Older Android releases only accept ListView header views added before setAdapter. Adding
        // and then removing the header here lets the scroll listener add the loading header again
        // later.
        headerView = getLayoutInflater().inflate(R.layout.pull_loading, null);
        listView.addHeaderView(headerView);
        listView.setAdapter(ma);
        listView.removeHeaderView(headerView);
        listView.setDividerHeight(ActivityUtils.dp2px(10, getResources()));

        // Implements pull-to-load-older: when scrolling stops at the top, the loading header is
        // shown and the next older page is requested.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING://滚动
                        LogUtils.i("SCROLL_STATE_FLING");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        LogUtils.i("SCROLL_STATE_IDLE");
                        lastScrollX = listView.getScrollX();
                        lastScrollY = listView.getScrollY();

                        LogUtils.i("SCROLL_STATE_IDLE x/y:" + listView.getScrollX() + " " + listView.getScrollY());
                        // A load starts only if history is not exhausted, the list has items, no
                        // header is already attached (meaning no load is in progress), and the
                        // first row is visible. The header check is what prevents overlapping
                        // loads.
                        if (!hasLoadAll && ma.getCount() > 0 && listView.getHeaderViewsCount() == 0 && listView.getFirstVisiblePosition() == 0) {
                            try {
                                listView.addHeaderView(headerView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // onPostExecute removes the header again once the page arrives.
                            onRefresh();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://手指触着listView滑动
                        LogUtils.i("SCROLL_STATE_TOUCH_SCROLL x/y:" + listView.getScrollX() + " " + listView.getScrollY());
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        ma.setGroupChat(isGroupChat);

        // The emoticon adapter is created once and is the pager's initial content; chooseEmotion
        // reuses it.
        if (emoAdapter == null) {
            emoAdapter = new EmoAdapter();
            tcal_viewpager.setAdapter(emoAdapter);
        }

        tcal_indicator_studentmanager.setMargin((int) getResources().getDimension(R.dimen.course_manager_gridview_indicator_spacing));
        tcal_indicator_studentmanager.setViewPager(tcal_viewpager);

        // Stays disabled until the first history load completes, because onPostExecute is what
        // enables it.
        send_btn.setEnabled(false);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-evaluates whether the send button is visible.
                switchInSendChoosePic(s.toString());
            }
        });

        initVoiceBtnTouch();
        // Called last so the adapter, header and listeners exist before the first page arrives.
        firstLoadRecord();
    }

    private void initVoiceBtnTouch() {
        // The record dialog attaches itself to the voice button. When a recording completes, it
        // reports the file path and the duration in args[0], which is converted through its string
        // form to an Integer before the upload starts.
        Mp3VoiceRecordDialog recordDialog = new Mp3VoiceRecordDialog(this, R.style.custom_dialog_transparent, tcal_btn_voice);
        recordDialog.setOnRecordCompete(new MutiParamLis<String>() {
            @Override
            public void callBack(String str, Object... args) {
                sendVoiceFile(str, Integer.valueOf(args[0].toString()));
            }
        });
    }


    private AudioRecorder mAudioRecorder;
    private VoiceRecordDialog mVoiceRecordDialog;

    /**
     * Only logs the voice button's window and screen positions and the header size; nothing is
     * changed here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int[] windowLoc = new int[2];
        int[] screenLoc = new int[2];
        tcal_btn_voice.getLocationInWindow(windowLoc);
        tcal_btn_voice.getLocationOnScreen(screenLoc);
        LogUtils.i("widnowLoc" + windowLoc[0] + "/" + windowLoc[1] + hasFocus);
        LogUtils.i("screenLoc" + screenLoc[0] + "/" + screenLoc[1]);

        LogUtils.i("headView width/height:" + headerView.getWidth() + " " + headerView.getHeight());
    }

    /**
     * Press-and-hold recording handler. Pressing shows the dialog, moving inside the button's
     * visible area shows the recording view, moving outside shows the cancel view, and releasing
     * asks the dialog to dismiss. Returning false passes every touch on to the button.
     */
    private void initVoiceBtnTouch2() {

        tcal_btn_voice.setOnTouchListener(new View.OnTouchListener() {

            private Rect rect;
            private float lastX;
            private float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rect = new Rect();
                    // getLocalVisibleRect yields coordinates relative to the view itself, which
                    // matches event.getX/getY, so rect.contains tests whether the finger is still
                    // over the button.
                    tcal_btn_voice.getLocalVisibleRect(rect);
                    lastX = event.getX();
                    lastY = event.getY();

                    tcal_btn_voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.voice_rcd_btn_pressed));
                    // The recorder and dialog are created on the first press and reused on later
                    // presses.
                    if (mVoiceRecordDialog == null) {
                        if (mAudioRecorder == null) {
                            mAudioRecorder = new AudioRecorder();
                        }
                        mVoiceRecordDialog = new VoiceRecordDialog(ChatActivity.this, R.style.custom_dialog_transparent, mAudioRecorder);
                        mVoiceRecordDialog.setOnErrorListener(new VoiceRecordDialog.OnErrorListener() {
                            @Override
                            public void onError(String msg) {
                                toast(msg);
                            }
                        });
                    }
                    mVoiceRecordDialog.show();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    tcal_btn_voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.voice_rcd_btn_nor));

                    if (mVoiceRecordDialog != null && mVoiceRecordDialog.isShowing()) {
                        mVoiceRecordDialog.requestDismiss();
                    }
                    if (rect.contains((int) lastX, (int) lastY)) {
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    lastX = event.getX();
                    lastY = event.getY();

                    if (rect.contains((int) lastX, (int) lastY)) {
                        if (mVoiceRecordDialog != null) {
                            mVoiceRecordDialog.showRecordingView();
                        }
                    } else {
                        if (mVoiceRecordDialog != null) {
                            mVoiceRecordDialog.showCancelRecordView();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    LogUtils.i("action_cancel:" + MotionEvent.ACTION_CANCEL);
                }
                return false;
            }
        });
    }

    /**
     * 上传语音文件，成功后发送语音消息
     *
     * @param voicePath 语音文件路径
     * @param seconds   语音时长
     */
    private void sendVoiceFile(String voicePath, Integer seconds) {
        // Uploads the file and, on success, sends a voice message built from the first returned
        // file's URL. A missing file only shows a toast, and no upload starts.
        File f = new File(voicePath);
        LogUtils.i("voicePath:" + voicePath + "     " + f.exists() + "      /" + seconds);
        if (f.exists()) {
            onLoading(null);
            FileUploadMd5 fileUploadMd5 = new FileUploadMd5();
            fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {
                @Override
                public void callBack(List<ResourceFile> resourceFiles) {
                    endLoading();
                    // A null or empty upload result is treated as a failure; the loading indicator
                    // is ended before this check, so it closes in either case.
                    if (resourceFiles == null || resourceFiles.size() == 0) {
                        onSendVoiceFail();
                        toast(getString(R.string.talk_voice_file_upload_fail));
                        return;
                    }
                    sendVoiceMsgToFriends(resourceFiles.get(0).getFileUrl(), seconds);
                }
            });
            fileUploadMd5.uploadFile(f);
        } else {
            toast(getString(R.string.talk_voice_file_no_exist));
        }
    }

    private void onSendVoiceFail() {
        LogUtils.e("上传语音失败......");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //缓存当前的chatJID
        RuntimeData.getInstance().cachObj("CHAT_WIDTH", chatJID);
        outState.putString("chatJID", chatJID);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the JID that onSaveInstanceState put in the bundle.
        chatJID = savedInstanceState.getString("chatJID");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the chat clears the current chat marker and detaches this chat's Vector from the
        // shared map. The detached Vector is kept so onDestroy can empty it.
        RuntimeData.getInstance().CUR_CHAT_JID = null;
        clearVector = RuntimeData.getInstance().getFriendMessageMapData().remove(chatJID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("onPause...");
    }
    int lastScrollY;
    int lastScrollX;

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i("onStop...");
    }

    Vector clearVector;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("onDestroy");
        // The receiver is only registered when initLocalData got past the JID check, hence the
        // null test.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        LogUtils.i("message size:" + messages.size());
        // Set only when onBackPressed removed a Vector from the map; emptying it here releases the
        // message objects it held.
        if (clearVector != null) {
            LogUtils.i("vector.size:" + clearVector.size());
            clearVector.clear();
            LogUtils.i("clear complete...");
        }
    }

    /**
     * Starts empty; MessageReceiver replaces it with the shared Vector from RuntimeData.
     */
    Vector<Message> messages = new Vector<>();
    MessageAdapter ma;

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void sendMsg(View v) {
        // Runs on the binder's thread pool. The text is trimmed and wrapped by
        // MessageBean.getTextMB; group chats send through MultiUserChat, and one-to-one chats
        // build a chat-type Message sent via dealMsg.
        HTA.getInstance().getImBinder().executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                String body = MessageBean.getTextMB(et_content.getText().toString().trim());
                if (isGroupChat) {
                    try {
                        if (multiUserChat == null) {
                            // Without a MultiUserChat the message cannot be sent, so the send
                            // button is disabled on the UI thread instead.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    send_btn.setEnabled(false);
                                }
                            });
                        } else {
                            multiUserChat.sendMessage(body);
                            clearInputText();
                            LogUtils.i("send multi msg success!");
                        }
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        toast("发送失败");
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        toast("发送失败");
                    }
                } else {
                    // One-to-one sends are skipped when the input is empty.
                    if (!TextUtils.isEmpty(et_content.getText().toString())) {
                        Message message = new Message();
                        message.setBody(body);
                        message.setType(Message.Type.chat);
                        String jid = chatJID;
                        // Addresses the bare JID; see subJID.
                        jid = subJID(jid);
                        message.setTo(jid);
                        // The input is cleared before the packet is sent, so it is already empty
                        // if sending fails.
                        clearInputText();
                        dealMsg(message);
                    }
                }
            }
        });
    }

    private void clearInputText() {
        // Posted to the view because the callers run on pool threads, while setText must run on
        // the UI thread.
        et_content.post(new Runnable() {
            @Override
            public void run() {
                et_content.setText("");
            }
        });
    }

    private void sendPicMsg(final String path) {
        // Builds a picture message body from the uploaded URL. Its type follows isGroupChat, and
        // it goes out through dealMsg as a raw packet for both chat kinds.
        HTA.getInstance().getImBinder().executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.setBody(MessageBean.getPicMB(path));
                message.setType(isGroupChat ? Message.Type.groupchat : Message.Type.chat);

                String jid = chatJID;
                jid = subJID(jid);
                message.setTo(jid);
                dealMsg(message);
            }
        });
    }

    private void dealMsg(Message message) {
        // sendPacket reports success as a boolean; false shows a failure toast. The keyboard is
        // hidden whether or not the send succeeded.
        boolean sendSuccess = HTA.getInstance().getImBinder().sendPacket(message);
        hidesoft();
        LogUtils.i("send state:" + sendSuccess);
        if (!sendSuccess) {
            showToast("发送失败");
        }
    }

    private void sendVoiceMsgToFriends(final String voiceUrl, final Integer seconds) {
        // Same flow as sendPicMsg, but the body carries the voice URL and its duration in seconds.
        HTA.getInstance().getImBinder().executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                m.setBody(MessageBean.getVoiceMB(voiceUrl, seconds));
                m.setType(isGroupChat ? Message.Type.groupchat : Message.Type.chat);

                String jid = chatJID;
                jid = subJID(jid);
                m.setTo(jid);
                dealMsg(m);
            }
        });
    }

    /**
     * Strips the resource part after the first "/". For example "user@host/res" becomes
     * "user@host", and a JID without "/" is returned unchanged. The log line prints chatJID, not
     * the argument.
     */
    private String subJID(String jid) {
        LogUtils.i("JID:" + chatJID);
        if (jid.contains("/")) {
            jid = jid.substring(0, jid.indexOf("/"));
        }
        return jid;
    }

    public void sendMsg2(Message message) {
        // Alternative send path through a Smack Chat obtained from the XMPP manager. A
        // NotConnectedException is only printed.
        Chat chat = HTA.getInstance().getImBinder().getXMPPManger().getChat(chatJID, null);
        try {
            chat.sendMessage(message);
            LogUtils.i("sendMessageComplete...");
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser returns the picked paths as a string list under "data"; uploadPic only sends
        // the first one.
        if (resultCode == RESULT_OK && requestCode == PICK_PHOTO_REQUEST_CODE && null != data) {
            List<String> paths = data
                    .getStringArrayListExtra("data");
            LogUtils.i(paths.toString());
            if (paths != null && paths.size() > 0) {
                //upload
                uploadPic(paths);
            }
        }
    }

    public void chooseEmotion(View v) {
        // The emoticon and extras panels share one pager. Tapping the button for the panel already
        // loaded toggles the panel's visibility; otherwise the pager is switched to this adapter
        // and shown, and the indicator is told to redraw its dots for the new page count.
        hidesoft();
        if (tcal_viewpager.getAdapter() instanceof EmoAdapter) {
            chageVisibility();
        } else {
            tcal_viewpager.setAdapter(emoAdapter);
            tcal_emotion_rootview.setVisibility(View.VISIBLE);
            tcal_indicator_studentmanager.notifyDataSetChanged();
        }
    }

    public void choosePic(View v) {
        hidesoft();
        // Mirror of chooseEmotion for the extras panel; its adapter is created on first use.
        if (tcal_viewpager.getAdapter() instanceof ExtAdapter) {
            chageVisibility();
        } else {
            if (extAdapter == null) {
                extAdapter = new ExtAdapter();
            }
            tcal_viewpager.setAdapter(extAdapter);
            tcal_emotion_rootview.setVisibility(View.VISIBLE);
            tcal_indicator_studentmanager.notifyDataSetChanged();
        }
    }

    private void chageVisibility() {
        // isShown also returns false when an ancestor is hidden, so in that case this branch makes
        // the panel VISIBLE.
        if (tcal_emotion_rootview.isShown()) {
            tcal_emotion_rootview.setVisibility(View.GONE);
        } else {
            tcal_emotion_rootview.setVisibility(View.VISIBLE);
        }
    }

    private void uploadPic(List<String> paths) {
        // Shows the loading indicator, uploads only the first path, and on success sends a picture
        // message with the first returned URL. On failure it shows a retry toast.
        onLoading(null);
        FileUploadMd5 fileUploadMd5 = new FileUploadMd5();
        fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {
            @Override
            public void callBack(List<ResourceFile> resourceFiles) {
                endLoading();
                if (resourceFiles == null || resourceFiles.size() == 0) {
                    toast(getString(R.string.fail_upload_retry));
                } else {
                    LogUtils.i("uploadFile Success:" + resourceFiles.get(0).getFileUrl());
                    sendPicMsg(resourceFiles.get(0).getFileUrl());
                }
            }
        });
        fileUploadMd5.uploadFile(new File(paths.get(0)));
    }

    public void onVoiceChooseBtnClick(View v) {
        // The icon is chosen after the toggle: a hidden voice button shows the voice-switch icon,
        // and a visible one shows the input-switch icon.
        switchInVoiceText();
        ImageButton imageButton = (ImageButton) v;

        if (tcal_btn_voice.getVisibility() == View.GONE) {
            imageButton.setImageResource(R.mipmap.voice_switch);
        } else {
            imageButton.setImageResource(R.mipmap.input_switch);
        }
    }

    private void switchInVoiceText() {
        // Toggles based on isShown, so a button that is VISIBLE but whose ancestor is hidden
        // counts as hidden and becomes VISIBLE.
        tcal_btn_voice.setVisibility(tcal_btn_voice.isShown() ? View.GONE : View.VISIBLE);
    }

    private void switchInSendChoosePic(String s) {
        // The text is not trimmed here, so whitespace alone makes the send button visible.
        if (s.length() > 0) {
            send_btn.setVisibility(View.VISIBLE);
        } else {
            send_btn.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getToolBarTitle() {
        return getIntent().getStringExtra("TITLE");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A JID cached under "CHAT_WIDTH" by onSaveInstanceState makes a relaunch intent finish
        // this instance rather than update it.
        Object object = RuntimeData.getInstance().getCacheObj("CHAT_WIDTH");
        if (object != null) {
            finish();
        }
    }

    /**
     * Index of the next history page to fetch. doInBackground post-increments it, and
     * onPostExecute steps it back when a page is empty or fails, so the next attempt asks for the
     * same page again.
     */
    private int currentPage;
    /**
     * Set once an empty page comes back; after that the scroll listener stops triggering loads.
     */
    private boolean hasLoadAll = false;

    private void firstLoadRecord() {
        LogUtils.i("no cache...");
        // Resets paging so the first request asks for page 0, the newest messages.
        currentPage = 0;
        onRefresh();
    }


    public void onRefresh() {
        // A fresh task is created on every call because an AsyncTask instance can only be executed
        // once.
        LoadRecordTask lrt = new LoadRecordTask();
        lrt.execute();
    }

    private class LoadRecordTask extends AsyncTask<Void, Void, List<Message>> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<Message> doInBackground(Void... voids) {
            // Locks on TalkDbManager.class so this read is serialized with other code holding the
            // same monitor.
            synchronized (TalkDbManager.class) {
                List<Message> list = null;
                try {
                    list = HTA.getInstance().getImBinder().getXMPPManger().
                            findChatMessageFromDB(currentPage++, chatJID);
                } catch (DbException e) {
                    e.printStackTrace();
                    // A database error returns null, which onPostExecute handles like a failed
                    // load.
                    return null;
                }
                if (list == null) {
                    LogUtils.e("messages null");
                }
                return list;
            }
        }
        @Override
        protected void onPostExecute(List<Message> messageList) {
            super.onPostExecute(messageList);
            // Enables sending after any outcome, including failure, and removes the loading header
            // first.
            send_btn.setEnabled(true);

            removeHeader();
            if (messageList != null) {
                // An empty page means history is exhausted. The page index is rolled back and live
                // receiving starts.
                if (messageList.size() == 0) {
                    hasLoadAll = true;
                    currentPage--;
                    LogUtils.i("没有消息，开始接收消息");
                    startReceiveMsg();
                } else {
                    int mPosition = listView.getFirstVisiblePosition();
                    LogUtils.i("mPosition:" + mPosition);
                    Vector<Message> vector = new Vector<>(messageList);
                    // The first page becomes the shared Vector for this JID. Later pages are
                    // prepended at index 0 of the existing Vector, so the oldest messages stay
                    // first and the adapter is bound to the shared object the receiver also uses.
                    if (RuntimeData.getInstance().getFriendMessageMapData().get(chatJID) == null) {
                        RuntimeData.getInstance().getFriendMessageMapData().put(chatJID, vector);
                        LogUtils.i("没有缓存vector");
                    } else {
                        LogUtils.e("缓存的vector size:" + RuntimeData.getInstance().getFriendMessageMapData().get(chatJID).size());
                        RuntimeData.getInstance().getFriendMessageMapData().get(chatJID).addAll(0, vector);
                        vector = RuntimeData.getInstance().getFriendMessageMapData().get(chatJID);
                    }
                    ma.setMessages(vector);
                    LogUtils.i("" + listView.getSelectedItemPosition());

                    ma.notifyDataSetChanged();
                    // Position of the message that was at the top before this page was prepended,
                    // which is the size of the new page.
                    int chose = 0;
                    if (messageList.size() == 0) {
                        chose = messageList.size();
                    } else {
                        chose = messageList.size();
                    }
                    LogUtils.i("smoothScrollToPosition:" + chose);
                    // Keeps the reader's place after prepending. For example, after 20 older
                    // messages arrive, item 20 (the previous top) is placed headerHeight pixels
                    // below the list top.
                    listView.setSelectionFromTop(chose, headerHeight);
                    notifyReceiveMsg();

                    LogUtils.i("chat notify...");
                }
            } else {
                // On failure the page index is rolled back. A toast appears only when the first
                // page failed, and live receiving starts anyway.
                currentPage--;
                if (currentPage == 0) {
                    toast(getString(R.string.talk_load_histroy_fail));
                }
                startReceiveMsg();
            }
        }

    }

    private void removeHeader() {
        // Guarded because the header is only attached while a load is in progress.
        if (listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }
    }

    private void startReceiveMsg() {
        // When not even the first page produced messages, an empty Vector is installed under this
        // JID so live messages have a list to join; waiting threads are then woken.
        if (currentPage == 0) {
            RuntimeData.getInstance().getFriendMessageMapData().put(chatJID, new Vector<Message>());
        }
        notifyReceiveMsg();
    }

    private void notifyReceiveMsg() {
        // notifyAll requires holding the monitor, hence the synchronized block. It wakes every
        // thread waiting on ChatActivity.class.
        synchronized (ChatActivity.class) {
            LogUtils.i("唤醒所有线程……");
            ChatActivity.class.notifyAll();
        }
    }

    class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast's extras are not read. The handler re-reads the shared Vector for this
            // JID, rebinds the adapter to it and refreshes the list.
            Vector<Message> mv = RuntimeData.getInstance().getFriendMessageMapData().get(chatJID);
            if (messages != mv) {
                messages = mv;
            }
            if (ma != null) {
                ma.setMessages(messages);
                LogUtils.i("new Message coming ..." + messages.size());
                ma.notifyDataSetChanged();
            }
        }
    }

    /**
     * Extras pager. The page count comes from the presenter, and pages are cached in mExtPages, so
     * destroyItem only detaches a view and a later instantiateItem re-adds the same view.
     */
    private class ExtAdapter extends PagerAdapter implements IconPagerAdapter {
        @Override
        public int getCount() {
            return chatPresenter.getExtPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getIconResId(int index) {
            // Every page uses the same indicator icon.
            return R.drawable.viewpager_student_bg;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Map<Integer, ViewHolder> pages = mExtPages;
            ViewHolder viewHolder = pages.get(position);
            if (viewHolder != null) {
                ((ViewPager) container).removeView(viewHolder.rootView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder viewHolder = mExtPages.get(position);
            if (viewHolder == null) {
                viewHolder = instanceViewExt(position);
                mExtPages.put(position, viewHolder);
            }
            ((ViewPager) container).addView(viewHolder.rootView);
            return viewHolder.rootView;
        }
    }

    //表情分页，每页 21 个
    private class EmoAdapter extends PagerAdapter implements IconPagerAdapter {
        /**
         * The page count is the number of emoticon ids divided by 21 using integer division; for
         * example 63 ids give 3 pages.
         */
        @Override
        public int getCount() {
            LogUtils.e("chatPresenter:" + String.valueOf(chatPresenter));
            if (chatPresenter != null) {
                LogUtils.e("getmStaticEmotionsResIds:" + chatPresenter.getmStaticEmotionsResIds());
            }
            return chatPresenter.getmStaticEmotionsResIds().length / 21;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.viewpager_student_bg;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Map<Integer, ViewHolder> pages = mClassicalPages;
            // Only detaches the view. The cached page stays in mClassicalPages for reuse.
            ViewHolder viewHolder = pages.get(position);
            if (viewHolder != null) {
                ((ViewPager) container).removeView(viewHolder.rootView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder viewHolder = mClassicalPages.get(position);
            if (viewHolder == null) {
                viewHolder = instanceView(position);
                mClassicalPages.put(position, viewHolder);
            }
            // Fills images for global indexes offset through offset + 20, stopped early by the end
            // of the id array; page 1, for example, covers 21 to 41. The images are set on every
            // instantiation, including for cached pages.
            int offset = position * 21;
            for (int i = offset; i < chatPresenter.getmStaticEmotionsResIds().length && i < (position + 1) * 21; i++) {
                ImageButton button = viewHolder.emotionViews.get(i - offset);
                button.setImageDrawable(getResources().getDrawable(chatPresenter.getmStaticEmotionsResIds()[i]));
            }
            ((ViewPager) container).addView(viewHolder.rootView);
            return viewHolder.rootView;
        }
    }
}
