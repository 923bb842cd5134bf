/*
 * Robolectric test checking two things about the app's manifest. It must declare exactly one
 * service in the app's package for the messaging event action, and that service must be
 * MyFirebaseMessagingService. The test then creates and starts the service and hands it an empty
 * message; tearDown resets the shared Host state.
 */
package com.alvalix.vpn.fcm;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alvalix.vpn.Host;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /** The messaging event resolves to the app's service, which starts and takes a message. */
    @Test
    public void messagingEventReachesTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to components of this app's package.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        assertEquals(1, services.size());
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        // startCommand gets flags 0 and start id 1.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, intent)
                .create().startCommand(0, 1).get();
        // Nothing is asserted here: the test passes as long as handling a message with no data
        // does not throw.
        service.onMessageReceived(new RemoteMessage());
    }
}
