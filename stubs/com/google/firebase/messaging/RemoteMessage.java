// Stand-in for Firebase Cloud Messaging's RemoteMessage (no Google server here): reads the FCM bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle extras;
    private Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    /** The notification part, or null when the bundle has neither gcm.n.title nor gcm.n.body. */
    public Notification getNotification() {
        String title = extras.getString("gcm.n.title");
        String body = extras.getString("gcm.n.body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        if (data == null) {
            final Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object obj = extras.get(key);
                if (obj instanceof String) {
                    String value = (String) obj;
                    if (!key.startsWith("google.")
                            && !key.startsWith("gcm.")
                            && !key.equals("from")
                            && !key.equals("message_type")
                            && !key.equals("collapse_key")) {
                        data.put(key, value);
                    }
                }
            }
            this.data = data;
        }
        return data;
    }

    /**
     * Holds only a title and body, unlike the Firebase class, which also exposes fields such as
     * the icon, image URL and click action.
     */
    public static final class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
