package org.n52.security.support.net.client;

/**
 * The response to an HTTP request, or why there is none.
 *
 * @param <T> the type of the content
 */
public class HTTPResponse<T> {

    private final int m_status;

    private final T m_content;

    private final String m_error;

    HTTPResponse(int status, T content, String error) {
        m_status = status;
        m_content = content;
        m_error = error;
    }

    public int getStatus() {
        return m_status;
    }

    /** Returns true for a status of 400 or more, or a request not sent. */
    public boolean isError() {
        return m_error != null;
    }

    public String getError() {
        return m_error;
    }

    public T getContent() {
        return m_content;
    }
}
