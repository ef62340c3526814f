/*
 * Takes a JSON list of contacts from the launching intent, lets the user type one message, and
 * hands both to MyIntentService to be sent as SMS. A button click first asks for READ_PHONE_STATE,
 * refuses to start while the service is already running, then stores which SIM to use (asking the
 * user when more than one is reported) before calling send(). send() checks the list and text,
 * asks for SEND_SMS, and starts the service with the list re-serialized as JSON and the raw
 * message text. Banner and interstitial ads are loaded in onCreate and shown around each send, and
 * the options menu offers rate and share actions.
 */
package com.velnera.promessenger.Bulk;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.velnera.promessenger.Models.Contact;
import com.velnera.promessenger.R;
import com.velnera.promessenger.StaticData;
import com.velnera.promessenger.databinding.ActivityMessageBinding;

import java.util.List;

public class Message extends AppCompatActivity {

    private ActivityMessageBinding binding;

    /**
     * Parsed once in onCreate and read by send(), which serializes it again for the service.
     */
    private List<Contact> contactList;

    private AdColony adColony;


    /**
     * Set by initAdmob in onCreate, which runs before any click can reach showIntersAdMob.
     */
    private InterstitialAd adMobInterstitialAd;
    /**
     * Set only by initHua, so showInterstitialHua tests it for null before use.
     */
    private com.huawei.hms.ads.InterstitialAd huaInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMessageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        getSupportActionBar().setTitle("Type Your Message");

        // Must run before the click handler is installed, because send() uses the interstitial
        // that this creates.
        initAdmob();

        // Precondition: the launching intent carries a "contacts" extra holding a JSON array of
        // Contact.
        String contact_list = getIntent().getExtras().getString("contacts");


        // The anonymous TypeToken subclass keeps the generic type List<Contact>, so Gson builds
        // Contact objects rather than maps.
        contactList = new Gson().fromJson(contact_list, new TypeToken<List<Contact>>() {
        }.getType());

        // For example, three parsed contacts show "3 Contact Selected".
        binding.textView.setText(contactList.size() + " Contact Selected");

        binding.button2.setOnClickListener(view -> {


            // The SIM lookup and sending below run only after READ_PHONE_STATE is granted.
            Permissions.check(this, Manifest.permission.READ_PHONE_STATE, null, new PermissionHandler() {
                @Override
                public void onGranted() {
                    // A batch already being sent gets a toast instead, so a second click cannot
                    // start an overlapping batch.
                    if (!isMyServiceRunning(MyIntentService.class)) {
                        try {
                            // With two or more SIMs the user picks one. With one or none, SIM 1 is
                            // stored and sending starts at once.
                            if (StaticData.getSims(Message.this).size() > 1) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    // Only the first two SIMs are offered, by carrier name, in
                                    // list order.
                                    String[] mChoices = {(String) StaticData.getSims(Message.this).get(0).getCarrierName(),
                                            (String) StaticData.getSims(Message.this).get(1).getCarrierName()};
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Message.this);
                                    builder.setTitle("Select Sim");
                                    builder.setItems(mChoices, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int num) {


                                            // Picker position 0 stores SIM 1 and any other
                                            // position stores SIM 2. The service reads this choice
                                            // back and sends every message of the batch through it.
                                            if (num == 0) {
                                                StaticData.setDefaultSim(Message.this, 1);
                                            } else
                                                StaticData.setDefaultSim(Message.this, 2);
                                            send();
                                        }
                                    });
                                    builder.show();
                                }
                            } else {
                                StaticData.setDefaultSim(Message.this, 1);
                                send();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            StaticData.setDefaultSim(Message.this, 1);
                            send();
                        }
                    } else {
                        Toast.makeText(Message.this, "Sms Sending in process...", Toast.LENGTH_SHORT).show();

                    }
                }
            });

        });

        adColony = new AdColony(Message.this);
        adColony.init();
        adColony.show();


    }


    /**
     * Compares class names of running services. On newer Android versions getRunningServices
     * reports only the caller's own services, which still includes MyIntentService.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Service status", "Running");
                return true;
            }
        }
        Log.i("Service status", "Not running");
        return false;
    }


    /**
     * An ad that has not finished loading is skipped, and sending goes on without it.
     */
    private void showIntersAdMob() {
        if (adMobInterstitialAd.isLoaded()) {
            adMobInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

    }

    private void initAdmob() {

        // The completion callback is empty, so the loads below do not wait for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdRequest adReq = new AdRequest.Builder().build();
        binding.adView.loadAd(adReq);

        adMobInterstitialAd = new InterstitialAd(this);
        adMobInterstitialAd.setAdUnitId(getString(R.string.admob_inters1));
        adMobInterstitialAd.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Same steps as initAdmob for the Huawei ad kit: initialize, load the banner, then create and
     * load an interstitial.
     */
    private void initHua() {
        HwAds.init(this);

        AdParam adParam = new AdParam.Builder().build();
        binding.hwBannerView.loadAd(adParam);


        huaInterstitialAd = new com.huawei.hms.ads.InterstitialAd(this);
        huaInterstitialAd.setAdId(getString(R.string.hua_inters1));
        AdParam param = new AdParam.Builder().build();
        huaInterstitialAd.loadAd(param);

    }


    private void showInterstitialHua() {


        if (huaInterstitialAd != null) {
            if (huaInterstitialAd.isLoaded()) {
                // Call the show() method to display an interstitial ad.
                huaInterstitialAd.show();
            }
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Rejects an empty contact list or text that is blank after trimming (for example "   "), but
     * sends the text untrimmed. The message is read again when permission is granted, and the
     * field is cleared only after startService so the same text is not sent twice.
     */
    private void send() {
        showIntersAdMob();
        if (contactList != null && contactList.size() > 0
                && !binding.textInputLayout2.getEditText().getText().toString().trim().equals("")) {
            Permissions.check(this, Manifest.permission.SEND_SMS, null, new PermissionHandler() {
                @Override
                public void onGranted() {

                    Intent intent = new Intent(getApplicationContext(), MyIntentService.class);
                    // Intents carry the list as a string, and the service parses it back with the
                    // same TypeToken pattern.
                    intent.putExtra("contact_list", new Gson().toJson(contactList));
                    intent.putExtra("msg", binding.textInputLayout2.getEditText().getText().toString());
                    startService(intent);
                    Toast.makeText(Message.this, "Sending...", Toast.LENGTH_SHORT).show();
                    // Clears the field only after startService has the text.
                    binding.textInputLayout2.getEditText().setText("");
                    adColony.init();
                    adColony.show();


                }
            });


        } else {
            // This toast is also shown when the contact list is empty.
            Toast.makeText(this, "Please Write your Message", Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bss_menu, menu);
        MenuItem rateItem = menu.findItem(R.id.action_rate);
        MenuItem shareItem = menu.findItem(R.id.action_share);


        // Opens the store page through ACTION_VIEW. Returning false lets the menu carry on with
        // its normal handling.
        rateItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appgallery.cloud.huawei.com/ag/n/app/C103455695?locale=en_US&source=appshare&subsource=C103455695"));
                startActivity(intent);
                return false;
            }
        });

        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                shareLink();
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any exception while opening the chooser is ignored, so the menu click just does nothing.
     */
    private void shareLink() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

            String shareMessage = "Save & Share Statuses Easily by using this App. ";
            shareMessage = shareMessage + "https://appgallery.cloud.huawei.com/ag/n/app/C103455695?locale=en_US&source=appshare&subsource=C103455695";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
        }
    }

}
