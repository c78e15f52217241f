/*
 * Wraps the options map a login module is given and reads typed or string values from it.
 */
package org.n52.security.authentication.loginmodule;

import java.util.Map;

/**
 * The options of a login module.
 */
public class Options {

    private final Map<String, ?> m_options;

    public Options(Map<String, ?> options) {
        m_options = options;
    }

    public <T> T getAs(String key, Class<T> type) {
        // A missing key gives null; a value of another type throws ClassCastException.
        return type.cast(m_options.get(key));
    }

    public String getAsString(String key, String defaultValue) {
        Object value = m_options.get(key);
        return value == null ? defaultValue : value.toString();
    }
}
