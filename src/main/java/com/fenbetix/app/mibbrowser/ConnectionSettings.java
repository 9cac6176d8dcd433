/*
 * Holds one of two SMTP profiles, "primary" or "secondary", and moves it to and from a Properties
 * object whose keys are the prefix followed by a field name, such as primaryHost. fromProperties
 * reads every key with a blank default, and writeTo writes all of them back under the same prefix.
 * When the auth mode is OAUTH2, the main getters for host, sender, user, SSL and StartTLS answer
 * from the OAuth provider or the OAuth email rather than the stored fields, while the Legacy
 * getters return the stored values in any mode. Setters turn null into blank text or a default
 * enum, so stored text reads back blank rather than null.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Properties;

public class ConnectionSettings
{
    /**
     * Fixed at construction; it starts every property key this profile reads or writes.
     */
    private String _prefix;
    private String _host = "";
    private String _from = "";
    private String _user = "";
    private String _password = "";
    private boolean _ssl;
    private boolean _startTLS;
    private AuthenticationType _authMode = AuthenticationType.NONE;
    private OAuthProvider _oauthProvider = OAuthProvider.GOOGLE;
    private String _oauthEmail = "";
    private String _oauthRefreshToken = "";

    /**
     * Any other prefix, null included, throws here, so keys are always built from one of the two
     * known prefixes.
     */
    public ConnectionSettings(String prefix)
    {
        if (!"primary".equals(prefix) && !"secondary".equals(prefix))
        {
            throw new IllegalArgumentException("SMTP prefix must be primary or secondary.");
        }
        _prefix = prefix;
    }

    /**
     * Missing keys, or a null props, give blank strings, and Boolean.valueOf turns blank text, or
     * any text other than true in any case, into false. The auth mode is derived from the AuthMode
     * value together with the user name just read.
     */
    public static ConnectionSettings fromProperties(Properties props, String prefix)
    {
        ConnectionSettings profile = new ConnectionSettings(prefix);
        profile._host = get(props, prefix + "Host");
        profile._from = get(props, prefix + "From");
        profile._user = get(props, prefix + "User");
        profile._password = get(props, prefix + "Password");
        profile._ssl = Boolean.valueOf(get(props, prefix + "SSL")).booleanValue();
        profile._startTLS = Boolean.valueOf(get(props, prefix + "StartTLS")).booleanValue();
        profile._authMode = AuthenticationType.fromValue(get(props, prefix + "AuthMode"), profile._user);
        profile._oauthProvider = OAuthProvider.fromValue(get(props, prefix + "OAuthProvider"));
        profile._oauthEmail = get(props, prefix + "OAuthEmail");
        // An OAUTH2 profile without an OAuth email falls back to the user, or to the sender if the
        // user is blank: User "a@x" gives "a@x", while User "" with From "b@y" gives "b@y".
        if (profile._oauthEmail.length() == 0 && profile._authMode == AuthenticationType.OAUTH2)
        {
            profile._oauthEmail = profile._user.length() > 0 ? profile._user : profile._from;
        }
        profile._oauthRefreshToken = get(props, prefix + "OAuthRefreshToken");
        return profile;
    }

    private static String get(Properties props, String key)
    {
        return props != null ? props.getProperty(key, "") : "";
    }

    /**
     * Overwrites existing keys for this prefix. Client id, client secret and tenant come from the
     * provider and a constant, not from stored fields, since their setters store nothing. Unlike
     * fromProperties, a null props here throws NullPointerException.
     */
    public void writeTo(Properties props)
    {
        props.setProperty(_prefix + "Host", value(_host));
        props.setProperty(_prefix + "From", value(_from));
        props.setProperty(_prefix + "User", value(_user));
        props.setProperty(_prefix + "Password", value(_password));
        props.setProperty(_prefix + "SSL", String.valueOf(_ssl));
        props.setProperty(_prefix + "StartTLS", String.valueOf(_startTLS));
        props.setProperty(_prefix + "AuthMode", _authMode.getValue());
        props.setProperty(_prefix + "OAuthProvider", _oauthProvider.getValue());
        props.setProperty(_prefix + "OAuthEmail", value(_oauthEmail));
        props.setProperty(_prefix + "OAuthClientId", _oauthProvider.getClientId());
        props.setProperty(_prefix + "OAuthClientSecret", _oauthProvider.getClientSecret());
        props.setProperty(_prefix + "OAuthTenant", "common");
        props.setProperty(_prefix + "OAuthRefreshToken", value(_oauthRefreshToken));
    }

    private static String value(String text)
    {
        return text != null ? text : "";
    }

    public String getPrefix()
    {
        return _prefix;
    }

    /**
     * Under OAUTH2 the stored host is kept but not used; getLegacyHost reads it in any mode.
     */
    public String getHost()
    {
        return _authMode == AuthenticationType.OAUTH2 ? _oauthProvider.getSmtpHost() : value(_host);
    }

    public void setHost(String host)
    {
        _host = value(host);
    }

    public String getLegacyHost()
    {
        return value(_host);
    }

    /**
     * Under OAUTH2 both the sender and the user resolve to the OAuth email.
     */
    public String getFrom()
    {
        return _authMode == AuthenticationType.OAUTH2 ? value(_oauthEmail) : value(_from);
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
        return _authMode == AuthenticationType.OAUTH2 ? value(_oauthEmail) : value(_user);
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
     * Under OAUTH2 these flags follow the provider, so setSSL and setStartTLS change only values
     * seen through the Legacy getters until the mode changes.
     */
    public boolean isSSL()
    {
        return _authMode == AuthenticationType.OAUTH2 ? _oauthProvider.isSSL() : _ssl;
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
        return _authMode == AuthenticationType.OAUTH2 ? _oauthProvider.isStartTLS() : _startTLS;
    }

    public void setStartTLS(boolean startTLS)
    {
        _startTLS = startTLS;
    }

    public boolean isLegacyStartTLS()
    {
        return _startTLS;
    }

    public AuthenticationType getAuthMode()
    {
        return _authMode;
    }

    /**
     * Null falls back to NONE, so the mode checks and writeTo never meet a null mode.
     */
    public void setAuthMode(AuthenticationType authMode)
    {
        _authMode = authMode != null ? authMode : AuthenticationType.NONE;
    }

    public OAuthProvider getOAuthProvider()
    {
        return _oauthProvider;
    }

    /**
     * Null falls back to the default provider, which keeps the delegating getters from
     * dereferencing null.
     */
    public void setOAuthProvider(OAuthProvider oauthProvider)
    {
        _oauthProvider = oauthProvider != null ? oauthProvider : OAuthProvider.GOOGLE;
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
        // Ignored: the client id comes from the OAuth provider.
    }

    public String getOAuthClientSecret()
    {
        return _oauthProvider.getClientSecret();
    }

    public void setOAuthClientSecret(String oauthClientSecret)
    {
        // Ignored: the client secret comes from the OAuth provider.
    }

    public String getOAuthTenant()
    {
        return "common";
    }

    public void setOAuthTenant(String oauthTenant)
    {
        // Ignored: the tenant is always "common".
    }

    public String getOAuthRefreshToken()
    {
        return value(_oauthRefreshToken);
    }

    public void setOAuthRefreshToken(String oauthRefreshToken)
    {
        _oauthRefreshToken = value(oauthRefreshToken);
    }

    /**
     * For OAUTH2 a profile counts as configured when the trimmed OAuth email is non-blank and a
     * refresh token is present; otherwise it needs a non-blank host, and because this branch runs
     * only outside OAUTH2, getHost returns the stored host.
     */
    public boolean isConfigured()
    {
        if (_authMode == AuthenticationType.OAUTH2)
        {
            return getOAuthEmail().trim().length() > 0 &&
                    (getOAuthRefreshToken().length() > 0);
        }
        return getHost().trim().length() > 0;
    }
}
