/*
 * Authentication modes, each with a stored key and a display label; fromValue maps a saved key
 * back to a constant and falls back to legacy password data.
 */
package com.fenbetix.app.mibbrowser;

public enum AuthType
{
    NONE("none", "None"),
    PASSWORD("password", "Username / Password"),
    OAUTH2("oauth2", "OAuth 2.0");

    private AuthType(String value, String displayName)
    {
        _value = value;
        _displayName = displayName;
    }

    public String getValue()
    {
        return _value;
    }

    /**
     * String rendering shows the label, not the stored key.
     */
    @Override
    public String toString()
    {
        return _displayName;
    }

    /**
     * Matches the key ignoring case and surrounding spaces. An unknown or blank key yields
     * PASSWORD when a non-blank legacy password exists and NONE otherwise, so ('x', null) gives
     * NONE and ('', 'pw') gives PASSWORD.
     */
    public static AuthType fromValue(String value, String legacyPassword)
    {
        if (value != null && value.trim().length() > 0)
        {
            for (int i = 0; i < AuthType.values().length; i++)
            {
                if (AuthType.values()[i]._value.equalsIgnoreCase(value.trim()))
                {
                    return AuthType.values()[i];
                }
            }
        }
        if (legacyPassword != null && legacyPassword.trim().length() > 0)
        {
            return PASSWORD;
        }
        return NONE;
    }

    private final String _value;
    private final String _displayName;
}
