// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (no Google server can be reached here).
// The token is issued here: a random id made once and kept in SharedPreferences.
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public final class FirebaseMessaging {
    private final SharedPreferences preferences;

    private FirebaseMessaging(FirebaseApp app) {
        preferences = app.getApplicationContext().getSharedPreferences("firebase_messaging", 0);
    }

    /** Throws IllegalStateException while no default FirebaseApp is initialized. */
    public static FirebaseMessaging getInstance() {
        // Each call makes a new object, whereas Firebase returns one shared instance per app.
        return new FirebaseMessaging(FirebaseApp.getInstance());
    }

    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            String token = preferences.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString("token", token).apply();
            }
            return new Task<>(token);
        }
    }
}
