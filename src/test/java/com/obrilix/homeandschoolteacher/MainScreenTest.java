/*
 * Robolectric tests of the main screen, side menu, personal centre, password change, QR card,
 * settings and web entries. Each test is checked against both the views and the stub server's
 * store. keepTeacher copies the t1 user record before every test and restoreTeacher writes it back
 * afterwards, so edits made by one test do not reach the next. Tests move between screens by
 * clicking real views and opening the intents those clicks start. Changes that go through the
 * server are checked in waitFor conditions. Local helpers open the personal centre, settings and
 * password screens, choose an entry in a list popup and find the first Button in a view tree.
 */
package com.obrilix.homeandschoolteacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obrilix.homeandschoolteacher.activity.LoginActivity;
import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.activity.TecentWebViewActivity;
import com.obrilix.homeandschoolteacher.activity.UpdatePasswordActivity;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.fragment.AnalysisReportFragment;
import com.obrilix.homeandschoolteacher.fragment.MainFragment;
import com.obrilix.homeandschoolteacher.fragment.MsgTypeIntent;
import com.obrilix.homeandschoolteacher.mark.MarkManagerFragment;
import com.obrilix.homeandschoolteacher.personalcenter.PersonalCenterActivity;
import com.obrilix.homeandschoolteacher.personalcenter.PersonalUsernameActivity;
import com.obrilix.homeandschoolteacher.personalcenter.PersonalUserphoneActivity;
import com.obrilix.homeandschoolteacher.setting.SettingFragment;
import com.obrilix.homeandschoolteacher.talk.MsgStream;
import com.obrilix.homeandschoolteacher.talk.MyTwoDemenCodeActivity;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;
import com.obrilix.teapar.entity.MenuItem;
import com.obrilix.teapar.fragment.MsgRemindFragment;
import com.obrilix.teapar.util.NetUtilCommon;
import com.wq.photo.MediaChoseActivity;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen and side menu, personal centre, password, QR code, settings, web entries. */
public class MainScreenTest extends AppTest {
    private JsonObject teacherBefore;

    @Before
    public void keepTeacher() {
        // deepCopy keeps the saved copy unchanged when a test edits the stored teacher object in
        // place.
        this.teacherBefore = server.store().find("users", "userId", "t1").deepCopy();
    }

    @After
    public void restoreTeacher() {
        // The whole saved record is written back under its userId, which also undoes fields a test
        // changed without going through the app.
        server.store().update("users", "userId", this.teacherBefore);
    }

    /**
     * The store is read again on each call, so waits see the server's latest values.
     */
    private static JsonObject teacher() {
        return server.store().find("users", "userId", "t1");
    }

    @Test
    public void sideMenuOpensEveryModule() throws Exception {
        MainActivity main = loginAsTeacher();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
        assertTrue(home.isVisible());
        ViewPager pages = (ViewPager)home.getView().findViewById(R.id.main_pager);
        // The home page's pager must hold exactly three pages.
        assertEquals(3, pages.getAdapter().getCount());
        openMenu(main, AnalysisReportFragment.class.getSimpleName());
        ListView menu = (ListView)main.findViewById(R.id.lv_slide_menu);
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); ++i) {
            MenuItem item = (MenuItem)menu.getAdapter().getItem(i);
            names.add(item.getFragmentName());
            // The web entry starts an activity rather than showing a fragment, so it is only
            // counted.
            if (TecentWebViewActivity.class.getSimpleName().equals(item.getFragmentName())) continue;
            shadowOf(menu).performItemClick(i);
            // Idling commits the fragment transaction, so the lookup by tag finds the new
            // fragment.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(item.getFragmentName());
            assertTrue(item.getFragmentName(), f.isVisible());
            String title = ((TextView)main.findViewById(R.id.toolbar_title)).getText().toString();
            // Some modules show the current class name as the title instead of the menu title, so
            // either one is accepted.
            assertTrue(title, title.equals(item.getTitle()) || title.equals("Grade 3 Class 1"));
        }
        // There must be 11 entries in all, and each expected module name must be among them.
        assertEquals(11, names.size());
        assertTrue(names.containsAll(Arrays.asList("MainFragment", "ClassManagerNFragment", "HomeWorkListNFragment", "StudentManageFra", "AfterSchoolFragment", "SpecialManagerFra", "TopicalManagerFra", "MarkManagerFragment", "SchoolOAManagerFragment", "AnalysisReportFragment", "TecentWebViewActivity")));
    }

    @Test
    public void messageNotificationOpensTheMessagePage() throws Exception {
        MainActivity main = loginAsTeacher();
        // A second MainActivity started with INTENT_SHOW_MSG must open the home pager on page 1.
        MainActivity again = open(new Intent(main, MainActivity.class).putExtra("INTENT_SHOW_MSG", true));
        Fragment home = again.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
        assertEquals(1, ((ViewPager)home.getView().findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void menuShowsOnlyGrantedFunctions() throws Exception {
        JsonObject mark = server.store().find("functions", "functionId", "fn7");
        JsonObject before = mark.deepCopy();
        JsonArray others = new JsonArray();
        others.add("t2");
        // The function fn7 is granted only to t2, so the teacher t1 must not see the mark module.
        // The finally block puts the original userIds back even if an assertion fails.
        mark.add("userIds", others);
        try {
            MainActivity main = loginAsTeacher();
            openMenu(main, AnalysisReportFragment.class.getSimpleName());
            ListView menu = (ListView)main.findViewById(R.id.lv_slide_menu);
            for (int i = 0; i < menu.getAdapter().getCount(); ++i) {
                assertFalse(MarkManagerFragment.class.getSimpleName().equals(((MenuItem)menu.getAdapter().getItem(i)).getFragmentName()));
            }
        }
        finally {
            mark.add("userIds", before.get("userIds"));
        }
    }

    private static PersonalCenterActivity openPersonalCentre(MainActivity main) throws Exception {
        main.findViewById(R.id.headView).performClick();
        Intent intent = nextStarted(main);
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    @Test
    public void personalCentreTextOpensPersonalCentre() throws Exception {
        MainActivity main = loginAsTeacher();
        ((DrawerLayout)main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        View entry = main.findViewById(R.id.personalcenter_tv);
        assertTrue(entry.isShown());
        entry.performClick();
        Intent intent = nextStarted(main);
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void choose(PopupWindow pop, String text) {
        ListView list = (ListView)pop.getContentView().findViewById(R.id.dialog_list);
        for (int i = 0; i < list.getAdapter().getCount(); ++i) {
            // Adapter items are compared with equals against the text, so only an exact match is
            // clicked. When nothing matches, an AssertionError names the missing text.
            if (!text.equals(list.getAdapter().getItem(i))) continue;
            shadowOf(list).performItemClick(i);
            return;
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void personalCentreEditsBirthdaySexEducation() throws Exception {
        PersonalCenterActivity pc = openPersonalCentre(loginAsTeacher());
        String shown = textOf(pc.findViewById(android.R.id.content));
        // The screen must first show the stored name, phone and birthday.
        assertTrue(shown, shown.contains("Lin Fang") && shown.contains("13800000001") && shown.contains("1986-04-12"));
        pc.findViewById(R.id.user_brithday).performClick();
        ViewGroup wheelPop = (ViewGroup)latestPopup().getContentView();
        ((NumberPicker)((ViewGroup)wheelPop.getChildAt(1)).getChildAt(2)).setValue(20);
        ((ViewGroup)wheelPop.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> "1986-04-20".equals(teacher().get("userBirthday").getAsString()));
        pc.findViewById(R.id.user_sex).performClick();
        choose(latestPopup(), pc.getString(R.string.male));
        // Choosing male stores userSex as 0.
        waitFor(() -> teacher().get("userSex").getAsInt() == 0);
        PopupWindow sexPop = latestPopup();
        // Right after the sex choice the older popup can still be the latest, so the click is
        // repeated until a different popup appears.
        waitFor(() -> {
            pc.findViewById(R.id.user_education).performClick();
            return latestPopup() != sexPop;
        });
        choose(latestPopup(), "Master");
        waitFor(() -> "Master".equals(teacher().get("education").getAsString()));
        // The birthday must survive the later sex and education edits, so each save must keep the
        // other fields.
        assertEquals("1986-04-20", teacher().get("userBirthday").getAsString());
    }

    private static void pickPhoto(PersonalCenterActivity pc, File dir) throws Exception {
        pc.findViewById(R.id.head_layouts).performClick();
        Intent pick = nextStarted(pc);
        assertEquals(MediaChoseActivity.class.getName(), pick.getComponent().getClassName());
        // The "dir" extra makes the picker list the given folder.
        MediaChoseActivity picker = open(new Intent(pick).putExtra("dir", dir.getPath()));
        ViewGroup root = (ViewGroup)((ViewGroup)picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView)root.getChildAt(1)).performItemClick(null, 0, 0);
        root.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // -1 is RESULT_OK. The picker's data is handed back to the personal centre for the
        // original request.
        shadowOf(pc).receiveResult(pick, -1, shadowOf(picker).getResultIntent());
    }

    @Test
    public void avatarIsPickedUploadedAndServed() throws Exception {
        PersonalCenterActivity pc = openPersonalCentre(loginAsTeacher());
        File dir = Files.createTempDirectory("photos").toFile();
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // A random pixel colour makes this file differ from pictures uploaded by earlier tests.
        img.setRGB(3, 3, new Random().nextInt(0xFFFFFF));
        File photo = new File(dir, "me.png");
        ImageIO.write(img, "png", photo);
        pickPhoto(pc, dir);
        waitFor(() -> !teacher().get("userAvatar").getAsString().isEmpty());
        String avatar = teacher().get("userAvatar").getAsString();
        // The stored avatar path is turned into a full URL. The bytes served must equal the file's
        // bytes exactly, so the upload kept the file unchanged.
        try (InputStream in = new URL(NetUtil.addPhotoPrefix(avatar)).openStream();){
            assertArrayEquals(Files.readAllBytes(photo.toPath()), readAll(in));
        }
        // The avatar is cleared and the same file picked again. The same path must come back and
        // no file record may be added.
        int files = server.store().list("files").size();
        teacher().addProperty("userAvatar", "");
        pickPhoto(pc, dir);
        waitFor(() -> avatar.equals(teacher().get("userAvatar").getAsString()));
        assertEquals(files, server.store().list("files").size());
    }

    @Test
    public void nicknameIsSaved() throws Exception {
        PersonalCenterActivity pc = openPersonalCentre(loginAsTeacher());
        pc.findViewById(R.id.user_nikename).performClick();
        PersonalUsernameActivity edit = open(nextStarted(pc));
        TextView field = (TextView)edit.findViewById(R.id.user_nikename);
        assertEquals("Lin Fang", field.getText().toString());
        field.setText("Fang Lin");
        shadowOf(edit).clickMenuItem(R.id.studentadd);
        waitFor(() -> edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Fang Lin", teacher().get("userNickName").getAsString());
        // userSex stays 1, so saving the nickname does not change other fields.
        assertEquals(1, teacher().get("userSex").getAsInt());
    }

    @Test
    public void phoneIsSavedAndShown() throws Exception {
        PersonalCenterActivity pc = openPersonalCentre(loginAsTeacher());
        pc.findViewById(R.id.user_phone).performClick();
        Intent intent = nextStarted(pc);
        PersonalUserphoneActivity edit = open(intent);
        ((TextView)edit.findViewById(R.id.user_phone)).setText("13900000009");
        shadowOf(edit).clickMenuItem(R.id.studentadd);
        waitFor(() -> edit.isFinishing());
        assertEquals("13900000009", teacher().get("userMobile").getAsString());
        // The edit screen's result is passed back to the personal centre by hand, which then shows
        // the new phone.
        shadowOf(pc).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(textOf(pc.findViewById(R.id.user_phone)).contains("13900000009"));
    }

    private static SettingFragment openSettings(MainActivity main) {
        // The settings module opens from the fs_tv_about entry.
        main.findViewById(R.id.fs_tv_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingFragment settings = (SettingFragment)main.getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getSimpleName());
        assertTrue(settings.isVisible());
        return settings;
    }

    private static UpdatePasswordActivity openUpdatePassword() throws Exception {
        MainActivity main = loginAsTeacher();
        (openSettings(main).getView().findViewById(R.id.fa_tv_updatepassword)).performClick();
        return open(nextStarted(main));
    }

    private static void submitPasswords(UpdatePasswordActivity upa, String old, String neu, String sure) {
        ((TextView)upa.findViewById(R.id.inputOldPassword)).setText(old);
        ((TextView)upa.findViewById(R.id.inputNewPassword)).setText(neu);
        ((TextView)upa.findViewById(R.id.inputSurePassword)).setText(sure);
        // The click goes to the first Button found depth-first under the content view.
        findButton(upa.findViewById(android.R.id.content)).performClick();
    }

    private static Button findButton(View v) {
        // A Button is returned before its children are searched, and null is returned when the
        // tree holds none.
        if (v instanceof Button) {
            return (Button)v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)v).getChildCount(); ++i) {
                Button b = findButton(((ViewGroup)v).getChildAt(i));
                if (b == null) continue;
                return b;
            }
        }
        return null;
    }

    @Test
    public void passwordIsChangedThenLoginAgain() throws Exception {
        UpdatePasswordActivity upa = openUpdatePassword();
        submitPasswords(upa, "123456", "654321", "654321");
        Intent login = nextStarted(upa);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // After a successful change the app goes to login with BK_FROM_UPA set. The server holds
        // the new password, and the saved password is removed from user_info.
        assertTrue(login.getBooleanExtra("BK_FROM_UPA", false));
        assertEquals("654321", teacher().get("password").getAsString());
        assertNull(upa.getSharedPreferences("user_info", 0).getString("password", null));
    }

    @Test
    public void passwordChangeRefusals() throws Exception {
        UpdatePasswordActivity upa = openUpdatePassword();
        // The empty and mismatch messages are asserted without waiting, so they must be shown by
        // the time the click returns. Only the wrong old password needs the server's answer.
        submitPasswords(upa, "123456", "", "");
        assertEquals(upa.getString(R.string.password_not_be_null), lastToast());
        submitPasswords(upa, "123456", "654321", "654322");
        assertEquals(upa.getString(R.string.diffrent_password), lastToast());
        submitPasswords(upa, "wrong", "654321", "654321");
        waitFor(() -> "the old password is wrong".equals(lastToast()));
        // After all three refusals the screen stays open and the stored password is unchanged.
        assertFalse(upa.isFinishing());
        assertEquals("123456", teacher().get("password").getAsString());
    }

    @Test
    public void myQrCodeEncodesTheTeachersCard() throws Exception {
        MainActivity main = loginAsTeacher();
        main.findViewById(R.id.fs_two_demen_code).performClick();
        MyTwoDemenCodeActivity qr = open(nextStarted(main));
        Bitmap bmp = ((BitmapDrawable)((ImageView)qr.findViewById(R.id.fs_two_demen_code)).getDrawable()).getBitmap();
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; ++i) {
            // Pixels with zero alpha become -1, which is opaque white. RGBLuminanceSource reads
            // only the RGB bits, so a transparent background would otherwise read as black.
            if (px[i] >>> 24 != 0) continue;
            px[i] = -1;
        }
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))), Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        // The decoded text's ISO-8859-1 bytes are read again as UTF-8, which recovers a card
        // written in UTF-8 before it is parsed as JSON.
        JsonObject card = new JsonParser().parse(new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getAsJsonObject();
        // The card's jid must begin with the teacher's user id t1 followed by "@".
        assertTrue(card.get("jid").getAsString().startsWith("t1@"));
        assertEquals("Lin Fang", card.get("name").getAsString());
    }

    @Test
    public void remindersAndClearCache() throws Exception {
        MainActivity main = loginAsTeacher();
        SettingFragment settings = openSettings(main);
        (settings.getView().findViewById(R.id.text)).performClick();
        Activity remind = open(nextStarted(main));
        ListView list = (ListView)remind.findViewById(R.id.msg_remind_list);
        View row = list.getAdapter().getView(0, null, list);
        CheckBox check = (CheckBox)row.findViewById(R.id.msg_remind_check);
        // Reminders start switched on. Clicking the first row's box adds that row's type, as a
        // string, to the no-remind list.
        assertTrue(check.isChecked());
        check.performClick();
        int type = remind.getResources().getIntArray(R.array.msg_remind_types)[0];
        assertEquals(Collections.singletonList(String.valueOf(type)), MsgRemindFragment.getNoRemindTypes());
        MsgStream old = new MsgStream();
        old.setReceiveTitle("old notice");
        // A saved message row gives the cache clear something to delete from the local database.
        RuntimeData.getInstance().getDbUtils().save(old);
        (settings.getView().findViewById(R.id.loading_linear)).performClick();
        ((ViewGroup)latestPopup().getContentView()).getChildAt(0).performClick();
        waitFor(() -> main.getString(R.string.clear_completed).equals(lastToast()));
        assertTrue(RuntimeData.getInstance().getDbUtils().findAll(MsgStream.class).isEmpty());
    }

    @Test
    public void languageSwitchShowsEnglish() throws Exception {
        MainActivity main = loginAsTeacher();
        (openSettings(main).getView().findViewById(R.id.fa_tv_switch_language)).performClick();
        // The language screen is started for a result, and the same request intent is used to
        // return its answer.
        Intent lang = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity language = open(lang);
        // Item 1 selects English, which sets isCN to false at once.
        shadowOf((ListView)language.findViewById(R.id.language_list)).performItemClick(1);
        assertFalse(PreferenceUtil.getBoolean("isCN", true));
        // Receiving the result makes the main screen finish and start itself again, so the new
        // screen shows English text.
        shadowOf(main).receiveResult(lang, shadowOf(language).getResultCode(), null);
        assertTrue(main.isFinishing());
        MainActivity again = open(nextStarted(main));
        assertEquals("Home", ((TextView)again.findViewById(R.id.toolbar_title)).getText().toString());
        String settingsText = textOf(openSettings(again).getView());
        assertTrue(settingsText, settingsText.contains("Change password"));
    }

    @Test
    public void logoutAsksThenOpensLoginWithoutPassword() throws Exception {
        MainActivity main = loginAsTeacher();
        // A saved password exists before logout so that its removal can be checked.
        assertNotNull(main.getSharedPreferences("user_info", 0).getString("password", null));
        (openSettings(main).getView().findViewById(R.id.fa_tv_logout)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The logout confirm dialog is added under the tag "logout".
        DialogFragment ask = (DialogFragment)main.getSupportFragmentManager().findFragmentByTag("logout");
        (ask.getView().findViewById(R.id.ccd_btn_confirm)).performClick();
        Intent login = nextStarted(main);
        assertTrue(login.getBooleanExtra("LOGOUT", false));
        assertTrue(main.isFinishing());
        assertNull(main.getSharedPreferences("user_info", 0).getString("password", null));
        LoginActivity again = open(login);
        assertEquals("", ((TextView)again.findViewById(R.id.loginPassword)).getText().toString());
        // The login screen opened after logout shows an empty password field and starts no other
        // activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void webMenuEntryOpensItsPage() throws Exception {
        MainActivity main = loginAsTeacher();
        openMenu(main, TecentWebViewActivity.class.getSimpleName());
        Intent intent = nextStarted(main);
        String url = intent.getStringExtra("url");
        // The URL must start with the web prefix plus the page key and the teacher's userId. Any
        // extra parameters may follow.
        assertTrue(url, url.startsWith(NetUtilCommon.addWebPrefix("web/page.html?key=school-mobile-h5-xiaoyuangonggao&userId=t1")));
        // Opening the web entry also closes the drawer.
        assertFalse(((DrawerLayout)main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        TecentWebViewActivity web = open(intent);
        assertEquals(url, shadowOf((WebView)web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("校园公告", ((TextView)web.findViewById(R.id.toolbar_title)).getText().toString());
        // The page is fetched from the stub server, and it must contain both the page title and
        // the teacher's name.
        try (InputStream in = new URL(url).openStream();){
            String page = new String(readAll(in), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("校园公告") && page.contains("Lin Fang"));
        }
    }

    @Test
    public void messageWebEntries() throws Exception {
        MainActivity main = loginAsTeacher();
        MsgStream link = new MsgStream();
        link.setReceiveTitle("notice");
        link.setReceiveDetail("http://example.org/n?id=5");
        // Type 1003 loads the link with the teacher's userId and schoolId appended.
        TecentWebViewActivity web = open(new MsgTypeIntent().getIntentByType(main, 1003, link));
        String loaded = shadowOf((WebView)web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://example.org/n?id=5&userId=t1&schoolId=sch1"));
        MsgStream script = new MsgStream();
        script.setReceiveTitle("card");
        script.setReceiveDetail("<p>hello</p>");
        // Type 1002 loads the detail text as HTML data rather than as a URL.
        web = open(new MsgTypeIntent().getIntentByType(main, 1002, script));
        assertEquals("<p>hello</p>", shadowOf((WebView)web.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        int n;
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop. Each chunk is copied with its
        // actual length n.
        while ((n = in.read(buf)) > 0) {
            got.write(buf, 0, n);
        }
        return got.toByteArray();
    }
}
