/*
 * An ActivityResultCallback of Boolean, the result type of a single-permission request, that
 * leaves the answer unused.
 */
package app.web;

import androidx.activity.result.ActivityResultCallback;

/** Receives the notification permission answer; the app goes on the same either way. */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    @Override
    public void onActivityResult(Boolean granted) {
    }
}
