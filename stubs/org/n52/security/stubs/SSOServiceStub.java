/*
 * Starts an HttpServer on a free loopback port whose handler decodes the Basic Authorization
 * header and runs a JAAS login of two REQUIRED modules. UserStoreLoginModule checks the password
 * against the given properties, then SSOSessionProvidingLoginModule runs with the in-memory
 * session service. On success the body is the new session id with status 200; a LoginException
 * gives 403 with its message. The static helpers credentials and configuration also build callback
 * handlers and configurations for callers.
 */
package org.n52.security.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.n52.security.authentication.loginmodule.AbstractPasswordLoginModule;
import org.n52.security.common.subject.SubjectPrincipalAnalyzer;
import org.n52.security.service.sso.SSOSessionIdPrincipal;
import org.n52.security.service.sso.SSOSessionProvidingLoginModule;
import org.n52.security.service.sso.SSOSessionService;
import org.n52.security.support.net.client.HTTPCode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the SSO service: on localhost, a GET with basic authentication
 * logs the user in against a user store and answers the new SSO session id.
 */
public class SSOServiceStub {

    private final SSOSessionService m_sessionService = new InMemorySSOSessionService();

    private final Configuration m_configuration;

    private final HttpServer m_server;

    /** Starts the stand-in for the users (username=password). */
    public SSOServiceStub(Properties users) throws IOException {
        m_configuration = configuration(Map.of("users", users, "ssoSessionService", m_sessionService),
                                        UserStoreLoginModule.class,
                                        SSOSessionProvidingLoginModule.class);
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_server.createContext("/", this::handle);
        m_server.start();
    }

    public String getEndpoint() {
        return "http://localhost:" + m_server.getAddress().getPort() + "/";
    }

    public SSOSessionService getSessionService() {
        return m_sessionService;
    }

    public void stop() {
        m_server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String[] credentials = (header == null ? ":"
                : new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8))
                .split(":", 2);
        int status = 200;
        String body;
        try {
            LoginContext context = new LoginContext("sso", new Subject(),
                    credentials(credentials[0], credentials[1].toCharArray()), m_configuration);
            context.login();
            body = new SubjectPrincipalAnalyzer(context.getSubject())
                    .getPrincipal(SSOSessionIdPrincipal.class).getName();
        } catch (LoginException e) {
            status = HTTPCode.FORBIDDEN;
            body = e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Returns a handler that answers with the username and password. */
    public static CallbackHandler credentials(String username, char[] password) {
        return callbacks -> {
            for (Callback callback : callbacks) {
                if (callback instanceof NameCallback) {
                    ((NameCallback) callback).setName(username);
                } else if (callback instanceof PasswordCallback) {
                    ((PasswordCallback) callback).setPassword(password);
                } else {
                    throw new UnsupportedCallbackException(callback);
                }
            }
        };
    }

    /** Returns a configuration of the required modules, all with the options. */
    public static Configuration configuration(Map<String, ?> options, Class<?>... modules) {
        AppConfigurationEntry[] entries = new AppConfigurationEntry[modules.length];
        for (int i = 0; i < modules.length; i++) {
            entries[i] = new AppConfigurationEntry(modules[i].getName(),
                                                   LoginModuleControlFlag.REQUIRED, options);
        }
        return new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return entries;
            }
        };
    }

    /** Stand-in for the SSO service's user store: checks the password. */
    public static class UserStoreLoginModule extends AbstractPasswordLoginModule {

        private static final long serialVersionUID = 1L;

        private Properties m_users;

        @Override
        protected void initialize() {
            m_users = getOptions().getAs("users", Properties.class);
        }

        @Override
        protected boolean login(String username, char[] password) throws LoginException {
            if (!new String(password).equals(m_users.getProperty(username))) {
                throw new FailedLoginException("wrong credentials");
            }
            return true;
        }

        @Override
        protected void clearAuthenticationState() {
        }

        @Override
        protected String getDescription() {
            return "Checks the password against the users in its options.";
        }
    }
}
