/* Replacement for the wafflecopter multi contact picker (not served by any registry here): hands on to the phone's own contact picker. */
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Picking goes through Intent.ACTION_PICK on the phones of ContactsContract; obtainResult reads
 * the picked phone row from the contacts store, one recipient per pick.
 */
public class MultiContactPicker {

    private static Context appContext;

    public static ArrayList<ContactResult> obtainResult(Intent data) {
        ArrayList<ContactResult> results = new ArrayList<>();
        if (data == null || data.getData() == null) return results;
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor c = appContext.getContentResolver().query(data.getData(), projection, null, null, null)) {
            while (c != null && c.moveToNext()) {
                results.add(new ContactResult(c.getString(0) == null ? "" : c.getString(0), c.getString(1)));
            }
        }
        return results;
    }

    /** The look of the picker is the phone's own, so the styling setters only keep the chain. */
    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder hideScrollbar(boolean hide) { return this; }

        public Builder showTrack(boolean show) { return this; }

        public Builder searchIconColor(int color) { return this; }

        public Builder setChoiceMode(int mode) { return this; }

        public Builder handleColor(int color) { return this; }

        public Builder bubbleColor(int color) { return this; }

        public Builder bubbleTextColor(int color) { return this; }

        public Builder setTitleText(String title) { return this; }

        public Builder setLoadingType(int type) { return this; }

        public Builder limitToColumn(LimitColumn column) { return this; }

        public Builder setActivityAnimations(int enterIn, int enterOut, int exitIn, int exitOut) { return this; }

        public void showPickerForResult(int requestCode) {
            appContext = activity.getApplicationContext();
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode);
        }
    }
}
