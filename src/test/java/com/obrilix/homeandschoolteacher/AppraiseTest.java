/*
 * Drives the teacher app through its real screens under Robolectric against the school server
 * running in this JVM: each test logs in, opens a lesson or module, acts on grid tiles, dialogs
 * and menus, then checks both what the screens show and what the server's store recorded. Helpers
 * at the bottom resolve the class screen's pager pages, lay out grids so their tiles exist, and
 * search nested fragment managers. Server answers arrive on background threads, so most steps poll
 * with waitFor. The store outlives each test, so counts are taken as baselines and added groups
 * get nanoTime-suffixed names and are removed or restored where later tests would see them.
 */
package com.obrilix.homeandschoolteacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrilix.homeandschoolteacher.activity.CardDetailActivity;
import com.obrilix.homeandschoolteacher.activity.CreateOrEditGroupActivity;
import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.activity.StudentManageActivity;
import com.obrilix.homeandschoolteacher.activity.StudentReportActivity;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.classmanager.StudentManageFra;
import com.obrilix.homeandschoolteacher.dialog.AppraiseSeletectvalueFragmentDialog;
import com.obrilix.homeandschoolteacher.dialog.StudentAppraiseFragmentDialog;
import com.obrilix.homeandschoolteacher.dialog.StudentGroupItemClickDialog2;
import com.obrilix.homeandschoolteacher.dialog.StudentGroupItemClickFragmentDialog;
import com.obrilix.homeandschoolteacher.fragment.CourseFragment;
import com.obrilix.homeandschoolteacher.fragment.GroupStudentFragment;
import com.obrilix.homeandschoolteacher.fragment.StudentAppraiseFrament;
import com.obrilix.homeandschoolteacher.fragment.StudentGridViewFrament;
import com.obrilix.homeandschoolteacher.fragment.StudentManagerViewPagerFrament;
import com.obrilix.homeandschoolteacher.homework.HomeWorkPublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course schedule, appraisal of students and groups, groups, reports, daily behaviour. */
public class AppraiseTest extends AppTest {

    @Test
    public void courseScheduleShowsTheTeachersLessons() throws Exception {
        MainActivity main = loginAsTeacher();
        TableLayout table = courseTable(main);
        // a header row and one row per period (teacher1 teaches in periods 1 to 4)
        assertEquals(5, table.getChildCount());
        // cell takes the row, then the column inside that TableRow; a tag holds the lesson title,
        // and an empty tag marks a free slot.
        assertEquals("Mathematics Grade 3 Class 1", cell(table, 1, 1).getTag());
        assertEquals("Mathematics Grade 4 Class 2", cell(table, 2, 2).getTag());
        assertEquals("", cell(table, 1, 2).getTag());
        // Compared against today's date on the test machine's clock, formatted the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) main.findViewById(R.id.fc_tv_current_date)).getText().toString());
        // the schedule shown by name (as a message of type 7 asks)
        main.showFragment(CourseFragment.class.getSimpleName());
        Fragment module = main.getSupportFragmentManager().findFragmentByTag(CourseFragment.class.getSimpleName());
        assertTrue(module.isVisible());
        TableLayout shown = (TableLayout) module.getView().findViewById(R.id.table);
        // The fragment fills its own table after the server answers, so the five rows (header plus
        // four periods) are awaited before reading a cell.
        waitFor(() -> shown.getChildCount() == 5);
        // Period 4 of column 5 is the lesson that lessonGoneFromTheServerAsksToRetry moves on the
        // server, found there as weekDay 5, periodSort 4.
        assertEquals("Mathematics Grade 4 Class 2", cell(shown, 4, 5).getTag());
    }

    @Test
    public void lessonOpensItsClass() throws Exception {
        // Row 1, column 1 is the period-1 lesson whose title the schedule tags.
        StudentManageActivity lesson = openLesson(loginAsTeacher(), 1, 1);
        assertEquals("Mathematics Grade 3 Class 1", lesson.getIntent().getStringExtra("TITLE"));
        String shown = textOf(lesson.findViewById(R.id.viewpager));
        assertTrue(shown, shown.contains("Sunflowers") && shown.contains("Wang Xiaoming")
                && shown.contains("Zhang Lei"));
        assertGridFillsContent(lesson);
        // a student without a picture shows the default one
        GridView gv = grid(studentPage(lesson));
        // position is the tile's child index; getCreatedFromResId reports which resource the
        // drawable was built from.
        ImageView pic = (ImageView) gv.getChildAt(position(gv, "Zhang Lei")).findViewById(R.id.cb_cm_headpic);
        assertEquals(R.mipmap.boy_square, shadowOf(pic.getDrawable()).getCreatedFromResId());
        // the bottom bar's homework button publishes homework
        lesson.findViewById(R.id.shouye_notice).performClick();
        Intent publish = shadowOf(lesson).getNextStartedActivity();
        assertEquals(HomeWorkPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("0", publish.getStringExtra("flag"));
    }

    @Test
    public void browseSortAndSearchStudents() throws Exception {
        MainActivity main = loginAsTeacher();
        StudentManageActivity lesson = openLesson(main, 1, 1);
        ViewPager pager = (ViewPager) lesson.findViewById(R.id.viewpager);
        // the group pages come first, the pager opens on the first student page, sorted by number
        assertEquals(3, page(lesson, pager.getCurrentItem()).getPageType());
        assertEquals(2, page(lesson, 0).getPageType());
        List<String> byNumber = Arrays.asList("Wang Xiaoming", "Li Xiaohong", "Zhang Lei");
        List<String> byName = Arrays.asList("Li Xiaohong", "Wang Xiaoming", "Zhang Lei");
        // The expected orders: the first by student number, the second alphabetical by the shown
        // name.
        assertEquals(byNumber, names(studentPage(lesson)));
        // the sort menu keeps its choice for the next lesson; the arc menu sorts this one only
        shadowOf(lesson).clickMenuItem(R.id.menu_model_item1);
        // The sort menu opens as a popup, reachable only through the application shadow; its item
        // 1 selects the sort by name.
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) sorts.getContentView().findViewById(R.id.dialog_list)).performItemClick(1);
        assertEquals(byName, names(studentPage(lesson)));
        arcMenuClick(lesson, R.id.fcs_menu_sort_by_number);
        assertEquals(byNumber, names(studentPage(lesson)));
        // A fresh activity for the same lesson comes back sorted by name, so the menu's choice
        // persisted and the arc menu's number sort did not.
        lesson = openLesson(main, 1, 1);
        assertEquals(byName, names(studentPage(lesson)));

        ((TextView) lesson.findViewById(R.id.editText)).setText("Zhang");
        ListView found = (ListView) lesson.findViewById(R.id.listview1);
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        // Tapping the match opens the appraise dialog addressed to that student.
        StudentAppraiseFragmentDialog d = waitForFragment(lesson, StudentAppraiseFragmentDialog.class);
        assertEquals(lesson.getString(R.string.sm_to, "Zhang Lei"),
                ((TextView) d.getView().findViewById(R.id.sa_tv_has_choose)).getText().toString());
    }

    @Test
    public void appraiseAStudent() throws Exception {
        StudentManageActivity lesson = openLesson(loginAsTeacher(), 1, 1);
        StudentGridViewFrament students = studentPage(lesson);
        // Badge and record counts are baselines because earlier tests in the sandbox may already
        // have appraised this student.
        int before = badge(students, "Zhang Lei");
        int stored = appraisals("s3").size();
        tap(students, "Zhang Lei");
        // Taps the first item of the praise tab.
        pickEvaluation(lesson, 1, 0);
        waitFor(() -> appraisals("s3").size() == stored + 1);
        // The new record is appended, so it sits at the old count's index.
        JsonObject a = appraisals("s3").get(stored);
        assertEquals("ev1", a.get("honourId").getAsString());
        assertEquals(1, a.get("honourType").getAsInt());
        assertEquals("ct1", a.get("classtypeId").getAsString());
        // The badge rises by 2, the points the item gives by default.
        waitFor(() -> badge(students, "Zhang Lei") == before + 2);
        // a long press lets the teacher pick the points (5 of 1, 2, 3, 5)
        tap(students, "Zhang Lei");
        GridView items = evaluations(lesson, 1);
        // The listener is called directly with a null view, since a simulated item click cannot
        // produce a long press.
        items.getOnItemLongClickListener().onItemLongClick(items, null, 0, 0);
        AppraiseSeletectvalueFragmentDialog values = waitForFragment(lesson, AppraiseSeletectvalueFragmentDialog.class);
        // Index 3 of the values 1, 2, 3, 5 is 5, so the badge ends at before + 2 + 5 = before + 7.
        shadowOf((ListView) values.getView().findViewById(R.id.list_select_values)).performItemClick(3);
        waitFor(() -> appraisals("s3").size() == stored + 2);
        assertEquals(5, appraisals("s3").get(stored + 1).get("appraiseIntegral").getAsInt());
        waitFor(() -> badge(students, "Zhang Lei") == before + 7);
    }

    @Test
    public void appraiseAGroup() throws Exception {
        StudentManageActivity lesson = openLesson(loginAsTeacher(), 1, 1);
        // Page 0 is the group page.
        StudentGridViewFrament groups = page(lesson, 0);
        int before = badge(groups, "Sunflowers");
        int s1 = appraisals("s1").size();
        int s2 = appraisals("s2").size();
        tap(groups, "Sunflowers");
        StudentGroupItemClickFragmentDialog g = waitForFragment(lesson, StudentGroupItemClickFragmentDialog.class);
        // The group dialog's evaluate button opens the same appraise dialog as a student tile.
        g.getView().findViewById(R.id.sm_btn_dialog_evaluate).performClick();
        // the bad tab: a criticism of 2 points for each member
        pickEvaluation(lesson, -1, 0);
        // A group appraisal writes one record per member, so both members' counts grow by one.
        waitFor(() -> appraisals("s1").size() == s1 + 1 && appraisals("s2").size() == s2 + 1);
        JsonObject a = appraisals("s2").get(s2);
        assertEquals("g1", a.get("groupId").getAsString());
        assertEquals("ev4", a.get("honourId").getAsString());
        assertEquals(-1, a.get("honourType").getAsInt());
        // Two members times the 2-point criticism lowers the group badge by 4.
        waitFor(() -> badge(groups, "Sunflowers") == before - 4);
    }

    @Test
    public void batchAppraisal() throws Exception {
        // Stored before the lesson opens, so its group page lists the group.
        JsonObject both = storedGroup("Batch");
        // The tests that use storedGroup open this lesson, whose group page lists the groups of
        // that class.
        StudentManageActivity lesson = openLesson(loginAsTeacher(), 3, 1);
        // Menu item 2 starts multi-select; with nothing chosen the button only toasts.
        shadowOf(lesson).clickMenuItem(R.id.menu_model_item2);
        Button chosen = (Button) lesson.findViewById(R.id.btn_classmanage_has_choose);
        chosen.performClick();
        assertEquals(lesson.getString(R.string.first_choose_stu), lastToast());
        int s4 = appraisals("s4").size();
        int s5 = appraisals("s5").size();
        StudentGridViewFrament students = studentPage(lesson);
        tap(students, "Chen Yu");
        tap(students, "Liu Yang");
        // The button's text counts the selected tiles, here 2.
        assertEquals(lesson.getString(R.string.has_choose_student, "2"), chosen.getText().toString());
        chosen.performClick();
        pickEvaluation(lesson, 1, 0);
        waitFor(() -> appraisals("s4").size() == s4 + 1 && appraisals("s5").size() == s5 + 1);
        assertEquals("ev4", appraisals("s5").get(s5).get("honourId").getAsString());
        // The chosen button hides once the batch appraisal is done, so selection must be restarted
        // below.
        waitFor(() -> chosen.getVisibility() == View.GONE);
        // Two groups that share their members: each member gets a record per group.
        ((ViewPager) lesson.findViewById(R.id.viewpager)).setCurrentItem(0);
        shadowOf(lesson).clickMenuItem(R.id.menu_model_item2);
        StudentGridViewFrament groups = page(lesson, 0);
        tap(groups, "Stars");
        tap(groups, both.get("groupName").getAsString());
        assertEquals(lesson.getString(R.string.has_choose_some_group, "2"), chosen.getText().toString());
        chosen.performClick();
        pickEvaluation(lesson, 1, 0);
        // Each member is in both groups, so each gets two more records: s4 + 1 + 2 = s4 + 3.
        waitFor(() -> appraisals("s4").size() == s4 + 3 && appraisals("s5").size() == s5 + 3);
        List<String> filed = Arrays.asList(appraisals("s5").get(s5 + 1).get("groupId").getAsString(),
                appraisals("s5").get(s5 + 2).get("groupId").getAsString());
        assertTrue(filed.contains("g3") && filed.contains(both.get("groupId").getAsString()));
        // The store outlives the test, so the group is removed to keep later group pages
        // unchanged.
        server.store().remove("classGroups", "groupId", both.get("groupId").getAsString());
    }

    @Test
    public void createAGroup() throws Exception {
        StudentManageActivity lesson = openLesson(loginAsTeacher(), 1, 1);
        StudentGridViewFrament groups = page(lesson, 0);
        // The last tile of the group page is the create-group tile.
        tapAt(groups, groups.getChildEntities().size() - 1);
        CreateOrEditGroupActivity create = open(nextStarted(lesson));
        // the mistake the code checks: no name
        shadowOf(create).clickMenuItem(R.id.menu_model_item1);
        assertEquals(create.getString(R.string.input_group_name), lastToast());
        // The nanoTime suffix makes the name unique, so the store lookup by name finds this group
        // only.
        String name = "Readers " + System.nanoTime();
        ((EditText) create.findViewById(R.id.aag_et_group_name)).setText(name);
        shadowOf(create).clickMenuItem(R.id.menu_model_item1);
        assertEquals(create.getString(R.string.choose_group_member), lastToast());
        pickStudents(create, "Li Xiaohong", "Zhang Lei");
        // Formatted with 3 and 2, matching the class's three students and the two picked.
        assertEquals(create.getString(R.string.add_group_class_info, 3, 2),
                ((TextView) create.findViewById(R.id.aag_tv_choose_state)).getText().toString());
        shadowOf(create).clickMenuItem(R.id.menu_model_item1);
        // The editor finishes once the server has answered the save.
        waitFor(create::isFinishing);
        JsonObject g = server.store().find("classGroups", "groupName", name);
        assertEquals("c1", g.get("classId").getAsString());
        assertEquals("ct1", g.get("classTypeId").getAsString());
        // members sorts the ids, so the order of picking does not matter.
        assertEquals(Arrays.asList("s2", "s3"), members(g));
        // back on the class screen the new group has its tile
        lessonController.pause().resume();
        assertTrue(names(page(lesson, 0)).contains(name));
    }

    @Test
    public void editAGroup() throws Exception {
        JsonObject g = storedGroup("Edit");
        StudentManageActivity lesson = openLesson(loginAsTeacher(), 3, 1);
        StudentGridViewFrament groups = page(lesson, 0);
        tap(groups, g.get("groupName").getAsString());
        // Option 0 opens the editor for this group.
        manageGroup(lesson, 0);
        CreateOrEditGroupActivity edit = open(nextStarted(lesson));
        // The editor loads the group asynchronously; the 2 of 2 label shows both members
        // preselected.
        waitFor(() -> ((TextView) edit.findViewById(R.id.aag_tv_choose_state)).getText().toString()
                .equals(edit.getString(R.string.add_group_class_info, 2, 2)));
        assertEquals(g.get("groupName").getAsString(), ((EditText) edit.findViewById(R.id.aag_et_group_name)).getText().toString());
        String name = "Renamed " + System.nanoTime();
        ((EditText) edit.findViewById(R.id.aag_et_group_name)).setText(name);
        // Tapping a preselected member unselects it, leaving only s5.
        pickStudents(edit, "Chen Yu");
        shadowOf(edit).clickMenuItem(R.id.menu_model_item1);
        waitFor(edit::isFinishing);
        JsonObject stored = server.store().find("classGroups", "groupId", g.get("groupId").getAsString());
        assertEquals(name, stored.get("groupName").getAsString());
        assertEquals(Arrays.asList("s5"), members(stored));
        // Checked on the same page object without resuming the screen.
        assertTrue(names(groups).contains(name));
    }

    @Test
    public void dismissAGroup() throws Exception {
        JsonObject g = storedGroup("Dismiss");
        StudentManageActivity lesson = openLesson(loginAsTeacher(), 3, 1);
        StudentGridViewFrament groups = page(lesson, 0);
        tap(groups, g.get("groupName").getAsString());
        // Option 1 asks for confirmation before dismissing.
        manageGroup(lesson, 1);
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lesson.getString(R.string.sure_dimiss_group), shadowOf(sure).getMessage().toString());
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The store removal is awaited first, then the tile's disappearance.
        waitFor(() -> server.store().find("classGroups", "groupId", g.get("groupId").getAsString()) == null);
        waitFor(() -> !names(groups).contains(g.get("groupName").getAsString()));
    }

    @Test
    public void setAGroupLeader() throws Exception {
        JsonObject g = storedGroup("Leader");
        StudentManageActivity lesson = openLesson(loginAsTeacher(), 3, 1);
        tap(page(lesson, 0), g.get("groupName").getAsString());
        StudentGroupItemClickFragmentDialog d = waitForFragment(lesson, StudentGroupItemClickFragmentDialog.class);
        GridView members = (GridView) d.getView().findViewById(R.id.gvView);
        // The member grid must be laid out before its children can be looked up.
        layout(members);
        int pos = position(members, "Liu Yang");
        // Tapping a member makes them leader; the group's groupTream field then holds their
        // student id.
        members.performItemClick(members.getChildAt(pos), pos, pos);
        waitFor(() -> "s5".equals(Store.str(server.store().find("classGroups", "groupId", g.get("groupId").getAsString()), "groupTream")));
        // The leader's name turns red once the answer arrives.
        waitFor(() -> ((TextView) members.getChildAt(pos).findViewById(R.id.cb_cm_name)).getCurrentTextColor() == Color.RED);
        // A second tap on the same leader only toasts that they already lead.
        members.performItemClick(members.getChildAt(pos), pos, pos);
        assertEquals("Liu Yang" + lesson.getString(R.string.is_team_leader_already), lastToast());
    }

    @Test
    public void studentReportAndCardDetail() throws Exception {
        StudentManageActivity lesson = openLesson(loginAsTeacher(), 1, 1);
        tap(studentPage(lesson), "Wang Xiaoming");
        StudentAppraiseFragmentDialog d = waitForFragment(lesson, StudentAppraiseFragmentDialog.class);
        // The report button appears only after the dialog's data has loaded.
        waitFor(() -> d.getView().findViewById(R.id.sa_btn_report).getVisibility() == View.VISIBLE);
        d.getView().findViewById(R.id.sa_btn_report).performClick();
        StudentReportActivity report = open(nextStarted(lesson));
        // the sums of Wang Xiaoming's appraisals in this course, praise and criticism
        int up = 0;
        int down = 0;
        int answers = 0;
        for (JsonObject a : appraisals("s1")) {
            if (a.get("useType").getAsInt() == 1 && "ct1".equals(a.get("classtypeId").getAsString())) {
                if (a.get("honourType").getAsInt() > 0) {
                    up += a.get("appraiseIntegral").getAsInt();
                    answers += "ev1".equals(a.get("honourId").getAsString()) ? 1 : 0;
                } else {
                    down += a.get("appraiseIntegral").getAsInt();
                }
            }
        }
        String expected = report.getString(R.string.good_behavior, up, down);
        TextView sums = (TextView) report.findViewById(R.id.ssr_tv);
        waitFor(() -> sums.getText().toString().equals(expected));
        ListView cards = (ListView) report.findViewById(R.id.ssr_listview);
        assertTrue(cards.getAdapter().getCount() > 0);
        // The first card (Active answers) and who gave it
        shadowOf(cards).performItemClick(cards.getHeaderViewsCount());
        CardDetailActivity card = open(nextStarted(report));
        TextView desc = (TextView) card.findViewById(R.id.smr_desc);
        // The detail text names the card and how many times it was given.
        String times = card.getString(R.string.course_appraise_card_num, "Active answers", answers);
        waitFor(() -> desc.getText().toString().equals(times));
        ListView publishers = (ListView) card.findViewById(R.id.list_view);
        // One publisher row per ev1 record.
        assertEquals(answers, publishers.getAdapter().getCount());
        // The first row is built straight from the adapter, so its text can be read without laying
        // out the list.
        assertTrue(textOf(publishers.getAdapter().getView(0, null, publishers)).contains("Lin Fang"));
    }

    @Test
    public void dailyBehaviourModule() throws Exception {
        MainActivity main = loginAsTeacher();
        // openMenu waits until the server's function list fills the side menu.
        StudentManageFra daily = openMenu(main, StudentManageFra.class.getSimpleName());
        assertNotNull(daily);
        TextView title = (TextView) main.findViewById(R.id.toolbar_title);
        assertEquals("Grade 3 Class 1", title.getText().toString());
        // The grid pages appear only after the class data arrives.
        waitFor(() -> !grids(main).isEmpty());
        assertTrue(names(page(main, 0)).contains("Row one"));
        assertGridFillsContent(main);
        // another class from the toolbar title
        title.performClick();
        // The toolbar title's tag holds its class popup; item 1 switches to the second class.
        ListView classes = (ListView) ((PopupWindow) title.getTag()).getContentView().findViewById(R.id.dialog_list);
        shadowOf(classes).performItemClick(1);
        assertEquals("Grade 4 Class 2", title.getText().toString());
        waitFor(() -> names(studentPage(main)).contains("Chen Yu"));
        int stored = appraisals("s4").size();
        tap(studentPage(main), "Chen Yu");
        pickEvaluation(main, 1, 0);
        waitFor(() -> appraisals("s4").size() == stored + 1);
        JsonObject a = appraisals("s4").get(stored);
        // Daily behaviour records carry useType 2 and the chosen class, unlike course records
        // (useType 1).
        assertEquals(2, a.get("useType").getAsInt());
        assertEquals("c2", a.get("classId").getAsString());
        assertEquals("ev6", a.get("honourId").getAsString());
    }

    @Test
    public void lessonGoneFromTheServerAsksToRetry() throws Exception {
        MainActivity main = loginAsTeacher();
        TableLayout table = courseTable(main);
        // The schedule entry behind cell (4, 5): teacher t1, weekDay 5, periodSort 4.
        JsonObject friday = server.store().where("schedule", l -> "t1".equals(Store.str(l, "teacherId"))
                && Store.num(l, "weekDay", 0) == 5 && Store.num(l, "periodSort", 0) == 4).get(0);
        // Moving it to period 9 leaves the table built earlier showing a lesson the server no
        // longer holds there.
        friday.addProperty("periodSort", 9);
        try {
            cell(table, 4, 5).performClick();
            waitFor(() -> main.getString(R.string.get_course_info_could_retry).equals(lastToast()));
            // No class screen is started; the retry toast is all the user sees.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Restored even if an assertion fails, since later tests read the same schedule.
            friday.addProperty("periodSort", 4);
        }
    }

    @Test
    public void groupRefusals() throws Exception {
        JsonObject empty = storedGroup("Empty");
        // The group's member list is replaced with an empty array.
        empty.add("members", new JsonArray());
        JsonObject gone = storedGroup("Gone");
        StudentManageActivity lesson = openLesson(loginAsTeacher(), 3, 1);
        StudentGridViewFrament groups = page(lesson, 0);
        // a group without members cannot be appraised
        tap(groups, empty.get("groupName").getAsString());
        StudentGroupItemClickFragmentDialog d = waitForFragment(lesson, StudentGroupItemClickFragmentDialog.class);
        d.getView().findViewById(R.id.sm_btn_dialog_evaluate).performClick();
        assertEquals(lesson.getString(R.string.this_group_no_member), lastToast());
        // The dialog is closed before the next tile is tapped.
        d.dismiss();
        // a group another teacher dismissed meanwhile: the server's refusal shows, the tile stays
        server.store().remove("classGroups", "groupId", gone.get("groupId").getAsString());
        tap(groups, gone.get("groupName").getAsString());
        manageGroup(lesson, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a missing toast into "null" so the polling check never throws; the
        // refusal text includes the group id.
        waitFor(() -> String.valueOf(lastToast()).contains(gone.get("groupId").getAsString()));
        assertTrue(names(groups).contains(gone.get("groupName").getAsString()));
    }

    // ---- helpers ----

    private static TableLayout courseTable(MainActivity main) {
        // More than one row means the schedule answer has filled in past the header row.
        final TableLayout table = (TableLayout) main.findViewById(R.id.table);
        assertNotNull(find(main, CourseFragment.class));
        waitFor(() -> table.getChildCount() > 1);
        return table;
    }

    private static TextView cell(TableLayout table, int row, int col) {
        // Row 0 is the header row; indices are not checked.
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(col);
    }

    /** Taps a lesson of the schedule and opens the class screen it starts. */
    static StudentManageActivity openLesson(MainActivity main, int row, int col) throws Exception {
        // nextStarted waits for the intent the cell click starts from the main screen.
        cell(courseTable(main), row, col).performClick();
        lessonController = Robolectric.buildActivity(StudentManageActivity.class, nextStarted(main)).setup();
        StudentManageActivity lesson = lessonController.get();
        // The class screen builds its pager after the server answers; waiting for grid pages makes
        // page() and studentPage() usable.
        waitFor(() -> !grids(lesson).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return lesson;
    }

    /**
     * The latest lesson's controller; each openLesson replaces it, and createAGroup uses it to
     * pause and resume.
     */
    private static ActivityController<StudentManageActivity> lessonController;

    /** The grid pages are laid out over the whole content area, so their tiles show. */
    private static void assertGridFillsContent(FragmentActivity a) {
        View content = a.findViewById(R.id.fragment_content);
        View pages = find(a, StudentManagerViewPagerFrament.class).getView();
        // A zero size would mean the content area was never laid out, which would make the width
        // checks meaningless.
        assertTrue(content.getWidth() > 0 && content.getHeight() > 0);
        assertEquals(content.getWidth(), pages.getWidth());
        assertEquals(content.getHeight(), pages.getHeight());
        assertEquals(content.getWidth(), grid(studentPage(a)).getWidth());
    }

    /** The grid pages of the class screen, in pager order. */
    private static List<StudentGridViewFrament> grids(FragmentActivity a) {
        List<StudentGridViewFrament> r = new ArrayList<>();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // An empty list before the pager or its adapter exists lets waitFor poll this from the
        // first frame.
        if (pager == null || pager.getAdapter() == null) {
            return r;
        }
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Object f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            if (f instanceof StudentGridViewFrament) {
                r.add((StudentGridViewFrament) f);
            }
        }
        return r;
    }

    private static StudentGridViewFrament page(FragmentActivity a, int position) {
        // Casts without checking; a position holding another fragment type throws
        // ClassCastException.
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        return (StudentGridViewFrament) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The first student page the pager shows now. */
    private static StudentGridViewFrament studentPage(FragmentActivity a) {
        for (StudentGridViewFrament f : grids(a)) {
            // Type 3 marks a student page; the first one in pager order is returned.
            if (f.getPageType() == 3) {
                return f;
            }
        }
        throw new AssertionError("no student page");
    }

    private static GridView grid(StudentGridViewFrament page) {
        GridView gv = (GridView) page.getView().findViewById(R.id.gvView);
        // Laid out before it is returned, so callers can read its tiles at once.
        layout(gv);
        return gv;
    }

    /** Lets the looper lay out the grid (its tiles exist once it is laid out). */
    private static void layout(GridView gv) {
        // Fifty milliseconds of looper time runs the posted layout pass; the wait then needs a
        // child for every adapter item, so every tile must fit in the grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        waitFor(() -> gv.getChildCount() == gv.getAdapter().getCount());
    }

    /** The names the tiles of a page show, in order (the "create group" tile has none). */
    private static List<String> names(StudentGridViewFrament page) {
        GridView gv = grid(page);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < gv.getChildCount(); i++) {
            // Tiles without a name view, such as the create-group tile, are skipped.
            TextView name = (TextView) gv.getChildAt(i).findViewById(R.id.cb_cm_name);
            if (name != null) {
                r.add(name.getText().toString());
            }
        }
        return r;
    }

    private static int position(GridView gv, String name) {
        // Child indices match adapter positions only because layout waited for every item to have
        // a child.
        for (int i = 0; i < gv.getChildCount(); i++) {
            TextView tv = (TextView) gv.getChildAt(i).findViewById(R.id.cb_cm_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The points on the tile's badge. */
    private static int badge(StudentGridViewFrament page, String name) {
        GridView gv = grid(page);
        // parseInt throws NumberFormatException if the badge shows no number.
        return Integer.parseInt(((TextView) gv.getChildAt(position(gv, name)).findViewById(R.id.gia_badgeview))
                .getText().toString());
    }

    private static void tap(StudentGridViewFrament page, String name) {
        tapAt(page, position(grid(page), name));
    }

    private static void tapAt(StudentGridViewFrament page, int pos) {
        GridView gv = grid(page);
        // Position and id are both the tile index.
        gv.performItemClick(gv.getChildAt(pos), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void arcMenuClick(FragmentActivity a, int item) {
        ViewGroup arc = (ViewGroup) a.findViewById(R.id.fcs_arcmenu);
        // Child 0 opens the arc menu; its items respond only after that.
        arc.getChildAt(0).performClick();
        arc.findViewById(item).performClick();
    }

    /** In the open appraise dialog, taps an item of the praise (1) or criticism (-1) tab. */
    private static void pickEvaluation(FragmentActivity a, int tab, int index) {
        // The view argument is null; only the position reaches the listener.
        evaluations(a, tab).performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The items of the praise (1) or criticism (-1) tab of the open appraise dialog. */
    private static GridView evaluations(FragmentActivity a, int tab) {
        // A one-element array lets the lambda hand the match out; it is reset on each poll so a
        // fragment that lost its view is not kept.
        final StudentAppraiseFrament[] items = new StudentAppraiseFrament[1];
        waitFor(() -> {
            items[0] = null;
            collect(a.getSupportFragmentManager(), StudentAppraiseFrament.class, f -> {
                // The tab is matched by its APPRAISE_TYPE argument and must have a view; when
                // several match, the last one found wins.
                if (f.getArguments().getInt("APPRAISE_TYPE") == tab && f.getView() != null) {
                    items[0] = f;
                }
            });
            return items[0] != null;
        });
        return (GridView) items[0].getView().findViewById(R.id.fal_gvView);
    }

    /** In the open group dialog, opens the management options and taps one (0 edit, 1 dismiss). */
    private static void manageGroup(FragmentActivity a, int option) {
        StudentGroupItemClickFragmentDialog g = waitForFragment(a, StudentGroupItemClickFragmentDialog.class);
        // The settings icon opens a second dialog listing the management options.
        g.getView().findViewById(R.id.gicdl_setting).performClick();
        StudentGroupItemClickDialog2 options = waitForFragment(a, StudentGroupItemClickDialog2.class);
        ListView list = (ListView) options.getView().findViewById(R.id.dialog_list);
        shadowOf(list).performItemClick(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the named students in the group editor's class list. */
    private static void pickStudents(CreateOrEditGroupActivity a, String... names) {
        // Waits until the class list has items, then searches the whole adapter for each name.
        ListView list = (ListView) find(a, GroupStudentFragment.class).getView().findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (String name : names) {
            int pos = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Student s = (Student) list.getAdapter().getItem(i);
                // Title rows are skipped; when a name occurs twice, the last match wins.
                if (!s.isTitleType() && name.equals(s.getName())) {
                    pos = i;
                }
            }
            // The name is the failure message, so a missing student is named in the report.
            assertTrue(name, pos >= 0);
            shadowOf(list).performItemClick(pos);
        }
    }

    /** A course group of class c2 (Chen Yu and Liu Yang) stored for one test. */
    private static JsonObject storedGroup(String prefix) {
        JsonObject g = new JsonObject();
        // The nanoTime suffix keeps names unique across tests sharing the store.
        g.addProperty("groupName", prefix + " " + System.nanoTime());
        g.addProperty("classId", "c2");
        g.addProperty("classTypeId", "ct1");
        g.addProperty("attributeType", 1);
        g.addProperty("createUser", TEACHER);
        JsonArray members = new JsonArray();
        members.add("s4");
        members.add("s5");
        g.add("members", members);
        // The store returns the saved object, which callers read groupId and groupName from.
        return server.store().add("classGroups", "groupId", g);
    }

    private static List<JsonObject> appraisals(String studentId) {
        // The records are in stored order, so a new appraisal is the last one.
        return server.store().findAll("appraisals", "studentId", studentId);
    }

    private static List<String> members(JsonObject group) {
        List<String> r = new ArrayList<>();
        for (JsonElement e : group.getAsJsonArray("members")) {
            r.add(e.getAsString());
        }
        // Sorted so comparisons ignore the order members were picked or stored.
        Collections.sort(r);
        return r;
    }

    private static <T extends Fragment> T waitForFragment(FragmentActivity a, Class<T> cls) {
        // A fragment is usable only once its view exists; dialogs add it after they are found.
        waitFor(() -> find(a, cls) != null && find(a, cls).getView() != null);
        return find(a, cls);
    }

    /**
     * Callback that collect applies to each matching fragment.
     */
    private interface Each<T> {
        void on(T f);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> void collect(FragmentManager fm, Class<T> cls, Each<T> each) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                each.on((T) f);
            }
            // Null entries in the manager's list are skipped, and only added fragments have child
            // managers worth searching.
            if (f != null && f.isAdded()) {
                collect(f.getChildFragmentManager(), cls, each);
            }
        }
    }

    /** The first fragment of this class anywhere in the activity's fragment tree. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
        // Searches from the activity's top-level fragments.
        return find(a.getSupportFragmentManager(), cls);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
            if (f != null && f.isAdded()) {
                T in = find(f.getChildFragmentManager(), cls);
                if (in != null) {
                    return in;
                }
            }
        }
        return null;
    }
}
