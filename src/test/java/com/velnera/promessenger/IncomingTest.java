/*
 * Feeds incoming SMS to the app as SMS_RECEIVED broadcasts carrying hand-built 3GPP PDUs, then
 * checks where each message lands. An open conversation list reorders its rows, an open chat
 * appends the message and plays the tone, and any other screen gets per-thread notifications whose
 * reply actions send through SmsManager. Every MediaPlayer created is captured, and Phone.radio
 * reports the send result before the store is checked. The contact added in setUp is what gives
 * the +15550001 notifications the title Alice Moore.
 */
package com.velnera.promessenger;

import static com.velnera.promessenger.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;

import androidx.core.app.RemoteInput;
import androidx.recyclerview.widget.RecyclerView;

import com.velnera.promessenger.Activities.ChatActivity;
import com.velnera.promessenger.Activities.ConversationActivity;
import com.velnera.promessenger.Adapters.ChatAdp;
import com.velnera.promessenger.Adapters.ConversationAdp;
import com.velnera.promessenger.Bulk.BulkMain;
import com.velnera.promessenger.Notifications.NotificationLolipop;
import com.velnera.promessenger.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import host.Phone;

/** An incoming SMS, and a reply from its notification. */
@RunWith(RobolectricTestRunner.class)
public class IncomingTest {

    private Application app;
    /**
     * Filled by the create listener set in receive, so the tone test can find the player the app
     * created.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        app = phone();
        Phone.contacts.add("Alice Moore", "+15550001");
    }

    /** A GSM SMS-DELIVER PDU from an international number, with a UCS-2 body. */
    static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Drops the leading "+"; the 0x91 address type marks the number as international instead.
        String digits = from.substring(1);
        // Zero-length service-centre address, then the SMS-DELIVER first octet, then the address
        // length counted in digits, not bytes.
        out.write(0x00);
        out.write(0x04);
        out.write(digits.length());
        out.write(0x91);
        // Semi-octet coding swaps each digit pair, padding odd lengths with F: "15550001" becomes
        // 0x51 0x55 0x00 0x10.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        // Protocol identifier 0, then data coding 0x08 (UCS-2), then seven bytes that fill the
        // service-centre timestamp field.
        out.write(0x00);
        out.write(0x08);
        byte[] scts = {0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00};
        out.write(scts, 0, scts.length);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The user-data length is the UTF-16 byte count, so "Are we still on?" (16 chars) writes
        // 32; it must fit in one byte.
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private void receive(String from, String body) {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The "format" extra tells the platform to parse the PDU as 3GPP (GSM).
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu(from, body)}).putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // A long idle lets the receiver, the store write and any tone playback finish.
        idle(1000);
    }


    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void theOpenListMovesOrInsertsTheThreadOnTop() {
        Phone.store(app, "+15550001", 1, "old", now - 2000, 1);
        Phone.store(app, "+15550002", 1, "newer", now - 1000, 1);
        ConversationActivity activity = start(ConversationActivity.class);
        RecyclerView rows = activity.findViewById(R.id.conversation_recycler);
        ConversationAdp list = (ConversationAdp) rows.getAdapter();

        // +15550001 started below the newer 0002 and must move to row 0, unread and bold, without
        // adding a row.
        receive("+15550001", "Are we still on?");
        assertEquals(1, stored("body = ? AND read = ? AND seen = ? AND type = ?", "Are we still on?", "0", "0", "1"));
        assertEquals("Are we still on?", text(row(rows, 0), R.id.conv_body));
        assertTrue(bold(row(rows, 0), R.id.conv_body));
        assertEquals(2, list.getItemCount());

        // An unknown sender gets a new thread inserted on top.
        receive("+15550009", "new thread");
        assertEquals("+15550009", list.list.get(0).getAddress());
        assertEquals(3, list.getItemCount());
    }

    @Test
    public void theOpenChatOfThatThreadAppendsItAndPlaysTheTone() {
        Phone.store(app, "+15550001", 2, "hi", now - 1000, 1);
        ChatActivity chat = start(ChatActivity.class, new Intent().putExtra(StaticData.ADDRESS_KEY, "+15550001"));

        receive("+15550001", "hello back");

        List<com.velnera.promessenger.Models.Chat> rows = ((ChatAdp) ((RecyclerView) chat.findViewById(R.id.chat_recycler)).getAdapter()).list;
        assertEquals("hello back", rows.get(rows.size() - 1).getBody());
        // The first player created must be the tone, loaded from the ringtone preference and
        // played to completion, and no notification is posted while the chat is open.
        MediaPlayer tone = players.get(0);
        assertEquals(DataSource.toDataSource(app, new Utils(app).getRingtonePreferenceValue()), shadowOf(tone).getDataSource());
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(tone).getState());
        assertEquals(0, notifications().size());
    }

    @Test
    public void elsewhereEachUnreadThreadGetsANotificationAndItsReplyIsSent() throws Exception {
        // With BulkMain in front, neither the list nor the chat of the sender is showing, so
        // incoming messages go to notifications.
        start(BulkMain.class);

        receive("+15550001", "first");
        receive("+15550001", "second");
        // Two messages from one thread share one notification, which shows the contact name and
        // the count.
        assertEquals(1, notifications().size());
        Notification alice = notifications().get(0);
        assertEquals("Alice Moore", alice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 New Messages", alice.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(alice.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("+15550001", open.getStringExtra(StaticData.ADDRESS_KEY));

        // Stored directly as unread, so the next notification pass includes it though it was never
        // received.
        Phone.store(app, "AX-BANK", 1, "Your OTP", now, 0);
        receive("+15550002", "x");
        receive("+15550003", "y");
        // Four threads plus the group summary make five.
        assertEquals(5, notifications().size());
        List<String> opened = new ArrayList<>();
        for (Notification n : notifications()) {
            if (n.contentIntent == null) continue; // the group summary
            String title = n.extras.getString(Notification.EXTRA_TITLE);
            // The alphanumeric sender's notification carries no actions, since a reply could not
            // be sent to it.
            if ("AX-BANK".equals(title)) assertNull(n.actions);
            opened.add(title + " " + shadowOf(n.contentIntent).getSavedIntent().getStringExtra(StaticData.ADDRESS_KEY));
        }
        // Natural order puts "+" before letters, and "AX-BANK" before "Alice" since 'X' sorts
        // before 'l'.
        opened.sort(null);
        assertEquals("[+15550002 +15550002, +15550003 +15550003, AX-BANK AX-BANK, Alice Moore +15550001]", opened.toString());

        // Only the notification's first action is used here, and it must be the reply.
        Notification.Action reply = alice.actions[0];
        assertEquals("Reply", reply.title);
        reply(reply, "ok thanks");
        // Even a short reply goes through the multipart send, so its text is part 0.
        assertEquals("ok thanks", lastReply().getParts().get(0));
        assertEquals("+15550001", lastReply().getDestinationAddress());
        // The sent message is only stored after Phone.radio reports RESULT_OK.
        Phone.radio(Activity.RESULT_OK);
        assertEquals(1, stored("body = ? AND type = ? AND address = ?", "ok thanks", "2", "+15550001"));

        // a long reply from another notification of the batch goes out in parts, and is stored once
        StringBuilder text = new StringBuilder();
        while (text.length() < 200) text.append("long reply ");
        // "long reply " is 11 characters, repeated 19 times, giving 209, which goes past one SMS
        // and splits into two parts.
        for (Notification n : notifications()) {
            if ("+15550002".equals(n.extras.getString(Notification.EXTRA_TITLE))) reply(n.actions[0], text.toString());
        }
        assertEquals("+15550002", lastReply().getDestinationAddress());
        assertEquals(2, lastReply().getParts().size());
        Phone.radio(Activity.RESULT_OK);
        assertEquals(1, stored("body = ?", text.toString()));
        // The earlier reply is still stored exactly once, so the second send created no duplicate.
        assertEquals(1, stored("body = ?", "ok thanks"));
    }

    private void reply(Notification.Action action, String text) throws Exception {
        // Mimics the system's RemoteInput results under "KEY_REPLY" and sends them as the fill-in
        // intent of the action's PendingIntent.
        Intent typed = new Intent();
        Bundle answer = new Bundle();
        answer.putCharSequence("KEY_REPLY", text);
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("KEY_REPLY").build()}, typed, answer);
        action.actionIntent.send(app, 0, typed);
        idle(100);
    }

    private static ShadowSmsManager.TextMultipartParams lastReply() {
        // Reads the last sendMultipartTextMessage call recorded on the default SmsManager.
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    @Test
    public void belowNougatTheNotificationOpensTheChatOfItsLatestSender() {
        // Both messages go into one notification whose content intent targets the latest sender,
        // +15550002.
        NotificationLolipop notification = new NotificationLolipop(app);
        notification.multipleMsgNotification("+15550001", "first");
        notification.multipleMsgNotification("+15550002", "second");
        assertEquals("+15550002", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra(StaticData.ADDRESS_KEY));
    }

    @Test
    public void aReplyFromTheNotificationMovesItsThreadOnTopOfTheOpenList() throws Exception {
        Phone.store(app, "+15550001", 1, "hi", now - 2000, 0);
        Phone.store(app, "+15550002", 1, "newer", now - 1000, 0);
        ConversationActivity activity = start(ConversationActivity.class);
        ConversationAdp list = (ConversationAdp) ((RecyclerView) activity.findViewById(R.id.conversation_recycler)).getAdapter();

        // Built the way the notification's reply would reach ReplyReceiver, with the address extra
        // and the typed text under "KEY_REPLY".
        Intent reply = new Intent(app, com.velnera.promessenger.Receivers.ReplyReceiver.class).putExtra("address", "+15550001");
        Bundle answer = new Bundle();
        answer.putCharSequence("KEY_REPLY", "on my way");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("KEY_REPLY").build()}, reply, answer);
        app.sendBroadcast(reply);
        idle(100);
        // Once the send succeeds, the open list must show the reply as 0001's snippet on top,
        // above the newer 0002.
        Phone.radio(Activity.RESULT_OK);

        assertEquals("on my way", list.list.get(0).getSnippit());
        assertEquals(1, stored("body = ? AND type = ?", "on my way", "2"));
    }
}
