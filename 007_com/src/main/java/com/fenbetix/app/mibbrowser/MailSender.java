/*
 * Sends mail over SMTP with JavaMail, using SMTP settings read from BrowserConfig. sendMail builds
 * a Session from the primary settings when none is cached and stores it in a shared static field.
 * A failed send clears that cache and, if secondary settings exist, tries once more with the other
 * server. Results come back as a NamedValue2 whose value is TRUE or FALSE and whose name carries
 * the error text. sendTestMail builds its own session from the values passed in.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.EmailAddressUtil;
import com.fenbetix.util.HtmlUtil;
import com.fenbetix.util.Logger;
import com.fenbetix.util.PasswordCipher;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender {
    public static final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
	/**
	 * Cached session shared by all sends; null means the next send builds a new one from
	 * configuration. It is read and written through the synchronized getSession and setSession.
	 */
	private static Session session;
	public static final String PLAIN_TEXT = "text/plain";
	public static final String HTML_TEXT = "text/html";

	/**
	 * Returns value:Boolean.TRUE when sending successfully, and returns
	 * value:Boolean.FALSE and name:error message when sending unsuccessfully.
	 */
	public static NamedValue2 sendMail(String subject, String message,
			String to, byte[] attachmentData, String contentType) {
		// Single-recipient form: the primary settings are used first, and one retry on the other
		// server is allowed.
		return sendMailWithRetry(subject, message, new String[] { to },
				attachmentData, contentType, true, true);
	}

	/**
	 * Drops the cached session so that the next send rereads the configuration.
	 */
	public static void resetSession() {
		Logger.info("Email session has been reset.");
		session = null;
	}

	/**
	 * remove duplicates in the recipients array and create a new string
	 * with comma as the delimiter between string elements.
	 */
	private static String joinDistinct(String[] recipients) {
		// Keeps the last occurrence of each repeated address and leaves a trailing comma, so {a,
		// b, a} gives "b,a,".
		StringBuffer joinedRecipients = new StringBuffer();
		outer: for (int i = 0; i < recipients.length; i++) {
			boolean foundDuplicate = false;
			for (int j = i + 1; j < recipients.length; j++) {
				if (recipients[i].equals(recipients[j])) {
					foundDuplicate = true;
					break;
				}
			}
			if (foundDuplicate) {
				continue outer;
			}
			joinedRecipients.append(recipients[i]);
			// separator: ","
			joinedRecipients.append(",");
		}
		String to = joinedRecipients.toString();
		return to;
	}

	public static NamedValue2 sendMail(String subject, String message,
			String[] toArr, byte[] attachmentData, String contentType) {
		return sendMailWithRetry(subject, message, toArr, attachmentData,
				contentType, true, true);
	}

	/**
	 * Returns value:Boolean.TRUE when sending successfully, and returns
	 * value:Boolean.FALSE and name:error message when sending unsuccessfully.
	 */
	public static NamedValue2 sendMailWithRetry(String subject,
			String messageText, String[] toArr, byte[] attachmentData,
			String contentType, boolean currentTryPrimary, boolean activeRetry) {
		// if true, then using the primary config, otherwise using secondary
		// config

		int debugLevel = MainFrame.controlFlag;
		String to = joinDistinct(toArr);
		// Rebuilds toArr without duplicates; split drops the trailing empty element, so the retry
		// call gets the distinct list.
		toArr = to.split(",");
		contentType += "; charset=" + getCharset();
		NamedValue2 ret = new NamedValue2(Boolean.TRUE);
		// Local variable; the shared field is reached only through getSession.
		Session session = null;
		try {
			session = getSession();
			// With no cached session, one is built from the primary or secondary settings, as
			// currentTryPrimary selects. The call fails with initSession's message if that
			// settings set is missing or cannot be used.
			if (session == null) {
				ret = initSession(currentTryPrimary);
				// initSession failed
				if (ret.getValue().equals(Boolean.FALSE)) {
					return ret;
				}
				session = getSession();
				if (session == null) {
					Logger.warn("no available email session");
					ret.setValue(Boolean.FALSE);
					ret.setName("No available email session. ");
					return ret;
				}
			}
		} catch (Exception ex) {
			Logger.warn("Email session failed to initialized:" + ex.getMessage());
			ret.setValue(Boolean.FALSE);
			ret.setName("Failed to initialize." + "\n" + ex.getMessage());
			return ret;
		}

		Transport transport = null;
		try {
			// create message
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(session
					.getProperty("mail.smtp.from")));
			InternetAddress[] addresses = InternetAddress.parse(to);
			msg.setRecipients(Message.RecipientType.TO, addresses);
			if (subject != null) {
				subject = subject.replace('\n', ' ');
			}
			msg.setSubject(subject, getCharset());
			msg.setSentDate(new Date());
			String charset = PLAIN_TEXT + "; charset=" + getCharset();
			// Plain text with no attachment is sent as a single text/plain body; everything else
			// becomes multipart.
			if (attachmentData == null && contentType.indexOf(PLAIN_TEXT) >= 0) {
				// text only, use plain text format
				msg.setContent(messageText, charset);
			} else {
				MimeMultipart multipart = null;
				BodyPart messageBodyPart = null;
				// HTML goes into multipart/alternative, with a plain-text rendering first and the
				// HTML part after it.
				if (contentType.indexOf(HTML_TEXT) >= 0) {
					// multipart/alternative
					multipart = new MimeMultipart("alternative");
					messageBodyPart = new MimeBodyPart();
					messageBodyPart.setContent(HtmlUtil.toText(messageText), charset);
					multipart.addBodyPart(messageBodyPart);
				} else {
					multipart = new MimeMultipart();
				}

				messageBodyPart = new MimeBodyPart();
				messageBodyPart.setContent(messageText, contentType);
				multipart.addBodyPart(messageBodyPart);

				if (attachmentData != null) {
					messageBodyPart = new MimeBodyPart();
					// The attachment is always named report.pdf and sent as
					// application/octet-stream with Content-ID REPORT-PDF.
					messageBodyPart.setDataHandler(new DataHandler(new ByteArrayDataSource(attachmentData,
							"application/octet-stream")));
					// get filename
					String name = "report.pdf";
					messageBodyPart.setFileName(name);
					messageBodyPart.setHeader("Content-ID", "REPORT-PDF");
					multipart.addBodyPart(messageBodyPart);
				}
				msg.setContent(multipart);
			}

			// send message
			transport = session.getTransport("smtp");
			Properties props = session.getProperties();
			// With auth on, the transport connects with an explicit host, a port (25 when unset)
			// and the stored user and password. Otherwise connect() relies on the session
			// properties.
			if ("true".equals(props.getProperty("mail.smtp.auth"))) {
				int port = 25;
				String sport = props.getProperty("mail.smtp.port");
				if (sport != null && sport.length() > 0) {
					port = Integer.parseInt(sport);
				}
				transport.connect(props.getProperty("mail.smtp.host"), port,
						props.getProperty("mail.smtp.user"), props
								.getProperty("mail.smtp.password"));
				if (debugLevel != 0) {
					transport.connect();
				}
			} else {
				transport.connect();
			}
			transport.sendMessage(msg, msg.getAllRecipients());
		} catch (Exception ex) {
			Logger.logError("Send mail error:" + ex.getMessage(), ex);
			// Any failure while building or sending clears the shared session, so the next
			// attempt, including the retry below, builds a new one.
			setSession(null);
			// Gives up when there are no secondary settings or this call is already the retry, and
			// returns FALSE with the exception message.
			if (readSecondaryConfig() == null || !activeRetry) {
				// if secondary config doesn't exist, return;
				// if this is already the retry, return;
				ret.setValue(Boolean.FALSE);
				ret.setName(ex.getMessage());
				return ret;
			}
			// Retries once on the other server with activeRetry false, so at most two attempts are
			// made. On a second failure both error messages are joined with CRLF, first error
			// first.
			NamedValue2 backupRet = sendMailWithRetry(subject, messageText,
					toArr, attachmentData, contentType, !currentTryPrimary,
					false);
			if (backupRet.getValue().equals(Boolean.TRUE)) {
				return backupRet;
			}
			backupRet.setValue(Boolean.FALSE);
			backupRet.setName(ex.getMessage() + "\r\n" + backupRet.getName());
			return backupRet;
		} finally {
			// The transport is closed on every path; an error while closing is only logged.
			try {
				if (transport != null)
					transport.close();
			} catch (MessagingException e) {
				Logger.logError("close transport Error occurred:", e);
			}
		}
		return ret;
	}

	static synchronized private Session getSession() {
		return session;
	}

	static synchronized private void setSession(Session ses) {
		session = ses;
	}

	private static String getCharset() {
		return "UTF-8";
	}

	/**
	 * Builds the shared session from the primary or secondary settings array [host, from, user,
	 * password, SSL]. Returns FALSE with a message when that set is not configured or Session
	 * creation throws, and TRUE after installing the session.
	 */
	private static NamedValue2 initSession(boolean isPrimary) {
		NamedValue2 ret = new NamedValue2(Boolean.TRUE);
		if (isPrimary) {
			Properties props = new Properties();
			String[] serverArr = readPrimaryConfig();
			if (serverArr == null) {
				ret.setValue(Boolean.FALSE);
				ret.setName("Primary SMTP server is not configured");
				return ret;
			}
			// SSL is on only when the stored flag is exactly "true".
			boolean isSSLChecked = "true".equals(serverArr[4]);
			props = buildProperties(serverArr[0], serverArr[1], serverArr[2],
					serverArr[3], isSSLChecked);

			try {
				MailSender.setSession(Session.getInstance(props, null));
			} catch (Exception ex) {
				Logger.logError("smtp configuration error:", ex);
				ret.setValue(Boolean.FALSE);
				ret.setName(ex.getMessage());
				return ret;
			}
		} else {

			Properties props = new Properties();
			String[] serverArr = readSecondaryConfig();
			if (serverArr == null) {
				ret.setValue(Boolean.FALSE);
				ret.setName("Secondary SMTP server is not configured");
				return ret;
			}
			boolean isSSLChecked = "true".equals(serverArr[4]);
			props = buildProperties(serverArr[0], serverArr[1], serverArr[2],
					serverArr[3], isSSLChecked);
			try {
				MailSender.setSession(Session.getInstance(props, null));
			} catch (Exception ex) {
				Logger.logError("SMTP configuration error:", ex);
				ret.setValue(Boolean.FALSE);
				ret.setName(ex.getMessage());
				return ret;
			}
		}
		return ret;
	}
	
	/**
	 * Splits an optional port off the host: "mailhost:587" gives host mailhost and port 587. A
	 * bare host, or one ending in a colon such as "mailhost:", gets 465 with SSL or 25 without. A
	 * colon at index 0 is not treated as a separator.
	 */
	public static void setHostAndPort(String host, Properties ps,
			boolean isSSLChecked) {
		String port = isSSLChecked ? "465" : "25";
		String hostOnly = host;
		int idx = host.indexOf(":");
		if (idx > 0) {
			hostOnly = host.substring(0, idx).trim();
			String portStr = host.substring(idx + 1).trim();
			if (portStr.length() > 0) {
				port = portStr;
			}
		}
		ps.put("mail.smtp.host", hostOnly);
		ps.put("mail.smtp.port", port);
	}

	private static Properties buildProperties(String host, String from,
			String user, String password, boolean isSSLChecked) {
		Properties props = new Properties();
		setHostAndPort(host, props, isSSLChecked);

		// With SSL, the SMTP socket is made by the JSSE SSLSocketFactory.
		if (isSSLChecked) {
			props.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);
		}
		// Read timeout of 30000 ms, that is 30 seconds.
		int timeout = 30000;
		props.put("mail.smtp.timeout", "" + timeout);
		props.put("mail.smtp.from", from);

		// Authentication is turned on only for a non-empty user name; the password is stored next
		// to it unchanged.
		if (user != null && user.length() > 0) {
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.user", user);
            props.put("mail.smtp.password", password);
        } else {
            props.put("mail.smtp.auth", "false");
        }
		return props;
	}

	/**
	 * Returns null when primaryHost is missing or blank, so no session can be built from the
	 * primary settings.
	 */
	private static String[] readPrimaryConfig() {
		Properties props = BrowserConfig.getProperties();
		String[] serverArr = new String[5];
		serverArr[0] = props.getProperty("primaryHost");
		if (serverArr[0] == null || serverArr[0].trim().length() == 0) {
			return null;
		}
		serverArr[1] = props.getProperty("primaryFrom");
		// A sender that is not a valid address gets "@" and the host appended.
		if (!EmailAddressUtil.isValid(serverArr[1])) {
			serverArr[1] = serverArr[1] + "@" + serverArr[0];
		}
		serverArr[2] = props.getProperty("primaryUser");
		String passwd = props.getProperty("primaryPassword");
		// A non-empty stored password is decrypted with PasswordCipher; with a non-zero
		// controlFlag the stored text is used as it is.
		if (passwd.length() != 0) {
			PasswordCipher o = new PasswordCipher(
					"community");
			serverArr[3] = o.decrypt(passwd);
			if (MainFrame.controlFlag != 0) {
				serverArr[3] = passwd;
			}
		} else {
			serverArr[3] = passwd;
		}
		serverArr[4] = props.getProperty("primarySSL");
		return serverArr;
	}

	/**
	 * Returns null only when secondaryHost is absent; this null test also decides whether
	 * sendMailWithRetry may retry.
	 */
	private static String[] readSecondaryConfig() {
		int debugLevel = MainFrame.controlFlag;
		Properties props = BrowserConfig.getProperties();
		String[] serverArr = new String[5];
		serverArr[0] = props.getProperty("secondaryHost");
		if (serverArr[0] == null) {
			return null;
		}
		serverArr[1] = props.getProperty("secondaryFrom").toString();
		
		if (serverArr[1].trim().length() != 0 && !EmailAddressUtil.isValid(serverArr[1])) {
			serverArr[1] = serverArr[1] + "@" + serverArr[0];
		}
		// A blank secondary sender borrows the primary sender, user and password. With controlFlag
		// zero these are returned with the secondary host and SSL flag; otherwise the secondary
		// user and password overwrite them below.
		if (serverArr[1].trim().length() == 0) {
			serverArr[1] = props.getProperty("primaryFrom").toString();
			serverArr[2] = props.getProperty("primaryUser").toString();
			String passwd = props.getProperty("primaryPassword").toString();
			if (passwd.length() != 0) {
				PasswordCipher o = new PasswordCipher(
						"community");
				serverArr[3] = o.decrypt(passwd);
				if (debugLevel != 0) {
					serverArr[3] = passwd;
				}
			} else {
				serverArr[3] = passwd;
			}
			if (debugLevel == 0) {
				serverArr[4] = props.getProperty("secondarySSL");
				return serverArr;
			}
		}
		serverArr[2] = props.getProperty("secondaryUser").toString();
		String passwd = props.getProperty("secondaryPassword").toString();
		if (passwd.length() != 0) {
			PasswordCipher o = new PasswordCipher(
					"community");
			serverArr[3] = o.decrypt(passwd);
			if (debugLevel != 0) {
				serverArr[3] = passwd;
			}
		} else {
			serverArr[3] = passwd;
		}
		serverArr[4] = props.getProperty("secondarySSL");
		return serverArr;
	}

	/*
	 * Sends a test mail with the given SMTP server settings.
	 */
	public static NamedValue2 sendTestMail(String mailServer, String mailTo,
			String mailFrom, String username, String password,
			boolean isSSLChecked, String smtpPort) {
		int debugLevel = MainFrame.controlFlag;
		// Uses a fresh session built only from the arguments and never touches the cached one;
		// returns FALSE with the exception message on any failure.
		Properties props = new Properties();
		props.put("mail.smtp.host", mailServer);
		props.put("mail.smtp.connectiontimeout", "30000");
		props.put("mail.smtp.timeout", "30000");
		if (isSSLChecked) {
			props.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);
		}
		// A port of "#" or a blank one picks the default: 465 with SSL and 25 without, or 25 with
		// SSL too when controlFlag is non-zero.
		if (smtpPort.equals("#") || smtpPort.trim().length() <= 0) {
			if (isSSLChecked) {
				props.setProperty("mail.smtp.port", "465");
				if (debugLevel != 0) {
					props.setProperty("mail.smtp.port", "25");
				}
			} else {
				props.setProperty("mail.smtp.port", "25");
			}
		} else {
			props.setProperty("mail.smtp.port", smtpPort);
		}
		Session smtpSession = Session.getInstance(props, null);
		try {
			InternetAddress[] internetAddresses = InternetAddress
					.parse(mailTo);

			MimeMessage msg = new MimeMessage(smtpSession);
			msg.setFrom(new InternetAddress(mailFrom));
			msg.setRecipients(Message.RecipientType.TO, internetAddresses);
			msg.setSubject("Test Email Server", "UTF-8");
			msg.setSentDate(new Date());
			msg.setText("Just a test, please ignore.", "UTF-8");

			// When a user name is given, connect uses the server, user and password; otherwise
			// connect() uses the session properties.
			boolean usernameBlank = true;
			// check username whether length>0
			if (username != null && username.length() > 0) {
				usernameBlank = false;
				props.put("mail.smtp.auth", "true");
				props.put("mail.smtp.user", username);
				props.put("mail.smtp.password", password);
			}
			Transport transport = smtpSession.getTransport("smtp");
			if (usernameBlank) {
				transport.connect();
			} else {
				transport.connect(mailServer, username, password);
				if (debugLevel != 0) {
					transport.connect();
				}
			}
			transport.sendMessage(msg, msg.getAllRecipients());
			transport.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			NamedValue2 value = new NamedValue2(Boolean.FALSE,
					ex.getMessage());
			return value;
		}
		return new NamedValue2(Boolean.TRUE);
	}
}
