/*
 * A service whose onBind returns null, so no client can bind to it.
 */
package com.velnera.promessenger.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

class Quick_Response extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
