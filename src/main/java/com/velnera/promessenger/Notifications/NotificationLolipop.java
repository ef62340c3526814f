/*
 * Builds and posts message notifications with the compat builder, applying the user's vibration
 * and sound choices read through Utils. multipleMsgNotification shows one sender's unseen
 * messages, as an inbox list when there are several. Its notification opens the chat when tapped
 * and carries an inline Reply action whose intent targets ReplyReceiver. inboxMsgNotification
 * lists several unread conversations and opens ConversationActivity. Both post under id 0, so each
 * call replaces whatever this class showed last.
 */
package com.velnera.promessenger.Notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.velnera.promessenger.Activities.ChatActivity;
import com.velnera.promessenger.Activities.ConversationActivity;
import com.velnera.promessenger.Contact.Contacts;
import com.velnera.promessenger.Database.DefDb;
import com.velnera.promessenger.Models.Conversation;
import com.velnera.promessenger.R;
import com.velnera.promessenger.Receivers.ReplyReceiver;
import com.velnera.promessenger.StaticData;
import com.velnera.promessenger.Utils.Utils;

import java.util.List;

public class NotificationLolipop {
    private DefDb defDb;
    private Contacts contacts;
    private NotificationManager notificationManager;
    private Context context;
    private Utils utils;
    private SharedPreferences preferences;

    /**
     * Creates its own Contacts, DefDb and Utils from the given context; the manager field stays
     * null until a notify method runs.
     */
    public NotificationLolipop(Context context) {
        this.context = context;
        contacts = new Contacts(context);
        defDb = new DefDb(context);
        utils = new Utils(context);
    }



    /**
     * The body argument is shown only when the contact has at most one unseen message; otherwise
     * the lines come from DefDb and body is not used.
     */
    public void multipleMsgNotification(String address, String body) {

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);

        if (utils.getVibration())
            notification.setVibrate(StaticData.VIBRATE_PERIOD);
        if (utils.getNotification())
            notification.setSound(utils.getRingtonePreferenceValue());

        // Uses the same "KEY_REPLY" key that Reply.getMessageText reads back from the RemoteInput
        // results.
        RemoteInput remoteInput = new RemoteInput.Builder("KEY_REPLY")
                .setLabel("Type Your Message")
                .build();


        Intent i = new Intent(context, ReplyReceiver.class);
        i.putExtra("address",address);
        // Casting the current time to int gives a new request code on most calls, so
        // FLAG_CANCEL_CURRENT does not cancel a reply intent still held by an earlier
        // notification; extras alone would not make two pending intents distinct.
        PendingIntent broadcastIntent = PendingIntent.getBroadcast(context, ((int) System.currentTimeMillis()), i, PendingIntent.FLAG_CANCEL_CURRENT);

        // Notification action with RemoteInput instance added.
        NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(
                R.drawable.reply,
                "Reply", broadcastIntent)
                .addRemoteInput(remoteInput)
                .build();



        Intent notificationIntent = new Intent(context, ChatActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("address_key", address);
        // Tapping opens the chat for this address. FLAG_ONE_SHOT lets this pending intent fire
        // only once; FLAG_UPDATE_CURRENT gives an unused one this address, as this notification
        // replaces the one it was made for.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        List<String> unSeenMsgs = defDb.getUnSeenMsgByContact(address,context.getContentResolver());

        Notification compat ;


        // With two or more unseen messages, each one becomes an inbox line and the collapsed text
        // counts them; for example, three unseen messages give "3 New Messages".
        if(unSeenMsgs.size()>1){

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            for (String s : unSeenMsgs) {
                inboxStyle.addLine(s);
            }
            compat = notification
                    .setSmallIcon(R.drawable.pro_icon)
                    .setContentTitle(contacts.getContactName(address))
                    .setContentIntent(contentIntent)
                    .setStyle(inboxStyle)
                    // Summary text
                    .setContentText(unSeenMsgs.size()+" New Messages")
                    // Add the action.
                    .addAction(replyAction)
                    .setAutoCancel(true)
                    .build();


        }else {
             // With one unseen message or none, the passed body is both the collapsed text and the
             // expanded big text.
             compat = notification
                    .setSmallIcon(R.drawable.pro_icon)
                    .setContentTitle(contacts.getContactName(address))
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(body))
                    .setContentIntent(contentIntent)
                    // Add the action.
                    .addAction(replyAction)
                    .setAutoCancel(true)
                    .build();
        }

        notificationManager.notify(0, compat);


    }


    /**
     * Needs at least two conversations, since the collapsed text reads entries 0 and 1; that text
     * shows raw addresses, while the inbox lines use contact names.
     */
    public void inboxMsgNotification(List<Conversation> unreadSms) {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
        if (utils.getVibration())
            notification.setVibrate(StaticData.VIBRATE_PERIOD);

        if (utils.getNotification())
            notification.setSound(utils.getRingtonePreferenceValue());
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(context, ConversationActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for the conversation
        // list across calls.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Each line reads "name: snippet", with the name looked up from the conversation's
        // address.
        for (Conversation unreadSm : unreadSms) {
            inboxStyle.addLine(contacts.getContactName(unreadSm.getAddress()) + ": " + unreadSm.getSnippit());
        }

        Notification compat = notification
                .setSmallIcon(R.drawable.pro_icon)
                .setContentTitle(unreadSms.size() + " Unread Chats")
                .setStyle(inboxStyle)

                .setContentText(unreadSms.get(0).getAddress() + "," + unreadSms.get(1).getAddress())

                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .build();

        // multipleMsgNotification also uses id 0, so this summary replaces a single-contact
        // notification and the other way round.
        notificationManager.notify(0, compat);
    }


}
