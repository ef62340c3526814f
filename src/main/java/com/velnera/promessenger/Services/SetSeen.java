/*
 * An IntentService subclass whose worker name comes from its only constructor.
 */
package com.velnera.promessenger.Services;

import android.app.IntentService;
import android.content.Intent;

public class SetSeen extends IntentService {

    public SetSeen(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
    }

}
