package com.bratavik.server.util.mail;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.trapreceiver.TrapReceiverUtil;
import com.bratavik.server.util.ServerConfig;
import com.fenbetix.util.AesCipher;

import org.jboss.system.ServiceMBeanSupport;

/**
 * Keeps the SMTP settings in the server properties under the keys SendMail reads (smtp.host,
 * smtp.from, smtp.user, smtp.password (encrypted), smtp.ssl; ".2" for the secondary server) and
 * resets SendMail's session when they change.
 */
public class SmtpConfig extends ServiceMBeanSupport implements SmtpConfigMBean {

    private static final String KEY = "aes-key-placeholder";

    public String[] getConfig() {
        return read("");
    }

    public String[] getConfigSecondary() {
        return read(".2");
    }

    public void saveConfig(String host, String from, String user, String password, boolean ssl) {
        save("", host, from, user, password, ssl);
    }

    public void saveConfigSecondary(String host, String from, String user, String password, boolean ssl) {
        save(".2", host, from, user, password, ssl);
    }

    public RmiResponse isSmtpServerConfigured() {
        return TrapReceiverUtil.isSmtpServerConfigured();
    }

    /** Null when the server's host is not set. */
    private String[] read(String suffix) {
        String host = ServerConfig.getProperty("smtp.host" + suffix);
        if (host == null) {
            return null;
        }
        String password = ServerConfig.getProperty("smtp.password" + suffix, "");
        if (password.length() != 0) {
            password = new AesCipher(KEY).decrypt(password);
        }
        return new String[] {host, ServerConfig.getProperty("smtp.from" + suffix, ""),
                ServerConfig.getProperty("smtp.user" + suffix, ""), password,
                ServerConfig.getProperty("smtp.ssl" + suffix, "no")};
    }

    /** A blank host removes that server's settings. */
    private void save(String suffix, String host, String from, String user, String password, boolean ssl) {
        String[] names = {"smtp.host", "smtp.from", "smtp.user", "smtp.password", "smtp.ssl"};
        if (host == null || host.trim().length() == 0) {
            for (int i = 0; i < names.length; i++) {
                ServerConfig.removeProperty(names[i] + suffix);
            }
        } else {
            String pass = password == null || password.length() == 0 ? "" : new AesCipher(KEY).encrypt(password);
            String[] values = {host.trim(), from == null ? "" : from, user == null ? "" : user, pass, ssl ? "yes" : "no"};
            for (int i = 0; i < names.length; i++) {
                ServerConfig.updateProperty(names[i] + suffix, values[i]);
            }
        }
        SendMail.resetSession();
    }
}
