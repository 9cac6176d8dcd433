/*
 * Reads mail settings from Properties: enable counts only when it equals true ignoring case, and a
 * missing key means false; receivers defaults to empty, and primary and secondary settings are
 * read under those two names.
 */
package com.fenbetix.server.web;

import java.util.Properties;

final class MailSettings2 {
    final boolean enabled;
    final String recipients;
    final MailSettings primary;
    final MailSettings secondary;

    MailSettings2(Properties properties) {
        enabled = "true".equalsIgnoreCase(properties.getProperty("enable", "false"));
        recipients = properties.getProperty("receivers", "");
        primary = new MailSettings(properties, "primary");
        secondary = new MailSettings(properties, "secondary");
    }
}
