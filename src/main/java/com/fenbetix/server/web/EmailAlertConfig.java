/*
 * Mutable email alert settings: recipients plus primary and secondary SMTP servers.
 */
package com.fenbetix.server.web;

final class EmailAlertConfig {
	boolean enabled;
	String recipients;
	SmtpServer primary;
	SmtpServer secondary;

	private EmailAlertConfig() {
	}
}
