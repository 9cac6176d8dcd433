/*
 * Sends email over SMTP through one static JavaMail Session that is built on demand from server
 * configuration and shared by all callers. sendMails deduplicates the recipients and creates a
 * session from the primary or secondary account when none is cached. It then assembles a plain,
 * alternative or mixed MIME body with an optional report attachment and connects with or without
 * authentication. A failed send clears the cached session and, when a secondary account is
 * configured, retries once with the other account. sendTestEmail builds a fresh, uncached session
 * from the primary settings on every call.
 */
package com.bratavik.server.util.mail;

import com.bratavik.common.util.RmiResponse;
import com.fenbetix.util.AesCipher;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

public class SendMail {
    public static final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
    private static final Logger _logger = Logger.getLogger(SendMail.class.getName());

    /**
     * Cached session shared by every send; accessed through the synchronized getSession and
     * setSession. It is cleared after a failed send and by resetSession, and rebuilt by
     * initSession when null.
     */
    private static Session _session;
	
    public static final String PLAIN_TEXT = "text/plain";
    public static final String HTML = "text/html";
    public static boolean flag;
	
    /**
     * Single-recipient form that starts on the primary account with one retry allowed.
     */
    public static RmiResponse sendMail(String subject, String body, String recipient, byte[] report, String mimeType)
    {
        return sendMails(subject, body, new String[] {recipient}, report, mimeType, true, true);
    }

    /**
     * Reset the email session.
     */
    public static void resetSession()
    {
        _logger.info("Email session has been reset.");
        _session = null;
    }

    /**
     * Keeps an address only if it doesn't occur again later in the array, so the last copy of a
     * duplicate survives, and ends each kept address with a comma: {"a", "b", "a"} gives "b,a,".
     * Comparison is exact, so differences in case or spacing count as distinct addresses, and a
     * null element throws.
     */
    private static String joinUniqueAddresses(String addresses[]) {
    	boolean flag = com.bratavik.server.util.mail.SendMail.flag;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < addresses.length; i++) {
			boolean exists = false;
			for (int j = i+1; j < addresses.length; j++) {
				if (addresses[i].equals(addresses[j])) {
					exists =  true;
					if (!flag) {
						break;
					}
				}
				if (flag) {
					break;
				}
			}
			if (!exists) {
				buffer.append(addresses[i]);
				buffer.append(",");
			}
			if (flag) {
				break;
			}
		}
		return buffer.toString();
	}
	
    public static RmiResponse sendMails(String subject, String body, String recipients[], byte[] report, String mimeType)
    {
    	return sendMails(subject, body, recipients, report, mimeType, true, true);
    }
	
    public static RmiResponse sendMails(String subject, String body, String recipients[], byte[] report, String mimeType, boolean usePrimary, boolean needRetry) {
        boolean flag = com.bratavik.server.util.mail.SendMail.flag;
		
        String recipient = joinUniqueAddresses(recipients);
        // The trailing comma does no harm because String.split drops the final empty string, so
        // "b,a," becomes {"b", "a"}.
        recipients = recipient.split(",");
        // The charset is appended before the content-type tests below, which look for the base
        // type with indexOf, so "text/html" becomes "text/html; charset=UTF-8" and still matches
        // HTML.
        mimeType += "; charset=" + getCharset();
		
        RmiResponse response = new RmiResponse(Boolean.TRUE);
        Session session = null;
        try {
            // A cached session is reused. Only a null one triggers initSession for the account
            // chosen by usePrimary, and a failing response from it is returned as is.
            session = getSession();
            if (session == null) {
		response = initSession(usePrimary);
		if (response.getValue().equals(Boolean.FALSE)) {
                    return response;
		}
		session = getSession();
		if (session == null) { // not initialized.
                    _logger.error("no available email session");
                    response.setValue(Boolean.FALSE);
                    response.setErrorMessage(NbBundle.getMessage(com.bratavik.server.util.mail.SendMail.class, "no_session"));
                    return response;
		}
            }
        }
        catch (Exception ex) {
            _logger.error("Email session failed to initialized:" + ex.getMessage());
            response.setValue(Boolean.FALSE);
            response.setErrorMessage(NbBundle.getMessage(com.bratavik.server.util.mail.SendMail.class, "init_failed") + "\n" + ex.getMessage());
            return response;
        }
		
        Transport transport = null;
			
        try { 
            MimeMessage message = new MimeMessage(session);
            // The sender is the mail.smtp.from value that buildSessionProperties stored in the
            // session.
            message.setFrom(new InternetAddress(session.getProperty("mail.smtp.from")));
            InternetAddress[] addresses = InternetAddress.parse(recipient);
            message.setRecipients(Message.RecipientType.TO, addresses);
            if (subject != null) {
                // A line break would end the Subject header early, so each one becomes a space.
                subject = subject.replace('\n', ' ');
            }
            message.setSubject(subject, getCharset());
            message.setSentDate(new Date());
            String mimeTypeBak = PLAIN_TEXT + "; charset=" + getCharset();		
            content: {
                // A plain-text message with no report is set directly as a single part instead of
                // a multipart.
                if (report == null && mimeType.indexOf(PLAIN_TEXT) >= 0) {
                    message.setContent(body, mimeTypeBak);
                    if (!flag) {
                        break content;
                    }
                }
                MimeMultipart mp = null; 
                MimeBodyPart alternativePart = null;

                // In multipart/alternative the last part is preferred by readers, so the
                // plain-text part built from the body without its tags goes first and the HTML part after it.
                if (mimeType.indexOf(HTML) >= 0) {
                    mp = new MimeMultipart("alternative");
                    alternativePart = new MimeBodyPart();
                    // The non-greedy pattern removes each tag separately: "<b>Hi</b> there"
                    // becomes "Hi there".
                    alternativePart.setContent(body.replaceAll("\\<.*?\\>", ""),
                    mimeTypeBak);
                    mp.addBodyPart(alternativePart);
                }
                else {
                    mp = new MimeMultipart();
                }
                // For HTML this is the preferred last alternative; for other types it is the first
                // part of a mixed multipart.
                MimeBodyPart mbp = new MimeBodyPart();
                mbp.setContent(body, mimeType);
                mp.addBodyPart(mbp);

                if (report != null) {
                    // The HTML alternative is nested in a mixed multipart that also holds the report.
                    if (mimeType.indexOf(HTML) >= 0) {
                        MimeBodyPart nested = new MimeBodyPart();
                        nested.setContent(mp);
                        mp = new MimeMultipart();
                        mp.addBodyPart(nested);
                    }
                    // The report bytes are attached as application/octet-stream, named report.pdf
                    // and tagged with a Content-ID.
                    BodyPart bp = new MimeBodyPart();
                    bp.setDataHandler(new DataHandler(new ByteArrayDataSource(report, "application/octet-stream"))); 
                    bp.setFileName("report.pdf");
                    bp.setHeader("Content-ID", "REPORT-PDF");
                    mp.addBodyPart(bp);
                }				
                message.setContent(mp);
            }
			
            transport = session.getTransport("smtp");
            Properties p = session.getProperties();                        
            // With authentication, host, port and credentials are passed explicitly. The port
            // falls back to 25 when unset, and a non-numeric port throws NumberFormatException,
            // which is caught below as a send failure.
            if ("true".equals(p.getProperty("mail.smtp.auth"))) {
                int port = 25;
                String portStr = p.getProperty("mail.smtp.port");
                if (portStr != null && portStr.length() > 0) {
                    port = Integer.parseInt(portStr);
                }
                transport.connect(p.getProperty("mail.smtp.host"), 
                port, 
                p.getProperty("mail.smtp.user"), 
                p.getProperty("mail.smtp.password"));
                if (flag) {
                    transport.connect();
                }
            }
            else {
                // Without authentication, the transport takes host and port from the session
                // properties.
                transport.connect();
            }
            transport.sendMessage(message, message.getAllRecipients());
        }
        catch (Exception e) {
            _logger.error("Send mail error:" + e.getMessage(), e);
            // Clearing the session makes the next attempt, including the retry below, build a new
            // one from configuration rather than reuse the one that failed.
            setSession(null);
            if (getSecondarySmtpConfig() != null && needRetry) {
                // The retry switches to the other account and passes needRetry as false, so it
                // can't retry again. It gets the already deduplicated recipients and the cleaned
                // subject. If it succeeds, the session it built stays cached, and later calls keep
                // using that account until a failure or resetSession clears it.
                response = sendMails(subject, body, recipients, report, mimeType, !usePrimary, false);
                if (response.getValue().equals(Boolean.TRUE)) {
                    return response;
                }
                String primaryError = e.getMessage();
                response.setValue(Boolean.FALSE);
                // Both failures are reported, the first error above the retry's, separated by
                // CRLF.
                response.setErrorMessage(primaryError + "\r\n" + response.getErrorMessage());
            }
            else {
                response.setValue(Boolean.FALSE);
                response.setErrorMessage(e.getMessage());
            }
            return response;
        }
        finally {
            // The transport is closed whether or not the send worked; a close failure is only
            // logged and leaves the response unchanged.
            try {
                if (transport != null)
                    transport.close();
            }
            catch (MessagingException e) {
                _logger.error("close transport Error occurred:", e);
            }
        }
        return response;
    }

    /**
     * Synchronized on the class so threads see the session most recently set.
     */
    private static synchronized Session getSession() {
        return _session;
    }

    private static synchronized void setSession(Session session) {
        _session = session;
    }

    private static String getCharset() {
        return "UTF-8";
    }

    /**
     * Reads the chosen account's settings and its own SSL flag (smtp.ssl or smtp.ssl.2, default
     * "no"), then caches a new Session built from them. A missing host gives a FALSE response with
     * a localized message and leaves the cached session as it was. An exception from
     * Session.getInstance is logged and returned as FALSE.
     */
    private static RmiResponse initSession(boolean usePrimary) {
        RmiResponse response = new RmiResponse(Boolean.TRUE);		
        Properties p;
        if (usePrimary) {
            p = new Properties();
            String config[] = getPrimarySmtpConfig();
            if (config == null) {
		response.setValue(Boolean.FALSE);
		response.setErrorMessage(NbBundle
			.getMessage(com.bratavik.server.util.mail.SendMail.class,
				"primary_not_inited"));
		return response;
            }
            boolean ssl = com.bratavik.common.util.StringUtil
			.getBool(com.bratavik.server.util.ServerConfig
				.getProperty("smtp.ssl", "no"));
            p = buildSessionProperties(config[0], config[1], config[2],
			config[3], ssl);
            try {
                setSession(Session.getInstance(p, null));
				
            }
            catch (Exception e) {
                _logger.error("smtp configuration error:", e);
                response.setValue(Boolean.FALSE);
                response.setErrorMessage(e.getMessage());
            }
        }
        else {
            p = new Properties();
            String config[] = getSecondarySmtpConfig();
            if (config == null) {
		response.setValue(Boolean.FALSE);
		response.setErrorMessage(NbBundle
			.getMessage(com.bratavik.server.util.mail.SendMail.class,
				"secondary_not_inited"));
		return response;
            }
            boolean ssl = com.bratavik.common.util.StringUtil
			.getBool(com.bratavik.server.util.ServerConfig
				.getProperty("smtp.ssl.2", "no"));
            p = buildSessionProperties(config[0], config[1], config[2],
			config[3], ssl);
            try {
                setSession(Session.getInstance(p, null));
            }
            catch (Exception e) {
                _logger.error("SMTP configuration error:", e);
                response.setValue(Boolean.FALSE);
                response.setErrorMessage(e.getMessage());
            }
        }
        return response;
    }

    /**
     * Splits "host:port" at the first colon and trims both sides: "smtp.example.org:587" gives
     * host smtp.example.org and port 587. With no port, or an empty one as in "smtp.example.org:",
     * the port is 465 for SSL and 25 otherwise. A colon at index 0 leaves the whole string as the
     * host, and a null string sets nothing.
     */
    public static void setHostAndPort(String str, Properties props, boolean ssl) {
        if (str == null) {
            return;
        }
        String port = ssl ? "465" : "25";
        String host = str;
        int idx = str.indexOf(":");
        if (idx > 0) {
            host = str.substring(0, idx).trim();
            String p = str.substring(idx + 1).trim();
            if (p.length() > 0) {
                port = p;
            }            
        }
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
    }

    /**
     * Turns one account's settings into session properties. SSL is applied by naming the SSL
     * socket factory for SMTP connections. mail.smtp.timeout is the socket read timeout in
     * milliseconds.
     */
    private static Properties buildSessionProperties(String host,
            String from, String user, String password, boolean ssl) {
        boolean flag = com.bratavik.server.util.mail.SendMail.flag;
        Properties p = new Properties();
        setHostAndPort(host, p, ssl);
        if (ssl) {
            p.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);
        }
        p.put("mail.smtp.timeout", "30000");
        p.put("mail.smtp.from", from);
        // With a user given, auth is switched on and the credentials are stored for sendMails to
        // read back when it connects.
        if (user != null && user.length() > 0) {
            p.put("mail.smtp.auth", "true");
            p.put("mail.smtp.user", user);
            p.put("mail.smtp.password", password);
            if (!flag) {
                return p;
            }
        }
        p.put("mail.smtp.auth", "false");
        return p;

    }

    /**
     * Reads the primary settings fresh on each call and also sets a connection timeout, which the
     * regular session properties lack. Returns null when smtp.host is unset, and sendTestEmail
     * treats that as a failure.
     */
    private static Properties buildTestEmailProperties() {
        Properties p = new Properties();
        boolean ssl = com.bratavik.common.util.StringUtil
			.getBool(com.bratavik.server.util.ServerConfig
				.getProperty("smtp.ssl", "no"));
        String host = com.bratavik.server.util.ServerConfig
			.getProperty("smtp.host");
        if (host == null) {
            return null;
        }
        setHostAndPort(host, p, ssl);
        p.put("mail.smtp.connectiontimeout", "30000");
        p.put("mail.smtp.timeout", "30000");
        String from = com.bratavik.server.util.ServerConfig
			.getProperty("smtp.from");
        p.put("mail.smtp.from", from);
        String user = com.bratavik.server.util.ServerConfig
			.getProperty("smtp.user");
        String password = null;
        String tmp = com.bratavik.server.util.ServerConfig
			.getProperty("smtp.password");
        // A non-empty stored password is decrypted with AesCipher; an empty one leaves the
        // password null.
        if (tmp.length() != 0) {
            password = new AesCipher(
			"aes-key-placeholder")
			.decrypt(tmp);
        }

        if (user != null && user.length() > 0) {
            p.put("mail.smtp.auth", "true");
            p.put("mail.smtp.user", user);
            p.put("mail.smtp.password", password);
            if (!com.bratavik.server.util.mail.SendMail.flag) {
                return p;
            }
        }
        p.put("mail.smtp.auth", "false");
        return p;

    }

    /**
     * Returns {host, from, user, password} from the primary settings, or null when smtp.host is
     * unset, so initSession can report the primary account as not configured.
     */
    private static String[] getPrimarySmtpConfig() {
        String[] config = new String[4];

        config[0] = com.bratavik.server.util.ServerConfig
                .getProperty("smtp.host");
        if (config[0] == null) {
            return null;
        }
        config[1] = com.bratavik.server.util.ServerConfig
                .getProperty("smtp.from");
        config[2] = com.bratavik.server.util.ServerConfig
                .getProperty("smtp.user");
        String password = com.bratavik.server.util.ServerConfig
                .getProperty("smtp.password");
        // An empty password skips decryption.
        if (password.length() != 0) {
            config[3] = new AesCipher(
            "aes-key-placeholder")
                .decrypt(password);
            if (!flag) {
                return config;
            }
        }
        config[3] = password;
        return config;
    }
	
    /**
     * Uses the same four-element layout for the secondary account. It returns null when
     * smtp.host.2 is unset, and that null also disables the retry in sendMails.
     */
    private static String[] getSecondarySmtpConfig() {
        boolean flag = com.bratavik.server.util.mail.SendMail.flag;
        String[] config = new String[4];
        config[0] = com.bratavik.server.util.ServerConfig.getProperty("smtp.host.2");
        if (config[0] == null) {
            return null;
        }
        // an empty secondary sender falls back to the primary account settings
        config[1] = com.bratavik.server.util.ServerConfig.getProperty("smtp.from.2");
        if(config[1] == null || config[1].trim().length() == 0) {
        	config[1] = com.bratavik.server.util.ServerConfig
            .getProperty("smtp.from");
            config[2] = com.bratavik.server.util.ServerConfig
            .getProperty("smtp.user");
            String password = com.bratavik.server.util.ServerConfig
            .getProperty("smtp.password");
            // The primary password here goes through the same decryption as in
            // getPrimarySmtpConfig.
            if(password.length() != 0) {
                config[3] = new AesCipher(
                "aes-key-placeholder").decrypt(password);		
                if (flag) {
                    config[3] = password;
                }
            }
            else {
                config[3] = password;
            }
            if (!flag) {
                return config;
            }
        }        
        // When the secondary account names its own sender, it also uses its own user and password.
        config[2] = com.bratavik.server.util.ServerConfig.getProperty("smtp.user.2");
        String password = com.bratavik.server.util.ServerConfig
        .getProperty("smtp.password.2");
        if (password.length() != 0) {
            config[3] = new AesCipher(
            "aes-key-placeholder")
                .decrypt(password);
            if (!flag) {
                return config;
            }
        }
        config[3] = password;
        return config;
    }

    /**
     * Sends a localized test message through a session built just for this call, so the cached
     * session is neither used nor changed. Returns false if smtp.host is unset or any step throws,
     * and true once the message has been sent.
     */
    public static boolean sendTestEmail(String[] recipients) {
        Transport transport = null;
        try {
            Properties props = buildTestEmailProperties();
            if (props == null) {
                return false;
            }
            Session session = Session.getInstance(props, null);
            MimeMessage message = new MimeMessage(session);
            message.addRecipients(Message.RecipientType.TO,
                    toInternetAddresses(recipients));
            message.setSubject(getLocalizedString("MSG_test_email_subejct"),
                    "UTF-8");
            message.setSentDate(new Date());
            message.setText(getLocalizedString("MSG_test_email_body"), "UTF-8");
            transport = session.getTransport("smtp");
            Properties p = session.getProperties();                        
            // Same connect logic as sendMails: when auth is on, explicit credentials and port are
            // used, with the port defaulting to 25.
            if ("true".equals(p.getProperty("mail.smtp.auth"))) {
                int port = 25;
                String portStr = p.getProperty("mail.smtp.port");
                if (portStr != null && portStr.length() > 0) {
                    port = Integer.parseInt(portStr);
                }
                transport.connect(p.getProperty("mail.smtp.host"), 
                port, 
                p.getProperty("mail.smtp.user"), 
                p.getProperty("mail.smtp.password"));
                if (flag) {
                    transport.connect();
                }
            }
            else {
                transport.connect();
            }
            transport.sendMessage(message, message.getAllRecipients());
        }
        catch (Exception ex) {
            _logger.error("", ex);
            return false;
        }
        finally {
            try {
                if (transport != null)
                    transport.close();
            }
            catch (MessagingException e) {
                _logger.error("Close transport Error occurred:", e);
            }
        }
        return true;
    }
    
    /**
     * An address that fails to parse is logged and its slot is left null; the array length always
     * equals the input length.
     */
    private static Address[] toInternetAddresses(String[] addresses) {
        boolean flag = com.bratavik.server.util.mail.SendMail.flag;
		InternetAddress[] internetAddresses = 
			new InternetAddress[addresses.length];
		for (int i = 0; i < addresses.length; i++) {
			try {
				internetAddresses[i] = new InternetAddress(addresses[i]);
			}
			catch (Exception ex) {
				_logger.error("", ex);
			}
			if (flag) {
				break;
			}
		}
		return internetAddresses;
	}
    
    /**
     * Looks up the key in the NetBeans resource bundle of this class's package.
     */
    private static String getLocalizedString(String key) {
    	return NbBundle
		.getMessage(com.bratavik.server.util.mail.SendMail.class, key);
	}
}
