package net.brisavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

import net.brisavik.android.activity.HomeActivity;
import net.brisavik.android.activity.JalanMainFlutterActivity;
import net.brisavik.android.activity.NotificationTrampolineActivity;
import net.brisavik.android.activity.SplashActivity;
import net.brisavik.android.gcm.GCMIntentService;
import net.brisavik.android.notification.RelaunchPressNotificationService;
import net.brisavik.android.push.CustomMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** A5: a push message is shown as a notification; its tap goes through the trampoline into the app. */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        AppHost.pointAt(server);
        // A fresh process with no activity started: the app is in the background. (Static state
        // carries over from other tests in the same sandbox.)
        JalanApplication.AppForegroundTracker.startedCount = 0;
        JalanApplication.AppForegroundTracker.state =
                JalanApplication.AppForegroundTracker.ForegroundState.BACKGROUND;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void hotelPushIsShownAndItsTapOpensTheAppWithTheHotel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "32").addData("yado_no", "300001")
                .addData("rls_title", "Autumn stays").addData("_msg", "A hotel you viewed has rooms")
                .build();
        Robolectric.setupService(CustomMessaging.CustomNotificationMessagingService.class)
                .onMessageReceived(message);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Autumn stays", shadowOf(notification).getContentTitle().toString());

        Intent tap = AppHost.resolve(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(NotificationTrampolineActivity.class.getName(), tap.getComponent().getClassName());

        Activity screen = AppHost.follow(AppHost.start(tap), 3000, 30000);
        assertTrue(screen.getClass().getName(), screen instanceof JalanMainFlutterActivity);
        Intent launch = screen.getIntent();
        assertEquals("32", launch.getStringExtra("type"));
        assertEquals("300001", launch.getStringExtra("yado_no"));
        assertTrue(launch.getStringExtra("push_id").startsWith("PUSH-ID:"));
    }

    /** The GCM/PUSNA path: the library's receiver queues the message for the app's service, whose
     *  notification's tap is a broadcast to PusnaPushActiveReceiver, which starts the app with the type. */
    @Test
    public void gcmPushIsShownAndItsTapStartsTheAppWithItsType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        data.putString("message", "Autumn stays,A hotel you viewed has rooms,type=32,yadno=300001");
        GoogleCloudMessaging.deliverMessage(app, data);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The receiver queued the work for the service its MESSAGE_SERVICE names; the job runs it.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1000);
        assertNotNull(job);
        assertEquals(GCMIntentService.class.getName(), job.getService().getClassName());
        Intent received = shadowOf(app).getBroadcastIntents().get(0);
        GCMIntentService service = Robolectric.setupService(GCMIntentService.class);
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, received);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Autumn stays", shadowOf(shown.get(0)).getContentTitle().toString());
        // Android 8 and later show it only on an existing channel.
        assertNotNull(nm.getNotificationChannel(shown.get(0).getChannelId()));

        // Android 12 and later refuse a PendingIntent without a mutability flag.
        assertTrue(shadowOf(shown.get(0).contentIntent).isImmutable());
        app.sendBroadcast(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        Activity screen = AppHost.follow(AppHost.start(start), 3000, 30000);
        assertTrue(screen.getClass().getName(), screen instanceof JalanMainFlutterActivity);
        assertEquals("32", screen.getIntent().getStringExtra("type"));
    }

    /** The Metis path: the manifest's Metis messaging service shows the notification; tapped, it
     *  starts the app's tap service, which starts the app's home, whose refresh opens the
     *  reservation of a type 25 push on the main Flutter page. */
    @Test
    @SuppressWarnings("unchecked")
    public void metisPushIsShownAndItsTapOpensTheAppWithTheReservation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "25").addData("rsv_no", "0123456789")
                .addData("rls_title", "Your stay").addData("_msg", "Check-in is tomorrow")
                .build();
        Class<?> metis = net.brisavik.android.lignum.CustomMessaging.CustomNotificationMessagingService.class;
        boolean declared = false;
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0)) {
            declared |= metis.getName().equals(info.serviceInfo.name);
        }
        assertTrue(declared);
        ((FirebaseMessagingService) Robolectric.setupService((Class<FirebaseMessagingService>) metis)).onMessageReceived(message);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Check-in is tomorrow", shadowOf(shown.get(0)).getContentText().toString());

        // The tap starts the service that handles "notification_open", as the system would.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(net.brisavik.android.lignum.CustomMessaging.CustomDataHandleNotificationService.class.getName(),
                tap.getComponent().getClassName());
        Robolectric.setupService(net.brisavik.android.lignum.CustomMessaging.CustomDataHandleNotificationService.class)
                .onHandleIntent(tap);
        Activity screen = AppHost.follow(AppHost.start(shadowOf(app).getNextStartedActivity()), 3000, 30000);
        // The app is initialized and shows no main screen: the tap opens the native home with the push.
        assertTrue(screen.getClass().getName(), screen instanceof HomeActivity);
        assertEquals("0123456789", screen.getIntent().getStringExtra("rsv_no"));
        MethodCall page = null;
        for (MethodCall call : FlutterEngineCache.getInstance().get("main").getDartExecutor().getCallsToDart("net.brisavik.flutter.main")) {
            page = "goToPage".equals(call.method) ? call : page;
        }
        assertNotNull(page);
        assertEquals("/reservationDetail", ((Map<String, Object>) page.arguments).get("name"));
        assertEquals("{reservationId=0123456789}", String.valueOf(((Map<String, Object>) page.arguments).get("data")));
    }

    /** The relaunch reminder: the app's update starts the reminder, shown when the screen turns on;
     *  its tap starts the app. Once shown, a later update starts none. */
    @Test
    public void packageUpdateShowsTheRelaunchReminderWhoseTapStartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
        deliverToManifestReceiver(replaced);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RelaunchPressNotificationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RelaunchPressNotificationService.class, service).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(nm).getNotification(123);
        assertNotNull(reminder);
        // Posted on a channel the app made (Android 8 and later drop it otherwise).
        assertNotNull(nm.getNotificationChannel(reminder.getChannelId()));
        // Immutable, and addressed to the app: its receiver is unexported, and Android 8 and later
        // deliver no implicit broadcast to a receiver the manifest declares.
        assertTrue(shadowOf(reminder.contentIntent).isImmutable());
        assertEquals(app.getPackageName(), shadowOf(reminder.contentIntent).getSavedIntent().getPackage());
        app.sendBroadcast(shadowOf(reminder.contentIntent).getSavedIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(AppHost.follow(AppHost.start(start), 3000, 30000) instanceof JalanMainFlutterActivity);

        deliverToManifestReceiver(replaced);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The system's broadcast to the receiver the manifest declares for it (Robolectric's
     *  sendBroadcast matches no manifest filter with a data scheme). */
    private static void deliverToManifestReceiver(Intent broadcast) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        assertEquals(1, found.size());
        ((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, broadcast);
    }
}
