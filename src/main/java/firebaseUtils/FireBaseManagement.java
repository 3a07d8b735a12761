/*
 * Static helpers that subscribe or unsubscribe this device's Firebase Cloud Messaging instance to
 * the topic "test".
 */
package firebaseUtils;

import com.google.firebase.messaging.FirebaseMessaging;

public class FireBaseManagement {

    public static void subscribeTopic(){
        FirebaseMessaging.getInstance().subscribeToTopic("test");
    }

    public static void unSubscribeTopic(){
        FirebaseMessaging.getInstance().unsubscribeFromTopic("test");
    }
}
