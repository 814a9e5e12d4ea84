/*
 * Opens the notification list from the main menu for a user with three seeded notifications. One
 * is deleted through its row icon and a confirm dialog, then the rest are cleared. Each step is
 * checked on the RecyclerView through shown() and on the portal server's notification store
 * through left().
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The notification list of noteuser1 (three seeded in seed-account.json). */
@RunWith(PortalTestRunner.class)
public class NotificationsActivityTest {

    /**
     * Robolectric does not lay out the RecyclerView by itself, so measure and a 1080x4000 layout
     * make it bind rows as children. Returns each row's message text in display order.
     */
    private static List<String> shown(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.text_msg)).getText().toString());
        }
        return out;
    }

    /**
     * Counts the server's notifications still held for noteuser1, reading the list under the
     * store's lock as the other tests do.
     */
    private static int left() {
        synchronized (Portal.server().store) {
            return (int) Portal.server().store.notifications.stream().filter(n -> n.uid.equals("noteuser1")).count();
        }
    }

    @Test
    public void deleteOneThenClearAll() {
        Activity notes = Screens.menu(Screens.home("noteuser1", "note@123"), "Notifications");
        assertEquals(NotificationsActivity.class, notes.getClass());
        Portal.waitUntil(() -> shown(notes).size() == 3);
        assertEquals(List.of("Your wallet was credited with 500.00", "New DTH plans are available",
                "Service maintenance tonight 1 AM - 2 AM"), shown(notes));

        RecyclerView list = notes.findViewById(R.id.activity_listview);
        assertEquals("01-02-2024 10:00 AM", ((TextView) list.getChildAt(0).findViewById(R.id.text_time)).getText().toString());
        // Child 1 is the middle notification; its delete icon asks for confirmation, and the list
        // shrinks only after the confirm button is tapped.
        list.getChildAt(1).findViewById(R.id.ic_delete).performClick();
        assertTrue(Screens.dialogText().contains(notes.getString(R.string.delete_notifications)));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Portal.waitUntil(() -> shown(notes).size() == 2);
        assertEquals(List.of("Your wallet was credited with 500.00", "Service maintenance tonight 1 AM - 2 AM"), shown(notes));
        assertEquals(2, left());

        // Clear removes the remaining two, both on screen and on the server. The last check means
        // no dialog containing Oops is showing afterwards.
        Screens.click(notes, R.id.btn_clear);
        Portal.waitUntil(() -> shown(notes).isEmpty());
        assertTrue(shown(notes).isEmpty());
        assertEquals(0, left());
        assertFalse(Screens.dialogText().contains("Oops"));
    }
}
