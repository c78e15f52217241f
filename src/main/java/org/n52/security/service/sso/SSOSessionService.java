package org.n52.security.service.sso;

import org.n52.security.common.subject.SubjectIdentifier;

/**
 * The implementation of this interface offer the functionality to add,
 * invalidate and check sessions offered by an SSO service.<br>
 * <br>
 * The SSO session can be addressed via a session id, that can be stored
 * in the Subject and resolved to the related SSO session.
 */
public interface SSOSessionService {

    /**
     * Creates a new sso session.
     *
     * @param subjectIdentifier
     *        the identifier of the subject for which the session
     *        is created for
     * @return a SSOSession
     */
    SSOSession createSession(SubjectIdentifier subjectIdentifier);

    /**
     * Touches the sso session to signal the current subject is progressing some
     * work.
     *
     * @param sessionId
     *        the session id of the session to touch
     *
     * @throws InvalidSessionIDException
     *         if the session id is invalid
     */
    void touchSession(String sessionId) throws InvalidSessionIDException;

    /**
     * Invalidates the sso session.
     *
     * @param sessionId
     *        the session id of the session that must be invalidate
     */
    void invalidateSession(String sessionId);

    /**
     * Returns the SSO session addressed by the defined session id.
     *
     * @param sessionId
     *        the session id of the requested session
     * @return the session related to the defined session id
     * @throws InvalidSessionIDException
     *         if the session id is invalid
     */
    SSOSession getSession(String sessionId) throws InvalidSessionIDException;

    /**
     * Returns true if the the session is existent and valid, otherwise false.
     *
     * @param sessionId
     *        the session id that must be checked
     * @return true if the session is existent and valid, otherwise false
     */
    boolean isActiveSession(String sessionId);
}
