/*
 * Stand-in for the phone's SMS service on SDK 35: without it SmsManager.divideMessage throws
 * "Sms is not supported", since Robolectric has no "isms" binder to answer a subscription id.
 * Like the phone's, it refuses a send from an app without SEND_SMS.
 * Registered in robolectric.properties; sent messages are recorded by ShadowSmsManager.
 */
package host;

import android.Manifest;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

@Implements(SmsManager.class)
public class SmsService extends ShadowSmsManager {
    @Implementation
    protected int getSubscriptionId() {
        return 1;
    }

    @Implementation
    @Override
    protected void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
                                            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Sending SMS message: the app does not have android.permission.SEND_SMS");
        }
        super.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
    }
}
