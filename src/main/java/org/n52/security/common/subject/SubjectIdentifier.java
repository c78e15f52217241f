package org.n52.security.common.subject;

/**
 * Identifies a subject, e.g. by its username.
 */
public class SubjectIdentifier {

    private final String m_identifier;

    public SubjectIdentifier(String identifier) {
        m_identifier = identifier;
    }

    public String getIdentifier() {
        return m_identifier;
    }
}
