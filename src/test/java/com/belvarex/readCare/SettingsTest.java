/*
 * Robolectric tests for the settings screen and the helpers it uses: the cache size and clearing
 * the books folder, the information web page, the scan-screen entries when no device id is stored,
 * the front and back camera switch with its distortion parameters, dialog button labels,
 * ViewLayoutUtils gravity and the sample screens. settings, text and click are shared helpers, and
 * click drains the main looper before reading the started intent. The camera test saves and
 * restores the engine's stored camera and parameters, because they outlast the test.
 */
package com.belvarex.readCare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belvarex.readCare.activity.DefinedActivity;
import com.belvarex.readCare.activity.SettingActivity;
import com.belvarex.readCare.activity.WebViewActivity;
import com.belvarex.readCare.dialog.AgreementDialog;
import com.belvarex.readCare.dialog.ClearDataDialog;
import com.belvarex.readCare.utils.ViewLayoutUtils;
import com.belvarex.readcare.samples.GreetingActivity;
import com.belvarex.readcare.samples.TimeCheckActivity;
import com.google.gson.Gson;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.utils.Dooba2HandlerCfg;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @BeforeClass
    public static void host() {
        Host.start();
    }

    /**
     * Builds a settings screen and runs it through setup so its views and start-up work exist.
     */
    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view, runs posted main-looper work and returns the next started intent, or null
     * if none was started.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Compares the shown bitmap's pixels with the decoded resource; the cast fails if the drawable
     * is not a BitmapDrawable.
     */
    private static boolean shows(ImageView view, int drawable) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(view.getResources(), drawable));
    }

    @Test
    public void showsVersionAndCacheSizeAndClearingEmptiesTheBooksFolder() throws Exception {
        // The folder is emptied first so its only content is one 2048-byte page, which the screen
        // shows as 2.00KB (2048 / 1024).
        File books = new File(CartoonBookManager.BASE_PATH);
        FileTricks.deleteDir(books);
        File book = new File(books, "book/page.etcb");
        book.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(new byte[2048]);
        }
        SettingActivity activity = settings();
        // The size label is filled in after start-up, so the test waits until it has text.
        Host.waitFor(() -> text(activity, R.id.clear_data).length() > 0, 5000);
        assertEquals("1.0.14", text(activity, R.id.version_text));
        assertEquals("2.00KB", text(activity, R.id.clear_data));

        // The click opens a confirm dialog; its OK button deletes the folder's contents and the
        // label becomes 0B.
        activity.findViewById(R.id.clear_data).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        Host.waitFor(() -> text(activity, R.id.clear_data).equals("0B"), 5000);
        assertEquals("0B", text(activity, R.id.clear_data));
        assertFalse(book.exists());
    }

    @Test
    public void informationEntryOpensTheWebPageWithItsTitle() {
        // The title extra travels with the intent and becomes the web page's header text.
        Intent intent = click(settings(), R.id.company_hit_text);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("公司介绍", intent.getStringExtra("title"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("公司介绍", text(page, R.id.titleText));
    }

    @Test
    public void withoutDeviceIdActivationAndDistortionOpenTheScanScreen() {
        // Precondition: with no device id stored, both the activation entry and the distortion
        // entry open the scan screen.
        assertEquals("", Task.engine().getDeviceId());
        SettingActivity activity = settings();
        assertEquals(DefinedActivity.class.getName(),
                click(activity, R.id.activation_code_text).getComponent().getClassName());
        assertEquals(DefinedActivity.class.getName(),
                click(activity, R.id.select_distortion_image).getComponent().getClassName());
    }

    @Test
    public void cameraSwitchChangesTheStoredCameraAndItsParameters() {
        // Saved so the finally block can put back the camera choice and parameters this test
        // changes.
        int camera = Task.engine().getIsuseFrontCamera();
        String params = Task.engine().getDistortionParams();
        try {
            // Starts from the front camera (1), which the icon shows as camera_before.
            Task.engine().setIsuseFrontCamera(1);
            SettingActivity activity = settings();
            ImageView icon = activity.findViewById(R.id.back_camera_image);
            assertTrue(shows(icon, R.drawable.camera_before));

            // Each click toggles between 1 and 0 and stores that camera's parameters as JSON, read
            // back here into Dooba2HandlerCfg and checked by expandratio and the start of homomat.
            icon.performClick();
            assertEquals(0, Task.engine().getIsuseFrontCamera());
            Dooba2HandlerCfg back = new Gson().fromJson(Task.engine().getDistortionParams(), Dooba2HandlerCfg.class);
            assertEquals("0.05,-0.05,-0.48,-0.15", back.expandratio);
            assertTrue(back.homomat.startsWith("0.27497748689060547,"));
            assertTrue(shows(icon, R.drawable.camera_back));

            icon.performClick();
            assertEquals(1, Task.engine().getIsuseFrontCamera());
            Dooba2HandlerCfg front = new Gson().fromJson(Task.engine().getDistortionParams(), Dooba2HandlerCfg.class);
            assertEquals("0.1,-0.1,0.35,0.6", front.expandratio);
            assertTrue(front.homomat.startsWith("0.5642657062585769,"));
            assertTrue(shows(icon, R.drawable.camera_before));
        } finally {
            Task.engine().setIsuseFrontCamera(camera);
            Task.engine().setDistortionParams(params);
        }
    }

    @Test
    public void dialogsShowTheButtonNamesTheyAreGiven() {
        SettingActivity activity = settings();
        // Both dialog types get the same labels, and each must show them on its OK and cancel
        // views.
        for (Dialog dialog : new Dialog[]{new ClearDataDialog(activity, "内容").setBtName("好的", "算了"),
                new AgreementDialog(activity, "about:blank").setBtName("好的", "算了")}) {
            dialog.show();
            assertEquals("好的", ((TextView) dialog.findViewById(R.id.tv_dialog_ok)).getText().toString());
            assertEquals("算了", ((TextView) dialog.findViewById(R.id.tv_dialog_no)).getText().toString());
            dialog.dismiss();
        }
    }

    @Test
    public void gravitySettersAlignToTheConstraintLayoutParent() {
        // Three 100 by 50 children in a 300 by 100 parent: a right-aligned child sits at 300 - 100
        // = 200 and a centred one at (300 - 100) / 2 = 100.
        ConstraintLayout parent = new ConstraintLayout(settings());
        View left = new View(parent.getContext());
        View right = new View(parent.getContext());
        View center = new View(parent.getContext());
        for (View child : new View[]{left, right, center}) {
            parent.addView(child, new ConstraintLayout.LayoutParams(100, 50));
        }
        ViewLayoutUtils.setLeftGravity(left);
        ViewLayoutUtils.setRightGravity(right);
        ViewLayoutUtils.setCenterGravity(center);
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 100);
        // The left setter is checked by its constraint to the parent, since a left-aligned child's
        // position of 0 would not tell it apart from an unconstrained one.
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, ((ConstraintLayout.LayoutParams) left.getLayoutParams()).leftToLeft);
        assertEquals(200, right.getLeft());
        assertEquals(100, center.getLeft());
    }

    @Test
    public void samplesScreensOpen() {
        // Each sample screen must start without finishing and put exactly one view under the
        // content frame.
        for (Class<? extends Activity> type : new Class[]{GreetingActivity.class, TimeCheckActivity.class}) {
            Activity activity = Robolectric.buildActivity(type).setup().get();
            assertFalse(activity.isFinishing());
            assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        }
    }
}
