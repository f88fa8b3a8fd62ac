package start;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import standin.Backend;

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
}
