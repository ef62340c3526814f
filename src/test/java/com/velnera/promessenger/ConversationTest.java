/*
 * Drives ConversationActivity under Robolectric against a simulated phone whose SMS store is
 * seeded through Phone.store. Each test then checks the screen's rows, menus, dialogs and toasts,
 * and the store itself. Every test gets a fresh phone from setUp. Messages are seeded before the
 * activity is started, so the first load the activity makes is what the assertions inspect. The
 * Screens helpers do the starting, row lookup, menu choices and looper idling.
 */
package com.velnera.promessenger;

import static com.velnera.promessenger.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.role.RoleManager;
import android.content.pm.ShortcutManager;
import android.provider.Telephony;
import android.widget.SearchView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velnera.promessenger.Activities.ConversationActivity;
import com.velnera.promessenger.Adapters.ConversationAdp;
import com.velnera.promessenger.Activities.PickContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import host.Phone;

/** The conversation list, its search, selection and delete, and mark all read. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    private Application app;
    /**
     * Captured once so every seeded date is relative to the same instant; the row stored at
     * exactly now is what should read "Just now".
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        app = phone();
    }

    private RecyclerView list(ConversationActivity activity) {
        return activity.findViewById(R.id.conversation_recycler);
    }


    @Test
    public void notTheDefaultSmsAppAsksForTheRoleAndLoadsNothing() {
        // Another package holds the SMS default while the SMS role is available, so the activity
        // is expected to ask for the role rather than load threads.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_SMS);
        Phone.store(app, "+15550001", 1, "hi", now, 0);

        ConversationActivity activity = start(ConversationActivity.class);

        assertEquals("android.app.role.action.REQUEST_ROLE",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The one message is still unseen, which shows the activity neither loaded nor marked
        // anything.
        assertEquals(1, stored("seen = ?", "0"));
    }

    @Test
    public void defaultAppShowsThreadsMarksThemSeenAndAddsTheShortcut() {
        // Five messages for four addresses: both +15550001 messages share a thread, so four rows
        // are expected, newest first (0001 at now, 0004 at -5s, 0003 at -10s, 0002 at -30s). Types
        // 1, 2 and 5 are the Telephony inbox, sent and failed types; 9 is what the store reads
        // back for the user's own voice message.
        Phone.store(app, "+15550001", 1, "older", now - 60_000, 1);
        Phone.store(app, "+15550002", 9, StaticData.AUDIO_ENCODE_KEY + "AAAA", now - 30_000, 1);
        Phone.store(app, "+15550003", 5, "did not go", now - 10_000, 1);
        Phone.store(app, "+15550004", 2, "mine", now - 5_000, 1);
        Phone.store(app, "+15550001", 1, "newest", now, 0);

        ConversationActivity activity = start(ConversationActivity.class);
        RecyclerView list = list(activity);

        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("+15550001", text(row(list, 0), R.id.conv_title));
        assertEquals("newest", text(row(list, 0), R.id.conv_body));
        // Row 0's newest message was stored with a last argument of 0 and shows bold, while row 1
        // was stored with 1 and does not.
        assertTrue(bold(row(list, 0), R.id.conv_body));
        assertFalse(bold(row(list, 1), R.id.conv_body));
        assertEquals("Just now", text(row(list, 0), R.id.conv_date));
        // Sent and voice rows get a "You: " prefix, and a failed send replaces the date with "Send
        // Failed".
        assertEquals("You: mine", text(row(list, 1), R.id.conv_body));
        assertEquals("Send Failed", text(row(list, 2), R.id.conv_date));
        assertEquals("You: \uD83C\uDFB5Voice Message", text(row(list, 3), R.id.conv_body));
        // Opening the list as the default app leaves no unseen message in the store.
        assertEquals(0, stored("seen = ?", "0"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PickContact.class.getName(), app.getSystemService(ShortcutManager.class)
                .getDynamicShortcuts().get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void noDefaultSmsAppAtAllLoadsNothing() {
        // With no default SMS package at all, the adapter is never set; setAppDefault then falls
        // back to the ACTION_CHANGE_DEFAULT request.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(null);
        Phone.store(app, "+15550001", 1, "hi", now, 0);

        ConversationActivity activity = start(ConversationActivity.class);
        assertNull(list(activity).getAdapter());
        StaticData.setAppDefault(activity);
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, next(activity).getAction());
    }

    @Test
    public void scrollingNearTheEndLoadsFiftyMoreOutsideASearch() {
        // Seventy threads with distinct addresses, where i=0 ("m0") is the newest, so list index n
        // holds "mn".
        for (int i = 0; i < 70; i++) Phone.store(app, "+1555000" + (100 + i), 1, "m" + i, now - i * 1000L, 1);

        ConversationActivity activity = start(ConversationActivity.class);
        RecyclerView list = list(activity);
        assertEquals(50, list.getAdapter().getItemCount());

        // Scrolling to the last loaded row, index 49, pulls the next page; only 20 threads remain,
        // so the list ends at 70, and index 50 is "m50".
        list.smoothScrollToPosition(49);
        idle(3000);

        assertEquals(70, list.getAdapter().getItemCount());
        assertEquals("m50", ((ConversationAdp) list.getAdapter()).list.get(50).getSnippit());

        SearchView search = (SearchView) menu(activity).findItem(R.id.conversation_action_search).getActionView();
        search.setIconified(false);
        // "m6" matches the snippets m6 and m60 to m69, which makes 11; the addresses hold only
        // digits, so none of them match.
        search.setQuery("m6", false);
        assertEquals(11, list.getAdapter().getItemCount());
        // While a query is active, reaching the end loads no further page.
        list.smoothScrollToPosition(10);
        idle(3000);
        assertEquals(11, list.getAdapter().getItemCount());
        // It takes two back presses to leave the search, after which the unfiltered 70 rows
        // return.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(70, list.getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersByAddressOrSnippet() {
        Phone.store(app, "+15550001", 1, "lunch at noon", now, 1);
        Phone.store(app, "+15550002", 1, "the file", now - 1000, 1);
        Phone.store(app, "+15559999", 1, "other", now - 2000, 1);
        ConversationActivity activity = start(ConversationActivity.class);
        SearchView search = (SearchView) menu(activity).findItem(R.id.conversation_action_search).getActionView();

        // A second round checks that the search still filters after it has been closed once.
        for (int round = 0; round < 2; round++) {
            search.setIconified(false);
            // Upper case still matches "lunch at noon", so matching ignores case.
            search.setQuery("LUNCH", false);
            assertEquals(1, list(activity).getAdapter().getItemCount());
            // Matches the address +15559999 rather than a snippet.
            search.setQuery("9999", false);
            assertEquals(1, list(activity).getAdapter().getItemCount());
            activity.onBackPressed();
            activity.onBackPressed();
            assertTrue(search.isIconified());
            assertEquals(3, list(activity).getAdapter().getItemCount());
        }
    }

    @Test
    public void selectedThreadsAreDeletedAfterConfirmingAndBackLeavesSelection() {
        Phone.store(app, "+15550001", 1, "a", now, 1);
        Phone.store(app, "+15550002", 1, "b", now - 1000, 1);
        Phone.store(app, "+15550003", 1, "c", now - 2000, 1);
        ConversationActivity activity = start(ConversationActivity.class);
        RecyclerView list = list(activity);

        // A long click starts selection with row 0, and plain clicks then toggle rows; the action
        // bar title shows the selected count (2, then back to 1).
        row(list, 0).performLongClick();
        row(list, 2).performClick();
        assertEquals("2", activity.getSupportActionBar().getTitle());
        row(list, 2).performClick();
        assertEquals("1", activity.getSupportActionBar().getTitle());
        assertTrue(menu(activity).findItem(R.id.conversation_action_delete).isVisible());

        // The first attempt is cancelled with the negative button, and all three messages must
        // survive it.
        choose(activity, R.id.conversation_action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(3, stored(null));
        choose(activity, R.id.conversation_action_delete);
        // Confirming deletes the selected thread (row 0, +15550001), leaves selection, and
        // restores the "Messages" title.
        confirm();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0, stored("address = ?", "+15550001"));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("Messages", activity.getSupportActionBar().getTitle());

        // Back while selecting clears the selection instead of finishing the activity.
        row(list, 0).performLongClick();
        activity.onBackPressed();
        assertEquals("Messages", activity.getSupportActionBar().getTitle());
        assertFalse(activity.isFinishing());
        // Outside selection, a plain click starts another activity.
        row(list, 0).performClick();
        assertNotNull(next(activity));
    }

    @Test
    public void markAllReadUpdatesTheStoreAndReloadsTheList() {
        Phone.store(app, "+15550001", 1, "a", now, 0);
        ConversationActivity activity = start(ConversationActivity.class);

        // The menu action is expected to clear the read flag in the store and to redraw the row
        // without bold.
        choose(activity, R.id.conversation_action_all_read);

        assertEquals(0, stored("read = ?", "0"));
        assertFalse(bold(row(list(activity), 0), R.id.conv_title));
    }
}
