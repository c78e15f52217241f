package org.n52.security.service.sso;

import java.security.Principal;

/**
 * A principal named by an SSO session id.
 */
public class SSOSessionIdPrincipal implements Principal {

    private final String m_sessionId;

    public SSOSessionIdPrincipal(String sessionId) {
        m_sessionId = sessionId;
    }

    @Override
    public String getName() {
        return m_sessionId;
    }
}
