package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;
import com.cytevik.activity.CustomActivity;
import com.cytevik.activity.LoginActivity;
import com.cytevik.activity.ReportServicesActivity;
import com.cytevik.model.HomeTabBean;

import app.state.AppData;
import app.session.SessionStore;

/** Drives the app's screens as a user does: start, type, click, follow the screen it opens. */
public final class Screens {

    private Screens() {
    }

    /** Logs in through the login screen and returns the screen it opens. */
    public static Activity login(String uid, String password) {
        // Robolectric's current application; each test gets a new one.
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.input_username, uid);
        type(login, R.id.input_password, password);
        click(login, R.id.btn_login);
        return nextScreen(login);
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    public static Activity home(String uid, String password) {
        Activity home = login(uid, password);
        // Any other screen after login fails the test here; login() returns whatever screen
        // opened.
        assertEquals(CustomActivity.class, home.getClass());
        // The main screen fetches the portal's settings, which change its tiles and menu entries.
        Portal.waitUntil(() -> !new SessionStore(home).getWhatsappNumber().isEmpty());
        // It also fetches the operators that the recharge and bill tiles list.
        Portal.waitUntil(() -> !AppData.operators.isEmpty());
        return home;
    }

    /** Taps the main screen's service tile with the given id and returns the screen it opens. */
    public static Activity tile(Activity home, int id) {
        GridView grid = home.findViewById(R.id.gridviewtab);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Matched by the tile's id, not its place in the grid, since the portal's settings
            // change which tiles show.
            if (((HomeTabBean) grid.getAdapter().getItem(i)).getId() == id) {
                grid.performItemClick(null, i, i);
                return nextScreen(home);
            }
        }
        throw new AssertionError("no tile " + id + " in\n" + text(home));
    }

    /** From the main screen's report button, taps the menu entry with the given label; returns the screen it opens. */
    public static Activity menu(Activity home, String label) {
        // Each call opens the menu screen anew from the main screen's button.
        home.findViewById(R.id.fab_report).performClick();
        Activity menu = nextScreen(home);
        assertEquals(ReportServicesActivity.class, menu.getClass());
        GridView grid = menu.findViewById(R.id.gridviewtabmore);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Labels are trimmed, then matched exactly, case included.
            if (((HomeTabBean) grid.getAdapter().getItem(i)).getName().trim().equals(label)) {
                grid.performItemClick(null, i, i);
                return nextScreen(menu);
            }
        }
        throw new AssertionError("no entry " + label + " in\n" + text(menu));
    }

    /** Like next, passing over intents with no screen (permission requests, dial, share). */
    public static Activity nextScreen(Activity from) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        Portal.waitUntil(() -> {
            Intent i;
            // Drains started intents in order. Implicit ones (no component) are dropped and cannot
            // be read again.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Null here means the wait ran out with no explicit intent. The message carries the
        // screen's text.
        assertNotNull("no screen opened from " + from.getClass().getSimpleName() + "\n" + text(from), started[0]);
        return open(started[0]);
    }

    /** Starts the activity the manifest declares as the launcher. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    public static Activity open(Intent intent) {
        try {
            // Loaded by name in the test's own loader. The intent must be explicit, since a null
            // component throws.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and visible, as a real start would.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (up to 10 s, running the main looper) for the screen to open another, and opens it. */
    public static Activity next(Activity from) {
        return nextScreen(from);
    }

    public static void idle() {
        // Runs tasks due within the next 100 ms of looper time, so short delayed posts run too.
        // Longer delays need waitUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * No idle here: text watchers run within setText, and the next click idles.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The visible text of the screen, one line a view. */
    public static String text(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** The visible text of the dialog shown last, or "" when none is showing. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog gives "", so a wait on its text keeps going.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void collect(View view, StringBuilder sb) {
        // An invisible view hides its whole subtree. Empty texts add no line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Draws the screen into a PNG file (needs @GraphicsMode(NATIVE)). */
    public static File png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1x1, because a screen not laid out has size 0, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        // Relative to the working directory. mkdirs does nothing when the folder exists.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless; the quality value 100 is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
