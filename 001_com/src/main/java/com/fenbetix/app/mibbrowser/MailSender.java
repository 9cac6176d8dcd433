/*
 * Sends mail through JavaMail using SMTP settings read from MainFrame's MibBrowserConfig, with an
 * optional attachment. sendMail and the five-argument sendMails both call the seven-argument
 * sendMails. That method reuses one cached static Session. When the cache is null, it has
 * configureSession build a session from getPrimaryServerSettings or getSecondaryServerSettings,
 * through buildSmtpProperties and setHostAndPort. When a send fails, the cached session is cleared
 * and, if secondary settings exist, the send is retried once against the other server, with the
 * errors of both attempts joined. sendTestEmail works apart from this cache and builds a throwaway
 * session from its arguments.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtils;
import com.fenbetix.util.HtmlUtil;
import com.fenbetix.util.StringCipher;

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
    * Session shared by every send; null means the next sendMails call builds a new one through
    * configureSession. It is read and written through the synchronized getSession and setSession,
    * and resetSession clears it directly.
    */
   private static Session session = null;
   /**
    * sendMails chooses the message layout by searching its contentType argument for these strings,
    * so a value with extra parameters after the type still matches.
    */
   public static final String PLAIN_TEXT = "text/plain";
   public static final String HTML = "text/html";

   /**
    * Single-recipient form: it starts with the primary server and allows one fallback retry.
    */
   public static ResultHolder sendMail(String subject, String body, String address, byte[] attachment, String contentType) {
      return sendMails(subject, body, new String[]{address}, attachment, contentType, true, true);
   }

   /**
    * Clearing the cache makes the next send rebuild its session from the current configuration
    * instead of reusing the old server settings.
    */
   public static void resetSession() {
      Logger2.info("Email session has been reset.");
      session = null;
   }

   // Joins the addresses with commas, skipping any address that appears again later in the list.
   private static String joinAddresses(String[] addressList) {
      // Example: ["a","b","a"] gives "b,a,", because the first "a" matches a later entry; the
      // trailing comma is left for the caller's split to drop. When MainFrame.controlFlag is
      // nonzero, only the first address is checked, against the second, and then the outer loop
      // stops.
      boolean flag = MainFrame.controlFlag != 0;
      StringBuffer addrs = new StringBuffer();
      int i = 0;

      while (i < addressList.length) {
         boolean found = false;
         int k = i + 1;

         while (k < addressList.length) {
            found = addressList[i].equals(addressList[k]);
            if (flag || found) {
               break;
            }

            ++k;
         }

         if (!found) {
            addrs.append(addressList[i]).append(",");
         }

         ++i;
         if (flag) {
            break;
         }
      }

      return addrs.toString();
   }

   public static ResultHolder sendMails(String subject, String body, String[] addressList, byte[] attachment, String contentType) {
      return sendMails(subject, body, addressList, attachment, contentType, true, true);
   }

   /**
    * isPrimary picks which server configureSession uses when no session is cached. firstSend is
    * true for the outer call and false for the retry, which stops further recursion. Returns a
    * ResultHolder whose value is TRUE on success, or FALSE with an error message.
    */
   public static ResultHolder sendMails(String subject, String body, String[] address, byte[] attachment, String contentType, boolean isPrimary, boolean firstSend) {
      String addrs = joinAddresses(address);
      // The de-duplicated list is split again for the retry; String.split drops the trailing empty
      // entry, so "b,a," becomes ["b","a"].
      String[] addre = addrs.split(",");
      String fooType = contentType + "; charset=" + getCharset();
      // Holds the call's result, which stays TRUE until a step fails.
      ResultHolder mailProperties = new ResultHolder(Boolean.TRUE);
      // This local shadows the static cache, so later steps keep using this session even after
      // setSession clears the shared one.
      Session session = null;

      try {
         session = getSession();
         // A cached session is reused whatever isPrimary says; configuration only happens on a
         // cache miss.
         if (session == null) {
            mailProperties = configureSession(isPrimary);
            if (mailProperties.getValue().equals(Boolean.FALSE)) {
               Logger2.info("Mail server has not been configured");
               return mailProperties;
            }

            // configureSession stores the session it builds in the cache and reports only success
            // or failure, so the cache is read again here.
            session = getSession();
            if (session == null) {
               Logger2.error("no available email session");
               mailProperties.setValue(Boolean.FALSE);
               mailProperties.setErrorMessage("No available email session. ");
               return mailProperties;
            }
         }
      } catch (Exception ex) {
         Logger2.error("Email session failed to initialize:" + ex.getMessage());
         mailProperties.setValue(Boolean.FALSE);
         mailProperties.setErrorMessage("Failed to initialize.\n" + ex.getMessage());
         return mailProperties;
      }

      Transport transport = null;

      MimeBodyPart bp;
      try {
         MimeMessage e = new MimeMessage(session);
         // The sender comes from the mail.smtp.from property that buildSmtpProperties placed in
         // the session properties.
         e.setFrom(new InternetAddress(session.getProperty("mail.smtp.from")));
         InternetAddress[] aBody = InternetAddress.parse(addrs);
         e.setRecipients(Message.RecipientType.TO, aBody);
         if (subject != null) {
            // Line breaks are replaced with spaces so the subject stays a single header line.
            subject = subject.replace('\n', ' ');
         }

         e.setSubject(subject, getCharset());
         e.setSentDate(new Date());
         String text = "text/plain" + "; charset=" + getCharset();
         MimeMultipart e1;
         BodyPart part;
         // Plain text with no attachment goes out as a single part. HTML becomes
         // multipart/alternative with a plain-text rendering first and the HTML last, because MIME
         // readers prefer the last alternative they can show. Any other case is a default mixed
         // multipart. With an attachment, the HTML alternative is nested inside a mixed multipart.
         if (attachment == null && fooType.indexOf("text/plain") >= 0) {
            e.setContent(body, text);
         } else {
            if (fooType.indexOf("text/html") >= 0) {
               e1 = new MimeMultipart("alternative");
               bp = new MimeBodyPart();
               bp.setContent(HtmlUtil.getPlainText(body), text);
               e1.addBodyPart(bp);
            } else {
               e1 = new MimeMultipart();
            }

            part = new MimeBodyPart();
            part.setContent(body, fooType);
            e1.addBodyPart(part);
            if (attachment != null) {
               // Wrapping the alternative in its own body part keeps the attachment beside the
               // whole text and HTML pair, instead of making it a third alternative.
               if (fooType.indexOf("text/html") >= 0) {
                  bp = new MimeBodyPart();
                  bp.setContent(e1);
                  e1 = new MimeMultipart();
                  e1.addBodyPart(bp);
               }

               part = new MimeBodyPart();
               // The attachment is always labelled report.pdf with Content-ID REPORT-PDF and sent
               // as application/octet-stream, whatever bytes are passed.
               part.setDataHandler(new DataHandler(new BytesDataSource(attachment, "application/octet-stream")));
               part.setFileName("report.pdf");
               part.setHeader("Content-ID", "REPORT-PDF");
               e1.addBodyPart(part);
            }

            e.setContent(e1);
         }

         transport = session.getTransport("smtp");
         Properties props = session.getProperties();
         String port;
         int portInt;
         // With authentication on, host, port, user and password are passed explicitly, and the
         // port defaults to 25 when the property is absent or empty. A non-numeric port throws
         // NumberFormatException, which the catch below handles like any failed send, retry
         // included.
         if ("true".equals(props.getProperty("mail.smtp.auth"))) {
            port = props.getProperty("mail.smtp.port");
            portInt = 25;
            if (port != null && port.length() > 0) {
               portInt = Integer.parseInt(port);
            }

            transport.connect(props.getProperty("mail.smtp.host"), portInt, props.getProperty("mail.smtp.user"), props.getProperty("mail.smtp.password"));
         } else {
            // Without authentication, host and port come from the session properties.
            transport.connect();
         }

         transport.sendMessage(e, e.getAllRecipients());
         return mailProperties;
      } catch (Exception ex) {
         Logger2.error("Send mail error:" + ex.getMessage(), ex);
         // Dropping the cached session forces the retry, and any later send, to rebuild one
         // through configureSession; that rebuild is how the retry reaches the other server.
         setSession((Session)null);
         // No retry when no secondary server is configured or when this call is itself the retry.
         if (getSecondaryServerSettings() == null || !firstSend) {
            mailProperties.setValue(Boolean.FALSE);
            mailProperties.setErrorMessage(ex.getMessage());
            return mailProperties;
         }

         // !isPrimary switches servers and firstSend=false limits the chain to one retry. fooType,
         // which already carries the charset suffix, is passed as the new contentType.
         ResultHolder retryResult = sendMails(subject, body, addre, attachment, fooType, !isPrimary, false);
         if (retryResult.getValue().equals(Boolean.TRUE)) {
            return retryResult;
         }

         retryResult.setValue(Boolean.FALSE);
         // On a second failure both messages are returned, with the first attempt's message above
         // the retry's.
         retryResult.setErrorMessage(ex.getMessage() + "\r\n" + retryResult.getErrorMessage());
         return retryResult;
      } finally {
         // Runs on every return path once the transport was obtained; a close failure is only
         // logged and does not change the result.
         try {
            if (transport != null) {
               transport.close();
            }
         } catch (MessagingException ex) {
            Logger2.error("close transport Error occurred:", ex);
         }

      }

   }

   /**
    * Class-level lock shared with setSession for access to the cached session.
    */
   private static synchronized Session getSession() {
      return session;
   }

   private static synchronized void setSession(Session aSession) {
      session = aSession;
   }

   /**
    * Every charset parameter and the subject encoding in sendMails use this value.
    */
   private static String getCharset() {
      return "UTF-8";
   }

   /**
    * Builds a session from the chosen server's settings and stores it in the cache. Returns FALSE
    * with a message when those settings are absent or Session.getInstance throws, and TRUE
    * otherwise. The settings array holds: 0 host, optionally as host:port; 1 from address; 2 user;
    * 3 password; 4 SSL flag. Only the exact string "true" in slot 4 enables SSL.
    */
   private static ResultHolder configureSession(boolean isPrimary) {
      ResultHolder result = new ResultHolder(Boolean.TRUE);
      Properties mailProperties;
      String ssl;
      Properties smtpConfig;
      if (isPrimary) {
         mailProperties = new Properties();
         String[] serverSettings = getPrimaryServerSettings();
         if (serverSettings == null) {
            result.setValue(Boolean.FALSE);
            result.setErrorMessage("Primary SMTP server is not configured");
            return result;
         } else {
            ssl = serverSettings[4];
            smtpConfig = buildSmtpProperties(serverSettings[0], serverSettings[1], serverSettings[2], serverSettings[3], "true".equals(ssl));

            try {
               setSession(Session.getInstance(smtpConfig, null));
            } catch (Exception ex) {
               Logger2.error("smtp configuration error:", ex);
               result.setValue(Boolean.FALSE);
               result.setErrorMessage(ex.getMessage());
            }

            return result;
         }
      } else {
         mailProperties = new Properties();
         String[] serverSettings = getSecondaryServerSettings();
         if (serverSettings != null) {
            ssl = serverSettings[4];
            smtpConfig = buildSmtpProperties(serverSettings[0], serverSettings[1], serverSettings[2], serverSettings[3], "true".equals(ssl));

            try {
               setSession(Session.getInstance(smtpConfig, null));
            } catch (Exception ex) {
               Logger2.error("SMTP configuration error:", ex);
               result.setValue(Boolean.FALSE);
               result.setErrorMessage(ex.getMessage());
            }

            return result;
         } else {
            result.setValue(Boolean.FALSE);
            result.setErrorMessage("Secondary SMTP server is not configured");
            return result;
         }
      }
   }

   /**
    * When MainFrame.controlFlag is zero, splits "host:port" at the first colon. "mailhost:587"
    * gives host "mailhost" and port "587". "mailhost" or "mailhost:" keeps the default port, 465
    * with encryption or 25 without. ":587" has its colon at index 0, so the whole string becomes
    * the host. Nothing is written when the flag is nonzero.
    */
   public static void setHostAndPort(String hostNameAndPort, Properties session, boolean isEncrypt) {
      boolean flag = MainFrame.controlFlag != 0;
      String port = isEncrypt ? "465" : "25";
      String hostName = hostNameAndPort;
      int index = hostNameAndPort.indexOf(":");
      if (!flag) {
         if (index > 0) {
            hostName = hostNameAndPort.substring(0, index).trim();
            String portPart = hostNameAndPort.substring(index + 1).trim();
            if (flag) {
               return;
            }

            if (portPart.length() > 0) {
               port = portPart;
            }
         }

         session.put("mail.smtp.host", hostName);
         session.put("mail.smtp.port", port);
      }

   }

   /**
    * With MainFrame.controlFlag at zero, sets host and port, the SSL socket factory when
    * encrypting, a 30000 ms read timeout and the from address. A null or empty username turns
    * authentication off and returns before user and password are added. Otherwise auth is set to
    * true and both credentials are stored for sendMails to pass to Transport.connect.
    */
   private static Properties buildSmtpProperties(String serverName, String fromAddress, String username, String password, boolean isEncrypt) {
      boolean flag = MainFrame.controlFlag != 0;
      Properties props = new Properties();
      setHostAndPort(serverName, props, isEncrypt);
      if (!flag) {
         if (isEncrypt) {
            props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
         }

         props.put("mail.smtp.timeout", "30000");
         props.put("mail.smtp.from", fromAddress);
      }

      if (!flag) {
         if (username == null || flag || username.length() <= 0) {
            props.put("mail.smtp.auth", "false");
            if (!flag) {
               return props;
            }
         }

         if (!flag) {
            props.put("mail.smtp.auth", "true");
         }

         props.put("mail.smtp.user", username);
         props.put("mail.smtp.password", password);
      }

      return props;
   }

   /**
    * Reads the primary* keys from the SMTP config. Returns null when primaryHost is missing or
    * blank after trimming, which configureSession reports as not configured. A from address that
    * StringUtils.isEmail rejects gets "@" plus the untrimmed host appended, so "alerts" with host
    * "mailhost" becomes "alerts@mailhost". A non-empty password is decrypted with StringCipher,
    * and an empty one is kept as is.
    */
   private static String[] getPrimaryServerSettings() {
      boolean flag = MainFrame.controlFlag != 0;
      MibBrowserConfig config = MainFrame.getConfig();
      Properties smtpConfig = config.getSMTPInfoByMap();
      String[] serverSettings = new String[5];
      serverSettings[0] = smtpConfig.getProperty("primaryHost");
      String host = serverSettings[0];
      if (!flag) {
         if (host == null) {
            return null;
         }

         host = serverSettings[0].trim();
      }

      int check = host.length();
      if (!flag) {
         if (check == 0) {
            return null;
         }

         serverSettings[1] = smtpConfig.getProperty("primaryFrom");
         check = StringUtils.isEmail(serverSettings[1]) ? 1 : 0;
      }

      if (check == 0) {
         serverSettings[1] = serverSettings[1] + "@" + serverSettings[0];
      }

      serverSettings[2] = smtpConfig.getProperty("primaryUser");
      String password = smtpConfig.getProperty("primaryPassword");
      if (password.length() != 0) {
         StringCipher crypto = new StringCipher("community");
         serverSettings[3] = crypto.decrypt(password);
         if (flag) {
            serverSettings[3] = password;
         }
      } else {
         serverSettings[3] = password;
      }

      serverSettings[4] = smtpConfig.getProperty("primarySSL");
      return serverSettings;
   }

   /**
    * With MainFrame.controlFlag at zero, reads the secondary* keys, and a from address that is not
    * an email and not blank gets "@" plus the secondary host. When that address is blank, from,
    * user and password come from the primary* keys, while the host and SSL flag stay secondary.
    * Otherwise user and password come from the secondary* keys, and a non-empty password is
    * decrypted the same way as the primary one.
    */
   private static String[] getSecondaryServerSettings() {
      boolean flag = MainFrame.controlFlag != 0;
      MibBrowserConfig config = MainFrame.getConfig();
      Properties configMap = config.getSMTPInfoByMap();
      String[] smtpConfig = new String[5];
      smtpConfig[0] = configMap.getProperty("secondaryHost").toString();
      String senderAddress = smtpConfig[0];
      if (!flag) {
         if (senderAddress == null) {
            return null;
         }

         smtpConfig[1] = configMap.getProperty("secondaryFrom").toString();
         senderAddress = smtpConfig[1];
      }

      int check = StringUtils.isEmail(senderAddress) ? 1 : 0;
      if (!flag) {
         if (check == 0 && smtpConfig[1].trim().length() != 0) {
            smtpConfig[1] = smtpConfig[1] + "@" + smtpConfig[0];
         }

         senderAddress = smtpConfig[1].trim();
         check = senderAddress.length();
      }

      if (check == 0) {
         smtpConfig[1] = configMap.getProperty("primaryFrom").toString();
         smtpConfig[2] = configMap.getProperty("primaryUser").toString();
         String password = configMap.getProperty("primaryPassword").toString();
         if (password.length() != 0) {
            StringCipher encrypter = new StringCipher("community");
            smtpConfig[3] = encrypter.decrypt(password);
            if (flag) {
               smtpConfig[3] = password;
            }
         } else {
            smtpConfig[3] = password;
         }

         if (!flag) {
            smtpConfig[4] = configMap.getProperty("secondarySSL");
            return smtpConfig;
         }
      }

      smtpConfig[2] = configMap.getProperty("secondaryUser").toString();
      String password1 = configMap.getProperty("secondaryPassword").toString();
      if (password1.length() != 0) {
         StringCipher crypto = new StringCipher("community");
         smtpConfig[3] = crypto.decrypt(password1);
         if (flag) {
            smtpConfig[3] = password1;
         }
      } else {
         smtpConfig[3] = password1;
      }

      smtpConfig[4] = configMap.getProperty("secondarySSL");
      return smtpConfig;
   }

   /**
    * Sends one fixed test message using only its arguments, without touching the cached session.
    * hostNameAndPort goes into mail.smtp.host unsplit. The port is the port argument unless it is
    * "#" or blank, in which case it is 465 with encryption or 25 without. Returns FALSE with the
    * exception message on any failure while building, connecting or sending.
    */
   public static ResultHolder sendTestEmail(String hostNameAndPort, String recipients, String sender, String username, String password, boolean isEncrypt, String port) {
      Properties mailProperties = new Properties();
      mailProperties.put("mail.smtp.host", hostNameAndPort);
      mailProperties.put("mail.smtp.connectiontimeout", "30000");
      mailProperties.put("mail.smtp.timeout", "30000");
      if (isEncrypt) {
         mailProperties.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
      }

      if (!port.equals("#") && port.trim().length() > 0) {
         mailProperties.setProperty("mail.smtp.port", port);
      } else if (isEncrypt) {
         mailProperties.setProperty("mail.smtp.port", "465");
      } else {
         mailProperties.setProperty("mail.smtp.port", "25");
      }

      Session aSession = Session.getInstance(mailProperties, null);

      try {
         InternetAddress[] message = InternetAddress.parse(recipients);
         MimeMessage e = new MimeMessage(aSession);
         e.setFrom(new InternetAddress(sender));
         e.setRecipients(Message.RecipientType.TO, message);
         e.setSubject("Test Email Server", "UTF-8");
         e.setSentDate(new Date());
         e.setText("Just a test, please ignore.", "UTF-8");
         boolean auth = false;
         // With a username, the credentials are passed straight to connect below; without one,
         // connect() relies on the session properties alone.
         if (username != null && username.length() > 0) {
            auth = true;
            mailProperties.put("mail.smtp.auth", "true");
            mailProperties.put("mail.smtp.user", username);
            mailProperties.put("mail.smtp.password", password);
         }

         Transport transport = aSession.getTransport("smtp");
         if (auth) {
            transport.connect(hostNameAndPort, username, password);
         } else {
            transport.connect();
         }

         transport.sendMessage(e, e.getAllRecipients());
         // Reached only after a successful send; a failure jumps past this to the catch.
         transport.close();
      } catch (Exception ex) {
         Logger2.error(ex);
         return new ResultHolder(Boolean.FALSE, ex.getMessage());
      }

      return new ResultHolder(Boolean.TRUE);
   }
}
