/*
 * Robolectric tests that launch the conversation list and the bulk sender and check the first
 * things each screen shows. Each test calls Screens.phone before building its activity, so the
 * screen starts against a freshly set up phone.
 */
package com.velnera.promessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnera.promessenger.Activities.ConversationActivity;
import com.velnera.promessenger.Bulk.BulkMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import host.Phone;

/** Each launcher starts and shows its screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void messengerShowsTheSampleThreadsNewestFirst() throws Exception {
        Screens.phone();
        Phone.loadSample();
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        // Posted work, such as loading the threads, only runs when the main looper is idled; until
        // then the list may hold no laid-out rows and findViewHolderForAdapterPosition would
        // return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView list = activity.findViewById(R.id.conversation_recycler);
        // The test expects the four threads it reads from the sample.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        TextView title = first.findViewById(R.id.conv_title);
        assertEquals("Alice Moore", title.getText().toString());
        // Only the top row's title is checked for bold style.
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        // Rows 2 and 3 check that a sender id and a raw number serve as titles when shown as they
        // are.
        assertEquals("AX-BANK", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.conv_title)).getText().toString());
        assertEquals("+15551239999", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.conv_title)).getText().toString());
    }

    @Test
    public void bulkSenderShowsItsButtons() throws Exception {
        // No sample is loaded here, because the bulk sender's buttons do not depend on any stored
        // thread.
        Screens.phone();
        BulkMain activity = Robolectric.buildActivity(BulkMain.class).setup().get();

        assertEquals("Contacts", ((TextView) activity.findViewById(R.id.contacts)).getText().toString());
        assertEquals("CSV", ((TextView) activity.findViewById(R.id.csv_button)).getText().toString());
        assertTrue(activity.findViewById(R.id.button).isShown());
    }
}
