/*
 * Base for a request's callbacks: subclasses must supply buildRequest, may supply headers and
 * override whichever no-op report hooks they need. CloudSyncRequest calls the hooks in order:
 * start, response, result, then success or error.
 */
package io.nn.lpop;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.HashMap;

/** What a CloudSyncRequest sends, and where it reports. */
public abstract class ApiCallback {

    /** Before the request is sent, on the main thread. */
    public void onStart() {
    }

    /** The response body as a stream, or null when nothing came back. */
    public void onResponse(@Nullable InputStream stream) {
    }

    /** The response body as text. */
    public void onResult(String result) {
    }

    /** The server accepted the request (2xx). */
    public void onSuccess() {
    }

    /** The request failed: a message and the HTTP status (0 when none came back). */
    public void onError(String message, int code) {
    }

    /**
     * Called on the background thread just before sending, so it can read values the subclass
     * captured when it was created.
     */
    public abstract ApiRequest buildRequest();

    /**
     * Null here makes CloudSyncRequest use the header map it was constructed with instead.
     */
    public HashMap<String, String> getHeaders() {
        return null;
    }
}
