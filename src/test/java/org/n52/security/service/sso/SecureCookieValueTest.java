/*
 * Round-trips a SecureCookieValue through its text form. It checks that validity depends on the
 * secret, the client id and an unchanged session part, and that parse rejects a value with only
 * two |-separated fields.
 */
package org.n52.security.service.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SecureCookieValueTest {

    private static final byte[] SECRET = "secret".getBytes(StandardCharsets.UTF_8);

    @Test
    public void signsAndChecksTheValue() {
        SecureCookieValue cookie = SecureCookieValue.createWithSecret("client", "session", SECRET);
        SecureCookieValue parsed = SecureCookieValue.parse(cookie.getCookieValue());
        assertEquals(cookie, parsed);
        assertTrue(parsed.isValid(SECRET, "client"));
        assertFalse(parsed.isValid(SECRET, "other"));
        assertFalse(parsed.isValid("other".getBytes(StandardCharsets.UTF_8), "client"));
        // Swapping only the session field while keeping the rest must break validation.
        String changed = cookie.getCookieValue().replace("|session|", "|other|");
        assertFalse(SecureCookieValue.parse(changed).isValid(SECRET, "client"));
        assertThrows(IllegalArgumentException.class, () -> SecureCookieValue.parse("client|session"));
    }
}
