/*
 * Sends the text typed into a notification's reply field as an SMS to the address in the intent,
 * then cancels that notification. On API 23 and up, a one-time receiver waits for the SMS_SENT
 * result and stores the message with a status type. When the conversation list is the current
 * screen, that receiver also passes the stored message to the static updateConversation listener.
 * Below API 23 the receiver opens ChatActivity for the address instead of sending.
 */
package com.velnera.promessenger.Receivers;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.Toast;

import androidx.core.app.RemoteInput;

import com.velnera.promessenger.Activities.ChatActivity;
import com.velnera.promessenger.Database.DefDb;
import com.velnera.promessenger.Models.Chat;
import com.velnera.promessenger.Models.Conversation;
import com.velnera.promessenger.StaticData;

import java.util.ArrayList;

public class ReplyReceiver extends BroadcastReceiver {

    /**
     * Set afresh by each onReceive and read by sendSms and its result receiver.
     */
    private String text,phone,date;
    private int notId;
    private DefDb defDb;
    private BroadcastReceiver globalSentReceiver,localSentReceiver;
    private NotificationManager notificationManager;
    /**
     * Static, so a listener given to the one-argument constructor is still reached by instances
     * made with the no-argument one.
     */
    private static updateConversation updateConversation;

    public ReplyReceiver(updateConversation listener){
        updateConversation=listener;
    }
    public ReplyReceiver(){
    }

    @Override
    public void onReceive(Context context, Intent intent) {
         // A missing reply becomes the string "null", because null + "" concatenates to it.
         text = getMessageText(intent) + "";
         date = System.currentTimeMillis() + "";
         phone = intent.getStringExtra("address");
        // Defaults to 0 when the intent has no id, and cancel then targets notification 0.
        notId = intent.getIntExtra("noti_id", 0);
        defDb = new DefDb(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            globalSentReceiver = new SMS_Sent_Receiver();
            localSentReceiver = new SMS_Sent_Receiver();
            notificationManager=(NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            sendSms(phone, text, date, context);
            // The reply is on its way, so its notification is done.
            notificationManager.cancel(notId);
        } else {
            // NEW_TASK is needed because the activity is started from a receiver's context rather
            // than from an activity.
            Intent sms = new Intent(context, ChatActivity.class);
            sms.putExtra("address_key", phone);
            sms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(sms);
        }
    }
    // Obtain the intent sent to the broadcast and extract the text
    private CharSequence getMessageText(Intent intent) {
        Bundle remoteIntent = RemoteInput.getResultsFromIntent(intent);
        // "KEY_REPLY" must match the result key of the RemoteInput on the notification's reply
        // action.
        if (remoteIntent != null) return remoteIntent.getCharSequence("KEY_REPLY");
        return null;
    }

    // Unregister receivers
    private void unRegistered(Context context) {
        try {
            context.getApplicationContext().unregisterReceiver(globalSentReceiver);
            context.getApplicationContext().unregisterReceiver(localSentReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void sendSms(final String phoneNo, final String msg, final String date,
                         final Context context) {
        try {
            // Request code 0 with the bare SMS_SENT action gives every call the same
            // PendingIntent.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT"), 0);
            context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    // The result code is the status the SMS manager set when it fired sentPI.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            Toast.makeText(context, "SMS sent", Toast.LENGTH_LONG).show();

                            // Type 2 marks a sent message; the failure cases store 5 instead.
                            String id= defDb.putLongSendSmsToDatabase(phoneNo, msg, 2,date);
                            // Only the conversation list gets a live update; on any other screen
                            // the message is only stored.
                            if (StaticData.getCurrentActivity(context).equals("com.velnera.promessenger.Activities.ConversationActivity")){
                                // Keeps everything after the first 14 characters of the returned
                                // id, which must be the numeric row id for parseInt to work.
                                id=id.substring(14);
                                Chat c= defDb.getChatBySMSId(Integer.parseInt(id));
                                Conversation conversation=new Conversation(c.getThread_id(),c.getBody(),c.getDate(),c.getAddress(),c.getType());
                                // Reads the static listener, which only the one-argument
                                // constructor sets.
                                updateConversation.addConv(conversation);
                            }

                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            Toast.makeText(context, "Generic failure", Toast.LENGTH_LONG).show();

                            String failedId=defDb.putLongSendSmsToDatabase(phoneNo, msg, 5,date);

                            if (StaticData.getCurrentActivity(context).equals("com.velnera.promessenger.Activities.ConversationActivity")){
                                failedId=failedId.substring(14);
                                Chat c= defDb.getChatBySMSId(Integer.parseInt(failedId));
                                Conversation conversation=new Conversation(c.getThread_id(),c.getBody(),c.getDate(),c.getAddress(),c.getType());
                                updateConversation.addConv(conversation);
                            }

                            break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            Toast.makeText(context, "No service", Toast.LENGTH_LONG).show();
                            // These three failures store the message with type 5 but send no live
                            // update.
                            new DefDb(context).putLongSendSmsToDatabase(phoneNo, msg, 5,date);
                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            Toast.makeText(context, "Null PDU", Toast.LENGTH_LONG).show();
                            new DefDb(context).putLongSendSmsToDatabase(phoneNo, msg, 5,date);
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            Toast.makeText(context, "Radio off", Toast.LENGTH_LONG).show();
                            new DefDb(context).putLongSendSmsToDatabase(phoneNo, msg, 5, date);
                            break;
                    }
                    // This receiver waits for this reply's result alone.
                    context.getApplicationContext().unregisterReceiver(this);
                }
            }, new IntentFilter("SMS_SENT"));
            SmsManager sms = SmsManager.getDefault();
            // A long reply goes out in parts; the result of the whole comes to sentPI.
            ArrayList<PendingIntent> sentIntents = new ArrayList<>();
            sentIntents.add(sentPI);
            // Splits the field text, which onReceive set to the same value as msg. The delivery
            // intents are null, so no delivery report is requested.
            sms.sendMultipartTextMessage(phoneNo, null, sms.divideMessage(text), sentIntents, null);
        } catch (Exception ex) {
            // Any exception from registering or sending ends up here: its message is shown and
            // nothing is stored.
            Toast.makeText(context, ex.getMessage() + "!\nFailed to send SMS", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

    }
    /**
     * Receives each stored reply as a Conversation built from the saved Chat row.
     */
    public interface updateConversation{
        void addConv(Conversation conversation);
    }
}
