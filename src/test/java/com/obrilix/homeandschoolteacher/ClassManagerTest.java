/*
 * Robolectric tests drive the class management module of the teacher app through its real screens,
 * seeding the stub server's store with uniquely numbered records and then checking both what the
 * screens show and what the store holds afterwards. Each test logs in first, then opens a tab of
 * the module's pager with tabList, then finds rows with row, which scrolls the list until the text
 * appears. Results of screens started by another screen are handed back by hand with receiveResult
 * before the starting screen is checked. The pick, confirm and notice helpers drive popups and
 * dialogs, and they wait on the main looper or with waitFor.
 */
package com.obrilix.homeandschoolteacher;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrilix.homeandschoolteacher.activity.ChangeFieldActivity;
import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.classmanager.ClassHonorListFragment;
import com.obrilix.homeandschoolteacher.classmanager.ClassManagerNFragment;
import com.obrilix.homeandschoolteacher.classmanager.ClassStudentListFragment;
import com.obrilix.homeandschoolteacher.classmanager.HonorAddActivity;
import com.obrilix.homeandschoolteacher.classmanager.SocialPracFragment;
import com.obrilix.homeandschoolteacher.classmanager.StudentDetail2Activity;
import com.obrilix.homeandschoolteacher.view.MyLinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class management (students, honours, social practice, evaluations). */
public class ClassManagerTest extends AppTest {

    /**
     * Source of suffixes for seeded ids, names and titles, so that records added by one test never
     * clash with those of another in this class. For example, a first call gives 1, and the seeded
     * user becomes 'cms1' with nickname 'Yan Gone1'.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Test
    public void tabsFollowTheClassPickedInTheTitle() throws Exception {
        // The pager must have exactly three pages, and page 1 must carry the honour title. The
        // students tab first lists the default class, where Zhang Lei is a member.
        MainActivity main = loginAsTeacher();
        ClassManagerNFragment f = openMenu(main, ClassManagerNFragment.class.getSimpleName());
        ViewPager pager = (ViewPager) f.getView().findViewById(R.id.page);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("荣誉", pager.getAdapter().getPageTitle(1).toString());
        ListView students = (ListView) child(f, ClassStudentListFragment.class).getView().findViewById(R.id.list_view);
        row(students, "Zhang Lei");

        // Tapping the toolbar title opens the class popup, and pick chooses from whichever popup
        // was shown last.
        main.findViewById(R.id.toolbar_title).performClick();
        pick("Grade 4 Class 2");
        row(students, "Chen Yu");
        assertEquals("c2", f.getCurrentHCS().getClassId());
        // Zhang Lei must be gone, not merely joined by Chen Yu, so the list is replaced when the
        // class changes rather than appended to.
        assertFalse(textOf(students).contains("Zhang Lei"));
    }

    @Test
    public void resetPasswordAndDisableThenEnableStudent() throws Exception {
        MainActivity main = loginAsTeacher();
        ListView students = studentList(main);
        // s3 is the store's live object, so later reads of it see whatever the server wrote after
        // each action.
        JsonObject s3 = server.store().find("users", "userId", "s3");

        row(students, "Zhang Lei").findViewById(R.id.reset_pwd).performClick();
        // The reset asks for confirmation in a dialog registered under this tag. notice then reads
        // the result message, which must mention the new password, and closes it.
        confirm(main, "iru_iv_password");
        assertTrue(notice(main).contains("000000"));
        assertEquals("000000", Store.str(s3, "password"));

        row(students, "Zhang Lei").findViewById(R.id.forbidden_account).performClick();
        confirm(main, "iru_iv_jinyong");
        // The message is only dismissed here so that the next dialog can be found. Its text is not
        // checked.
        notice(main);
        // The same button toggles the status: the first press sets userStatus to 2 and shows the
        // marker icon on the row, and the second press sets it back to 1 and hides the icon.
        assertEquals(2, s3.get("userStatus").getAsInt());
        assertEquals(View.VISIBLE, row(students, "Zhang Lei").findViewById(R.id.imageview1).getVisibility());

        row(students, "Zhang Lei").findViewById(R.id.forbidden_account).performClick();
        confirm(main, "iru_iv_jinyong");
        notice(main);
        assertEquals(1, s3.get("userStatus").getAsInt());
        assertEquals(View.INVISIBLE, row(students, "Zhang Lei").findViewById(R.id.imageview1).getVisibility());
    }

    @Test
    public void disableRefusedByServerKeepsAccount() throws Exception {
        // Seeds a fresh student of class c1 so that this test can delete it without disturbing the
        // shared students.
        int n = SEQ.incrementAndGet();
        server.store().add("users", "userId", json("{userId:'cms" + n + "',userName:'cmstudent" + n
                + "',userNickName:'Yan Gone" + n + "',userType:0,classId:'c1',userStatus:1,schoolId:'sch1'}"));
        MainActivity main = loginAsTeacher();
        ListView students = studentList(main);
        View r = row(students, "Yan Gone" + n);
        // The row is captured first and the user is then removed from the store, so the list still
        // shows the student while the server no longer knows it, and the status change must fail.
        server.store().remove("users", "userId", "cms" + n);
        r.findViewById(R.id.forbidden_account).performClick();
        confirm(main, "iru_iv_jinyong");
        // The failure message embeds the student's nickname, and afterwards the button label and
        // the hidden marker must stay as they were before the attempt.
        assertEquals("修改Yan Gone" + n + "的账号状态失败", notice(main));
        assertEquals("禁用账号", ((TextView) r.findViewById(R.id.forbidden_account)).getText().toString());
        assertEquals(View.INVISIBLE, r.findViewById(R.id.imageview1).getVisibility());
    }

    @Test
    public void studentDetailEditIsSaved() throws Exception {
        StudentDetail2Activity detail = studentDetail("Zhang Lei");
        assertTrue(textOf(detail.findViewById(R.id.stunum)).contains("student3"));
        detail.findViewById(R.id.tcv_telphone).performClick();
        // Tapping the phone field starts an edit screen. Its intent is launched by hand and its
        // result is later delivered back to the detail screen with receiveResult.
        Intent edit = nextStarted(detail);
        Activity field = open(edit);
        // The digits stay unique per run. For example, n = 5 gives 10000005, and so the phone
        // "13910000005".
        String phone = "139" + (10000000 + SEQ.incrementAndGet());
        ((EditText) field.findViewById(android.R.id.edit)).setText(phone);
        // The menu item ends the edit screen with its result, and feeding that result back must
        // update the phone shown on the detail screen.
        shadowOf(field).clickMenuItem(R.id.menu_model_item1);
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(field).getResultIntent());
        assertTrue(textOf(detail.findViewById(R.id.tcv_telphone)).contains(phone));
        // The save reaches the store asynchronously, so the test polls the store until the new
        // mobile number appears.
        waitFor(() -> phone.equals(Store.str(server.store().find("users", "userId", "s3"), "userMobile")));
    }

    @Test
    public void studentNumberIsSavedAndCancelledEditSendsNothing() throws Exception {
        int n = SEQ.incrementAndGet();
        server.store().add("users", "userId", json("{userId:'cmn" + n + "',userName:'cmnum" + n
                + "',userNickName:'Nu Mber" + n + "',userType:0,userSex:0,classId:'c1',userStatus:1,schoolId:'sch1'}"));
        StudentDetail2Activity detail = studentDetail("Nu Mber" + n);
        detail.findViewById(R.id.stunum).performClick();
        Intent edit = nextStarted(detail);
        // The student number field is edited through ChangeFieldActivity, the same screen kind
        // used for the phone.
        assertEquals(ChangeFieldActivity.class.getName(), edit.getComponent().getClassName());
        Activity field = open(edit);
        ((EditText) field.findViewById(android.R.id.edit)).setText("cmnew" + n);
        shadowOf(field).clickMenuItem(R.id.menu_model_item1);
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(field).getResultIntent());
        assertTrue(textOf(detail.findViewById(R.id.stunum)).contains("cmnew" + n));
        // A change of the student number is stored as the userName of that user.
        waitFor(() -> ("cmnew" + n).equals(Store.str(server.store().find("users", "userId", "cmn" + n), "userName")));

        // Removing the user means any update sent now would fail and raise the update_fail toast.
        // Backing out of the phone editor must therefore leave that toast absent if nothing is
        // sent.
        server.store().remove("users", "userId", "cmn" + n);
        detail.findViewById(R.id.tcv_telphone).performClick();
        Intent phone = nextStarted(detail);
        Activity phoneField = open(phone);
        phoneField.onBackPressed();
        // The result code and intent come from the editor after the back press, so the detail
        // screen receives exactly what a cancelled editor reports.
        shadowOf(detail).receiveResult(phone, shadowOf(phoneField).getResultCode(), shadowOf(phoneField).getResultIntent());
        // waitFor is used here as a half-second pause, which gives any request time to finish
        // before the last toast is checked.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNotEquals(detail.getString(R.string.update_fail), lastToast());
    }

    @Test
    public void attendanceHistoryOfStudent() throws Exception {
        // The course name is unique, so row can pick this record out among the existing attendance
        // entries of s3.
        String course = "CM-Course-" + SEQ.incrementAndGet();
        server.store().add("attendances", "sysid", json("{studentid:'s3',attendancetype:'2',lesson:'3',"
                + "coursename:'" + course + "',createuser:'Lin Fang',createtime:'2099-01-02 08:00:00',schoolid:'sch1'}"));
        StudentDetail2Activity detail = studentDetail("Zhang Lei");
        detail.findViewById(R.id.attendance_sitution).performClick();
        Activity history = open(nextStarted(detail));
        ListView list = (ListView) history.findViewById(R.id.list_view);
        View r = row(list, course);
        // The row must show the lesson value '3' inside its lesson text and the date part of
        // createtime.
        assertTrue(textOf(r).contains("第3节"));
        assertTrue(textOf(r).contains("2099-01-02"));
    }

    @Test
    public void inSchoolSituationOfStudent() throws Exception {
        // The recorder name is unique, so it identifies the seeded record in the in-school history
        // list.
        String who = "CM-Recorder-" + SEQ.incrementAndGet();
        server.store().add("schoolSituations", "sysId", json("{studentId:'s3',leaveType:'2',createUser:'" + who
                + "',createTime:'2099-01-03 17:00:00',schoolId:'sch1'}"));
        StudentDetail2Activity detail = studentDetail("Zhang Lei");
        detail.findViewById(R.id.smcv_status_in_school).performClick();
        Activity history = open(nextStarted(detail));
        View r = row((ListView) history.findViewById(R.id.list_view), who);
        // A record with leaveType '2' must be shown with this status text.
        assertTrue(textOf(r).contains("留校"));
    }

    @Test
    public void parentsOfStudentResetPasswordAndUnbind() throws Exception {
        int n = SEQ.incrementAndGet();
        // Seeds a parent user, userType 2 with password 'x', and a family record linking that
        // parent to student s3, so that the parents screen of Zhang Lei lists them.
        server.store().add("users", "userId", json("{userId:'cmp" + n + "',userName:'cmparent" + n
                + "',userNickName:'CM Parent " + n + "',userType:2,classId:'c1',userStatus:1,schoolId:'sch1',password:'x'}"));
        server.store().add("families", "familyId", json("{familyId:'cmf" + n + "',parentId:'cmp" + n + "',studentId:'s3'}"));
        StudentDetail2Activity detail = studentDetail("Zhang Lei");
        detail.findViewById(R.id.parent_code).performClick();
        Activity parents = open(nextStarted(detail));
        ListView list = (ListView) parents.findViewById(R.id.list_view);

        row(list, "CM Parent " + n).findViewById(R.id.settingpassword).performClick();
        // The reset confirms through a toast ending in the new password, and the store must then
        // hold "000000" instead of 'x'.
        waitFor(() -> lastToast() != null && lastToast().endsWith("000000"));
        assertEquals("000000", Store.str(server.store().find("users", "userId", "cmp" + n), "password"));

        row(list, "CM Parent " + n).findViewById(R.id.removebinding).performClick();
        // Unbinding deletes the family record and then drops the parent from the list. Both are
        // polled because the request is asynchronous.
        waitFor(() -> server.store().find("families", "familyId", "cmf" + n) == null);
        waitFor(() -> !textOf(list).contains("CM Parent " + n));
    }

    @Test
    public void honoursListDeletesOnlyOwn() throws Exception {
        String mine = "CM-Honour-" + SEQ.incrementAndGet();
        String other = "CM-Honour-" + SEQ.incrementAndGet();
        // One honour is created by t1, the teacher whose id later appears on that teacher's own
        // evaluation, and one by t2. Only the first may be deleted.
        server.store().add("honors", "sysid", json("{classid:'c1',honortype:2,honorcontent:'" + mine
                + "',gaintime:'2099-02-01',createUser:'t1',createtime:'2099-02-01 10:00:00',studentIds:[],labelIds:['lb1'],fileList:[]}"));
        server.store().add("honors", "sysid", json("{classid:'c1',honortype:2,honorcontent:'" + other
                + "',gaintime:'2099-02-02',createUser:'t2',createtime:'2099-02-02 10:00:00',studentIds:[],labelIds:[],fileList:[]}"));
        MainActivity main = loginAsTeacher();
        ListView list = honourList(main);
        // The row of another teacher's honour hides its menu icon, so there is nothing to tap
        // there.
        assertEquals(View.INVISIBLE, row(list, other).findViewById(R.id.imageview1).getVisibility());
        View own = row(list, mine);
        // The label lb1 attached to this honour must be shown by its name in the row.
        assertTrue(textOf(own).contains("文明礼仪"));
        own.findViewById(R.id.imageview1).performClick();
        ((ViewGroup) latestPopup().getContentView()).getChildAt(0).performClick();
        waitFor(() -> server.store().find("honors", "honorcontent", mine) == null);
        waitFor(() -> !textOf(list).contains(mine));
        assertEquals("删除成功", lastToast());
    }

    @Test
    public void addPersonalHonourWithLevelStudentsAndLabel() throws Exception {
        MainActivity main = loginAsTeacher();
        ListView list = honourList(main);
        // openHonourAdd also checks that the add screen receives the current class c1.
        HonorAddActivity add = openHonourAdd(main, list);
        String content = "CM-Added-" + SEQ.incrementAndGet();
        // fillHonour sets level 区级, issuer, contest and content, and leaves the student and label
        // pickers for the steps below.
        fillHonour(add, content);

        add.findViewById(R.id.choose_student).performClick();
        Intent choose = nextStarted(add);
        FragmentActivity students = open(choose);
        // Clicks both menu items on each poll until the chooser has set a result, since its list
        // may still be loading on the first tries.
        waitFor(() -> {
            shadowOf(students).clickMenuItem(R.id.menu_model_item1);
            shadowOf(students).clickMenuItem(R.id.menu_model_item2);
            return shadowOf(students).getResultIntent() != null;
        });
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, shadowOf(students).getResultIntent());

        add.findViewById(R.id.linear3).performClick();
        Intent labels = nextStarted(add);
        Activity chooser = open(labels);
        ViewGroup flow = (ViewGroup) chooser.findViewById(R.id.flowlayout);
        // Labels arrive asynchronously as check boxes in the flow layout, so the test waits until
        // at least one exists.
        waitFor(() -> flow.getChildCount() > 0);
        // Exactly one label ends up checked: every box is set, and only the one whose text matches
        // is set to true.
        for (int i = 0; i < flow.getChildCount(); i++) {
            ((CheckBox) flow.getChildAt(i)).setChecked("团结协作".equals(((CheckBox) flow.getChildAt(i)).getText().toString()));
        }
        shadowOf(chooser).clickMenuItem(R.id.menu_model_item1);
        shadowOf(add).receiveResult(labels, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        shadowOf(add).clickMenuItem(R.id.menu_model_item1);
        waitFor(add::isFinishing);
        JsonObject h = server.store().find("honors", "honorcontent", content);
        // The saved honour must have type 1, the chosen level, three students from the chooser,
        // and lb2 as the first label id.
        assertEquals(1, h.get("honortype").getAsInt());
        assertEquals("区级", h.get("honorleavel").getAsString());
        assertEquals(3, h.getAsJsonArray("studentIds").size());
        assertEquals("lb2", h.getAsJsonArray("labelIds").get(0).getAsString());
        // Pausing and resuming the main screen makes the honour tab show the new record, and row
        // then waits for it to appear.
        Instrumentation back = InstrumentationRegistry.getInstrumentation();
        back.callActivityOnPause(main);
        back.callActivityOnResume(main);
        row(list, content);
    }

    @Test
    public void addHonourWithoutStudentsOrLabelIsRefused() throws Exception {
        MainActivity main = loginAsTeacher();
        HonorAddActivity add = openHonourAdd(main, honourList(main));
        String content = "CM-NoLabel-" + SEQ.incrementAndGet();
        fillHonour(add, content);
        // Saving without students is refused with the student prompt.
        shadowOf(add).clickMenuItem(R.id.menu_model_item1);
        assertEquals("请选择学生", lastToast());
        // Switching the type to class honour shows the current class and hides the student picker.
        // Saving is then refused for the missing label, the screen stays open, and no honour with
        // this content is stored.
        add.findViewById(R.id.type_linear).performClick();
        pick("班级荣誉");
        assertTrue(textOf(add.findViewById(R.id.cur_class)).contains("Grade 3 Class 1"));
        assertFalse(add.findViewById(R.id.choose_student).isShown());
        shadowOf(add).clickMenuItem(R.id.menu_model_item1);
        assertEquals("请选择标签", lastToast());
        assertFalse(add.isFinishing());
        assertTrue(server.store().findAll("honors", "honorcontent", content).isEmpty());
    }

    @Test
    public void socialPracticeListShowsClassRecords() throws Exception {
        // Creates a record of class c1 by Lin Fang, then adds one teacher answer and one
        // self-appraisal answer for s1 under its sysId.
        String title = growthRecord("2099-03-01 10:00:00");
        String id = server.store().find("growthRecords", "recordTitle", title).get("sysId").getAsString();
        server.store().add("voteAnswers", "sysId", json("{voteId:'v_tea',userId:'t1',studentId:'s1',voteParentId:'" + id
                + "',answer:'4',selfAssessment:0}"));
        server.store().add("voteAnswers", "sysId", json("{voteId:'v_self1',userId:'s1',studentId:'s1',voteParentId:'" + id
                + "',answer:'5',selfAssessment:1}"));
        MainActivity main = loginAsTeacher();
        View r = row(socialList(main), title);
        assertTrue(textOf(r).contains("Lin Fang"));
        // one student took part, two evaluations (the teacher's and his own)
        assertTrue(textOf(r).contains("参与 1 人 评价 2 人"));
    }

    /**
     * The teacher opens the evaluation screen from the record's vote control and rates the record
     * with a comment.
     */
    @Test
    public void teacherEvaluatesRecord() throws Exception {
        String title = growthRecord("2099-03-02 10:00:00");
        String id = server.store().find("growthRecords", "recordTitle", title).get("sysId").getAsString();
        MainActivity main = loginAsTeacher();
        ListView list = socialList(main);
        row(list, title).findViewById(R.id.tl_vote).performClick();
        Activity eva = open(nextStarted(main));
        RatingBar rating = (RatingBar) eva.findViewById(R.id.dora_ratingBar);
        // The rating bar becomes editable only once the screen has loaded, so the test waits for
        // that before setting 4 stars.
        waitFor(() -> !rating.isIndicator());
        rating.setRating(4);
        ((EditText) eva.findViewById(android.R.id.edit)).setText("well done " + id);
        shadowOf(eva).clickMenuItem(R.id.menu_model_item1);
        waitFor(eva::isFinishing);
        // The saved answer keeps the rating as the string "4", the teacher's id t1 as author, and
        // the comment as studentFeel.
        JsonObject a = server.store().find("voteAnswers", "voteParentId", id);
        assertEquals("4", a.get("answer").getAsString());
        assertEquals("t1", a.get("userId").getAsString());
        assertEquals("well done " + id, a.get("studentFeel").getAsString());
    }

    @Test
    public void viewTeacherEvaluationsOfRecord() throws Exception {
        Activity view = evaluationsOfNewRecord();
        ListView list = (ListView) view.findViewById(R.id.list_view);
        // The helper rated s2 at 3 and gave s2 no self-appraisal. This row must show 3 without the
        // self-appraisal button, while Wang Xiaoming's row has it.
        View r = row(list, "Li Xiaohong");
        assertTrue(textOf(r).contains("3"));
        assertEquals(View.INVISIBLE, r.findViewById(R.id.ib_add_trans).getVisibility());
        assertEquals(View.VISIBLE, row(list, "Wang Xiaoming").findViewById(R.id.ib_add_trans).getVisibility());
    }

    @Test
    public void studentSelfAppraisalDetail() throws Exception {
        Activity view = evaluationsOfNewRecord();
        // The button opens the self-appraisal detail. Its text box is filled asynchronously with
        // the seeded studentFeel.
        row((ListView) view.findViewById(R.id.list_view), "Wang Xiaoming").findViewById(R.id.ib_add_trans).performClick();
        Activity self = open(nextStarted(view));
        EditText feel = (EditText) self.findViewById(R.id.contents);
        waitFor(() -> feel.getText().toString().startsWith("self feel"));
        ViewGroup root = (ViewGroup) self.findViewById(R.id.root_linear);
        assertTrue(textOf(root).contains("参与态度"));
        // The first item under the root must show the 5-star self rating seeded by the helper.
        assertEquals(5f, ((RatingBar) root.getChildAt(0).findViewById(R.id.dora_ratingBar)).getRating(), 0.01);
    }

    // ---- helpers

    private static JsonObject json(String text) {
        // Gson's parseString reads leniently, which is why the seeded JSON may use single quotes
        // and unquoted keys.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** A new growth record of class c1 made by the teacher; returns its unique title. */
    private static String growthRecord(String time) {
        // A unique title lets callers look the record up in the store by recordTitle and find it
        // among the list rows.
        String title = "CM-Practice-" + SEQ.incrementAndGet();
        server.store().add("growthRecords", "sysId", json("{recordType:1,recordTitle:'" + title + "',recordContent:'" + title
                + "',classId:'c1',className:'Grade 3 Class 1',schoolId:'sch1',createUserId:'t1',createUserNickName:'Lin Fang',"
                + "createTime:'" + time + "',airTime:'2099-03-01',isgrowUp:'1',userType:1,isTeaAppraise:0,zanNum:0,"
                + "commentNum:0,repairandfilesList:[]}"));
        return title;
    }

    /**
     * A record the teacher rated for s1 (5) and s2 (3), which s1 appraised himself; opens its
     * evaluations from the social practice tab.
     */
    private static Activity evaluationsOfNewRecord() throws Exception {
        // Ratings are seeded before logging in, so the social practice tab loads them with the
        // record. The last answer carries selfAssessment 1 and its own studentFeel text.
        String title = growthRecord("2099-03-03 10:00:00");
        String id = server.store().find("growthRecords", "recordTitle", title).get("sysId").getAsString();
        server.store().add("voteAnswers", "sysId", json("{voteId:'v_tea',userId:'t1',studentId:'s1',classId:'c1',voteParentId:'"
                + id + "',answer:'5',selfAssessment:0}"));
        server.store().add("voteAnswers", "sysId", json("{voteId:'v_tea',userId:'t1',studentId:'s2',classId:'c1',voteParentId:'"
                + id + "',answer:'3',selfAssessment:0}"));
        server.store().add("voteAnswers", "sysId", json("{voteId:'v_self1',userId:'s1',studentId:'s1',classId:'c1',voteParentId:'"
                + id + "',answer:'5',selfAssessment:1,studentFeel:'self feel " + id + "'}"));
        MainActivity main = loginAsTeacher();
        ListView list = socialList(main);
        row(list, title).findViewById(R.id.tl_vote).performClick();
        Intent next = nextStarted(main);
        // The evaluations screen must receive the record's sysId under recordId before it is
        // launched.
        assertEquals(id, next.getStringExtra("recordId"));
        return open(next);
    }

    /**
     * Returns the first child fragment of the module that is an instance of cls. It fails the test
     * with an AssertionError when that tab's fragment has not been created.
     */
    private static <T extends Fragment> T child(ClassManagerNFragment f, Class<T> cls) {
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(c)) {
                return cls.cast(c);
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /** Shows tab i of the class management module and returns the list of that tab. */
    private static ListView tabList(MainActivity main, int i, Class<? extends Fragment> cls) {
        // openMenu shows the module on the main screen, and the pager is then moved to page i.
        ClassManagerNFragment f = openMenu(main, ClassManagerNFragment.class.getSimpleName());
        ((ViewPager) f.getView().findViewById(R.id.page)).setCurrentItem(i);
        // Running the queued main-looper work lets the pager attach the page before child looks up
        // its fragment and view.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) child(f, cls).getView().findViewById(R.id.list_view);
    }

    private static ListView studentList(MainActivity main) {
        return tabList(main, 0, ClassStudentListFragment.class);
    }

    private static ListView honourList(MainActivity main) {
        return tabList(main, 1, ClassHonorListFragment.class);
    }

    private static ListView socialList(MainActivity main) {
        return tabList(main, 2, SocialPracFragment.class);
    }

    /** Taps the student's row in the students tab and opens the detail screen it starts. */
    private static StudentDetail2Activity studentDetail(String name) throws Exception {
        // Logs in and finds the student's row, then taps it with a real touch pair instead of a
        // click call, so the tap goes through the list's own touch handling.
        MainActivity main = loginAsTeacher();
        ListView list = studentList(main);
        View r = row(list, name);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        // The tap point is 5 px inside the list's left edge and at the vertical middle of the row.
        // For example, with the list at y 100, a row top of 40 and a height of 60, y = 100 + 40 +
        // 30 = 170.
        float x = at[0] + 5;
        float y = at[1] + r.getTop() + r.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 20 ms after the down event at the same spot, which makes it a tap,
        // and the detail screen that the tap starts is then launched.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        return open(nextStarted(main));
    }

    private static HonorAddActivity openHonourAdd(MainActivity main, ListView list) throws Exception {
        ((ViewGroup) row(list, "+ ")).getChildAt(0).performClick();
        Intent add = nextStarted(main);
        assertEquals("c1", add.getStringExtra("classId"));
        return open(add);
    }

    /** Fills every field of the honour form but students and labels; level "区级". */
    private static void fillHonour(HonorAddActivity add, String content) {
        // The type field is filled in asynchronously, so the test waits for its text before
        // editing the form.
        MyLinearLayout type = (MyLinearLayout) add.findViewById(R.id.type_linear);
        waitFor(() -> type.getCurrentText().length() > 0);
        MyLinearLayout level = (MyLinearLayout) add.findViewById(R.id.linear1);
        // Tapping the level field is repeated until the latest popup lists all five levels,
        // because the levels may still be loading after the first tap.
        waitFor(() -> {
            level.performClick();
            return latestPopup() != null && ((ListView) latestPopup().getContentView()
                    .findViewById(R.id.dialog_list)).getAdapter().getCount() == 5;
        });
        pick("区级");
        ((MyLinearLayout) add.findViewById(R.id.linear2)).getSecTextView().setText("District Office");
        ((EditText) add.findViewById(R.id.et)).setText("Spring contest");
        ((EditText) add.findViewById(R.id.content_edit)).setText(content);
    }

    /**
     * Robolectric keeps the most recently shown popup window of the application, which pick and
     * the honour tests read from.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the entry of the list in the popup shown last. */
    private static void pick(String entry) {
        // Matching compares the adapter item's toString exactly, and the first equal entry wins.
        // The looper is idled so that the choice takes effect before the method returns.
        ListView lv = (ListView) latestPopup().getContentView().findViewById(R.id.dialog_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (entry.equals(lv.getAdapter().getItem(i).toString())) {
                shadowOf(lv).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no entry matches, which fails the test immediately instead of leaving
        // it waiting.
        throw new AssertionError("no entry " + entry);
    }

    /** Confirms the yes/no dialog shown under tag (by the activity or one of its fragments). */
    private static void confirm(FragmentActivity activity, String tag) {
        // The one-element array lets the polling lambda keep the fragment it found. The wait also
        // needs the dialog's view, because the confirm button lives there.
        final Fragment[] dialog = new Fragment[1];
        waitFor(() -> (dialog[0] = find(activity.getSupportFragmentManager(), tag)) != null
                && dialog[0].getView() != null);
        dialog[0].getView().findViewById(R.id.ccd_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reads and closes the message dialog shown after an action. */
    private static String notice(FragmentActivity activity) {
        // Waits for the message dialog under its fixed tag, takes the message text, then presses
        // its button so that later dialogs can be found.
        final Fragment[] dialog = new Fragment[1];
        waitFor(() -> (dialog[0] = find(activity.getSupportFragmentManager(), "customNotiDialog")) != null
                && dialog[0].getView() != null);
        String text = ((TextView) dialog[0].getView().findViewById(R.id.ccd_message)).getText().toString();
        dialog[0].getView().findViewById(R.id.ccd_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /**
     * Searches depth first: the manager itself, then the child managers of its fragments in order.
     * It stops at the first match and returns null when the tag is nowhere.
     */
    private static Fragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        for (int i = 0; f == null && i < fm.getFragments().size(); i++) {
            f = find(fm.getFragments().get(i).getChildFragmentManager(), tag);
        }
        return f;
    }

    /** The shown row of the list whose text contains text (scrolling through the list). */
    private static View row(ListView lv, String text) {
        // Arrays let the polling lambda report the row it found and remember its scroll position
        // between polls.
        final View[] found = new View[1];
        final int[] next = {0};
        waitFor(() -> {
            // Only the child views the list has laid out are inspected, so an off-screen row is
            // invisible here until the list scrolls to it.
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (textOf(lv.getChildAt(i)).contains(text)) {
                    found[0] = lv.getChildAt(i);
                    return true;
                }
            }
            // On a miss, the selection moves one position onward and wraps around. With 4 items it
            // goes 1, 2, 3, 0, 1 and so on, so every row is brought into view on some poll. An
            // empty or absent adapter just waits.
            if (lv.getAdapter() != null && lv.getAdapter().getCount() > 0) {
                next[0] = (next[0] + 1) % lv.getAdapter().getCount();
                lv.setSelection(next[0]);
            }
            return false;
        });
        return found[0];
    }
}
