/*
 * Robolectric tests for the bookshelf screen, its detail screen and its book-list dialog, run
 * against a backend that Host.start starts once per class and whose logged request lines are
 * counted to prove what an action did or did not send. reset runs before and after every test,
 * clearing the static chosen-book name and all MMKV data, so no test inherits another's path. Most
 * tests open the shelf through openShelf, which returns only after the shelf's list load has sent
 * its licence init and the refused reply has been handled. Because that refusal stops the real
 * list reply, the grid tests fill the grid through its private wrapper. Host.run and Host.waitFor
 * pace every step, so the waits between actions decide which delayed work has already run.
 */
package com.belvarex.readCare;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvarex.readCare.activity.BookShelfActivity;
import com.belvarex.readCare.activity.BookShelfDetailActivity;
import com.belvarex.readCare.activity.ReadBookActivity;
import com.belvarex.readCare.activity.WebViewActivity;
import com.belvarex.readCare.dialog.BookListDialog;
import com.belvarex.readCare.mmkv.MmkvManager;
import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Backend;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
    /**
     * Fragment that every licence init request contains; comparing its count before and after an
     * action shows whether that action reached the licence step.
     */
    private static final String INIT = "POST /lannezo/open?action=init";
    /**
     * Set once in host and shared by all tests; its request log keeps growing across tests, so
     * counts are always compared with a baseline taken just before the action, never with zero.
     */
    private static Backend backend;

    @BeforeClass
    public static void host() {
        backend = Host.start();
    }

    /**
     * Runs both before and after each test, so a stored camera setting or chosen name left by one
     * test cannot change the flow of the next.
     */
    @Before
    @After
    public void reset() {
        // A non-null name makes the shelf start reading that book when it resumes, which the
        // detail and camera tests depend on.
        BookShelfActivity.ceShiBookName = null;
        MmkvManager.INSTANCE.clearAllData();
    }

    /**
     * Counts logged requests whose text contains the fragment; for example, with two init calls
     * logged, count(INIT) returns 2.
     */
    private static long count(String request) {
        return backend.requests().stream().filter(r -> r.contains(request)).count();
    }

    /** Opens the bookshelf and waits until its list load has reached the refused licence. */
    private static ActivityController<BookShelfActivity> openShelf() throws InterruptedException {
        // Baseline taken before setup, so only the init sent by this shelf's own list load
        // satisfies the wait.
        long inits = count(INIT);
        ActivityController<BookShelfActivity> shelf = Robolectric.buildActivity(BookShelfActivity.class).setup();
        // Fails the test if no new init request is logged within 5000 ms.
        assertTrue(Host.waitFor(() -> count(INIT) > inits, 5000));
        // A further 300 ms lets the refused reply be handled before the caller acts on the screen.
        Host.run(300);
        return shelf;
    }

    @Test
    public void emptySearchToastsAndSendsNothing() throws Exception {
        BookShelfActivity shelf = openShelf().get();
        long inits = count(INIT);
        // The search field is empty, so the click must only show the prompt toast and send no
        // request, leaving the init count at its baseline.
        shelf.findViewById(R.id.search).performClick();
        Host.run(500);
        assertEquals("请输入搜索图书的名字", ShadowToast.getTextOfLatestToast());
        assertEquals(inits, count(INIT));
    }

    @Test
    public void searchAndListLoadStopBehindTheRefusedLicence() throws Exception {
        BookShelfActivity shelf = openShelf().get();
        long inits = count(INIT);
        EditText field = shelf.findViewById(R.id.search_text);
        field.setText("小熊");
        // Triggers the keyboard's search action, the same path as pressing search on the soft
        // keyboard.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.waitFor(() -> count(INIT) > inits, 5000));
        Host.run(300);
        // Neither the search nor the list load gets past the refused licence, so their own
        // requests are never logged and no toast or new screen follows.
        assertEquals(0, count("querybook"));
        assertEquals(0, count("mybookfromtag"));
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(shelf).getNextStartedActivity());
    }

    @Test
    public void detailReadEntryStartsTheShelfsReadingFlow() throws Exception {
        ActivityController<BookShelfActivity> shelf = openShelf();
        Intent intent = new Intent(shelf.get(), BookShelfDetailActivity.class)
                .putExtra("fengmianUrl", "cover.png").putExtra("bookName", "小熊过河");
        // The shelf is paused while the detail screen is in front, in the order Android calls
        // them, so the later resume runs the shelf's return path.
        shelf.pause();
        BookShelfDetailActivity detail = Robolectric.buildActivity(BookShelfDetailActivity.class, intent).setup().get();
        assertEquals("小熊过河", ((TextView) detail.findViewById(R.id.book_name)).getText().toString());
        // Reading from the detail stores the name in the shelf's static field and finishes the
        // detail screen.
        detail.findViewById(R.id.read_book).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("小熊过河", BookShelfActivity.ceShiBookName);

        long inits = count(INIT);
        // On resume the stored name makes the shelf show its loading dialog, and within the first
        // 500 ms no init is sent yet.
        shelf.resume();
        Host.run(500);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.loading_message));
        assertEquals(inits, count(INIT));
        // After 1 s the camera parameters are asked for (identifyParam), which waits on the licence.
        Host.run(600);
        // By now 1100 ms have passed since resume, beyond the 1 s mark; the init appears, but
        // identifyParam itself is never sent, no reader is started and the read option does not
        // carry the name yet.
        assertTrue(Host.waitFor(() -> count(INIT) > inits, 5000));
        assertEquals(0, count("identifyParam"));
        assertNull(shadowOf(shelf.get()).getNextStartedActivity());
        assertNotEquals("小熊过河", ReadBookInIt.getReadBookOption().bookName);
        // A failed reply (the licence holds back the real one) still reads the chosen book.
        shelf.get().getMViewModel().getRequestFailed().setValue("请求失败");
        // Setting the view model's requestFailed value directly runs its failure branch, after
        // which the read option carries the chosen name.
        assertEquals("小熊过河", ReadBookInIt.getReadBookOption().bookName);
    }

    @Test
    public void withCameraParametersFetchedTheNameReachesTheReaderAfterTheGuide() throws Exception {
        // Camera settings are marked as already stored, so resuming with a chosen name needs no
        // licence reply: within 1100 ms the option carries the name, the loading dialog is hidden
        // and the guide page is started first.
        MmkvManager.INSTANCE.setSettingCamera();
        BookShelfActivity.ceShiBookName = "小熊过河";
        ActivityController<BookShelfActivity> shelf = Robolectric.buildActivity(BookShelfActivity.class).setup();
        Host.run(1100);
        assertEquals("小熊过河", ReadBookInIt.getReadBookOption().bookName);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent guide = shadowOf(shelf.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
        // The guide page is recognised only by the end of its webUrl extra.
        assertTrue(guide.getStringExtra("webUrl").endsWith("/41.html"));
        // Returning from the guide (pause, then resume) and waiting another 1100 ms starts the
        // reading screen.
        shelf.pause().resume();
        Host.run(1100);
        assertEquals(ReadBookActivity.class.getName(), shadowOf(shelf.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookListDialogChoicesReachTheListener() throws Exception {
        // The dialog only needs a host activity here, so this test does not wait for the list
        // load.
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        // Callbacks are recorded in order, so the final check covers both which callback fired and
        // for which click.
        List<String> calls = new ArrayList<>();
        BookListDialog dialog = new BookListDialog();
        dialog.setBookListDialogListener(new BookListDialog.BookListDialogListener() {
            @Override
            public void close() {
                calls.add("close");
            }

            @Override
            public void selectBook(int position) {
                calls.add("book " + position);
            }

            @Override
            public void selectBookName(String bookName) {
                calls.add("name " + bookName);
            }
        });
        List<ImageFengmianInfo.FengmianInfo> books = new ArrayList<>();
        for (String name : Arrays.asList("小熊过河", "小猪佩奇")) {
            ImageFengmianInfo.FengmianInfo book = new ImageFengmianInfo.FengmianInfo();
            book.setName(name);
            books.add(book);
        }
        // 0 stands for clicking the second book row; the other two ids are the dialog's close and
        // none-of-these buttons, and each round shows the dialog again with the same two books.
        for (int id : new int[]{0, R.id.close, R.id.allNo}) {
            dialog.showSelectBookNameOrentation(1, shelf, "识别到以下相似图书，请手动选择", 2, books);
            Host.run(100);
            Dialog shown = ShadowDialog.getLatestDialog();
            RecyclerView list = shown.findViewById(R.id.select_bookname_recyclerView);
            // A row click reports the book's name through selectBookName, not its position through
            // selectBook, and both buttons report close; every click also dismisses the dialog.
            View target = id == 0 ? list.getChildAt(1) : shown.findViewById(id);
            target.performClick();
            assertFalse(shown.isShowing());
        }
        assertEquals(Arrays.asList("name 小猪佩奇", "close", "close"), calls);
    }

    /** The shelf's grid wrapper, which the list load's reply fills. */
    private static BookShelfActivity.MyRecyclerViewWraper wraper(ActivityController<BookShelfActivity> shelf) throws Exception {
        // The field is private, so it is read by reflection; renaming it in the activity makes
        // this lookup fail at run time.
        Field field = BookShelfActivity.class.getDeclaredField("wraper");
        field.setAccessible(true);
        return (BookShelfActivity.MyRecyclerViewWraper) field.get(shelf.get());
    }

    @Test
    public void gridPagesOnlyAfterAFullPage() throws Exception {
        ActivityController<BookShelfActivity> shelf = openShelf();
        BookShelfActivity.MyRecyclerViewWraper wraper = wraper(shelf);
        RecyclerView grid = shelf.get().findViewById(R.id.rv_cartoon_grid);

        // A full first page, handled as the list load's reply handles it (the licence stops the
        // real one): the always-shown footer spans the row.
        shelf.get().findViewById(R.id.sw_cartoon_grid).setVisibility(View.VISIBLE);
        // Twenty books with the first-page flag; the adapter adds one footer, giving 21 items.
        wraper.addItems(books(20), true);
        Host.run(100);
        assertEquals(21, grid.getAdapter().getItemCount());
        // Each book row item takes 1 span (position 19 is the last book) while the footer at
        // position 20 takes 3, filling the row.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        assertEquals(1, spans.getSpanSize(19));
        assertEquals(3, spans.getSpanSize(20));

        // Reaching the end of a full page asks for the next one.
        long inits = count(INIT);
        // Swipes up to 8 times and stops as soon as a new init appears, since the number of swipes
        // that reach the end depends on the laid-out size.
        for (int i = 0; i < 8 && count(INIT) == inits; i++) swipeUp(grid);
        assertTrue(Host.waitFor(() -> count(INIT) > inits, 5000));

        // After a short page, reaching the end only says there is no more.
        wraper.addItems(books(5));
        wraper.setNoMoreContent(true);
        Host.run(300);
        // Baseline taken after the previous page request has settled, so only requests sent by the
        // following swipes would change it.
        long paged = count(INIT);
        swipeUp(grid);
        // A second swipe makes sure the grid has reached its end.
        swipeUp(grid);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(paged, count(INIT));
    }

    @Test
    public void gridTakesExtraViewsABlankCoverAndAnEmptyFirstPage() throws Exception {
        ActivityController<BookShelfActivity> shelf = openShelf();
        BookShelfActivity.MyRecyclerViewWraper wraper = wraper(shelf);
        RecyclerView grid = shelf.get().findViewById(R.id.rv_cartoon_grid);
        // The grid's container is made visible so its rows lay out, as the list load's reply would
        // do.
        shelf.get().findViewById(R.id.sw_cartoon_grid).setVisibility(View.VISIBLE);

        // A footer of the caller's own comes before the list's loading footer.
        wraper.addFooterView(new TextView(shelf.get()));
        // Own footer, five books, one header and the list's loading footer give 1 + 5 + 1 + 1 = 8
        // items.
        List<MyBookResult.Book> books = books(5);
        // A null image sends book 0 down the blank-cover path.
        books.get(0).image = null;
        wraper.addItems(books, true);
        wraper.addHeaderView(new TextView(shelf.get()));
        // Not marking the end keeps the loading footer counted in the 8 items.
        wraper.setNoMoreContent(false);
        Host.run(100);
        assertEquals(8, grid.getAdapter().getItemCount());

        // A book without a cover image still opens its detail.
        grid.findViewById(R.id.iv_img_item).performClick();
        Intent detail = shadowOf(shelf.get()).getNextStartedActivity();
        assertEquals(BookShelfDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("书0", detail.getStringExtra("bookName"));

        // An empty first page leaves no book rows on screen.
        wraper.addItems(new ArrayList<>(), true);
        Host.run(100);
        assertNull(grid.findViewById(R.id.iv_img_item));
    }

    /** A slow finger drag from the bottom of the view to its top. */
    private static void swipeUp(View view) throws InterruptedException {
        // Every event shares one down time; moves are spaced 200 ms apart and the up comes 400 ms
        // after the last move, keeping the drag slow.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Starts 10 px above the bottom and moves (height - 20) / 10 per step, so it ends 10 px
        // below the top; for a height of 1000 it goes from 990 to 10 in steps of 98 px.
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            y -= (view.getHeight() - 20) / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 200, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 2400, MotionEvent.ACTION_UP, x, y, 0));
        // Gives scroll listeners and any page load they start 100 ms to run before the caller
        // counts requests.
        Host.run(100);
    }

    /**
     * Builds n books named 书0, 书1 and so on with an empty image string; tests set image to null to
     * try the no-cover case.
     */
    private static List<MyBookResult.Book> books(int n) {
        List<MyBookResult.Book> books = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            MyBookResult.Book book = new MyBookResult.Book();
            book.name = "书" + i;
            book.image = "";
            books.add(book);
        }
        return books;
    }
}
