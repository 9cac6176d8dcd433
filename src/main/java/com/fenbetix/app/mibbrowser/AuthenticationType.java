/*
 * Lists the ways a connection can authenticate, each pairing a lowercase stored value with a
 * display label, and maps a stored value back to a constant, falling back on whether a username is
 * present.
 */
package com.fenbetix.app.mibbrowser;

/**
 * Describes how a connection should be authenticated.
 */
public enum AuthenticationType {
    NONE("none", "None"),
    PASSWORD("password", "Username / Password"),
    OAUTH2("oauth2", "OAuth 2.0");

    private final String _value;
    private final String _displayName;

    private AuthenticationType(String value, String displayName) {
        _value = value;
        _displayName = displayName;
    }

    public String getValue() {
        return _value;
    }

    /**
     * Returns the label, so string concatenation shows "Username / Password" rather than the
     * constant name; use getValue for the stored form.
     */
    @Override
    public String toString() {
        return _displayName;
    }

    /**
     * Matching trims and ignores case, so " Password " gives PASSWORD; a null, blank or unknown
     * value falls through, e.g. "kerberos" with username "admin" gives PASSWORD, and with a blank
     * or null username gives NONE.
     */
    public static AuthenticationType fromValue(String value, String username) {
        if ((value == null ? false : value.trim().length() > 0)) {
            for (int i = 0; i < values().length; ++i) {
                if (values()[i]._value.equalsIgnoreCase(value.trim())) {
                    return values()[i];
                }
            }
        }

        return ((username == null) ? false : username.trim().length() > 0) ? PASSWORD : NONE;
    }
}
