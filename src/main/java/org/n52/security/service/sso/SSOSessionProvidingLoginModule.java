/*
 * Provides an SSO session for a subject that some other module has already authenticated, without
 * checking any credentials itself. performLogin always succeeds, and commit is refused when the
 * subject holds no UsernameIDPrincipal. prepareCommitState creates a session for the subject's
 * username only when no SSOSessionIdPrincipal is present, adds a principal for it, and remembers
 * its id. On logout, clearAuthenticationState invalidates only the session this module created. A
 * session that another module supplied is left alone.
 */
package org.n52.security.service.sso;

import javax.security.auth.login.LoginException;

import org.n52.security.authentication.loginmodule.AbstractLoginModule;
import org.n52.security.common.subject.SubjectIdentifier;
import org.n52.security.common.subject.SubjectPrincipalAnalyzer;
import org.n52.security.common.subject.UsernameIDPrincipal;

/**
 * This class checks for an existing SSOSessionIdPrincipal and creates a new
 * SSO session if none is found.<br>
 * <br>
 * It uses the username of the subject to create the SSO session and adds a
 * SSOSessionIdPrincipal for that session to the subject.
 *
 */
public class SSOSessionProvidingLoginModule extends AbstractLoginModule {

    private static final long serialVersionUID = 3306860671378699392L;

    private SSOSessionService m_ssoSessionService;

    private String m_ssoSessionId;

    @Override
    protected void initialize() {
        m_ssoSessionService = getOptions().getAs("ssoSessionService",
                                                 SSOSessionService.class);
    }

    @Override
    protected boolean performLogin() throws LoginException {
        // No check happens here; whether this module adds anything is decided at commit.
        return true;
    }

    @Override
    protected void clearAuthenticationState() throws LoginException {
        // A null id means this module created no session, for example because the subject already
        // had one, so nothing is invalidated.
        if (m_isLogout && m_ssoSessionId != null) {
            m_ssoSessionService.invalidateSession(m_ssoSessionId);
            m_ssoSessionId = null;
        }
    }

    @Override
    protected boolean commitState() throws LoginException {
        SubjectPrincipalAnalyzer analyzer = new SubjectPrincipalAnalyzer(getSubject());
        UsernameIDPrincipal userId = analyzer.getPrincipal(UsernameIDPrincipal.class);

        // A subject with no UsernameIDPrincipal gets no session, and this module reports that it
        // did not commit.
        if (userId == null) {
            return false;
        }

        return super.commitState();
    }

    @Override
    protected void prepareCommitState() throws LoginException {
        SubjectPrincipalAnalyzer analyzer = new SubjectPrincipalAnalyzer(getSubject());
        SSOSessionIdPrincipal sessionPrincipal = analyzer.getPrincipal(SSOSessionIdPrincipal.class);
        // An existing SSOSessionIdPrincipal is reused, so a subject never gets a second session
        // from this module.
        if (sessionPrincipal == null) {
            String username = analyzer.getUsername();
            SSOSession ssosession = m_ssoSessionService.createSession(new SubjectIdentifier(username));
            m_ssoSessionId = ssosession.getSessionId();
            addPrincipal(new SSOSessionIdPrincipal(ssosession.getSessionId()));
        }
    }

    @Override
    protected String getDescription() {
        return new StringBuilder(150).append("The authentication is performed through the '")
                .append(this.getClass()
                                .getName())
                .append("' login module. It checks for an existing SSOSesionCredential and creates a new if non is find.")
                .toString();
    }

}
