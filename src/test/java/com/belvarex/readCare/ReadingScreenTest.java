/*
 * Robolectric tests of the reading screen, opened the way a user reaches it, by clicking the read
 * entry on the home screen and building the screen from the intent that click started. After each
 * test the static book entity is cleared, reading is exited and the main looper is drained, so
 * each test opens a fresh session. One test walks through the refused-licence toast, camera frame
 * delivery, page stepping through a hand-built three-page book, a book status callback, the
 * switch-book and cover-finding views, and back, which must clear the SDK callbacks and the camera
 * fragment. The other maps speed-slider positions to the speed label.
 */
package com.belvarex.readCare;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvarex.readCare.activity.MainActivity;
import com.belvarex.readCare.activity.ReadBookActivity;
import com.belvarex.readCare.view.VerticalSeekBar;
import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.app.utils.StatuDispose;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.cartoonbook.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ReadCare's reading screen: camera, the licence result, its buttons, the speed slider, back. */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreenTest {
    /**
     * The backend's request log is not kept here because these tests count no requests.
     */
    @BeforeClass
    public static void host() {
        Host.start();
    }

    @After
    public void stopReading() {
        // Clearing the static book and exiting reading keeps one test's session from reaching the
        // next; idling the main looper runs the work that exitRead posts.
        CartoonBookFragment.cartoonBookEntity = null;
        ReadBookInterface.exitRead();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the home click really targets ReadBookActivity before building it from that very
     * intent, then allows 300 ms for its start-up work.
     */
    private static ReadBookActivity openFromHome() throws InterruptedException {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_read_book).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ReadBookActivity.class.getName(), next.getComponent().getClassName());
        ReadBookActivity screen = Robolectric.buildActivity(ReadBookActivity.class, next).setup().get();
        Host.run(300);
        return screen;
    }

    /**
     * Depth-first walk that appends the text of every TextView under view; the toast's message is
     * read this way from its view.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Clears the label first so a step that sets no text reads as ""; only an ACTION_UP is sent,
     * with down and event time both now and position 0,0, after setting the progress. Per the
     * assertions, 0 to 24 give 0.5, 25 to 40 give 0.8, 41 to 59 leave the label empty, 60 to 75
     * give 1.5 and 76 to 100 give 2.0.
     */
    private static String speedAfterSlide(Activity screen, int progress) {
        TextView speed = screen.findViewById(R.id.speed);
        speed.setText("");
        VerticalSeekBar bar = screen.findViewById(R.id.verticalSeekBar);
        bar.setProgress(progress);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        return speed.getText().toString();
    }

    @Test
    public void readingScreenOpensFromHomeAndRunsItsControls() throws Exception {
        ReadBookActivity screen = openFromHome();

        Toast toast = ShadowToast.getLatestToast();
        List<String> shown = new ArrayList<>();
        texts(toast.getView(), shown);
        // The collected texts are the failure message, so a mismatch shows what the toast did
        // contain.
        assertTrue(shown.toString(), shown.contains("授权失败，请重试"));
        // The refused licence leaves the reading screen open.
        assertFalse(screen.isFinishing());

        CameraFragment camera = TaskCenter.use().getCameraFragment();
        assertNotNull(camera);
        // isOK turns true once a camera frame has been handled; the wait allows up to 5000 ms.
        assertTrue("no camera frame reached CameraFragment.handleImage", Host.waitFor(camera.cvCameraTricks::isOK, 5000));

        // A three-page book a, b, c; currentPageName holds the page name without its extension, as
        // the assertions show.
        CartoonBookEntity book = new CartoonBookEntity();
        List<CartoonBookEntity.PBPInfo> pages = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            // PBPInfo is an inner class, so each page needs book as its outer instance.
            CartoonBookEntity.PBPInfo page = book.new PBPInfo();
            page.setBypage(name);
            pages.add(page);
        }
        book.setPagebypage(pages);
        CartoonBookFragment.cartoonBookEntity = book;
        camera.currentPageName = "b";
        // The right arrow moves from b to c, and the right off-screen hit on the last page leaves
        // it at c.
        screen.findViewById(R.id.right_center_image).performClick();
        assertEquals("c", camera.currentPageName);
        screen.findViewById(R.id.right_off_screen_center_hit).performClick();
        assertEquals("c", camera.currentPageName);
        // The two left controls step back from c through b to a.
        screen.findViewById(R.id.left_off_screen_center_hit2).performClick();
        screen.findViewById(R.id.left_center_image).performClick();
        assertEquals("a", camera.currentPageName);

        // Status 30002 with a book shows the book content with its title set in 《》 and hides the
        // off-screen group.
        StatuDispose.setReadBookStatusCllBack(30002, "小熊", "小熊过河", "", 7);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.book_content_linear).getVisibility());
        assertEquals("《小熊过河》", ((TextView) screen.findViewById(R.id.bookName)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.off_screen_group).getVisibility());
        // Replay and then switch book hide the book content and cover and show the cover-finding
        // hint.
        screen.findViewById(R.id.rePlay).performClick();
        screen.findViewById(R.id.switch_book).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.book_content_linear).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.read_cover).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.find_cover_hit).getVisibility());
        // The off-screen group is still hidden 4000 ms after the switch and shown after 5100 ms,
        // so its delay falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.GONE, screen.findViewById(R.id.off_screen_group).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.off_screen_group).getVisibility());

        // Back ends reading: the screen finishes and the error, status and download-progress
        // callbacks are all cleared.
        screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertNull(ReadBookInIt.mReadBookErrCallBack);
        assertNull(ReadBookInIt.mReadBookStatuCallBack);
        assertNull(ReadBookInIt.mDownLoadProgressCallBack);
        // Runs the work exitRead posted before checking that the camera fragment is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("exitRead did not end the reading session", TaskCenter.use().getCameraFragment());
    }

    @Test
    public void speedSliderStepsSetTheSpeedText() throws Exception {
        Activity screen = openFromHome();
        assertEquals("语速调节0.5倍", speedAfterSlide(screen, 0));
        assertEquals("语速调节0.5倍", speedAfterSlide(screen, 24));
        assertEquals("语速调节0.8倍", speedAfterSlide(screen, 25));
        assertEquals("语速调节0.8倍", speedAfterSlide(screen, 40));
        assertEquals("", speedAfterSlide(screen, 41));
        assertEquals("", speedAfterSlide(screen, 59));
        assertEquals("语速调节1.5倍", speedAfterSlide(screen, 60));
        assertEquals("语速调节1.5倍", speedAfterSlide(screen, 75));
        assertEquals("语速调节2.0倍", speedAfterSlide(screen, 76));
        assertEquals("语速调节2.0倍", speedAfterSlide(screen, 100));
        // No book is open behind the licence, so the player keeps its normal speed.
        assertEquals(1.0f, ReadBookInterface.getMediaPlaySpeed(), 0f);
    }
}
