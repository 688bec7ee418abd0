/*
 * Robolectric tests for the daily report screens: the class list, the class detail with its three
 * tabs, the student card, group and item details, and revoking an appraisal. Each test first posts
 * its appraisals to the server's appraisal endpoint and restamps the new records with its test
 * day. It then opens each screen with the intent the previous screen started, waits for the lists
 * to load, and compares the drawn row text with strings formatted from the app's own resources.
 * The helpers search fragment trees, find rows by their text and fill in the revoke dialog. The
 * tests share the server store and the static seconds counter.
 */
package com.obrilix.homeandschoolteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.fragment.MsgTypeIntent;
import com.obrilix.homeandschoolteacher.railyreport.EvaItemDetailActivity;
import com.obrilix.homeandschoolteacher.railyreport.GroupDetailActivity;
import com.obrilix.homeandschoolteacher.railyreport.ReportDailyDetailActivity;
import com.obrilix.homeandschoolteacher.railyreport.StudentCardDetailsActivity;
import com.obrilix.homeandschoolteacher.railyreport.THIRD_STU_ClassFra;
import com.obrilix.homeandschoolteacher.railyreport.ThirdCommonFra;
import com.obrilix.homeandschoolteacher.railyreport.VP_EvaItemFra;
import com.obrilix.homeandschoolteacher.railyreport.VP_GroupFra;
import com.obrilix.homeandschoolteacher.railyreport.VP_StudentFra;
import com.obrilix.homeandschoolteacher.talk.MsgStream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily evaluation report, opened from a type-26 message. Each test gives its
 * appraisals through the server's appraisal endpoint and dates them on a day of its own, so the
 * counts it checks are its own.
 */
public class ReportTest extends AppTest {

    /**
     * Gives each appraise call a distinct createTime second, and is never reset between tests. It
     * wraps modulo 60, so the 61st call in one run reuses ":00".
     */
    private static int seconds;

    /**
     * Seeds two student appraisals and one group appraisal in class c1's day, then checks the
     * per-class counters in the report list. Expected texts come from the same format resources
     * the screen uses, so only the numbers are compared.
     */
    @Test
    public void reportByClassFromMessage() throws Exception {
        String day = "2031-03-01";
        appraise("t1", "ev1", 1, "students", "s1", day);
        appraise("t2", "ev7", 1, "students", "s3", day);
        appraise("t1", "ev8", 1, "groups", "g2", day);
        Activity report = openReport(loginAsTeacher(), day);
        assertTrue(textOf(report.findViewById(R.id.toolbar_title)).contains("(" + day + ")"));

        ListView list = list(report, R.id.list_view);
        // The report loads asynchronously; more than one row means the class rows have arrived.
        waitFor(() -> list.getAdapter().getCount() > 1);
        View row = row(list, "Grade 3 Class 1");
        // Title line and the eight counters of the seeded class, each formatted from its resource
        // with the value expected for that slot.
        assertEquals(report.getString(R.string.teacher_appraise_num, "2", "3"), text(row, R.id.dailyevaluation_title_text));
        assertEquals(report.getString(R.string.appraise_num, 1), text(row, R.id.dailyevaluation_classqb_text));
        assertEquals(report.getString(R.string.appraise_mynum, 1), text(row, R.id.dailyevaluation_classwd_text));
        assertEquals(report.getString(R.string.appraise_stunum, 1), text(row, R.id.dailyevaluation_classfgs_text));
        assertEquals(report.getString(R.string.appraise_gronum, 0), text(row, R.id.dailyevaluation_classfgg_text));
        assertEquals(report.getString(R.string.appraise_num, 2), text(row, R.id.dailyevaluation_dailyqb_text));
        assertEquals(report.getString(R.string.appraise_mynum, 1), text(row, R.id.dailyevaluation_dailywd_text));
        assertEquals(report.getString(R.string.appraise_stunum, 2), text(row, R.id.dailyevaluation_dailyfgs_text));
        assertEquals(report.getString(R.string.appraise_gronum, 1), text(row, R.id.dailyevaluation_dailyfgg_text));
        // the teacher's other class had nothing that day
        View other = row(list, "Grade 4 Class 2");
        // A class the teacher teaches but that got no appraisals must still get a row, with zero
        // counts.
        assertEquals(report.getString(R.string.teacher_appraise_num, "0", "0"), text(other, R.id.dailyevaluation_title_text));
        assertEquals(report.getString(R.string.appraise_num, 0), text(other, R.id.dailyevaluation_dailyqb_text));
    }

    /**
     * Opens class c1's detail and checks all three tabs against the same three appraisals,
     * including one with a negative sign.
     */
    @Test
    public void oneClassByStudentGroupAndItem() throws Exception {
        String day = "2031-03-02";
        appraise("t1", "ev1", 1, "students", "s1", day);
        appraise("t1", "ev8", 1, "groups", "g2", day);
        appraise("t2", "ev7", -1, "students", "s3", day);
        ReportDailyDetailActivity detail = openClass(day);
        assertEquals("Grade 3 Class 1", textOf(detail.findViewById(R.id.toolbar_title)).trim());

        // by student: course and behaviour points of each student
        ListView students = list(fragment(detail, VP_StudentFra.class, f -> true), R.id.list_view);
        // Four adapter rows; position 0 is the date header, as the next assertion shows.
        waitFor(() -> students.getAdapter().getCount() == 4);
        assertEquals(day, textOf(students.getAdapter().getView(0, null, students)).trim());
        String s1 = textOf(row(students, "Wang Xiaoming"));
        // The student's course points come from ev1 and the behaviour points from the group
        // appraisal of g2. Checking with contains keeps the test independent of the row's layout
        // order.
        assertTrue(s1, s1.contains(detail.getString(R.string.course_show_number) + "+2"));
        assertTrue(s1, s1.contains(detail.getString(R.string.behaviour_show_number) + "+2"));
        String s3 = textOf(row(students, "Zhang Lei"));
        // The negative ev7 appraisal by t2 leaves this student's shown totals at +0 on both lines.
        assertTrue(s3, s3.contains(detail.getString(R.string.course_show_number) + "+0"));
        assertTrue(s3, s3.contains(detail.getString(R.string.behaviour_show_number) + "+0"));

        // by group: the behaviour group lists the class's daily group with its members and points
        showTab(detail, 1);
        // The group tab is an expandable list; group index 1 holds the behaviour groups.
        ExpandableListView groups = list(fragment(detail, VP_GroupFra.class, f -> true), R.id.expandableListView);
        waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(1) == 1);
        String g2 = textOf(groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups));
        // The child row's text holds the group name, its member count with the people suffix, and
        // the group's points.
        assertEquals("Row one\n2" + detail.getString(R.string.people) + "\n+2\n", g2);

        // by evaluation item: how often each item was given that day, and how often by me
        showTab(detail, 2);
        ExpandableListView items = list(fragment(detail, VP_EvaItemFra.class, f -> true), R.id.expandableListView);
        // Item tab: group 0 holds course items and group 1 behaviour items. Waiting on group 1
        // reaching two children ensures both groups have loaded before counting group 0.
        waitFor(() -> items.getExpandableListAdapter().getChildrenCount(1) == 2);
        assertEquals(1, items.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Active answers\n" + detail.getString(R.string.today_appraise, 1) + "\n"
                        + detail.getString(R.string.my_appraise, 1) + "\n",
                textOf(items.getExpandableListAdapter().getChildView(0, 0, true, null, items)));
        String onTime = textOf(childRow(items, 1, "On time"));
        // "On time" was given by t2, so the teacher logged in here sees zero of their own.
        assertTrue(onTime, onTime.contains(detail.getString(R.string.my_appraise, 0)));
    }

    /**
     * Changes the class through the title popup and expects both the student tab and the item tab
     * to reload for the new class.
     */
    @Test
    public void switchingClassReloadsEveryTab() throws Exception {
        String day = "2031-03-10";
        // ev6 goes to s4, whose class is looked up by classOf, so it lands in the second class,
        // not in c1.
        appraise("t1", "ev6", 1, "students", "s4", day);
        appraise("t1", "ev1", 1, "students", "s1", day);
        ReportDailyDetailActivity detail = openClass(day);
        ListView students = list(fragment(detail, VP_StudentFra.class, f -> true), R.id.list_view);
        waitFor(() -> students.getAdapter().getCount() == 4);
        showTab(detail, 2);
        ExpandableListView items = list(fragment(detail, VP_EvaItemFra.class, f -> true), R.id.expandableListView);
        // The first class's items are in before the class changes, so no late answer replaces the second's.
        waitFor(() -> items.getExpandableListAdapter().getChildrenCount(0) == 1);

        // Clicking the title shows a class picker PopupWindow, which the screen keeps in the
        // title's tag.
        TextView title = (TextView) detail.findViewById(R.id.toolbar_title);
        title.performClick();
        PopupWindow pop = (PopupWindow) title.getTag();
        assertTrue(pop.isShowing());
        // The popup content is either the ListView itself or a layout holding it as dialog_list;
        // both shapes are accepted.
        ListView classes = (ListView) (pop.getContentView() instanceof ListView ? pop.getContentView()
                : pop.getContentView().findViewById(R.id.dialog_list));
        shadowOf(classes).performItemClick(position(classes, "Grade 4 Class 2"));
        assertEquals("Grade 4 Class 2", title.getText().toString());
        // Three rows after the switch, the header included, shows the second class's students have
        // replaced c1's four.
        waitFor(() -> students.getAdapter().getCount() == 3);
        assertTrue(textOf(row(students, "Chen Yu")).contains(detail.getString(R.string.behaviour_show_number) + "+1"));
        waitFor(() -> items.getExpandableListAdapter().getChildrenCount(1) == 1);
        assertTrue(textOf(items.getExpandableListAdapter().getChildView(1, 0, true, null, items)).startsWith("Tidy desk\n"));
    }

    /**
     * Tapping a student in the class detail opens the student card. Checks the header totals and
     * the course and behaviour lists, split by the fragment TYPE argument.
     */
    @Test
    public void studentCardDetail() throws Exception {
        String day = "2031-03-03";
        appraise("t1", "ev1", 1, "students", "s1", day);
        appraise("t2", "ev7", 1, "students", "s1", day);
        // Worked total for behaviour: ev7 gives +2 and ev6 gives -1, so the header shows +1, while
        // course shows ev1's +2.
        appraise("t1", "ev6", -1, "students", "s1", day);
        ReportDailyDetailActivity detail = openClass(day);
        ListView students = list(fragment(detail, VP_StudentFra.class, f -> true), R.id.list_view);
        waitFor(() -> students.getAdapter().getCount() == 4);
        shadowOf(students).performItemClick(position(students, "Wang Xiaoming"));
        Intent intent = nextStarted(detail);
        StudentCardDetailsActivity card = open(intent);

        String header = textOf(card.findViewById(R.id.stucard_layout));
        assertTrue(header, header.startsWith("Wang Xiaoming\n" + day + "\n"
                + card.getString(R.string.course_show_number) + "+2\n"
                + card.getString(R.string.behaviour_show_number) + "+1\n"));
        ListView course = list(fragment(card, THIRD_STU_ClassFra.class, f -> type(f) == 1), R.id.list_view);
        ListView behaviour = list(fragment(card, THIRD_STU_ClassFra.class, f -> type(f) == 2), R.id.list_view);
        waitFor(() -> course.getAdapter().getCount() == 1 && behaviour.getAdapter().getCount() == 2);
        View answers = course.getAdapter().getView(0, null, course);
        // Rows the logged-in teacher gave end with the revoke label. The other teacher's ev7 row
        // on the next line has no such text.
        assertEquals("+2\nActive answers\nLin Fang\n" + card.getString(R.string.revoke) + "\n", textOf(answers));
        assertEquals("+2\nOn time\nZhou Wei\n", textOf(row(behaviour, "On time")));
        assertEquals("-1\nTidy desk\nLin Fang\n" + card.getString(R.string.revoke) + "\n", textOf(row(behaviour, "Tidy desk")));
    }

    /**
     * Opens a group from the group tab and checks the group detail: the extra passed, the header
     * total and the item-by-item record list.
     */
    @Test
    public void groupDetail() throws Exception {
        String day = "2031-03-04";
        appraise("t1", "ev8", 1, "groups", "g2", day);
        appraise("t2", "ev8", 1, "groups", "g2", day);
        // Header total traced: ev8 twice at +2 each, plus ev9 at -1, gives +3.
        appraise("t1", "ev9", -1, "groups", "g2", day);
        ReportDailyDetailActivity detail = openClass(day);
        showTab(detail, 1);
        ExpandableListView groups = list(fragment(detail, VP_GroupFra.class, f -> true), R.id.expandableListView);
        waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(1) == 1);
        tapChild(groups, 1, 0);
        GroupDetailActivity group = open(nextStarted(detail));
        assertEquals("g2", group.getIntent().getStringExtra("EK_GROUPID"));

        assertEquals("Row one\n" + day + "\n+3\n", textOf(group.findViewById(R.id.blank_header)));
        ListView list = list(fragment(group, ThirdCommonFra.class, f -> true), R.id.list_view);
        // Five rows: an item header, its two records, a second item header and its one record.
        // Item headers sum their records, so 2+2 gives +4.
        waitFor(() -> list.getAdapter().getCount() == 5);
        String revoke = group.getString(R.string.revoke);
        assertEquals("Clean classroom\n+4\n", textOf(list.getAdapter().getView(0, null, list)));
        assertEquals("Lin Fang\n2\n" + revoke + "\n", textOf(list.getAdapter().getView(1, null, list)));
        assertEquals("Zhou Wei\n2\n", textOf(list.getAdapter().getView(2, null, list)));
        assertEquals("Lines up well\n-1\n", textOf(list.getAdapter().getView(3, null, list)));
        assertEquals("Lin Fang\n-1\n" + revoke + "\n", textOf(list.getAdapter().getView(4, null, list)));
    }

    /**
     * Opens one item from the item tab and checks its header and its student and group tabs.
     */
    @Test
    public void evaluationItemDetail() throws Exception {
        String day = "2031-03-05";
        appraise("t1", "ev8", 1, "students", "s1", day);
        appraise("t2", "ev8", 1, "students", "s3", day);
        appraise("t1", "ev8", 1, "groups", "g2", day);
        EvaItemDetailActivity item = openItem(day, "Clean classroom");

        // Three ev8 appraisals that day, two by the logged-in teacher t1: one to s1 and one to g2.
        assertEquals("Clean classroom\n" + day + "\n" + item.getString(R.string.today_appraise, 3) + "\n"
                + item.getString(R.string.my_appraise, 2) + "\n", textOf(item.findViewById(R.id.blank_header)));
        // The student tab is the ThirdCommonFra whose EK_ISGROUP is false. A missing argument
        // reads as true, so only a fragment that sets it false matches.
        ListView students = list(fragment(item, ThirdCommonFra.class, f -> !f.getArguments().getBoolean("EK_ISGROUP", true)), R.id.list_view);
        waitFor(() -> students.getAdapter().getCount() == 4);
        String revoke = item.getString(R.string.revoke);
        // Rows alternate between a student header with its total and the record beneath it. Only
        // t1's record carries the revoke label.
        assertEquals("Wang Xiaoming\n+2\n", textOf(students.getAdapter().getView(0, null, students)));
        assertEquals("Lin Fang\n2\n" + revoke + "\n", textOf(students.getAdapter().getView(1, null, students)));
        assertEquals("Zhang Lei\n+2\n", textOf(students.getAdapter().getView(2, null, students)));
        assertEquals("Zhou Wei\n2\n", textOf(students.getAdapter().getView(3, null, students)));
        showTab(item, 1);
        ListView groups = list(fragment(item, ThirdCommonFra.class, f -> f.getArguments().getBoolean("EK_ISGROUP", true)), R.id.list_view);
        waitFor(() -> groups.getAdapter().getCount() == 2);
        assertEquals("Row one\n+2\n", textOf(groups.getAdapter().getView(0, null, groups)));
        assertEquals("Lin Fang\n2\n" + revoke + "\n", textOf(groups.getAdapter().getView(1, null, groups)));
    }

    /**
     * Revokes the teacher's own appraisal from an item's student tab. A row given by another
     * teacher shows no revoke button.
     */
    @Test
    public void revokeOwnAppraisalOnly() throws Exception {
        String day = "2031-03-06";
        String mine = appraise("t1", "ev7", 1, "students", "s1", day).get(0);
        appraise("t2", "ev7", 1, "students", "s3", day);
        EvaItemDetailActivity item = openItem(day, "On time");
        ThirdCommonFra fra = fragment(item, ThirdCommonFra.class, f -> !f.getArguments().getBoolean("EK_ISGROUP", true));
        ListView students = list(fra, R.id.list_view);
        waitFor(() -> students.getAdapter().getCount() == 4);
        // another teacher's appraisal offers no revoke
        assertEquals(View.GONE, students.getAdapter().getView(3, null, students).findViewById(R.id.btn1).getVisibility());

        // Row 1 is the record under the first student header, the one t1 gave. Its button opens
        // the reason dialog that confirm fills in.
        View own = students.getAdapter().getView(1, null, students);
        own.findViewById(R.id.btn1).performClick();
        confirm(fra, "given by mistake");
        // After the revoke the list drops that student's header and record, leaving two rows.
        waitFor(() -> students.getAdapter().getCount() == 2);
        assertEquals(null, server.store().find("appraisals", "appraiseId", mine));
        assertEquals("Zhang Lei\n+2\n", textOf(students.getAdapter().getView(0, null, students)));
        // Header counts follow the revoke: one given today, none of them the teacher's.
        assertEquals("On time\n" + day + "\n" + item.getString(R.string.today_appraise, 1) + "\n"
                + item.getString(R.string.my_appraise, 0) + "\n", textOf(item.findViewById(R.id.blank_header)));
    }

    /**
     * Revokes from the student card while the class detail sits paused and stopped beneath it.
     * Returning to the class must show the reloaded totals.
     */
    @Test
    public void revokeInStudentCardUpdatesHeaderAndClassList() throws Exception {
        String day = "2031-03-09";
        String mine = appraise("t1", "ev1", 1, "students", "s3", day).get(0);
        appraise("t2", "ev7", 1, "students", "s3", day);
        // A controller rather than an activity, so the test can drive the detail's lifecycle by
        // hand.
        ActivityController<ReportDailyDetailActivity> detail = classController(day);
        ListView students = list(fragment(detail.get(), VP_StudentFra.class, f -> true), R.id.list_view);
        waitFor(() -> students.getAdapter().getCount() == 4);
        shadowOf(students).performItemClick(position(students, "Zhang Lei"));
        StudentCardDetailsActivity card = open(nextStarted(detail.get()));
        // Pause and stop the detail as the system would when the card covers it; restart and
        // resume below bring it back.
        detail.pause().stop();
        THIRD_STU_ClassFra course = fragment(card, THIRD_STU_ClassFra.class, f -> type(f) == 1);
        ListView list = list(course, R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 1);

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn1).performClick();
        confirm(course, "wrong student");
        // Zero rows once the revoked course record is removed from the card's course list.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(null, server.store().find("appraisals", "appraiseId", mine));
        // the header's course line shows the course total left
        assertEquals(card.getString(R.string.course_show_number) + "+0",
                ((TextView) card.findViewById(R.id.stucard_layout).findViewById(R.id.text3)).getText().toString());
        // back on the class, the student list is reloaded
        card.finish();
        // Resuming the detail should fetch the student list again. The wait succeeds only once the
        // row shows the reduced course total.
        detail.restart().resume();
        waitFor(() -> textOf(row(students, "Zhang Lei")).contains(card.getString(R.string.course_show_number) + "+0"));
    }

    /**
     * Revoking a group appraisal from the group detail must delete every record the group
     * appraisal wrote, not just one row.
     */
    @Test
    public void revokeGroupAppraisalRemovesEveryMembersPoints() throws Exception {
        String day = "2031-03-07";
        // A group appraisal can write more than one record, so all ids returned are kept for the
        // check below.
        List<String> records = appraise("t1", "ev8", 1, "groups", "g2", day);
        ReportDailyDetailActivity detail = openClass(day);
        showTab(detail, 1);
        ExpandableListView groups = list(fragment(detail, VP_GroupFra.class, f -> true), R.id.expandableListView);
        waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(1) == 1);
        tapChild(groups, 1, 0);
        GroupDetailActivity group = open(nextStarted(detail));
        ThirdCommonFra fra = fragment(group, ThirdCommonFra.class, f -> true);
        ListView list = list(fra, R.id.list_view);
        // Two rows: the item header and the single record under it. Row 1 is the record with the
        // revoke button.
        waitFor(() -> list.getAdapter().getCount() == 2);

        list.getAdapter().getView(1, null, list).findViewById(R.id.btn1).performClick();
        confirm(fra, "wrong group");
        // no points left: the badge hides
        waitFor(() -> textOf(group.findViewById(R.id.blank_header)).equals("Row one\n" + day + "\n"));
        // With its only record revoked, the list is empty.
        assertEquals(0, list.getAdapter().getCount());
        for (String id : records) {
            assertEquals(null, server.store().find("appraisals", "appraiseId", id));
        }
        // The fragment reports that a revoke was carried out.
        assertTrue(fra.isRevokeCarryOut());
    }

    /**
     * A revoke the server refuses shows the failure toast and opens the reason dialog again.
     */
    @Test
    public void revokeRefusedShowsFailureAndAsksAgain() throws Exception {
        String day = "2031-03-08";
        // Seeded for s2 so the card under test has one course record to revoke.
        String mine = appraise("t1", "ev1", 1, "students", "s2", day).get(0);
        ReportDailyDetailActivity detail = openClass(day);
        ListView students = list(fragment(detail, VP_StudentFra.class, f -> true), R.id.list_view);
        waitFor(() -> students.getAdapter().getCount() == 4);
        shadowOf(students).performItemClick(position(students, "Li Xiaohong"));
        StudentCardDetailsActivity card = open(nextStarted(detail));
        THIRD_STU_ClassFra course = fragment(card, THIRD_STU_ClassFra.class, f -> type(f) == 1);
        ListView list = list(course, R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // the appraisal is gone from the server before the revoke arrives
        server.store().remove("appraisals", "appraiseId", mine);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn1).performClick();
        confirm(course, "twice");
        // Waits until the last toast is the action_fail text.
        waitFor(() -> card.getString(R.string.action_fail).equals(lastToast()));
        // the tap is replayed: the reason is asked again
        waitFor(() -> dialog(course) != null && dialog(course).getDialog() != null
                && dialog(course).getDialog().isShowing());
    }

    // ---- helpers

    /**
     * Gives one appraisal through the server's appraisal endpoint (as the appraisal screens send
     * it) and dates its records on day; returns the ids of the records it wrote.
     */
    private static List<String> appraise(String teacherId, String honourId, int sign, String whom,
                                         String id, String day) throws Exception {
        // The item's useType and honourPoints are read from the store so the form matches what the
        // item defines.
        JsonObject item = server.store().find("evaluationItems", "honourId", honourId);
        int useType = item.get("useType").getAsInt();
        // Snapshot of the existing record ids; anything not in it after the post was written by
        // this call.
        Set<String> before = ids();
        StringBuilder form = new StringBuilder();
        form.append("userId=").append(teacherId).append("&honourId=").append(honourId)
                .append("&honourType=").append(sign).append("&useType=").append(useType)
                .append("&classId=").append(classOf(whom, id)).append("&classtypeId=").append("t1".equals(teacherId) ? "ct1" : "ct2")
                .append("&appraiseIntegral=").append(item.get("honourPoints").getAsInt());
        if ("groups".equals(whom)) {
            // A group target is sent as a JSON array of objects with groupId, and a student as a
            // JSON array of ids. Both are URL-encoded because they go into a form body.
            form.append("&appraiseType=1&groupListJson=").append(URLEncoder.encode("[{\"groupId\":\"" + id + "\"}]", "UTF-8"));
        } else {
            form.append("&appraiseType=0&studentIdsJson=").append(URLEncoder.encode("[\"" + id + "\"]", "UTF-8"));
        }
        String answer = post("mobile/standardSystemModel/appraiseStudentList.json", form.toString());
        // The endpoint answers with a JSON body; a missing success flag fails the test with the
        // body as the message.
        assertTrue(answer, answer.contains("\"success\":true"));
        // Example: with seconds at 7, the record time is the test day at " 09:00:07". The counter
        // then moves to 8.
        String time = day + String.format(" 09:00:%02d", seconds++ % 60);
        List<String> made = new ArrayList<>();
        // Stamps the test day on every record this call added, so each test's counts stay on its
        // own day.
        for (JsonElement e : server.store().list("appraisals")) {
            JsonObject a = e.getAsJsonObject();
            if (!before.contains(a.get("appraiseId").getAsString())) {
                a.addProperty("createTime", time);
                made.add(a.get("appraiseId").getAsString());
            }
        }
        return made;
    }

    /**
     * Looks the target up in classGroups by groupId for a group, or in users by userId for a
     * student, and returns its classId.
     */
    private static String classOf(String whom, String id) {
        JsonObject o = "groups".equals(whom) ? server.store().find("classGroups", "groupId", id)
                : server.store().find("users", "userId", id);
        return o.get("classId").getAsString();
    }

    /**
     * All appraiseId values currently in the store, used by appraise to tell new records from old.
     */
    private static Set<String> ids() {
        Set<String> r = new HashSet<>();
        for (JsonElement e : server.store().list("appraisals")) {
            r.add(e.getAsJsonObject().get("appraiseId").getAsString());
        }
        return r;
    }

    /**
     * Plain form POST to the server's base URL in the platform.ip system property, returning the
     * body as UTF-8 text.
     */
    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("platform.ip") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // HttpURLConnection throws on an error status here, so a refused request fails the caller
        // with an exception rather than returning a body.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return body.toString("UTF-8");
    }

    /** Opens the report as the message list does for a type-26 message of that day. */
    private static Activity openReport(MainActivity main, String day) throws Exception {
        // Builds the message the list would hold, with receive type 26 and a dateline on that day.
        MsgStream msg = new MsgStream();
        msg.setReceiveType(26);
        msg.setDateline(day + " 18:00:00");
        // MsgTypeIntent maps the message to the report's intent, so the report opens the way a tap
        // on the message opens it.
        return open(new MsgTypeIntent().getIntentByType(main, 26, msg));
    }

    /** Report of the day, then the row of class c1. */
    private static ReportDailyDetailActivity openClass(String day) throws Exception {
        // The activity of an already set-up controller; use classController when the lifecycle
        // must be driven.
        return classController(day).get();
    }

    /**
     * Opens the report, taps class c1's row and starts the detail with that exact intent. It
     * checks the class id and date the detail will load.
     */
    private static ActivityController<ReportDailyDetailActivity> classController(String day) throws Exception {
        Activity report = openReport(loginAsTeacher(), day);
        ListView list = list(report, R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() > 1);
        shadowOf(list).performItemClick(position(list, "Grade 3 Class 1"));
        Intent intent = nextStarted(report);
        assertEquals("c1", intent.getStringExtra("INIT_CLASSID"));
        assertEquals(day, intent.getStringExtra("INIT_DATE"));
        // setup runs the activity through create, start and resume, so its fragments and first
        // loads have begun.
        return Robolectric.buildActivity(ReportDailyDetailActivity.class, intent).setup();
    }

    /** The class's evaluation items of the day, then the behaviour item named. */
    private static EvaItemDetailActivity openItem(String day, String name) throws Exception {
        ReportDailyDetailActivity detail = openClass(day);
        showTab(detail, 2);
        ExpandableListView items = list(fragment(detail, VP_EvaItemFra.class, f -> true), R.id.expandableListView);
        // Waits for the behaviour group (index 1) to have children before searching it.
        waitFor(() -> items.getExpandableListAdapter().getChildrenCount(1) > 0);
        for (int i = 0; i < items.getExpandableListAdapter().getChildrenCount(1); i++) {
            // Matching on the name followed by a newline avoids picking an item whose name merely
            // begins with the one asked for.
            if (textOf(items.getExpandableListAdapter().getChildView(1, i, false, null, items)).startsWith(name + "\n")) {
                tapChild(items, 1, i);
                return open(nextStarted(detail));
            }
        }
        // No behaviour item of that name exists for the class that day.
        throw new AssertionError("no item " + name);
    }

    /** Taps the group header (it starts collapsed), then the child row. */
    private static void tapChild(ExpandableListView list, int group, int child) {
        // A child has no flat list position while its group is collapsed, so the group header is
        // clicked first.
        if (!list.isGroupExpanded(group)) {
            // Flat positions count group headers and visible children together; this converts the
            // packed group position into that index.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        }
        assertTrue(list.isGroupExpanded(group));
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /**
     * Switches the ViewPager tab. The main looper is idled so the tab's fragment is created and
     * its view exists before the test looks it up.
     */
    private static void showTab(FragmentActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.page)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the reason into the revoke dialog the fragment shows and confirms it. */
    private static void confirm(Fragment host, String reason) {
        // The dialog is shown through the host's child fragment manager and may appear only after
        // pending work runs.
        waitFor(() -> dialog(host) != null && dialog(host).getDialog() != null);
        DialogFragment d = dialog(host);
        ((TextView) d.getDialog().findViewById(R.id.cid_et_input)).setText(reason);
        d.getDialog().findViewById(R.id.ccd_btn_confirm).performClick();
        // Idling lets the click's callbacks and the revoke request's follow-up work run on the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * First added DialogFragment among the host's child fragments, or null when none is showing.
     */
    private static DialogFragment dialog(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /**
     * The TYPE argument, with 1 as the default. A fragment without it counts as type 1, the course
     * list in the card tests.
     */
    private static int type(Fragment f) {
        return f.getArguments().getInt("TYPE", 1);
    }

    /** The shown fragment of that class (at any depth) matching p. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls, Predicate<T> p) {
        // Idling first makes sure fragment transactions already posted have been applied.
        shadowOf(Looper.getMainLooper()).idle();
        // A copy of the list, so child fragments can be appended while walking it, level by level.
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        // The loop is index-based because the list grows inside the loop; a for-each loop would
        // fail on the change.
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            // Only fragments with a view count, since the callers look up views inside them. The
            // predicate picks among several of the same class.
            if (cls.isInstance(f) && f.getView() != null && p.test((T) f)) {
                return (T) f;
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Finds a view in the fragment's view and casts it to the type the caller assigns it to. A
     * wrong type fails with ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> V list(Fragment f, int id) {
        return (V) f.getView().findViewById(id);
    }

    /**
     * The same lookup in the activity's own view hierarchy.
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> V list(Activity a, int id) {
        return (V) a.findViewById(id);
    }

    /** List position (headers included) of the first row showing text. */
    private static int position(ListView list, String text) {
        // Each row is drawn fresh through getView with no recycled view, so every row is searched,
        // shown on screen or not.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (textOf(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // No row in the adapter contains that text.
        throw new AssertionError("no row " + text);
    }

    /** The row showing text, as the list's adapter draws it. */
    private static View row(ListView list, String text) {
        // Draws the row again at the position found; the view is a new one, not the list's
        // on-screen child.
        return list.getAdapter().getView(position(list, text), null, list);
    }

    /**
     * Child of the given group whose drawn text contains the text. The group need not be expanded,
     * because the adapter is asked directly.
     */
    private static View childRow(ExpandableListView list, int group, String text) {
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
            View v = list.getExpandableListAdapter().getChildView(group, i, false, null, list);
            if (textOf(v).contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no child " + text);
    }

    /**
     * Text of the TextView with that id inside the row; the view must be a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
