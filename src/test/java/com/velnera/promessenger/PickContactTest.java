/*
 * Tests for starting a conversation. setUp seeds three contacts, and the picker then lists them
 * and filters them by the search box. A tapped row or a typed number starts ChatActivity with the
 * address in StaticData.ADDRESS_KEY. Further tests check that contact loading held on a background
 * executor does not break the search box, and that the dial button switches keyboards.
 */
package com.velnera.promessenger;

import static com.velnera.promessenger.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnera.promessenger.Activities.ChatActivity;
import com.velnera.promessenger.Activities.ConversationActivity;
import com.velnera.promessenger.Activities.PickContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import host.Phone;

/** A new conversation from the contacts or a typed number. */
@RunWith(RobolectricTestRunner.class)
public class PickContactTest {

    @Before
    public void setUp() {
        phone();
        // Contacts are added out of name order, so the picker showing Alice first in row 0 proves
        // it sorts them. Alice's number carries spaces and a dash so that later digit searches
        // test matching through formatting.
        Phone.contacts.add("Zed Young", "+15550003");
        Phone.contacts.add("Alice Moore", "+1 555-000-1");
        Phone.contacts.add("Bob Stone", "+15550002");
    }

    @Test
    public void listsFiltersAndOpensTheChatOfATappedContactOrATypedNumber() {
        ConversationActivity conversations = start(ConversationActivity.class);
        conversations.findViewById(R.id.new_msg).performClick();
        // The picker is built from the intent that the new_msg click started, as the app itself
        // would launch it.
        PickContact picker = start(PickContact.class, next(conversations));
        RecyclerView list = picker.findViewById(R.id.contact_recycler);
        EditText box = picker.findViewById(R.id.search_contact_box);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Alice Moore", text(row(list, 0), R.id.contact_name));
        box.requestFocus();
        box.setText("bob");
        assertEquals(1, list.getAdapter().getItemCount());
        // Clearing focus brings back all three rows even though the box still says "bob".
        box.clearFocus();
        assertEquals(3, list.getAdapter().getItemCount());
        box.requestFocus();
        // Setting the same text again after focus returns applies the filter once more.
        box.setText("bob");
        assertEquals(1, list.getAdapter().getItemCount());
        // The go button stays hidden while the text is a name rather than a number.
        assertEquals(View.GONE, picker.findViewById(R.id.contact_go).getVisibility());
        // "5550001" matches "+1 555-000-1", so the comparison looks past the spaces, dash and
        // country code.
        box.setText("5550001");
        assertEquals("+1 555-000-1", text(row(list, 0), R.id.contact_address));
        row(list, 0).performClick();
        Intent chat = next(picker);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("+1 555-000-1", chat.getStringExtra(StaticData.ADDRESS_KEY));

        // This number belongs to no contact, and typing it shows the go button, which passes the
        // number on as typed.
        box.setText("+15559999");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.contact_go).getVisibility());
        picker.findViewById(R.id.contact_go).performClick();
        assertEquals("+15559999", next(picker).getStringExtra(StaticData.ADDRESS_KEY));
    }

    @Test
    public void theSearchBoxCanBeUsedWhileTheContactsLoad() {
        // AsyncTask work is collected into loads instead of run, so the contact load is still
        // pending while "b" is typed.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        PickContact picker = start(PickContact.class);
        EditText box = picker.findViewById(R.id.search_contact_box);
        box.requestFocus();
        box.setText("b");

        // The held loads run only now, and idle(100) lets their results be posted back to the main
        // thread.
        loads.forEach(Runnable::run);
        idle(100);
        // The filter still works once the late load arrives, narrowing the list to the one Bob
        // row.
        box.setText("bob");
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.contact_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void theDialButtonTogglesPhoneAndTextKeyboards() {
        PickContact picker = start(PickContact.class);
        EditText box = picker.findViewById(R.id.search_contact_box);
        ImageView dial = picker.findViewById(R.id.contact_dial);

        // The icon shows the keyboard the next tap switches to: in phone mode it shows the
        // keyboard icon, and in text mode the dialpad icon.
        dial.performClick();
        assertEquals(InputType.TYPE_CLASS_PHONE, box.getInputType());
        assertEquals(R.drawable.ic_baseline_keyboard_24, shadowOf(dial.getDrawable()).getCreatedFromResId());
        dial.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, box.getInputType());
        assertEquals(R.drawable.ic_baseline_dialpad_24, shadowOf(dial.getDrawable()).getCreatedFromResId());
    }
}
