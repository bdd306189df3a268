// Stand-in for Play services' OnSuccessListener (Firebase stand-in; no Play services here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
