/*
 * Principal whose name is a username; the password login module adds it and
 * SubjectPrincipalAnalyzer.getUsername reads it back.
 */
package org.n52.security.common.subject;

import java.security.Principal;

/**
 * A principal named by a username.
 */
public class UsernameIDPrincipal implements Principal {

    private final String m_username;

    public UsernameIDPrincipal(String username) {
        m_username = username;
    }

    @Override
    public String getName() {
        return m_username;
    }
}
