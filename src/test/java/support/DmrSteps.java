package support;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

/** Steps of the RBL and SPaisa money-transfer tests: the sender lookup, tabs, rows and dialogs. */
public final class DmrSteps {

    private DmrSteps() {
    }

    /** Logs in, taps the family's tile, finds the sender by mobile; returns the screen it opens. */
    public static Activity sender(String uid, String password, int tile, String mobile) {
        return find(Screens.tile(Screens.home(uid, password), tile), mobile);
    }

    /** On the lookup screen, finds the sender by mobile; returns the screen it opens. */
    public static Activity find(Activity lookup, String mobile) {
        Screens.type(lookup, R.id.customer_no, mobile);
        Screens.click(lookup, R.id.validate);
        return Screens.nextScreen(lookup);
    }

    /** Shows the tab at index of a dashboard (a ViewPager of fragments) and returns its view. */
    public static View tab(Activity tabs, int index) {
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(index);
        View[] view = new View[1];
        Portal.waitUntil(() -> (view[0] = ((FragmentActivity) tabs).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView()) != null);
        return view[0];
    }

    /** The list of a tab, once it holds at least the given number of rows. */
    public static RecyclerView list(Activity tabs, int index, int rows) {
        RecyclerView[] list = new RecyclerView[1];
        Portal.waitUntil(() -> {
            // Looked up again on every round, since the tab's view can be replaced while replies
            // arrive.
            list[0] = tab(tabs, index).findViewById(R.id.activity_listview);
            // Counts the adapter's items, not the rows laid out.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= rows;
        });
        return list[0];
    }

    /** The row at position of a list. */
    public static View row(RecyclerView list, int position) {
        // Laid out by hand at 1080 px wide and up to 20000 px tall so rows get view holders. A
        // position outside that height has no holder and .itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    public static void click(View view, int id) {
        view.findViewById(id).performClick();
        // Idles so the work posted by the click runs before the next step.
        Screens.idle();
    }

    /** The visible text of a view, one line a text view. */
    public static String text(View view) {
        StringBuilder sb = new StringBuilder();
        Screens.collect(view, sb);
        return sb.toString();
    }

    /** Waits for a dialog whose text holds the given text; returns its text. */
    public static String dialog(String holding) {
        Portal.waitUntil(() -> Screens.dialogText().contains(holding));
        return Screens.dialogText();
    }

    /** Taps the confirm button of the dialog shown last. */
    public static void confirm() {
        // Works only for a dialog whose layout has R.id.confirm_button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Screens.idle();
    }
}
