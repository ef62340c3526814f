/*
 * Robolectric tests for one conversation screen, run against messages written with Phone.store and
 * contacts added to Phone.contacts. Each test opens ChatActivity for an address and acts through
 * its views and menu. It then checks the adapter's rows, the last send seen by the SmsManager
 * shadow, and row counts read back from the store through the Screens helpers. Sends are answered
 * either by Phone.radio or by firing a message's own sent PendingIntent.
 */
package com.velnera.promessenger;

import static com.velnera.promessenger.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnera.promessenger.Activities.ChatActivity;
import com.velnera.promessenger.Activities.PickContact;
import com.velnera.promessenger.Adapters.ChatAdp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.Phone;

/** A chat, sending, retrying, voice messages, search and selection, calling. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final String ALICE = "+15550001";
    private Application app;
    /**
     * Taken once, so the stored dates and the expected voice file names, which are built from
     * these dates, agree.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        app = phone();
        Phone.contacts.add("Alice Moore", ALICE);
    }

    private static ChatActivity open(String address) {
        return start(ChatActivity.class, new Intent().putExtra(StaticData.ADDRESS_KEY, address));
    }

    private static RecyclerView list(ChatActivity chat) {
        return chat.findViewById(R.id.chat_recycler);
    }

    /**
     * Reads the adapter's list field directly. Its order is oldest first, as the paging test
     * shows.
     */
    private static List<com.velnera.promessenger.Models.Chat> rows(ChatActivity chat) {
        return ((ChatAdp) list(chat).getAdapter()).list;
    }


    /**
     * A short text also goes out through the multipart call, so the first part holds the whole
     * body.
     */
    private static String lastSent() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0);
    }

    /**
     * Returns the send's own sent PendingIntent, so a test can answer two sends with different
     * results.
     */
    private static PendingIntent send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_msg_box)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0);
    }

    @Test
    public void chatShowsTheLastTwentyMarksThemReadAndPagesOlderOnTop() {
        // Writes thirty-five texts, m0 to m34, one minute apart with m0 newest. Even i is inbox
        // type 1 and odd i is sent type 2. The two voice rows written next are newer still.
        for (int i = 34; i >= 0; i--) Phone.store(app, ALICE, i % 2 == 0 ? 1 : 2, "m" + i, now - i * 60_000L, 0);
        Phone.store(app, ALICE, 1, StaticData.AUDIO_ENCODE_KEY + "AAAA", now + 1, 0);
        Phone.store(app, ALICE, 9, StaticData.AUDIO_ENCODE_KEY + "BBBB", now + 2, 1);

        ChatActivity chat = open(ALICE);
        RecyclerView list = list(chat);

        assertEquals("Alice Moore", chat.getSupportActionBar().getTitle());
        // The first page is the 20 newest rows, oldest first: m17 to m0 at positions 0 to 17, the
        // inbox voice at 18 and the own voice at 19. So row 17 is m0, an inbox text, and row 16 is
        // m1, a sent text.
        assertEquals(20, rows(chat).size());
        assertEquals("m17", rows(chat).get(0).getBody());
        // Opening the chat leaves no row with read 0 in the store.
        assertEquals(0, stored("read = ?", "0"));
        assertNotNull(row(list, 17).findViewById(R.id.other_chat_text));
        assertNotNull(row(list, 16).findViewById(R.id.my_chat_text));
        // The inbox voice row is stored as type 1 but shows the voice layout, because DefDb
        // reports it as type 8.
        assertNotNull(row(list, 18).findViewById(R.id.other_voice_btn));
        assertNotNull(row(list, 19).findViewById(R.id.my_voice_btn));

        // Reaching the top loads ten older rows, m27 to m18, for 30 in all.
        list.smoothScrollToPosition(0);
        idle(3000);
        assertEquals(30, rows(chat).size());
        assertEquals("m27", rows(chat).get(0).getBody());
    }

    @Test
    public void aSenderWithLettersGetsNoInputRow() {
        // An address with letters hides the input row and explains why in a snackbar.
        Phone.store(app, "AX-BANK", 1, "Your OTP", now, 0);
        ChatActivity chat = open("AX-BANK");

        assertEquals(View.GONE, chat.findViewById(R.id.linearLayout).getVisibility());
        assertEquals("This Sender Does Not Support Replies",
                text(chat.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void sendingATextStoresItAsSentOrFailedByTheRadioResult() throws Exception {
        ChatActivity chat = open(ALICE);
        EditText box = chat.findViewById(R.id.chat_msg_box);

        chat.findViewById(R.id.send_btn).performClick();
        assertEquals("Empty Message Not Allowed", ShadowToast.getTextOfLatestToast());

        box.setText("hello there");
        chat.findViewById(R.id.send_btn).performClick();
        // Before the radio answers, the new row reads Sending... and the box is already cleared.
        assertEquals("Sending...", text(row(list(chat), 0), R.id.my_chat_date));
        assertEquals("hello there", lastSent());
        assertEquals("", box.getText().toString());
        Phone.radio(Activity.RESULT_OK);
        idle(1100);
        assertEquals("Just now", text(row(list(chat), 0), R.id.my_chat_date));
        // A success stores the row as type 2. A failure stores type 5 and labels the row Not Sent!
        // Retry.
        assertEquals(1, stored("type = ? AND body = ?", "2", "hello there"));

        box.setText("second");
        chat.findViewById(R.id.send_btn).performClick();
        Phone.radio(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        idle(1100);
        assertEquals("Not Sent! Retry", text(row(list(chat), 1), R.id.my_chat_date));
        assertEquals(1, stored("type = ? AND body = ?", "5", "second"));

        // two sends before the first result: the radio answers each through its own sent intent
        PendingIntent one = send(chat, "one"), two = send(chat, "two");
        one.send(app, Activity.RESULT_OK, null);
        two.send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        idle(1100);
        assertEquals(1, stored("type = ? AND body = ?", "2", "one"));
        assertEquals(1, stored("type = ? AND body = ?", "5", "two"));
        // Rows 2 and 3 are one and two; only two failed, so only row 3 carries the retry label.
        assertEquals("Not Sent! Retry", text(row(list(chat), 3), R.id.my_chat_date));
    }

    @Test
    public void aSendAfterThePromptOfAnotherScreenStillGetsItsResult() {
        // A pause and resume before sending must not keep the send result from reaching the
        // screen.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(StaticData.ADDRESS_KEY, ALICE)).setup().pause().resume().get();
        send(chat, "after the prompt");
        Phone.radio(Activity.RESULT_OK);
        idle(1100);
        assertEquals("Just now", text(row(list(chat), 0), R.id.my_chat_date));
        assertEquals(1, stored("type = ? AND body = ?", "2", "after the prompt"));
    }

    @Test
    public void aSendThatThrowsShowsTheMessageAsFailed() {
        // With SEND_SMS denied the send itself fails, and the message is still stored, as type 5.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        ChatActivity chat = open(ALICE);
        ((EditText) chat.findViewById(R.id.chat_msg_box)).setText("to nobody");
        chat.findViewById(R.id.send_btn).performClick();
        idle(1100);
        assertEquals("Not Sent! Retry", text(row(list(chat), 0), R.id.my_chat_date));
        assertEquals(1, stored("type = ? AND body = ?", "5", "to nobody"));
    }

    @Test
    public void retryPutsAFailedTextBackAndResendsAFailedVoice() {
        // A failed text, type 5, and a newer failed voice, type 10.
        Phone.store(app, ALICE, 5, "try again", now - 1000, 1);
        Phone.store(app, ALICE, 10, StaticData.AUDIO_ENCODE_KEY + "CCCC", now, 1);
        ChatActivity chat = open(ALICE);

        // Tapping a failed text's label puts the body back in the box and deletes the row, so the
        // voice row moves up to row 0.
        row(list(chat), 0).findViewById(R.id.my_chat_date).performClick();
        idle(500);
        assertEquals("try again", ((EditText) chat.findViewById(R.id.chat_msg_box)).getText().toString());
        assertEquals(0, stored("type = ?", "5"));

        row(list(chat), 0).findViewById(R.id.my_voice_date).performClick();
        idle(500);
        // A failed voice is resent as its stored body and leaves type 10; success stores it as
        // type 9.
        assertEquals(StaticData.AUDIO_ENCODE_KEY + "CCCC", lastSent());
        assertEquals(0, stored("type = ?", "10"));
        Phone.radio(Activity.RESULT_OK);
        assertEquals(1, stored("type = ?", "9"));
    }

    /**
     * A single touch at 0,0 with the given action, stamped with the current uptime.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    @Test
    public void aHeldRecordingIsConfirmedAndSentEncodedAsVoice() throws Exception {
        ChatActivity chat = open(ALICE);
        View record = chat.findViewById(R.id.record_button);

        touch(record, MotionEvent.ACTION_DOWN);
        idle(500);
        touch(record, MotionEvent.ACTION_UP);
        // A half-second hold is rejected as too short.
        assertEquals("Too Short", ShadowToast.getTextOfLatestToast());

        touch(record, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.record_view).getVisibility());
        idle(1500);
        touch(record, MotionEvent.ACTION_UP);
        // A 1.5 s hold shows the record view and, after release, a confirm dialog. The clip file
        // is named by the row's Date_Sent, and it is sent as the key followed by its Base64 text.
        confirm();
        String name = rows(chat).get(rows(chat).size() - 1).getDate_Sent();
        byte[] clip = Files.readAllBytes(new File(StaticData.basePath + StaticData.SENT_FILE_PATH + name + ".amr").toPath());
        assertTrue(clip.length > 50);
        assertEquals(StaticData.AUDIO_ENCODE_KEY + Base64.encodeToString(clip, Base64.DEFAULT), lastSent());
        Phone.radio(Activity.RESULT_OK);
        assertEquals(1, stored("type = ?", "9"));

        // A 4.1 s hold raises a dialog while the button is still held, so recording ends on its
        // own before that length. The next normal hold still gets a fresh dialog.
        touch(record, MotionEvent.ACTION_DOWN);
        idle(4100);
        Dialog capped = ShadowDialog.getLatestDialog();
        assertTrue(capped.isShowing());
        touch(record, MotionEvent.ACTION_UP);
        capped.dismiss();

        touch(record, MotionEvent.ACTION_DOWN);
        idle(1500);
        touch(record, MotionEvent.ACTION_UP);
        assertTrue(ShadowDialog.getLatestDialog() != capped && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playingAVoiceMessageDecodesItAndASecondTapPauses() throws Exception {
        // Clip bytes are stored Base64-encoded after the key. A tap decodes them into an .amr file
        // named by the row's date under the cache folder.
        byte[] received = {7, 7, 7}, sent = {9, 9};
        String body = StaticData.AUDIO_ENCODE_KEY + Base64.encodeToString(received, Base64.DEFAULT);
        Phone.store(app, ALICE, 1, body, now - 1000, 1);
        Phone.store(app, ALICE, 9, StaticData.AUDIO_ENCODE_KEY + Base64.encodeToString(sent, Base64.DEFAULT), now, 1);
        List<MediaPlayer> players = new ArrayList<>();
        // Collecting the created players shows that one MediaPlayer, already created when the
        // screen opens, plays both clips.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ChatActivity chat = open(ALICE);
        String cache = chat.getExternalCacheDir().getAbsolutePath();
        File receivedFile = new File(cache + StaticData.RECEIVED_FILE_PATH + (now - 1000) + ".amr");
        File sentFile = new File(cache + StaticData.SENT_FILE_PATH + now + ".amr");
        MediaPlayer player = players.get(0);
        // EMULATE makes calls made in a wrong player state act as on a device.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        ImageView play = row(list(chat), 0).findViewById(R.id.other_voice_btn);
        play.performClick();
        idle(100);
        assertArrayEquals(received, Files.readAllBytes(receivedFile.toPath()));
        assertEquals(DataSource.toDataSource(receivedFile.getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // A second tap on the playing clip pauses it and sets the play icon back.
        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play_icon, shadowOf(play.getDrawable()).getCreatedFromResId());

        // The own clip reuses the same player, with the sent file as its new data source.
        row(list(chat), 1).findViewById(R.id.my_voice_btn).performClick();
        idle(100);
        assertArrayEquals(sent, Files.readAllBytes(sentFile.toPath()));
        assertEquals(DataSource.toDataSource(sentFile.getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        // a tap on the other clip stops this one; a tap back on this one plays it again
        row(list(chat), 0).findViewById(R.id.other_voice_btn).performClick();
        assertFalse(player.isPlaying());
        row(list(chat), 1).findViewById(R.id.my_voice_btn).performClick();
        idle(100);
        assertTrue(player.isPlaying());
    }

    @Test
    public void searchSelectCopyForwardAndDelete() {
        // Three rows, oldest first: lunch at noon, see you, bring the file.
        Phone.store(app, ALICE, 1, "lunch at noon", now - 2000, 1);
        Phone.store(app, ALICE, 2, "see you", now - 1000, 1);
        Phone.store(app, ALICE, 1, "bring the file", now, 1);
        ChatActivity chat = open(ALICE);

        SearchView search = (SearchView) menu(chat).findItem(R.id.chat_action_search).getActionView();
        for (int round = 0; round < 2; round++) {
            search.setIconified(false);
            // The query matches regardless of case. Two back presses close the search and bring
            // back all three rows, and the second round shows that search works again after
            // closing.
            search.setQuery("LUNCH", false);
            assertEquals(1, rows(chat).size());
            chat.onBackPressed();
            chat.onBackPressed();
            assertEquals(3, rows(chat).size());
        }

        // A long click starts selection, titles the bar with the count and offers copy.
        row(list(chat), 2).performLongClick();
        assertEquals("1", chat.getSupportActionBar().getTitle());
        assertTrue(menu(chat).findItem(R.id.chat_action_copy).isVisible());
        choose(chat, R.id.chat_action_copy);
        assertEquals("bring the file", ((ClipboardManager) chat.getSystemService(ClipboardManager.class))
                .getPrimaryClip().getItemAt(0).getText().toString());

        row(list(chat), 2).performLongClick();
        // Forward goes through PickContact; choosing the first contact opens a chat with the text
        // already in the box.
        choose(chat, R.id.chat_action_forward);
        Intent pick = next(chat);
        assertEquals(PickContact.class.getName(), pick.getComponent().getClassName());
        PickContact picker = start(PickContact.class, pick);
        row((RecyclerView) picker.findViewById(R.id.contact_recycler), 0).performClick();
        ChatActivity forwarded = start(ChatActivity.class, next(picker));
        assertEquals("bring the file", ((EditText) forwarded.findViewById(R.id.chat_msg_box)).getText().toString());

        // Back clears the selection. Then rows 0 and 1 are selected and deleted after confirming,
        // which leaves only the newest row in both the list and the store.
        chat.onBackPressed();
        assertEquals(0, ((ChatAdp) list(chat).getAdapter()).getSelectedCount());
        row(list(chat), 0).performLongClick();
        row(list(chat), 1).performClick();
        choose(chat, R.id.chat_action_delete);
        confirm();
        assertEquals(1, rows(chat).size());
        assertEquals(1, stored("body = ?", "bring the file"));
        assertEquals(1, stored(null));
    }

    @Test
    public void callStartsACallToTheSenderOnceItMayCall() {
        // Without CALL_PHONE, the call item asks for the permission. Once it is granted, the item
        // starts ACTION_CALL to a tel: URI of the address.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        ChatActivity chat = open(ALICE);
        choose(chat, R.id.chat_action_call);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(chat).getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        choose(chat, R.id.chat_action_call);
        Intent call = next(chat);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ALICE, call.getDataString());
    }
}
