/*
 * Exercises DefDb directly against the simulated SMS store. It covers how conversations and chats
 * are paged by the request type, how a thread's read, seen, type and snippet derive from its
 * messages, how voice messages read back, and that the DefDb AsyncTasks finish their store change
 * before calling their listener. A new DefDb is built over a fresh phone for each test.
 */
package com.velnera.promessenger;

import static com.velnera.promessenger.Screens.idle;
import static com.velnera.promessenger.Screens.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velnera.promessenger.Database.DefDb;
import com.velnera.promessenger.Models.Chat;
import com.velnera.promessenger.Models.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Phone;

/** The rules DefDb keeps over the phone's SMS store. */
@RunWith(RobolectricTestRunner.class)
public class DefDbTest {

    private Application app;
    private DefDb db;
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        app = phone();
        db = new DefDb(app);
    }

    /**
     * Reduces a page of conversations to their addresses, in order, so whole pages compare as one
     * list.
     */
    private static List<String> addresses(List<Conversation> conversations) {
        List<String> out = new ArrayList<>();
        for (Conversation c : conversations) out.add(c.getAddress());
        return out;
    }

    @Test
    public void pagesByTypeNewestFirst() {
        // Threads 0001 to 0005 are dated now-1s to now-5s, and a sent "again" at now puts 0001 on
        // top, so the newest-first order is 0001, 0002, 0003, 0004, 0005.
        for (int i = 1; i <= 5; i++) Phone.store(app, "+1555000" + i, 1, "m" + i, now - i * 1000L, 1);
        Phone.store(app, "+15550001", 2, "again", now, 1);

        // The initial type ignores the offset: offset 3 still yields the first two threads.
        assertEquals(Arrays.asList("+15550001", "+15550002"), addresses(db.getConversation(StaticData.TYPE_INIT_CONVERSATION, 3, 2)));
        // The add type applies the offset: skipping 2 gives 0003 and 0004; from offset 4 only 0005
        // remains, and from 9 nothing does.
        assertEquals(Arrays.asList("+15550003", "+15550004"), addresses(db.getConversation(StaticData.TYPE_ADD_CONVERSATION, 2, 2)));
        assertEquals(Collections.singletonList("+15550005"), addresses(db.getConversation(StaticData.TYPE_ADD_CONVERSATION, 4, 2)));
        assertEquals(0, db.getConversation(StaticData.TYPE_ADD_CONVERSATION, 9, 2).size());
        // With the type left blank, neither offset nor count is applied: offset 10 would leave
        // nothing, yet all five come back.
        assertEquals(5, db.getConversation("", 10, 10).size());

        long thread = db.getThreadIdbyAddress("+15550001");
        // Chats follow the same rule: the initial call ignores offset 5 and returns the newest
        // body "again", the add call skips one to reach "m1", and a blank type returns both
        // messages.
        assertEquals("again", db.getChats(StaticData.TYPE_INIT_CHAT, thread, 5, 1).get(0).getBody());
        assertEquals("m1", db.getChats(StaticData.TYPE_ADD_CHAT, thread, 1, 10).get(0).getBody());
        assertEquals(2, db.getChats("", thread, 0, 1).size());
    }

    @Test
    public void aThreadIsUnreadOrUnseenWhileAnyOfItsMessagesIs() {
        Phone.store(app, "+15550001", 1, "first", now - 3000, 1);
        // The two received messages enter unread and unseen, while the first was stored as already
        // read.
        db.putLongRecSmsToDatabase("+15550001", String.valueOf(now - 2000), "second");
        db.putLongRecSmsToDatabase("+15550001", String.valueOf(now - 1000), "third");
        db.putLongSendSmsToDatabase("+15550001", "mine", 2, String.valueOf(now));

        // The thread takes its snippet and type from its newest message (the sent "mine"), counts
        // all four messages, and stays unread and unseen while any message is.
        Conversation thread = db.getConversation(StaticData.TYPE_INIT_CONVERSATION, 0, 50).get(0);
        assertEquals("mine", thread.getSnippit());
        assertEquals(2, thread.getType());
        assertEquals(4, thread.getCount());
        assertEquals(0, thread.getRead());
        assertEquals(0, thread.getSeen());
        // Unseen bodies for the contact come back oldest first.
        assertEquals(Arrays.asList("second", "third"), db.getUnSeenMsgByContact("+15550001", app.getContentResolver()));

        // Marking everything seen clears seen but leaves read at 0; read is only set by
        // markMessageRead for the address.
        db.markAllMessageSeen();
        thread = db.getConversation(StaticData.TYPE_INIT_CONVERSATION, 0, 50).get(0);
        assertEquals(1, thread.getSeen());
        assertEquals(0, thread.getRead());
        assertEquals(0, db.getUnSeenMsgByContact("+15550001", app.getContentResolver()).size());

        db.markMessageRead("+15550001");
        assertEquals(1, db.getConversation(StaticData.TYPE_INIT_CONVERSATION, 0, 50).get(0).getRead());
    }

    @Test
    public void aReceivedVoiceMessageReadsAsTypeEightAndStaysInboxInTheStore() {
        String uri = db.putLongRecSmsToDatabase("+15550001", String.valueOf(now), StaticData.AUDIO_ENCODE_KEY + "AAAA");
        assertTrue(uri.startsWith("content://sms/"));
        Chat voice = db.getChatBySMSId(Integer.parseInt(uri.substring(14)));
        // A received body starting with AUDIO_ENCODE_KEY reads back as type 8, and the passed date
        // comes back as the sent date.
        assertEquals(8, voice.getType());
        assertEquals(String.valueOf(now), voice.getDate_Sent());

        String own = db.putLongSendSmsToDatabase("+15550001", StaticData.AUDIO_ENCODE_KEY + "BBBB", 9, String.valueOf(now + 1));
        assertEquals(9, db.getChatBySMSId(Integer.parseInt(own.substring(14))).getType());
        // A plain inbox message at now+2 is the newest, so the latest chat and the conversation
        // both report type 1 again.
        Phone.store(app, "+15550001", 1, "plain", now + 2, 0);
        assertEquals(1, db.getChats(StaticData.TYPE_INIT_CHAT, voice.getThread_id(), 0, 1).get(0).getType());
        assertEquals(1, db.getConversation("", 0, 0).get(0).getType());
    }

    @Test
    public void theTasksChangeTheStoreBeforeTheirListenerRuns() {
        // Both a and b belong to thread 0001; c at now+2 makes 0002 the newest thread, at index 0.
        long a = Phone.store(app, "+15550001", 1, "a", now, 0);
        Phone.store(app, "+15550001", 1, "b", now + 1, 0);
        Phone.store(app, "+15550002", 1, "c", now + 2, 0);
        List<String> done = new ArrayList<>();

        // Each listener reads the store itself, so its recorded value proves the change happened
        // before it ran; idling between tasks keeps the three entries in order.
        new DefDb.markAllRead(app, () -> done.add("read " + db.getConversation("", 0, 0).get(0).getRead())).execute();
        idle(100);
        // Deleting message a leaves thread 0001, which is index 1 behind 0002, with a count of 1.
        new DefDb.deleteChats(app, Collections.singletonList((int) a), () -> done.add("chats " + db.getConversation("", 0, 0).get(1).getCount())).execute();
        idle(100);
        new DefDb.DeleteConversations(app, Collections.singletonList(db.getThreadIdbyAddress("+15550002")),
                () -> done.add("threads " + db.getConversation("", 0, 0).size())).execute();
        idle(100);

        assertEquals(Arrays.asList("read 1", "chats 1", "threads 1"), done);
    }
}
