/*
 * Runs as a foreground service that sends one text to every contact in a JSON list, one message at
 * a time. onStartCommand parses the list and calls sendSms, which sends to the first contact. A
 * receiver for the SMS_SENT broadcast then advances to the next contact on each success and
 * updates the progress notification to "current out of size". A failure result stops the service,
 * resets the counters and posts a separate error notification. A nonzero size marks a batch in
 * progress, so a second start is refused until current and size are reset.
 */
package com.velnera.promessenger.Bulk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnera.promessenger.Models.Contact;
import com.velnera.promessenger.R;
import com.velnera.promessenger.StaticData;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyIntentService extends Service {

    /**
     * Incremented and logged once a second by the task from startTimer, and read nowhere else.
     */
    public int counter = 0;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * current is both the count of confirmed sends and the index of the next contact to send to.
     */
    private int current = 0;
    private int size = 0;

    /**
     * Set in startMyOwnForeground. The receiver reuses the builder and manager to redraw
     * notification 2 in place.
     */
    private NotificationManager manager;
    private Notification notification;

    NotificationCompat.Builder notificationBuilder;


    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a foreground notification must belong to a channel, so one is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(1, new Notification());
        }
    }

    private void startMyOwnForeground() {

        // The same channel id is reused by showFaildNotify.
        NotificationChannel chan = new NotificationChannel("example.permanence", "Background Service", NotificationManager.IMPORTANCE_LOW);
        Intent notificationIntent = new Intent(this, BulkMain.class);
        // Tapping the notification opens BulkMain.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        // onCreate runs before onStartCommand sets size, so the first text reads "0 SMS Send Out
        // Of 0" until the first success.
        notificationBuilder = new NotificationCompat.Builder(this, "example.permanence");
        notification =
                notificationBuilder.setContentTitle("Sending in progress...")
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(R.drawable.bss_icon)
                        .setContentText(current + " SMS Send Out Of " + size)
                        .setContentIntent(pendingIntent)
                        .build();
        // Id 2 is what the receiver notifies again for each progress update.
        startForeground(2, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A restart after the system killed the service brings no intent, and the batch it was
        // sending is gone with the old instance.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // One batch at a time, as BulkMain allows: a start while one is being sent is refused.
        if (size != 0) {
            Toast.makeText(this, "Sms Sending is in Progress", Toast.LENGTH_SHORT).show();
            return START_STICKY;
        }
        String list_json = intent.getStringExtra("contact_list");
        String msg = intent.getStringExtra("msg");

        List<Contact> contactList = new Gson().fromJson(list_json, new TypeToken<List<Contact>>() {
        }.getType());

        // size feeds the notification text and tells that a batch is being sent. The stop check
        // compares against the list itself.
        size = contactList.size();

        sendSms(contactList, msg);


        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A batch that ended in a failure or an error leaves its receiver registered.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs counter every second after a one-second delay until stoptimertask cancels it.
     */
    public void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("Count", "=========  " + (counter++));
            }
        };

        timer.schedule(timerTask, 1000, 1000);
    }


    private BroadcastReceiver broadcastReceiver;
    /**
     * The action string must match both the PendingIntent below and the receiver's IntentFilter,
     * or results never arrive.
     */
    String SENT = "SMS_SENT";

    private void sendSms(List<Contact> contactList, String msg) {
        try {
            // Every message of the batch goes through the chosen SIM.
            SmsManager smsMgr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    ? SmsManager.getSmsManagerForSubscriptionId(StaticData.getDefaultSim(getBaseContext()))
                    : SmsManager.getDefault();
            // Request code 0 and flags 0 give one PendingIntent reused for every message. The
            // radio fires it with a result code for each send.
            final PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                    new Intent(SENT), 0);

            // Example with three contacts: the first send uses index 0. Each RESULT_OK raises
            // current to 1, 2, then 3 and sends to that index until 3 equals the list size, which
            // stops the service and resets both counters.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            // Unregistering here and registering again before the next send keeps
                            // exactly one registration alive per pending result.
                            unregisterReceiver(broadcastReceiver);
                            current++;
                            System.out.println((current) + "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC" + contactList.size());

                            notificationBuilder.setContentText(current + " SMS send out Of " + size);
                            manager.notify(2, notificationBuilder.build());
                            if (contactList.size() == (current)) {
                                System.out.println("Service STOPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP" + current);
                                Toast.makeText(context, "All Sms Send Successfully", Toast.LENGTH_SHORT).show();

                                stopSelf();
                                current = 0;
                                size = 0;
                            } else {

                                System.out.println("SENT AGAINMNNNNNNNNNNNNNNNNNNNNNNNN " + (current));
                                registerReceiver(broadcastReceiver, new IntentFilter(SENT));
                                smsMgr.sendTextMessage(contactList.get(current).getAddress(), null,
                                        msg, sentPI, null);

                            }
                            break;
                        // Each failure case ends the whole batch. The remaining contacts are not
                        // tried, and the counters return to zero so a new batch can start.
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            Toast.makeText(getBaseContext(), "Generic failure", Toast.LENGTH_LONG).show();
                            stopSelf();
                            current = 0;
                            size = 0;
                            showFaildNotify();

                            break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            Toast.makeText(getBaseContext(), "No service", Toast.LENGTH_LONG).show();

                            stopSelf();
                            current = 0;
                            size = 0;
                            showFaildNotify();

                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            Toast.makeText(getBaseContext(), "Null PDU", Toast.LENGTH_LONG).show();

                            stopSelf();
                            current = 0;
                            size = 0;
                            showFaildNotify();

                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            Toast.makeText(getBaseContext(), "Radio off", Toast.LENGTH_LONG).show();

                            stopSelf();
                            current = 0;
                            size = 0;
                            showFaildNotify();

                            break;
                    }
                }


            };
            // Registered before the first send so its result cannot arrive unheard.
            registerReceiver(broadcastReceiver, new IntentFilter(SENT));

            // Only a fresh batch starts here. Later messages are sent from the receiver.
            if (current == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    SmsManager mSmsManager = SmsManager.getSmsManagerForSubscriptionId(StaticData.getDefaultSim(getBaseContext()));
                    mSmsManager.sendTextMessage(contactList.get(current).getAddress(), null,
                            msg, sentPI, null);
                } else {
                    smsMgr.sendTextMessage(contactList.get(current).getAddress(), null,
                            msg, sentPI, null);

                }
            }


        } catch (Exception e) {
            Toast.makeText(this, e.getMessage() + "!\n"
                    + "Failed to send SMS", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            // Nothing was sent, so no result will come to end the batch.
            stopSelf();
        }


    }

    /**
     * Safe to call repeatedly, because the null check and the reset make later calls do nothing.
     */
    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Posts under id 12 rather than 2, so the error stays visible after stopSelf removes the
     * foreground progress notification. On API 26 and later the channel is created again with the
     * same id before posting.
     */
    private void showFaildNotify() {

        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, BulkMain.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel("example.permanence", "Background Service", NotificationManager.IMPORTANCE_HIGH);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);


            mNotifyMgr.createNotificationChannel(chan);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "example.permanence");
        Notification notification = notificationBuilder.setContentTitle("Sending Error")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.bss_icon)
                .setContentText("Error in Sending Bulk Sms")
                .setContentIntent(pendingIntent)
                .build();
        mNotifyMgr.notify(12, notificationBuilder.build());

    }


}
