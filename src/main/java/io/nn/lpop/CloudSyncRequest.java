/*
 * Extends BackgroundTask: onPreExecute reports the start, doInBackground builds the form from the
 * callback, sends it and stores the status and body in an Outcome, and onPostExecute passes that
 * Outcome to the callback's hooks. The callback is both the source of the request and its
 * listener, so buildRequest and getHeaders run on the worker thread while all reports run on the
 * main thread.
 */
package io.nn.lpop;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POSTs the callback's request as a form to the given URL off the main thread and reports the outcome to the callback on the main thread.
 */
public class CloudSyncRequest extends BackgroundTask<Void, CloudSyncRequest.Outcome> {
    private final String url;
    private final Map<String, String> headers;
    private final ApiCallback callback;

    /**
     * Carries the result between threads: error is set when the request failed without a usable
     * response, otherwise code and body hold the reply.
     */
    static class Outcome {
        int code;
        String body;
        String error;
    }

    /** The context and request code are not needed to send the request. */
    public CloudSyncRequest(Context context, int requestCode, String url, Map<String, String> headers, ApiCallback callback) {
        this.url = url;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Outcome doInBackground(Void... voids) {
        Outcome outcome = new Outcome();
        HttpURLConnection connection = null;
        try {
            ApiRequest request = callback.buildRequest();
            String form = request.encodeForm();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A non-null map from the callback wins over the constructor's; when it returns one,
            // the callback's getHeaders is called twice.
            Map<String, String> requestHeaders = callback.getHeaders() != null ? callback.getHeaders() : headers;
            if (requestHeaders != null) {
                for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Set after the custom headers, so it replaces any Content-Type they carried.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request if it has not gone yet; each wait is capped at 15
            // s, and a timeout lands in the catch as an IOException.
            outcome.code = connection.getResponseCode();
            // Statuses of 400 and above read the error stream, which may be null, in which case
            // the body stays empty; below 400, a 3xx that was not followed is read like any other
            // body.
            InputStream in = outcome.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int read; (read = stream.read(buffer)) != -1; ) {
                        body.write(buffer, 0, read);
                    }
                }
            }
            outcome.body = body.toString("UTF-8");
        } catch (IOException | RuntimeException e) {
            // String.valueOf turns a null exception message into "null", so error is never null
            // after a failure, and onPostExecute relies on that.
            outcome.error = String.valueOf(e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on both success and failure and releases the connection.
                connection.disconnect();
            }
        }
        return outcome;
    }

    @Override
    protected void onPostExecute(Outcome outcome) {
        if (outcome.error != null) {
            // On failure onResponse still runs, with null, before onError gets the message and
            // code 0.
            callback.onResponse(null);
            callback.onError(outcome.error, 0);
            return;
        }
        // The body is turned back into a stream for onResponse and then given again as text to
        // onResult, in that order.
        callback.onResponse(new ByteArrayInputStream(outcome.body.getBytes(StandardCharsets.UTF_8)));
        callback.onResult(outcome.body);
        // Only 2xx counts as success; for example a 404 calls onError with the error body and 404,
        // after onResponse and onResult have already received that body.
        if (outcome.code >= 200 && outcome.code < 300) {
            callback.onSuccess();
        } else {
            callback.onError(outcome.body, outcome.code);
        }
    }
}
