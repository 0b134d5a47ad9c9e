/*
 * A Robolectric test that plays the launcher. startToMainTab writes the server setting into the
 * app's store before the lazy Application is created, launches the launcher intent, and then
 * loops: run the main looper for 50 ms and launch any screen the app started. It stops when
 * MAIN_TAB shows content in layout_tab_content, or fails after 30 s. The launched list records
 * every activity built on the way, and start prints it together with the visible texts before
 * rendering the decor view to a PNG.
 */
package com.galvivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.QueuedWork;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.BackendStandIn;

/**
 * The start command (the host's part): starts the backend stand-in, writes the app's server
 * setting, builds the Application from the manifest, launches the launcher activity, runs the
 * main looper until the main screen shows its first tab, then prints the texts on screen and
 * saves target/start-screen.png. Run with: mvn -B test-compile surefire:test@default-test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Used to name the data directory and to look up layout_tab_content.
     */
    static final String PACKAGE = "com.galvivo.bird";
    static final String MAIN_TAB = "com.galvivo.MainTabActivity";
    /** Every screen launched since the start began, in order: the app may start others on the way (its update dialog). */
    static final List<Activity> launched = new ArrayList<>();

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0);
        try {
            Activity screen = startToMainTab(backend);
            // Lets the first tab's requests come back before the screen is read.
            runMainLooper(2000);
            for (Activity launchedScreen : launched) {
                System.out.println("launched: " + launchedScreen.getClass().getName());
            }
            for (String text : textsOnScreen(screen)) {
                System.out.println(text);
            }
            File png = new File("target/start-screen.png");
            saveScreen(screen, png);
            System.out.println("screen saved: " + png.getAbsolutePath());
        } finally {
            // finally stops the server even when the main tab is never reached.
            backend.stop();
        }
    }

    /**
     * The whole start: returns the main tab screen once its first tab is on screen.
     */
    static Activity startToMainTab(BackendStandIn backend) throws Exception {
        // launched is static, so it is cleared for a later run in the same JVM.
        launched.clear();
        // This comes before getApplication: with LazyLoad.ON the Application is created on first
        // access, so the setting is already stored when the app starts.
        writeServerSetting(backend.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the manifest's launcher entry.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(intent);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            runMainLooper(50);
            // One started intent is taken per pass, so a chain of three started screens needs at
            // least three passes of about 50 ms.
            Activity next = launchStarted();
            // A screen started over the main tab (the update dialog) leaves the main tab the one awaited.
            if (next != null && !MAIN_TAB.equals(screen.getClass().getName())) {
                screen = next;
            }
            if (MAIN_TAB.equals(screen.getClass().getName()) && firstTabShown(screen)) {
                return screen;
            }
        }
        throw new IllegalStateException("main tab screen not reached; last screen: " + screen.getClass().getName());
    }

    /**
     * The host writes the setting into the app's own store before the app's process starts:
     * MMKVTools over the package's data directory.
     */
    private static void writeServerSetting(String url) {
        // The system context is the base context here, because no Application exists yet.
        Context system = ActivityThread.currentActivityThread().getSystemContext();
        File dataDir = RuntimeEnvironment.getTempDirectory().create(PACKAGE + "-dataDir").toFile();
        // Only getSharedPreferences is overridden: each named store becomes
        // shared_prefs/<name>.xml under dataDir.
        GlobalApp.appContext = new ContextWrapper(system) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return getBaseContext().getSharedPreferences(new File(dataDir, "shared_prefs/" + name + ".xml"), mode);
            }
        };
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", url);
        // The translation web service is outside: GoogleTranslateImpl is pointed at the stand-in.
        MMKVTools.getInstance().putString("KEY_TRANSLATE_SERVER_URL", url);
        // Blocks until pending SharedPreferences apply() writes are on disk, so the files exist
        // before the app reads them.
        QueuedWork.waitToFinish();
        // Cleared so that nothing later uses this temporary wrapper.
        GlobalApp.appContext = null;
    }

    /** Launches the next screen the app started, if any, and returns it (null when none). */
    static Activity launchStarted() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns; an intent with no component is
        // skipped and gives null.
        return next != null && next.getComponent() != null ? launch(next) : null;
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, resume and makes the activity visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        launched.add(activity);
        return activity;
    }

    private static boolean firstTabShown(Activity screen) {
        int id = screen.getResources().getIdentifier("layout_tab_content", "id", PACKAGE);
        ViewGroup content = screen.findViewById(id);
        // True once the tab container has at least one child view.
        return content != null && content.getChildCount() > 0;
    }

    /**
     * Runs the main looper for about this long, giving worker threads (network, database) the
     * time between.
     */
    static void runMainLooper(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // idleFor moves the looper clock on by 20 ms, and the real 20 ms sleep lets threads
            // work; the do-while runs at least once, so 50 ms gives about three passes.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    static List<String> textsOnScreen(Activity screen) {
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so the whole hidden
        // branch is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; texts come in depth-first view order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void saveScreen(Activity screen, File file) throws Exception {
        View decor = screen.getWindow().getDecorView();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        // The view is measured and laid out at the full display size, so the bitmap covers the
        // whole screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE the canvas renders real pixels into the bitmap.
        decor.draw(new android.graphics.Canvas(bitmap));
        // Creates target/ if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
