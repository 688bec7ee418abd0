/*
 * Drives the app's start flow under Robolectric: the splash screen sends to the guide or to login
 * depending on the FIRST_USE preference, the guide stores that preference, the school list is
 * searched and its choice returned to login, login rejects empty and wrong input and splits
 * teacher from parent accounts, a saved password logs in again, and a newer server version
 * triggers an update prompt. Tests build each activity themselves and inspect the next started
 * Intent instead of following it, so a later screen exists only once a test opens it.
 */
package com.obrilix.homeandschoolteacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.activity.GuideActivity;
import com.obrilix.homeandschoolteacher.activity.LoginActivity;
import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.activity.SchoollistActivity;
import com.obrilix.homeandschoolteacher.activity.SplashScreenActivity;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, guide, school choice, login, version check. */
public class StartTest extends AppTest {

    /**
     * Builds the splash screen, waits until its image has a drawable, then runs main-looper tasks
     * due within the next two seconds and returns the next Intent the splash started; the result
     * depends on that time advance, since nothing may have been started before it.
     */
    private Intent launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ImageView picture = (ImageView) splash.findViewById(R.id.splash_image);
        waitFor(() -> picture.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchShowsGuideOnFirstUseThenLogin() {
        // The same launch gives two different targets, so the splash reads FIRST_USE on every
        // launch: unset leads to the guide, false leads to login.
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
        PreferenceUtil.commitBoolean("FIRST_USE", false);
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void guideEntryStoresFirstUseAndOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_container);
        // The guide has three pages; moving to index 2, the last, and idling the looper lets the
        // page change settle before the entry button is clicked.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.entry_btn).performClick();
        // The default passed is true, so this only passes if the entry click really stored false.
        assertFalse(PreferenceUtil.getBoolean("FIRST_USE", true));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chooseSchoolBySearch() throws Exception {
        PreferenceUtil.commitBoolean("FIRST_USE", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.schoolname).performClick();
        final SchoollistActivity list = open(shadowOf(login).getNextStartedActivity());
        final ListView lv = (ListView) list.findViewById(R.id.school_list);
        // The full list must load first (more than one school); the search for "hill" must then
        // narrow it to exactly one row, which index 0 picks.
        waitFor(() -> lv.getAdapter().getCount() > 1);
        ((EditText) list.findViewById(R.id.school_search)).setText("hill");
        list.findViewById(R.id.school_search_btn).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        shadowOf(lv).performItemClick(0);
        Intent back = shadowOf(list).getNextStartedActivity();
        // The list returns to login through a new Intent flagged fromSchoolListActivity; opening
        // it shows the chosen school's name and leaves its id in the HTA singleton.
        assertTrue(back.getBooleanExtra("fromSchoolListActivity", false));
        LoginActivity again = open(back);
        assertEquals("Hillside Middle School", ((TextView) again.findViewById(R.id.schoolname)).getText().toString());
        assertEquals("sch2", HTA.getInstance().getSchoolId());
    }

    @Test
    public void loginAsTeacherOpensMainAndSavesAccount() throws Exception {
        chooseSchool("sch1", "Riverside Primary School");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.al_btn_login).performClick();
        // An empty user name fails before any request, so the toast is checked at once without
        // waiting.
        assertEquals(login.getString(R.string.p_input_username), lastToast());
        ((TextView) login.findViewById(R.id.loginUserName)).setText(TEACHER);
        ((TextView) login.findViewById(R.id.loginPassword)).setText("wrong");
        login.findViewById(R.id.al_btn_login).performClick();
        // A wrong password is only rejected after the server replies, hence the wait for the
        // failure toast.
        waitFor(() -> login.getString(R.string.login_fail_check_username_pwd).equals(lastToast()));
        ((TextView) login.findViewById(R.id.loginPassword)).setText(PASSWORD);
        login.findViewById(R.id.al_btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(TEACHER, com.obrilix.teapar.presenter.AccountPresenter.getInstance().getMobileUser().getUserName());
        // The saved password logs in by itself on the next start.
        LoginActivity auto = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login screen with nothing typed goes straight to the main screen, using what the
        // successful login saved.
        assertEquals(MainActivity.class.getName(), nextStarted(auto).getComponent().getClassName());
    }

    @Test
    public void parentAccountIsSentToParentApp() throws Exception {
        chooseSchool("sch1", "Riverside Primary School");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.loginUserName)).setText("parent1");
        ((TextView) login.findViewById(R.id.loginPassword)).setText(PASSWORD);
        login.findViewById(R.id.al_btn_login).performClick();
        Intent next = nextStarted(login);
        // A parent account does not reach the main screen: login starts an ACTION_VIEW Intent
        // whose data is NetUtil.PAR_APK.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(NetUtil.PAR_APK, next.getData().toString());
    }

    @Test
    public void loginOffersNewerVersion() throws Exception {
        PreferenceUtil.commitBoolean("FIRST_USE", false);
        JsonObject newer = new JsonObject();
        newer.addProperty("app", "teacher");
        newer.addProperty("versionCode", 2);
        newer.addProperty("versionName", "2.0");
        newer.addProperty("downUrl", "download/teacher-2.0.apk");
        // Puts a teacher version with versionCode 2 into the server's shared store; the finally
        // block removes it so later tests using the same store meet no update prompt.
        server.store().list("versions").add(newer);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The prompt's title ends with the offered versionName, "2.0" here.
            assertTrue(shadowOf(dialog).getTitle().toString().endsWith("2.0"));
            // Confirming downloads the package and hands it to the installer.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent install = nextStarted(login);
            // Confirming yields an installer Intent typed as an APK whose data path names a
            // downloaded, non-empty file.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(new File(install.getData().getPath()).length() > 0);
        } finally {
            server.store().list("versions").remove(newer);
        }
    }
}
