package org.n52.security.common.subject;

import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * Finds principals in a subject.
 */
public class SubjectPrincipalAnalyzer {

    private final Subject m_subject;

    public SubjectPrincipalAnalyzer(Subject subject) {
        m_subject = subject;
    }

    /** Returns the first principal of the type, or null. */
    public <T extends Principal> T getPrincipal(Class<T> type) {
        Iterator<T> principals = m_subject.getPrincipals(type).iterator();
        return principals.hasNext() ? principals.next() : null;
    }

    /** Returns the name of the UsernameIDPrincipal, or null. */
    public String getUsername() {
        UsernameIDPrincipal principal = getPrincipal(UsernameIDPrincipal.class);
        return principal == null ? null : principal.getName();
    }
}
