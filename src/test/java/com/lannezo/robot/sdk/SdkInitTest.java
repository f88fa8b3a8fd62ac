/*
 * Checks what SDK init has done by the time the application has started, and how register and a
 * token-gated request behave when the backend refuses the licence. All tests share one backend
 * whose request log grows across tests; since takes the size noted at the start of a test and
 * returns only the requests sent after it. Recorder turns each register callback into one entry,
 * the word succes for success or the error code for failure, so a whole callback history can be
 * compared in a single assert.
 */
package com.lannezo.robot.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.interfac.RestigerInterfaceCallBack;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.task.EngineImpl;
import com.lannezo.robot.sdk.phone.ui.capture.handle.SeriesBookFiller;
import com.lannezo.robot.utils.ImageHandle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Backend;
import start.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDK init (run by App.onCreate), register against the refusing licence stand-in, token gating. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    private static final String INIT = "POST /lannezo/open?action=init";
    private static Backend backend;

    @BeforeClass
    public static void host() {
        backend = Host.start();
    }

    private static List<String> since(int count) {
        List<String> all = backend.requests();
        // count always comes from an earlier size of the same growing log, so it is never past the
        // current end.
        return all.subList(count, all.size());
    }

    private static class Recorder implements RestigerInterfaceCallBack {
        /**
         * Tests read this list after waitFor sees it filled, or, in the offline case, right after
         * register returns, so that failure is delivered before register returns.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        public void succes(String msg) {
            calls.add("succes");
        }

        @Override
        public void fail(int errCode, Object msg) {
            calls.add(errCode);
        }
    }

    @Test
    public void initStoresSettingsCopiesModelsAndDownloadsMistakeBooks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File mistakeBooks = new File(SeriesBookFiller.onlineMistakePath);
        // The file is deleted first, so the file the wait below finds has been written after this
        // point; the parent folder is created so the write into it can succeed.
        mistakeBooks.delete();
        mistakeBooks.getParentFile().mkdirs();

        assertEquals("YOUR_APP_ID", Task.engine().getAppId());
        assertEquals("YOUR_APP_KEY", Task.engine().getAppKey());
        assertEquals("YOUR_APP_SECRET", Task.engine().getPackageKey());
        assertEquals("BANDUBAO_OPEN", Task.engine().getBoundHardWareType());
        // The stored preferences are dumped as one string, so the check fails if any key or value
        // holds the package key text.
        String raw = context.getSharedPreferences(EngineImpl.PREFS_NAME, Context.MODE_PRIVATE).getAll().toString();
        assertFalse(raw, raw.contains("YOUR_APP_SECRET"));

        // Each model asset must be copied byte for byte to the path made by appending its name
        // directly to ImageHandle.ariModleParam.
        for (String name : Arrays.asList("knn.model", "dnn.b", "dnn.w", "detection.bin", "detection.param",
                "classification.bin", "classification.param")) {
            try (InputStream asset = context.getAssets().open(name)) {
                assertArrayEquals(name, asset.readAllBytes(), Files.readAllBytes(new File(ImageHandle.ariModleParam + name).toPath()));
            }
        }

        assertTrue("mistake-books file not saved", Host.waitFor(mistakeBooks::isFile, 5000));
        // The saved file must equal the backend's data file byte for byte, and the log shows it
        // was fetched by a GET that carried a query string.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/lannezo_mistake_books-lh.info").toPath()),
                Files.readAllBytes(mistakeBooks.toPath()));
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET /lannezo_mistake_books-lh.info?")));
    }

    @Test
    public void registerReportsTheLicenceRefusal() throws Exception {
        int before = backend.requests().size();
        Recorder callback = new Recorder();
        ReadBookInterface.register("t3-device", callback);

        assertTrue("no register result", Host.waitFor(() -> !callback.calls.isEmpty(), 5000));
        // Exactly one callback arrives, a failure with 1402 and no success; the init request was
        // sent, and the engine's init-success value stays empty.
        assertEquals(Arrays.<Object>asList(1402), callback.calls);
        assertTrue(since(before).contains(INIT));
        assertEquals("", Task.engine().getInitSucess());
    }

    @Test
    public void registerOfflineWithoutStampIsNotGranted() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the register fails at once with 10016, with no wait; the old
        // network is put back in finally so later tests keep their connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        try {
            Recorder callback = new Recorder();
            ReadBookInterface.register("t3-device", callback);
            assertEquals(Arrays.<Object>asList(10016), callback.calls);
        } finally {
            shadowOf(manager).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void requestNeedingTokenStopsBehindRefusedInit() throws Exception {
        int before = backend.requests().size();
        List<Object> heard = new ArrayList<>();
        CartoonManager.getInstance().getMyBookByTag("卡片", 0, 100, new Task.OnHttp2<Object, Object>() {
            @Override
            public void taskOk(String res, Object r, Object t) {
                heard.add(t);
            }

            @Override
            public void taskFail(String err, Object r, int code, Object obj) {
                heard.add(code);
            }
        });

        // The gated request first causes an init to be sent. After that init is refused, a further
        // 1.5 seconds pass with neither callback fired and no mybookfromtag request sent.
        assertTrue("no init sent", Host.waitFor(() -> since(before).contains(INIT), 5000));
        Host.run(1500);
        assertTrue(heard.toString(), heard.isEmpty());
        assertFalse(since(before).toString(), since(before).stream().anyMatch(r -> r.contains("action=mybookfromtag")));
    }
}
