/*
 * Stores one message in the background on the IntentService worker thread. It reads the address,
 * body, date and type extras from the start intent, hands them to DefDb, and then shows a short
 * toast.
 */
package com.velnera.promessenger.Services;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.Toast;

import com.velnera.promessenger.Database.DefDb;

public class SaveSmsService extends IntentService {

    public SaveSmsService(String name) {
        super(name);
    }

    public SaveSmsService() {
        super(null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DefDb defDb = new DefDb(this);
        String address = intent.getStringExtra("address");
        String body = intent.getStringExtra("body");
        String date = intent.getStringExtra("date");
        // When the intent has no "type" extra, the message is stored as a sent message
        // (Telephony.Sms.MESSAGE_TYPE_SENT).
        int type = intent.getIntExtra("type", Telephony.Sms.MESSAGE_TYPE_SENT);

        defDb.putLongSendSmsToDatabase(address, body, type, date);
        Toast.makeText(SaveSmsService.this, "Services", Toast.LENGTH_SHORT).show();
    }
}
