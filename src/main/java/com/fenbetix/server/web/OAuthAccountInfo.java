/*
 * Mutable record tying a mail server to an OAuth provider and account email.
 */
package com.fenbetix.server.web;

final class OAuthAccountInfo {
	String server;
	String provider;
	String email;

	private OAuthAccountInfo() {
	}
}
