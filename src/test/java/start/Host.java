package start;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the runner and the tests: the backend stand-in on a loopback port that the
 * SDK's host setting points at, and media that plays for a short time. The camera stand-in reads
 * its frames from the folder -Dlannezo.camera.frames names, if any.
 */
public final class Host {
    private static Backend backend;

    private Host() {
    }

    /** Call before the application starts, e.g. from @BeforeClass. */
    public static synchronized Backend start() {
        try {
            if (backend == null) {
                backend = Backend.start(new File("stubs/backend/data").getAbsoluteFile());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("lannezo.host", backend.host());
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
        return backend;
    }

    /**
     * Lets the background threads work while the main looper's clock moves on in 50 ms steps,
     * until done holds or millis have passed on that clock; says whether done holds.
     */
    public static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    /** Runs the main looper for millis, as waitFor does. */
    public static void run(long millis) throws InterruptedException {
        waitFor(() -> false, millis);
    }
}
