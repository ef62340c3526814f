/*
 * Tests for the settings screen: it is reached from the conversation menu, and what it stores is
 * read back through Utils. Vibration is toggled by tapping its row, and the tone is set by
 * answering the ringtone picker's result. A stored tone that can no longer be opened shows "None"
 * as its summary.
 */
package com.velnera.promessenger;

import static com.velnera.promessenger.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.velnera.promessenger.Activities.ConversationActivity;
import com.velnera.promessenger.Activities.SettingsActivity;
import com.velnera.promessenger.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** The settings screen stores what Utils reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsFromTheMenuStoreVibrationAndTheTone() {
        phone();
        ConversationActivity conversations = start(ConversationActivity.class);
        // choose builds the options menu itself and selects the item, and the settings intent is
        // then taken from what the conversation screen started.
        choose(conversations, R.id.conversation_action_setting);
        SettingsActivity settings = start(SettingsActivity.class, next(conversations));
        RecyclerView list = settings.findViewById(androidx.preference.R.id.recycler_view);
        // The same Utils instance later reports the changed values, so its getters read the stored
        // preferences on each call rather than keeping a copy.
        Utils utils = new Utils(settings);
        assertTrue(utils.getVibration());

        // Row 2 is the vibration switch, which starts on and is turned off by one tap.
        row(list, 2).performClick();
        assertFalse(utils.getVibration());
        // Turning vibration off leaves the notification setting on.
        assertTrue(utils.getNotification());

        row(list, 0).performClick();
        // Tapping row 0 opens the system ringtone picker for a result, which is captured here
        // instead of shown.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The picker's answer is delivered as if the user had chosen this tone.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone, utils.getRingtonePreferenceValue());
    }

    @Test
    public void aStoredToneThatIsGoneReadsNone() {
        Uri gone = Uri.parse("content://media/internal/audio/media/404");
        // The tone is stored before the screen opens, with the Application returned by phone() as
        // the context.
        new Utils(phone()).setRingtonePreferenceValue(gone.toString());
        // The player throws an IOException for this tone's data source, so it reads as missing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), gone), new IOException("gone"));

        SettingsActivity settings = start(SettingsActivity.class);
        RecyclerView list = settings.findViewById(androidx.preference.R.id.recycler_view);
        assertEquals("None", text(row(list, 0), android.R.id.summary));
    }
}
