/*
 * Reads username=password pairs from stubs/users.properties, starts an SSOServiceStub on them and
 * logs in each username/password pair from the arguments through an SSOSessionIdLoginModule
 * pointed at the stub's endpoint. For each successful login it prints the subject's principals and
 * public credentials and checks the session in the stub's session service. It then signs the
 * session id into a SecureCookieValue bound to client-1 with a random secret, logs out and checks
 * the session again. The server and the session service are shared by all iterations, and stop
 * comes last so the server is live for every login.
 */
package org.n52.security.example;

import java.io.FileReader;
import java.io.Reader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.n52.security.common.subject.SubjectAttributeResolver;
import org.n52.security.common.subject.SubjectPrincipalAnalyzer;
import org.n52.security.service.sso.SSOSessionIdLoginModule;
import org.n52.security.service.sso.SSOSessionIdPrincipal;
import org.n52.security.service.sso.SSOSessionService;
import org.n52.security.service.sso.SecureCookieValue;
import org.n52.security.stubs.SSOServiceStub;
import org.n52.security.support.net.client.HTTPClientFactory;

/**
 * Logs users in through SSOSessionIdLoginModule against the SSO service
 * stand-in. Arguments: pairs of username and password.
 */
public class SSOExample {

    public static void main(String[] args) throws Exception {
        Properties users = new Properties();
        try (Reader reader = new FileReader("stubs/users.properties")) {
            users.load(reader);
        }
        SSOServiceStub service = new SSOServiceStub(users);
        SSOSessionService sessions = service.getSessionService();
        // Marks the subject with a "user:<identifier>" public credential, which the credential
        // printout below makes visible.
        SubjectAttributeResolver resolver = (subject, id) -> subject.getPublicCredentials()
                .add("user:" + id.getIdentifier());
        // The one option map is given to every module in the configuration; here only
        // SSOSessionIdLoginModule is listed, as REQUIRED.
        Configuration config = SSOServiceStub.configuration(
                Map.of("endpoint", service.getEndpoint(), "httpClientFactory", new HTTPClientFactory(),
                       "ssoSessionService", sessions, "subjectAttributeResolver", resolver),
                SSOSessionIdLoginModule.class);
        // Walks the arguments two at a time; with an odd count the last username has no password
        // and is skipped, so three arguments give one login.
        for (int i = 0; i + 1 < args.length; i += 2) {
            LoginContext context = new LoginContext("sso", new Subject(),
                    SSOServiceStub.credentials(args[i], args[i + 1].toCharArray()), config);
            try {
                context.login();
            } catch (LoginException e) {
                System.out.println(args[i] + ": login failed: " + e.getMessage());
                // A failed pair does not end the loop; the next pair still gets its own
                // LoginContext and Subject.
                continue;
            }
            Subject subject = context.getSubject();
            String sessionId = new SubjectPrincipalAnalyzer(subject)
                    .getPrincipal(SSOSessionIdPrincipal.class).getName();
            System.out.print(args[i] + ": logged in, principals:");
            subject.getPrincipals().forEach(p -> System.out.print(" " + p.getName()));
            System.out.println("\n  public credentials: " + new ArrayList<>(subject.getPublicCredentials()));
            System.out.println("  session active: " + sessions.isActiveSession(sessionId));
            byte[] secret = new byte[16];
            new SecureRandom().nextBytes(secret);
            // Binds the session id to client-1, so the check against client-2 below is expected to
            // print false.
            SecureCookieValue cookie = SecureCookieValue.createWithSecret("client-1", sessionId, secret);
            SecureCookieValue parsed = SecureCookieValue.parse(cookie.getCookieValue());
            System.out.println("  cookie: " + cookie.getCookieValue());
            System.out.println("  cookie valid for client-1: " + parsed.isValid(secret, "client-1")
                    + ", for client-2: " + parsed.isValid(secret, "client-2"));
            // Logout runs between the two session checks, so the printout shows whether the
            // session outlives the module's logout.
            context.logout();
            System.out.println("  after logout, session active: " + sessions.isActiveSession(sessionId));
        }
        service.stop();
    }
}
