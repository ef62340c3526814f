/*
 * Logs the action of every broadcast it receives and does nothing else.
 */
package com.velnera.promessenger.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SMS_Delivered_Receiver extends BroadcastReceiver {


    public SMS_Delivered_Receiver(){

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("Deliversd Receiverrrrrrrrrrrrrrrrrrrrrrrrrrrrrr"+intent.getAction());
    }
}
