/*
 * Volley request whose reply is read as a Boolean. getBody sends the caller's text as UTF-8,
 * parseNetworkResponse turns the reply body into a Boolean, and deliverResponse hands it to the
 * listener.
 */
package com.norvavio.vipin.villagemarket.OtherClasses;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

/** A Volley request that posts a text body and answers the Boolean the server returns. */
public class BooleanRequest extends Request<Boolean> {

    private final Response.Listener<Boolean> listener;
    private final String requestBody;

    public BooleanRequest(int method, String url, String requestBody, Response.Listener<Boolean> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        String body = new String(response.data, StandardCharsets.UTF_8).trim();
        // Boolean.valueOf is true only for "true" in any letter case. A body of " TRUE " gives
        // true after trimming, while "1", "yes" or an empty body give false, so parsing never
        // fails.
        return Response.success(Boolean.valueOf(body), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Boolean response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        // A null body means the request sends no body.
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }
}
