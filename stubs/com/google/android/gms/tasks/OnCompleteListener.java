// Plain stand-in for Google Play services' OnCompleteListener, written for this project's callers.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
