/*
 * Groups icon requests by key and turns a drawable into a Base64 PNG string off the calling
 * thread. Callers register with addRequest, whose true result tells them to start the single load
 * for that key. They may withdraw with removeRequest and are all answered together by
 * notifyCallbacks. encodeAsync runs the conversion on one background thread and hands the text to
 * its callback.
 */
package com.welletec.gametech;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Asynchronously encodes image drawables to strings and invokes callbacks with the result
abstract class IconLoader {
    /**
     * A single thread, so encodings run one at a time in submission order.
     */
    static Executor executor = Executors.newSingleThreadExecutor();
    private static final Map<Object, List<PendingRequest>> callbacks = new HashMap<>();

    static boolean addRequest(Object key, IconLoader.PendingRequest request) {
        List<PendingRequest> listeners = callbacks.computeIfAbsent(key, IconLoader::createList);
        listeners.add(request);
        // True only when this request is the first for the key, meaning the caller must start the
        // load.
        return listeners.size() == 1;
    }

    static void removeRequest(Object key, IconLoader.PendingRequest request) {
        List<PendingRequest> listeners = callbacks.get(key);
        if (listeners != null) {
            listeners.remove(request);
            if (listeners.size() == 0) {
                // An emptied entry is removed so the next addRequest for that key starts a new
                // load.
                callbacks.remove(key);
            }
        }
    }

    static void notifyCallbacks(Object key, String result) {
        List<PendingRequest> requests = callbacks.get(key);
        if (requests != null) {
            // The key is removed before the callbacks run, so a callback that requests the same
            // key again starts a fresh load.
            callbacks.remove(key);
            Iterator<PendingRequest> iter = requests.iterator();
            while (iter.hasNext()) {
                PendingRequest request = iter.next();
                request.callback.onResult(result);
            }
        }
    }

    static void encodeAsync(Drawable drawable, StringCallback callback) {
        executor.execute(() -> {
            encodeAndSend(drawable, callback);
        });
    }

    private static List<PendingRequest> createList(Object key) {
        return new LinkedList<>();
    }

    private static void encodeAndSend(Drawable drawable, StringCallback callback) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else {
            // A non-bitmap drawable is drawn at its intrinsic size. createBitmap needs a positive
            // width and height, so one without a size (-1) is drawn at 1.
            bitmap = Bitmap.createBitmap(
                    Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        try (ByteArrayOutputStream outStream = new ByteArrayOutputStream()) {
            // The Base64 stream is closed in its own block before outStream is read, because
            // closing writes the final encoded bytes; NO_WRAP keeps the text on one line.
            try (Base64OutputStream b64Stream = new Base64OutputStream(
                    outStream,
                    Base64.NO_WRAP)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, b64Stream);
            }
            // Base64 output is ASCII, so reading it as UTF-8 gives the same characters. On
            // IOException the callback is never called, so its waiters get no result.
            callback.onResult(outStream.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    interface StringCallback {
        void onResult(String result);
    }

    abstract static class PendingRequest {
        final StringCallback callback;

        PendingRequest(StringCallback callback) {
            this.callback = callback;
        }
    }
}
