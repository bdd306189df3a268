// Stand-in for Firebase's FirebaseApp (no Google services can be had here): only what this app calls.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** The default app, made on the first call and kept after it. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (apps.isEmpty()) {
            // Never returns null. Firebase's own reads its options from resources and gives null
            // when none are found.
            apps.add(new FirebaseApp(context.getApplicationContext()));
        }
        return apps.get(0);
    }

    public static synchronized FirebaseApp getInstance() {
        if (apps.isEmpty()) {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
        return apps.get(0);
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }
}
