/*
 * Sends e-mail over SMTP using server settings read from the application configuration, trying the
 * primary server first and, when allowed, falling back to the secondary one. The public methods
 * merge recipients and add a charset. Then send builds a fresh JavaMail session from the settings,
 * createMessage assembles the MIME structure and connect opens an authenticated transport. OAuth2
 * servers get an access token from LocalOAuthServer, with one retry after a rejected token is
 * invalidated. send turns every exception into a ValueResult error text and closes the transport
 * after each attempt.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import com.fenbetix.util.HtmlStripReader;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.AesCipher;
import com.fenbetix.util.StringUtils;

/*
 * Sends e-mail through the configured SMTP servers. If sending through the primary server fails,
 * the secondary server is tried.*/
public class MailSender {

    /**
     * Used as the socket factory class when implicit SSL is enabled in buildSessionProperties.
     */
    public static final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
    public static final String PLAIN_TEXT = "text/plain";
    public static final String HTML = "text/html";

    /**
     * Sends to a single recipient through the primary server, with failover to the secondary.
     */
    public static ValueResult sendMail(String subject, String msg, String recipient, byte[] attachment, String contentType) {
        return sendMails(subject, msg, new String[]{recipient}, attachment, contentType, true, true);
    }

    /**
     * Only clears the cached OAuth state in LocalOAuthServer, because JavaMail sessions are
     * created anew on each send.
     */
    public static void resetSession() {
        Logger2.info("Email session has been reset.");
        LocalOAuthServer.getInstance().clearCache();
    }

    public static ValueResult sendMails(String subject, String msg, String[] recipients, byte[] attachment, String contentType) {
        return sendMails(subject, msg, recipients, attachment, contentType, true, true);
    }

    /**
     * When sendToPrimary is false, the secondary server is the only target. If the primary fails
     * and the secondary succeeds, the secondary's success is returned. If both fail, the
     * secondary's result is returned with both error texts joined by CRLF.
     */
    public static ValueResult sendMails(
            String subject,
            String msg,
            String[] recipients,
            byte[] attachment,
            String contentType,
            boolean sendToPrimary,
            boolean failOver) {
        // Duplicates and blank entries are dropped once here, and the same list is reused for both
        // attempts.
        String recipientsMerged = mergeAddress(recipients);
        contentType = addCharset(contentType);
        SmtpSettings primary = getConfiguredSettings(sendToPrimary);
        // A missing configuration or a blank host fails at once, before any network activity.
        if (primary == null || primary.getHost().trim().length() == 0) {
            String errorMsg = sendToPrimary ? "Primary SMTP server is not configured" : "Secondary SMTP server is not configured";
            return new ValueResult(Boolean.FALSE, errorMsg);
        }

        // The final true reaches connect, so a RefreshTokenListener2 is attached when an OAuth
        // token is fetched.
        ValueResult result = send(primary, subject, msg, recipientsMerged, attachment, contentType, true);
        if (result.getValue().equals(Boolean.TRUE)) {
            return result;
        }
        // Without failover, or when the first attempt already used the secondary server, there is
        // nothing left to try.
        if (!failOver || !sendToPrimary) {
            return result;
        }

        SmtpSettings secondary = getConfiguredSettings(false);
        // A blank secondary host means there is no fallback, so the primary's error is returned
        // unchanged.
        if (secondary == null || secondary.getHost().trim().length() == 0) {
            return result;
        }
        ValueResult secondaryResult = send(secondary, subject, msg, recipientsMerged, attachment, contentType, true);
        if (secondaryResult.getValue().equals(Boolean.TRUE)) {
            return secondaryResult;
        }
        secondaryResult.setErrorMessage(result.getErrorMessage() + "\r\n" + secondaryResult.getErrorMessage());
        return secondaryResult;
    }

    /**
     * catchException is only forwarded to connect, where it decides whether a refresh listener is
     * created. Exceptions are caught here whatever its value.
     */
    private static ValueResult send(
            SmtpSettings settings,
            String subject,
            String msg,
            String recipientsMerged,
            byte[] attachment,
            String contentType,
            boolean catchException) {
        // An OAuth access token is refused over an unencrypted connection before any network use.
        if (settings.getAuthMode() == AuthType.OAUTH2 && !settings.isSSL() && !settings.isStartTLS()) {
            return new ValueResult(Boolean.FALSE, "SMTP OAuth requires SSL/TLS or STARTTLS.");
        }

        Properties props = buildSessionProperties(settings);
        // Session.getInstance creates a new session on each call, so each attempt runs with its
        // own server's properties.
        Session session = Session.getInstance(props, null);
        Transport transport = null;

        try {
            // The message is built before connecting, so a malformed address fails without opening
            // a connection.
            MimeMessage mimeMsg = createMessage(session, settings, subject, msg, recipientsMerged, attachment, contentType);
            transport = connect(session, settings, catchException, false);
            transport.sendMessage(mimeMsg, mimeMsg.getAllRecipients());
            return new ValueResult(Boolean.TRUE);
        } catch (Exception ex) {
            Logger2.error("Send mail error using " + redactedDescription(settings) + ": " + ex.getMessage(), ex);
            String message;
            if (ex instanceof AuthenticationFailedException) {
                message = "SMTP server authentication failed.";
            } else {
                message = ex.getMessage();
            }
            // For OAuth this replaces the generic authentication text so the user is told to
            // reconnect OAuth.
            if (settings.getAuthMode() == AuthType.OAUTH2 && ex instanceof AuthenticationFailedException) {
                message = "SMTP OAuth authentication failed. Reconnect OAuth in Trap Receiver Settings.";
            }
            // An exception without a message still yields a readable error.
            return new ValueResult(Boolean.FALSE, message == null ? "Failed to send email." : message);
        } finally {
            // Runs after both success and failure. When connect fails it closes its own transport,
            // so transport is still null here.
            closeTransport(transport);
        }
    }

    /**
     * For OAuth2 the access token is passed as the password, as the XOAUTH2 mechanism set in
     * buildSessionProperties expects. invalidatedRetryDone limits the retry to one: the recursive
     * call passes true, so a second rejection is rethrown.
     */
    private static Transport connect(Session session, SmtpSettings settings, boolean refreshListener, boolean invalidatedRetryDone) throws Exception {
        Transport transport = session.getTransport("smtp");
        try {
            if (settings.getAuthMode() != AuthType.NONE) {
                String password = settings.getPassword();
                if (settings.getAuthMode() == AuthType.OAUTH2) {
                    LocalOAuthServer server = LocalOAuthServer.getInstance();
                    RefreshTokenListener2 listener = null;
                    if (refreshListener) {
                        listener = new RefreshTokenListener2(settings);
                    }
                    password = server.getAccessToken(settings, listener).getAccessToken();
                }
                // Host and port are split from the combined host string, e.g. "smtp.host:587"
                // connects to smtp.host on port 587.
                transport.connect(getHostOnly(settings.getHost()), getPort(settings), settings.getUser(), password);
            } else {
                // Without authentication, host and port come from the session properties set by
                // setHostAndPort.
                transport.connect();
            }
            return transport;
        } catch (AuthenticationFailedException e) {
            closeTransport(transport);
            // An OAuth token may be stale: drop it and retry once with a fresh one
            if (settings.getAuthMode() == AuthType.OAUTH2 && !invalidatedRetryDone) {
                LocalOAuthServer.getInstance().invalidate(settings);
                return connect(session, settings, refreshListener, true);
            }
            throw e;
        } catch (Exception e) {
            // The caller never receives this transport, so it is closed here before rethrowing.
            closeTransport(transport);
            throw e;
        }
    }

    /**
     * Plain text without an attachment becomes a single-part message. HTML becomes
     * multipart/alternative, with a stripped plain-text version first and the HTML last. An
     * attachment wraps everything in a mixed multipart next to a PDF part. For example, HTML plus
     * an attachment gives mixed[alternative[plain, html], report.pdf].
     */
    private static MimeMessage createMessage(
            Session session,
            SmtpSettings settings,
            String subject,
            String msg,
            String recipientsMerged,
            byte[] attachment,
            String contentType) throws Exception {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(normalizeFrom(settings)));

        // Parses the comma-separated list from mergeAddress. An unparsable list throws, and send
        // reports the error.
        InternetAddress[] addresses = InternetAddress.parse(recipientsMerged);
        message.setRecipients(Message.RecipientType.TO, addresses);
        if (subject != null) {
            // A raw newline would break the Subject header, so it is replaced by a space.
            subject = subject.replace('\n', ' ');
        }
        message.setSubject(subject, getEncoding());
        message.setSentDate(new Date());
        String msgContentType = "text/plain; charset=" + getEncoding();

        // For this single-part body, the caller's contentType only chooses the branch. The content
        // is set with msgContentType, so it is always UTF-8.
        if (attachment == null && contentType.indexOf("text/plain") >= 0) {
            message.setContent(msg, msgContentType);
            return message;
        }

        MimeMultipart mp;
        // In multipart/alternative the last part is the preferred one, so the plain-text fallback
        // goes before the HTML part.
        if (contentType.indexOf("text/html") >= 0) {
            mp = new MimeMultipart("alternative");
            MimeBodyPart textPart = new MimeBodyPart();
            textPart.setContent(HtmlStripReader.getPlainText(msg), msgContentType);
            mp.addBodyPart(textPart);
        } else {
            mp = new MimeMultipart();
        }
        MimeBodyPart mbp = new MimeBodyPart();
        mbp.setContent(msg, contentType);
        mp.addBodyPart(mbp);
        if (attachment != null) {
            if (contentType.indexOf("text/html") >= 0) {
                // The alternative body goes inside a mixed multipart next to the attachment.
                MimeBodyPart alt = new MimeBodyPart();
                alt.setContent(mp);
                mp = new MimeMultipart();
                mp.addBodyPart(alt);
            }
            mbp = new MimeBodyPart();
            // The attachment bytes are always sent as application/octet-stream named report.pdf,
            // whatever they contain.
            mbp.setDataHandler(new DataHandler(new AttachmentDataSource(attachment, "application/octet-stream")));
            mbp.setFileName("report.pdf");
            mbp.setHeader("Content-ID", "REPORT-PDF");
            mp.addBodyPart(mbp);
        }
        message.setContent(mp);

        return message;
    }

    /**
     * The 30000 ms values give connect, read and write timeouts of 30 seconds each. SSL takes
     * precedence: if both SSL and STARTTLS are set, only implicit SSL is configured.
     */
    static Properties buildSessionProperties(SmtpSettings settings) {
        Properties props = new Properties();
        setHostAndPort(settings.getHost(), props, settings.isSSL());
        props.setProperty("mail.smtp.connectiontimeout", "30000");
        props.setProperty("mail.smtp.timeout", "30000");
        props.setProperty("mail.smtp.writetimeout", "30000");
        // Sets the envelope sender to the same normalized address used for the From header.
        props.setProperty("mail.smtp.from", normalizeFrom(settings));
        if (settings.isSSL()) {
            props.setProperty("mail.smtp.ssl.enable", "true");
            props.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);
        } else if (settings.isStartTLS()) {
            props.setProperty("mail.smtp.starttls.enable", "true");
            if (settings.getAuthMode() == AuthType.OAUTH2) {
                // With OAuth, the connection fails if the server does not offer STARTTLS, instead
                // of continuing without encryption.
                props.setProperty("mail.smtp.starttls.required", "true");
            }
        }

        if (settings.getAuthMode() == AuthType.NONE) {
            props.setProperty("mail.smtp.auth", "false");
        } else {
            props.setProperty("mail.smtp.auth", "true");
            props.setProperty("mail.smtp.user", settings.getUser());
            if (settings.getAuthMode() == AuthType.OAUTH2) {
                // Limits authentication to XOAUTH2, so the access token is sent with that
                // mechanism.
                props.setProperty("mail.smtp.auth.mechanisms", "XOAUTH2");
                props.setProperty("mail.smtp.auth.xoauth2.disable", "false");
            }
        }
        return props;
    }

    public static void setHostAndPort(String hostString, Properties props, boolean ssl) {
        props.put("mail.smtp.host", getHostOnly(hostString));
        props.put("mail.smtp.port", String.valueOf(getPort(hostString, ssl)));
    }

    private static int getPort(SmtpSettings settings) {
        return getPort(settings.getHost(), settings.isSSL());
    }

    /**
     * The ']' check ignores colons inside a bracketed IPv6 literal, and a trailing colon has no
     * port after it. For example, "smtp.host:587" gives 587 and "[::1]:2525" gives 2525. "[::1]",
     * "smtp.host:" and "smtp.host:abc" all fall back to the default port.
     */
    private static int getPort(String hostString, boolean ssl) {
        String normalized = hostString == null ? "" : hostString.trim();
        int idx = normalized.lastIndexOf(':');
        if (idx > 0 && idx < normalized.length() - 1 && normalized.indexOf(']') < idx) {
            try {
                return Integer.parseInt(normalized.substring(idx + 1).trim());
            } catch (NumberFormatException e) {
                // not a number: fall back to the default port
            }
        }
        // The defaults are 465 for implicit SSL and 25 otherwise, so STARTTLS uses 25 unless a
        // port is given.
        return ssl ? 465 : 25;
    }

    /**
     * For example, "[::1]:2525" gives "::1" and "smtp.host:587" gives "smtp.host". An unbracketed
     * string with several colons, such as "fe80::1", is returned unchanged.
     */
    private static String getHostOnly(String hostString) {
        String normalized = hostString == null ? "" : hostString.trim();
        int colonIdx = normalized.lastIndexOf(':');
        if (normalized.startsWith("[")) {
            int closeBracket = normalized.indexOf(']');
            // A "[" with no closing bracket falls through to the colon handling.
            if (closeBracket > 0) {
                return normalized.substring(1, closeBracket);
            }
        }
        if (colonIdx > 0) {
            // only a single colon is taken as a port separator
            return normalized.indexOf(':') == colonIdx
                    ? normalized.substring(0, colonIdx).trim()
                    : normalized;
        }
        return normalized;
    }

    private static String normalizeFrom(SmtpSettings settings) {
        String from = settings.getFrom().trim();
        if (from.length() > 0) {
            if (StringUtils.isEmail(from)) {
                return from;
            } else {
                return from + "@" + getHostOnly(settings.getHost());
            }
        } else {
            return from;
        }
    }

    /**
     * Reads the configuration on every call, so changed settings apply to the next send. Returns
     * null only when no SMTP properties exist. The primary is always parsed because the secondary
     * inherits from it.
     */
    private static SmtpSettings getConfiguredSettings(boolean isPrimary) {
        MibBrowserConfig config = MainFrame.getConfig();
        Properties props = config.getSMTPInfoByMap();
        if (props == null) {
            return null;
        }
        SmtpSettings primary = SmtpSettings.fromProperties(props, "primary");
        primary.setPassword(decodePassword(primary.getPassword()));
        if (isPrimary) {
            return primary;
        }
        SmtpSettings secondary = SmtpSettings.fromProperties(props, "secondary");
        secondary.setPassword(decodePassword(secondary.getPassword()));
        if (secondary.getFrom().trim().length() == 0) {
            secondary.setFrom(primary.getFrom());
        }
        // Credentials are copied only when no secondaryAuthMode is stored, the primary uses
        // password auth and the secondary has no user. OAuth settings are never copied.
        boolean inheritPrimaryAuth = props.getProperty("secondaryAuthMode", "").trim().length() == 0;
        if (inheritPrimaryAuth && primary.getAuthMode() == AuthType.PASSWORD && secondary.getUser().trim().length() == 0) {
            secondary.setAuthMode(primary.getAuthMode());
            secondary.setUser(primary.getUser());
            secondary.setPassword(primary.getPassword());
        }
        return secondary;
    }

    /**
     * Null or empty input yields "" without calling the cipher, so an unset password stays empty.
     */
    private static String decodePassword(String encoded) {
        return encoded == null || encoded.length() == 0
                ? ""
                : new AesCipher("community").decrypt(encoded);
    }

    /**
     * Synchronizing on the shared config object keeps concurrent token rotations from overwriting
     * each other's read-modify-write. The key is prefixed with settingsKey, so "primary" stores
     * "primaryOAuthRefreshToken". Failures are logged, not thrown.
     */
    static void persistRefreshToken(String settingsKey, String refreshToken) {
        try {
            MibBrowserConfig config = MainFrame.getConfig();
            synchronized (config) {
                Properties existing = config.getSMTPInfoByMap();
                // All existing entries are copied first, so saveSMTPInfo receives the full set and
                // not only the token.
                Properties updated = new Properties();
                if (existing != null) {
                    updated.putAll(existing);
                }
                updated.setProperty(settingsKey + "OAuthRefreshToken", refreshToken);
                config.saveSMTPInfo(updated);
                config.save(true);
            }
        } catch (Exception e) {
            Logger2.error("Unable to persist a rotated SMTP OAuth refresh token.", e);
        }
    }

    /**
     * Log text built only from host, port, encryption flags and auth mode, without user, password
     * or tokens.
     */
    private static String redactedDescription(SmtpSettings settings) {
        return "host="
                + getHostOnly(settings.getHost())
                + ", port="
                + getPort(settings)
                + ", ssl="
                + settings.isSSL()
                + ", startTLS="
                + settings.isStartTLS()
                + ", authMode="
                + settings.getAuthMode().getValue();
    }

    /**
     * Entries are compared exactly and are case-sensitive. Each one is kept only at its last
     * occurrence, so {"a@x", "b@x", "a@x", " "} gives "b@x,a@x".
     */
    private static String mergeAddress(String[] addresses) {
        StringBuffer merged = new StringBuffer();
        boolean added;
        for (int i = 0; i < addresses.length; i++) {
            added = false;
            // an address that appears again later is only appended at its last occurrence
            for (int j = i + 1; j < addresses.length; j++) {
                if (addresses[i].equals(addresses[j])) {
                    added = true;
                    break;
                }
            }

            if (!added) {
                // Blank entries are skipped so that InternetAddress.parse never sees an empty item
                // or a stray comma.
                if (addresses[i].trim().length() > 0) {
                    if (merged.length() > 0) {
                        merged.append(',');
                    }
                    merged.append(addresses[i]);
                }
            }
        }

        return merged.toString();
    }

    /**
     * Null is treated as plain text. The charset check ignores case, so an existing "Charset=" is
     * kept. For example, "text/html" becomes "text/html; charset=UTF-8".
     */
    private static String addCharset(String contentType) {
        if (contentType == null) {
            contentType = "text/plain";
        }

        return contentType.toLowerCase().indexOf("charset=") >= 0 ? contentType : contentType + "; charset=" + getEncoding();
    }

    private static String getEncoding() {
        return "UTF-8";
    }

    /**
     * Close errors are logged and swallowed so they do not replace the send's own result or
     * exception.
     */
    private static void closeTransport(Transport transport) {
        if (transport != null) {
            try {
                transport.close();
            } catch (MessagingException e) {
                Logger2.error("Error closing SMTP transport.", e);
            }
        }
    }

    /**
     * Uses only the given settings, with no configuration lookup and no failover. Passing false
     * means no refresh listener is attached when an OAuth token is fetched.
     */
    public static ValueResult sendTestEmail(SmtpSettings settings, String recipient) {
        return send(settings, "Test Email Server", "Just a test, please ignore.", recipient, null, "text/plain; charset=UTF-8", false);
    }

    /**
     * A non-blank port is appended to the host, so host "smtp.host" with port "587" becomes
     * "smtp.host:587". Password auth is chosen only when user is non-blank, and OAuth is never
     * chosen here. pw is used as given, without decodePassword.
     */
    public static ValueResult sendTestEmail(
            String host,
            String recipient,
            String from,
            String user,
            String pw,
            boolean ssl,
            boolean startTLS,
            String port) {
        SmtpSettings settings = new SmtpSettings("primary");
        settings.setHost(port != null && port.trim().length() > 0 ? host + ":" + port.trim() : host);
        settings.setFrom(from);
        settings.setUser(user);
        settings.setPassword(pw);
        settings.setSSL(ssl);
        settings.setStartTLS(startTLS);
        settings.setAuthMode(user != null && user.trim().length() != 0 ? AuthType.PASSWORD : AuthType.NONE);
        return sendTestEmail(settings, recipient);
    }

}
