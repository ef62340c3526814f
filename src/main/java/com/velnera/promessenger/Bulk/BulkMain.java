/*
 * Collects phone numbers for a bulk SMS send and hands them to the Message activity. Numbers come
 * from a multi-contact picker or an imported CSV/TXT file, both by way of onActivityResult. They
 * are appended to the contact list, which is then shown through a fresh ContactAdp. The send
 * button serializes contact to JSON for Message, but only while MyIntentService is not running.
 * onCreate also starts an AdColony interstitial, and the menu offers rate and share actions.
 */
package com.velnera.promessenger.Bulk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.opencsv.CSVReader;
import com.velnera.promessenger.Adapters.ContactAdp;
import com.velnera.promessenger.Models.Contact;
import com.velnera.promessenger.R;
import com.velnera.promessenger.databinding.ActivityBulkMainBinding;
import com.wafflecopter.multicontactpicker.ContactResult;
import com.wafflecopter.multicontactpicker.LimitColumn;
import com.wafflecopter.multicontactpicker.MultiContactPicker;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BulkMain extends AppCompatActivity {
    //UI
    private ActivityBulkMainBinding binding;
    // adapter
    private ContactAdp contactAdp;
    /**
     * Holds the last picker result; it is replaced on each successful pick.
     */
    private ArrayList<ContactResult> results;
    // Contacts
    private static final int CONTACT_PICKER_REQUEST = 123;  // The request code
    // list
    private List<Contact> contact;
    private List<String> csvList;


    //analytics
    private FirebaseAnalytics mFirebaseAnalytics;
    //ads
    private AdColony adColony;

    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private final String TAG = "AdColonyDemoooooooooooo";
    private AdColonyInterstitial ad;
    private AdColonyInterstitialListener listener;
    private AdColonyAdOptions adOptions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityBulkMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        contact = new ArrayList<>();
        csvList = new ArrayList<>();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(BulkMain.this);
        binding.contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only from onGranted, once READ_CONTACTS is held.
                Permissions.check(BulkMain.this/*context*/, android.Manifest.permission.READ_CONTACTS, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // The picked contacts come back to onActivityResult under
                        // CONTACT_PICKER_REQUEST.
                        new MultiContactPicker.Builder(BulkMain.this) //Activity/fragment context
                                        .hideScrollbar(false)
                                        .showTrack(true)
                                        .searchIconColor(Color.WHITE)
                                        .setChoiceMode(0)
                                        .handleColor(ContextCompat.getColor(BulkMain.this, R.color.colorPrimary))
                                        .bubbleColor(ContextCompat.getColor(BulkMain.this, R.color.colorPrimary))
                                        .bubbleTextColor(Color.WHITE)
                                        .setTitleText("Select Contacts")
                                        .setLoadingType(0)
                                        .limitToColumn(LimitColumn.NONE)
                                        .setActivityAnimations(android.R.anim.fade_in,
                                                android.R.anim.fade_out,
                                                android.R.anim.fade_in,
                                                android.R.anim.fade_out)
                                        .showPickerForResult(CONTACT_PICKER_REQUEST);
                    }
                });
            }
        });
        binding.csvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any MIME type is offered, so the chooser can return any file. onActivityResult
                // accepts only csv and txt names and matches this result by request code 1245.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // createChooser makes the user pick the app each time instead of using a default.
                startActivityForResult(Intent.createChooser(intent, "Open CSV"),1245);
            }
        });

        // Warns on open when a send is already running; the button below checks again at tap time.
        if (isMyServiceRunning(MyIntentService.class)){
            Toast.makeText(BulkMain.this, "Sms Sending is in Progress", Toast.LENGTH_SHORT).show();
        }
        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks a new send while MyIntentService runs; with no contacts selected, it only
                // shows a toast.
                if (!isMyServiceRunning(MyIntentService.class)){
                    if (contact.size() > 0){
                        Gson gson = new Gson();
                        // The whole list goes to Message as one JSON string under the "contacts"
                        // extra, so the receiver must parse the same Contact shape.
                        String contacts = gson.toJson(contact);
                        Intent intent = new Intent(getBaseContext(), Message.class);
                        intent.putExtra("contacts",contacts);
                        startActivity(intent);
                    }else {
                        Toast.makeText(BulkMain.this, "Please Select Contact", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(BulkMain.this, "Sms Sending is in Progress", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // An interstitial is requested on each onCreate, including when the activity is recreated,
        // and is shown only if one has arrived by the time the delayed show runs.
        adColony = new AdColony(this);

        adColony.init();
        adColony.show();

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAdmob(){
        // Initialization finishes asynchronously and its callback does nothing; the banner load
        // starts at once without waiting for it.
        MobileAds.initialize(BulkMain.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bss_menu,menu);
        MenuItem rate = menu.findItem(R.id.action_rate);
        MenuItem share = menu.findItem(R.id.action_share);
        rate.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appgallery.cloud.huawei.com/ag/n/app/C103455695?locale=en_US&source=appshare&subsource=C103455695"));
                startActivity(intent);
                // Returning false leaves the item unconsumed, so normal menu handling such as
                // onOptionsItemSelected still runs.
                return false;
            }
        });
        share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                shareLink();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Drops the final two characters, so "abc" gives "a". Null and empty strings come back
     * unchanged, and a one-character string makes substring throw.
     */
    public String removeLastChar(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return s.substring(0, s.length()-2);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
    /**
     * Shares a plain-text message with the app name as subject through a chooser; any failure is
     * ignored silently.
     */
    private void shareLink(){
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,  getString(R.string.app_name));
            String appLink = "Save & Share Statuses Easily by using this App. "+"https://appgallery.cloud.huawei.com/ag/n/app/C103455695?locale=en_US&source=appshare&subsource=C103455695";
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,appLink );
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        }catch (Exception e){

        }
    }

    /**
     * HwAds is initialized before the banner load starts.
     */
    private void initHua(){
        HwAds.init(this);
        AdParam adParam = new AdParam.Builder().build();
        binding.hwBannerView.loadAd(adParam);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code: CONTACT_PICKER_REQUEST for the contact picker and
        // 1245 for the file chooser.
        switch (requestCode) {
            case CONTACT_PICKER_REQUEST:
                if(resultCode == RESULT_OK) {
                    // obtainResult reads the picked contacts out of the returned intent.
                    results = MultiContactPicker.obtainResult(data);
                    if (contactAdp != null){
                        contactAdp.list.clear();
                    }
                    for (ContactResult contactResult :
                            results) {
                        System.out.println(contactResult.getDisplayName());
                        // Picks without a phone number are skipped, and only the first number is
                        // used. A blank or whitespace-only display name becomes "Unknown Number".
                        if (contactResult.getPhoneNumbers().size() > 0){

                            contact.add(new Contact(contactResult.getDisplayName().trim().equals("") ? "Unknown Number" : contactResult.getDisplayName(),
                                    contactResult.getPhoneNumbers().get(0).getNumber()));
                        }
                    }
                    // Rebuilds the list view with a new adapter and layout manager over a copy of
                    // contact on every successful pick, so clearing the old adapter keeps contact.
                    // The divider is added once.
                    contactAdp = new ContactAdp(BulkMain.this,new ArrayList<>(contact));
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BulkMain.this);
                    binding.contactRecycler.setLayoutManager(linearLayoutManager);
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.contactRecycler.getContext(),
                            linearLayoutManager.getOrientation());
                    if (binding.contactRecycler.getItemDecorationCount() == 0)
                        binding.contactRecycler.addItemDecoration(dividerItemDecoration);
                    binding.contactRecycler.setAdapter(contactAdp);
                    // The count is the size of contact, so it includes earlier picks and imports.
                    binding.contacts.setText(contact.size() + " Contact Selected");

                } else if (resultCode == RESULT_CANCELED) {
                    System.out.println("User closed the picker without selecting items.");
                }
                break;
            case 1245:
                // A null result intent shows a generic error toast, and nothing is imported.
                if (data != null){
                    Uri path = Uri.parse(data.getDataString());
                    // The extension is everything after the last '.' of the file's name, for
                    // example "list.csv" gives "csv". The name is the display name that the
                    // document's provider gives, since a document URI need not end in it, else the
                    // URI path. With no dot, the whole name is compared. The match is
                    // case-sensitive, so "CSV" is rejected.
                    String name = path.getPath();
                    // try-with-resources closes the cursor even when no name is found.
                    try (Cursor cursor = getContentResolver().query(path, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
                    }
                    String extension = name.substring(name.lastIndexOf(".")+1);
                    if (extension.equals("csv") || extension.equals("txt")){
                        proImportCSV(path);
                    }else{
                        Toast.makeText(BulkMain.this, "Only CSV & TXT File Supported!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(BulkMain.this, "Error", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }
    /**
     * Takes each row's first column as a number and names it "Unknown Number". Any exception is
     * printed and told, and the file is closed; rows added before the failure stay in contact.
     */
    private void proImportCSV(Uri path){
        try (InputStream is = getContentResolver().openInputStream(path);
             CSVReader reader = new CSVReader(new InputStreamReader(is))) {
            // readAll loads every row into memory before any row is added.
            List<String[]> rows = reader.readAll();
            for (String[] row:rows) {
                // Only the row's first column is used as the number; any other columns are
                // ignored.
                contact.add(new Contact("Unknown Number",row[0]));
            }
            if (contactAdp != null){
                contactAdp.list.clear();
            }
            binding.contacts.setText(contact.size() + " Contact Selected");
            contactAdp = new ContactAdp(BulkMain.this,new ArrayList<>(contact));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BulkMain.this);
            binding.contactRecycler.setLayoutManager(linearLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.contactRecycler.getContext(),
                    linearLayoutManager.getOrientation());
            if (binding.contactRecycler.getItemDecorationCount() == 0)
                binding.contactRecycler.addItemDecoration(dividerItemDecoration);
            binding.contactRecycler.setAdapter(contactAdp);
            // Overwrites the label set above with this file's row count alone, while the list
            // shows all of contact. After 3 picked contacts and a 5-row file, the list has 8
            // entries and the label reads "5 Contact Selected".
            binding.contacts.setText(rows.size() + " Contact Selected");
            reader.close();

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(BulkMain.this, "Error", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Walks every running-service entry, since Integer.MAX_VALUE sets no practical limit, and
     * matches on the service's fully qualified class name.
     */
    private  boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("Service status", "Running");
                return true;
            }
        }
        Log.i ("Service status", "Not running");
        return false;
    }
}
