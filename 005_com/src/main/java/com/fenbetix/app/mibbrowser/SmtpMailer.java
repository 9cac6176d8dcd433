/*
 * Sends mail over SMTP through JavaMail, using server settings read from the application
 * configuration. sendMails lazily builds one shared Session from the primary or the secondary
 * server settings. It then composes a plain, multipart or HTML-alternative message with an
 * optional attachment named report.pdf and sends it over an SMTP transport. On a send failure the
 * cached session is dropped and, if a secondary server is configured, the send is retried once
 * with the other server's settings. sendTestEmail does not use the shared session and builds a
 * throwaway one from the settings passed to it.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SmtpMailer {
    public static final String PLAIN_TEXT = "text/plain";
    public static final String HTML = "text/html";
    /**
     * Shared between calls through the synchronized getSession and setSession. Null means the next
     * send must build it with configureSession, and both resetSession and any failed send put it
     * back to null.
     */
    private static Session session;
    /**
     * Socket factory class set for implicit SSL connections by buildProperties and sendTestEmail.
     */
    public static final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";

    /**
     * Wraps the single recipient in an array and sends with the primary server first and one
     * fallback retry allowed.
     */
    public static OperationResult sendMail(String subject, String text, String to, byte[] attachment, String contentType) {
        return SmtpMailer.sendMails(subject, text, new String[]{to}, attachment, contentType, true, true);
    }

    /**
     * Dropping the session makes the next send call configureSession again, so SMTP settings
     * changed in the configuration take effect then.
     */
    public static void resetSession() {
        com.fenbetix.util.Logger2.info("Email session has been reset.");
        session = null;
    }

    // Joins the items with trailing commas, keeping only the last occurrence of each duplicate
    private static String joinDistinct(String[] items) {
        // Example: {"a","b","a"} gives "b,a," because the first "a" has a later duplicate and is
        // skipped, while "b" and the last "a" are appended; an empty array gives "".
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < items.length) {
            boolean dup = false;
            for (int j = i + 1; j < items.length; ++j) {
                if (!items[i].equals(items[j]))
                    continue;
                dup = true;
            }
            if (!dup) {
                sb.append(items[i]);
                sb.append(",");
            }
            ++i;
        }
        return sb.toString();
    }

    public static OperationResult sendMails(String subject, String text, String[] to, byte[] attachment, String contentType) {
        return SmtpMailer.sendMails(subject, text, to, attachment, contentType, true, true);
    }

    /**
     * useDefault selects the primary settings when true and the secondary ones when false, and
     * isRetry allows one fallback attempt. Failures while configuring or sending come back as a
     * FALSE result with an error message rather than as exceptions.
     */
    public static OperationResult sendMails(String subject, String text, String[] to, byte[] attachment, String contentType, boolean useDefault, boolean isRetry) {
        String[] distinctRecipients;
        String tolist = SmtpMailer.joinDistinct(to);
        // split drops the trailing empty entry, so "b,a," gives {"b","a"}; a retry sends to this
        // array.
        distinctRecipients = tolist.split(",");
        contentType = contentType + "; charset=" + SmtpMailer.getCharset();
        com.fenbetix.app.mibbrowser.OperationResult success = new com.fenbetix.app.mibbrowser.OperationResult(Boolean.TRUE);
        Session theSession;
        try {
            theSession = SmtpMailer.getSession();
            // A cached session is reused whatever useDefault says; only when none exists is one
            // built from the settings useDefault selects.
            if (theSession == null) {
                success = SmtpMailer.configureSession(useDefault);
                if (success.getValue().equals(Boolean.FALSE)) {
                    com.fenbetix.util.Logger2.info("Mail server has not been configured");
                    return success;
                }
                theSession = SmtpMailer.getSession();
                if (theSession == null) {
                    com.fenbetix.util.Logger2.error("no available email session");
                    success.setValue(Boolean.FALSE);
                    success.setErrorMessage("No available email session. ");
                    return success;
                }
            }
        } catch (Exception e) {
            com.fenbetix.util.Logger2.error("Email session failed to initialize:" + e.getMessage());
            success.setValue(Boolean.FALSE);
            success.setErrorMessage("Failed to initialize.\n" + e.getMessage());
            return success;
        }
        Transport transport = null;
        try {
            InternetAddress[] address;
            MimeMessage message = new MimeMessage(theSession);
            // The sender is the mail.smtp.from value that buildProperties stored in the session.
            message.setFrom(new InternetAddress(theSession.getProperty("mail.smtp.from")));
            address = InternetAddress.parse(tolist);
            message.setRecipients(Message.RecipientType.TO, address);
            MimeMultipart multiPart = null;
            if (subject != null) {
                // A header value cannot hold a raw line break, so newlines in the subject become
                // spaces.
                subject = subject.replace('\n', ' ');
            }
            message.setSubject(subject, SmtpMailer.getCharset());
            message.setSentDate(new Date());
            String plainTextType = "text/plain; charset=" + SmtpMailer.getCharset();
            // Plain text without an attachment goes out as a single-part body; every other case
            // builds a multipart.
            if (attachment == null && contentType.indexOf(PLAIN_TEXT) >= 0) {
                message.setContent(text, plainTextType);
            } else {
                // For HTML, a plain-text rendering of the same text is added first, so mail
                // readers that cannot show HTML still have a readable version.
                if (contentType.indexOf(HTML) >= 0) {
                    multiPart = new MimeMultipart("alternative");
                    BodyPart part = new MimeBodyPart();
                    part.setContent(com.fenbetix.util.HtmlUtil.getPlainText(text), plainTextType);
                    multiPart.addBodyPart(part);
                } else {
                    multiPart = new MimeMultipart();
                }
                // The body in its requested content type is added last, which in an alternative
                // multipart marks it as the preferred version.
                BodyPart part = new MimeBodyPart();
                part.setContent(text, contentType);
                multiPart.addBodyPart(part);
                if (attachment != null) {
                    if (contentType.indexOf(HTML) >= 0) {
                        // The alternative body goes inside a mixed multipart next to the attachment.
                        MimeMultipart mixed = new MimeMultipart();
                        BodyPart alt = new MimeBodyPart();
                        alt.setContent(multiPart);
                        mixed.addBodyPart(alt);
                        multiPart = mixed;
                    }
                    BodyPart file = new MimeBodyPart();
                    // The bytes are always labelled report.pdf with a generic binary type,
                    // whatever they hold, and carry a fixed Content-ID.
                    file.setDataHandler(new DataHandler(new BytesDataSource(attachment, "application/octet-stream")));
                    file.setFileName("report.pdf");
                    file.setHeader("Content-ID", "REPORT-PDF");
                    multiPart.addBodyPart(file);
                }
                message.setContent(multiPart);
            }
            transport = theSession.getTransport("smtp");
            Properties props = theSession.getProperties();
            // With authentication on, the transport connects with the host, port, user and
            // password stored by buildProperties, and the port falls back to 25 when unset.
            // Without authentication, connect() uses the session properties alone.
            if ("true".equals(props.getProperty("mail.smtp.auth"))) {
                int port = 25;
                String portStr = props.getProperty("mail.smtp.port");
                if (portStr != null && portStr.length() > 0) {
                    port = Integer.parseInt(portStr);
                }
                transport.connect(props.getProperty("mail.smtp.host"), port, props.getProperty("mail.smtp.user"), props.getProperty("mail.smtp.password"));
            } else {
                transport.connect();
            }
            transport.sendMessage(message, message.getAllRecipients());
            return success;
        } catch (Exception e) {
            com.fenbetix.util.Logger2.error("Send mail error:" + e.getMessage(), e);
            // Clearing the session makes the next send, including the retry below, rebuild it from
            // the configuration.
            SmtpMailer.setSession(null);
            // Example: a first call with useDefault=true and isRetry=true fails, so the retry runs
            // with useDefault=false and isRetry=false and uses the secondary server. If that retry
            // also fails, it does not retry again.
            if (SmtpMailer.getSecondarySmtpConfig() != null && isRetry) {
                OperationResult retryResult = SmtpMailer.sendMails(subject, text, distinctRecipients, attachment, contentType, !useDefault, false);
                if (retryResult.getValue().equals(Boolean.TRUE)) {
                    return retryResult;
                }
                retryResult.setValue(Boolean.FALSE);
                // The caller sees both failures: the first attempt's message, a CRLF, then the
                // retry's message.
                retryResult.setErrorMessage(e.getMessage() + "\r\n" + retryResult.getErrorMessage());
                return retryResult;
            }
            success.setValue(Boolean.FALSE);
            // Authentication failures get a fixed message; other errors pass on the exception
            // message.
            if (e instanceof AuthenticationFailedException) {
                success.setErrorMessage("SMTP server authentication failed.");
            } else {
                success.setErrorMessage(e.getMessage());
            }
            return success;
        } finally {
            // Runs on every path, including after the returns above; an error while closing is
            // only logged and does not change the result.
            try {
                if (transport != null) {
                    transport.close();
                }
            } catch (MessagingException e) {
                com.fenbetix.util.Logger2.error("close transport Error occurred:", e);
            }
        }
    }

    /**
     * Synchronized on the class, like setSession, so every thread sees the latest cached session.
     */
    private static synchronized Session getSession() {
        return session;
    }

    private static synchronized void setSession(Session s) {
        session = s;
    }

    private static String getCharset() {
        return "UTF-8";
    }

    /**
     * Default port is 465 with SSL and 25 otherwise. Example: "host:587" stores host "host" and
     * port "587", while "host:" keeps the default port. A colon at index 0 is not treated as a
     * separator, so the whole string stays the host.
     */
    public static void setHostAndPort(String hostInvar, Properties props, boolean sslHere) {
        String defaultPort;
        String host;
        String port;
        defaultPort = sslHere ? "465" : "25";
        host = hostInvar;
        port = defaultPort;
        int index = hostInvar.indexOf(":");
        // "host:port" form overrides the default port
        if (index > 0) {
            host = hostInvar.substring(0, index).trim();
            String p = hostInvar.substring(index + 1).trim();
            if (p.length() > 0) {
                port = p;
            }
        }
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
    }

    /**
     * Builds the shared session from the primary settings when useDefault is true and from the
     * secondary ones otherwise. The settings array is ordered host, from, user, password, SSL
     * flag, STARTTLS flag. A missing server or a session error gives a FALSE result and leaves the
     * cached session unchanged.
     */
    private static com.fenbetix.app.mibbrowser.OperationResult configureSession(boolean useDefault) {
        com.fenbetix.app.mibbrowser.OperationResult success = new com.fenbetix.app.mibbrowser.OperationResult(Boolean.TRUE);
        if (useDefault) {
            Properties props = new Properties();
            String[] data = SmtpMailer.getPrimarySmtpConfig();
            if (data == null) {
                success.setValue(Boolean.FALSE);
                success.setErrorMessage("Primary SMTP server is not configured");
                return success;
            }
            boolean ssl = "true".equals(data[4]);
            boolean startTls = "true".equals(data[5]);
            props = SmtpMailer.buildProperties(data[0], data[1], data[2], data[3], ssl, startTls);
            try {
                SmtpMailer.setSession(Session.getInstance(props, null));
                return success;
            } catch (Exception e) {
                com.fenbetix.util.Logger2.error("smtp configuration error:", e);
                success.setValue(Boolean.FALSE);
                success.setErrorMessage(e.getMessage());
                return success;
            }
        }
        Properties props = new Properties();
        String[] data = SmtpMailer.getSecondarySmtpConfig();
        if (data == null) {
            success.setValue(Boolean.FALSE);
            success.setErrorMessage("Secondary SMTP server is not configured");
            return success;
        }
        boolean ssl = "true".equals(data[4]);
        boolean startTls = "true".equals(data[5]);
        props = SmtpMailer.buildProperties(data[0], data[1], data[2], data[3], ssl, startTls);
        try {
            SmtpMailer.setSession(Session.getInstance(props, null));
            return success;
        } catch (Exception e) {
            com.fenbetix.util.Logger2.error("SMTP configuration error:", e);
            success.setValue(Boolean.FALSE);
            success.setErrorMessage(e.getMessage());
            return success;
        }
    }

    /**
     * Implicit SSL wins over STARTTLS: when both flags are true, only the SSL socket factory is
     * set. Authentication is switched on only for a non-empty user, and sendMails reads the user
     * and password back from these properties when connecting.
     */
    private static Properties buildProperties(String host, String from, String user, String password, boolean ssl, boolean startTls) {
        Properties props = new Properties();
        SmtpMailer.setHostAndPort(host, props, ssl);
        if (ssl) {
            props.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);
        } else if (startTls) {
            props.setProperty("mail.smtp.starttls.enable", "true");
        }

        // JavaMail reads this socket timeout in milliseconds, here 30 seconds.
        props.put("mail.smtp.timeout", "30000");
        props.put("mail.smtp.from", from);
        if (user == null || user.length() <= 0) {
            props.put("mail.smtp.auth", "false");
        } else {
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.user", user);
            props.put("mail.smtp.password", password);
        }

        return props;
    }

    /**
     * Returns null when the primary host is blank, which configureSession reports as an
     * unconfigured server.
     */
    private static String[] getPrimarySmtpConfig() {
        Properties p = MainFrame.getConfig().getSMTPInfoByMap();
        String[] info = new String[6];
        info[0] = p.getProperty("primaryHost");
        if (info[0] == null || info[0].trim().length() == 0) {
            return null;
        }
        info[1] = p.getProperty("primaryFrom");
        boolean isMail = com.fenbetix.util.StringUtils.isEmail(info[1]);
        if (!isMail) {
            // A sender that is not a full address gets the host appended, so "alerts" with host
            // "mailhost" becomes "alerts@mailhost".
            info[1] = info[1] + "@" + info[0];
        }
        info[2] = p.getProperty("primaryUser");
        String pwd = p.getProperty("primaryPassword");
        if (pwd.length() != 0) {
            // Stored passwords are encrypted; an empty one is passed through without calling
            // decrypt.
            info[3] = new com.fenbetix.util.StringCipher("PLACEHOLDER_KEY").decrypt(pwd);
        } else {
            info[3] = pwd;
        }
        info[4] = p.getProperty("primarySSL", "false");
        info[5] = p.getProperty("primaryStartTLS", "false");
        return info;
    }

    /**
     * Returns null when the secondary host is empty. The result is what sendMails checks to decide
     * whether a fallback retry is possible.
     */
    private static String[] getSecondarySmtpConfig() {
        Properties p = MainFrame.getConfig().getSMTPInfoByMap();
        String[] info = new String[6];
        info[0] = p.getProperty("secondaryHost").toString();
        if (info[0] == null) {
            return null;
        }
        if (info[0].length() == 0) {
            return null;
        }
        info[1] = p.getProperty("secondaryFrom").toString();
        boolean isMail = com.fenbetix.util.StringUtils.isEmail(info[1]);
        // Only a non-empty sender gets the host appended, so an empty one still reaches the
        // fallback below.
        if (!isMail && info[1].trim().length() != 0) {
            info[1] = info[1] + "@" + info[0];
        }
        // Without a sender of its own the secondary server uses the primary account
        if (info[1].trim().length() == 0) {
            info[1] = p.getProperty("primaryFrom").toString();
            info[2] = p.getProperty("primaryUser").toString();
            String pwd = p.getProperty("primaryPassword").toString();
            if (pwd.length() != 0) {
                info[3] = new com.fenbetix.util.StringCipher("PLACEHOLDER_KEY").decrypt(pwd);
            } else {
                info[3] = pwd;
            }
            // The host, SSL and STARTTLS settings stay the secondary server's own, even though the
            // account comes from the primary settings.
            info[4] = p.getProperty("secondarySSL", "false");
            info[5] = p.getProperty("secondaryStartTLS", "false");
            return info;
        }
        info[2] = p.getProperty("secondaryUser").toString();
        String pwd = p.getProperty("secondaryPassword").toString();
        if (pwd.length() != 0) {
            info[3] = new com.fenbetix.util.StringCipher("PLACEHOLDER_KEY").decrypt(pwd);
        } else {
            info[3] = pwd;
        }
        info[4] = p.getProperty("secondarySSL", "false");
        info[5] = p.getProperty("secondaryStartTLS", "false");
        return info;
    }

    /**
     * Uses its own session built only from the given arguments, so it neither reads nor changes
     * the cached session. Any failure returns FALSE with the exception message.
     */
    public static OperationResult sendTestEmail(String host, String to, String from, String user, String password, boolean ssl, boolean startTls, String contentType) {
        Properties props = new Properties();
        SmtpMailer.setHostAndPort(host, props, ssl);
        // Both the connect timeout and the read timeout are 30 seconds, so an unreachable server
        // fails the test instead of hanging.
        props.put("mail.smtp.connectiontimeout", "30000");
        props.put("mail.smtp.timeout", "30000");
        if (ssl) {
            props.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);
        } else if (startTls) {
            props.setProperty("mail.smtp.starttls.enable", "true");
        }
        final Session s = Session.getInstance(props, null);
        try {
            InternetAddress[] address = InternetAddress.parse(to);
            MimeMessage message = new MimeMessage(s);
            message.setFrom(new InternetAddress(from));
            message.setRecipients(Message.RecipientType.TO, address);
            message.setSubject("Test Email Server", "UTF-8");
            message.setSentDate(new Date());
            message.setText("Just a test, please ignore.", "UTF-8");
            boolean authOn = false;
            // A non-empty user switches on authentication, and the connection below then passes
            // the host, user and password explicitly.
            if (user != null && user.length() > 0) {
                authOn = true;
                props.put("mail.smtp.auth", "true");
                props.put("mail.smtp.user", user);
                props.put("mail.smtp.password", password);
            }
            Transport t = s.getTransport("smtp");
            if (authOn) {
                t.connect(props.getProperty("mail.smtp.host"), user, password);
            } else {
                t.connect();
            }
            t.sendMessage(message, message.getAllRecipients());
            t.close();
        } catch (Exception e) {
            com.fenbetix.util.Logger2.error(e);
            return new OperationResult(Boolean.FALSE, e.getMessage());
        }
        return new OperationResult(Boolean.TRUE);
    }
}
