/*
 * Posts one notification per conversation, grouped under the key "Work". For a single conversation
 * it posts under the current notiId. For several, it reverses the list, posts each under
 * consecutive ids from 100, and then posts a group summary under bundleId. Each notification lists
 * the contact's unseen messages from DefDb, opens ChatActivity for that address when tapped, and
 * may carry a Reply action aimed at ReplyReceiver. On API 26 and above, sound and vibration come
 * from a high-importance channel created here; below that, they come from the user's preferences
 * through Utils.
 */
package com.velnera.promessenger.Notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.velnera.promessenger.Activities.ChatActivity;
import com.velnera.promessenger.Contact.Contacts;
import com.velnera.promessenger.Database.DefDb;
import com.velnera.promessenger.Models.Conversation;
import com.velnera.promessenger.R;
import com.velnera.promessenger.Receivers.ReplyReceiver;
import com.velnera.promessenger.StaticData;
import com.velnera.promessenger.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationN {

    private DefDb defDb;
    private Contacts contacts;
    private Context context;
    private Intent notificationIntent;
    private NotificationManager notificationManager;
    /**
     * Rebuilt on every singleNotification call; it is marked as the group summary and is posted
     * only in the branch for several conversations.
     */
    NotificationCompat.Builder summaryNotificationBuilder;
    private List<Intent> intents;
    private Utils utils;
    /**
     * notiId is the id of the next per-conversation notification and advances as they are posted;
     * bundleId is the fixed id of the group summary.
     */
    int notiId = 100, bundleId = 125;

    public NotificationN(Context context) {
        this.context = context;

        contacts = new Contacts(context);
        defDb = new DefDb(context);
        utils = new Utils(context);
        intents = new ArrayList<>();
    }
    /**
     * Expects a non-empty list, and each conversation needs at least one unseen message, because
     * the one-message case reads unSeenMsgs.get(0).
     */
    public void singleNotification(List<Conversation> conversations) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> unSeenMsgs;

        RemoteInput remoteInput = new RemoteInput.Builder("KEY_REPLY")
                .setLabel("Type Your Message")
                .build();

        // Notification Builder for Notification Group
        summaryNotificationBuilder = new NotificationCompat.Builder(context,"bundle_channel_id")
                .setGroup("Work")
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher_foreground);


        // This branch uses notiId as it stands, without resetting it to 100, so its id depends on
        // earlier calls.
        if (conversations.size() == 1) {

            unSeenMsgs = defDb.getUnSeenMsgByContact(conversations.get(0).getAddress(), context.getContentResolver());

            Intent replyIntent = new Intent(context, ReplyReceiver.class);
            replyIntent.putExtra("address", conversations.get(0).getAddress());
            // Passes the same id under which this notification is posted by the notify call below.
            replyIntent.putExtra("noti_id", notiId);

            // A time-based request code keeps this pending intent distinct from earlier ones, so
            // FLAG_CANCEL_CURRENT does not cancel a reply action still shown elsewhere.
            PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, ((int) System.currentTimeMillis()), replyIntent, PendingIntent.FLAG_CANCEL_CURRENT);


            NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(
                    R.drawable.checked_icon,
                    "Reply", replyPendingIntent)
                    .addRemoteInput(remoteInput)
                    .build();

            notificationIntent = new Intent(context, ChatActivity.class);

            // NEW_TASK together with CLEAR_TASK clears any existing task for ChatActivity, so the
            // chat opens as the root of a fresh task.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            notificationIntent.putExtra("address_key", conversations.get(0).getAddress());

            // Request code 0 with FLAG_UPDATE_CURRENT shares this pending intent with any other
            // one built here with code 0, and each call overwrites its address extra.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(context,"channel_id")
                    .setGroup("Work")
                    .setContentTitle(contacts.getContactName(conversations.get(0).getAddress()))
                    .setSmallIcon(R.mipmap.ic_launcher_foreground)
                    .setAutoCancel(true)
                    .setGroupSummary(false)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setContentIntent(contentIntent);



            // The Reply action is added only when StaticData.isNo accepts the address; otherwise
            // the notification has just the tap action.
            if (StaticData.isNo(conversations.get(0).getAddress()))
                notification.addAction(replyAction);

            // Two or more unseen messages become inbox lines, and the collapsed text gives their
            // count; for example, four give "4 New Messages". A single message is shown as the
            // text itself.
            if(unSeenMsgs.size()>1){
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

                for (String s : unSeenMsgs) {
                    inboxStyle.addLine(s);
                    notification.setStyle(inboxStyle);

                }
                notification .setContentText(unSeenMsgs.size()+" New Messages");
            }else
                 notification.setContentText(unSeenMsgs.get(0));


            // From API 26 the builder's channel is replaced with "bundle_channel_id", so the
            // "channel_id" passed to the builder is not the one used; the per-notification
            // vibration and sound preferences are not read on these versions.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "bundle_channel_id";
                CharSequence channelName = "bundle_channel_name";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                notification.setChannelId(channelId);
                mChannel.setVibrationPattern(StaticData.VIBRATE_PERIOD);
                // Configure the notification channel.
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                mChannel.setSound(utils.getRingtonePreferenceValue(), audioAttributes);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setShowBadge(true);

                mChannel.setLightColor(Color.RED);
                // Creating a channel whose id already exists does not reset its sound or
                // vibration, so the settings made here take effect only when the channel is first
                // created.
                notificationManager.createNotificationChannel(mChannel);


            } else {
                // Before API 26, sound and vibration are set on each notification, each one only
                // when the user's matching preference is on.
                if (utils.getVibration())
                    notification.setVibrate(StaticData.VIBRATE_PERIOD);

                if (utils.getNotification())
                    notification.setSound(utils.getRingtonePreferenceValue());

            }
            notificationManager.notify(notiId, notification.build());


        } else {
            // Numbering restarts at 100 for each batch, so a new batch reuses and replaces the ids
            // of the previous one.
            notiId = 100;


            // Reverses the caller's list in place, so the last conversation passed is posted
            // first, under id 100.
            Collections.reverse(conversations);
            for (Conversation conversation : conversations) {

                Intent replyIntent = new Intent(context, ReplyReceiver.class);
                replyIntent.putExtra("address", conversation.getAddress());
                replyIntent.putExtra("noti_id", notiId);
                unSeenMsgs = defDb.getUnSeenMsgByContact(conversation.getAddress(), context.getContentResolver());
                // The notification id as request code keeps each conversation's reply intent separate.
                PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, notiId, replyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(
                        R.drawable.checked_icon,
                        "Reply", replyPendingIntent)
                        .addRemoteInput(remoteInput)
                        .build();
                notificationIntent = new Intent(context, ChatActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                notificationIntent.putExtra("address_key", conversation.getAddress());
                PendingIntent contentIntent = PendingIntent.getActivity(context, notiId,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT );
                // setNumber in this chain uses the number of conversations in the batch, not the
                // number of messages in this conversation.
                NotificationCompat.Builder notification = new NotificationCompat.Builder(context,"channel_id")
                        .setGroup("Work")
                        .setContentTitle(contacts.getContactName(conversation.getAddress()))
                        .setSmallIcon(R.mipmap.ic_launcher_foreground)
                        .setNumber(conversations.size())
                        .setContentIntent(contentIntent)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setAutoCancel(true)
                        .setGroupSummary(false);

                if (StaticData.isNo(conversation.getAddress()))
                    notification.addAction(replyAction);

                if(unSeenMsgs.size()>1){
                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                    for (String s : unSeenMsgs) {
                        inboxStyle.addLine(s);
                        notification.setStyle(inboxStyle);
                    }
                    notification .setContentText(unSeenMsgs.size()+" New Messages");
                }else
                    notification.setContentText(unSeenMsgs.get(0));

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "bundle_channel_id";
                    CharSequence channelName = "bundle_channel_name";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                    notification.setChannelId(channelId);
                    mChannel.setVibrationPattern(StaticData.VIBRATE_PERIOD);
                    // Configure the notification channel.
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();
                    mChannel.setSound(utils.getRingtonePreferenceValue(), audioAttributes);
                    // Unlike the single-conversation branch, this setup does not turn on lights or
                    // set a light colour; whichever branch first creates the channel decides those
                    // settings.
                    mChannel.setShowBadge(true);
                    notificationManager.createNotificationChannel(mChannel);


                } else {
                    if (utils.getVibration())
                        notification.setVibrate(StaticData.VIBRATE_PERIOD);

                    if (utils.getNotification())
                        notification.setSound(utils.getRingtonePreferenceValue());


                }
                // Post-increment: the first conversation uses 100, the next 101, and so on; with
                // three conversations, notiId ends at 103.
                notificationManager.notify(notiId++, notification.build());

            }
            // Posted after the loop under the fixed bundleId, so each batch replaces the previous
            // summary.
            notificationManager.notify(bundleId, summaryNotificationBuilder.build());

        }


    }


}
