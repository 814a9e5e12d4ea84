package support;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.math.BigDecimal;

import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;
import com.cytevik.model.ClickOperatorBean;

import portal.Store;

/** Steps of the recharge and bill screens: their request handlers, the confirm dialog, the seeded recharge user. */
public final class RechargeSteps {

    /**
     * Must match a user seeded in the server's store; user() finds it by UID.
     */
    public static final String UID = "recharge1", PASSWORD = "recharge@123";

    private RechargeSteps() {
    }

    /** In OperatorsActivity's grid, taps the operator with the given name; returns the screen it opens. */
    public static Activity operator(Activity operators, String name) {
        GridView grid = operators.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ClickOperatorBean) grid.getAdapter().getItem(i)).getProvidername().equals(name)) {
                // No item view is needed. The listener gets i as both the position and the row id.
                grid.performItemClick(null, i, i);
                return Screens.nextScreen(operators);
            }
        }
        throw new AssertionError("no operator " + name + " in\n" + Screens.text(operators));
    }

    /** In the list dialog showing last (a drop-down field's options), taps the entry with the given text. */
    public static void pick(String entry) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.banklist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(entry)) {
                list.performItemClick(null, i, i);
                // Dismissed here so the list dialog does not stay over the screen for the
                // following steps.
                ShadowDialog.getLatestDialog().dismiss();
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry + " in\n" + Screens.dialogText());
    }

    /** Taps Continue on the confirm dialog the screen shows before it pays. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no confirm dialog", dialog);
        // The confirm dialog's Continue button carries the id position.
        View ok = dialog.findViewById(R.id.position);
        assertNotNull("no Continue button in\n" + Screens.dialogText(), ok);
        ok.performClick();
        Screens.idle();
    }

    /** Waits for a dialog holding the text and returns the dialog's text. */
    public static String dialogWith(String text) {
        Portal.waitUntil(() -> Screens.dialogText().contains(text));
        return Screens.dialogText();
    }

    /**
     * Sets a category's PIN flag (providertypes' enablepin) on the server. The server's Gson
     * classes belong to another class loader than the sandbox's, so they are reached by reflection.
     */
    public static void categoryPin(String category, String on) {
        // The same lock as balance() and lastTxn(). The seed's JSON is changed in place.
        synchronized (Portal.server().store) {
            try {
                Object seed = Store.class.getField("seed").get(Portal.server().store);
                // call() passes every argument as a String, so only methods taking String
                // parameters are reachable through it.
                for (Object type : (Iterable<?>) call(seed, "getAsJsonArray", "providertypes")) {
                    // A category not in the seed leaves everything unchanged, with no error.
                    if (call(call(type, "get", "providertype"), "getAsString").equals(category))
                        type.getClass().getMethod("addProperty", String.class, String.class).invoke(type, "enablepin", on);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Object call(Object target, String method, Object... args) throws ReflectiveOperationException {
        Class<?>[] types = new Class<?>[args.length];
        // getMethod needs the exact parameter types, and every argument passed here is a String.
        java.util.Arrays.fill(types, String.class);
        return target.getClass().getMethod(method, types).invoke(target, args);
    }

    public static Store.User user() {
        return Portal.server().store.find(UID);
    }

    public static BigDecimal balance() {
        synchronized (Portal.server().store) {
            return user().balance;
        }
    }

    /** The user's last recorded transaction. */
    public static Store.Txn lastTxn() {
        synchronized (Portal.server().store) {
            java.util.List<Store.Txn> txns = Portal.server().store.txns(user());
            // Gives null, not an exception, when the user has no transactions.
            return txns.isEmpty() ? null : txns.get(txns.size() - 1);
        }
    }
}
