/*
 * Robolectric tests that drive the teacher app's homework screens through their real views and
 * check both what the views show and what ends up in the stub server's store. Each test logs in as
 * the teacher and moves through the screens by clicking views, list rows and popup items.
 * Server-backed results are checked inside waitFor conditions rather than asserted at once. The
 * helpers at the end find fragments, views, list positions and the latest popup by walking the
 * trees. openDetail, openPublish, chooseLabels and pickImage chain these helpers into the
 * multi-step paths the tests share.
 */
package com.obrilix.homeandschoolteacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.activity.StudentManageActivity;
import com.obrilix.homeandschoolteacher.bean.MobileHomework;
import com.obrilix.homeandschoolteacher.homework.HomeWorkDetailAct;
import com.obrilix.homeandschoolteacher.homework.HomeWorkDlSignFragment;
import com.obrilix.homeandschoolteacher.homework.HomeWorkDlUploadSignFra;
import com.obrilix.homeandschoolteacher.homework.HomeWorkListNFragment;
import com.obrilix.homeandschoolteacher.homework.HomeWorkPublishActivity;
import com.obrilix.homeandschoolteacher.view.MyLinearLayout;
import com.obrilix.teapar.entity.HomeworkExcellent;
import com.obrilix.teapar.view.BottomMutilChooseView;
import com.ixlalin.batter.view.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework list, who signed, uploads with labels and excellent, publishing. */
public class HomeworkTest extends AppTest {

    /** The list shows the homework of the teacher's classes; choosing a class shows only its homework. */
    @Test
    public void homeworkListByClass() throws Exception {
        MainActivity main = loginAsTeacher();
        HomeWorkListNFragment f = openMenu(main, HomeWorkListNFragment.class.getSimpleName());
        ListView list = (ListView) f.getView().findViewById(R.id.list_view);
        // The list can still be empty when the fragment first shows, so the test waits until the
        // titles of all three homeworks are bound.
        waitFor(() -> listText(list).contains("背诵乘法口诀表") && listText(list).contains("完成练习册第12页的口算题")
                && listText(list).contains("观察一株植物并记录它的变化"));
        // Exactly this signed-count text, one of three, must appear in some row.
        assertTrue(listText(list).contains("已签字 1/3 人"));
        // each subject's label keeps its own colour, whichever row was bound last
        List<TextView> labels = new ArrayList<>();
        // Each row is built with a null convertView, so every label comes from its own getView
        // call. Checking them all only after the loop finds a label whose colour was changed by a
        // later bind.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.hic_left_class));
        }
        for (TextView label : labels) {
            String subject = label.getText().toString();
            // Only the low 24 bits are kept and printed as six upper-case hex digits, so an opaque
            // 0xFF42A5F5 becomes "#42A5F5". Science rows must have that colour and any other
            // subject must have #FF7043.
            int colour = ((GradientDrawable) label.getBackground()).getColor().getDefaultColor();
            assertEquals(subject, "Science".equals(subject) ? "#42A5F5" : "#FF7043", String.format("#%06X", colour & 0xFFFFFF));
        }

        // Tapping the toolbar title opens the class popup. Item 1 is the second class, which the
        // loop below expects to be c2.
        main.findViewById(R.id.toolbar_title).performClick();
        ListView classes = find(latestPopup().getContentView(), ListView.class);
        shadowOf(classes).performItemClick(1);
        // A homework that belongs only to the other class disappearing shows that the filtered
        // list has been bound.
        waitFor(() -> !listText(list).contains("完成练习册第12页的口算题"));
        assertTrue(listText(list).contains("背诵乘法口诀表"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("c2", ((MobileHomework) list.getAdapter().getItem(i)).getClassId());
        }
    }

    /** Tapping a homework opens its detail; the first tab lists the class with a tick for who signed. */
    @Test
    public void detailShowsWhoSigned() throws Exception {
        // hw1 belongs to class c1, so the sign tab lists c1's students.
        HomeWorkDetailAct detail = openDetail(loginAsTeacher(), "hw1");
        // fragment also searches child fragment managers, so the tab is found even when it is
        // nested inside another fragment.
        HomeWorkDlSignFragment sign = fragment(detail.getSupportFragmentManager(), HomeWorkDlSignFragment.class);
        ListView list = (ListView) sign.getView().findViewById(R.id.list_view);
        // The expected size comes from the store's student records, not from a fixed number, so it
        // follows the stub data.
        int students = classSize("c1");
        waitFor(() -> list.getAdapter().getCount() == students);
        assertTrue(textOf(sign.getView()).contains("已签字 1 人 / 共 " + students + " 人"));
        for (int i = 0; i < students; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only the row with this one student's name counts as signed. Its tick must be VISIBLE
            // and every other row's tick INVISIBLE, which matches the single signature counted in
            // the header.
            boolean signed = "Wang Xiaoming".equals(((TextView) row.findViewById(R.id.text1)).getText().toString());
            assertEquals(signed ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.imageview2).getVisibility());
        }
    }

    /** The uploads tab lists the students' uploads with their labels; the teacher marks one excellent. */
    @Test
    public void uploadsWithLabelsAndMarkExcellent() throws Exception {
        HomeWorkDetailAct detail = openDetail(loginAsTeacher(), "hw1");
        HomeWorkDlUploadSignFra up = fragment(detail.getSupportFragmentManager(), HomeWorkDlUploadSignFra.class);
        ListView list = (ListView) up.getView().findViewById(R.id.list_view);
        // Two uploads must be listed, and the header's upload count must be two out of c1's class
        // size.
        waitFor(() -> list.getAdapter().getCount() == 2 && textOf(up.getView()).contains("已上传 2 人 / 共 " + classSize("c1") + " 人"));
        // hu2 starts with a label already attached, and its text shows in the row.
        assertTrue(textOf(uploadRow(list, "hu2")).contains("书写工整"));

        chooseLabels(list, "hu1", "优秀作业");
        // The waits below read this same object again and again, so they only pass if the store
        // changes it in place.
        JsonObject stored = server.store().find("homeworkUploads", "sysId", "hu1");
        // Choosing the excellent label stores its id lb1 as the only label and also sets
        // teacherrecommed to 1.
        waitFor(() -> stored.getAsJsonArray("lableIds").size() == 1);
        assertEquals("lb1", stored.getAsJsonArray("lableIds").get(0).getAsString());
        assertEquals(1, stored.get("teacherrecommed").getAsInt());
        View row = uploadRow(list, "hu1");
        // In an upload row, imageview2 becomes visible once the upload is recommended.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageview2).getVisibility());
        assertTrue(textOf(row.findViewById(R.id.flowlayout1)).contains("优秀作业"));
        // Confirming the choice must also close the label popup.
        assertFalse(latestPopup().isShowing());
    }

    /** The homework stays recommended while the excellent label is kept, and only then. */
    @Test
    public void recommendFollowsExcellentLabel() throws Exception {
        HomeWorkDetailAct detail = openDetail(loginAsTeacher(), "hw1");
        HomeWorkDlUploadSignFra up = fragment(detail.getSupportFragmentManager(), HomeWorkDlUploadSignFra.class);
        ListView list = (ListView) up.getView().findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Trace of hu2, which starts with one label. Adding excellent gives 2 labels and recommend
        // 1. Adding another label gives 3 and recommend stays 1. Toggling excellent again removes
        // it, giving 2 labels and recommend 0.
        JsonObject stored = server.store().find("homeworkUploads", "sysId", "hu2");

        chooseLabels(list, "hu2", "优秀作业");
        waitFor(() -> stored.getAsJsonArray("lableIds").size() == 2);
        assertEquals(1, stored.get("teacherrecommed").getAsInt());

        chooseLabels(list, "hu2", "有进步");
        waitFor(() -> stored.getAsJsonArray("lableIds").size() == 3);
        assertEquals(1, stored.get("teacherrecommed").getAsInt());

        chooseLabels(list, "hu2", "优秀作业");
        waitFor(() -> stored.getAsJsonArray("lableIds").size() == 2);
        assertEquals(0, stored.get("teacherrecommed").getAsInt());
    }

    /** From the lesson screen's homework button: class, type, text and a picture are published. */
    @Test
    public void publishHomeworkWithPicture() throws Exception {
        HomeWorkPublishActivity pub = openPublish(loginAsTeacher());
        // Each class checkbox shows the class name with the subject appended and no separator.
        CheckBox firstClass = (CheckBox) ((ViewGroup) pub.findViewById(R.id.amh_flowlayout)).getChildAt(0);
        assertEquals("Grade 3 Class 1Mathematics", firstClass.getText().toString());
        firstClass.setChecked(true);
        pub.findViewById(R.id.type_linear).performClick();
        // Item 1 of the type popup is the type stored later as homeworkTypeIds "m2".
        shadowOf(find(latestPopup().getContentView(), ListView.class)).performItemClick(1);
        // nanoTime makes the text unique, so the stored homework can be found by its text among
        // records left by earlier tests.
        String text = "Read chapter " + System.nanoTime();
        ((EditText) pub.findViewById(R.id.selecting_edit)).setText(text);

        // The strip starts with only the add tile. After one pick it holds that tile plus the new
        // picture, so its count is 2.
        ListAdapter strip = ((HorizontalListView) pub.findViewById(R.id.opl_hlv)).getAdapter();
        strip.getView(0, null, null).findViewById(R.id.image).performClick();
        pickImage(pub);
        assertEquals(2, strip.getCount());

        shadowOf(pub).clickMenuItem(R.id.menu_model_item1);
        // Idling the main looper commits the confirm dialog's fragment transaction before it is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The confirm dialog is added with an empty tag.
        DialogFragment confirm = (DialogFragment) pub.getSupportFragmentManager().findFragmentByTag("");
        confirm.getView().findViewById(R.id.ccd_btn_confirm).performClick();
        waitFor(pub::isFinishing);
        assertTrue(ShadowToast.showedToast(pub.getString(R.string.publish_success)));

        JsonObject hw = null;
        // The loop keeps the last matching record, so the newest one wins if the text ever matched
        // more than one.
        for (JsonObject o : server.store().where("homework", o -> o.toString().contains(text))) {
            hw = o;
        }
        assertNotNull(hw);
        assertEquals("c1", hw.get("classId").getAsString());
        assertEquals("m2", hw.get("homeworkTypeIds").getAsString());
        // 15 is the default expected time that openPublish waits to see before returning.
        assertEquals("15", hw.get("estimatedTime").getAsString());
        // The second content entry is the picture, with contentType 2. Its content URL must also
        // appear in the files collection, so the picture was uploaded before the homework was
        // published.
        JsonObject pic = hw.getAsJsonArray("contents").get(1).getAsJsonObject();
        assertEquals(2, pic.get("contentType").getAsInt());
        assertNotNull(server.store().find("files", "fileUrl", pic.get("content").getAsString()));
    }

    /** No class chosen, then no text: each gives its message and nothing is published. */
    @Test
    public void publishNeedsClassAndText() throws Exception {
        HomeWorkPublishActivity pub = openPublish(loginAsTeacher());
        // The record count is taken before any attempt so the test can check at the end that
        // nothing was added.
        int before = server.store().list("homework").size();
        shadowOf(pub).clickMenuItem(R.id.menu_model_item1);
        // With no class chosen, the class message comes first, even though the text is also empty.
        waitFor(() -> ShadowToast.showedToast(pub.getString(R.string.choose_class)));

        ((CheckBox) ((ViewGroup) pub.findViewById(R.id.amh_flowlayout)).getChildAt(0)).setChecked(true);
        shadowOf(pub).clickMenuItem(R.id.menu_model_item1);
        waitFor(() -> ShadowToast.showedToast(pub.getString(R.string.input_homework_content)));
        // The checks stop before the confirm dialog, so no fragment with the empty tag exists.
        assertTrue(pub.getSupportFragmentManager().findFragmentByTag("") == null);
        assertEquals(before, server.store().list("homework").size());
    }

    // ---- helpers

    private static int classSize(String classId) {
        // A user counts as a student of the class only with userType 0. Records without userType
        // read as -1 and are never counted.
        return server.store().where("users", o -> Store.num(o, "userType", -1) == 0 && classId.equals(Store.str(o, "classId"))).size();
    }

    /** Course schedule → a lesson → its bottom bar's homework button; waits until types and times are loaded. */
    private static HomeWorkPublishActivity openPublish(MainActivity main) throws Exception {
        StudentManageActivity lesson = AppraiseTest.openLesson(main, 1, 1);
        // shouye_notice is the homework button in the lesson screen's bottom bar.
        lesson.findViewById(R.id.shouye_notice).performClick();
        HomeWorkPublishActivity pub = open(nextStarted(lesson));
        MyLinearLayout time = (MyLinearLayout) pub.findViewById(R.id.linear_expect);
        MyLinearLayout type = (MyLinearLayout) pub.findViewById(R.id.type_linear);
        // Both dropdowns show their defaults only once types and times have loaded. Returning
        // earlier would let a test tap an empty type popup.
        waitFor(() -> "15分钟".equals(time.getCurrentText()) && "请选择".equals(type.getCurrentText()));
        return pub;
    }

    /** Homework menu → taps the block of the homework → its detail screen. */
    private static HomeWorkDetailAct openDetail(MainActivity main, String homeworkId) throws Exception {
        HomeWorkListNFragment f = openMenu(main, HomeWorkListNFragment.class.getSimpleName());
        ListView list = (ListView) f.getView().findViewById(R.id.list_view);
        // The one-element array lets the lambda store the position it found. The wait repeats the
        // search until the homework's row exists.
        int[] pos = {-1};
        waitFor(() -> (pos[0] = position(list, o -> homeworkId.equals(((MobileHomework) o).getSysId()))) >= 0);
        View row = list.getAdapter().getView(pos[0], null, list);
        ((LinearLayout) row.findViewById(R.id.homeworkcontentlayout)).getChildAt(0).performClick();
        Intent intent = nextStarted(main);
        // The detail screen is told which homework to show through the HOME_WORK_ID extra.
        assertEquals(homeworkId, intent.getStringExtra("HOME_WORK_ID"));
        return open(intent);
    }

    /** Opens the label popup of the upload and toggles the labels with these titles, then confirms. */
    private static void chooseLabels(ListView list, String uploadId, String... toggle) {
        final PopupWindow[] pop = new PopupWindow[1];
        // The click is repeated inside the condition until a new popup is showing. The
        // content-type check skips an older popup that latestPopup may still return.
        waitFor(() -> {
            uploadRow(list, uploadId).findViewById(R.id.btn1).performClick();
            pop[0] = latestPopup();
            return pop[0] != null && pop[0].isShowing() && pop[0].getContentView() instanceof BottomMutilChooseView;
        });
        // Every checkbox whose text equals one of the titles is flipped. A title passed twice is
        // flipped twice and so ends where it started.
        for (CheckBox cb : findAll(pop[0].getContentView(), CheckBox.class)) {
            for (String t : toggle) {
                if (t.equals(cb.getText().toString())) {
                    cb.setChecked(!cb.isChecked());
                }
            }
        }
        List<Button> buttons = findAll(pop[0].getContentView(), Button.class);
        // The last button in the popup's view tree is taken as the confirm button.
        buttons.get(buttons.size() - 1).performClick();
        waitFor(() -> !pop[0].isShowing());
    }

    private static View uploadRow(ListView list, String uploadId) {
        // Rows are matched by getHomeworkid of the HomeworkExcellent item, and the row is built
        // fresh, so it shows the latest bound data.
        int p = position(list, o -> uploadId.equals(((HomeworkExcellent) o).getHomeworkid()));
        return list.getAdapter().getView(p, null, list);
    }

    /** The add tile started the picker: picks a new picture from a folder and hands the answer back. */
    static void pickImage(Activity from) throws Exception {
        // This takes the request the add tile sent with startActivityForResult. The same intent is
        // later used to send the answer back.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(started);
        File dir = Files.createTempDirectory("pics").toFile();
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // One pixel is set from nanoTime, so each call writes a different picture.
        img.setRGB(0, 0, (int) System.nanoTime());
        ImageIO.write(img, "png", new File(dir, "pic.png"));
        // The picker is built from the request intent plus a "dir" extra that points it at the
        // temporary folder.
        Activity picker = Robolectric.buildActivity(com.wq.photo.MediaChoseActivity.class,
                new Intent(started.intent).putExtra("dir", dir.getAbsolutePath())).setup().get();
        // The first grid item is selected, then the first Button in the picker's tree confirms the
        // choice.
        shadowOf(find(picker.getWindow().getDecorView(), android.widget.GridView.class)).performItemClick(0);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        // The picker's result code and data are passed back for the original request intent, as
        // the framework would do.
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static PopupWindow latestPopup() {
        // This returns the most recent popup created anywhere in the application, which may be an
        // older one that has since closed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    interface Match {
        boolean test(Object item);
    }

    static int position(ListView list, Match m) {
        ListAdapter a = list.getAdapter();
        // With no adapter, or with no match, the result is -1. Null items are skipped before the
        // matcher sees them.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) != null && m.test(a.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The text of every row of the list, as bound. */
    static String listText(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Rows are bound fresh and their texts joined with no separator, so a contains check
            // can span the end of one row and the start of the next.
            sb.append(textOf(a.getView(i, null, list)));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        // The search is depth-first, checking a fragment before its children, and returns the
        // first match. It returns null if nothing in the tree matches.
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
            T child = fragment(f.getChildFragmentManager(), cls);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> cls) {
        List<T> all = findAll(root, cls);
        // find returns the first match in pre-order, or null when there is none.
        return all.isEmpty() ? null : all.get(0);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> findAll(View root, Class<T> cls) {
        List<T> r = new ArrayList<>();
        // The root itself is included when it matches, so find on a matching view returns that
        // view.
        if (cls.isInstance(root)) {
            r.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                r.addAll(findAll(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return r;
    }
}
