// Stand-in for Firebase Cloud Messaging's service base class (the messaging host is not served
// here). The push host starts the service and calls onNewToken / onMessageReceived on it; binding
// is not offered.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** Called by the push host for each message that arrives. */
    public abstract void onMessageReceived(RemoteMessage message);

    /** Called by the push host when the device gets a new registration token. */
    public abstract void onNewToken(String token);

    @Override
    public IBinder onBind(Intent intent) {
        // Messages arrive through the calls above, never through a binding.
        return null;
    }
}
