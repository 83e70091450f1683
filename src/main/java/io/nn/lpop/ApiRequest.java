/*
 * Holds a request's method label and its ordered form parameters, assembled through the nested
 * Builder and turned into a form body by encodeForm. The method appears only in toString;
 * encodeForm never reads it.
 */
package io.nn.lpop;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request's method and its form parameters, built with ApiRequest.Builder. */
public class ApiRequest {
    public static final String FORM = "FORM";

    private final String method;
    private final Map<String, String> params;

    private ApiRequest(Builder builder) {
        this.method = builder.method;
        this.params = builder.params;
    }

    /** The parameters as an application/x-www-form-urlencoded body. */
    public String encodeForm() {
        // Each key and value is URL-encoded as UTF-8 and joined as key=value pairs with '&' in
        // insertion order, and a null value becomes empty. For example a="x y" then b=null gives
        // "a=x+y&b=".
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only wraps a checked exception that cannot occur
            // in practice.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    @Override
    public String toString() {
        return method + " " + params;
    }

    public static class Builder {
        private String method = FORM;
        /**
         * LinkedHashMap keeps parameters in the order they were added, and adding a key again
         * replaces its value but keeps its first place. build() hands this same map to the
         * request, so parameters added afterwards also show up in it.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
