/*
 * Authenticates a username and password by sending an HTTP GET with basic authentication to the
 * configured endpoint and taking the trimmed response body as an SSO session id. The id is checked
 * against the SSO session service, and the session's subject identifier is used to resolve
 * attributes onto the local subject. During commit the id becomes an SSOSessionIdPrincipal and the
 * session is touched. On logout the remembered id is invalidated. initialize must run before
 * login, since it supplies the HTTP client factory, session service, attribute resolver and
 * endpoint.
 */
package org.n52.security.service.sso;

import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.n52.security.authentication.loginmodule.AbstractPasswordLoginModule;
import org.n52.security.authentication.loginmodule.Options;
import org.n52.security.common.subject.SubjectAttributeResolver;
import org.n52.security.support.net.client.HTTPClientFactory;
import org.n52.security.support.net.client.HTTPCode;
import org.n52.security.support.net.client.HTTPRequest;
import org.n52.security.support.net.client.HTTPResponse;

/**
 * This class is a LoginModule which uses username and password to authenticate
 * the user. Internally a SSO session id is requested from a remote service. If
 * the remote service returns a session id the authentication was successful and
 * the login module adds a SSOSessionIdPrincipal to the local subject.<br>
 * <br>
 * All relevant attributes of the superclass AbstractPasswordLoginModule apply
 * to this module.<br>
 * <br>
 * This class is not thread-safe
 *
 */
public class SSOSessionIdLoginModule extends AbstractPasswordLoginModule {

    private static final long serialVersionUID = 2087905303170084990L;

    private HTTPClientFactory m_httpClientFactory;

    private String m_endpoint;

    private SSOSessionService m_ssoSessionService;

    private SubjectAttributeResolver m_subjectAttributeResolver;

    private String m_sessionId;

    @Override
    protected boolean login(String username, char[] password)
            throws LoginException {

        // Any error response from the endpoint has already thrown FailedLoginException here, so
        // only a successful body reaches the session lookup.
        m_sessionId = getSSOSessionId(username, password);
        SSOSession session;
        try {
            // The lookup confirms that the id returned by the remote endpoint names a session the
            // local session service knows; an unknown id is reported as a failed login instead of
            // an InvalidSessionIDException.
            session = m_ssoSessionService.getSession(m_sessionId);
        } catch (InvalidSessionIDException exc) {
            throw new FailedLoginException("The session id is invalid.");
        }

        resolveAttributes(session);

        // Credentials go onto getSubject(), while resolveAttributes works on getLocalSubject().
        getSubject().getPublicCredentials()
                .addAll(getPublicCredentials());

        // Makes the session id visible to other code that reads this shared state map; those
        // readers must use this exact key.
        getSharedState().put("org.n52.cacheEntryModifier", m_sessionId);

        return true;
    }

    private String getSSOSessionId(String username, char[] password)
            throws FailedLoginException {

        // Each login makes one GET request to the endpoint, with the credentials sent as HTTP
        // basic authentication.
        HTTPRequest getRequest = m_httpClientFactory.create(m_endpoint)
                .get();

        HTTPResponse<String> response = getRequest.basicAuth(username,
                                                             password)
                .asString()
                .start();

        if (response.isError()) {
            // Only a 403 status counts as wrong credentials; every other error status is reported
            // as a connection failure that carries the response's error text.
            if (response.getStatus() == HTTPCode.FORBIDDEN) {
                throw new FailedLoginException("wrong credentials");
            } else {
                throw new FailedLoginException(
                        "Remote service connection failed: "
                                + response.getError());
            }
        } else {

            // strip surrounding whitespace from the returned session id
            return response.getContent()
                    .trim();
        }

    }

    private void resolveAttributes(SSOSession session) {
        m_subjectAttributeResolver.resolve(getLocalSubject(),
                                           session.getSubjectIdentifier());
    }

    @Override
    protected void clearAuthenticationState() throws LoginException {
        // The session is invalidated only on logout and only if a login stored an id. The id is
        // then cleared, so a repeated call does not invalidate it again.
        if (m_isLogout && m_sessionId != null) {
            m_ssoSessionService.invalidateSession(m_sessionId);
            m_sessionId = null;
        }

        // Both fields are used by login and are set only in initialize.
        m_subjectAttributeResolver = null;
        m_httpClientFactory = null;
    }

    @Override
    protected void prepareCommitState() throws LoginException {
        // Uses the id stored by login, so this depends on login having succeeded first.
        addPrincipal(new SSOSessionIdPrincipal(m_sessionId));
        m_ssoSessionService.touchSession(m_sessionId);
    }

    @Override
    protected void initialize() {
        Options opts = getOptions();
        m_httpClientFactory = opts.getAs("httpClientFactory",
                                         HTTPClientFactory.class);
        m_ssoSessionService = opts.getAs("ssoSessionService",
                                         SSOSessionService.class);
        m_subjectAttributeResolver = opts.getAs("subjectAttributeResolver",
                                                SubjectAttributeResolver.class);

        m_endpoint = opts.getAsString("endpoint", "");

        // A missing endpoint option falls back to the empty default and fails here just like an
        // explicitly empty value.
        if (m_endpoint.isEmpty()) {
            throw new IllegalArgumentException("login module wrong configured. Check the 'endpoint' property for a correct value.");
        }
    }

    @Override
    protected String getDescription() {
        return new StringBuilder(150).append("The authentication is performed through the '")
                .append(SSOSessionIdLoginModule.class.getName())
                .append("' login module. It requires a username and password.")
                .toString();
    }

}
