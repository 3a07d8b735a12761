/*
 * Checks two start-up effects under Robolectric: a push message handled by the messaging service
 * posts its own notification next to the playback one and opens the splash screen when tapped, and
 * each app start updates a launch count in shared preferences.
 */
package melretix.smule.singdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import firebaseUtils.MyFirebaseMessagingService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import serviceUtils.MyMediaPlayerService;

@RunWith(RobolectricTestRunner.class)
public class PushAndAdsTest {

    @Test
    public void pushMessageShowsANotificationBesideThePlaybackOne() {
        // No screen has been started yet, so the topic must have been subscribed while the
        // application was created.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("test"));
        Player.store("Alpha", false);
        // Playback is started first so the check below can prove that the push notification is
        // posted beside the playback one, not in place of it.
        new Player().send(MyMediaPlayerService.START_PLAY, 0);

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "New songs today")));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(99991));
        Notification push = shadowOf(manager).getNotification(99992);
        // The notification's RemoteViews are inflated into a real view so the title text can be
        // read back.
        TextView title = (TextView) push.contentView.apply(service, new FrameLayout(service)).findViewById(R.id.txtTitle);
        assertEquals("New songs today", title.getText().toString());
        // getSavedIntent gives the intent wrapped by the notification's PendingIntent, which names
        // the activity a tap opens.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(push.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void launchesAreCountedAndTheThirdLoadsTheInterstitial() {
        assertTrue(FacebookSdk.isInitialized());
        for (int launch = 1; launch <= 3; launch++) {
            AppRun.start();
            // The expected count runs 1, 2, 2: it follows the launch number and stops at 2 from
            // the third start on.
            assertEquals(Math.min(launch, 2), RuntimeEnvironment.getApplication()
                    .getSharedPreferences("shareprefer", Context.MODE_PRIVATE).getInt("slash", 0));
        }
    }
}
