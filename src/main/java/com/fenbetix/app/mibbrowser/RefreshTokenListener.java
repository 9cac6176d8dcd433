/*
 * Callback that receives a new refresh token value.
 */
package com.fenbetix.app.mibbrowser;

public interface RefreshTokenListener {

	void refreshTokenChanged(String refreshToken);
}
