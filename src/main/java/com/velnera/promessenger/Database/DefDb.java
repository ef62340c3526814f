/*
 * Wraps the system SMS table for the chat screens. getConversation scans every message newest
 * first and folds the rows into one Conversation per thread, while getChats reads a single thread.
 * Both cut their page in memory through page(), so each call still reads the whole query result.
 * The insert helpers look up or create a thread id from the address before adding a row. The three
 * AsyncTask classes run deletes or read-marking off the main thread and then call their listener
 * on it.
 */
package com.velnera.promessenger.Database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.Telephony;

import com.velnera.promessenger.Models.Chat;
import com.velnera.promessenger.Models.Conversation;
import com.velnera.promessenger.StaticData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the system's SMS store (content://sms), which this app may change while it is
 * the default SMS app.
 */
public class DefDb {

    private final Context context;
    private final ContentResolver resolver;

    public DefDb(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * One Conversation per thread, newest thread first. TYPE_INIT_CONVERSATION gives the first
     * limit threads, TYPE_ADD_CONVERSATION limit threads from offset, any other type every thread.
     */
    public List<Conversation> getConversation(String type, int offset, int limit) {
        // Rows arrive by DATE DESC, so insertion order follows each thread's newest message and
        // the values come out newest thread first.
        Map<Long, Conversation> threads = new LinkedHashMap<>();
        try (Cursor c = resolver.query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms.THREAD_ID, Telephony.Sms.BODY, Telephony.Sms.DATE,
                        Telephony.Sms.ADDRESS, Telephony.Sms.TYPE, Telephony.Sms.READ, Telephony.Sms.SEEN},
                null, null, Telephony.Sms.DATE + " DESC")) {
            while (c != null && c.moveToNext()) {
                long threadId = c.getLong(0);
                Conversation conversation = threads.get(threadId);
                // A new Conversation starts with count 0 and read and seen at 1. Every row, the
                // first included, then adds one to the count, and any unread or unseen row drops
                // that flag to 0. Example: a thread of three rows with one unread gives count 3
                // and read 0.
                if (conversation == null) {
                    // Rows come newest first, so the first row of a thread gives its snippet.
                    conversation = new Conversation(threadId, c.getString(1), 0, c.getString(2),
                            c.getString(3), 1, 1, c.getInt(4));
                    threads.put(threadId, conversation);
                }
                conversation.setCount(conversation.getCount() + 1);
                if (c.getInt(5) == 0) conversation.setRead(0);
                if (c.getInt(6) == 0) conversation.setSeen(0);
            }
        }
        return page(new ArrayList<>(threads.values()), type, StaticData.TYPE_INIT_CONVERSATION,
                StaticData.TYPE_ADD_CONVERSATION, offset, limit);
    }

    /**
     * The thread's messages newest first, paged like getConversation with TYPE_INIT_CHAT and
     * TYPE_ADD_CHAT.
     */
    public List<Chat> getChats(String type, long threadId, int offset, int limit) {
        List<Chat> chats = new ArrayList<>();
        // A null projection returns every column, which toChat needs because it reads twelve of
        // them by name.
        try (Cursor c = resolver.query(Telephony.Sms.CONTENT_URI, null, Telephony.Sms.THREAD_ID + " = ?",
                new String[]{String.valueOf(threadId)}, Telephony.Sms.DATE + " DESC")) {
            while (c != null && c.moveToNext()) {
                chats.add(toChat(c));
            }
        }
        return page(chats, type, StaticData.TYPE_INIT_CHAT, StaticData.TYPE_ADD_CHAT, offset, limit);
    }

    /**
     * The init type starts at 0, the add type starts at offset clamped to the list size, and any
     * other type returns the list unpaged. Example with 25 items and limit 20: init gives items 0
     * to 19, add with offset 20 gives items 20 to 24, and add with offset 30 clamps to 25 and
     * gives an empty list. The copy detaches the result from the subList view.
     */
    private static <T> List<T> page(List<T> all, String type, String init, String add, int offset, int limit) {
        int from = init.equals(type) ? 0 : add.equals(type) ? Math.min(offset, all.size()) : -1;
        if (from < 0) return all;
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    public Chat getChatBySMSId(int id) {
        try (Cursor c = resolver.query(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id),
                null, null, null, null)) {
            // Null when no row has that id or the query returns null.
            return c != null && c.moveToFirst() ? toChat(c) : null;
        }
    }

    /**
     * An inbox message carrying an encoded voice clip comes back as type 8, the incoming voice
     * row; in the store it stays type 1.
     */
    private Chat toChat(Cursor c) {
        String body = c.getString(c.getColumnIndexOrThrow(Telephony.Sms.BODY));
        int type = c.getInt(c.getColumnIndexOrThrow(Telephony.Sms.TYPE));
        // Only inbox rows are relabelled; outgoing rows keep the type stored in the row.
        if (type == Telephony.Sms.MESSAGE_TYPE_INBOX && body != null && body.startsWith(StaticData.AUDIO_ENCODE_KEY)) {
            type = 8;
        }
        // DATE is read as text, while DATE_SENT is read as a long and turned into its decimal
        // string, so both carry epoch milliseconds as digits.
        return new Chat(c.getInt(c.getColumnIndexOrThrow(Telephony.Sms._ID)),
                c.getString(c.getColumnIndexOrThrow(Telephony.Sms.ADDRESS)),
                c.getString(c.getColumnIndexOrThrow(Telephony.Sms.PERSON)),
                body,
                c.getString(c.getColumnIndexOrThrow(Telephony.Sms.DATE)),
                String.valueOf(c.getLong(c.getColumnIndexOrThrow(Telephony.Sms.DATE_SENT))),
                type,
                c.getLong(c.getColumnIndexOrThrow(Telephony.Sms.THREAD_ID)),
                c.getInt(c.getColumnIndexOrThrow(Telephony.Sms.READ)),
                c.getString(c.getColumnIndexOrThrow(Telephony.Sms.STATUS)),
                c.getInt(c.getColumnIndexOrThrow(Telephony.Sms.SEEN)),
                null,
                c.getString(c.getColumnIndexOrThrow(Telephony.Sms.ERROR_CODE)));
    }

    public long getThreadIdbyAddress(String address) {
        // Creates a thread for an address that has none, so every insert below gets a thread id.
        return Telephony.Threads.getOrCreateThreadId(context, address);
    }

    /**
     * Stores an own message (types 2, 5, 9, 10) as read and seen; returns the new row's Uri.
     */
    public String putLongSendSmsToDatabase(String address, String body, int type, String date) {
        return insert(address, body, type, date, 1);
    }

    /**
     * Stores a received message as unread and unseen; returns the new row's Uri.
     */
    public String putLongRecSmsToDatabase(String address, String date, String body) {
        return insert(address, body, Telephony.Sms.MESSAGE_TYPE_INBOX, date, 0);
    }

    /**
     * DATE and DATE_SENT get the same value, and read and seen share one flag. If the insert
     * returns null, String.valueOf yields the text "null".
     */
    private String insert(String address, String body, int type, String date, int readAndSeen) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.THREAD_ID, getThreadIdbyAddress(address));
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.DATE_SENT, date);
        values.put(Telephony.Sms.READ, readAndSeen);
        values.put(Telephony.Sms.SEEN, readAndSeen);
        return String.valueOf(resolver.insert(Telephony.Sms.CONTENT_URI, values));
    }

    public void markAllMessageSeen() {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.SEEN, 1);
        // Selecting on seen = 0 limits the update to rows that still need it; the read flag is
        // left unchanged.
        resolver.update(Telephony.Sms.CONTENT_URI, values, Telephony.Sms.SEEN + " = ?", new String[]{"0"});
    }

    public void markMessageRead(String address) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.SEEN, 1);
        // The address must match the stored text exactly, so the same number saved in another
        // format is not marked.
        resolver.update(Telephony.Sms.CONTENT_URI, values, Telephony.Sms.ADDRESS + " = ?", new String[]{address});
    }

    /**
     * Bodies of the address's unseen received messages, oldest first.
     */
    public List<String> getUnSeenMsgByContact(String address, ContentResolver resolver) {
        List<String> bodies = new ArrayList<>();
        try (Cursor c = resolver.query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms.BODY},
                Telephony.Sms.ADDRESS + " = ? AND " + Telephony.Sms.SEEN + " = ? AND " + Telephony.Sms.TYPE + " = ?",
                new String[]{address, "0", String.valueOf(Telephony.Sms.MESSAGE_TYPE_INBOX)},
                Telephony.Sms.DATE + " ASC")) {
            while (c != null && c.moveToNext()) {
                bodies.add(c.getString(0));
            }
        }
        return bodies;
    }

    /**
     * Deletes every SMS row of each listed thread, one delete per thread id, on AsyncTask's
     * background thread. onPostExecute then calls the listener on the main thread, so the listener
     * may touch views.
     */
    public static class DeleteConversations extends AsyncTask<Void, Void, Void> {
        private final ContentResolver resolver;
        private final List<Long> threadIds;
        private final CompleteListener listener;

        public interface CompleteListener {
            void onCompleteTask();
        }

        public DeleteConversations(Context context, List<Long> threadIds, CompleteListener listener) {
            this.resolver = context.getContentResolver();
            this.threadIds = threadIds;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (Long threadId : threadIds) {
                resolver.delete(Telephony.Sms.CONTENT_URI, Telephony.Sms.THREAD_ID + " = ?", new String[]{String.valueOf(threadId)});
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            listener.onCompleteTask();
        }
    }

    /**
     * Deletes single messages by their _id, one row URI per id, then reports back on the main
     * thread in the same way as DeleteConversations.
     */
    public static class deleteChats extends AsyncTask<Void, Void, Void> {
        private final ContentResolver resolver;
        private final List<Integer> ids;
        private final CompleteListener listener;

        public interface CompleteListener {
            void onCompleteTask();
        }

        public deleteChats(Context context, List<Integer> ids, CompleteListener listener) {
            this.resolver = context.getContentResolver();
            this.ids = ids;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (Integer id : ids) {
                resolver.delete(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id), null, null);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            listener.onCompleteTask();
        }
    }

    /**
     * A null selection marks every SMS row read and seen across all threads before the listener
     * runs on the main thread.
     */
    public static class markAllRead extends AsyncTask<Void, Void, Void> {
        private final ContentResolver resolver;
        private final onCompleteListener listener;

        public interface onCompleteListener {
            void onComplete();
        }

        public markAllRead(Context context, onCompleteListener listener) {
            this.resolver = context.getContentResolver();
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.READ, 1);
            values.put(Telephony.Sms.SEEN, 1);
            resolver.update(Telephony.Sms.CONTENT_URI, values, null, null);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            listener.onComplete();
        }
    }
}
