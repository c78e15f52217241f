package org.n52.security.authentication.loginmodule;

import java.io.Serializable;
import java.security.Principal;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Base of the login modules. What a module gains is collected in a local
 * subject and moved into the JAAS subject on commit.
 */
public abstract class AbstractLoginModule implements LoginModule, Serializable {

    private static final long serialVersionUID = 1L;

    protected boolean m_isLogout;

    private Subject m_localSubject = new Subject();

    private Subject m_subject;

    private transient CallbackHandler m_callbackHandler;

    private transient Map<String, Object> m_sharedState;

    private transient Options m_options;

    private boolean m_succeeded;

    @Override
    @SuppressWarnings("unchecked")
    public void initialize(Subject subject, CallbackHandler callbackHandler,
                           Map<String, ?> sharedState, Map<String, ?> options) {
        m_subject = subject;
        m_callbackHandler = callbackHandler;
        m_sharedState = (Map<String, Object>) sharedState;
        m_options = new Options(options);
        initialize();
    }

    @Override
    public boolean login() throws LoginException {
        m_localSubject = new Subject();
        initialize();
        m_succeeded = performLogin();
        return m_succeeded;
    }

    @Override
    public boolean commit() throws LoginException {
        return m_succeeded && commitState();
    }

    @Override
    public boolean abort() throws LoginException {
        clearAuthenticationState();
        return true;
    }

    @Override
    public boolean logout() throws LoginException {
        m_isLogout = true;
        m_subject.getPrincipals().removeAll(m_localSubject.getPrincipals());
        m_subject.getPublicCredentials().removeAll(getPublicCredentials());
        clearAuthenticationState();
        return true;
    }

    /** Called after the options are set and before each login. */
    protected abstract void initialize();

    /** Authenticates; returns false if this module is to be ignored. */
    protected abstract boolean performLogin() throws LoginException;

    /** Releases what the module holds, on abort and logout. */
    protected abstract void clearAuthenticationState() throws LoginException;

    protected abstract String getDescription();

    /** Moves the local principals and public credentials into the subject. */
    protected boolean commitState() throws LoginException {
        prepareCommitState();
        m_subject.getPrincipals().addAll(m_localSubject.getPrincipals());
        m_subject.getPublicCredentials().addAll(getPublicCredentials());
        return true;
    }

    /** Called by commitState before the local state is committed. */
    protected void prepareCommitState() throws LoginException {
    }

    protected void addPrincipal(Principal principal) {
        m_localSubject.getPrincipals().add(principal);
    }

    protected Set<Object> getPublicCredentials() {
        return m_localSubject.getPublicCredentials();
    }

    protected Subject getLocalSubject() {
        return m_localSubject;
    }

    protected Subject getSubject() {
        return m_subject;
    }

    protected CallbackHandler getCallbackHandler() {
        return m_callbackHandler;
    }

    protected Map<String, Object> getSharedState() {
        return m_sharedState;
    }

    protected Options getOptions() {
        return m_options;
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
