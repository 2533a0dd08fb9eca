// Plain stand-in for Google Play services' OnSuccessListener, written for this project's callers.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
