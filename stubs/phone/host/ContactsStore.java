/*
 * Stand-in for the phone's contacts store (authority "com.android.contacts"), which Robolectric
 * lacks: the phones list, one phone row by its Uri, and phone lookup by number.
 * Registered by Phone.setUp for the start commands and tests.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the phone's contacts provider, this one ignores the selection, its arguments and the sort
 * order, always sorting rows by display name, and refuses every insert, update and delete.
 */
public class ContactsStore extends ContentProvider {

    /** id, display name, number */
    private final List<String[]> phones = new ArrayList<>();

    public void add(String name, String number) {
        phones.add(new String[]{String.valueOf(phones.size() + 1), name, number});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        List<String[]> rows = new ArrayList<>();
        for (String[] phone : phones) {
            if (segments.get(0).equals("phone_lookup") ? PhoneNumberUtils.compare(phone[2], segments.get(1))
                    : segments.size() < 3 || phone[0].equals(segments.get(2))) {
                rows.add(phone);
            }
        }
        rows.sort(Comparator.comparing(phone -> phone[1]));
        String[] columns = projection != null ? projection : new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String[] phone : rows) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Any other requested column gets the row id, unlike the phone's provider.
                row[i] = columns[i].equals(Phone.NUMBER) || columns[i].equals(PhoneLookup.NUMBER) ? phone[2]
                        : columns[i].equals(Phone.DISPLAY_NAME) ? phone[1] : phone[0];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only contacts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("read-only contacts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("read-only contacts");
    }
}
