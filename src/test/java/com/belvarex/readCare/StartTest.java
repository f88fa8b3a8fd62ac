/*
 * Drives the app's launch screens under Robolectric: each test builds a real activity, clicks a
 * view by its id, then reads which activity it asked to start. Host.start runs once for the class.
 * The first-run flag kept in MmkvManager is wiped before every test, so each splash starts as a
 * first launch. The helper started drains the main looper before it reads the next started intent,
 * so that work posted to the main thread has run before the check.
 */
package com.belvarex.readCare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.belvarex.readCare.activity.BookShelfActivity;
import com.belvarex.readCare.activity.MainActivity;
import com.belvarex.readCare.activity.ReadBookActivity;
import com.belvarex.readCare.activity.SettingActivity;
import com.belvarex.readCare.activity.SplashActivity;
import com.belvarex.readCare.mmkv.MmkvManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: App, the splash with its first-run agreement, and the home screen's entries. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void host() {
        Host.start();
    }

    @Before
    public void firstRun() {
        // Without this, the flag cleared by the agreeing test would carry over, and a later splash
        // would show no agreement dialog to click.
        MmkvManager.INSTANCE.clearAllData();
    }

    private static String started(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns the started class name, or null when nothing was started; each call takes one
        // intent off the shadow's queue, so a later call sees only starts that were not yet read.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunAgreesThenOpensHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.tv_dialog_ok).performClick();

        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
        assertFalse(MmkvManager.INSTANCE.getFirstSplash());

        // The second splash runs with the flag already cleared: it goes straight to the home
        // screen and shows no new dialog, which is why the latest dialog is still the first one.
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(again));
        assertEquals(agreement, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingTheAgreementEndsTheApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_no).performClick();

        // Refusing starts nothing and closes the splash, and the flag stays true so the agreement
        // comes up again on the next launch.
        assertNull(started(splash));
        assertTrue(splash.isFinishing());
        assertTrue(MmkvManager.INSTANCE.getFirstSplash());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each click gets its own check right after it, because started consumes one intent per
        // call.
        home.findViewById(R.id.tv_book_shelf).performClick();
        assertEquals(BookShelfActivity.class.getName(), started(home));
        home.findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(home));
        home.findViewById(R.id.tv_read_book).performClick();
        assertEquals(ReadBookActivity.class.getName(), started(home));
    }
}
