package com.bratavik.server.trapreceiver;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.util.ServerConfig;

/**
 * Server-side checks of the alarm settings mails depend on.
 */
public class TrapReceiverUtil {
    private TrapReceiverUtil() {
    }

    /** TRUE when a primary SMTP server (smtp.host) is set in the server configuration, else FALSE. */
    public static RmiResponse isSmtpServerConfigured() {
        String host = ServerConfig.getProperty("smtp.host");
        return new RmiResponse(Boolean.valueOf(host != null && host.trim().length() > 0));
    }
}
