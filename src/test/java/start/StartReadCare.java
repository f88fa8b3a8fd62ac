/*
 * Runs StartRunner's start test against ReadCare; -Dopen still replaces SplashActivity as the
 * first screen.
 */
package start;

import android.app.Activity;

import com.belvarex.readCare.App;
import com.belvarex.readCare.activity.SplashActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ReadCare: application App, launcher SplashActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class StartReadCare extends StartRunner {
    @Override
    protected Class<? extends Activity> firstActivity() {
        return SplashActivity.class;
    }
}
