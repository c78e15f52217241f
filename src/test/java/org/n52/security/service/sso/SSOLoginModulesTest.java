/*
 * Exercises the two SSO login modules against one SSOServiceStub started for the class with the
 * single user alice/secret. The helper builds an SSOSessionIdLoginModule with the username alice
 * and the given endpoint and password. The tests drive the JAAS phases by hand (initialize, login,
 * commit, logout) rather than through a LoginContext, so the result of each phase and the shared
 * state can be asserted. The session service is shared by all tests, so each test checks only the
 * session ids it created itself.
 */
package org.n52.security.service.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.n52.security.common.subject.SubjectAttributeResolver;
import org.n52.security.common.subject.SubjectPrincipalAnalyzer;
import org.n52.security.common.subject.UsernameIDPrincipal;
import org.n52.security.stubs.SSOServiceStub;
import org.n52.security.support.net.client.HTTPClientFactory;

public class SSOLoginModulesTest {

    private static SSOServiceStub s_service;

    private static SSOSessionService s_sessions;

    /**
     * The stub binds a free loopback port, so the tests read the address from getEndpoint instead
     * of fixing one.
     */
    @BeforeClass
    public static void startService() throws Exception {
        Properties users = new Properties();
        users.setProperty("alice", "secret");
        s_service = new SSOServiceStub(users);
        s_sessions = s_service.getSessionService();
    }

    @AfterClass
    public static void stopService() {
        s_service.stop();
    }

    /**
     * All options go in one map: endpoint, httpClientFactory, ssoSessionService and
     * subjectAttributeResolver. The resolver's "user:<id>" credential lets tests see that it ran.
     */
    private static SSOSessionIdLoginModule module(Subject subject, Map<String, ?> sharedState,
                                                  String endpoint, String password) {
        SubjectAttributeResolver resolver = (s, id) -> s.getPublicCredentials()
                .add("user:" + id.getIdentifier());
        SSOSessionIdLoginModule module = new SSOSessionIdLoginModule();
        module.initialize(subject, SSOServiceStub.credentials("alice", password.toCharArray()),
                          sharedState,
                          Map.of("endpoint", endpoint, "httpClientFactory", new HTTPClientFactory(),
                                 "ssoSessionService", s_sessions, "subjectAttributeResolver", resolver));
        return module;
    }

    @Test
    public void sessionIdLoginCommitsTheSessionAndLogoutEndsIt() throws LoginException {
        Subject subject = new Subject();
        Map<String, Object> sharedState = new HashMap<>();
        SSOSessionIdLoginModule module = module(subject, sharedState, s_service.getEndpoint(), "secret");
        assertTrue(module.login());
        assertTrue(module.commit());
        SubjectPrincipalAnalyzer analyzer = new SubjectPrincipalAnalyzer(subject);
        String sessionId = analyzer.getPrincipal(SSOSessionIdPrincipal.class).getName();
        // Expects the same session id to appear in the shared state under the key
        // org.n52.cacheEntryModifier.
        assertEquals(sessionId, sharedState.get("org.n52.cacheEntryModifier"));
        assertTrue(s_sessions.isActiveSession(sessionId));
        // Checks that the login also yields the alice username principal and the resolver's
        // user:alice credential.
        assertEquals("alice", analyzer.getUsername());
        assertTrue(subject.getPublicCredentials().contains("user:alice"));
        module.logout();
        assertFalse(s_sessions.isActiveSession(sessionId));
        // A second login after logout must leave exactly one session principal, so logout has to
        // remove the earlier one from the subject.
        assertTrue(module.login() && module.commit());
        assertEquals(1, subject.getPrincipals(SSOSessionIdPrincipal.class).size());
    }

    @Test
    public void sessionIdLoginFails() throws Exception {
        String endpoint = s_service.getEndpoint();
        // A wrong password must surface as FailedLoginException, not just as a general
        // LoginException.
        assertThrows(FailedLoginException.class, () -> module(new Subject(), new HashMap<>(), endpoint, "wrong").login());
        int port;
        // Binding port 0 and closing the socket gives a local port that most likely has no
        // listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        LoginException e = assertThrows(LoginException.class,
                () -> module(new Subject(), new HashMap<>(), "http://localhost:" + port + "/", "secret").login());
        // The message doubles as the assertion text, so a failure shows what the module reported.
        assertTrue(e.getMessage(), e.getMessage().startsWith("Remote service connection failed"));
        // An empty endpoint must already be rejected in initialize, which the helper calls, so no
        // login call is needed.
        assertThrows(IllegalArgumentException.class, () -> module(new Subject(), new HashMap<>(), "", "secret"));
    }

    @Test
    public void sessionProvidingLoginNeedsAUsername() throws LoginException {
        Subject subject = new Subject();
        SSOSessionProvidingLoginModule module = new SSOSessionProvidingLoginModule();
        // Passes a null callback handler; the test relies on this module taking the username from
        // the subject rather than from callbacks.
        module.initialize(subject, null, new HashMap<>(), Map.of("ssoSessionService", s_sessions));
        assertTrue(module.login());
        // Login succeeds without a username, but commit fails until a UsernameIDPrincipal is in
        // the subject; after alice is added, the same module commits and the session becomes
        // active.
        assertFalse(module.commit());
        subject.getPrincipals().add(new UsernameIDPrincipal("alice"));
        assertTrue(module.commit());
        String sessionId = new SubjectPrincipalAnalyzer(subject).getPrincipal(SSOSessionIdPrincipal.class).getName();
        assertTrue(s_sessions.isActiveSession(sessionId));
        module.logout();
        // Logout is expected to invalidate the session that commit created.
        assertFalse(s_sessions.isActiveSession(sessionId));
    }
}
