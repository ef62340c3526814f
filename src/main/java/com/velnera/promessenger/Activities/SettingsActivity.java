/*
 * Shows the app's settings screen: the activity inflates its layout and puts one preference
 * fragment into R.id.settings, and the fragment binds the preference XML to the
 * StaticData.SETTING_PREF file. Tapping the notification-tone entry opens the system ringtone
 * picker under TONE_REQ. onActivityResult then stores the picked URI through Utils and shows the
 * tone's name as the entry's summary, using the utils and tone fields that onCreatePreferences
 * set.
 */
package com.velnera.promessenger.Activities;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.velnera.promessenger.R;
import com.velnera.promessenger.StaticData;
import com.velnera.promessenger.Utils.Utils;
import com.velnera.promessenger.databinding.SettingsActivityBinding;

/**
 * Notification tone, vibration, notification sound and send-notification settings, stored in
 * StaticData.SETTING_PREF where Utils reads them.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsActivityBinding binding = SettingsActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getSupportActionBar().setTitle("Settings");
        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, and replacing it would throw away its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * Request code that lets onActivityResult tell the picker's answer from any other result.
         */
        private static final int TONE_REQ = 5;
        private Utils utils;
        private Preference tone;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Must run before setPreferencesFromResource, so the inflated preferences read and
            // write SETTING_PREF instead of the default preferences file.
            getPreferenceManager().setSharedPreferencesName(StaticData.SETTING_PREF);
            setPreferencesFromResource(R.xml.settings, rootKey);
            utils = new Utils(requireContext());
            // The XML must declare a preference with this key; otherwise findPreference gives null
            // and the next line throws.
            tone = findPreference(StaticData.NOTIFICATION_TONE);
            tone.setSummary(utils.getRingtoneName());
            tone.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    // Passing the stored value makes the picker open with the current tone already
                    // selected.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, utils.getRingtonePreferenceValue());
                    startActivityForResult(intent, TONE_REQ);
                    return true;
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled picker or another request code falls through without touching the stored
            // tone.
            if (requestCode == TONE_REQ && resultCode == Activity.RESULT_OK && data != null) {
                Uri picked = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // The picker returns a null URI when Silent is chosen, so that choice leaves the
                // stored tone as it was.
                if (picked != null) {
                    utils.setRingtonePreferenceValue(picked.toString());
                    tone.setSummary(utils.getRingtoneName());
                }
            }
        }
    }
}
