package support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import com.cytevik.R;
import com.cytevik.clare.clareactivity.ClareMoneyActivity;
import com.cytevik.clare.clareactivity.MoneyIconTextTabsActivity;
import com.cytevik.service.LocationUpdatesService;

/** Steps to the Clare money-transfer and settlement screens: a location fix, the sender lookup, pull to refresh. */
public final class ClareSteps {

    private ClareSteps() {
    }

    /** A granted location permission and a GPS fix served by the location service. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9165);
        fix.setLongitude(79.1325);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);
        // The service is created directly and its binder registered, so a screen's bindService
        // connects to this instance, which serves the fix simulated above.
        LocationUpdatesService service = Robolectric.setupService(LocationUpdatesService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationUpdatesService.class), service.onBind(null));
    }

    /** Main screen → tile 15 → the sender's mobile → the beneficiary tabs. */
    public static MoneyIconTextTabsActivity tabs(String uid, String password, String sender) {
        Activity clare = Screens.tile(Screens.home(uid, password), 15);
        // Fails here if tile 15 opens a different screen, before typing into fields that screen
        // may lack.
        assertEquals(ClareMoneyActivity.class, clare.getClass());
        Screens.type(clare, R.id.customer_no, sender);
        Screens.click(clare, R.id.validate);
        return (MoneyIconTextTabsActivity) Screens.nextScreen(clare);
    }

    /** The tab's fragment of the given class. */
    public static <T extends Fragment> T fragment(FragmentActivity tabs, Class<T> type) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            // The first match in the manager's order wins, including a fragment that has no view
            // yet.
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The text of a message view when it is shown, else "". */
    public static String shown(View root, int id) {
        android.widget.TextView view = root.findViewById(id);
        // Hidden and gone views both read as "", so an empty result means not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** In a list, the view with the given id of the row that shows the given text (e.g. a row's button). */
    public static View inRow(View list, String text, int id) {
        View label = label(list, text);
        // Walks up from the label; the nearest ancestor holding the id is taken as the row. It
        // stops below the list, so a view in another row is never returned.
        for (View v = label; v != null && v != list; v = (View) v.getParent()) {
            if (v.findViewById(id) != null) {
                return v.findViewById(id);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** The first view below this one that shows exactly the text, or null. */
    public static View label(View view, String text) {
        // Exact match, searched depth-first in child order. Only the first view with the text is
        // found.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = label(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pulls the list down: what the swipe gesture does (the layout's refresh listener). */
    public static void pull(SwipeRefreshLayout layout) {
        try {
            // Reads the private field "mListener" by reflection; a rename in the library ends up
            // as an AssertionError here.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // Set to refreshing before the listener runs, as the gesture does, so the screen has a
            // refresh state to clear.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the button with the given text on the dialog shown last (popups have no button ids). */
    public static void press(String text) {
        View button = label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The first view with the text must itself be a Button; a label with the same text found
        // earlier makes this fail.
        if (!(button instanceof Button)) {
            throw new AssertionError("no button " + text + " in\n" + Screens.dialogText());
        }
        button.performClick();
        Screens.idle();
    }
}
