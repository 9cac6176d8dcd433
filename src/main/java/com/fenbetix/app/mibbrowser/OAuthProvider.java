/*
 * Lists the OAuth 2.0 providers used for SMTP sign-in. Each carries a stored value, display label,
 * client credentials, SMTP host and TLS mode. From these it derives the provider's authorization
 * endpoint, token endpoint and scope. Microsoft endpoints embed a tenant that normalizeTenant
 * defaults and checks, while Google endpoints ignore the tenant.
 */
package com.fenbetix.app.mibbrowser;

/**
 * Supported OAuth 2.0 providers for SMTP.
 */
public enum OAuthProvider {
    /**
     * GOOGLE uses implicit SSL without STARTTLS, and its host string has no port.
     */
    GOOGLE(
        "google",
        "GMail",
        "YOUR_GOOGLE_CLIENT_ID",
        "YOUR_GOOGLE_CLIENT_SECRET",
        "smtp.gmail.com",
        true,
        false),
    /**
     * MICROSOFT uses STARTTLS instead of SSL, and its host string carries a port after the colon,
     * so getSmtpHost returns host and port together for it.
     */
    MICROSOFT(
        "microsoft",
        "Outlook",
        "YOUR_MICROSOFT_CLIENT_ID",
        "",
        "smtp-mail.outlook.com:587",
        false,
        true);

    private final String _value;
    private final String _displayName;
    private final String _clientId;
    private final String _clientSecret;
    private final String _smtpHost;
    private final boolean _ssl;
    private final boolean _startTLS;

    private OAuthProvider(
        String value,
        String displayName,
        String clientId,
        String clientSecret,
        String smtpHost,
        boolean ssl,
        boolean startTLS) {
        _value = value;
        _displayName = displayName;
        _clientId = clientId;
        _clientSecret = clientSecret;
        _smtpHost = smtpHost;
        _ssl = ssl;
        _startTLS = startTLS;
    }

    public String getValue() {
        return _value;
    }

    @Override
    public String toString() {
        return _displayName;
    }

    public String getClientId() {
        return _clientId;
    }

    public String getClientSecret() {
        return _clientSecret;
    }

    public String getSmtpHost() {
        return _smtpHost;
    }

    public boolean isSSL() {
        return _ssl;
    }

    public boolean isStartTLS() {
        return _startTLS;
    }

    /**
     * For MICROSOFT the tenant goes through normalizeTenant, so a null tenant yields the common
     * path and an invalid one throws IllegalArgumentException instead of producing a URL.
     */
    public String getAuthorizationEndpoint(String tenant) {
        return this == GOOGLE
            ? "https://accounts.google.com/o/oauth2/v2/auth"
            : "https://login.microsoftonline.com/" + normalizeTenant(tenant) + "/oauth2/v2.0/authorize";
    }

    public String getTokenEndpoint(String tenant) {
        return this == GOOGLE
            ? "https://oauth2.googleapis.com/token"
            : "https://login.microsoftonline.com/" + normalizeTenant(tenant) + "/oauth2/v2.0/token";
    }

    /**
     * Only the MICROSOFT scope asks for offline access alongside SMTP sending.
     */
    public String getScope() {
        return this == GOOGLE ? "https://mail.google.com/" : "offline_access https://outlook.office.com/SMTP.Send";
    }

    /**
     * Only MICROSOFT repeats the scope in the token request.
     */
    public boolean includeScopeInTokenRequest() {
        return this == MICROSOFT ? true : false;
    }

    /**
     * Null or blank becomes "common"; anything else is trimmed and must contain only letters,
     * digits, '.', '_' or '-'. So " tenant-01 " returns "tenant-01", while "a/b" throws, which
     * keeps path separators out of the endpoint URL.
     */
    public static String normalizeTenant(String tenant) {
        String candidate = tenant == null ? "common" : tenant.trim();
        if (candidate.length() == 0) {
            candidate = "common";
        }

        if (!candidate.matches("[A-Za-z0-9._-]+")) {
            throw new IllegalArgumentException("Microsoft tenant contains invalid characters.");
        }

        return candidate;
    }

    /**
     * Trimmed, case-insensitive match on the stored value; null, empty or unknown input falls back
     * to GOOGLE instead of failing.
     */
    public static OAuthProvider fromValue(String value) {
        if (value != null) {
            for (int i = 0; i < values().length; ++i) {
                if (values()[i]._value.equalsIgnoreCase(value.trim())) {
                    return values()[i];
                }
            }
        }

        return GOOGLE;
    }
}
