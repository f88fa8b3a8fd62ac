/*
 * Runs the SDK demo end to end inside Robolectric with its own application class, and checks the
 * frame turning done by disposeMat. The first test builds the demo home screen and waits until its
 * register request has reached the backend and the refusal shows in the log. It then opens the
 * reading screen from a click and follows it as it logs the refusal code, closes, and answers its
 * start button with a toast. After each test reading is stopped and the main looper drained, so a
 * session from one test does not reach into the next. The second test feeds a small frame through
 * disposeMat under several camera, orientation and flag settings, then restores each setting it
 * changed.
 */
package com.lannezo.robot.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lannezo.readdooba.R;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.ui.LannezoApplication;
import com.lannezo.robot.sdk.phone.ui.ReadBookActivity;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainCeShiActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import java.time.Duration;
import java.time.Instant;

import standin.Backend;
import start.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's demo program: register is refused, then its reading screen reports 1402 and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LannezoApplication.class)
public class SdkDemoTest {
    private static Backend backend;

    @BeforeClass
    public static void host() {
        backend = Host.start();
    }

    @After
    public void stopReading() {
        ReadBookInterface.exitRead();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long inits() {
        // Counts the init calls the backend has seen so far; the test compares a count taken
        // before with one taken after, since other tests in the same process may also have sent
        // init.
        return backend.requests().stream().filter(r -> r.contains("/lannezo/open?") && r.contains("action=init")).count();
    }

    private static boolean logged(String text) {
        // Searches every message Robolectric has captured so far in this process, not only those
        // from the current test.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void demoRegistersIsRefusedAndItsReadingScreenCloses() throws Exception {
        long before = inits();
        Activity demo = Robolectric.buildActivity(MainCeShiActivity.class).setup().get();
        // Register finishes asynchronously, so the log is polled for up to five seconds instead of
        // being checked at once.
        Host.waitFor(() -> logged("登陆失败授权失败"), 5000);
        assertTrue("register sent no init", inits() > before);
        assertTrue("the refusal was not logged", logged("登陆失败授权失败"));

        demo.findViewById(R.id.text).performClick();
        Intent next = shadowOf(demo).getNextStartedActivity();
        assertEquals(ReadBookActivity.class.getName(), next.getComponent().getClassName());
        // The reading screen is built from the intent the demo started, so it gets the same extras
        // the demo put in.
        Activity reading = Robolectric.buildActivity(ReadBookActivity.class, next).setup().get();
        // Draining the looper lets the refusal be handled, which logs the code and finishes the
        // screen before the asserts below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("code==1402"));
        assertTrue(reading.isFinishing());
        assertTrue(logged("camera_cv.cfg"));
        // The engine's package key must not appear inside any captured log message.
        assertFalse("the package key reached the log", logged(Task.engine().getPackageKey()));

        // The click is timed against the wall clock; a handler that blocked the main thread would
        // push the gap past five seconds.
        Instant clicked = Instant.now();
        reading.findViewById(R.id.waitReadBook).performClick();
        assertTrue("the start button held the main thread", Duration.between(clicked, Instant.now()).getSeconds() < 5);
        assertEquals("没有安装该app，请安装com.lannezo.bandubao", ShadowToast.getTextOfLatestToast());
    }

    /** A 2x3 BGR frame whose blue channel holds 10*row+col; disposeMat swaps it into the third channel. */
    private static int[][] dispose(int front, boolean trance, int flipflag, int revise) {
        Mat frame = new Mat(2, 3, CvType.CV_8UC3);
        // Each pixel is put as blue, green, red, with green 100 and red 200 in every pixel, so the
        // checks below expect 200 first and 100 second and only the third value tells where a
        // pixel moved.
        for (int r = 0; r < 2; r++) for (int c = 0; c < 3; c++) frame.put(r, c, 10 * r + c, 100, 200);
        Task.engine().setIsuseFrontCamera(front);
        ReadBookInterface.setTrance(trance);
        ReadBookInIt.getReadBookOption().flipflag = flipflag;
        ReadBookInterface.setReviseFlipflag(revise);
        Mat out = ReadBookInterface.disposeMat(frame);
        // The size is read from the result, because a turned frame comes back as 3 rows by 2
        // columns.
        int[][] cells = new int[out.rows()][out.cols()];
        for (int r = 0; r < out.rows(); r++) {
            for (int c = 0; c < out.cols(); c++) {
                double[] px = out.get(r, c);
                assertEquals(200, px[0], 0);
                assertEquals(100, px[1], 0);
                cells[r][c] = (int) px[2];
            }
        }
        return cells;
    }

    @Test
    public void disposeMatTurnsBgrFramesByOrientationCameraAndFlags() {
        assertTrue(OpenCVLoader.initDebug());
        try {
            assertNull(ReadBookInterface.disposeMat(null));
            // In portrait with the front camera, output row 0 is 2,12, meaning source column 2
            // read down both rows, so the last column ends up on top. The back camera gives 10,0
            // first, column 0 read from the bottom row up, and a revise flag of 1 keeps that
            // column order but reads rows from the top down.
            assertArrayEquals(new int[][]{{2, 12}, {1, 11}, {0, 10}}, dispose(1, false, 0, 0));
            assertArrayEquals(new int[][]{{10, 0}, {11, 1}, {12, 2}}, dispose(0, false, 0, 0));
            assertArrayEquals(new int[][]{{0, 10}, {1, 11}, {2, 12}}, dispose(0, false, 0, 1));
            // The landscape qualifier holds for the rest of this test. With the front camera and
            // no flags the frame comes back unturned. With trance and flipflag 2, each output row
            // is a source column from last to first, read from the bottom row up.
            RuntimeEnvironment.setQualifiers("+land");
            assertArrayEquals(new int[][]{{0, 1, 2}, {10, 11, 12}}, dispose(1, false, 0, 0));
            assertArrayEquals(new int[][]{{12, 2}, {11, 1}, {10, 0}}, dispose(1, true, 2, 0));
        } finally {
            // Resets the shared settings even when an assert fails, so later tests see front
            // camera 1, trance off and both flags at 0.
            ReadBookInIt.getReadBookOption().flipflag = 0;
            ReadBookInterface.setTrance(false);
            ReadBookInterface.setReviseFlipflag(0);
            Task.engine().setIsuseFrontCamera(1);
        }
    }
}
