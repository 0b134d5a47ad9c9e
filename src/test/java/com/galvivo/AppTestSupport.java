/*
 * Test helpers. Each wait runs the main looper, checks a 30-second real-time limit and sleeps 20
 * ms so worker threads can move on, repeating until the condition holds; the two kinds differ only
 * in whether the looper clock moves forward. The hosting helpers build a FragmentActivity through
 * Robolectric, at two lifecycle stages, and commit the fragment into its content at once.
 */
package com.galvivo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the app's tests: waiting on the main looper (where network replies and the
 * screens' posted work arrive) and hosting a fragment in an activity.
 */
public final class AppTestSupport {

    private static final long TIMEOUT_MILLIS = 30000;

    private AppTestSupport() {
    }

    /** Runs the main looper's due work (worker threads run meanwhile) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // idle runs only work that is due now and leaves the looper clock where it is, so delayed
        // posts keep waiting.
        runMainLooperUntil(what, () -> shadowOf(Looper.getMainLooper()).idle(), condition);
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor("condition", condition);
    }

    /** Runs the main looper in step with the clock, 20 ms at a time (worker threads run meanwhile), until the condition holds. */
    public static void waitForAdvancingTheClock(String what, BooleanSupplier condition) {
        waitForAdvancingTheClock(what, Duration.ofMillis(20), condition);
    }

    /** Runs the main looper with its clock moved on by step at each look, until the condition holds. */
    public static void waitForAdvancingTheClock(String what, Duration step, BooleanSupplier condition) {
        // idleFor moves the looper clock on by step, so delayed messages become due: a 100 ms
        // delay needs about five passes at 20 ms.
        runMainLooperUntil(what, () -> shadowOf(Looper.getMainLooper()).idleFor(step), condition);
    }

    private static void runMainLooperUntil(String what, Runnable runMainLooper, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        // The condition is checked first, so one that already holds returns without running the
        // looper.
        while (!condition.getAsBoolean()) {
            runMainLooper.run();
            // After 30 s of real time the assertion fails the test, naming what was awaited.
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Adds the fragment to the content of a new activity that is set up (resumed and visible); returns the activity. */
    public static FragmentActivity hostInActivity(Fragment fragment) {
        return addToContent(Robolectric.buildActivity(FragmentActivity.class).setup().get(), fragment);
    }

    /** Adds the fragment to the content of a new activity that is only created and started; returns the activity. */
    public static FragmentActivity hostInStartedActivity(Fragment fragment) {
        return addToContent(Robolectric.buildActivity(FragmentActivity.class).create().start().get(), fragment);
    }

    private static FragmentActivity addToContent(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return activity;
    }
}
