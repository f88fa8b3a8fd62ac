/*
 * Tests for the scan screen: each run encodes text as a QR code, writes it as a PNG into a
 * per-test folder, points the camera frame source at that folder through a system property and
 * then runs the screen until a condition holds. With no extras, the scanned text is taken as a
 * device code and activation goes on to the licence init, whose refusal is shown in a toast. With
 * state 1, the text becomes the shelf's chosen book name and the screen finishes without any init
 * request.
 */
package com.belvarex.readCare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.belvarex.readCare.activity.BookShelfActivity;
import com.belvarex.readCare.activity.DefinedActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lannezo.robot.sdk.phone.core.Task;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.Backend;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Kept so the tests can count init requests in its log.
     */
    private static Backend backend;

    /**
     * A fresh folder per test holds the single frame file and is deleted after the test.
     */
    @Rule
    public TemporaryFolder frames = new TemporaryFolder();

    @BeforeClass
    public static void host() {
        backend = Host.start();
    }

    /**
     * Counts logged requests containing action=init; tests compare it with a count taken before
     * the scan.
     */
    private long inits() {
        return backend.requests().stream().filter(r -> r.contains("action=init")).count();
    }

    /** Shows a QR code of text to the camera stand-in, opens the scan screen and runs it until done. */
    private Activity scan(String text, Intent intent, BooleanSupplier done) throws Exception {
        // A 320 by 320 code with a UTF-8 hint, so Chinese text is encoded as UTF-8 bytes.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 320, 320,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[320 * 320];
        // Pixel i lies at column i % 320 and row i / 320, so i = 321 is column 1 of row 1; dark
        // modules become opaque black and the rest opaque white.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % 320, i / 320) ? 0xff000000 : 0xffffffff;
        }
        try (FileOutputStream out = new FileOutputStream(new File(frames.getRoot(), "code.png"))) {
            Bitmap.createBitmap(pixels, 320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set before the activity starts so that its camera reads frames from this folder.
        System.setProperty("lannezo.camera.frames", frames.getRoot().getAbsolutePath());
        ActivityController<DefinedActivity> controller = Robolectric.buildActivity(DefinedActivity.class, intent);
        try {
            Activity activity = controller.setup().get();
            // The wait's result is ignored; the caller's assertions report what did not happen.
            Host.waitFor(done, 10000);
            return activity;
        } finally {
            // Pausing the screen and clearing the property in finally keeps later tests from
            // reading these frames.
            controller.pause();
            System.clearProperty("lannezo.camera.frames");
        }
    }

    @Test
    public void activationScanReachesRegisterAndShowsTheRefusal() throws Exception {
        long before = inits();
        Activity activity = scan("RC-20240001", new Intent(), () -> ShadowToast.getTextOfLatestToast() != null);
        // The scanned text is what getBandubaoDeviceId returns, while getDeviceId stays "" after
        // the refusal and the screen stays open.
        assertEquals("RC-20240001", Task.engine().getBandubaoDeviceId());
        assertTrue(inits() > before);
        assertEquals("激活失败：授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", Task.engine().getDeviceId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bookshelfScanTakesTheTextAsBookNameAndFinishes() throws Exception {
        long before = inits();
        // The field is static, so it is reset before the scan and again in finally.
        BookShelfActivity.ceShiBookName = null;
        try {
            Activity activity = scan("小熊的绘本", new Intent().putExtra("state", 1),
                    () -> BookShelfActivity.ceShiBookName != null);
            assertEquals("小熊的绘本", BookShelfActivity.ceShiBookName);
            assertTrue(activity.isFinishing());
            // An unchanged init count shows the book-name path never reaches the licence.
            assertEquals(before, inits());
        } finally {
            BookShelfActivity.ceShiBookName = null;
        }
    }
}
