/*
 * Handles incoming SMS when the app is the default messaging app. It joins the PDU parts into one
 * body, stores it, and reads the saved row back as a Chat. It then hands a Conversation to the
 * static listener and sends conversation_broadcast and chat_broadcast carrying the message fields.
 * Last, it plays the ringtone when that thread's chat is open, or otherwise posts a notification
 * of unseen conversations. Listener and thread id are static, so a receiver built without
 * arguments still sees what a screen last set.
 */
package com.velnera.promessenger.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.velnera.promessenger.Contact.Contacts;
import com.velnera.promessenger.Database.DefDb;
import com.velnera.promessenger.Models.Chat;
import com.velnera.promessenger.Models.Conversation;
import com.velnera.promessenger.Notifications.NotificationLolipop;
import com.velnera.promessenger.Notifications.NotificationN;
import com.velnera.promessenger.StaticData;
import com.velnera.promessenger.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SMS_Receiver extends BroadcastReceiver {
    private static SmsListener smsListener;
    /**
     * 99999999 means no open chat thread; only a different value can match a real thread and lead
     * to the ringtone.
     */
    private static long threadId=99999999;
    private NotificationLolipop notificationLolipop;
    private NotificationN notificationN;
    private DefDb defDb;
    private Contacts contacts;
    private Utils utils;

    public interface SmsListener{
        void onReceivedSms(Conversation conversation);
    }

    public SMS_Receiver(SmsListener smsListener){
        this.smsListener=smsListener;
    }

    public SMS_Receiver(SmsListener smsListener,long threadId){
        this.smsListener=smsListener;
        this.threadId=threadId;
    }
    public SMS_Receiver(long threadId){
        this.threadId=threadId;
    }

    public SMS_Receiver(){}

    @Override
    public void onReceive(Context context, Intent intent) {
        defDb=new DefDb(context);
        contacts=new Contacts(context);
        utils = new Utils(context);

        System.out.println(threadId+" TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
        // Incoming messages are ignored unless StaticData reports the app as the default SMS app.
        if (StaticData.isAppDef(context)) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                System.out.println("Recieved Action " + intent.getAction());
                getLongmsg(intent, context);
            } else {
                System.out.println("Recieved Action " + intent.getAction());
            }
        }
    }

    private void initNotification(Context context){
        notificationLolipop=new NotificationLolipop(context);
        List<Conversation> conversations=defDb.getConversation("",10,10);
        List<Conversation> unreadConv=new ArrayList<>();
        // Keeps the conversations whose seen flag is 0; only these go into the notification.
        for (Conversation conv : conversations) {
            System.out.println("Read :" + conv.getRead() + " Seen :" + conv.getSeen() + " Msg :" + conv.getSnippit() + " Address  : "+conv.getAddress());
          if (conv.getSeen()==0){
              unreadConv.add(conv);
          }
        }
        // API 24 and up build one notification from the whole list. Older versions use the
        // single-message style for exactly one unseen conversation and the inbox style otherwise,
        // zero included.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            notificationN=new NotificationN(context);
            notificationN.singleNotification(unreadConv);
        }else{
            if (unreadConv.size()==1) notificationLolipop.multipleMsgNotification(unreadConv.get(0).getAddress(),unreadConv.get(0).getSnippit());
            else {notificationLolipop.inboxMsgNotification(unreadConv);}
        }
    }

    public void getLongmsg(Intent intent,Context context) {
        Bundle extras = intent.getExtras();
        Object[] pdusObj = (Object[]) extras.get("pdus");
        try {
            SmsMessage[] msgs = null;
            String msg_from = "";
            String msgBody = "";
            //---retrieve the SMS message received---
            Object[] pdus = (Object[]) extras.get("pdus");
            msgs = new SmsMessage[pdus.length];

            // A long SMS arrives as several PDUs whose bodies are joined in order, for example
            // "Hel" and "lo" give "Hello"; the sender is taken from the last part.
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                msg_from = msgs[i].getOriginatingAddress();
                msgBody += msgs[i].getMessageBody();
                System.out.println(msgs[i].getMessageBody().length());
            }
            // The stored date is the arrival time on this device, not the timestamp inside the
            // SMS.
            String date = System.currentTimeMillis() + "";
            String id=defDb.putLongRecSmsToDatabase(msg_from,date,msgBody);
            // Keeps everything after the first 14 characters of the returned id, which must be the
            // numeric row id for parseInt to work.
            id=id.substring(14);
            Chat c= defDb.getChatBySMSId(Integer.parseInt(id));
            Conversation conversation=new Conversation(c.getThread_id(),c.getBody(),c.getDate(),c.getAddress(),c.getType());
            // The listener is optional; the two broadcasts below go out either way.
            if (smsListener!=null) smsListener.onReceivedSms(conversation);

            Intent i=new Intent("conversation_broadcast");
            i.putExtra("address",c.getAddress());
            i.putExtra("body",c.getBody());
            i.putExtra("thread_id",c.getThread_id());
            i.putExtra("date",c.getDate());
            i.putExtra("type",c.getType());
            context.sendBroadcast(i);

            Intent j=new Intent("chat_broadcast");
            j.putExtra("address",c.getAddress());
            j.putExtra("body",c.getBody());
            j.putExtra("thread_id",c.getThread_id());
            j.putExtra("date",c.getDate());
            j.putExtra("type",c.getType());
            context.sendBroadcast(j);

            System.out.println(StaticData.getCurrentActivity(context)+"====Activityyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy"+threadId+"  =====  "+c.getThread_id());
            // The ringtone plays only when ChatActivity is current and its thread id matches this
            // message; any other thread or screen gets a notification.
            if (StaticData.getCurrentActivity(context).equals("com.velnera.promessenger.Activities.ChatActivity")){
                if (threadId!=99999999 && c.getThread_id()==threadId){
                    try {
                        Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), utils.getRingtonePreferenceValue());
                        r.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    initNotification(context);
                }

            }else {
                initNotification(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
