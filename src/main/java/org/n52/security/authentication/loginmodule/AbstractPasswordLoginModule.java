/*
 * Fills a NameCallback and a PasswordCallback through the callback handler and passes both values
 * to the subclass's login check. Only when that check returns true does it record a
 * UsernameIDPrincipal in the local subject, which AbstractLoginModule moves into the JAAS subject
 * on commit.
 */
package org.n52.security.authentication.loginmodule;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

import org.n52.security.common.subject.UsernameIDPrincipal;

/**
 * A login module that asks the callback handler for username and password.
 */
public abstract class AbstractPasswordLoginModule extends AbstractLoginModule {

    private static final long serialVersionUID = 1L;

    @Override
    protected boolean performLogin() throws LoginException {
        NameCallback name = new NameCallback("username");
        PasswordCallback password = new PasswordCallback("password", false);
        try {
            // Both callbacks go in one handle call, so a handler that does not know either of them
            // fails the whole login with a LoginException.
            getCallbackHandler().handle(new Callback[] {name, password});
        } catch (IOException | UnsupportedCallbackException e) {
            throw new LoginException("Can't get username and password: " + e);
        }
        if (!login(name.getName(), password.getPassword())) {
            // False leaves no principal and makes commit return false, so this module adds
            // nothing.
            return false;
        }
        addPrincipal(new UsernameIDPrincipal(name.getName()));
        return true;
    }

    /** Checks the password; returns false if this module is to be ignored. */
    protected abstract boolean login(String username, char[] password)
            throws LoginException;
}
