/*
 * Walks the app from its launcher screen as a user would and records each screen through show,
 * which idles the main looper, prints the decor view's visible text, renders it at 480 by 800 and
 * writes a PNG. After the launch activity, the looper clock moves on two seconds so the activity
 * it starts can be opened. If that screen has a guide pager, the walk jumps to its last page, taps
 * the entry button and shows the next screen. The static shot counter numbers the files in call
 * order.
 */
package com.obrilix.homeandschoolteacher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): opens the launcher activity as a user would, prints each screen's
 * text and saves a screenshot of it under target/. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(splash);
        // Delayed messages on the paused main looper run only when its clock advances; two seconds
        // lets those posted by then start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity next = open(shadowOf(splash).getNextStartedActivity());
        show(next);
        ViewPager pager = (ViewPager) next.findViewById(R.id.guide_container);
        if (pager != null) {
            // The last page index is count minus one, so a three-page guide moves to item 2.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            show(next);
            next.findViewById(R.id.entry_btn).performClick();
            next = open(shadowOf(next).getNextStartedActivity());
            show(next);
        }
    }

    private static int shot;

    static void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== screen: " + activity.getClass().getSimpleName());
        System.out.print(textOf(root));
        // EXACTLY specs fix the view at the bitmap's 480 by 800, so draw fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + file);
    }
}
