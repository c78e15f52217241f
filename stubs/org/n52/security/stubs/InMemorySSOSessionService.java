/*
 * Keeps sessions in a concurrent map under random UUID ids until invalidated; touchSession here
 * only looks the session up.
 */
package org.n52.security.stubs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.n52.security.common.subject.SubjectIdentifier;
import org.n52.security.service.sso.InvalidSessionIDException;
import org.n52.security.service.sso.SSOSession;
import org.n52.security.service.sso.SSOSessionService;

/**
 * Stand-in for the SSO service's session store: keeps the sessions in memory.
 */
public class InMemorySSOSessionService implements SSOSessionService {

    private final Map<String, SSOSession> m_sessions = new ConcurrentHashMap<>();

    @Override
    public SSOSession createSession(SubjectIdentifier subjectIdentifier) {
        SSOSession session = new SSOSession(UUID.randomUUID().toString(), subjectIdentifier);
        m_sessions.put(session.getSessionId(), session);
        return session;
    }

    @Override
    public void touchSession(String sessionId) {
        getSession(sessionId);
    }

    @Override
    public void invalidateSession(String sessionId) {
        m_sessions.remove(sessionId);
    }

    @Override
    public SSOSession getSession(String sessionId) {
        SSOSession session = m_sessions.get(sessionId);
        if (session == null) {
            throw new InvalidSessionIDException("Unknown session id " + sessionId);
        }
        return session;
    }

    @Override
    public boolean isActiveSession(String sessionId) {
        return m_sessions.containsKey(sessionId);
    }
}
