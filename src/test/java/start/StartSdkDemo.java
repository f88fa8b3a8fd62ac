/*
 * Runs StartRunner's start test against the SDK's demo program; -Dopen still replaces
 * MainCeShiActivity as the first screen.
 */
package start;

import android.app.Activity;

import com.lannezo.robot.sdk.phone.ui.LannezoApplication;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainCeShiActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's demo program: application LannezoApplication, first screen MainCeShiActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LannezoApplication.class)
public class StartSdkDemo extends StartRunner {
    @Override
    protected Class<? extends Activity> firstActivity() {
        return MainCeShiActivity.class;
    }
}
