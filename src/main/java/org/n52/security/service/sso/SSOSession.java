/*
 * Pairs a session id with the identifier of the subject it belongs to. Both are fixed at
 * construction, and InMemorySSOSessionService stores sessions keyed by that id.
 */
package org.n52.security.service.sso;

import org.n52.security.common.subject.SubjectIdentifier;

/**
 * A session of an SSO service.
 */
public class SSOSession {

    private final String m_sessionId;

    private final SubjectIdentifier m_subjectIdentifier;

    public SSOSession(String sessionId, SubjectIdentifier subjectIdentifier) {
        m_sessionId = sessionId;
        m_subjectIdentifier = subjectIdentifier;
    }

    public String getSessionId() {
        return m_sessionId;
    }

    public SubjectIdentifier getSubjectIdentifier() {
        return m_subjectIdentifier;
    }
}
