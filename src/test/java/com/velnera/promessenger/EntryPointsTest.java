/*
 * Checks the messenger's manifest-declared entry points under Robolectric: shared text and smsto
 * links handed to ConversationActivity, the broadcast receivers and services resolved for system
 * intents, and the SaveSmsService intent. Broadcasts are aimed explicitly at whichever receiver
 * the package manager resolves, and the looper is idled so their effects can be asserted.
 */
package com.velnera.promessenger;

import static com.velnera.promessenger.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Telephony;

import com.velnera.promessenger.Activities.ChatActivity;
import com.velnera.promessenger.Activities.ConversationActivity;
import com.velnera.promessenger.Activities.PickContact;
import com.velnera.promessenger.Receivers.SMS_Delivered_Receiver;
import com.velnera.promessenger.Receivers.SMS_Receiver;
import com.velnera.promessenger.Services.SaveSmsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What other apps and the system hand to the messenger. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    private Application app;

    @Before
    public void setUp() {
        app = phone();
    }

    @Test
    public void sharedTextGoesToThePickerAndSmstoOpensThatChat() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this");
        // Shared plain text is forwarded to PickContact under FORWARD_TEXT.
        Intent pick = next(start(ConversationActivity.class, share));
        assertEquals(PickContact.class.getName(), pick.getComponent().getClassName());
        assertEquals("look at this", pick.getStringExtra(StaticData.FORWARD_TEXT));

        Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15551234"));
        // The manifest must make ConversationActivity the target of smsto, and it then starts
        // ChatActivity for the number in the URI.
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(sendTo, 0).activityInfo.name);
        Intent chat = next(start(ConversationActivity.class, sendTo));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("+15551234", chat.getStringExtra(StaticData.ADDRESS_KEY));
    }

    /** As the system does: the receiver that the manifest declares for the intent gets it. */
    private void deliver(Intent intent) {
        // Setting the class makes the broadcast explicit to the resolved receiver; idling lets
        // onReceive and its toast run.
        app.sendBroadcast(intent.setClassName(app, receiverFor(intent)));
        idle(100);
    }

    private String receiverFor(Intent intent) {
        // Takes the first match and throws if the manifest declares no receiver for the intent.
        return app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name;
    }

    @Test
    public void theDeclaredComponentsAnswerTheirIntents() {
        PackageManager pm = app.getPackageManager();
        assertEquals(SMS_Receiver.class.getName(), receiverFor(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)));
        assertEquals(SMS_Delivered_Receiver.class.getName(), receiverFor(new Intent(StaticData.DELIVERED)));
        assertEquals("com.velnera.promessenger.Services.Quick_Response", pm.queryIntentServices(
                new Intent("android.intent.action.RESPOND_VIA_MESSAGE", Uri.parse("smsto:+15551234")), 0).get(0).serviceInfo.name);

        // An MMS push, a phone-state change and a data SMS on port 7775 each raise one toast, so
        // the count climbs to 1, then 2, and the last toast's text is checked.
        deliver(new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).setType("application/vnd.wap.mms-message"));
        assertEquals(1, ShadowToast.shownToastCount());
        deliver(new Intent("android.intent.action.PHONE_STATE"));
        assertEquals(2, ShadowToast.shownToastCount());
        deliver(new Intent(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION, Uri.parse("sms://localhost:7775")));
        assertEquals("Receiving Data Msg", ShadowToast.getTextOfLatestToast());

        // Extras are plain strings, including the date; the service is expected to store the body
        // as a type 2 (sent) message.
        Intent save = new Intent().putExtra("address", "+15550001").putExtra("body", "kept").putExtra("date", "1000");
        Robolectric.buildIntentService(SaveSmsService.class, save).create().handleIntent();
        assertEquals(1, stored("body = ? AND type = ?", "kept", "2"));
    }
}
