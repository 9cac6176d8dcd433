package com.fenbetix.app.mibbrowser;

/**
 * Persists the refresh token under the settings' prefix whenever it changes.
 */
class RefreshTokenPersister implements RefreshTokenListener {

	final ConnectionSettings settings;

	RefreshTokenPersister(ConnectionSettings settings) {
        this.settings = settings;
    }

    @Override
	public void refreshTokenChanged(String token) {
		// Each change is written at once, keyed by the settings' prefix.
		SmtpMailSender.persistRefreshToken(settings.getPrefix(), token);
	}

}
