/*
 * Mutable SMTP server settings with its password held as a CommunityCredential.
 */
package com.fenbetix.server.web;

final class SmtpServer { String host; String from; String user; boolean ssl; boolean startTls; String authMode; CommunityCredential password; private SmtpServer() { } }
