/*
 * Plays the phone's part under Robolectric for the start commands and tests: registers the SMS
 * and contacts store stand-ins, makes this app the default SMS package, grants the app's
 * permissions, keeps the running task on the resumed activity, and answers sends as the radio does.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Telephony;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephony;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

public class Phone {

    public static final String SAMPLE = "stubs/phone/sample-phone.txt";
    public static ContactsStore contacts;

    /** The phone with empty stores. */
    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        SmsStore.clear(app);
        SmsStore sms = Robolectric.buildContentProvider(SmsStore.class).create("sms").get();
        ShadowContentResolver.registerProviderInternal("mms-sms", sms);
        contacts = Robolectric.buildContentProvider(ContactsStore.class).create("com.android.contacts").get();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        app.registerActivityLifecycleCallbacks(new TopActivity());
        // The phone's sounds (ringtones, recorded clips) can be played: each lasts a second, and the
        // ringer is not silenced.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING) / 2, 0);
        // AsyncTasks do their work at once; their results wait for the main looper as on a phone.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return app;
    }

    /** Seeds the phone from the sample file: contact|name|number and sms|address|type|minutes ago|read|body. */
    public static void loadSample() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String line : Files.readAllLines(Paths.get(SAMPLE), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", 6);
            if (f[0].equals("contact")) contacts.add(f[1], f[2]);
            if (f[0].equals("sms")) {
                long date = System.currentTimeMillis() - Long.parseLong(f[3]) * 60_000;
                store(app, f[1], Integer.parseInt(f[2]), f[5], date, Integer.parseInt(f[4]));
            }
        }
    }

    /** A message already in the phone's SMS store, as another app or an earlier run left it. */
    public static long store(Context context, String address, int type, String body, long date, int read) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.THREAD_ID, Telephony.Threads.getOrCreateThreadId(context, address));
        v.put(Telephony.Sms.ADDRESS, address);
        v.put(Telephony.Sms.TYPE, type);
        v.put(Telephony.Sms.BODY, body);
        v.put(Telephony.Sms.DATE, date);
        v.put(Telephony.Sms.DATE_SENT, date);
        v.put(Telephony.Sms.READ, read);
        v.put(Telephony.Sms.SEEN, read);
        return Long.parseLong(context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, v).getLastPathSegment());
    }

    /** The radio's answer to the last send: the SMS_SENT broadcast, ordered, with its result code. */
    public static void radio(int resultCode) {
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null,
                resultCode, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps ActivityManager's running task on the activity in front, as the system does. */
    private static class TopActivity implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(activity, activity.getClass());
            shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
