/*
 * Reads email alert settings from a Properties object, building primary and secondary MailSettings
 * from the same properties, each under its own name.
 */
package com.fenbetix.server.diagnostics;

import java.util.Properties;

final class EmailSettings {
   final boolean enabled;
   final String recipients;
   final MailSettings primary;
   final MailSettings secondary;

   EmailSettings(Properties properties) {
      // A missing key reads as "false", so alerts are on only when the value is "true" in any
      // letter case.
      this.enabled = "true".equalsIgnoreCase(properties.getProperty("enable", "false"));
      this.recipients = properties.getProperty("receivers", "");
      this.primary = new MailSettings(properties, "primary");
      this.secondary = new MailSettings(properties, "secondary");
   }
}
