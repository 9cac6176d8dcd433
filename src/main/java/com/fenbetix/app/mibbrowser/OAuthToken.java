/*
 * Immutable holder for an access token, a refresh token and an expiry value.
 */
package com.fenbetix.app.mibbrowser;

public class OAuthToken {

	private final String _accessToken;
	private final String _refreshToken;
	private final long _expiresAt;

	public OAuthToken(String accessToken, String refreshToken, long expiresAt) {
	  // Null tokens are stored as empty strings, so the token getters never return null.
	  _accessToken = accessToken != null ? accessToken : "";
	  _refreshToken = refreshToken != null ? refreshToken : "";
	  _expiresAt = expiresAt;
  }

	public String getAccessToken() {
	  return _accessToken;
  }

	public String getRefreshToken() {
	  return _refreshToken;
  }

	public long getExpiresAt() {
	  return _expiresAt;
  }
}
