package com.bratavik.server.util.mail;

import com.bratavik.common.util.RmiResponse;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.jboss.logging.Logger;
import org.jboss.system.ServiceMBeanSupport;

/**
 * The test mail service: builds its own mail session from the given host ("host" or
 * "host:port"), sender, account and SSL flag, as SendMail does for the stored settings, and
 * sends one short mail; no retry, no cached session.
 */
public class SendTestEmail extends ServiceMBeanSupport implements SendTestEmailMBean {

    private static final Logger _logger = Logger.getLogger(SendTestEmail.class.getName());

    public RmiResponse sendTestEmail(String host, String to, String from, String user, String password, boolean ssl) {
        Properties p = new Properties();
        SendMail.setHostAndPort(host, p, ssl);
        if (ssl) {
            p.setProperty("mail.smtp.socketFactory.class", SendMail.SSL_FACTORY);
        }
        p.put("mail.smtp.connectiontimeout", "30000");
        p.put("mail.smtp.timeout", "30000");
        p.put("mail.smtp.from", from);
        boolean auth = user != null && user.length() > 0;
        p.put("mail.smtp.auth", String.valueOf(auth));
        Transport transport = null;
        try {
            Session session = Session.getInstance(p, null);
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(from));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            message.setSubject("Test mail", "UTF-8");
            message.setSentDate(new Date());
            message.setText("This is a test mail sent to check the SMTP server settings.", "UTF-8");
            transport = session.getTransport("smtp");
            if (auth) {
                transport.connect(p.getProperty("mail.smtp.host"),
                        Integer.parseInt(p.getProperty("mail.smtp.port")), user, password);
            } else {
                transport.connect();
            }
            transport.sendMessage(message, message.getAllRecipients());
            return new RmiResponse(Boolean.TRUE);
        } catch (Exception e) {
            _logger.error("Send test mail error:" + e.getMessage(), e);
            return new RmiResponse(Boolean.FALSE, String.valueOf(e.getMessage()));
        } finally {
            try {
                if (transport != null) {
                    transport.close();
                }
            } catch (Exception e) {
                _logger.error("Close transport Error occurred:", e);
            }
        }
    }
}
