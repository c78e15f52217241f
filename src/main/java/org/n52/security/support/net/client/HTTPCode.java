package org.n52.security.support.net.client;

/**
 * HTTP status codes.
 */
public final class HTTPCode {

    public static final int FORBIDDEN = 403;
}
