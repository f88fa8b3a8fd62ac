package com.lannezo.robot.sdk.phone.ui;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.interfac.ReadBookStatuCallBack;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.core.utils.MediaTricks;
import com.lannezo.robot.sdk.phone.ui.alarm.Ring;
import com.lannezo.robot.sdk.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.handle.SeriesBookFiller;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.cartoonbook.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.cartoonbook.CartoonManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the SDK's reading screens that run without the licence: rings, book search, book pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LannezoApplication.class)
public class ScreenRulesTest {
    @BeforeClass
    public static void host() {
        // Runs before Robolectric creates the application for the first test, so the host property
        // and the 200 ms media length are already set when the SDK starts.
        Host.start();
    }

    @Before
    public void freshManagers() {
        // Dropping the static instances keeps a ring queue or camera helper built by an earlier
        // test from being reused here.
        RingManager.instance = null;
        CameraHelper.insCF = null;
    }

    @After
    public void stopReading() {
        // The callback is removed first, so any status report sent during exitRead goes nowhere
        // instead of into a finished test's list.
        ReadBookInterface.setReadBookStatus(null);
        CartoonBookFragment.cartoonBookEntity = null;
        ReadBookInterface.exitRead();
        // Runs the main-looper work posted during teardown now, rather than at the start of the
        // next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the status codes and, for page reports, their page numbers and texts. */
    private static ReadBookStatuCallBack record(List<Object> seen) {
        return new ReadBookStatuCallBack() {
            @Override
            public void readBookStuta(int status, int page, int pages, String video, String explain) {
                // Each page report adds five entries in argument order (status, page, pages,
                // video, explain), so a test can compare the whole list at once.
                seen.addAll(Arrays.asList(status, page, pages, video, explain));
            }

            @Override
            public void readBookStuta(int status, String bookName, String author, String cover, int bookId) {
                seen.add(status);
            }

            @Override
            public void readBookStuta(int status) {
                seen.add(status);
            }

            @Override
            public void readBookStuta(int status, List<ImageFengmianInfo.FengmianInfo> list) {
                seen.add(status);
            }
        };
    }

    @Test
    public void ringsCallTheirListenerOnceAndFreeTheQueue() {
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the lambdas, which may only capture effectively final locals,
        // count their calls.
        int[] ends = new int[1];
        // With the player stopped, the listener must already have run once when playRing returns,
        // and the queue must be free.
        MediaTricks.getDefault().setCurStatus(MediaTricks.Status.stop);
        RingManager.getInstance().playRing(Ring.L_READ_LOADING, () -> ends[0]++);
        assertEquals(1, ends[0]);
        assertFalse(RingManager.getInstance().isPlaying());

        // With the player still stopping, the end comes only after stopForce and 600 ms of looper
        // time, three times the 200 ms media length Host sets; the count must then be exactly two,
        // so the listener neither stays silent nor runs twice.
        MediaTricks.getDefault().setCurStatus(MediaTricks.Status.stoping);
        RingManager.getInstance().playRing(Ring.R_POINT_SUCCESS, () -> ends[0]++);
        RingManager.getInstance().stopForce();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, ends[0]);
    }

    @Test
    public void bookSearchAfterReadingStepsEveryFiveSecondsAgain() throws Exception {
        // OpenCV's native library must be loaded before a Mat can be made.
        assertTrue(OpenCVLoader.initDebug());
        // A 2×3 three-channel 8-bit frame whose pixels are never set.
        Mat frame = new Mat(2, 3, CvType.CV_8UC3);
        List<Object> seen = new ArrayList<>();
        ReadBookInterface.setReadBookStatus(record(seen));
        CameraHelper.CountAndCheckTask task = CameraHelper.useCountAndCheckTask();
        // Entering check_book after check_reading is the case the test name describes.
        task.init(CameraFragment.HandleMode.check_reading);
        task.init(CameraFragment.HandleMode.check_book);
        // Four steps 600 ms of real time apart span about 1.8 s from first to last, well under
        // five seconds, so status 10021 must not appear; the looper is drained once after the loop
        // so that any posted report is still counted.
        for (int step = 0; step < 4; step++) {
            task.handleTaskWhenTimeGone(frame, frame, null, CameraFragment.HandleMode.check_book, false);
            Thread.sleep(600);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the fourth step came after two seconds", seen.contains(10021));
    }

    @Test
    public void builtInOcrNamesAreReadBackOnALaterStart() throws Exception {
        // Waits up to 5 s of looper time for the online list to exist, then removes both files so
        // that the first constructor finds neither.
        Host.waitFor(() -> new File(SeriesBookFiller.onlineMistakePath).exists(), 5000);
        new File(SeriesBookFiller.onlineMistakePath).delete();
        new File(SeriesBookFiller.mistakePath).delete();
        new SeriesBookFiller();
        // Only the second instance is checked, so both names must be known on a start that follows
        // one made with no files.
        SeriesBookFiller later = new SeriesBookFiller();
        assertTrue(later.isOcrFiller("人教版小学语文一年级上册"));
        assertTrue(later.isFiller("人教版PEP三年级"));
    }

    @Test
    public void backCoverNumberedAsTheLastContentPageIsAnnounced() {
        CartoonBookEntity book = new CartoonBookEntity();
        book.setTitle("小熊过河");
        List<CartoonBookEntity.PageInfo> pages = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // PageInfo is an inner class, so each page is created through the book instance.
            CartoonBookEntity.PageInfo page = book.new PageInfo();
            page.setVideo("v" + i);
            page.setPicExplain("e" + i);
            pages.add(page);
        }
        book.setPageInfo(pages);
        List<Object> seen = new ArrayList<>();
        ReadBookInterface.setReadBookStatus(record(seen));
        CartoonManager.getInstance(book, 0).onPageChange(new ImageInfo("小熊过河/小熊过河_1_3_l.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        // Expects exactly one report: status 30005, page 4 of 4, the third page's video "v3", and
        // an empty explanation rather than "e3".
        assertEquals(Arrays.asList(30005, 4, 4, "v3", ""), seen);
    }

    @Test
    public void cartoonFragmentCopesWithoutABookOrPages() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CartoonBookFragment fragment = new CartoonBookFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "cartoon").commitNow();
        // onChange with no static book set must not throw.
        fragment.onChange();

        CartoonBookEntity empty = new CartoonBookEntity();
        empty.setPageInfo(new ArrayList<>());
        // A book with an empty page list is set statically; destroying the fragment must then
        // leave the static field null.
        CartoonBookFragment.cartoonBookEntity = empty;
        fragment.destroyCartoonBookFragment();
        assertNull(CartoonBookFragment.cartoonBookEntity);
    }
}
