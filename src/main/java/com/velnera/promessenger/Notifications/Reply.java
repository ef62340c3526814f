/*
 * Activity that can send an SMS reply to a phone number, splitting long text into parts before
 * sending it.
 */
package com.velnera.promessenger.Notifications;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;

import androidx.core.app.RemoteInput;

import java.util.ArrayList;

public class Reply extends Activity {

    private String phone;
    private String text;
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the text typed into the inline reply field under "KEY_REPLY", or null when the
     * intent carries no RemoteInput results.
     */
    private CharSequence getMessageText(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence("KEY_REPLY");
        }
        return null;
    }

    public void sendSMS(String phoneNo, String msg, int type, String date) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // divideMessage splits text too long for one SMS into parts, which all go to a single
            // multipart send.
            ArrayList<String> texts = smsManager.divideMessage(msg);
            ArrayList<PendingIntent> sentIntents = new ArrayList<>();
            Intent i = new Intent("sent_data_broadcast");
            i.putExtra("address", phoneNo);
            i.putExtra("body", msg);
            i.putExtra("type", type);
            i.putExtra("date", date);

            // This broadcast goes out before the send is attempted, so listeners receive it even
            // if sending then throws.
            sendBroadcast(i);

            Intent sentIntent = new Intent("SMS_SENT");
            // The list holds a single sent intent for all parts.
            sentIntents.add(PendingIntent.getBroadcast(Reply.this, 0, sentIntent, 0));

            smsManager.sendMultipartTextMessage(phoneNo, null, texts, sentIntents, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
