package org.n52.security.common.subject;

import javax.security.auth.Subject;

/**
 * Adds the attributes of an identified subject to a subject.
 */
public interface SubjectAttributeResolver {

    void resolve(Subject subject, SubjectIdentifier subjectIdentifier);
}
