/*
 * Maps a stored authentication setting to one of three modes, each with a lowercase key for
 * storage and a label that toString returns for display.
 */
package com.fenbetix.app.mibbrowser;

public enum AuthType {
    NONE("none", "None"),
    PASSWORD("password", "Username / Password"),
    OAUTH2("oauth2", "OAuth 2.0");

    private final String _value;
    private final String _displayName;

    AuthType(String value, String displayName)
    {
        this._value = value;
        this._displayName = displayName;
    }
    public String getValue()
    {
        return _value;
    }

    @Override
    public String toString()
    {
        return _displayName;
    }

    /**
     * Matching trims the value and ignores case, so " OAuth2 " gives OAUTH2. A blank or unknown
     * value falls back to PASSWORD when legacyUsername has non-blank text, and to NONE otherwise.
     */
    public static AuthType fromValue(String value, String legacyUsername)
    {
        if (value != null && value.trim().length() > 0) {
            for (int i = 0; i < values().length; i++)
            {
                if (values()[i]._value.equalsIgnoreCase(value.trim()))
                {
                    return values()[i];
                }
            }
        }

        String fallback = legacyUsername == null ? "" : legacyUsername.trim();
        if (fallback.length() > 0)
        {
            return PASSWORD;
        }

        return NONE;
    }
}
