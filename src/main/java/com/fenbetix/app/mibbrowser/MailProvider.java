/*
 * Mail providers, each with the OAuth 2.0 client data, SMTP host and TLS mode it needs, plus the
 * endpoints and scope used to get tokens. The GOOGLE constant uses fixed endpoints and SSL. Any
 * other constant builds its endpoints from a tenant passed through normalizeTenant and uses
 * STARTTLS, with the port carried inside its host string. fromValue turns a stored key back into a
 * constant.
 */
package com.fenbetix.app.mibbrowser;

public enum MailProvider
{
    GOOGLE("google", "GMail",
            "YOUR_GOOGLE_CLIENT_ID",
            "YOUR_GOOGLE_CLIENT_SECRET",
            "smtp.gmail.com", true, false),
    MICROSOFT("microsoft", "Outlook",
            "YOUR_MICROSOFT_CLIENT_ID",
            "",
            "smtp-mail.outlook.com:587", false, true);

    private MailProvider(String value, String displayName, String clientId, String clientSecret,
                         String smtpHost, boolean ssl, boolean startTLS)
    {
        _value = value;
        _displayName = displayName;
        _clientId = clientId;
        _clientSecret = clientSecret;
        _smtpHost = smtpHost;
        _ssl = ssl;
        _startTLS = startTLS;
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

    /**
     * Non-GOOGLE endpoints embed the normalised tenant, so an invalid tenant makes this method
     * throw IllegalArgumentException.
     */
    public String getAuthorizationEndpoint(String tenantId)
    {
        if (this == GOOGLE)
        {
            return "https://accounts.google.com/o/oauth2/v2/auth";
        }
        return "https://login.microsoftonline.com/" + normalizeTenant(tenantId) + "/oauth2/v2.0/authorize";
    }

    public String getTokenEndpoint(String tenantId)
    {
        if (this == GOOGLE)
        {
            return "https://oauth2.googleapis.com/token";
        }
        return "https://login.microsoftonline.com/" + normalizeTenant(tenantId) + "/oauth2/v2.0/token";
    }

    /**
     * Only the non-GOOGLE scope adds offline access next to SMTP send.
     */
    public String getScope()
    {
        if (this == GOOGLE)
        {
            return "https://mail.google.com/";
        }
        return "offline_access https://outlook.office.com/SMTP.Send";
    }

    public boolean includeScopeInTokenRequest()
    {
        return this == MICROSOFT;
    }

    /**
     * A null or blank tenant becomes 'common'; otherwise the trimmed value may hold only letters,
     * digits, '.', '_' or '-'. For example, ' my-tenant ' gives 'my-tenant', while 'a/b' throws
     * IllegalArgumentException. The check keeps the tenant from changing the endpoint path it is
     * inserted into.
     */
    public static String normalizeTenant(String tenantId)
    {
        String v = (tenantId == null || tenantId.trim().length() == 0) ? "common" : tenantId.trim();
        if (!v.matches("[A-Za-z0-9._-]+"))
        {
            throw new IllegalArgumentException("Microsoft tenant contains invalid characters.");
        }
        return v;
    }

    /**
     * Matches the key trimmed and ignoring case; a null or unknown key falls back to GOOGLE rather
     * than failing.
     */
    public static MailProvider fromValue(String value)
    {
        if (value != null)
        {
            for (int i = 0; i < MailProvider.values().length; i++)
            {
                if (MailProvider.values()[i]._value.equalsIgnoreCase(value.trim()))
                {
                    return MailProvider.values()[i];
                }
            }
        }
        return GOOGLE;
    }

    private final String _value;
    private final String _displayName;
    private final String _clientId;
    private final String _clientSecret;
    private final String _smtpHost;
    private final boolean _ssl;
    private final boolean _startTLS;
}
