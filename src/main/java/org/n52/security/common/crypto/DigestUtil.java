/*
 * Hashes the UTF-8 bytes of a text with a named algorithm and renders a digest as lower-case hex.
 */
package org.n52.security.common.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Calculates message digests.
 */
public final class DigestUtil {

    private DigestUtil() {
    }

    public static byte[] calculateDigestOf(String text, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm)
                    .digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name comes out as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /** Returns the digest as lower-case hex. */
    public static String digestToString(byte[] digest) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Two digits per byte, negative bytes included: byte -1 prints ff, so a 32-byte digest
            // gives 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
