// Plain stand-in for Google Play services' AnnotatedData, written for this project's callers.
package com.google.android.gms.games;

/**
 * Loaded data.
 */
public final class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
