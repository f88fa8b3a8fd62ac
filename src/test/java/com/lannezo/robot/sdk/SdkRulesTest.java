/*
 * Pins down rules the SDK's jobs rely on, one area per test: JSON bean mapping through JsonTricks,
 * the meaning of response codes, download failure codes and cleanup, the sealed book file, page
 * and gesture lookups, warp size parsing, the task-center and worker threads, the recording timer
 * and network receiver registration. Several tests change process-wide state, such as the engine's
 * size, the TaskCenter singleton field or files on disk, and put it back in finally blocks so
 * later tests see the defaults. Asynchronous results are awaited with Host.waitFor under a time
 * limit.
 */
package com.lannezo.robot.sdk;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.lannezo.robot.sdk.app.appbean.base.BaseResponse;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.EvPoint;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SeriesBookCartoonRequest;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.task.TaskCenter;
import com.lannezo.robot.sdk.phone.core.utils.CrashHandler;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;
import com.lannezo.robot.sdk.phone.core.utils.NetTricks;
import com.lannezo.robot.sdk.phone.util.SoundManager;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.Dooba2HandlerCfg;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Backend;
import start.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the SDK jobs rest on: bean parsing, response codes, download errors, file crypto. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private static Backend backend;

    @BeforeClass
    public static void host() {
        backend = Host.start();
    }

    @Test
    public void beansParseAsTheServerSendsThem() {
        // Gson fills the generic Response through the TypeToken's full type; with a raw Response
        // class the result would come back as a plain map instead of a MyBookResult.
        Response<MyBookResult> mine = JsonTricks.getSimpleObject("{\"code\":\"0000\",\"desc\":\"成功\",\"result\":{\"booknum\":1,"
                + "\"booklist\":[{\"bookid\":7,\"name\":\"小熊\",\"status\":1,\"version\":2,\"url\":\"http://h/b.etcb\","
                + "\"audiolist\":[{\"id\":3,\"url\":\"http://h/a.mp3\"}]}],\"feature\":{\"fea\":\"http://h/f.fea\",\"version\":10}}}",
                new TypeToken<Response<MyBookResult>>() {
                }.getType());
        MyBookResult.Book book = mine.result.booklist.get(0);
        assertEquals("小熊", book.name);
        assertEquals(Integer.valueOf(1), book.status);
        assertEquals("http://h/a.mp3", book.audiolist.get(0).url);
        assertEquals(10, mine.result.feature.version);

        Response<BookQueryResult> query = JsonTricks.getSimpleObject("{\"code\":\"0000\",\"result\":{\"booklist\":[{\"id\":5,"
                + "\"name\":\"小熊\",\"fea\":\"f\",\"fead\":\"fd\",\"systemaudio\":1,\"userrecord\":0}]}}",
                new TypeToken<Response<BookQueryResult>>() {
                }.getType());
        BookQueryResult.Book found = query.result.booklist.get(0);
        assertEquals("fd", found.fead);
        // systemaudio 1 reads as true and userrecord 0 as false.
        assertTrue(found.hasSystemAudio());
        assertFalse(found.isUserRecord());

        SearchBookResult search = JsonTricks.getSimpleObject(
                "{\"check_token_result\":\"1\",\"results\":[{\"score\":0.93,\"info\":\"小熊\"}]}", SearchBookResult.class);
        assertEquals("1", search.check_token_result);
        assertEquals("小熊", search.results.get(0).getInfo());
        assertEquals(0.93, search.results.get(0).getScore(), 1e-9);

        // Fields absent from the JSON keep the defaults the bean sets, so only homomat is taken
        // from this input.
        Dooba2HandlerCfg cfg = JsonTricks.getSimpleObject("{\"homomat\":\"1,0,0,0,1,0,0,0,1\"}", Dooba2HandlerCfg.class);
        assertEquals("1,0,0,0,1,0,0,0,1", cfg.homomat);
        assertEquals("0.1,-0.1,-0.45,-0.15", cfg.expandratio);
        assertEquals("600,800", cfg.size);

        Type type = new TypeToken<Response<BookQueryResult>>() {
        }.getType();
        // Input that is not JSON, or is cut off midway, gives null instead of throwing.
        assertNull(JsonTricks.getSimpleObject("<html>502</html>", type));
        assertNull(JsonTricks.getSimpleObject("{\"code\":", SearchBookResult.class));
    }

    @Test
    public void responseCodes() {
        String[] codes = {"0000", "1401", "1402", "1403", "1011", "1010"};
        // Each expected string has one letter per check, in the order success, token broken,
        // authorization failed, multi-device login, unbound; for example 1402 gives ..A.., only
        // the authorization failure, and 1010 matches none of them.
        String[] expected = {"S....", ".T...", "..A..", "...M.", "....U", "....."};
        for (int i = 0; i < codes.length; i++) {
            BaseResponse r = JsonTricks.getSimpleObject("{\"code\":\"" + codes[i] + "\",\"desc\":\"x\"}", BaseResponse.class);
            String got = (r.isSuccess() ? "S" : ".") + (r.isTokenBroken() ? "T" : ".") + (r.isAuthorizedFail() ? "A" : ".")
                    + (r.isMultideviceLogin() ? "M" : ".") + (r.isTAUnbound() ? "U" : ".");
            assertEquals(codes[i], expected[i], got);
        }
    }

    @Test
    public void downloadErrorsReachTheListenerAndLeaveNoFile() throws Exception {
        // This second local server sends headers that announce 100 bytes but writes only 10 and
        // closes, so the body arrives short.
        HttpServer shortBody = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        shortBody.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        shortBody.start();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t3-download");
        Map<String, Integer> codes = new ConcurrentHashMap<>();
        try {
            // Both URLs carry nanoTime so each run uses fresh names; a file missing on the backend
            // must report 10017, and a short body 10024.
            String missing = backend.host() + "/no-such-book-" + System.nanoTime() + ".fea";
            String cut = "http://127.0.0.1:" + shortBody.getAddress().getPort() + "/cut-" + System.nanoTime() + ".fea";
            for (String url : new String[]{missing, cut}) {
                // Each download uses its URL as the task id, so the listener can record a code per
                // URL.
                Task.start().taskId(url).setFilePath(dir.getAbsolutePath()).download()
                        .setHttpListener(new Task.OnHttp<File>() {
                            @Override
                            public void taskOk(String taskId, File file) {
                                codes.put(taskId, 0);
                            }

                            @Override
                            public void taskFail(String taskId, int code, Object msg) {
                                codes.put(taskId, code);
                            }
                        }).fire();
            }
            assertTrue(codes.toString(), Host.waitFor(() -> codes.size() == 2, 5000));
            assertEquals(Integer.valueOf(10017), codes.get(missing));
            assertEquals(Integer.valueOf(10024), codes.get(cut));
            // Neither failure may leave a partial file behind; the folder may not even have been
            // created.
            String[] left = dir.list();
            assertTrue(left == null || left.length == 0);
        } finally {
            shortBody.stop(0);
            FileTricks.deleteDir(dir);
        }
    }

    @Test
    public void cryptorContainerUnderRightAndWrongKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String key = Task.engine().getPackageKey();
        File bookDir = new File(CartoonBookManager.getBasePath(), "t3book");
        File etcb = new File(bookDir, "t3book.etcb");
        File plain = new File(context.getCacheDir(), "t3-plain.json");
        File back = new File(context.getCacheDir(), "t3-back.json");
        File refused = new File(context.getCacheDir(), "t3-refused.json");
        bookDir.mkdirs();
        try {
            Files.write(plain.toPath(), "{\"title\":\"小熊\",\"version\":3}".getBytes(StandardCharsets.UTF_8));
            // The plain JSON is sealed with the engine's package key into the book folder, where
            // loadDataFromSDcard looks for the .etcb file.
            CryptorFile.nativeEncrypt(context, plain.getPath(), etcb.getPath(), key);

            // verify gives a positive result only for a sealed file under the right key; a wrong
            // key or an unsealed file gives zero or less.
            assertTrue(CryptorFile.verify(context, etcb.getPath(), key) > 0);
            assertTrue(CryptorFile.verify(context, etcb.getPath(), key + "x") <= 0);
            assertTrue(CryptorFile.verify(context, plain.getPath(), key) <= 0);
            assertFalse(Arrays.equals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(etcb.toPath())));
            CryptorFile.decrypt(context, etcb.getPath(), back.getPath(), key);
            assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(back.toPath()));
            // Decrypting under a wrong key writes no output file at all.
            CryptorFile.decrypt(context, etcb.getPath(), refused.getPath(), key + "x");
            assertFalse(refused.exists());

            // The loader reads the sealed file, and after the plain JSON is copied over it, it
            // reads the plain file as well.
            CartoonBookEntity sealed = CartoonBookManager.loadDataFromSDcard("t3book");
            assertEquals("小熊", sealed.getTitle());
            Files.copy(plain.toPath(), etcb.toPath(), StandardCopyOption.REPLACE_EXISTING);
            CartoonBookEntity open = CartoonBookManager.loadDataFromSDcard("t3book");
            assertEquals(3, open.getVersion());
        } finally {
            FileTricks.deleteDir(bookDir);
            plain.delete();
            back.delete();
            refused.delete();
        }
    }

    @Test
    public void pageLookupsAndGesturesStayInTheBook() {
        CartoonBookEntity book = JsonTricks.getSimpleObject("{\"pageInfo\":[{\"img_section\":[{\"readText\":\"小熊\","
                + "\"readAudio\":\"http://h/a.mp3\"}]}]}", CartoonBookEntity.class);
        // A section that names a readAudio URL makes hasAudio true.
        assertTrue(book.hasAudio());
        CartoonBookManager manager = CartoonBookManager.getInstance();
        manager.initData(book);
        // Pages count from 1: page 1 returns the section text, while page 0 and page 2, outside
        // this one-page book, give null audio and empty text.
        assertNull(manager.getFingerAudio(2, 0));
        assertEquals("", manager.getFingerContent(0, 0));
        assertEquals("", manager.getFingerContent(2, 0));
        assertEquals("小熊", manager.getFingerContent(1, 0));

        // right 300 and bottom 400 on a 2000 by 2000 paper: 50..150 by 100..200 in thousandths
        EvPoint point = new EvPoint();
        point.setSizeX(1000);
        point.setSizeY(1000);
        point.setX(140);
        point.setY(140);
        assertTrue(point.match2PGesture("100|200|300|400|2000|2000"));
        // With x at 160 the point is past the right edge of 150, though y is still inside
        // 100..200, so the match fails.
        point.setX(160);
        point.setY(160);
        assertFalse(point.match2PGesture("100|200|300|400|2000|2000"));
    }

    @Test
    public void warpSizeWithASpaceKeepsTheDefault() {
        try {
            // A size with a space after the comma leaves the 600 by 800 default in place; finally
            // puts the empty size back.
            Task.engine().setSize("640, 480");
            assertArrayEquals(new int[]{600, 800}, new SeriesBookCartoonRequest.WarpInfo().getOutsize());
        } finally {
            Task.engine().setSize("");
        }
    }

    @Test
    public void taskCentersWaitForTheirLooper() throws Exception {
        // Reflection clears the singleton field and makes a fresh TaskCenter, so the lazy creation
        // path runs again inside this test.
        Field biz = TaskCenter.class.getDeclaredField("bizCenter");
        biz.setAccessible(true);
        Constructor<TaskCenter> make = TaskCenter.class.getDeclaredConstructor();
        make.setAccessible(true);
        AtomicBoolean same = new AtomicBoolean();
        AtomicBoolean posted = new AtomicBoolean();
        synchronized (CrashHandler.getInstance()) { // new looper threads wait here before their handler
            biz.set(null, null);
            TaskCenter fresh = make.newInstance();
            // While the lock is held, one thread calls bizCenter twice and expects the same
            // instance, and another posts to the fresh center with a 10 ms delay; the 200 ms sleep
            // gives both time to reach the waiting point before the lock is released.
            new Thread(() -> same.set(Task.bizCenter() == Task.bizCenter())).start();
            new Thread(() -> fresh.post(() -> posted.set(true), 10)).start();
            Thread.sleep(200);
        }
        // Both results must arrive within three seconds of the release.
        assertTrue(Host.waitFor(() -> same.get() && posted.get(), 3000));
    }

    @Test
    public void delayedWorkLeavesTheWorkersFree() throws Exception {
        AtomicInteger later = new AtomicInteger();
        // Five jobs delayed by a minute are queued first; the undelayed job must still run within
        // two seconds, and none of the delayed jobs may have run yet.
        for (int i = 0; i < 5; i++) Task.engine().runAsyncThreadDelay(later::incrementAndGet, 60000);
        AtomicBoolean now = new AtomicBoolean();
        Task.engine().runAsyncThread(() -> now.set(true));
        assertTrue(Host.waitFor(now::get, 2000));
        assertEquals(0, later.get());
    }

    @Test
    public void stoppedRecordingDropsItsTimer() {
        AtomicInteger recordEnds = new AtomicInteger();
        // Start is followed at once by stop, and the main looper is moved 16 seconds on; the
        // record-end callback must not fire, which shows stop removed the timer that start
        // scheduled.
        SoundManager.getInstance().start(recordEnds::incrementAndGet, () -> {
        });
        SoundManager.getInstance().stop(() -> {
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(0, recordEnds.get());
    }

    @Test
    public void netReceiverIsRegisteredOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        // Counts receivers for the connectivity action before and after two registrations made
        // through different wrappers of the same application; only one receiver may be added.
        int before = shadowOf(app).getReceiversForIntent(change).size();
        NetTricks.use().registerDateTransReceiver(new ContextWrapper(app), net -> {
        });
        NetTricks.use().registerDateTransReceiver(new ContextWrapper(app), net -> {
        });
        assertEquals(before + 1, shadowOf(app).getReceiversForIntent(change).size());
    }
}
