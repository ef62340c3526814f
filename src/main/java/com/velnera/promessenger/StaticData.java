/*
 * Holds the preference keys, intent extra keys, broadcast action names and request codes shared
 * across the app, plus static helpers. The helpers check default-SMS status and permissions, read
 * the active SIM list, store and read the default SIM index, name the top activity and test
 * whether a string contains no Latin letters. The Context constructor keeps a context and the
 * settings preferences in static fields, so they are shared by every instance.
 */
package com.velnera.promessenger;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Telephony;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class StaticData {

    /**
     * Resolved once, when the class is first loaded.
     */
    public static final String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String SENT_FILE_PATH = "/.Pro Messenger/Sent/";
    public static final String RECEIVED_FILE_PATH = "/.Pro Messenger/Received/";
    public static final String SETTING_PREF = "setting_pref";

    public static final String NOTIFICATION_TONE = "notify_tone";
    public static final String IS_VIBRATION_ON = "is_vibration_on";
    public static final String IS_NOTIFICATION_ON = "is_notify_on";
    public static final String IS_SEND_NOTIFY_ON = "is_send_notify_on";
    public static final String THREAD_ID_KEY = "thread_key";
    public static final String ADDRESS_KEY = "address_key";
    public static final String FORWARD_TEXT = "forward_key";
    public static final String SENT = "SMS_SENT";
    public static final String DELIVERED = "SMS_DELIVERED";
    public static final String SEND_FAILED_CODE = "23067961932000";
    public static final long[] VIBRATE_PERIOD = {1000, 1000};
    /**
     * Request code that ConversationActivity matches in onActivityResult.
     */
    public static final int DEF_SMS_REQ = 102;
    public static final String MAIN_PREF = "main_pref";
    public static final String IS_FIRST_RUN = "main_pref";
    public static final String SENT_BROADCAST = "sent_broadcast";
    public static final String CHAT_BROADCAST = "chat_broadcast";
    public static final String CONVERSATION_BROADCAST = "conversation_broadcast";
    public static final String SENT_DATA_BROADCAST = "sent_data_broadcast";
    public static final String AUDIO_ENCODE_KEY = "sZe@v/";
    public static final String DEFAULT_SIM = "default_sim";
    /**
     * These four are not final. ConversationActivity passes TYPE_INIT_CONVERSATION to
     * DefDb.getConversation for the first page at offset 0 and TYPE_ADD_CONVERSATION for the later
     * pages.
     */
    public static String TYPE_ADD_CHAT = "add_chat";
    public static String TYPE_INIT_CHAT = "init_chat";
    public static String TYPE_INIT_CONVERSATION = "init_con";
    public static String TYPE_ADD_CONVERSATION = "add_con";

    private static SharedPreferences preferences;
    private static Context context;

    public StaticData() {
    }

    /**
     * Writes static fields, so each new instance overwrites the context and preferences seen by
     * all of them.
     */
    public StaticData(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(StaticData.SETTING_PREF, Context.MODE_PRIVATE);
    }


    /**
     * Opens the system prompt unless this app is the default SMS app, also when none is set. The
     * user's answer is not observed here.
     */
    public static void setAppDefault(Context context) {
        if (!context.getApplicationContext().getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context.getApplicationContext()))) {
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getApplicationContext().getPackageName());
            context.startActivity(intent);
        }
    }

    /**
     * Returns an empty list below Android 5.1 or without READ_PHONE_STATE; otherwise it returns
     * whatever list the SubscriptionManager gives.
     */
    public static List<SubscriptionInfo> getSims(Context context) {
        List<SubscriptionInfo> subscriptionInfoList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager localSubscriptionManager = SubscriptionManager.from(context);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return subscriptionInfoList;
            } else {
                return localSubscriptionManager.getActiveSubscriptionInfoList();
            }
        } else {
            return subscriptionInfoList;
        }
    }


    /**
     * The position goes into MAIN_PREF under DEFAULT_SIM, the same file that holds the first-run
     * flag.
     */
    public static void setDefaultSim(Context context,int mPosition) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(MAIN_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(DEFAULT_SIM,mPosition);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns 1 when no SIM has been stored.
     */
    public static int getDefaultSim(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(MAIN_PREF,Context.MODE_PRIVATE);
        return preferences.getInt(DEFAULT_SIM,1);
    }

    /**
     * False when no default SMS app is set, since equals(null) is false.
     */
    public static boolean isAppDef(Context context) {
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context.getApplicationContext());
        return context.getApplicationContext().getPackageName().equals(defaultSmsPackage);
    }

    /**
     * Stops at the first permission not granted. A null context, a null array or an empty list all
     * give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the class name of the top activity of the first task that getRunningTasks returns.
     */
    public static String getCurrentActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().
                getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

        return taskInfo.get(0).topActivity.getClassName();
    }

    /**
     * True only for a non-null string that contains none of the 52 ASCII letters; null gives
     * false. For "+1 555" it is true, for "Bank" false. The break only ends the inner loop, but
     * the result stays false once a letter has been found.
     */
    public static boolean isNo(String number) {
        boolean isNo = false;
        if (number != null) {
            isNo = true;
            String letters = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz";
            letters.toLowerCase();

            for (int i = 0; i < letters.length(); i++) {
                for (int j = 0; j < number.length(); j++) {
                    if (letters.charAt(i) == number.charAt(j)) {
                        isNo = false;
                        break;
                    }
                }
            }
        }
        return isNo;

    }
}
