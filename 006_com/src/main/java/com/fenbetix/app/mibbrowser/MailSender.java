/*
 * Sends MIME mail over SMTP through one cached JavaMail Session built from the primary or
 * secondary server settings in MibBrowserConfig. sendMails lazily creates the session, builds a
 * plain, alternative or mixed message, and connects with or without credentials. On any send
 * failure it clears the session and retries once against the other server when a secondary is
 * configured. sendTestEmail builds its own uncached session from explicit parameters to check a
 * server configuration.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.HtmlUtil;
import com.fenbetix.util.PasswordCipher;
import com.fenbetix.util.TextValidator;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender
{
	public static final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
	/**
	 * Shared across calls and threads through the synchronized getSession and setSession; null
	 * means the next send must rebuild it.
	 */
	private static Session session;
	public static final String PLAIN_TEXT = "text/plain";
	public static final String HTML = "text/html";

	public MailSender()
	{

	}

	public static ValueResult sendMail(String subject, String message, String mailAddr, byte[] attachedData, String contentType)
	{
		return sendMails(subject, message, new String[] {mailAddr}, attachedData, contentType, true, true);
	}

	public static void resetSession()
	{
		Logger2.info("Email session has been reset.");
		session = null;
	}

	/**
	 * Joins addresses with commas, keeping only the last occurrence of each duplicate, and leaves
	 * a trailing comma: {"a","b","a"} gives "b,a,".
	 */
	private static String joinUniqueAddresses(String[] recipients)
	{
		StringBuffer sb = new StringBuffer();
		boolean isDuplicate = false;
		for (int i = 0; i < recipients.length; i++)
		{
			isDuplicate = false;
			for (int j = i + 1; j < recipients.length; j++)
			{
				isDuplicate = recipients[i].equals(recipients[j]);
				if (isDuplicate)
				{
					break;
				}
			}
			if (!isDuplicate)
			{
				sb.append(recipients[i]);
				sb.append(",");
			}
		}

		return sb.toString();
	}

	public static ValueResult sendMails(String subject, String message, String[] mailAddr, byte[] attachedData, String contentType)
	{
		return sendMails(subject, message, mailAddr, attachedData, contentType, true, true);
	}

	public static ValueResult sendMails(String subject, String message, String[] mailAddr, byte[] attachedData, String contentType, boolean useMainServer, boolean retry)
	{
		String mailAddresses = joinUniqueAddresses(mailAddr);
		// String.split drops the trailing empty element, so "b,a," becomes {"b","a"}; this
		// deduplicated array is what a retry is sent to.
		String[] originMailAddrs = mailAddresses.split(",");
		// E.g. "text/html" becomes "text/html; charset=UTF-8".
		contentType = contentType + "; charset=" + getCharset();

		ValueResult result = new ValueResult(Boolean.TRUE);
		Session curSession;
		try
		{
			curSession = getSession();
			if (curSession == null)
			{
				// createSession only stores the session; it is re-read afterwards through the
				// synchronized getter.
				result = MailSender.createSession(useMainServer);
				if (result.getValue().equals(Boolean.FALSE))
				{
					// failed to create session
					return result;
				}
				curSession = getSession();
				if (curSession == null)
				{
					Logger2.error("no available email session");
					result.setValue(Boolean.FALSE);
					result.setErrorMessage("No available email session. ");
					return result;
				}
			}
		}
		catch (Exception e)
		{
			Logger2.error("Email session failed to initialized:" + e.getMessage());
			result.setValue(Boolean.FALSE);
			result.setErrorMessage("Failed to initialize.\n" + e.getMessage());
			return result;
		}

		Transport transport = null;
		try
		{
			//create a message
			MimeMessage msg = new MimeMessage(curSession);

			//set the from and to address
			InternetAddress addressFrom = new InternetAddress(curSession.getProperty("mail.smtp.from"));
			msg.setFrom(addressFrom);

			InternetAddress[] addressTos = InternetAddress.parse(mailAddresses);
			msg.setRecipients(Message.RecipientType.TO, addressTos);

			/*
			 * Setting the Subject and Content Type
			 */
			if (subject != null)
			{
				subject = subject.replace('\n', ' ');
			}
			msg.setSubject(subject, getCharset());
			msg.setSentDate(new Date());

			String origContentType = PLAIN_TEXT + "; charset=" + getCharset();

			MimeMultipart mp;
			// Only a plain-text mail without an attachment skips the multipart wrapper.
			if (attachedData == null && contentType.indexOf(PLAIN_TEXT) >= 0)
			{
				/*
				 * set the body content directly as there is no attachment as well as
				 * the mail's content type is text/plain
				 */
				msg.setContent(message, origContentType);
			}
			else
			{
				BodyPart messageBodyPart;
				if (contentType.indexOf(HTML) >= 0)
				{
					// An HTML mail gets a plain-text part first and the HTML part second, so
					// clients that cannot render HTML show the stripped text.
					mp = new MimeMultipart("alternative");
					messageBodyPart = new MimeBodyPart();
					messageBodyPart.setContent(HtmlUtil.getPlainText(message), origContentType);
					mp.addBodyPart(messageBodyPart);
				}
				else
				{
					// The default MimeMultipart subtype is "mixed", used for a non-HTML body with
					// an attachment.
					mp = new MimeMultipart();
				}

				// Make the actual message
				messageBodyPart = new MimeBodyPart();
				messageBodyPart.setContent(message, contentType);
				mp.addBodyPart(messageBodyPart);

				// Attaching the pdf report
				if (attachedData != null)
				{
					messageBodyPart = new MimeBodyPart();
					DataSource dataSource = new BytesDataSource(attachedData, "application/octet-stream");
					messageBodyPart.setDataHandler(new DataHandler(dataSource));
					messageBodyPart.setFileName("report.pdf");
					messageBodyPart.setHeader("Content-ID", "REPORT-PDF");
					mp.addBodyPart(messageBodyPart);
				}

				/*
				 * set the Multipart object to the message object
				 */
				msg.setContent(mp);
			}

			//Connect to the mail server and send the message
			transport = curSession.getTransport("smtp");
			Properties properties = curSession.getProperties();
			// With auth enabled, the host, port and credentials are passed explicitly; the port
			// falls back to 25 when the property is blank.
			if ("true".equals(properties.getProperty("mail.smtp.auth")))
			{
				int port = 25;
				String portStr = properties.getProperty("mail.smtp.port");
				if ((portStr != null) && (portStr.length() > 0))
				{
					port = Integer.parseInt(portStr);
				}
				transport.connect(properties.getProperty("mail.smtp.host"), port, properties.getProperty("mail.smtp.user"), properties.getProperty("mail.smtp.password"));
			}
			else
			{
				transport.connect();
			}

			transport.sendMessage(msg, msg.getAllRecipients());
			return result;
		}
		catch (Exception e)
		{
			Logger2.error("Send mail error:" + e.getMessage(), e);
			// Clearing the session makes the next attempt rebuild it from config instead of
			// reusing a broken one.
			setSession(null);
			if ((getSecondaryConfig() != null) && retry)
			{
				//retry with the other server
				result = sendMails(subject, message, originMailAddrs, attachedData, contentType, !useMainServer, false); //here we pass a formatted content type
				if (result.getValue().equals(Boolean.TRUE))
				{
					return result;
				}
				else
				{
					result.setValue(Boolean.FALSE);
					// Both failures are reported, the first server's message followed by the
					// fallback's, separated by CRLF.
					result.setErrorMessage(e.getMessage() + "\r\n" + result.getErrorMessage());
					return result;
				}
			}
			else
			{
				result.setValue(Boolean.FALSE);
				result.setErrorMessage(e.getMessage());
				return result;
			}
		}
		finally
		{
			try
			{
				if (transport != null)
				{
					// The transport is closed on every path; a close failure is only logged and
					// does not change the returned result.
					transport.close();
				}
			}
			catch (MessagingException e)
			{
				Logger2.error("close transport Error occurred:", e);
			}
		}
	}

	private synchronized static Session getSession()
	{
		return session;
	}

	private synchronized static void setSession(Session session)
	{
		MailSender.session = session;
	}

	private static String getCharset()
	{
		return "UTF-8";
	}

	/**
	 * Builds Properties from the chosen server's five-element config (host, from, user, password,
	 * SSL flag) and stores a new session. It returns FALSE with a message when that server is not
	 * configured or session creation throws.
	 */
	private static ValueResult createSession(boolean isPrimaryServer)
	{
		ValueResult result = new ValueResult(Boolean.TRUE);
		Properties props;
		//get SMTP configs from current config file
		String[] smtpConfig;
		boolean isSSL;

		if (isPrimaryServer)
		{
			props = new Properties();
			smtpConfig = getPrimaryConfig();
			if (smtpConfig == null)
			{
				result.setValue(Boolean.FALSE);
				result.setErrorMessage("Primary SMTP server is not configured");
				return result;
			}
			isSSL = "true".equals(smtpConfig[4]);
			props = buildProperties(smtpConfig[0], smtpConfig[1], smtpConfig[2], smtpConfig[3], isSSL);
			try
			{
				setSession(Session.getInstance(props, null));
				return result;
			}
			catch (Exception e)
			{
				Logger2.error("smtp configuration error:", e);
				result.setValue(Boolean.FALSE);
				result.setErrorMessage(e.getMessage());
				return result;
			}
		}
		else
		{
			props = new Properties();
			smtpConfig = getSecondaryConfig();

			if (smtpConfig == null)
			{
				result.setValue(Boolean.FALSE);
				result.setErrorMessage("Secondary SMTP server is not configured");
				return result;
			}
			isSSL = "true".equals(smtpConfig[4]);
			props = buildProperties(smtpConfig[0], smtpConfig[1], smtpConfig[2], smtpConfig[3], isSSL);
			try
			{
				setSession(Session.getInstance(props, null));
				return result;
			}
			catch (Exception e)
			{
				Logger2.error("SMTP configuration error:", e);
				result.setValue(Boolean.FALSE);
				result.setErrorMessage(e.getMessage());
				return result;
			}
		}
	}

	/**
	 * Splits "host:port" at the first colon, e.g. "smtp1:2525" gives host "smtp1" and port "2525".
	 * Without a colon, or with an empty port part, the port is 25, or 465 when isSSL. A colon at
	 * position 0 is not treated as a separator.
	 */
	public static void setHostAndPort(String strHost, Properties props, boolean isSSL)
	{
		String port = "25";
		String host = strHost;
		if (isSSL)
		{
			port = "465";
		}
		int pos = strHost.indexOf(":");
		if (pos > 0) //contain host and port
		{
			host = strHost.substring(0, pos).trim();
			String portPart = strHost.substring(pos + 1).trim();
			if (portPart.length() > 0)
			{
				port = portPart;
			}
		}
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
	}

	private static Properties buildProperties(String smtpServer, String fromEmail, String user, String pwd, boolean isSSL)
	{
		Properties props = new Properties();

		setHostAndPort(smtpServer, props, isSSL);//the host can be like 10.70.70.80:25
		if (isSSL)
		{
			props.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);
		}
		// Read timeout of 30000 ms, i.e. 30 seconds.
		props.put("mail.smtp.timeout", "30000");
		props.put("mail.smtp.from", fromEmail);
		// Authentication is enabled only when a non-empty user is configured; sendMails checks
		// this flag to choose how to connect.
		if ((user != null) && (user.length() > 0))
		{
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.user", user);
			props.put("mail.smtp.password", pwd);
		}
		else
		{
			props.put("mail.smtp.auth", "false");
		}
		return props;
	}

	private static String[] getPrimaryConfig()
	{

		Properties config = MibBrowserConfig.getSMTPInfoByMap();
		String[] result = new String[5];//host,from,user,pwd, needSSL
		result[0] = (String) config.getProperty("primaryHost");
		// A missing or blank primary host means no primary server, signalled by null.
		if (result[0] == null)
		{
			return null;
		}
		else
		{
			result[0] = result[0].trim();
		}
		if (result[0].length() == 0)
		{
			return null;
		}
		result[1] = (String) config.getProperty("primaryFrom");
		// A sender that is not a full email address gets "@" and the host appended, e.g. "alerts"
		// with host "smtp1" gives "alerts@smtp1".
		if (!(TextValidator.isEmail(result[1])))
		{
			result[1] = result[1] + "@" + result[0];
		}
		result[2] = (String) config.getProperty("primaryUser");

		String pwd = (String) config.getProperty("primaryPassword");
		// Stored passwords are kept encrypted and decrypted here; an empty one is passed through
		// as is.
		if (pwd.length() != 0)
		{
			result[3] = new PasswordCipher("community").decrypt(pwd);
		}
		else
		{
			result[3] = pwd;
		}

		result[4] = (String) config.getProperty("primarySSL");
		return result;
	}

	private static String[] getSecondaryConfig()
	{
		Properties config = MibBrowserConfig.getSMTPInfoByMap();
		String[] result = new String[5];//host,from,user,pwd,SSL
		result[0] = config.getProperty("secondaryHost");//host
		// Only an absent secondary host property yields null; getSecondaryConfig returning
		// non-null is also what enables the retry in sendMails.
		if (result[0] == null)
		{
			return null;
		}
		result[1] = config.getProperty("secondaryFrom").toString();//From
		if ((result[1].trim().length() != 0) && !(TextValidator.isEmail(result[1])))
		{
			result[1] = result[1] + "@" + result[0];
		}
		// A blank secondary sender means the primary sender, user and password are reused, while
		// the secondary host and SSL flag still apply.
		if ((result[1].trim().length() == 0))
		{
			result[1] = config.getProperty("primaryFrom").toString();//From
			result[2] = config.getProperty("primaryUser").toString();//user
			String pwd = config.getProperty("primaryPassword").toString();//password
			if (pwd.length() != 0)
			{
				result[3] = new PasswordCipher("community").decrypt(pwd);
			}
			else
			{
				result[3] = pwd;
			}
			result[4] = config.getProperty("secondarySSL");//SSL
			return result;
		}
		result[2] = config.getProperty("secondaryUser").toString();//user
		String pwd = config.getProperty("secondaryPassword").toString();//password
		if (pwd.length() != 0)
		{
			result[3] = new PasswordCipher("community").decrypt(pwd);
		}
		else
		{
			result[3] = pwd;
		}
		result[4] = config.getProperty("secondarySSL");//SSL
		return result;
	}

	public static ValueResult sendTestEmail(String smtpServer, String recipient, String fromEmail, String user, String pwd, boolean isSSL, String smtpInfo)
	{
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpServer);
		props.put("mail.smtp.connectiontimeout", "30000");
		props.put("mail.smtp.timeout", "30000");
		if (isSSL)
		{
			props.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);
		}
		// smtpInfo holds the port; "#" or blank means the default, 465 for SSL and 25 otherwise.
		if (smtpInfo.equals("#") || (smtpInfo.trim().length() <= 0))
		{
			if (isSSL)
			{
				props.setProperty("mail.smtp.port", "465");
			}
			else
			{
				props.setProperty("mail.smtp.port", "25");
			}
		}
		else
		{
			props.setProperty("mail.smtp.port", smtpInfo);
		}

		Session sendMailSession = Session.getInstance(props, null);
		boolean hasUserCredential = false;
		try
		{
			InternetAddress[] addressTo = InternetAddress.parse(recipient);
			MimeMessage mailMessage = new MimeMessage(sendMailSession);
			mailMessage.setFrom(new InternetAddress(fromEmail));
			mailMessage.setRecipients(Message.RecipientType.TO, addressTo);
			mailMessage.setSubject("Test Email Server", "UTF-8");
			mailMessage.setSentDate(new Date());
			mailMessage.setText("Just a test, please ignore.", "UTF-8");
			if ((user != null) && (user.length() > 0))
			{
				hasUserCredential = true;
				props.put("mail.smtp.auth", "true");
				props.put("mail.smtp.user", user);
				props.put("mail.smtp.password", pwd);
			}

			Transport transport = sendMailSession.getTransport("smtp");
			if (hasUserCredential)
			{
				// With credentials, the connection is made explicitly to the given server as that
				// user; otherwise connect uses the session properties.
				transport.connect(smtpServer, user, pwd);
			}
			else
			{
				transport.connect();
			}
			transport.sendMessage(mailMessage, mailMessage.getAllRecipients());
			transport.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Any failure, from address parsing to sending, is returned as FALSE with the
			// exception message instead of being thrown.
			return new ValueResult(Boolean.FALSE, ex.getMessage());
		}
		return new ValueResult(Boolean.TRUE);
	}

}
