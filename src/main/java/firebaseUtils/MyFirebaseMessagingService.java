package firebaseUtils;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import utils.NotificationUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public String TAG = "MyFirebaseMessagingService";
    private static final int codeIntent = 1001;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The "message" entry of the data payload is read twice; if it is absent both reads give
        // null.
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData().get("message"));
        String jsonData =  remoteMessage.getData().get("message");

        // Log.e throws on a null message, so a push without a "message" key logs "null" instead.
        Log.e("jsonData", String.valueOf(jsonData));
        NotificationUtils.showNotification(this,jsonData);
    }

}
