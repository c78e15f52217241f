package org.n52.security.service.sso;

import java.util.regex.Pattern;

import org.n52.security.common.crypto.DigestUtil;

/**
 * A secure cookie value holds a client identifier, and some protected
 * information secured by a signature.<br>
 * <br>
 * The signature is generated using a SHA digest on string
 * composed by a secret, the client identifier and the protected value. Thus the
 * secure cookie value ensures that the protected value isn't changed and that
 * the value belongs to the client with the corresponding client identifier.<br>
 * <br>
 * This class is immutable.
 *
 * @see SSOSessionService
 */
public class SecureCookieValue {

    private static final String VALUE_DELIMITER = "|";

    private final String m_clientIdentifier;

    private final String m_protectedValue;

    private final String m_signature;

    private SecureCookieValue(String clientIdentifier,
                              String protectedValue,
                              String signature) {

        m_clientIdentifier = clientIdentifier;
        m_protectedValue = protectedValue;
        m_signature = signature;
    }

    /**
     * Returns the client identifier string.
     *
     * @return the client identifier string
     */
    public String getClientIdentifier() {
        return m_clientIdentifier;
    }

    /**
     * Returns the protected value.
     *
     * @return the protected value
     */
    public String getProtectedValue() {
        return m_protectedValue;
    }

    /**
     * Returns a string that represents the value of a cookie.
     *
     * @return a string that represents the value of a cookie
     */
    public String getCookieValue() {
        return new StringBuilder().append(m_clientIdentifier)
                .append(VALUE_DELIMITER)
                .append(m_protectedValue)
                .append(VALUE_DELIMITER)
                .append(m_signature)
                .toString();
    }

    /**
     * Creates a secured cookie value using the defined parameters to calculate
     * the signature.
     *
     * @param clientIdentifier
     *        the client identifier
     * @param protectedValue
     *        the value to protect
     * @param secret
     *        the secret which is used to calculate the signature
     * @return a secured cookie value
     */
    public static SecureCookieValue createWithSecret(String clientIdentifier,
                                                     String protectedValue,
                                                     byte[] secret) {

        String signature = calcSignature(clientIdentifier, protectedValue, secret);
        return new SecureCookieValue(clientIdentifier, protectedValue, signature);
    }

    protected static String calcSignature(String clientIdentifier,
                                          String protectedValue,
                                          byte[] secret) {
        byte[] digest = DigestUtil.calculateDigestOf(DigestUtil.digestToString(secret)
                                                             + clientIdentifier
                                                             + protectedValue,
                                                     "SHA");
        return DigestUtil.digestToString(digest);
    }

    /**
     * Creates a secure cookie value from the defined string.
     *
     * @param secureCookieValue
     *        the string representation of a secure cookie value
     * @return a secure cookie value created from the defined string
     */
    public static SecureCookieValue parse(String secureCookieValue) {
        String[] secureValueTokens = secureCookieValue.split(Pattern.quote(VALUE_DELIMITER));
        if (secureValueTokens.length != 3) {
            throw new IllegalArgumentException("Secure cookie value <"
                    + secureCookieValue + "> must consist"
                    + " of 3 tokens delimited by '" + VALUE_DELIMITER + "'."
                    + " Found " + secureValueTokens.length + ".");
        }

        return new SecureCookieValue(secureValueTokens[0],
                                     secureValueTokens[1],
                                     secureValueTokens[2]);
    }

    /**
     * Checks whether the value is valid or not. The value is valid if the
     * signature is equal to the calculated signature and the defined client
     * identifier is equal to the client identifier of the cookie.
     *
     * @param secret
     *        the secret which is used to calculate the signature
     * @param clientIdentifier
     *        the client identifier which can proof if the secure cookie value
     *        comes from the correct client.
     * @return true if the value is valid
     */
    public boolean isValid(byte[] secret, String clientIdentifier) {
        boolean isValidSignature = calcSignature(m_clientIdentifier,
                                                 m_protectedValue,
                                                 secret).equals(m_signature);

        boolean isSameClientIdentifier = m_clientIdentifier.equals(clientIdentifier);
        return isValidSignature && isSameClientIdentifier;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((m_signature == null) ? 0 : m_signature.hashCode());
        result = prime
                * result
                + ((m_clientIdentifier == null) ? 0 : m_clientIdentifier.hashCode());
        result = prime * result
                + ((m_protectedValue == null) ? 0 : m_protectedValue.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SecureCookieValue other = (SecureCookieValue) obj;
        if (m_signature == null) {
            if (other.m_signature != null) {
                return false;
            }
        } else if (!m_signature.equals(other.m_signature)) {
            return false;
        }
        if (m_clientIdentifier == null) {
            if (other.m_clientIdentifier != null) {
                return false;
            }
        } else if (!m_clientIdentifier.equals(other.m_clientIdentifier)) {
            return false;
        }
        if (m_protectedValue == null) {
            if (other.m_protectedValue != null) {
                return false;
            }
        } else if (!m_protectedValue.equals(other.m_protectedValue)) {
            return false;
        }
        return true;
    }
}
