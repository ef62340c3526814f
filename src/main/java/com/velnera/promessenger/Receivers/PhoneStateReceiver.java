/*
 * Answers every broadcast it receives with a fixed toast and log line, without reading the intent.
 */
package com.velnera.promessenger.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "QUICK RESPONSEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE", Toast.LENGTH_SHORT).show();
        System.out.println("QUICK RESPONSEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");

    }
}
