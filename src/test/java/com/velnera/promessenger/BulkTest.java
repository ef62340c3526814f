/*
 * Robolectric tests that walk the bulk-send flow. BulkMain gathers recipients from the contact
 * picker and from chosen files and hands them to Message as JSON. Message checks the text and a
 * SIM choice and starts MyIntentService, which sends one SMS at a time. setUp loads two named
 * numbers into Phone.contacts, and Phone.radio answers the pending send with a result code, which
 * moves the batch forward.
 */
package com.velnera.promessenger;

import static com.velnera.promessenger.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.textfield.TextInputLayout;
import com.velnera.promessenger.Bulk.BulkMain;
import com.velnera.promessenger.Bulk.Message;
import com.velnera.promessenger.Bulk.MyIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import host.Phone;

/** The bulk sender. */
@RunWith(RobolectricTestRunner.class)
public class BulkTest {

    /**
     * Two recipients in the JSON form that Message reads from its contacts extra and the service
     * reads from contact_list. Its names, Alice and Bob, are not the ones stored in setUp.
     */
    private static final String TWO = "[{\"Name\":\"Alice\",\"Address\":\"+15550001\"},{\"Name\":\"Bob\",\"Address\":\"+15550002\"}]";
    private Application app;

    @Before
    public void setUp() {
        app = phone();
        Phone.contacts.add("Alice Moore", "+15550001");
        Phone.contacts.add("Bob Stone", "+15550002");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the contacts button, checks that the picker asks for a phone row, and answers with
     * the phone row whose id is given.
     */
    private static void pickContact(BulkMain bulk, String id) {
        bulk.findViewById(R.id.contacts).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(bulk).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, picker.intent.getData());
        shadowOf(bulk).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, id)));
    }

    private static void chooseFile(BulkMain bulk, File file) {
        chooseFile(bulk, Uri.fromFile(file));
    }

    /**
     * Answers whatever activity the file button started with the given URI, leaving the file type
     * for BulkMain to judge.
     */
    private static void chooseFile(BulkMain bulk, Uri uri) {
        bulk.findViewById(R.id.csv_button).performClick();
        shadowOf(bulk).receiveResult(shadowOf(bulk).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(uri));
    }

    /** A documents provider, whose URIs do not end in the file's name: document 42 is "list.csv". */
    public static class Documents extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same one-row cursor with DISPLAY_NAME list.csv. Since the URI has
         * no extension, that name is the only clue to the file's type.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"list.csv"});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each open writes a new temp file holding one number, +15550042, which the JSON
                // check later finds under Unknown Number.
                File file = File.createTempFile("document", null);
                Files.write(file.toPath(), "+15550042\n".getBytes());
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void recipientsComeFromThePickerAndFilesAndGoToMessage() throws Exception {
        BulkMain bulk = start(BulkMain.class);
        // With no recipient yet, the button only shows a toast.
        bulk.findViewById(R.id.button).performClick();
        assertEquals("Please Select Contact", ShadowToast.getTextOfLatestToast());

        // Ids 2 then 1 are picked, and the JSON below keeps that order, with Bob Stone before
        // Alice Moore.
        pickContact(bulk, "2");
        pickContact(bulk, "1");
        assertEquals("2 Contact Selected", text(bulk, R.id.contacts));

        File csv = new File(app.getCacheDir(), "numbers.csv");
        Files.write(csv.toPath(), "+15550007,x\n+15550008,y\n".getBytes());
        chooseFile(bulk, csv);
        // Registers the provider under the authority documents, so the content URI below resolves
        // to it.
        Robolectric.buildContentProvider(Documents.class).create("documents");
        chooseFile(bulk, Uri.parse("content://documents/document/42"));
        // The label now reads 1, matching the one number in the last file read, while the picked
        // contacts still lead the JSON sent on.
        assertEquals("1 Contact Selected", text(bulk, R.id.contacts));
        File other = new File(app.getCacheDir(), "numbers.xls");
        Files.write(other.toPath(), "+15550009".getBytes());
        chooseFile(bulk, other);
        // An .xls file is refused with a toast.
        assertEquals("Only CSV & TXT File Supported!", ShadowToast.getTextOfLatestToast());

        bulk.findViewById(R.id.button).performClick();
        Intent message = next(bulk);
        assertEquals(Message.class.getName(), message.getComponent().getClassName());
        String json = message.getStringExtra("contacts");
        // Picked numbers carry the contact names from setUp. The document's number matches no
        // contact and gets Unknown Number.
        assertTrue(json, json.startsWith("[{\"Name\":\"Bob Stone\",\"Address\":\"+15550002\"},{\"Name\":\"Alice Moore\""));
        assertTrue(json, json.endsWith("{\"Name\":\"Unknown Number\",\"Address\":\"+15550042\"}]"));

        // Listing MyIntentService as a running service makes the next click answer with the
        // in-progress toast.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyIntentService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        bulk.findViewById(R.id.button).performClick();
        assertEquals("Sms Sending is in Progress", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutContactsPermissionThePickerWaitsForTheGrant() {
        // With READ_CONTACTS denied, the click requests the permission and no picker follows, as
        // the empty second result shows.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        BulkMain bulk = start(BulkMain.class);
        bulk.findViewById(R.id.contacts).performClick();

        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(bulk).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(bulk).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(bulk).getNextStartedActivityForResult());
    }

    @Test
    public void messageChecksTheTextAndTheSimThenStartsTheBatch() {
        // Two active SIMs, ids 1 and 2, which the dialog lists by carrier name.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setCarrierName("Alpha").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setCarrierName("Beta").buildSubscriptionInfo());
        Message message = start(Message.class, new Intent().putExtra("contacts", TWO));
        assertEquals("2 Contact Selected", text(message, R.id.textView));

        message.findViewById(R.id.button2).performClick();
        ListView sims = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Beta", sims.getAdapter().getItem(1));
        // Choosing Beta stores SIM id 2 even though the text is still empty, and only then is the
        // empty text reported.
        shadowOf(sims).performItemClick(1);
        assertEquals(2, StaticData.getDefaultSim(app));
        assertEquals("Please Write your Message", ShadowToast.getTextOfLatestToast());

        ((TextInputLayout) message.findViewById(R.id.textInputLayout2)).getEditText().setText("Sale today");
        // With text present, choosing the first SIM starts the service with the message and the
        // recipient JSON and stores SIM id 1.
        message.findViewById(R.id.button2).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent batch = shadowOf(message).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), batch.getComponent().getClassName());
        assertEquals("Sale today", batch.getStringExtra("msg"));
        assertTrue(batch.getStringExtra("contact_list").contains("+15550002"));
        assertEquals(1, StaticData.getDefaultSim(app));
    }

    /**
     * Starts the service with start id 1, the given recipient JSON and the text Sale today.
     */
    private static ServiceController<MyIntentService> batch(String contacts) {
        Intent intent = new Intent().putExtra("contact_list", contacts).putExtra("msg", "Sale today");
        return Robolectric.buildService(MyIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void theBatchSendsOneAfterAnotherThroughTheChosenSimAndStopsWhenDone() {
        // SIM 2 is stored first, so the sends go through the SmsManager of subscription 2.
        StaticData.setDefaultSim(app, 2);
        ServiceController<MyIntentService> controller = batch(TWO);
        MyIntentService service = controller.get();
        assertEquals("Sending in progress...", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // The first recipient is sent as soon as the service starts; the second waits for the
        // radio's answer.
        assertEquals("+15550001", shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).getLastSentTextMessageParams().getDestinationAddress());
        // A second start command while the batch runs only shows a toast.
        controller.withIntent(new Intent().putExtra("contact_list", "[{\"Name\":\"Zed\",\"Address\":\"+15550003\"}]")
                .putExtra("msg", "Other")).startCommand(0, 2);
        assertEquals("Sms Sending is in Progress", ShadowToast.getTextOfLatestToast());

        Phone.radio(Activity.RESULT_OK);
        assertEquals("+15550002", shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).getLastSentTextMessageParams().getDestinationAddress());
        // After each success, progress goes to notification id 2, here one of two.
        assertEquals("1 SMS send out Of 2", shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(2).extras.getString(Notification.EXTRA_TEXT));
        Phone.radio(Activity.RESULT_OK);
        // The second success ends the batch with a toast, and the service stops itself.
        assertEquals("All Sms Send Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aBatchWithNothingToSendStops() {
        // An empty JSON list stops the service at once. So does a null intent, which is what the
        // system passes when it restarts a service.
        assertTrue(shadowOf(batch("[]").get()).isStoppedBySelf());
        MyIntentService restarted = Robolectric.buildService(MyIntentService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void aFailureStopsTheBatchWithAnErrorNotification() {
        MyIntentService service = batch(TWO).get();
        // The first failed result stops the service and posts notification id 12 titled Sending
        // Error.
        Phone.radio(SmsManager.RESULT_ERROR_NO_SERVICE);

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("Sending Error", shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(12).extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * Checks both menu entries of a screen. Rate opens an https link, and share puts an intent
     * inside a chooser, with the app name as subject and a link in its text.
     */
    private static void rateAndShare(Activity screen) {
        MenuBuilder menu = menu(screen);
        menu.performIdentifierAction(R.id.action_rate, 0);
        Intent rate = next(screen);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().startsWith("https://"));
        menu.performIdentifierAction(R.id.action_share, 0);
        Intent chooser = next(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pro Messenger", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://"));
    }

    @Test
    public void rateAndShareOnBothBulkScreens() {
        // Message is started with the two-recipient JSON, as in the other tests.
        rateAndShare(start(BulkMain.class));
        rateAndShare(start(Message.class, new Intent().putExtra("contacts", TWO)));
    }
}
