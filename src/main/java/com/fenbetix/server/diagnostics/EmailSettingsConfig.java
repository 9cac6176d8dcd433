/*
 * Mutable email settings: an on/off switch, recipient text, and primary and secondary mail drafts.
 */
package com.fenbetix.server.diagnostics;

final class EmailSettingsConfig {
   boolean enabled;
   String recipients;
   MailSettingsDraft primary;
   MailSettingsDraft secondary;

   private EmailSettingsConfig() {
   }
}
