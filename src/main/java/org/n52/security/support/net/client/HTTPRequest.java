/*
 * Wraps a request builder together with the client that will send it. basicAuth adds a header to
 * the builder, and asString().start() builds the request, sends it and reads the body as text into
 * an HTTPResponse. start never throws for a failed send; the failure comes back as an error text
 * in the response.
 */
package org.n52.security.support.net.client;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * An HTTP request to be sent.
 */
public class HTTPRequest {

    private final HttpClient m_client;

    private final HttpRequest.Builder m_builder;

    HTTPRequest(HttpClient client, HttpRequest.Builder builder) {
        m_client = client;
        m_builder = builder;
    }

    /** Sets the Basic Authorization header. */
    public HTTPRequest basicAuth(String username, char[] password) {
        // Example: alice with secret encodes "alice:secret" in Base64, giving the header "Basic
        // YWxpY2U6c2VjcmV0".
        byte[] credentials = (username + ":" + new String(password))
                .getBytes(StandardCharsets.UTF_8);
        m_builder.header("Authorization", "Basic "
                + Base64.getEncoder().encodeToString(credentials));
        return this;
    }

    /** Returns the call that reads the response body as text. */
    public StringCall asString() {
        return new StringCall();
    }

    /** Sends the request and reads the body as text. */
    public class StringCall {

        public HTTPResponse<String> start() {
            try {
                HttpResponse<String> response = m_client.send(m_builder.build(),
                                                              BodyHandlers.ofString());
                // Statuses of 400 and above get an error text, so isError is true; 403, for
                // example, gives "HTTP status 403". The body is kept either way.
                int status = response.statusCode();
                return new HTTPResponse<>(status, response.body(),
                                          status >= 400 ? "HTTP status " + status : null);
            } catch (IOException | InterruptedException e) {
                // Status 0 marks a request that got no response, such as a refused connection.
                return new HTTPResponse<>(0, null, e.toString());
            }
        }
    }
}
