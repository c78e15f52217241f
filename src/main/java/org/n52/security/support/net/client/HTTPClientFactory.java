/*
 * Turns a URL into an HTTPClient whose get builds an HTTPRequest; every client from one factory
 * shares that factory's single java.net.http HttpClient.
 */
package org.n52.security.support.net.client;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;

/**
 * Creates HTTP clients for an address.
 */
public class HTTPClientFactory {

    private final HttpClient m_client = HttpClient.newHttpClient();

    public HTTPClient create(String url) {
        // URI.create throws IllegalArgumentException for a malformed URL, so a bad address fails
        // here.
        return new HTTPClient(URI.create(url));
    }

    /** A client for one address. */
    public class HTTPClient {

        private final URI m_uri;

        HTTPClient(URI uri) {
            m_uri = uri;
        }

        public HTTPRequest get() {
            return new HTTPRequest(m_client, HttpRequest.newBuilder(m_uri).GET());
        }
    }
}
