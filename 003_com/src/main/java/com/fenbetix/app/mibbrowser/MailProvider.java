/*
 * Describes the two supported mail providers with their OAuth 2.0 client settings, SMTP host and
 * TLS mode. It also supplies the authorization and token endpoints and the scope used in the OAuth
 * flow. Google uses fixed endpoints, while Microsoft endpoints embed a tenant that normalizeTenant
 * checks first, and fromValue turns a stored key back into a provider.
 */
package com.fenbetix.app.mibbrowser;

public enum MailProvider
{
    GOOGLE("google", "GMail", "YOUR_GOOGLE_CLIENT_ID", "YOUR_GOOGLE_CLIENT_SECRET",
            "smtp.gmail.com", true, false),
    /**
     * The Microsoft host string carries the port and selects STARTTLS, while the Google entry uses
     * SSL and gives no port. The Microsoft client secret is empty.
     */
    MICROSOFT("microsoft", "Outlook", "YOUR_MICROSOFT_CLIENT_ID", "", "smtp-mail.outlook.com:587",
            false, true);

    private final String _value;
    private final String _displayName;
    private final String _clientId;
    private final String _clientSecret;
    private final String _smtpHost;
    private final boolean _ssl;
    private final boolean _startTLS;

    MailProvider(String value, String displayName, String clientId, String clientSecret,
            String smtpHost, boolean ssl, boolean startTLS)
    {
        this._value = value;
        this._displayName = displayName;
        this._clientId = clientId;
        this._clientSecret = clientSecret;
        this._smtpHost = smtpHost;
        this._ssl = ssl;
        this._startTLS = startTLS;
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

    public String getClientId()
    {
        return _clientId;
    }

    public String getClientSecret()
    {
        return _clientSecret;
    }

    public String getSmtpHost()
    {
        return _smtpHost;
    }

    public boolean isSSL()
    {
        return _ssl;
    }

    public boolean isStartTLS()
    {
        return _startTLS;
    }

    public String getAuthorizationEndpoint(String tenant)
    {
        if (this == GOOGLE)
        {
            return "https://accounts.google.com/o/oauth2/v2/auth";
        }

        // Every provider other than GOOGLE reaches this line, so an invalid tenant makes this call
        // throw IllegalArgumentException.
        return "https://login.microsoftonline.com/" + normalizeTenant(tenant) + "/oauth2/v2.0/authorize";
    }

    public String getTokenEndpoint(String tenant)
    {
        if (this == GOOGLE)
        {
            return "https://oauth2.googleapis.com/token";
        }

        return "https://login.microsoftonline.com/" + normalizeTenant(tenant) + "/oauth2/v2.0/token";
    }

    public String getScope()
    {
        if (this == GOOGLE)
        {
            return "https://mail.google.com/";
        }

        return "offline_access https://outlook.office.com/SMTP.Send";
    }

    /**
     * Only MICROSOFT sends the scope again in the token request.
     */
    public boolean includeScopeInTokenRequest()
    {
        return this == MICROSOFT;
    }

    /**
     * A null or blank tenant becomes "common". Any other value must contain only letters, digits,
     * dot, underscore or hyphen, so "my-tenant" passes, and "a/b" throws instead of changing the
     * endpoint path.
     */
    public static String normalizeTenant(String tenant)
    {
        String value = tenant == null ? "" : tenant.trim();
        if (value.length() == 0)
        {
            value = "common";
        }

        if (!value.matches("[A-Za-z0-9._-]+"))
        {
            throw new IllegalArgumentException("Microsoft tenant contains invalid characters.");
        }

        return value;
    }

    /**
     * Trims the key and ignores case, so "Microsoft" gives MICROSOFT. A null or unknown key
     * defaults to GOOGLE.
     */
    public static MailProvider fromValue(String value)
    {
        if (value != null)
        {
            for (int i = 0; i < values().length; i++)
            {
                if (values()[i]._value.equalsIgnoreCase(value.trim()))
                {
                    return values()[i];
                }
            }
        }

        return GOOGLE;
    }
}
