/*
 * Holds the SMTP mail settings for one of two slots, primary or secondary. It moves them to and
 * from a Properties object whose keys are the slot name plus a field name, such as primaryHost. In
 * OAUTH2 mode the host, SSL and StartTLS getters take their values from the selected MailProvider,
 * and the from and user getters return the OAuth email. The Legacy getters always return the
 * stored fields. isConfigured uses the same mode switch to decide which values must be present.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Properties;

public class SmtpSettings
{
    private String _prefix;
    private String _host = "";
    private String _from = "";
    private String _user = "";
    private String _password = "";
    private boolean _ssl;
    private boolean _startTLS;
    private AuthType _authMode = AuthType.NONE;
    private MailProvider _oauthProvider = MailProvider.GOOGLE;
    private String _oauthEmail = "";
    private String _oauthRefreshToken = "";

    public SmtpSettings(String prefix)
    {
        // Only the exact strings primary and secondary pass; null also throws, because equals on a
        // literal returns false for null.
        if (!"primary".equals(prefix) && !"secondary".equals(prefix))
            throw new IllegalArgumentException("SMTP prefix must be primary or secondary.");
        _prefix = prefix;
    }

    public static SmtpSettings fromProperties(Properties props, String prefix)
    {
        SmtpSettings smtpSettings = new SmtpSettings(prefix);
        // get returns an empty string for a missing key or null props, so loaded string fields are
        // never null.
        smtpSettings._host = get(props, prefix + "Host");
        smtpSettings._from = get(props, prefix + "From");
        smtpSettings._user = get(props, prefix + "User");
        smtpSettings._password = get(props, prefix + "Password");
        // Boolean.valueOf is true only for true in any letter case, so a missing or empty key
        // loads as false.
        smtpSettings._ssl = Boolean.valueOf(get(props, prefix + "SSL")).booleanValue();
        smtpSettings._startTLS = Boolean.valueOf(get(props, prefix + "StartTLS")).booleanValue();
        smtpSettings._authMode = AuthType.fromValue(get(props, prefix + "AuthMode"), smtpSettings._user);
        smtpSettings._oauthProvider = MailProvider.fromValue(get(props, prefix + "OAuthProvider"));
        smtpSettings._oauthEmail = get(props, prefix + "OAuthEmail");
        // With OAUTH2 and no stored OAuth email, the user is used instead, or the from address
        // when the user is empty too.
        if (smtpSettings._oauthEmail.length() == 0 && smtpSettings._authMode == AuthType.OAUTH2)
            smtpSettings._oauthEmail = smtpSettings._user.length() > 0 ? smtpSettings._user : smtpSettings._from;
        smtpSettings._oauthRefreshToken = get(props, prefix + "OAuthRefreshToken");
        return smtpSettings;
    }

    private static String get(Properties props, String key)
    {
        return props == null ? "" : props.getProperty(key, "");
    }

    public void writeTo(Properties props)
    {
        // value turns null into an empty string because Properties.setProperty rejects null
        // values.
        props.setProperty(_prefix + "Host", value(_host));
        props.setProperty(_prefix + "From", value(_from));
        props.setProperty(_prefix + "User", value(_user));
        props.setProperty(_prefix + "Password", value(_password));
        props.setProperty(_prefix + "SSL", String.valueOf(_ssl));
        props.setProperty(_prefix + "StartTLS", String.valueOf(_startTLS));
        props.setProperty(_prefix + "AuthMode", _authMode.getValue());
        props.setProperty(_prefix + "OAuthProvider", _oauthProvider.getValue());
        props.setProperty(_prefix + "OAuthEmail", value(_oauthEmail));
        // Client id, client secret and tenant are written from the provider and a fixed string,
        // not from fields of this object.
        props.setProperty(_prefix + "OAuthClientId", _oauthProvider.getClientId());
        props.setProperty(_prefix + "OAuthClientSecret", _oauthProvider.getClientSecret());
        props.setProperty(_prefix + "OAuthTenant", "common");
        props.setProperty(_prefix + "OAuthRefreshToken", value(_oauthRefreshToken));
    }

    private static String value(String value)
    {
        return value == null ? "" : value;
    }

    public String getPrefix()
    {
        return _prefix;
    }

    /**
     * OAUTH2 replaces the stored host with the provider's SMTP host; getLegacyHost returns the
     * stored one.
     */
    public String getHost()
    {
        return _authMode == AuthType.OAUTH2 ? _oauthProvider.getSmtpHost() : value(_host);
    }

    public void setHost(String host)
    {
        _host = value(host);
    }

    public String getLegacyHost()
    {
        return value(_host);
    }

    public String getFrom()
    {
        return _authMode == AuthType.OAUTH2 ? value(_oauthEmail) : value(_from);
    }

    public void setFrom(String from)
    {
        _from = value(from);
    }

    public String getLegacyFrom()
    {
        return value(_from);
    }

    public String getUser()
    {
        return _authMode == AuthType.OAUTH2 ? value(_oauthEmail) : value(_user);
    }

    public void setUser(String user)
    {
        _user = value(user);
    }

    public String getLegacyUser()
    {
        return value(_user);
    }

    public String getPassword()
    {
        return value(_password);
    }

    public void setPassword(String password)
    {
        _password = value(password);
    }

    /**
     * Like getHost, OAUTH2 defers this TLS choice to the provider; isLegacySSL and
     * isLegacyStartTLS give the stored flags.
     */
    public boolean isSSL()
    {
        return _authMode == AuthType.OAUTH2 ? _oauthProvider.isSSL() : _ssl;
    }

    public void setSSL(boolean ssl)
    {
        _ssl = ssl;
    }

    public boolean isLegacySSL()
    {
        return _ssl;
    }

    public boolean isStartTLS()
    {
        return _authMode == AuthType.OAUTH2 ? _oauthProvider.isStartTLS() : _startTLS;
    }

    public void setStartTLS(boolean startTLS)
    {
        _startTLS = startTLS;
    }

    public boolean isLegacyStartTLS()
    {
        return _startTLS;
    }

    public AuthType getAuthMode()
    {
        return _authMode;
    }

    public void setAuthMode(AuthType authMode)
    {
        // A null mode becomes NONE, so the mode checks elsewhere never see null.
        _authMode = authMode == null ? AuthType.NONE : authMode;
    }

    public MailProvider getOAuthProvider()
    {
        return _oauthProvider;
    }

    public void setOAuthProvider(MailProvider provider)
    {
        // A null provider becomes GOOGLE, so provider lookups in the getters never dereference
        // null.
        _oauthProvider = provider == null ? MailProvider.GOOGLE : provider;
    }

    public String getOAuthEmail()
    {
        return value(_oauthEmail);
    }

    public void setOAuthEmail(String oauthEmail)
    {
        _oauthEmail = value(oauthEmail);
    }

    public String getOAuthClientId()
    {
        return _oauthProvider.getClientId();
    }

    public void setOAuthClientId(String oauthClientId)
    {
    }

    public String getOAuthClientSecret()
    {
        return _oauthProvider.getClientSecret();
    }

    public void setOAuthClientSecret(String oauthClientSecret)
    {
    }

    public String getOAuthTenant()
    {
        return "common";
    }

    public void setOAuthTenant(String oauthTenant)
    {
    }

    public String getOAuthRefreshToken()
    {
        return value(_oauthRefreshToken);
    }

    public void setOAuthRefreshToken(String oauthRefreshToken)
    {
        _oauthRefreshToken = value(oauthRefreshToken);
    }

    public boolean isConfigured()
    {
        // OAUTH2 needs a non-blank OAuth email and a non-empty refresh token. Other modes need
        // only a non-blank host, and in those modes getHost returns the stored value.
        if (_authMode == AuthType.OAUTH2)
            return getOAuthEmail().trim().length() > 0 && getOAuthRefreshToken().length() > 0;
        return getHost().trim().length() > 0;
    }
}
