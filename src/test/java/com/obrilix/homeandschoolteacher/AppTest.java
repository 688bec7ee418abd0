package com.obrilix.homeandschoolteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalin.batter.net.VolleyNet;
import com.obrilix.homeandschoolteacher.activity.LoginActivity;
import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.teapar.entity.MenuItem;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.SchoolServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the school server stand-in runs in this JVM on a free port, and the
 * app is pointed at it before its URLs are built.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String TEACHER = "teacher1";
    static final String PASSWORD = "123456";

    /** One server per Robolectric sandbox: the app's URLs are fixed when its classes load there. */
    static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new SchoolServer();
            System.setProperty("platform.ip", "http://127.0.0.1:" + server.start(0) + "/");
        }
    }

    /** A new app process starts with empty chat state; the sandbox keeps statics between tests. */
    @Before
    public void freshProcess() {
        waitFor(() -> HTA.getInstance().getImBinder() != null);
        RuntimeData.getInstance().onChangeAccount();
        RuntimeData.getInstance().CUR_CHAT_JID = null;
        HTA.myJID = null;
    }

    /**
     * The requests and tasks of a test end with it, as the process would, and so does its chat
     * session: a late answer would otherwise reach the next test's screens.
     */
    @After
    public void endProcess() throws Exception {
        Field field = VolleyNet.class.getDeclaredField("executor");
        field.setAccessible(true);
        final ThreadPoolExecutor net = (ThreadPoolExecutor) field.get(VolleyNet.getInstance(RuntimeEnvironment.getApplication()));
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return net.getActiveCount() == 0 && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
        });
        if (HTA.getInstance().getImBinder() != null && HTA.getInstance().getImBinder().getXMPPManger() != null) {
            HTA.getInstance().getImBinder().getXMPPManger().realease();
        }
        // The screens of a test are gone with its process, and so are their local receivers.
        field = LocalBroadcastManager.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (answers arrive from a background thread). */
    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity the given one starts and returns its intent. */
    static Intent nextStarted(final Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity of the intent as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The school of the stand-in data is chosen and the guide was seen. */
    static void chooseSchool(String schoolId, String schoolName) {
        PreferenceUtil.commitBoolean("FIRST_USE", false);
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
                .putString("schoolId", schoolId).putString("schoolName", schoolName).commit();
    }

    /** Logs in through the login screen and returns the started main screen. */
    static MainActivity loginAsTeacher() throws Exception {
        chooseSchool("sch1", "Riverside Primary School");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.loginUserName)).setText(TEACHER);
        ((TextView) login.findViewById(R.id.loginPassword)).setText(PASSWORD);
        login.findViewById(R.id.al_btn_login).performClick();
        Intent main = nextStarted(login);
        assertNotNull(main);
        return open(main);
    }

    /**
     * Taps the side-menu entry of this module (waiting for the server's function list) and
     * returns the module's fragment as MainActivity shows it.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openMenu(final MainActivity main, final String fragmentName) {
        final ListView menu = (ListView) main.findViewById(R.id.lv_slide_menu);
        final int[] position = {-1};
        waitFor(() -> {
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if (fragmentName.equals(((MenuItem) menu.getAdapter().getItem(i)).getFragmentName())) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        shadowOf(menu).performItemClick(position[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag(fragmentName);
    }

    /** All text the view tree shows, for checks and for the start command's print-out. */
    static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
