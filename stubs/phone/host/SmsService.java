/*
 * Stand-in for the phone's SMS service on SDK 35: without it SmsManager.divideMessage throws
 * "Sms is not supported", since Robolectric has no "isms" binder to answer a subscription id.
 * Registered in robolectric.properties; sent messages are recorded by ShadowSmsManager.
 */
package host;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class SmsService extends ShadowSmsManager {
    @Implementation
    protected int getSubscriptionId() {
        return 1;
    }
}
