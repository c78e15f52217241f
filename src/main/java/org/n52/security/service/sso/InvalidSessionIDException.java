package org.n52.security.service.sso;

/**
 * Thrown for an SSO session id that is unknown or no longer valid.
 */
public class InvalidSessionIDException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidSessionIDException(String message) {
        super(message);
    }
}
