/*
 * Drives a program by system properties. start launches the first activity and then repeats settle
 * and show once per tap. settle advances the main looper in 100 ms steps and swaps in any activity
 * that gets started. show prints the visible texts, the new backend requests and the latest toast,
 * and saves a PNG. find searches the shown dialogs before the window, so a tap hits the topmost
 * match.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a program under Robolectric as the host would: opens its first activity (or -Dopen=...),
 * lets the loopers run (-Dwait=seconds), taps the views named in -Dtap=a,b (a view's text or id
 * name), follows every activity started, prints the texts on screen and the requests the backend
 * stand-in received after each step and writes a PNG of the window to target/screens/. Subclasses
 * choose the program.
 */
public abstract class StartRunner {
    private static Backend backend;
    /**
     * Number of backend requests already printed, so each screen lists only the requests that came
     * after the previous one.
     */
    private int requestsShown;

    @BeforeClass
    public static void host() {
        // Sends the app's Log output to stdout, next to the screen dumps.
        ShadowLog.stream = System.out;
        backend = Host.start();
    }

    protected abstract Class<? extends Activity> firstActivity();

    @Test
    public void start() throws Exception {
        // An empty value keeps the subclass's choice; otherwise it names an Activity subclass, and
        // asSubclass throws for any other class.
        String open = System.getProperty("open", "");
        Class<? extends Activity> first = open.isEmpty() ? firstActivity()
                : Class.forName(open).asSubclass(Activity.class);
        Activity activity = launch(new Intent().setClassName("com.belvarex.readCare", first.getName()), first);
        int step = 0;
        activity = settle(activity);
        show(activity, step);
        // With no -Dtap, split yields one empty string, which is skipped; for example, "-Dtap=OK,
        // menu" taps "OK" and then "menu" after trimming.
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) continue;
            View view = find(activity, tap.trim());
            System.out.println("== tap " + tap + (view == null ? " (not found)" : ""));
            // A missing view still counts as a step, so screen numbers match the tap order.
            if (view != null) view.performClick();
            activity = settle(activity);
            show(activity, ++step);
        }
    }

    private Activity launch(Intent intent, Class<? extends Activity> type) {
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Runs the loopers for -Dwait seconds and follows the activities that get started. */
    @SuppressWarnings("unchecked")
    private Activity settle(Activity activity) throws Exception {
        // Rounds of 100 ms: the default "2" gives 20 rounds; "0.35" gives 3.5, which the cast cuts
        // to 3.
        long rounds = (long) (Double.parseDouble(System.getProperty("wait", "2")) * 10);
        for (long i = 0; i < rounds; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity consumes the intent, so each started activity is followed
            // once; the previous activity is left as it was.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("== started " + next.getComponent().getClassName());
                activity = launch(next, (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()));
            }
        }
        return activity;
    }

    /**
     * The decor view comes first, because show treats index 0 as the window; only dialogs that are
     * showing and have a window are added.
     */
    private List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    private View find(Activity activity, String name) {
        List<View> roots = roots(activity);
        // Walks the roots backwards, so a dialog wins over the window beneath it when both match.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), name);
            if (found != null) return found;
        }
        return null;
    }

    private View find(View view, String name) {
        // An invisible or gone view hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) return view;
        // Ids that are not positive, such as View.NO_ID, are skipped; ids with no resource entry
        // make getResourceEntryName throw, which is ignored.
        if (view.getId() > 0) {
            try {
                if (name.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
            } catch (Exception ignored) {
            }
        }
        // Depth-first in child order, so the first match found is returned.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    private void show(Activity activity, int step) throws Exception {
        StringBuilder out = new StringBuilder("== screen " + step + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "") + "\n");
        List<View> roots = roots(activity);
        for (View root : roots) texts(root, out);
        List<String> requests = backend.requests();
        // requests() returns a copy, so taking the sublist from requestsShown is not affected by
        // requests that arrive meanwhile.
        for (String request : requests.subList(requestsShown, requests.size())) out.append("  backend: ").append(request).append('\n');
        requestsShown = requests.size();
        // ShadowToast keeps the latest toast, so an earlier toast is printed again at later steps.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            if (toast.getView() != null) texts(toast.getView(), out);
        }
        View decor = roots.get(0);
        // Width and height are at least 1, because createBitmap rejects zero sizes when the window
        // has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View dialog : roots.subList(1, roots.size())) {
            // Dims everything drawn so far with black at alpha 0x66 (about 40%) before each
            // dialog; two dialogs dim the window twice.
            canvas.drawColor(Color.argb(0x66, 0, 0, 0));
            canvas.save();
            // Centres the dialog; for example, a 480 px bitmap and a 300 px dialog give an x
            // offset of 90.
            canvas.translate((bitmap.getWidth() - dialog.getWidth()) / 2f, (bitmap.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        // The name is the activity's simple name plus the step number, so a later run overwrites
        // the same files.
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + "-" + step + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.append("  png: ").append(png.getAbsolutePath());
        System.out.println(out);
    }
}
