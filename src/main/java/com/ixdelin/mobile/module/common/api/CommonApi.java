/*
 * Runs a blocking HTTP GET on a new thread for each request, hands the whole body to a Parser, and
 * posts either the parsed value or any exception to the main looper. Callbacks therefore run on
 * the UI thread, and request itself returns at once.
 */
package com.ixdelin.mobile.module.common.api;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

public class CommonApi {

    public interface Callback<T> {
        void onSuccess(T response);

        /**
         * The default is empty, so callers that implement only onSuccess drop failures silently.
         */
        default void onFail(Throwable e) {
        }
    }

    public interface Parser<T> {
        T parse(byte[] body) throws Exception;
    }

    public <T> void request(String url, Parser<T> parser, Callback<T> callback) {
        // Bound to the main looper explicitly, so request can be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                T response = parser.parse(in.readAllBytes());
                handler.post(() -> callback.onSuccess(response));
            } catch (Exception e) {
                handler.post(() -> callback.onFail(e));
            }
        }).start();
    }
}
