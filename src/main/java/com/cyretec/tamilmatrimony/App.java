package com.cyretec.tamilmatrimony;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/** Registers the running application with {@link PushService}. */
public final class App extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // Runs before any activity or service is created, so PushService can always read this
        // field.
        PushService.app = this;
        FirebaseApp.initializeApp(this);
    }
}
