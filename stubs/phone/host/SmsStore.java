/*
 * Stand-in for the phone's SMS store (authorities "sms" and "mms-sms"), which Robolectric lacks:
 * SQLite behind content://sms, content://sms/<id> and content://mms-sms/threadID?recipient=...
 * Registered by Phone.setUp for the start commands and tests, not by the app's manifest.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public class SmsStore extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "phone-sms.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                        + " address TEXT, person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0,"
                        + " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
                        + " type INTEGER, body TEXT, error_code INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The row of one message, when the Uri ends in its id: the id goes in as one more argument. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().isEmpty()) return selection;
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] args(Uri uri, String[] args) {
        if (uri.getPathSegments().isEmpty()) return args;
        String[] all = args == null ? new String[1] : java.util.Arrays.copyOf(args, args.length + 1);
        all[all.length - 1] = String.valueOf(ContentUris.parseId(uri));
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if ("mms-sms".equals(uri.getAuthority())) {
            return helper.getReadableDatabase().rawQuery("SELECT ? AS _id",
                    new String[]{String.valueOf(threadId(uri.getQueryParameter("recipient")))});
        }
        return helper.getReadableDatabase().query("sms", projection, where(uri, selection), args(uri, args), null, null, sortOrder);
    }

    /** The thread of that address, made on first use. */
    private long threadId(String recipient) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor c = db.query("threads", new String[]{"_id", "recipient"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                if (PhoneNumberUtils.compare(c.getString(1), recipient)) return c.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("recipient", recipient);
        return db.insert("threads", null, values);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("sms", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return helper.getWritableDatabase().update("sms", values, where(uri, selection), args(uri, args));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return helper.getWritableDatabase().delete("sms", where(uri, selection), args(uri, args));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Drops the store of an earlier run, so that each start begins with the sample alone. */
    static void clear(Context context) {
        context.deleteDatabase("phone-sms.db");
    }
}
