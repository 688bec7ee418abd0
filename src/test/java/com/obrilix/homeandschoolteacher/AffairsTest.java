/*
 * Drives the teacher app's school-affairs, attendance, after-school and analysis-report screens
 * under Robolectric against a test server whose store the tests seed and read. Each test logs in,
 * moves through the screens by tapping real views, and checks both what the UI shows and what the
 * server stored. Server replies arrive asynchronously, so steps wait on conditions with waitFor,
 * and idle() runs the main looper between taps. Seeded and submitted records carry a
 * System.nanoTime() mark, so each test finds its own rows among those of other tests. The helpers
 * find views by id, tag or position and read private fields by reflection.
 */
package com.obrilix.homeandschoolteacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixlalin.batter.view.HorizontalListView;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.obrilix.homeandschoolteacher.activity.AttendanceActity;
import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.activity.OASchoolLeaveActivity;
import com.obrilix.homeandschoolteacher.activity.OASchoolRepairActivity;
import com.obrilix.homeandschoolteacher.activity.ReadWithImagloader;
import com.obrilix.homeandschoolteacher.activity.StudentManageActivity;
import com.obrilix.homeandschoolteacher.activity.TecentWebViewActivity;
import com.obrilix.homeandschoolteacher.bean.Leave;
import com.obrilix.homeandschoolteacher.bean.OrganizationMember;
import com.obrilix.homeandschoolteacher.bean.Repair;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.dialog.CustomChooseDialog;
import com.obrilix.homeandschoolteacher.dialog.LeaveAuditFragmentDialog;
import com.obrilix.homeandschoolteacher.dialog.ListViewDialog;
import com.obrilix.homeandschoolteacher.dialog.OAAuditLeaveDialog;
import com.obrilix.homeandschoolteacher.dialog.OARepairAppraiseDialog;
import com.obrilix.homeandschoolteacher.dialog.RepairAuditFragmentDialog;
import com.obrilix.homeandschoolteacher.fragment.AfterSchoolFragment;
import com.obrilix.homeandschoolteacher.fragment.AnalysisReportFragment;
import com.obrilix.homeandschoolteacher.fragment.CourseFragment;
import com.obrilix.homeandschoolteacher.fragment.MainFragment;
import com.obrilix.homeandschoolteacher.fragment.OALeaveHistoryReportFragment;
import com.obrilix.homeandschoolteacher.fragment.SchoolOAManagerFragment;
import com.obrilix.teapar.entity.FunctionNode;
import com.wq.photo.MediaChoseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** School affairs (leave, repair), attendance, after-school status, analysis reports. */
public class AffairsTest extends AppTest {

    /**
     * Base64 image bytes, written to the test server as an uploaded file and to a temp folder for
     * the picker.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";


    @Test
    public void affairsScreenShowsTilesAndOpensLeaveWithRights() throws Exception {
        MainActivity main = loginAsTeacher();
        SchoolOAManagerFragment f = openMenu(main, SchoolOAManagerFragment.class.getSimpleName());
        GridView grid = (GridView) f.getView().findViewById(R.id.gvview_schooloa);
        // The tiles come from the server, so the test waits for all nine before reading or tapping
        // them.
        waitFor(() -> grid.getAdapter().getCount() == 9);
        idle();
        String shown = textOf(grid);
        // One tile is checked by its string resource, the other by its literal label.
        assertTrue(shown, shown.contains(str(R.string.school_leave_oa)) && shown.contains("报修管理"));
        grid.performItemClick(null, 0, 0);
        Intent leave = nextStarted(main);
        // The leave screen receives the teacher's rights as a list of two flags, both 1 here.
        assertEquals(Arrays.asList(1, 1), leave.getIntegerArrayListExtra("power"));
        OASchoolLeaveActivity a = open(leave);
        // Four tabs, matching the form, audit, history and statistics indexes 0 to 3 that the
        // other tests use.
        assertEquals(4, ((ViewPager) a.findViewById(R.id.oa_viewpager)).getAdapter().getCount());
    }


    @Test
    public void applyForLeaveWithPhotoAfterExaminerLeftOut() throws Exception {
        OASchoolLeaveActivity a = openAffairs(0);
        Fragment form = tab(a, 0);
        View v = form.getView();
        // nanoTime makes the reason unique, so the saved record can be told apart from those of
        // earlier tests.
        String reason = "A2 dentist " + System.nanoTime();
        fillLeave(form, reason);
        addPhoto(a, form);

        // the examiner is left out: refused with its toast, the button stays usable
        v.findViewById(R.id.soal_save_tv).performClick();
        assertEquals(str(R.string.p_choose_audit_person), lastToast());
        assertTrue(v.findViewById(R.id.soal_save_tv).isEnabled());

        // The early-closed picker comes first, so the real pick that follows shows the form still
        // works after a picker closed before its list loaded.
        closeExaminerPickerEarly(form);
        pickExaminer(form, LeaveAuditFragmentDialog.class, "Lin Fang");
        // a tap on the chosen photo opens no second picker
        ViewGroup photos = (ViewGroup) ((ViewGroup) v.findViewById(R.id.opl_hlv)).getChildAt(0);
        photos.getChildAt(0).findViewById(R.id.image).performClick();
        // No started activity means tapping the photo tile did not reopen the picker.
        assertNull(shadowOf(a).getNextStartedActivity());
        // off Wi-Fi the upload waits for a confirmation; "cancel" leaves the form ready to send again
        v.findViewById(R.id.soal_save_tv).performClick();
        // The confirmation dialog is looked up on the activity's fragment manager; pressing cancel
        // must send nothing.
        shown(a.getSupportFragmentManager(), CustomChooseDialog.class).getView().findViewById(R.id.ccd_btn_cancel).performClick();
        idle();
        assertTrue(v.findViewById(R.id.soal_save_tv).isEnabled());
        v.findViewById(R.id.soal_save_tv).performClick();
        // On the second try the confirmation is accepted, so the upload and save go ahead.
        confirm(a);
        waitFor(() -> str(R.string.request_success).equals(lastToast()));
        // only() also asserts that exactly one stored leave carries this reason.
        JsonObject saved = only("leaves", o -> reason.equals(s(o, "leaveDescribe")));
        // The examiner picked by nickname is saved as user id t1.
        assertEquals("t1", s(saved, "examinationUserId"));
        // Row 1 of the type list is saved as type "2"; the new leave is stored with status "0",
        // waiting.
        assertEquals("2", s(saved, "leaveType"));
        assertEquals("0", s(saved, "leaveStatus"));
        // The one picked photo is saved as one file entry.
        assertEquals(1, saved.getAsJsonArray("repairandfilesList").size());
        // An empty reason field shows the form was reset after the success.
        assertEquals("", textOf(v.findViewById(R.id.soal_tv_ask_reason)));
    }


    /** The form is gone (its screen closed) before the server answers the request. */
    @Test
    public void leaveFormClosedBeforeTheReply() throws Exception {
        OASchoolLeaveActivity a = openAffairs(0);
        Fragment form = tab(a, 0);
        View v = form.getView();
        String reason = "closed " + System.nanoTime();
        fillLeave(form, reason);
        pickExaminer(form, LeaveAuditFragmentDialog.class, "Lin Fang");
        // The request is sent, then the form fragment is removed at once with commitNow, before
        // any reply.
        v.findViewById(R.id.soal_save_tv).performClick();
        a.getSupportFragmentManager().beginTransaction().remove(form).commitNow();
        // A stored record shows the server has received the request.
        waitFor(() -> !server.store().where("leaves", o -> reason.equals(s(o, "leaveDescribe"))).isEmpty());
        // No assertion follows: half a second is let pass so the reply can arrive while the form
        // is gone, and the test fails only if handling that reply throws.
        long replied = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > replied);
    }

    @Test
    public void approveLeave() throws Exception {
        // A seeded leave waiting for the logged-in teacher; the returned object is read later to
        // see the server's changes.
        JsonObject leave = waitingLeave("A3");
        OASchoolLeaveActivity a = openAffairs(0);
        Fragment audit = tab(a, 1);
        ExpandableListView lv = (ExpandableListView) audit.getView().findViewById(R.id.flh_elv);
        View child = childOf(lv, groupOf(lv, o -> s(leave, "leaveId").equals(((Leave) o).getLeaveId())));
        child.findViewById(R.id.slh_leave_audit_ok).performClick();
        confirm(a);
        // The stored record itself must reach status "1" after the confirmation.
        waitFor(() -> "1".equals(s(leave, "leaveStatus")));
        // Then the handled leave must drop out of the audit list.
        waitFor(() -> indexOf(lv, o -> s(leave, "leaveId").equals(((Leave) o).getLeaveId())) < 0);
    }

    @Test
    public void approvalRefusedByServerKeepsTheRequest() throws Exception {
        JsonObject leave = waitingLeave("A3b");
        OASchoolLeaveActivity a = openAffairs(0);
        Fragment audit = tab(a, 1);
        ExpandableListView lv = (ExpandableListView) audit.getView().findViewById(R.id.flh_elv);
        Predicate<Object> mine = o -> s(leave, "leaveId").equals(((Leave) o).getLeaveId());
        View child = childOf(lv, groupOf(lv, mine));
        // Changed after the list has loaded and before the tap, so the server sees an already
        // handled leave while the list still shows it as waiting.
        leave.addProperty("leaveStatus", "2");   // handled elsewhere meanwhile
        child.findViewById(R.id.slh_leave_audit_ok).performClick();
        confirm(a);
        // The server's refusal text reaches the toast, and the row stays in the list.
        waitFor(() -> "leave already audited".equals(lastToast()));
        assertTrue(indexOf(lv, mine) >= 0);
    }

    @Test
    public void refuseLeaveWithReason() throws Exception {
        JsonObject leave = waitingLeave("A4");
        OASchoolLeaveActivity a = openAffairs(0);
        Fragment audit = tab(a, 1);
        ExpandableListView lv = (ExpandableListView) audit.getView().findViewById(R.id.flh_elv);
        Predicate<Object> mine = o -> s(leave, "leaveId").equals(((Leave) o).getLeaveId());
        childOf(lv, groupOf(lv, mine)).findViewById(R.id.slh_leave_audit_back).performClick();
        // Refusing opens a reason dialog; its text is saved as leaveReason, with status "2".
        OAAuditLeaveDialog d = shown(a.getSupportFragmentManager(), OAAuditLeaveDialog.class);
        ((EditText) d.getView().findViewById(R.id.dora_et)).setText("Exams that week");
        d.getView().findViewById(R.id.dora_btn).performClick();
        waitFor(() -> "2".equals(s(leave, "leaveStatus")));
        assertEquals("Exams that week", s(leave, "leaveReason"));
        // Both the list row and the dialog must be gone.
        waitFor(() -> indexOf(lv, mine) < 0 && !d.isAdded());
    }

    @Test
    public void leaveAndRepairHandledElsewhereLeaveTheRefreshedLists() throws Exception {
        // Marks every other leave waiting for t1 as handled, so the freshly stored one is the only
        // group in the audit list.
        handleWaiting("leaves", "leaveStatus");
        JsonObject leave = waitingLeave("A3c");
        ExpandableListView leaves = (ExpandableListView) tab(openAffairs(0), 1).getView().findViewById(R.id.flh_elv);
        groupOf(leaves, o -> s(leave, "leaveId").equals(((Leave) o).getLeaveId()));
        assertEquals(1, leaves.getExpandableListAdapter().getGroupCount());
        // Changed only on the server; the list keeps showing the leave until it is pulled down.
        leave.addProperty("leaveStatus", "1");
        // A pull-to-refresh reloads the list, which then has no group left.
        pullDown(leaves);
        assertEquals(0, leaves.getExpandableListAdapter().getGroupCount());

        // The same check for repairs, on tab 1 of the repair screen.
        handleWaiting("repairs", "repairStatus");
        JsonObject repair = store("repairs", "repairId", "userId", "t2", "createUser", "Zhou Wei",
                "examinationUserId", "t1", "repairType", "1", "repairTypeName", "电器",
                "repairAddress", "A8b " + System.nanoTime(), "repairStatus", "0", "createTime", now());
        ExpandableListView repairs = (ExpandableListView) tab(openAffairs(1), 1).getView().findViewById(R.id.flh_elv);
        groupOf(repairs, o -> s(repair, "repairId").equals(((Repair) o).getRepairId()));
        assertEquals(1, repairs.getExpandableListAdapter().getGroupCount());
        repair.addProperty("repairStatus", "1");
        pullDown(repairs);
        assertEquals(0, repairs.getExpandableListAdapter().getGroupCount());
    }


    @Test
    public void leaveHistoryShowsStatusAndRefusalReason() throws Exception {
        String reason = "A5 no cover " + System.nanoTime();
        // Stored as refused (status "2"), with an examiner name and a reason that the history row
        // must show.
        JsonObject leave = store("leaves", "leaveId", "userId", "t1", "createUser", "teacher1",
                "examinationUserId", "t2", "examinationUserName", "Zhou Wei", "leaveType", "4",
                "leaveTypeName", "病假", "startTime", "2024-06-03 08:00", "endTime", "2024-06-03 17:00",
                "leaveDescribe", "A5", "leaveStatus", "2", "leaveReason", reason, "createTime", now());
        OASchoolLeaveActivity a = openAffairs(0);
        Fragment history = tab(a, 2);
        ExpandableListView lv = (ExpandableListView) history.getView().findViewById(R.id.flh_elv);
        int g = groupOf(lv, o -> s(leave, "leaveId").equals(((Leave) o).getLeaveId()));
        View child = childOf(lv, g);
        assertEquals(reason, textOf(child.findViewById(R.id.solh_refuse_reason)).trim());
        // The group's row is found by its flat position less the first visible position, as
        // childOf does for a child row.
        View group = lv.getChildAt(lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g))
                - lv.getFirstVisiblePosition());
        assertTrue(textOf(group).contains(str(R.string.has_dismissed)));
        assertTrue(textOf(group).contains("Zhou Wei"));
    }

    @Test
    public void leaveStatisticsByTypeAndTime() throws Exception {
        // Two unique type names, so the chart gets slices that only this test created.
        String typeA = "A6a" + System.nanoTime();
        String typeB = "A6b" + System.nanoTime();
        store("leaves", "leaveId", "userId", "t2", "createUser", "teacher2", "examinationUserId", "t1",
                "leaveType", typeA, "leaveTypeName", typeA, "leaveStatus", "0", "schoolId", "sch1", "createTime", now());
        store("leaves", "leaveId", "userId", "t2", "createUser", "teacher2", "examinationUserId", "t1",
                "leaveType", typeB, "leaveTypeName", typeB, "leaveStatus", "0", "schoolId", "sch1", "createTime", now());
        OASchoolLeaveActivity a = openAffairs(0);
        OALeaveHistoryReportFragment f = tab(a, 3);
        ListView list = (ListView) f.getView().findViewById(R.id.ssr_listview);
        waitFor(() -> types(list).contains(typeA) && types(list).contains(typeB));

        // a tap on the chart's slice of type A lists only that type
        int index = 0;
        // Walks the chart's slice indexes until it reaches the one labelled with type A.
        while (!typeA.equals(f.getCenterTextByIndex(index))) {
            index++;
        }
        // The chart and its fields are reached by reflection on private fields.
        View chart = (View) get(f, "archeadids");
        PointF p = ((List<PointF>) get(chart, "sliceCenterPoints")).get(index);
        // The slice center plus the canvas translation gives the point to touch for that slice.
        float tx = ((Number) get(chart, "canvasTrasnlateX")).floatValue();
        float ty = ((Number) get(chart, "canvasTrasnlateY")).floatValue();
        // A lone ACTION_UP at that point is sent as the tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x + tx, p.y + ty, 0));
        idle();
        // LinkedHashSet drops repeats and keeps order, so the list must hold type A and nothing
        // else.
        assertEquals(Arrays.asList(typeA), new ArrayList<>(new LinkedHashSet<>(types(list))));

        // "today" leaves out the stored leave of 2024
        TextView filter = (TextView) get(f, "ssr_today");
        // The time filter opens a popup list, and its row 0 is chosen.
        filter.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) pop.getContentView().findViewById(R.id.dialog_list)).performItemClick(0);
        // Both fresh leaves were created now, so they pass the filter and reappear.
        waitFor(() -> types(list).contains(typeA) && types(list).contains(typeB));
        for (Leave l : leaves(list)) {
            // No listed leave may start with the prefix of the older stored leaves.
            assertFalse(l.getCreateTime(), l.getCreateTime().startsWith("2024"));
        }
        // The filter's label changes to the first entry of the time-filter array.
        assertEquals(str(R.array.report_filter_time, 0), filter.getText().toString());
    }


    @Test
    public void reportRepairAfterAddressLeftOut() throws Exception {
        OASchoolRepairActivity a = openAffairs(1);
        Fragment form = tab(a, 0);
        View v = form.getView();
        String address = "A7 room " + System.nanoTime();
        // Row 2 of the repair types, later expected to be saved as type "3".
        chooseType(form, R.id.soal_tv_ask_repair_type, 2);
        closeExaminerPickerEarly(form);
        pickExaminer(form, RepairAuditFragmentDialog.class, "Lin Fang");
        ((TextView) v.findViewById(R.id.soal_tv_ask_rep_ps)).setText("The door hinge is broken.");
        v.findViewById(R.id.soal_save_tv).performClick();
        // With the address empty, the form refuses to save and shows this toast.
        assertEquals(str(R.string.p_choose_repair_place), lastToast());

        ((EditText) v.findViewById(R.id.soal_tv_ask_rep_address)).setText(address);
        v.findViewById(R.id.soal_save_tv).performClick();
        waitFor(() -> str(R.string.request_success).equals(lastToast()));
        JsonObject saved = only("repairs", o -> address.equals(s(o, "repairAddress")));
        assertEquals("t1", s(saved, "examinationUserId"));
        assertEquals("3", s(saved, "repairType"));
        assertEquals("The door hinge is broken.", s(saved, "repairDescribe"));
        assertEquals("0", s(saved, "repairStatus"));
    }

    @Test
    public void confirmRepair() throws Exception {
        // A waiting repair reported by another teacher, for t1 to confirm.
        JsonObject repair = store("repairs", "repairId", "userId", "t2", "createUser", "Zhou Wei",
                "examinationUserId", "t1", "repairType", "1", "repairTypeName", "电器",
                "repairAddress", "A8 " + System.nanoTime(), "repairStatus", "0", "createTime", now());
        OASchoolRepairActivity a = openAffairs(1);
        Fragment audit = tab(a, 1);
        ExpandableListView lv = (ExpandableListView) audit.getView().findViewById(R.id.flh_elv);
        Predicate<Object> mine = o -> s(repair, "repairId").equals(((Repair) o).getRepairId());
        childOf(lv, groupOf(lv, mine)).findViewById(R.id.slh_leave_audit_ok).performClick();
        confirm(a);
        // Confirming sets the stored status to "1", and the row then leaves the audit list.
        waitFor(() -> "1".equals(s(repair, "repairStatus")));
        waitFor(() -> indexOf(lv, mine) < 0);
    }

    @Test
    public void repairHistory() throws Exception {
        String address = "A9 lab " + System.nanoTime();
        // ownRepair gives a finished, unrated repair, so the history row offers the appraise
        // button.
        JsonObject repair = ownRepair(address, null);
        OASchoolRepairActivity a = openAffairs(1);
        ExpandableListView lv = (ExpandableListView) tab(a, 2).getView().findViewById(R.id.flh_elv);
        View child = childOf(lv, groupOf(lv, o -> s(repair, "repairId").equals(((Repair) o).getRepairId())));
        assertTrue(textOf(child).contains(address));
        assertEquals(str(R.string.appraise), textOf(child.findViewById(R.id.soars_appraise_btn)).trim());
    }

    @Test
    public void rateRepairThenItOpensReadOnly() throws Exception {
        JsonObject repair = ownRepair("A10 " + System.nanoTime(), null);
        OASchoolRepairActivity a = openAffairs(1);
        ExpandableListView lv = (ExpandableListView) tab(a, 2).getView().findViewById(R.id.flh_elv);
        int g = groupOf(lv, o -> s(repair, "repairId").equals(((Repair) o).getRepairId()));
        childOf(lv, g).findViewById(R.id.soars_appraise_btn).performClick();
        OARepairAppraiseDialog d = shown(a.getSupportFragmentManager(), OARepairAppraiseDialog.class);
        ((RatingBar) d.getView().findViewById(R.id.dora_ratingBar)).setRating(4);
        ((EditText) d.getView().findViewById(R.id.dora_et)).setText("Quick and tidy");
        d.getView().findViewById(R.id.dora_btn).performClick();
        // The dialog closing marks the end of the submit.
        waitFor(() -> !d.isAdded());
        // The rating is stored as a number and the text as typed.
        assertEquals(4, repair.get("repairEvaluateStart").getAsInt());
        assertEquals("Quick and tidy", s(repair, "repairEvaluateContent"));
        View child = childOf(lv, g);
        assertEquals(str(R.string.appraised), textOf(child.findViewById(R.id.soars_appraise_btn)).trim());

        // A second tap opens the dialog read-only: no submit button, and the saved text shown.
        child.findViewById(R.id.soars_appraise_btn).performClick();
        OARepairAppraiseDialog again = shown(a.getSupportFragmentManager(), OARepairAppraiseDialog.class);
        assertEquals(View.GONE, again.getView().findViewById(R.id.dora_btn).getVisibility());
        assertEquals("Quick and tidy", textOf(again.getView().findViewById(R.id.dora_et)).trim());
    }


    @Test
    public void photoFullScreen() throws Exception {
        // The image is served under this path, and the repair lists it as both file and thumbnail.
        server.store().putFile("upload/a11.png", "image/png", Base64.getDecoder().decode(PNG));
        JsonObject repair = ownRepair("A11 " + System.nanoTime(), "upload/a11.png");
        OASchoolRepairActivity a = openAffairs(1);
        ExpandableListView lv = (ExpandableListView) tab(a, 2).getView().findViewById(R.id.flh_elv);
        View child = childOf(lv, groupOf(lv, o -> s(repair, "repairId").equals(((Repair) o).getRepairId())));
        HorizontalListView strip = (HorizontalListView) child.findViewById(R.id.opl_hlv);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(0).findViewById(R.id.image).performClick();
        Intent photo = nextStarted(a);
        assertEquals(ReadWithImagloader.class.getName(), photo.getComponent().getClassName());
        // The viewer receives the full image URLs under "data", with the stored path at the end.
        assertTrue(photo.getStringArrayListExtra("data").get(0).endsWith("upload/a11.png"));
        ReadWithImagloader viewer = open(photo);
        // The counter "1/1" and a single page mean the viewer shows just this picture.
        assertEquals("1/1", textOf(viewer.findViewById(R.id.text)).trim());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photo_explorer_pager)).getAdapter().getCount());
    }


    @Test
    public void takeAttendanceFromALesson() throws Exception {
        MainActivity main = loginAsTeacher();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
        final CourseFragment[] course = new CourseFragment[1];
        // The course timetable is a child fragment of the home page; the test waits until one with
        // a view exists.
        waitFor(() -> {
            for (Fragment x : home.getChildFragmentManager().getFragments()) {
                if (x instanceof CourseFragment && x.getView() != null) {
                    course[0] = (CourseFragment) x;
                }
            }
            return course[0] != null;
        });
        TableLayout table = (TableLayout) course[0].getView().findViewById(R.id.table);
        // More than one row is needed because lessonCell skips the first row.
        waitFor(() -> table.getChildCount() > 1);
        lessonCell(table).performClick();
        Intent lesson = nextStarted(main);
        assertEquals(StudentManageActivity.class.getName(), lesson.getComponent().getClassName());
        StudentManageActivity sm = open(lesson);
        // This button leads from the lesson screen to the attendance screen.
        sm.findViewById(R.id.shouye_news).performClick();
        AttendanceActity att = open(nextStarted(sm));

        List<Student> students = waitForStudents(att.findViewById(android.R.id.content));
        String late = students.get(0).getUserId();
        String absent = students.get(1).getUserId();
        // One tap marks a student late and two taps absent, as the header counts below confirm.
        statusIcon(att.findViewById(android.R.id.content), late).performClick();
        statusIcon(att.findViewById(android.R.id.content), absent).performClick();
        statusIcon(att.findViewById(android.R.id.content), absent).performClick();
        String header = textOf(att.findViewById(R.id.tvchilde));
        assertTrue(header, header.contains(str(R.string.late) + "1") && header.contains(str(R.string.p_absence) + "1"));

        // Records before this index are older; only the new ones are checked.
        int before = server.store().list("attendances").size();
        // Saving is the first menu item; a success toast and the screen finishing follow.
        shadowOf(att).clickMenuItem(R.id.menu_model_item1);
        waitFor(() -> str(R.string.do_success).equals(lastToast()));
        assertTrue(att.isFinishing());
        List<String> saved = new ArrayList<>();
        JsonArray all = server.store().list("attendances");
        for (int i = before; i < all.size(); i++) {
            JsonObject o = all.get(i).getAsJsonObject();
            saved.add(s(o, "studentid") + ":" + s(o, "attendancetype") + ":" + s(o, "createuser"));
        }
        // Compared as sets, so the new records must be exactly these two strings, repeats aside:
        // late as "2" and absent as "1", both created by t1.
        assertEquals(new HashSet<>(Arrays.asList(late + ":2:t1", absent + ":1:t1")), new HashSet<>(saved));
    }

    @Test
    public void afterSchoolStatusSavedFromTheMenu() throws Exception {
        MainActivity main = loginAsTeacher();
        AfterSchoolFragment f = openMenu(main, AfterSchoolFragment.class.getSimpleName());
        List<Student> students = waitForStudents(f.getView());
        String stay = students.get(0).getUserId();
        String live = students.get(1).getUserId();
        // One tap marks a student as staying and two taps as living in, as the header counts
        // confirm.
        statusIcon(f.getView(), stay).performClick();
        statusIcon(f.getView(), live).performClick();
        statusIcon(f.getView(), live).performClick();
        String header = textOf(f.getView().findViewById(R.id.tvchilde));
        assertTrue(header, header.contains(str(R.string.after_school_stay) + "1")
                && header.contains(str(R.string.after_school_live) + "1"));

        int before = server.store().list("schoolSituations").size();
        shadowOf(main).clickMenuItem(R.id.menu_model_item1);
        // The save is done once the success toast shows.
        waitFor(() -> str(R.string.save_success).equals(lastToast()));
        // one record per student of the class: stay "2", live-in "3", everyone else goes home "1"
        JsonArray all = server.store().list("schoolSituations");
        Map<String, String> saved = new HashMap<>();
        for (int i = before; i < all.size(); i++) {
            JsonObject o = all.get(i).getAsJsonObject();
            saved.put(s(o, "studentId"), s(o, "leaveType"));
        }
        // Equal sizes mean no student got two new records.
        assertEquals(all.size() - before, saved.size());
        for (Student st : students) {
            String id = st.getUserId();
            assertEquals(id, id.equals(stay) ? "2" : id.equals(live) ? "3" : "1", saved.get(id));
        }
    }

    @Test
    public void analysisReportPageOpensItsReport() throws Exception {
        MainActivity main = loginAsTeacher();
        AnalysisReportFragment f = openMenu(main, AnalysisReportFragment.class.getSimpleName());
        ViewPager pager = (ViewPager) f.getView().findViewById(R.id.viewpager);
        // The report page is a single pager page of entries.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        idle();
        final View[] entry = new View[1];
        // The entry is found by the name in its FunctionNode tag, once the page has drawn it.
        waitFor(() -> (entry[0] = find(pager, x -> x.getTag() instanceof FunctionNode
                && "考勤统计".equals(((FunctionNode) x.getTag()).getName()))) != null);
        assertTrue(textOf(pager).contains("成绩分析"));
        entry[0].performClick();
        Intent report = nextStarted(main);
        assertEquals(TecentWebViewActivity.class.getName(), report.getComponent().getClassName());
        // The report opens in the web view, with a URL containing the report's path part and the
        // node name as the title.
        assertTrue(report.getStringExtra("url").contains("fenxi-kaoqin"));
        assertEquals("考勤统计", report.getStringExtra("title"));
    }

    // ---- helpers

    private static void idle() {
        // Runs every task now due on the main looper, so posted UI work has happened before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String str(int arrayId, int index) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(arrayId)[index];
    }

    private static String s(JsonObject o, String key) {
        // Null for a missing or JSON-null key, so the tests' "x".equals(s(...)) checks do not
        // throw.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String now() {
        // Local time, in the same text format as the seeded createTime values.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A record added to the server's list (keys and values alternate). */
    private static JsonObject store(String list, String idKey, String... kv) {
        JsonObject o = new JsonObject();
        // kv holds key and value pairs; an odd length throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        // The tests read idKey from the returned object and treat it as the live server record:
        // they change it to act as the server side and wait on its fields.
        return server.store().add(list, idKey, o);
    }

    /** A leave of teacher2 waiting for teacher1's approval. */
    private static JsonObject waitingLeave(String mark) {
        // Examiner t1 is the logged-in teacher, the id the saved attendance records carry as
        // creator; status "0" means waiting.
        return store("leaves", "leaveId", "userId", "t2", "createUser", "teacher2 " + mark,
                "examinationUserId", "t1", "examinationUserName", "Lin Fang", "leaveType", "2",
                "leaveTypeName", "事假", "startTime", "2024-06-03 08:00", "endTime", "2024-06-03 12:00",
                "leaveDescribe", mark + " " + System.nanoTime(), "leaveStatus", "0", "schoolId", "sch1",
                "createTime", now());
    }

    /** A finished, unrated repair teacher1 reported (with one photo when thumbnail is given). */
    private static JsonObject ownRepair(String address, String thumbnail) {
        JsonObject r = store("repairs", "repairId", "userId", "t1", "createUser", "Lin Fang",
                "examinationUserId", "t2", "examinationUserName", "Zhou Wei", "repairType", "2",
                "repairTypeName", "桌椅", "repairAddress", address, "repairDescribe", "Wobbly desk",
                "repairStatus", "1", "createTime", now());
        // Added as a number, which store() cannot do; 0 reads as not yet rated.
        r.addProperty("repairEvaluateStart", 0);
        JsonArray files = new JsonArray();
        if (thumbnail != null) {
            JsonObject f = new JsonObject();
            f.addProperty("fileUrl", thumbnail);
            f.addProperty("thumbnail", thumbnail);
            files.add(f);
        }
        // Present even when empty, for a repair without photos.
        r.add("repairandfilesList", files);
        return r;
    }

    /** Whatever waits for teacher1 in the list is handled meanwhile (status "1"). */
    private static void handleWaiting(String list, String statusKey) {
        // Changes status "0" to "1" directly on every stored record waiting for t1.
        for (JsonObject o : server.store().where(list, o -> "t1".equals(s(o, "examinationUserId")) && "0".equals(s(o, statusKey)))) {
            o.addProperty(statusKey, "1");
        }
    }

    /** Pulls the list down past its refresh header, lets go and waits until the refresh has ended. */
    private static void pullDown(View list) {
        PullToRefreshLayout layout = (PullToRefreshLayout) list.getParent();
        // Lets one second of main-looper time pass before the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // One gesture sharing downTime t: down near the top, a move to near the bottom, then
        // release there, a drag of almost the full height.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, layout.getHeight() - 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, layout.getHeight() - 10, 0));
        // The refresh must have begun on release; the wait then covers the reload.
        assertTrue(layout.isRefreshing());
        waitFor(() -> !layout.isRefreshing());
    }

    private static JsonObject only(String list, Predicate<JsonObject> p) {
        List<JsonObject> r = server.store().where(list, p);
        assertEquals(1, r.size());
        return r.get(0);
    }

    /** Logs in, opens school affairs and taps tile 0 (leave) or 1 (repair). */
    private static <T extends Activity> T openAffairs(int tile) throws Exception {
        MainActivity main = loginAsTeacher();
        SchoolOAManagerFragment f = openMenu(main, SchoolOAManagerFragment.class.getSimpleName());
        GridView grid = (GridView) f.getView().findViewById(R.id.gvview_schooloa);
        // The tiles arrive from the server; the tapped index is also passed as the item id.
        waitFor(() -> grid.getAdapter().getCount() == 9);
        grid.performItemClick(null, tile, tile);
        return open(nextStarted(main));
    }

    /** Turns the tab pager to index and returns that tab's fragment once its view exists. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(FragmentActivity a, int index) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.oa_viewpager);
        pager.setCurrentItem(index);
        idle();
        // Relies on getItem returning the instance the pager attached; a new instance would never
        // get a view, and the wait would not end.
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        waitFor(() -> f.getView() != null);
        return (T) f;
    }

    /** The first added fragment of the class in fm (waiting for it). */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> cls) {
        final Fragment[] r = new Fragment[1];
        waitFor(() -> {
            for (Fragment x : fm.getFragments()) {
                // A fragment counts only while it is added and has a view, so a dismissed one
                // still in the list is passed over.
                if (cls.isInstance(x) && x.isAdded() && x.getView() != null) {
                    r[0] = x;
                    return true;
                }
            }
            return false;
        });
        return (T) r[0];
    }

    /** Confirms the yes/no dialog shown on the activity. */
    private static void confirm(FragmentActivity a) {
        shown(a.getSupportFragmentManager(), CustomChooseDialog.class).getView().findViewById(R.id.ccd_btn_confirm).performClick();
    }

    /** Taps the type field until the types have arrived, then picks row pos of the list dialog. */
    private static void chooseType(Fragment form, int field, int pos) {
        final ListViewDialog[] d = new ListViewDialog[1];
        waitFor(() -> {
            // The click is repeated on each try until a dialog appears, since the type list opens
            // only after the types have arrived.
            if (d[0] == null) {
                form.getView().findViewById(field).performClick();
                idle();
                for (Fragment x : form.getChildFragmentManager().getFragments()) {
                    if (x instanceof ListViewDialog && x.getView() != null) {
                        d[0] = (ListViewDialog) x;
                    }
                }
            }
            return d[0] != null;
        });
        shadowOf((ListView) d[0].getView().findViewById(R.id.dialog_list)).performItemClick(pos);
        idle();
        // A filled field shows the choice was taken.
        assertFalse(textOf(form.getView().findViewById(field)).isEmpty());
    }

    /** Opens the time picker of the field and presses OK on its proposed time. */
    private static void pickTime(View field) {
        field.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((LinearLayout) ((LinearLayout) pop.getContentView()).getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertFalse(textOf(field).isEmpty());
    }

    /** Opens the examiner picker of the form and taps the member with this nickname on the first tab. */
    private static void pickExaminer(Fragment form, Class<? extends Fragment> dialog, String nick) {
        form.getView().findViewById(R.id.soal_tv_ask_audit).performClick();
        Fragment d = shown(form.getChildFragmentManager(), dialog);
        final ListView[] members = new ListView[1];
        waitFor(() -> {
            idle();
            // Only a shown list with this id is taken, which is the member list of the visible
            // tab.
            members[0] = (ListView) find(d.getView(), x -> x.getId() == R.id.saap_lv && x.isShown());
            return members[0] != null && members[0].getAdapter() != null;
        });
        Adapter ad = members[0].getAdapter();
        int i = 0;
        // A linear search for the nickname; with no match the loop runs past the adapter's items.
        while (!nick.equals(((OrganizationMember) ad.getItem(i)).getUserNickname())) {
            i++;
        }
        shadowOf(members[0]).performItemClick(i);
        idle();
        // The field shows the picked member's nickname first.
        assertTrue(textOf(form.getView().findViewById(R.id.soal_tv_ask_audit)).startsWith(nick));
    }

    /** Chooses the second leave type, both times (a length shows) and the reason. */
    private static void fillLeave(Fragment form, String reason) {
        View v = form.getView();
        chooseType(form, R.id.soal_tv_ask_type, 1);
        pickTime(v.findViewById(R.id.soal_start_time));
        pickTime(v.findViewById(R.id.soal_end_time));
        // The length appears once both times are set.
        assertFalse(textOf(v.findViewById(R.id.soal_tv_ask_length)).isEmpty());
        ((EditText) v.findViewById(R.id.soal_tv_ask_reason)).setText(reason);
    }

    /** Opens the examiner picker of the form and closes it with Back before its list arrives. */
    private static void closeExaminerPickerEarly(Fragment form) {
        form.getView().findViewById(R.id.soal_tv_ask_audit).performClick();
        // Runs the pending show so the picker is on the back stack, then pops it at once, before
        // its member list loads.
        form.getChildFragmentManager().executePendingTransactions();
        form.getChildFragmentManager().popBackStackImmediate();
    }

    /** Taps the form's add-photo tile, picks one image in the picker and hands it back. */
    private static void addPhoto(FragmentActivity a, Fragment form) throws Exception {
        HorizontalListView strip = (HorizontalListView) form.getView().findViewById(R.id.opl_hlv);
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        // The last tile of the row is the add tile.
        row.getChildAt(row.getChildCount() - 1).findViewById(R.id.image).performClick();
        Intent pick = nextStarted(a);
        assertEquals(MediaChoseActivity.class.getName(), pick.getComponent().getClassName());
        File dir = Files.createTempDirectory("affairs").toFile();
        // One picture file in a fresh temp folder; passing that folder as "dir" lets the picker
        // list the file.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "note.png"))) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        MediaChoseActivity picker = open(new Intent(pick).putExtra("dir", dir.getPath()));
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
        root.getChildAt(0).performClick();
        // The picker's result goes back to the form's activity under the intent that started it,
        // so its request code matches.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // Two tiles now: the picked photo and the add tile.
        assertEquals(2, row.getChildCount());
    }

    /** The first view in the tree under root (itself included) that matches. */
    private static View find(View root, Predicate<View> p) {
        // Depth first, with a parent tested before its children; null when nothing matches.
        if (p.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View r = find(((ViewGroup) root).getChildAt(i), p);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Group index of the first group matching, or -1. */
    private static int indexOf(ExpandableListView lv, Predicate<Object> p) {
        for (int i = 0; i < lv.getExpandableListAdapter().getGroupCount(); i++) {
            if (p.test(lv.getExpandableListAdapter().getGroup(i))) {
                return i;
            }
        }
        return -1;
    }

    private static int groupOf(ExpandableListView lv, Predicate<Object> p) {
        // Waits until the group exists, then looks it up once more for its index.
        waitFor(() -> indexOf(lv, p) >= 0);
        return indexOf(lv, p);
    }

    /** Expands the group and returns its (only) child row as the list shows it. */
    private static View childOf(ExpandableListView lv, int group) {
        lv.expandGroup(group);
        // Selecting the group scrolls it into view, so its child row is among the list's children.
        lv.setSelectedGroup(group);
        idle();
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        final View[] v = new View[1];
        // The flat position less the first visible position gives the child's index among the
        // shown rows.
        waitFor(() -> (v[0] = lv.getChildAt(flat - lv.getFirstVisiblePosition())) != null);
        return v[0];
    }

    private static List<Leave> leaves(ListView list) {
        List<Leave> r = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items that are not leaves are skipped.
            if (list.getAdapter().getItem(i) instanceof Leave) {
                r.add((Leave) list.getAdapter().getItem(i));
            }
        }
        return r;
    }

    private static List<String> types(ListView list) {
        List<String> r = new ArrayList<>();
        for (Leave l : leaves(list)) {
            r.add(l.getLeaveTypeName());
        }
        return r;
    }

    private static Object get(Object o, String name) throws Exception {
        // Looks only in the object's runtime class, so a field declared in a superclass is not
        // found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A timetable cell with a lesson in it. */
    private static View lessonCell(TableLayout table) {
        // The first row and the first cell of each row are skipped; a cell with a non-empty tag
        // counts as a lesson.
        for (int r = 1; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 1; c < row.getChildCount(); c++) {
                Object tag = row.getChildAt(c).getTag();
                if (tag != null && !tag.toString().isEmpty()) {
                    return row.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no lesson in the timetable");
    }

    /** The students whose status icons the list shows (at least two). */
    private static List<Student> waitForStudents(View root) {
        List<Student> r = new ArrayList<>();
        waitFor(() -> {
            idle();
            r.clear();
            collectStudents(root, r);
            // At least two students, since the attendance and after-school tests each mark two
            // different ones.
            return r.size() >= 2;
        });
        return r;
    }

    private static void collectStudents(View v, List<Student> out) {
        // A status icon carries its Student as tag.
        if (v.getId() == R.id.iru_iv_fencun && v.getTag() instanceof Student) {
            out.add((Student) v.getTag());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectStudents(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The status icon of the student's row (after the list has redrawn). */
    private static View statusIcon(View root, String userId) {
        // Idles first, so the list has redrawn after the previous tap.
        idle();
        View v = find(root, x -> x.getId() == R.id.iru_iv_fencun && x.getTag() instanceof Student
                && userId.equals(((Student) x.getTag()).getUserId()));
        assertNotNull(v);
        return v;
    }
}
