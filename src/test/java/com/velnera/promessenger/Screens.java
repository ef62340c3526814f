package com.velnera.promessenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.velnera.promessenger.Receivers.ReplyReceiver;
import com.velnera.promessenger.Receivers.SMS_Receiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import host.Phone;

/** What a user does on a screen, for the tests. */
final class Screens {

    /**
     * The phone, and the app process as if new: the receivers' static listeners from the screens
     * of an earlier test are dropped, as that test's process would have ended.
     */
    static Application phone() {
        new SMS_Receiver((SMS_Receiver.SmsListener) null);
        new SMS_Receiver(99999999L);
        new ReplyReceiver((ReplyReceiver.updateConversation) null);
        return Phone.setUp();
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T a = Robolectric.buildActivity(activity, intent).setup().get();
        idle(1000);
        return a;
    }

    static <T extends Activity> T start(Class<T> activity) {
        return start(activity, null);
    }

    /** Lets time pass in small steps, so that what each step posts (layout frames too) runs in time. */
    static void idle(long millis) {
        for (long t = 0; t < millis; t += 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static boolean bold(View view, int id) {
        Typeface typeface = ((TextView) view.findViewById(id)).getTypeface();
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    /** The options menu as the activity builds it (AppCompat keeps its own out of Robolectric's reach). */
    static MenuBuilder menu(Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static void choose(Activity activity, int itemId) {
        activity.onOptionsItemSelected(menu(activity).findItem(itemId));
        idle(1000);
    }

    /** The row on screen, once the list has laid out its latest changes. */
    static View row(RecyclerView list, int position) {
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
    }

    /** How many messages of the phone's SMS store match; values go in as selection arguments. */
    static int stored(String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Telephony.Sms.CONTENT_URI, null, selection, args, null)) {
            return c.getCount();
        }
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
