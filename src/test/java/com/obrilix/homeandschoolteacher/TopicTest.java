/*
 * Exercises special topics (records of recordType 2 carrying a like / dislike vote), the
 * contributions filed under them (recordType 3 whose recordParentId is the special), commenting,
 * replying, liking, collecting and evaluations on a contribution, the topic tabs and the vote
 * screens. Each test seeds the fake server's store through the special and contribution helpers,
 * logs in as a teacher, reaches the screen through the menu, a message-type Intent or a started
 * Intent, and then checks both the views and the rows the app wrote back into the store. Titles
 * carry System.nanoTime() so a test's special is told apart from those other tests leave in the
 * same store.
 */
package com.obrilix.homeandschoolteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.fragment.MsgTypeIntent;
import com.obrilix.homeandschoolteacher.talk.MsgStream;
import com.obrilix.homeandschoolteacher.topical.CommentZambiaI;
import com.obrilix.homeandschoolteacher.topical.ParticipateInVoteActivity;
import com.obrilix.homeandschoolteacher.topical.ParticipateInVoteResultActivity;
import com.obrilix.homeandschoolteacher.topical.SpecialDetailActivity;
import com.obrilix.homeandschoolteacher.topical.SpecialListActivity;
import com.obrilix.homeandschoolteacher.topical.SpecialManagerCreateActivity;
import com.obrilix.homeandschoolteacher.topical.SpecialManagerFra;
import com.obrilix.homeandschoolteacher.topical.TSicalContributionDetailActivity;
import com.obrilix.homeandschoolteacher.topical.TopicalBean;
import com.obrilix.homeandschoolteacher.topical.TopicalManagedFra;
import com.obrilix.homeandschoolteacher.topical.TopicalManagerFra;
import com.obrilix.homeandschoolteacher.view.TabLinearLayout;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.obrilix.homeandschoolteacher.HomeworkTest.find;
import static com.obrilix.homeandschoolteacher.HomeworkTest.findAll;
import static com.obrilix.homeandschoolteacher.HomeworkTest.fragment;
import static com.obrilix.homeandschoolteacher.HomeworkTest.latestPopup;
import static com.obrilix.homeandschoolteacher.HomeworkTest.listText;
import static com.obrilix.homeandschoolteacher.HomeworkTest.pickImage;
import static com.obrilix.homeandschoolteacher.HomeworkTest.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Special topics, their contributions and records, topic tabs and votes. */
public class TopicTest extends AppTest {

    /** The menu lists the school's special topics with their like / dislike counts. */
    @Test
    public void specialList() throws Exception {
        // Two like and one dislike answer are seeded, so the row must read "2" and "1".
        String sp = special("Art week " + System.nanoTime(), 2, 1);
        SpecialManagerFra f = openMenu(loginAsTeacher(), SpecialManagerFra.class.getSimpleName());
        ListView list = (ListView) f.getView().findViewById(R.id.list_view);
        // Waits for the special's row to appear, then binds a fresh row view for that position to
        // read its title and counts.
        waitFor(() -> position(list, o -> sp.equals(((MobileStudentRecord) o).getSysId())) >= 0);
        View row = list.getAdapter().getView(position(list, o -> sp.equals(((MobileStudentRecord) o).getSysId())), null, list);
        assertEquals(title(sp), text(row, R.id.tv_title));
        assertEquals("2", text(row, R.id.tv_like));
        assertEquals("1", text(row, R.id.tv_dislike));
    }

    /** The detail shows the special and its contributions; the teacher votes "like" once. */
    @Test
    public void specialDetailVoteAndContributions() throws Exception {
        String sp = special("Science fair " + System.nanoTime(), 0, 0);
        contribution(sp, "Our volcano", "0", 1);
        MainActivity main = loginAsTeacher();
        SpecialDetailActivity detail = openSpecial(main, sp);
        ListView list = (ListView) detail.findViewById(R.id.list_view);
        // The count includes the two header views, so 3 means the special header, the vote header
        // and the single contribution.
        waitFor(() -> list.getHeaderViewsCount() == 2 && list.getCount() == 3);
        assertEquals(title(sp), text(list.getAdapter().getView(0, null, list), R.id.tv_title));
        // Position 2 is the contribution; its content is its title plus " text", as the
        // contribution helper writes it.
        assertTrue(textOf(list.getAdapter().getView(2, null, list)).contains("Our volcano text"));

        // The like button sits in the header at position 1; after the vote that header count drops
        // to 1, so the vote is offered only once.
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_like).performClick();
        waitFor(() -> list.getHeaderViewsCount() == 1);
        // Exactly one answer must point at the special's like item (its id plus "_like") for user
        // t1.
        assertEquals(1, server.store().where("recordVoteAnswers", o -> (sp + "_like").equals(o.get("voteId").getAsString())
                && "t1".equals(o.get("userId").getAsString())).size());
        // The special header at position 0 now shows the single like.
        assertEquals("1", text(list.getAdapter().getView(0, null, list), R.id.tv_like));
    }

    /** From message type 13: type, title, content and a picture make a new special topic. */
    @Test
    public void createSpecial() throws Exception {
        SpecialManagerCreateActivity act = openCreate(loginAsTeacher());
        chooseType(act);
        String title = "Poetry month " + System.nanoTime();
        ((EditText) act.findViewById(R.id.editText)).setText(title);
        ((EditText) act.findViewById(R.id.edit_query)).setText("Share a poem");
        act.findViewById(R.id.iv_image).performClick();
        pickImage(act);
        // The first menu item submits; the activity finishing marks the upload as done.
        shadowOf(act).clickMenuItem(R.id.menu_model_item1);
        waitFor(act::isFinishing);

        List<JsonObject> made = server.store().where("records", o -> o.has("recordTitle") && title.equals(o.get("recordTitle").getAsString()));
        assertEquals(1, made.size());
        // The chosen first type is sp1, the record is a special (recordType 2) and the one picked
        // image became its single file.
        assertEquals("sp1", made.get(0).get("typeId").getAsString());
        assertEquals(2, made.get(0).get("recordType").getAsInt());
        assertEquals(1, made.get(0).getAsJsonArray("files").size());
    }

    /** Without a type, then without a title: each gives its message and nothing is sent. */
    @Test
    public void createSpecialNeedsTypeAndTitle() throws Exception {
        SpecialManagerCreateActivity act = openCreate(loginAsTeacher());
        // Counted first so the end of the test can show that neither failed submit wrote a record.
        int before = server.store().list("records").size();
        ((EditText) act.findViewById(R.id.edit_query)).setText("Share a poem");
        // The type is checked before the title: with only content filled, the message asks for a
        // classification; once a type is chosen, it asks for a title.
        shadowOf(act).clickMenuItem(R.id.menu_model_item1);
        waitFor(() -> ShadowToast.showedToast(act.getString(R.string.please_choose_classification)));

        chooseType(act);
        shadowOf(act).clickMenuItem(R.id.menu_model_item1);
        waitFor(() -> ShadowToast.showedToast(act.getString(R.string.input_title)));
        assertEquals(before, server.store().list("records").size());
    }

    /** The picker lists the specials; a tap hands back its id and title. */
    @Test
    public void specialPicker() throws Exception {
        String sp = special("Music week " + System.nanoTime(), 0, 0);
        loginAsTeacher();
        // useType 2 opens the list as a picker that returns a result instead of navigating.
        SpecialListActivity act = open(new Intent(RuntimeEnvironment.getApplication(), SpecialListActivity.class)
                .putExtra("useType", 2));
        ListView list = (ListView) act.findViewById(R.id.list_view);
        waitFor(() -> position(list, o -> sp.equals(((MobileStudentRecord) o).getSysId())) >= 0);
        int p = position(list, o -> sp.equals(((MobileStudentRecord) o).getSysId()));
        assertEquals(title(sp), text(list.getAdapter().getView(p, null, list), android.R.id.text1));
        shadowOf(list).performItemClick(p);
        // A tap ends the picker with RESULT_OK, handing back the special's id as R_ID and its
        // title as R_TITLE.
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(sp, shadowOf(act).getResultIntent().getStringExtra("R_ID"));
        assertEquals(title(sp), shadowOf(act).getResultIntent().getStringExtra("R_TITLE"));
    }

    /** A contribution's detail: comment, reply to a parent's comment, like, and its evaluations. */
    @Test
    public void recordDetailCommentReplyLikeEvaluations() throws Exception {
        String sp = special("Reading club " + System.nanoTime(), 0, 0);
        // This contribution is a growth record ("1") made by user type 2.
        String ct = contribution(sp, "My book", "1", 2);
        JsonObject c = new JsonObject();
        c.addProperty("recordId", ct);
        c.addProperty("userId", "p1");
        c.addProperty("commentContent", "Well done");
        c.addProperty("commentUserId", "");
        c.addProperty("createTime", "2024-01-01 10:00:00");
        // A top-level parent comment: commentUserId is empty because it replies to nobody.
        server.store().add("recordComments", "sysId", c);
        JsonObject ev = new JsonObject();
        ev.addProperty("voteId", "v_tea");
        ev.addProperty("userId", "t2");
        ev.addProperty("studentId", "s1");
        ev.addProperty("voteParentId", ct);
        ev.addProperty("answer", "4");
        ev.addProperty("selfAssessment", 0);
        ev.addProperty("studentFeel", "Careful reader");
        // An evaluation of student s1 on the contribution (voteParentId); its studentFeel text is
        // what the evaluations tab must show.
        server.store().add("voteAnswers", "sysId", ev);

        MainActivity main = loginAsTeacher();
        SpecialDetailActivity detail = openSpecial(main, sp);
        ListView rows = (ListView) detail.findViewById(R.id.list_view);
        waitFor(() -> rows.getHeaderViewsCount() == 2 && rows.getCount() == 3);
        // Position 2 is the contribution, after the two header views.
        shadowOf(rows).performItemClick(2);
        TSicalContributionDetailActivity rec = open(nextStarted(detail));
        ListView list = (ListView) rec.findViewById(R.id.list_view);
        waitFor(() -> listText(list).contains("Well done"));

        // The comment popup opens from the page's own bar, not the header copy that shares its
        // ids.
        bottomBar(rec, R.id.tl_comment).performClick();
        send("Nice work");
        waitFor(() -> listText(list).contains("Nice work"));
        int row = position(list, o -> "Well done".equals(((CommentZambiaI) o).getContent()));
        // Replies to the parent's comment by finding the row whose content is "Well done" and
        // clicking its reply button.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_reply).performClick();
        send("Thanks");
        // A reply row shows the reply prefix and the replied-to user's display name before its
        // text.
        waitFor(() -> listText(list).contains("回复@Wang Jun:    Thanks"));
        // Exactly one stored comment answers p1 on this record, so the reply was saved with p1 as
        // its target.
        assertEquals(1, server.store().where("recordComments", o -> ct.equals(o.get("recordId").getAsString())
                && "p1".equals(o.get("commentUserId").getAsString())).size());

        bottomBar(rec, R.id.tl_tv_appraise).performClick();
        // Liking from the bottom bar writes one like row for the record.
        waitFor(() -> server.store().findAll("recordLikes", "recordId", ct).size() == 1);
        TabLinearLayout tabs = (TabLinearLayout) rec.findViewById(R.id.tab_linear);
        List<Button> titles = findAll(tabs, Button.class);
        assertEquals(3, titles.size());
        // The record's counts, before its evaluations tab is opened: student s1, one evaluation.
        assertEquals("评价 1", titles.get(1).getText().toString());
        assertEquals("参与 1 人 评价 1 人", text(rec.getWindow().getDecorView(), R.id.varied_tv_take_in));
        // Tab 2 is the likes page; tabs need a full touch rather than performClick.
        tap(titles.get(2));
        // The teacher's own comment names her too: the likes page shows once the comments are gone.
        waitFor(() -> listText(list).contains("Lin Fang") && !listText(list).contains("Nice work"));
        tap(titles.get(1));
        // Tab 1 is the evaluations page, showing the seeded evaluation's text.
        waitFor(() -> listText(list).contains("Careful reader"));
    }

    /** Like and collect a contribution from its row in the special's detail. */
    @Test
    public void likeAndCollectFromRow() throws Exception {
        String sp = special("Sports day " + System.nanoTime(), 0, 0);
        String ct = contribution(sp, "Relay race", "0", 1);
        SpecialDetailActivity detail = openSpecial(loginAsTeacher(), sp);
        ListView list = (ListView) detail.findViewById(R.id.list_view);
        waitFor(() -> list.getHeaderViewsCount() == 2 && list.getCount() == 3);
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.tl_tv_appraise).performClick();
        // The row view bound once and clicked is the one whose count changes to "1", so the like
        // click updates the view it belongs to.
        waitFor(() -> "1".equals(text(row, R.id.tl_tv_appraise)));
        assertEquals(1, server.store().findAll("recordLikes", "recordId", ct).size());

        row.findViewById(R.id.user_collection).performClick();
        waitFor(() -> server.store().findAll("recordCollects", "recordId", ct).size() == 1);
        // Collecting writes one collect row and shows the already-collected message.
        waitFor(() -> ShadowToast.showedToast(detail.getString(R.string.alr_collect)));
    }

    /** The topic module shows its tabs; the first tab lists the topics the server gives. */
    @Test
    public void topicTabs() throws Exception {
        TopicalManagerFra f = openMenu(loginAsTeacher(), TopicalManagerFra.class.getSimpleName());
        String[] titles = f.getResources().getStringArray(R.array.topical_title);
        String strip = textOf(find(f.getView(), PagerSlidingTabStrip.class));
        // Every title of the topical_title array must appear somewhere in the tab strip's text.
        for (String t : titles) {
            assertTrue(strip.contains(t));
        }
        TopicalManagedFra first = fragment(f.getChildFragmentManager(), TopicalManagedFra.class);
        ListView list = (ListView) first.getView().findViewById(R.id.list_view);
        waitFor(() -> list.getCount() > 0);
        int mine = server.store().findAll("homework", "teacherId", "t1").size();
        // The first tab lists the teacher's homework capped at five: seven stored rows would show
        // 5, three would show 3.
        assertEquals(Math.min(mine, 5), list.getCount());
    }

    /** A topic's vote button opens the vote; an option is ticked; voting shows the results. */
    @Test
    public void voteInTopic() throws Exception {
        MainActivity main = loginAsTeacher();
        TopicalManagerFra f = openMenu(main, TopicalManagerFra.class.getSimpleName());
        TopicalManagedFra first = fragment(f.getChildFragmentManager(), TopicalManagedFra.class);
        ListView list = (ListView) first.getView().findViewById(R.id.list_view);
        waitFor(() -> list.getCount() > 0);
        list.getAdapter().getView(0, null, list);
        // the prototype draws its vote flag at random on the first bind; this topic has a vote
        ((TopicalBean) list.getAdapter().getItem(0)).setHasVote(true);
        // Binding again after the flag is set shows the vote button in the row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tl_vote).performClick();
        ParticipateInVoteActivity vote = open(nextStarted(main));
        ListView options = (ListView) vote.findViewById(R.id.list_view);
        waitFor(() -> options.getCount() > 0);
        shadowOf(options).performItemClick(0);
        assertTrue(((CheckBox) options.getAdapter().getView(0, null, options).findViewById(R.id.checkbox)).isChecked());
        // The first option is ticked while the last is not, unless the first is also the last.
        assertTrue(!((CheckBox) options.getAdapter().getView(options.getCount() - 1, null, options)
                .findViewById(R.id.checkbox)).isChecked() || options.getCount() == 1);

        vote.findViewById(R.id.btn_vote).performClick();
        ParticipateInVoteResultActivity result = open(nextStarted(vote));
        ListView rows = (ListView) result.findViewById(R.id.list_view);
        waitFor(() -> rows.getCount() == options.getCount());
        // The result lists one row per option and hides the vote button's container.
        assertEquals(View.GONE, ((View) result.findViewById(R.id.btn_vote).getParent()).getVisibility());
        // each row's bar and percent follow its share of the votes (none counted here)
        View row = rows.getAdapter().getView(0, null, rows);
        // With no votes counted, a row reads "0%" and its bar has zero width.
        assertEquals("0%", ((TextView) row.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(0, row.findViewById(R.id.percent_view).getLayoutParams().width);
    }

    // ---- helpers

    /** A special of school sch1 made now, with a like / dislike vote and the given answer counts. */
    private static String special(String title, int likes, int dislikes) {
        // Ids are derived from this one: for "42_sp" the vote is "42_sp_vote" and its items
        // "42_sp_like" and "42_sp_dislike", which the seeded answers then reference as voteId.
        String id = server.store().nextId() + "_sp";
        JsonObject r = new JsonObject();
        r.addProperty("sysId", id);
        r.addProperty("recordType", 2);
        r.addProperty("recordTitle", title);
        r.addProperty("recordContent", title + " content");
        r.addProperty("schoolId", "sch1");
        r.addProperty("typeId", "sp1");
        r.addProperty("createUserId", "t1");
        r.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.addProperty("isgrowUp", "0");
        r.addProperty("userType", 1);
        r.add("files", new JsonArray());
        JsonObject vote = new JsonObject();
        vote.addProperty("sysId", id + "_vote");
        vote.addProperty("voteTitle", "Do you like it?");
        JsonArray items = new JsonArray();
        for (String k : new String[]{"like", "dislike"}) {
            JsonObject item = new JsonObject();
            item.addProperty("sysId", id + "_" + k);
            item.addProperty("itemTitle", k);
            items.add(item);
        }
        vote.add("items", items);
        r.add("vote", vote);
        server.store().add("records", "sysId", r);
        // Answers fill likes first: likes 2 and dislikes 1 give i = 0 and 1 as "_like" by p0 and
        // p1, and i = 2 as "_dislike" by p2.
        for (int i = 0; i < likes + dislikes; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("voteId", id + (i < likes ? "_like" : "_dislike"));
            a.addProperty("userId", "p" + i);
            a.addProperty("voteParentId", id);
            server.store().add("recordVoteAnswers", "sysId", a);
        }
        return id;
    }

    /** A contribution of student s1 to the special. */
    private static String contribution(String special, String title, String isgrowUp, int userType) {
        JsonObject r = new JsonObject();
        r.addProperty("recordType", 3);
        r.addProperty("recordParentId", special);
        r.addProperty("recordTitle", title);
        r.addProperty("recordContent", title + " text");
        r.addProperty("classId", "c1");
        r.addProperty("schoolId", "sch1");
        r.addProperty("studentId", "s1");
        r.addProperty("createUserId", "s1");
        r.addProperty("createTime", "2024-04-10 18:00:00");
        r.addProperty("isgrowUp", isgrowUp);
        r.addProperty("userType", userType);
        r.add("files", new JsonArray());
        // The id is read from the object the store returns, since the record is given no sysId
        // here.
        return server.store().add("records", "sysId", r).get("sysId").getAsString();
    }

    private static String title(String recordId) {
        // Reads the title back from the store so assertions match the exact stored text, nanoTime
        // suffix included.
        return server.store().find("records", "sysId", recordId).get("recordTitle").getAsString();
    }

    /** Menu "special topics" → taps the special → its detail screen. */
    private static SpecialDetailActivity openSpecial(MainActivity main, String id) throws Exception {
        SpecialManagerFra f = openMenu(main, SpecialManagerFra.class.getSimpleName());
        ListView list = (ListView) f.getView().findViewById(R.id.list_view);
        int[] p = {-1};
        // The one-element array lets the lambda keep the position found on the retry that
        // succeeds.
        waitFor(() -> (p[0] = position(list, o -> id.equals(((MobileStudentRecord) o).getSysId()))) >= 0);
        shadowOf(list).performItemClick(p[0]);
        return open(nextStarted(main));
    }

    /** The screen a "create a special topic" notice (message type 13) opens. */
    private static SpecialManagerCreateActivity openCreate(MainActivity main) throws Exception {
        // Builds the Intent for message type 13 from an empty MsgStream and opens it.
        return open(new MsgTypeIntent().getIntentByType(main, 13, new MsgStream()));
    }

    /** Picks the first special type once the types are loaded. */
    private static void chooseType(SpecialManagerCreateActivity act) {
        PopupWindow[] pop = new PopupWindow[1];
        // Clicks again on each retry until a showing popup holds a list, since a click before the
        // types load may show none.
        waitFor(() -> {
            act.findViewById(R.id.type_linear).performClick();
            pop[0] = latestPopup();
            return pop[0] != null && pop[0].isShowing() && find(pop[0].getContentView(), ListView.class) != null;
        });
        shadowOf(find(pop[0].getContentView(), ListView.class)).performItemClick(0);
    }

    /** Types into the comment popup and sends. */
    private static void send(String text) {
        // Uses the newest popup, the one the preceding comment or reply click opened.
        PopupWindow pop = latestPopup();
        ((EditText) pop.getContentView().findViewById(R.id.tcal_et)).setText(text);
        pop.getContentView().findViewById(R.id.tcal_btn_send).performClick();
    }

    /** A tab of TabLinearLayout selects on the finger's lift. */
    private static void tap(View tab) {
        long t = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Down and up share one timestamp at 0,0; idling afterwards runs the work the selection
        // posts.
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's own bar below the list (the record header above it has views of the same ids). */
    private static View bottomBar(Activity act, int id) {
        // Keeps the last view with the id in traversal order, which is the bottom bar after the
        // header; returns null if none matches.
        View last = null;
        for (View v : findAll(act.getWindow().getDecorView(), View.class)) {
            last = v.getId() == id ? v : last;
        }
        return last;
    }

    /**
     * Assumes the view with this id under root is a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
