/*
 * Drives the app's chat features end to end under Robolectric, with the app signed in as the
 * teacher account ME on an XMPP host. Everyone else is a separate Smack TCP connection made by
 * peer(), which owns its own account and name card and has listeners that fill the received and
 * presences maps. A test usually creates peers and may make them roster friends with befriend()
 * before chatLogin(). It then works the app's screens and checks what the peers got or what the
 * app's lists show. Other helpers post to the platform over HTTP (applyLeave) and query the host's
 * user search (searchName), and closePeers disconnects every connection recorded in peers after
 * each test.
 */
package com.obrilix.homeandschoolteacher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.activity.OASchoolLeaveActivity;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.fragment.MainFragment;
import com.obrilix.homeandschoolteacher.personalcenter.PersonalCenterActivity;
import com.obrilix.homeandschoolteacher.personalcenter.PersonalUsernameActivity;
import com.obrilix.homeandschoolteacher.talk.AllGroupActivity;
import com.obrilix.homeandschoolteacher.talk.ChatActivity;
import com.obrilix.homeandschoolteacher.talk.ContactFragment;
import com.obrilix.homeandschoolteacher.talk.FriendsDetailActivity2;
import com.obrilix.homeandschoolteacher.talk.IMsgTask;
import com.obrilix.homeandschoolteacher.talk.MessageFragment;
import com.obrilix.homeandschoolteacher.talk.MessageBean;
import com.obrilix.homeandschoolteacher.talk.MsgFraEntity;
import com.obrilix.homeandschoolteacher.talk.MsgStream;
import com.obrilix.homeandschoolteacher.talk.PrecenceNameExtension;
import com.obrilix.homeandschoolteacher.talk.SearchFriendActivity;
import com.obrilix.homeandschoolteacher.talk.SysInfoActivity;
import com.obrilix.homeandschoolteacher.talk.SystemInfoBean;
import com.obrilix.homeandschoolteacher.talk.TC;
import com.obrilix.homeandschoolteacher.talk.TDCInfo;
import com.obrilix.homeandschoolteacher.talk.ViewAllMembersOfRommActivity;
import com.obrilix.homeandschoolteacher.talk.XUser;
import com.obrilix.homeandschoolteacher.util.NetDataParam;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.search.ReportedData;
import org.jivesoftware.smackx.search.UserSearchManager;
import org.jivesoftware.smackx.xdata.Form;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat over XMPP against the running prosody (stubs/xmpp/start.sh) and the message
 * list. Other people are plain Smack connections with accounts made here (names made unique per
 * run, since prosody keeps its data between runs).
 */
public class ChatTest extends AppTest {
    /**
     * The teacher's platform user id, which is also the local part of the teacher's chat JID.
     * Throughout the file that JID is built as ME + "@" + TC.XMPPServerName.
     */
    private static final String ME = "t1";
    /**
     * Every connection added here is disconnected after each test. peer() adds each connection it
     * creates, and retryAfterFailedChatLogin adds the one it uses to set up the account.
     * Connections from connect() are not added, so their callers disconnect them.
     */
    private final List<XMPPTCPConnection> peers = new ArrayList<>();
    /** The chat (and, where a test listens to a room, groupchat) messages each peer received. */
    private final Map<XMPPTCPConnection, List<Message>> received = new HashMap<>();
    /**
     * Every presence packet each peer received, in arrival order, including plain available and
     * unavailable ones. The lists are synchronized because Smack listener threads append to them
     * while test code iterates. nextPresence skips the two plain types, and befriend clears the
     * list so later checks only see new requests.
     */
    private final Map<XMPPTCPConnection, List<Presence>> presences = new HashMap<>();

    /**
     * Disconnect failures are swallowed so that one broken connection cannot stop the rest from
     * closing or replace the test's own failure.
     */
    @After
    public void closePeers() {
        for (XMPPTCPConnection c : peers) {
            try {
                c.disconnect();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- jobs

    /** The app's login signs in to chat; the account is made on first use and saved on the platform. */
    @Test
    public void loginSignsInToChatAndSavesAccount() throws Exception {
        chatLogin();
        assertTrue(HTA.getInstance().getImBinder().isAuthenticated());
        assertEquals(ME, HTA.myJID);
        // The stored platform user now holds ME in yeasOrNoOpenfire, which shows the app wrote the
        // chat account back to the platform after signing in.
        assertEquals(ME, server.store().find("users", "userId", ME).get("yeasOrNoOpenfire").getAsString());
        // the account really is on the chat host: another client logs in with it
        connect(ME).disconnect();
    }

    /**
     * A chat login that failed (the account on the chat host had another password) signs in
     * when the status line is tapped once the password is the app's. A chat account and name of
     * this run stand in for the teacher's, so the shared teacher account keeps its password.
     */
    @Test
    public void retryAfterFailedChatLogin() throws Exception {
        // The host keeps accounts between runs, so a fresh account name is needed. It is created
        // with the password "other", so the app's first chat login with its own default password
        // fails.
        String account = "retry" + unique();
        XMPPTCPConnection other = connection();
        peers.add(other);
        other.connect();
        // The name attribute carries the JSON name card, the same shape peer() uses for every
        // account.
        AccountManager.getInstance(other).createAccount(account, "other", new HashMap<>(Collections.singletonMap("name", nameCard(account))));
        // The teacher's stored record is edited in place so the app signs in to chat as the new
        // account. The original values are read first so the finally block can put them back.
        JsonObject user = server.store().find("users", "userId", ME);
        JsonElement imAccount = user.get("yeasOrNoOpenfire");
        JsonElement name = user.get("userNickName");
        user.addProperty("yeasOrNoOpenfire", account);
        user.addProperty("userNickName", account); // the class rooms take one occupant per name
        try {
            ContactFragment contacts = page(loginAsTeacher(), 2, ContactFragment.class);
            TextView line = (TextView) contacts.getView().findViewById(R.id.tul_tv_show);
            // The contact page's status line must show the login-failure text before the password
            // is changed; otherwise the app could have logged in with the old mismatch still in
            // place.
            waitFor(() -> contacts.getString(R.string.talk_login_fail).equals(line.getText().toString()));
            // Only now does the other client log in with the old password and switch it to the
            // app's, so the tap below is the first attempt that can succeed.
            other.login(account, "other", "setup");
            AccountManager.getInstance(other).changePassword(TC.CREATE_ACCOUNT_DEFPASSWORD);
            assertEquals(View.VISIBLE, line.getVisibility());
            line.performClick();
            waitFor(() -> line.getVisibility() == View.GONE);
            // Two group chats is the same condition chatLogin waits for: both class rooms were
            // joined after the retry, not only the account signed in.
            waitFor(() -> HTA.getInstance().getImBinder().isAuthenticated() && RuntimeData.getInstance().getGroupChat().size() == 2);
            assertEquals(account, HTA.myJID);
            // One header in the contact list is the row openAllGroups taps to reach all groups, so
            // the contact page was rebuilt for the signed-in state.
            assertEquals(1, ((ListView) contacts.getView().findViewById(R.id.pinned_lv)).getHeaderViewsCount());
        } finally {
            // The finally block removes yeasOrNoOpenfire rather than overwriting it, because the
            // record may not have had the field; it is re-added only when a value was saved.
            user.add("userNickName", name);
            user.remove("yeasOrNoOpenfire");
            if (imAccount != null) {
                user.add("yeasOrNoOpenfire", imAccount);
            }
        }
    }

    /** The contacts page lists a friend; a tap opens the chat with them. */
    @Test
    public void contactsListFriendAndOpenChat() throws Exception {
        XMPPTCPConnection peer = peer("Contact");
        // Friendship is set up before the app signs in, so the roster the app loads already
        // contains the peer.
        befriend(peer);
        MainActivity main = chatLogin();
        ChatActivity chat = openChatFromContacts(main, jid(peer));
        // The chat screen is addressed by the bare JID in CACHE_KEY_JID and titled with the peer's
        // display name from nicks.
        assertEquals(jid(peer), chat.getIntent().getStringExtra("CACHE_KEY_JID"));
        assertEquals(nick(peer), chat.getIntent().getStringExtra("TITLE"));
    }

    /** One-to-one text with an emoticon goes out; the answer shows in the chat. */
    @Test
    public void oneToOneTextWithEmoticon() throws Exception {
        XMPPTCPConnection peer = peer("Text");
        befriend(peer);
        ChatActivity chat = openChatFromContacts(chatLogin(), jid(peer));
        // The null argument stands where a click handler would pass its view; it opens the
        // emoticon pager.
        chat.chooseEmotion(null);
        ViewPager pager = (ViewPager) chat.findViewById(R.id.tcal_viewpager);
        // Robolectric has not measured or laid out the pager at this point, so it is given a fixed
        // 480x300 size before its emoticon views are looked up and clicked.
        layout(pager, 480, 300);
        pager.findViewById(R.id.emo_1).performClick();
        EditText input = (EditText) chat.findViewById(R.id.tcal_et);
        input.append(" hello");
        chat.sendMsg(null);
        // nextMessage returns the first chat message with a body that the peer got. That body is
        // MessageBean JSON, and type 1 is the text type also used by send().
        MessageBean out = MessageBean.getMBFromJson(nextMessage(peer).getBody());
        assertEquals(1, out.getType());
        // The first emoticon enters the input in its bracketed text form before the appended "
        // hello", so the content must begin with it.
        assertEquals("[微笑] hello", out.getContent());

        String reply = "reply " + unique();
        send(peer, ME, reply);
        ListView rows = (ListView) chat.findViewById(R.id.tcal_listview);
        // The reply is sent as MessageBean JSON by send(), and bodies() extracts each row's
        // content, so a plain contains check on the text works.
        waitFor(() -> bodies(rows.getAdapter()).contains(reply));
    }

    /** A picked picture is uploaded and sent as a picture message. */
    @Test
    public void pictureMessage() throws Exception {
        XMPPTCPConnection peer = peer("Picture");
        befriend(peer);
        ChatActivity chat = openChatFromContacts(chatLogin(), jid(peer));
        // Opens the extra-options pager; its first item, reached by position below, starts the
        // picture picker.
        chat.choosePic(null);
        ViewPager pager = (ViewPager) chat.findViewById(R.id.tcal_viewpager);
        layout(pager, 480, 300);
        ((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        Intent pick = nextStarted(chat);
        // The picker is asked for at most one picture, checked through the intent's
        // max_chose_count extra.
        assertEquals(1, pick.getIntExtra("max_chose_count", 0));
        File pic = new File(chat.getCacheDir(), "pic-" + unique() + ".png");
        // The content of the bytes does not matter for the checks. The file's unique name is what
        // the message content and the stored file record are matched on.
        write(pic, new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(pic.getPath()));
        // Simulates the picker returning, under the "data" extra, a list holding the one chosen
        // path.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        MessageBean out = MessageBean.getMBFromJson(nextMessage(peer).getBody());
        assertEquals(2, out.getType());
        assertTrue(out.getContent(), out.getContent().endsWith(pic.getName()));
        // The platform's file store keys the upload by the URL sent in the message and keeps the
        // original file name, tying the upload to the message.
        assertEquals(pic.getName(), server.store().find("files", "fileUrl", out.getContent()).get("fileName").getAsString());
    }

    /**
     * Holding the voice button for at least a second uploads the recording and sends a voice
     * message; a shorter press sends nothing. (On Robolectric the recorder writes no file, so the
     * test puts the recording where the recorder writes it.)
     */
    @Test
    public void voiceMessageOnlyAfterASecond() throws Exception {
        XMPPTCPConnection peer = peer("Voice");
        befriend(peer);
        ChatActivity chat = openChatFromContacts(chatLogin(), jid(peer));
        // the voice/text switch left of the input (it has no id)
        ViewGroup input = (ViewGroup) chat.findViewById(R.id.tcal_et).getParent().getParent();
        // Child 0 of the input row's grandparent is the voice/text switch. Clicking it must reveal
        // the hold-to-talk button checked next.
        input.getChildAt(0).performClick();
        View hold = chat.findViewById(R.id.tcal_btn_voice);
        assertEquals(View.VISIBLE, hold.getVisibility());
        // The app's recorder writes to this name in the external cache. Writing to it during each
        // press makes an upload possible, and the unique text gives each recording different
        // content.
        File record = new File(chat.getExternalCacheDir(), "xmpp_record.mp3");

        // A press held for about 300 ms on the test clock. This is well under a second, so the app
        // must send nothing for it.
        press(hold, MotionEvent.ACTION_DOWN);
        write(record, ("short " + unique()).getBytes());
        // idleFor moves Robolectric's clock forward and runs anything the app scheduled within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        press(hold, MotionEvent.ACTION_UP);

        // drawing frames move the test clock on too, so the held time is read from it
        long down = SystemClock.elapsedRealtime();
        // The second press is held for 2200 ms of idle time plus whatever frame drawing adds,
        // measured from down.
        press(hold, MotionEvent.ACTION_DOWN);
        write(record, ("voice " + unique()).getBytes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        press(hold, MotionEvent.ACTION_UP);
        // Rounds the held time to whole seconds: for example, 2400 ms of elapsed clock gives 2.4,
        // which rounds to 2, and the assertion then needs the reported length to equal exactly 2.
        long held = Math.round((SystemClock.elapsedRealtime() - down) / 1000.0);

        Message m = nextMessage(peer);
        JsonObject out = NetDataParam.getGson().fromJson(m.getBody(), JsonObject.class);
        assertEquals(3, out.get("type").getAsInt());
        int length = out.get("length").getAsInt();
        // The lower bound of 2 rules out the short press being the message sent. The upper bound
        // stops the app from reporting more seconds than were held.
        assertTrue(length + " s for " + held, length >= 2 && length <= held);
        assertTrue(out.get("content").getAsString().endsWith("xmpp_record.mp3"));
        // One more second lets any late send from the short press arrive. After that, received
        // must still hold only the voice message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the short press sent nothing", 1, received.get(peer).size());
    }

    /** The class room is made or joined at login; a text in the class group reaches its members. */
    @Test
    public void classGroupChat() throws Exception {
        XMPPTCPConnection peer = peer("Group");
        // The room JID for the class named "Grade 3 Class 1". The description check below shows
        // the app created the room or gave it that description.
        String room = "c1@conference." + TC.XMPPServerName;
        ChatActivity chat = openGroupChat(chatLogin(), "Grade 3 Class 1");
        assertEquals(room, chat.getIntent().getStringExtra("CACHE_KEY_JID"));
        assertEquals("Grade 3 Class 1", MultiUserChat.getRoomInfo(peer, room).getDescription());
        MultiUserChat muc = new MultiUserChat(peer, room);
        // The peer's packet listener keeps only chat-type messages, so the room's groupchat
        // messages are added to the same list by this listener.
        muc.addMessageListener(p -> received(peer).add((Message) p));
        // The peer's nickname in the room is its JSON name card, built by nameCard.
        muc.join(nameCard(nick(peer)));
        String text = "to class " + unique();
        ((EditText) chat.findViewById(R.id.tcal_et)).setText(text);
        chat.sendMsg(null);
        // The peer receiving the text shows it went out to the room. The next wait shows the app's
        // own list displays it too.
        waitFor(() -> bodies(received(peer)).contains(text));
        ListView rows = (ListView) chat.findViewById(R.id.tcal_listview);
        waitFor(() -> bodies(rows.getAdapter()).contains(text));
    }

    /** All groups lists the rooms of the teacher's classes by class name. */
    @Test
    public void allGroupsListClassRooms() throws Exception {
        MainActivity main = chatLogin();
        AllGroupActivity groups = openAllGroups(main);
        // Waits for one class name before asserting the other, since the room list is filled after
        // the screen opens.
        waitFor(() -> textOf(groups.findViewById(R.id.com_lv)).contains("Grade 4 Class 2"));
        assertTrue(textOf(groups.findViewById(R.id.com_lv)).contains("Grade 3 Class 1"));
    }

    /** The members of a class group, from the group chat's toolbar. */
    @Test
    public void groupMembers() throws Exception {
        XMPPTCPConnection peer = peer("Member");
        // The peer joins room c2 before the teacher opens it, so it is an occupant when the member
        // list is loaded.
        MultiUserChat muc = new MultiUserChat(peer, "c2@conference." + TC.XMPPServerName);
        muc.join(nameCard(nick(peer)));
        ChatActivity chat = openGroupChat(chatLogin(), "Grade 4 Class 2");
        // The same toolbar item opens the member list in a group chat and the friend details in a
        // one-to-one chat (see friendDetail).
        shadowOf(chat).clickMenuItem(R.id.menu_model_item1);
        Intent intent = nextStarted(chat);
        assertEquals("c2@conference." + TC.XMPPServerName, intent.getStringExtra("ROOM"));
        ViewAllMembersOfRommActivity members = open(intent);
        // The teacher's own display name as the host holds it, looked up by username. The member
        // list must contain it next to the peer's.
        String myName = searchName(peer, "Username", ME);
        waitFor(() -> rowTexts((ListView) members.findViewById(R.id.trm_lv)).contains(nick(peer)));
        String shown = rowTexts((ListView) members.findViewById(R.id.trm_lv));
        assertTrue(shown, shown.contains(myName));
    }

    /**
     * A user found by name is asked to be a friend. Nothing in the app starts the search
     * screen (see the report), so it is opened directly after login.
     */
    @Test
    public void searchAndAddFriend() throws Exception {
        XMPPTCPConnection peer = peer("Search");
        chatLogin();
        SearchFriendActivity search = buildActivity(SearchFriendActivity.class);
        ((EditText) search.findViewById(R.id.friend_add_search_edit)).setText(nick(peer));
        search.onSearchClick(null);
        ListView list = (ListView) search.findViewById(R.id.friend_add_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertTrue(textOf(row).contains(nick(peer)));
        row.findViewById(R.id.tv_add_friend).performClick();
        // The add confirmation is a dialog fragment tagged with the activity's simple class name.
        confirm(search, SearchFriendActivity.class.getSimpleName());
        Presence p = nextPresence(peer);
        assertEquals(Presence.Type.subscribe, p.getType());
        // The subscribe request comes from the teacher's JID, with any resource after the "@"
        // part.
        assertTrue(p.getFrom().startsWith(ME + "@"));
        waitFor(() -> search.getString(R.string.talk_already_send_add_request).equals(lastToast()));
    }

    /** The search needs a key, and a key nobody matches says so and offers the scanner. */
    @Test
    public void searchWithoutKeyOrMatch() throws Exception {
        chatLogin();
        SearchFriendActivity search = buildActivity(SearchFriendActivity.class);
        // An empty key is rejected at once with a toast, so no wait is needed. A search that
        // reaches the host needs the waitFor below.
        search.onSearchClick(null);
        assertEquals(search.getString(R.string.talk_input_key), lastToast());
        ((EditText) search.findViewById(R.id.friend_add_search_edit)).setText("nobody-" + unique());
        search.onSearchClick(null);
        waitFor(() -> search.getString(R.string.search_no_data).equals(lastToast()));
        assertEquals(View.VISIBLE, search.findViewById(R.id.afa_scanner).getVisibility());
    }

    /** A scanned QR text of another user shows their card; confirming asks them to be friends. */
    @Test
    public void addFriendFromQrText() throws Exception {
        XMPPTCPConnection peer = peer("Qr");
        chatLogin();
        SearchFriendActivity search = buildActivity(SearchFriendActivity.class);
        // The scanner is started from the search screen; its intent is opened as an activity so
        // its window can be driven.
        search.findViewById(R.id.afa_scanner).performClick();
        Intent scan = nextStarted(search);
        Activity scanner = open(scan);
        // The QR payload is a TDCInfo serialized with toJsonExpose, which is then typed into the
        // scanner's text field.
        TDCInfo info = new TDCInfo();
        info.setJid(jid(peer));
        info.setName(nick(peer));
        info.setMark("Teacher");
        info.setHeadUrl("");
        // find() returns the first EditText and, below, the first Button in a depth-first walk of
        // the scanner's views, because the test locates them by type alone.
        EditText code = (EditText) find(scanner.getWindow().getDecorView(), EditText.class);
        code.setText(NetDataParam.toJsonExpose(info));
        find(scanner.getWindow().getDecorView(), android.widget.Button.class).performClick();
        // Hands the scanner's result code and intent back to the search activity as if the scanner
        // had finished.
        shadowOf(search).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Idling lets the fragment transaction that shows the AddFriendDialog card commit before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment card = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("AddFriendDialog");
        assertEquals(nick(peer), ((TextView) card.getView().findViewById(R.id.ccd_name)).getText().toString());
        card.getView().findViewById(R.id.ccd_btn_confirm).performClick();
        Presence p = nextPresence(peer);
        assertEquals(Presence.Type.subscribe, p.getType());
        assertTrue(p.getFrom().startsWith(ME + "@"));
    }

    /** Friend requests show under "new friends"; one is agreed (both become friends), one refused. */
    @Test
    public void friendRequestsAgreeAndRefuse() throws Exception {
        XMPPTCPConnection yes = peer("Yes");
        XMPPTCPConnection no = peer("No");
        MainActivity main = chatLogin();
        // Both requests are sent after the app is signed in, so they arrive as live subscribe
        // presences.
        askFriendship(yes);
        askFriendship(no);
        // Tab 1 of the home page is the message list; tab 2 is contacts.
        MessageFragment messages = page(main, 1, MessageFragment.class);
        ListView list = (ListView) messages.getView().findViewById(R.id.list_view);
        String newFriends = main.getString(R.string.talk_new_friend);
        // Requests are grouped under one message-list row whose show name is the new-friends
        // string.
        int row = waitForTask(list, t -> t instanceof MsgFraEntity && newFriends.equals(t.getShowName()));
        shadowOf(list).performItemClick(row);
        SysInfoActivity sys = open(nextStarted(main));
        ListView requests = (ListView) sys.findViewById(R.id.tsi_lv);
        // The two requests may arrive in either order, so rows are found by sender with requestRow
        // rather than by position.
        waitFor(() -> requestRow(requests, yes) >= 0 && requestRow(requests, no) >= 0);
        // row() builds fresh row views from the adapter, so the button clicks run the listeners
        // the adapter attaches in getView.
        row(requests, requestRow(requests, yes)).findViewById(R.id.tsii_btn_agree).performClick();
        row(requests, requestRow(requests, no)).findViewById(R.id.tsii_btn_refuse).performClick();

        // Agreement shows on both sides: the peer's roster entry for the teacher becomes both, and
        // the app's runtime data lists the peer as a friend.
        waitFor(() -> {
            RosterEntry e = yes.getRoster().getEntry(ME + "@" + TC.XMPPServerName);
            return e != null && e.getType() == RosterPacket.ItemType.both;
        });
        waitFor(() -> RuntimeData.getInstance().isFriend(jid(yes)));
        // A refusal reaches the peer as an unsubscribed presence, and the peer is not added as a
        // friend.
        assertEquals(Presence.Type.unsubscribed, nextPresence(no).getType());
        assertFalse(RuntimeData.getInstance().isFriend(jid(no)));
        // Each poll rebuilds the row, so this waits until the adapter's data marks the request
        // handled and hides its refuse button.
        waitFor(() -> row(requests, requestRow(requests, no)).findViewById(R.id.tsii_btn_refuse).getVisibility() == View.GONE);
    }

    /** The friend's details, from the one-to-one chat's toolbar, come from the platform. */
    @Test
    public void friendDetail() throws Exception {
        // A fixed account t2 with the platform name "Zhou Wei", so the details screen can load
        // that user from the platform. On later runs createAccount fails and the existing account
        // is reused.
        XMPPTCPConnection peer = peer("t2", "Zhou Wei");
        befriend(peer);
        ChatActivity chat = openChatFromContacts(chatLogin(), jid(peer));
        shadowOf(chat).clickMenuItem(R.id.menu_model_item1);
        Intent intent = nextStarted(chat);
        assertEquals(FriendsDetailActivity2.class.getName(), intent.getComponent().getClassName());
        FriendsDetailActivity2 detail = open(intent);
        waitFor(() -> "Zhou Wei".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
        // The phone number is asserted as the platform holds it for t2, confirming the data does
        // not come from the chat host.
        assertEquals("13800000002", ((TextView) detail.findViewById(R.id.phone)).getText().toString());
    }

    /**
     * A leave applied for on the platform reaches its examiner as a notice from the
     * administrator; it shows in the message list and opens the leave approval.
     */
    @Test
    public void noticeShowsInMessageListAndOpensItsModule() throws Exception {
        MainActivity main = chatLogin();
        MessageFragment messages = page(main, 1, MessageFragment.class);
        long n = System.nanoTime();
        // Builds a start time that differs between runs: the month is 1 + n % 9, the day's second
        // digit is n / 10 % 10, and the minute is 10 + n / 100 % 50. For example, n = 12345 gives
        // "2030-07-14 08:33". Months stay in 01..09, days in 10..19 and minutes in 10..59.
        String from = "2030-0" + (1 + n % 9) + "-1" + (n / 10 % 10) + " 08:" + (10 + n / 100 % 50);
        // Platform user t2 applies to the teacher with leave type "4"; the unique start time
        // identifies this notice in the list.
        applyLeave("t2", ME, "4", from);
        ListView list = (ListView) messages.getView().findViewById(R.id.list_view);
        int row = waitForTask(list, t -> t instanceof MsgStream && t.getShowContent().contains(from));
        MsgStream notice = (MsgStream) list.getAdapter().getItem(row);
        assertEquals("Leave approval", notice.getShowName());
        // The notice text is "applicant: leave type, start - end", and the end is 17:00 on the
        // start day, as applyLeave builds it.
        assertEquals("Zhou Wei: 病假, " + from + " - " + from.substring(0, 10) + " 17:00", notice.getShowContent());
        assertEquals(Integer.MIN_VALUE, notice.getNewMsgCount());
        shadowOf(list).performItemClick(row);
        Intent open = nextStarted(main);
        assertEquals(OASchoolLeaveActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("showIndex", 0));
        // Clicking the row both opens the leave module and marks the notice read.
        assertEquals(1, notice.getIsRead());
    }

    /**
     * A message while the app is in the background posts a notification; the conversation
     * counts it as unread until it is opened.
     */
    @Test
    public void unreadCountAndNewMessageNotification() throws Exception {
        XMPPTCPConnection peer = peer("Unread");
        befriend(peer);
        MainActivity main = chatLogin();
        MessageFragment messages = page(main, 1, MessageFragment.class);
        // The app is made to see itself in the background before the message arrives, which is
        // when it posts a notification.
        toBackground();
        // The total is read before sending, because stored offline messages may still be adding to
        // it.
        int before = HTA.getInstance().getImBinder().getTotalMsgCount();
        String text = "unread " + unique();
        send(peer, ME, text);

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // notificationText joins each notification as "title|text", so this matches a notification
        // titled with the sender's name and showing the text.
        waitFor(() -> notificationText(nm).contains(nick(peer) + "|" + text));
        ListView list = (ListView) messages.getView().findViewById(R.id.list_view);
        // The conversation row for this peer must show exactly one new message.
        int row = waitForTask(list, t -> jid(peer).equals(t.getJID()) && t.getNewMsgCount() == 1);
        assertEquals(text, ((MsgFraEntity) list.getAdapter().getItem(row)).getShowContent());
        // Messages kept for the account while it was away may still be arriving, so the total is
        // compared with what was counted before this message at least.
        int unread = HTA.getInstance().getImBinder().getTotalMsgCount();
        assertTrue(unread >= before + 1);

        shadowOf(list).performItemClick(row);
        ChatActivity chat = open(nextStarted(main));
        assertEquals(jid(peer), chat.getIntent().getStringExtra("CACHE_KEY_JID"));
        // Opening the conversation takes its one unread message off the total, so the count must
        // drop by exactly one from the value read above.
        waitFor(() -> HTA.getInstance().getImBinder().getTotalMsgCount() == unread - 1);
    }

    /** The message list puts the newest conversation first, also above one three months old. */
    @Test
    public void messageListNewestFirst() throws Exception {
        XMPPTCPConnection old = peer("Old");
        XMPPTCPConnection recent = peer("Recent");
        MessageFragment messages = page(chatLogin(), 1, MessageFragment.class);
        String oldText = "old " + unique();
        String recentText = "recent " + unique();
        // The old message carries a createTime 90 days in the past in its JSON body; the recent
        // one carries the current time.
        send(old, ME, oldText, System.currentTimeMillis() - Duration.ofDays(90).toMillis());
        send(recent, ME, recentText, System.currentTimeMillis());
        ListView list = (ListView) messages.getView().findViewById(R.id.list_view);
        waitFor(() -> rowTexts(list).contains(oldText) && rowTexts(list).contains(recentText));
        String shown = rowTexts(list);
        // rowTexts joins rows in list order, so a smaller index means a row shown higher.
        assertTrue(shown, shown.indexOf(recentText) < shown.indexOf(oldText));
    }

    /** A new nickname saved in the personal centre becomes the chat account's name. */
    @Test
    public void chatProfileUpdate() throws Exception {
        XMPPTCPConnection peer = peer("Profile");
        MainActivity main = chatLogin();
        // The head view opens the personal centre, and its nickname row opens the nickname editor.
        main.findViewById(R.id.headView).performClick();
        PersonalCenterActivity centre = open(nextStarted(main));
        centre.findViewById(R.id.user_nikename).performClick();
        PersonalUsernameActivity edit = open(nextStarted(centre));
        // The current nickname is saved so the finally block can restore it on the platform and on
        // the chat host.
        JsonObject user = server.store().find("users", "userId", ME);
        String old = user.get("userNickName").getAsString();
        String name = "Lin " + unique();
        ((EditText) edit.findViewById(R.id.user_nikename)).setText(name);
        try {
            // The studentadd menu item saves the nickname. The editor finishing shows the save
            // completed.
            shadowOf(edit).clickMenuItem(R.id.studentadd);
            waitFor(edit::isFinishing);
            // searchName only returns a row for the teacher's own JID, so a match equal to the new
            // name shows the host's record was updated.
            waitFor(() -> name.equals(searchName(peer, name)));
        } finally {
            // platform and chat host keep names between tests and runs: the old name comes back
            user.addProperty("userNickName", old);
            // The chat host is restored directly through the app's binder; only the platform
            // record is changed by editing the store.
            HTA.getInstance().getImBinder().updateIMUserInfo(ME, old, null);
            waitFor(() -> old.equals(searchName(peer, old)));
        }
    }

    // ---- the app's side

    /** Logs in through the login screen and waits until chat is signed in with the class rooms. */
    private static MainActivity chatLogin() throws Exception {
        // Ready means the binder exists, is authenticated, and two group chats are known, matching
        // the teacher's two class rooms c1 and c2 used below.
        MainActivity main = loginAsTeacher();
        waitFor(() -> HTA.getInstance().getImBinder() != null && HTA.getInstance().getImBinder().isAuthenticated()
                && RuntimeData.getInstance().getGroupChat().size() == 2);
        return main;
    }

    /** Turns the home page to the tab of this index and returns its fragment. */
    private static <T extends Fragment> T page(MainActivity main, int index, Class<T> type) {
        // The home fragment is found by its class's simple name as tag, and the tab at this index
        // is the child of the main_tabs layout at that position.
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
        LinearLayout tabs = (LinearLayout) home.getView().findViewById(R.id.main_tabs);
        tabs.getChildAt(index).performClick();
        // A one-slot array holds the result because the lambda cannot assign a local variable.
        final Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            // Each failed poll runs the main looper for 20 ms so the tab's fragment transaction
            // and its resume can happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return false;
        });
        return type.cast(found[0]);
    }

    /**
     * Opens the chat for this JID by clicking its contact row and opening the activity that click
     * started.
     */
    private static ChatActivity openChatFromContacts(MainActivity main, String jid) throws Exception {
        ContactFragment contacts = page(main, 2, ContactFragment.class);
        ListView list = (ListView) contacts.getView().findViewById(R.id.pinned_lv);
        // The row is matched on the XUser's JID, not on text, because contact names can repeat.
        int row = waitForRow(list, o -> o instanceof XUser && jid.equals(((XUser) o).getJID()));
        shadowOf(list).performItemClick(row);
        return open(nextStarted(main));
    }

    /**
     * The first header row of the contact list leads to all groups, so the wait is on the header
     * count before it is clicked.
     */
    private static AllGroupActivity openAllGroups(MainActivity main) throws Exception {
        ContactFragment contacts = page(main, 2, ContactFragment.class);
        ListView list = (ListView) contacts.getView().findViewById(R.id.pinned_lv);
        waitFor(() -> list.getHeaderViewsCount() > 0);
        row(list, 0).performClick();
        return open(nextStarted(main));
    }

    /**
     * Opens all groups, then clicks the row whose text contains this class name and opens the chat
     * it starts.
     */
    private static ChatActivity openGroupChat(MainActivity main, String className) throws Exception {
        AllGroupActivity groups = openAllGroups(main);
        ListView list = (ListView) groups.findViewById(R.id.com_lv);
        waitFor(() -> textOf(groups.findViewById(R.id.com_lv)).contains(className));
        // Rows are scanned with freshly built views; when several rows contain the name, the last
        // one is clicked.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (textOf(row(list, i)).contains(className)) {
                row = i;
            }
        }
        shadowOf(list).performItemClick(row);
        return open(nextStarted(groups));
    }

    /**
     * setup() runs the activity through create, start and resume, so its views exist on return.
     */
    private static <T extends FragmentActivity> T buildActivity(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Taps the confirm button of the dialog fragment shown under this tag. */
    private static void confirm(FragmentActivity activity, String tag) {
        // Runs pending main-thread work first so the dialog fragment's transaction has committed
        // and the tag can be found.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(R.id.ccd_btn_confirm).performClick();
    }

    /** Waits until the list's adapter has an item that passes; returns its position. */
    private static int waitForRow(ListView list, Predicate<Object> test) {
        // Positions come from the ListView's own adapter, which includes header rows when there
        // are any, so they fit performItemClick. A null adapter counts as not found yet.
        final int[] at = {-1};
        waitFor(() -> {
            Adapter a = list.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                Object item = a.getItem(i);
                if (item != null && test.test(item)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    /** The same for a row of the message list. */
    private static int waitForTask(ListView list, Predicate<IMsgTask> test) {
        // Only IMsgTask items are passed to the predicate, so message-list tests can call its
        // methods without casting.
        return waitForRow(list, o -> o instanceof IMsgTask && test.test((IMsgTask) o));
    }

    /** The row view of position i as the list would show it. */
    private static View row(ListView list, int i) {
        // Passing null as the recycled view makes the adapter build a new view, detached from the
        // list's children, on every call.
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Concatenates the text of every row in adapter order. Callers use it for contains checks and
     * for comparing positions.
     */
    private static String rowTexts(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(textOf(row(list, i)));
        }
        return sb.toString();
    }

    /**
     * Matches a SystemInfoBean whose sender starts with the peer's bare JID, so a sender that
     * includes a resource still matches. Returns -1 when no such row exists yet.
     */
    private static int requestRow(ListView list, XMPPTCPConnection peer) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof SystemInfoBean && ((SystemInfoBean) o).getFromUser().startsWith(jid(peer))) {
                return i;
            }
        }
        return -1;
    }

    /** The message bodies' contents (MessageBean JSON) of the list, or of the messages. */
    private static String bodies(Adapter adapter) {
        // Only Message items are kept, so other row types in the chat list are skipped.
        List<Message> messages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Message) {
                messages.add((Message) adapter.getItem(i));
            }
        }
        return bodies(messages);
    }

    /**
     * Each body is read as MessageBean JSON and its content used; a body that does not parse is
     * appended as is. Entries are separated by newlines.
     */
    private static String bodies(List<Message> messages) {
        StringBuilder sb = new StringBuilder();
        // Locks the list as Collections.synchronizedList requires for iteration, because Smack
        // threads can append during the loop.
        synchronized (messages) {
            for (Message m : messages) {
                MessageBean mb = MessageBean.getMBFromJson(m.getBody());
                sb.append(mb == null ? m.getBody() : mb.getContent()).append('\n');
            }
        }
        return sb.toString();
    }

    private static void layout(View view, int width, int height) {
        // Both dimensions are exact, so the view takes exactly the given size whatever its layout
        // parameters say.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A touch inside the view (its listener reads screen positions). */
    private static void press(View view, int action) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // The touch lands 10 pixels inside the view's top-left corner on screen, because the
        // listener compares screen positions.
        MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + 10, at[1] + 10, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        // Idling after dispatch runs whatever the touch handler posted before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the root itself when it matches, otherwise the first match
     * among the children in order, or null.
     */
    private static View find(View root, Class<? extends View> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The app's process counts as in the background. */
    private static void toBackground() {
        Context app = RuntimeEnvironment.getApplication();
        // The process entry uses the app's package name. Making it the only process, marked
        // cached, is what the app sees when it checks whether it is in the foreground.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    private static String notificationText(NotificationManager nm) {
        StringBuilder sb = new StringBuilder();
        // Reads the title and text extras of every posted notification; a missing extra appears as
        // "null".
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            sb.append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append('|')
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        return sb.toString();
    }

    // ---- the other side: people on the chat host and the platform

    private static String unique() {
        // Base-36 text of the nanosecond clock; for example, 1,000,000 becomes "lfls". It keeps
        // account names, texts and file names distinct between calls and runs.
        return Long.toString(System.nanoTime(), 36);
    }

    private static String nameCard(String name) {
        // The name card is a JSON object with name, mark "Teacher" and an empty headUrl. The name
        // is inserted as given.
        return "{\"name\":\"" + name + "\",\"mark\":\"Teacher\",\"headUrl\":\"\"}";
    }

    private static String jid(XMPPTCPConnection c) {
        // Drops the resource from the connection's full JID: for example, "text1@host/test"
        // becomes "text1@host". The connection must be logged in.
        return c.getUser().substring(0, c.getUser().indexOf('/'));
    }

    /**
     * Display names by connection, filled only by peer(); nick returns null for any other
     * connection.
     */
    private final Map<XMPPTCPConnection, String> nicks = new HashMap<>();

    private String nick(XMPPTCPConnection c) {
        return nicks.get(c);
    }

    /** A new person with a unique account. */
    private XMPPTCPConnection peer(String role) throws Exception {
        // For example, role "Text" gives the account "text" plus a unique suffix and the display
        // name "Text " plus that account.
        String id = role.toLowerCase() + unique();
        return peer(id, role + " " + id);
    }

    /** This person (account made when missing), signed in and available. */
    private XMPPTCPConnection peer(String user, String name) throws Exception {
        XMPPTCPConnection c = connection();
        c.connect();
        Map<String, String> attributes = new HashMap<>();
        attributes.put("name", nameCard(name));
        try {
            // A failure here is taken to mean the account already exists. Login then uses the same
            // default password, so a password mismatch would surface at login.
            AccountManager.getInstance(c).createAccount(user, TC.CREATE_ACCOUNT_DEFPASSWORD, attributes);
        } catch (Exception alreadyThere) {
            // made in an earlier run
        }
        // Both lists are created before the listeners are added and before login, so no packet
        // arriving after login is missed.
        received.put(c, Collections.synchronizedList(new ArrayList<>()));
        presences.put(c, Collections.synchronizedList(new ArrayList<>()));
        c.addPacketListener(p -> {
            Message m = (Message) p;
            // Only chat-type messages with a body are kept. Groupchat messages are collected only
            // where a test adds a room listener.
            if (m.getBody() != null && m.getType() == Message.Type.chat) {
                received.get(c).add(m);
            }
        }, new PacketTypeFilter(Message.class));
        c.addPacketListener(p -> presences.get(c).add((Presence) p), new PacketTypeFilter(Presence.class));
        // Logs in with the resource "test".
        c.login(user, TC.CREATE_ACCOUNT_DEFPASSWORD, "test");
        c.getRoster(); // asks for the roster, so roster changes are pushed to it
        peers.add(c);
        // The nick is recorded last; nick() returns null until here.
        nicks.put(c, name);
        return c;
    }

    private List<Message> received(XMPPTCPConnection c) {
        return received.get(c);
    }

    private static XMPPTCPConnection connection() {
        // A plain TCP connection to the host's address, port and service name with TLS disabled.
        ConnectionConfiguration cfg = new ConnectionConfiguration(TC.XMPPServerHost, TC.XMPPServerPort, TC.XMPPServerName);
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        return new XMPPTCPConnection(cfg);
    }

    /** The teacher's chat account from another client (before the app signs in). */
    private XMPPTCPConnection connect(String user) throws Exception {
        // Logs in as the given account with the app's default password and resource "setup". The
        // caller must disconnect the connection, since it is not added to peers.
        XMPPTCPConnection c = connection();
        c.connect();
        c.login(user, TC.CREATE_ACCOUNT_DEFPASSWORD, "setup");
        return c;
    }

    private Message nextMessage(XMPPTCPConnection peer) {
        waitFor(() -> !received(peer).isEmpty());
        // Returns the first message without removing it, so calling again returns the same
        // message.
        return received(peer).get(0);
    }

    private Presence nextPresence(XMPPTCPConnection peer) {
        final Presence[] found = new Presence[1];
        waitFor(() -> {
            synchronized (presences.get(peer)) {
                for (Presence p : presences.get(peer)) {
                    // The first presence that is neither available nor unavailable, such as
                    // subscribe or unsubscribed.
                    if (p.getType() != Presence.Type.available && p.getType() != Presence.Type.unavailable) {
                        found[0] = p;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** The peer asks the teacher to be friends, with its name card, as the app does. */
    private void askFriendship(XMPPTCPConnection peer) throws Exception {
        // The peer first adds the teacher to its own roster with the name card "Lin Fang", then
        // sends a subscribe presence carrying its own name card in a name extension.
        RosterPacket set = new RosterPacket();
        set.setType(IQ.Type.SET);
        set.addRosterItem(new RosterPacket.Item(ME + "@" + TC.XMPPServerName, nameCard("Lin Fang")));
        // Waits for the host's result to the roster set, so the roster item exists before the
        // subscribe is sent.
        peer.createPacketCollectorAndSend(set).nextResultOrThrow();
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(ME + "@" + TC.XMPPServerName);
        subscribe.addExtension(new PrecenceNameExtension("name", nameCard(nick(peer))));
        peer.sendPacket(subscribe);
    }

    /** The peer and the teacher become friends (both subscribed) before the app signs in. */
    private void befriend(XMPPTCPConnection peer) throws Exception {
        // Returns early when the peer's roster already shows mutual subscription with the teacher,
        // as happens for reused fixed accounts like t2.
        RosterEntry already = peer.getRoster().getEntry(ME + "@" + TC.XMPPServerName);
        if (already != null && already.getType() == RosterPacket.ItemType.both) {
            return;
        }
        // The teacher's own connection, separate from the app, which the finally block disconnects
        // even if a step fails.
        XMPPTCPConnection me = connect(ME);
        List<Presence> asked = Collections.synchronizedList(new ArrayList<>());
        me.addPacketListener(p -> asked.add((Presence) p), new PacketTypeFilter(Presence.class));
        try {
            // The teacher adds the peer to its roster, then waits until the peer's subscribe
            // reaches it before approving with subscribed.
            RosterPacket set = new RosterPacket();
            set.setType(IQ.Type.SET);
            set.addRosterItem(new RosterPacket.Item(jid(peer), nameCard(nick(peer))));
            me.createPacketCollectorAndSend(set).nextResultOrThrow();
            askFriendship(peer);
            waitFor(() -> {
                synchronized (asked) {
                    for (Presence p : asked) {
                        if (p.getType() == Presence.Type.subscribe && p.getFrom().startsWith(jid(peer))) {
                            return true;
                        }
                    }
                }
                return false;
            });
            Presence subscribed = new Presence(Presence.Type.subscribed);
            subscribed.setTo(jid(peer));
            me.sendPacket(subscribed);
            // Waits for the peer's roster entry for the teacher to reach both before returning.
            waitFor(() -> {
                RosterEntry e = peer.getRoster().getEntry(ME + "@" + TC.XMPPServerName);
                return e != null && e.getType() == RosterPacket.ItemType.both;
            });
        } finally {
            me.disconnect();
        }
        // Clears the peer's presences from this handshake so nextPresence in the test only sees
        // later requests.
        presences.get(peer).clear();
    }

    /** The platform user `user` applies for a leave of this type, from..17:00 the same day, to the examiner. */
    private static void applyLeave(String user, String examiner, String type, String from) throws Exception {
        JsonObject leave = new JsonObject();
        leave.addProperty("userId", user);
        leave.addProperty("examinationUserId", examiner);
        leave.addProperty("leaveType", type);
        leave.addProperty("startTime", from);
        leave.addProperty("endTime", from.substring(0, 10) + " 17:00");
        leave.addProperty("schoolId", "sch1");
        // The form sends the leave JSON URL-encoded in mbLeavejson, with filesJson set to the
        // literal text null.
        String form = "mbLeavejson=" + URLEncoder.encode(leave.toString(), "UTF-8") + "&filesJson=null";
        // The platform's base URL comes from the platform.ip system property, and the action path
        // is appended directly.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("platform.ip")
                + "mobile/schoolAffairsModel/applactionLeaveAction.json").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // Reading the response code completes the POST. Closing the input stream afterwards
        // releases the connection.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** The Name the chat host's user search gives for the teacher's account, found by this text. */
    private static String searchName(XMPPTCPConnection peer, String text) throws Exception {
        return searchName(peer, "Name", text);
    }

    /** The name the chat host holds for this user, found by one search field. */
    private static String searchName(XMPPTCPConnection peer, String field, String text) throws Exception {
        // Uses the host's search service at "search." plus the server name: the chosen field is
        // ticked, the search text is set, and the results are scanned.
        UserSearchManager search = new UserSearchManager(peer);
        String service = "search." + TC.XMPPServerName;
        Form answer = search.getSearchForm(service).createAnswerForm();
        answer.setAnswer(field, true);
        answer.setAnswer("search", text);
        for (ReportedData.Row row : search.getSearchResults(answer, service).getRows()) {
            // Only the teacher's own row is considered, so the result is always the teacher's name
            // or null. The Name column holds a JSON name card that parseJsonName reads.
            if (row.getValues("jid").get(0).startsWith(ME + "@")) {
                return XUser.parseJsonName(row.getValues("Name").get(0)).getName();
            }
        }
        return null;
    }

    private static void send(XMPPTCPConnection from, String to, String text) throws Exception {
        // Stamps the message with the current time.
        send(from, to, text, System.currentTimeMillis());
    }

    /** A text the sender's app made at this time. */
    private static void send(XMPPTCPConnection from, String to, String text, long createTime) throws Exception {
        // The body mimics the app's MessageBean JSON: createTime, the sender's local name as jid,
        // type 1 and the text as content, which is inserted without escaping.
        Message m = new Message(to + "@" + TC.XMPPServerName, Message.Type.chat);
        m.setBody("{\"createTime\":" + createTime + ",\"jid\":\"" + from.getUser().substring(0, from.getUser().indexOf('@'))
                + "\",\"type\":1,\"content\":\"" + text + "\"}");
        from.sendPacket(m);
    }

    private static void write(File file, byte[] data) throws Exception {
        // Creates missing parent folders, then replaces any existing file with the given bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
