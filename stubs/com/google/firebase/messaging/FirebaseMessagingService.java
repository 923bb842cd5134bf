// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (a push service): a Service that
// receives messages; nothing is done with them unless a subclass overrides onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
