// Plain stand-in for the push service (not in the registries here): remembers the topics the app
// subscribes to; no message ever arrives from outside.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /**
     * This is not in Firebase; it lets tests read what was subscribed.
     */
    public Set<String> getTopics() {
        return topics;
    }
}
