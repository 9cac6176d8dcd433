/*
 * Mutable record of a mail server, a provider and an email address.
 */
package com.fenbetix.server.diagnostics;

final class MailAccount {
   String server;
   String provider;
   String email;

   private MailAccount() {
   }
}
