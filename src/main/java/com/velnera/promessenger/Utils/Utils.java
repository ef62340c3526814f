/*
 * Wraps a Context and the private "setting_pref" SharedPreferences file to give three groups of
 * helpers: Base64 packing of media files, relative time labels and notification settings.
 * encodeFile reads a file through fileToBytes and returns a prefixed Base64 string. decodeAndSave
 * reverses this by stripping the prefix and writing the bytes to an .amr file, whose path
 * getFilename builds under the app's external cache. toTime turns an epoch-millisecond string into
 * a label such as "5 min" or "Yesterday". Each setting setter writes one key, and the matching
 * getter reads it back with a fixed default.
 */
package com.velnera.promessenger.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;

import com.velnera.promessenger.StaticData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {

    /**
     * Used to find the external cache directory and to resolve ringtone titles.
     */
    private Context context;
    /**
     * Opened once in the constructor; every setting getter and setter below reads or writes this
     * same file.
     */
    private final SharedPreferences preferences;

    public Utils(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("setting_pref", Context.MODE_PRIVATE);
    }

    /**
     * * ***********************************************
     * <p>
     * Media
     * <p>
     */

    public String encodeFile(String filePath) {
        // mkdir creates only the last path segment, so each folder below appears only if its
        // parent already exists. A failed mkdir is ignored, and encoding goes ahead either way.
        File audioFile = new File(filePath);
        File dirSent = new File(StaticData.basePath, "/.Pro Messenger/Sent/");
        File dirReceived = new File(StaticData.basePath, "/.Pro Messenger/Received/");
        if (!dirSent.exists()) {
            dirSent.mkdir();
        }
        if (!dirReceived.exists()) {
            dirReceived.mkdir();
        }
        // The result is the fixed six-character prefix followed by the Base64 of the whole file.
        // decodeAndSave drops exactly six characters, so the prefix and that substring must change
        // together.
        return "sZe@v/" + Base64.encodeToString(fileToBytes(audioFile), Base64.DEFAULT);
    }

    /**
     * Expects a string built by encodeFile; an input shorter than six characters makes substring
     * throw.
     */
    public void decodeAndSave(String encodedPath, String fileName, String dirName) {
        System.out.println(fileName + "Decodeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
        // Strip the 6-character "sZe@v/" prefix
        encodedPath = encodedPath.substring(6);
        // Writes to <external cache>/<dirName>/<fileName>.amr and replaces any file already there.
        // An IOException is only printed, so the caller gets no signal that the write failed.
        try (FileOutputStream fos = new FileOutputStream(getFilename(fileName, dirName))) {
            fos.write(Base64.decode(encodedPath.getBytes(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses mkdirs, which also creates missing parents. For example, name "42" with dirName
     * "Received" gives "<external cache>/Received/42.amr".
     */
    private String getFilename(String name, String dirName) {
        String filepath = context.getExternalCacheDir().getAbsolutePath();
        File file = new File(filepath, dirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        String str = file.getAbsolutePath() + "/" + name + ".amr";
        System.out.println(str + "FILEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
        return str;
    }

    public byte[] fileToBytes(File file) {
        // The buffer is sized from file.length() and filled by a single read. For a missing file
        // the length is 0 and the open throws, which is caught, so an empty array is returned
        // instead of an error.
        byte[] b = new byte[(int) file.length()];

        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            fileInputStream.read(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * ***********************************************
     * <p>
     * TimeAgo
     * </p>
     */
    public String toTime(String time) {
        // If the input is neither "Sending..." nor a parsable millisecond count, the catch leaves
        // this null, and null is returned.
        String timeAgo = null;
        // This exact text is returned unchanged, without being parsed as a time.
        if (time.equals("Sending...")) {
            return time;
        }
        try {
            // The age is in milliseconds. A timestamp in the future gives a negative difference,
            // which the first branch below shows as "Just now".
            long timeDiff = System.currentTimeMillis() - Long.parseLong(time);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDiff);
            long min = TimeUnit.MILLISECONDS.toMinutes(timeDiff);
            long hours = TimeUnit.MILLISECONDS.toHours(timeDiff);
            long days = TimeUnit.MILLISECONDS.toDays(timeDiff);

            // The branches are tested in order, and each unit is truncated toward zero. Example:
            // an age of 90 minutes has min = 90 and hours = 1, so it shows the message's clock
            // time, such as "02:15 PM". An age of 30 hours has days = 1 and shows "Yesterday". An
            // age of 40 days shows a date such as "Mar 05".
            if (seconds < 60L)
                timeAgo = "Just now";
            else if (min < 60L)
                timeAgo = min + " min";
            else if (hours < 24L) {
                // The calendar is set to the message's own timestamp, not to the age, so the label
                // is a time of day.
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.setTimeInMillis(Long.parseLong(time));
                timeAgo = DateFormat.format("hh:mm a", calendar).toString();
            } else if (days == 1L)
                timeAgo = "Yesterday";
            else if (days < 365L) {
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.setTimeInMillis(Long.parseLong(time));
                timeAgo = DateFormat.format("MMM dd", calendar).toString();
            } else {
                // Ages of 365 days or more show the full year-month-day date.
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.setTimeInMillis(Long.parseLong(time));
                timeAgo = DateFormat.format("yyyy-MM-dd", calendar).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TimeAgo", e.getMessage() + "");
        }

        return timeAgo;
    }

    /**
     * ***********************************************
     * <p>
     * SharedPreferences
     * <p>
     */
    public void setRingtonePreferenceValue(String value) {
        // Stores the tone URI as a string under "notify_tone"; getRingtonePreferenceValue parses
        // it back.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("notify_tone", value);
        editor.apply();
        editor.commit();
    }

    public Uri getRingtonePreferenceValue() {
        // With nothing stored, this falls back to the system notification sound URI.
        return Uri.parse(preferences.getString("notify_tone", "content://settings/system/notification_sound"));
    }

    public String getRingtoneName() {
        String ringToneName = "None";
        // Because this goes through getRingtonePreferenceValue, an unset preference gives the
        // title of the default notification sound.
        Uri ringToneUri = getRingtonePreferenceValue();
        if (ringToneUri != null) {
            Ringtone ringtone;
            ringtone = RingtoneManager.getRingtone(context, ringToneUri);
            // A stored tone that no longer resolves gives no ringtone, and the name stays "None".
            if (ringtone != null)
                ringToneName = ringtone.getTitle(context);
        }
        return ringToneName;
    }

    public void setSendNotification(boolean option) {
        // Stored under "is_send_notify_on", which getSendNotification reads.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_send_notify_on", option);
        editor.apply();
        editor.commit();
    }

    public boolean getSendNotification() {
        // Stays true until setSendNotification stores false.
        return preferences.getBoolean("is_send_notify_on", true);
    }

    public void setVibration(boolean option) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_vibration_on", option);
        editor.apply();
        editor.commit();
    }

    public boolean getVibration() {
        // Stays true until setVibration stores false.
        return preferences.getBoolean("is_vibration_on", true);
    }

    public void setNotification(boolean option) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_notify_on", option);
        editor.apply();
        editor.commit();
    }

    public boolean getNotification() {
        // Stays true until setNotification stores false.
        return preferences.getBoolean("is_notify_on", true);
    }


}
