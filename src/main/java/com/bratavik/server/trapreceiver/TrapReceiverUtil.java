package com.bratavik.server.trapreceiver;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.util.ServerConfig;
import com.bratavik.server.util.mail.SendMail;

import org.openide.util.NbBundle;

/**
 * Server-side checks of the alarm settings mails depend on.
 */
public class TrapReceiverUtil {
    private TrapReceiverUtil() {
    }

    /**
     * TRUE when a primary SMTP server (smtp.host) is set in the server configuration, else FALSE
     * with SendMail's message for it.
     */
    public static RmiResponse isSmtpServerConfigured() {
        String host = ServerConfig.getProperty("smtp.host");
        if (host != null && host.trim().length() > 0) {
            return new RmiResponse(Boolean.TRUE);
        }
        return new RmiResponse(Boolean.FALSE, NbBundle.getMessage(SendMail.class, "primary_not_inited"));
    }
}
