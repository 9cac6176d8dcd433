/*
 * Runs an OAuth authorization in the background through the shared callback server, then, on the
 * Swing thread, stores the refresh token, email and provider on the settings panel that started
 * it. Whatever the outcome, done clears the panel's worker reference and refreshes its mode
 * controls, so the panel can start another run.
 */
package com.fenbetix.app.mibbrowser;

import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Runs the OAuth authorize flow off the EDT and reports the result on completion.
 */
class OAuthAuthorizeWorker extends SwingWorker<OAuthToken, Void> {

    final SmtpSettingsPanel2 authHost;
    final OAuthProvider provider;
    final String email;

    OAuthAuthorizeWorker(SmtpSettingsPanel2 authUrlHost, OAuthProvider provider, String email) {
        this.authHost = authUrlHost;
        this.provider = provider;
        this.email = email;
    }

    @Override
    protected OAuthToken doInBackground() throws Exception {
        // The tenant argument is always "common", whatever provider is chosen, and the opener is
        // handed this worker.
        return OAuthCallbackServer.getInstance().authorize(this.provider, this.provider.getClientId(), this.provider.getClientSecret(), "common", this.email, new AuthUrlOpener(this));
    }

    @Override
    protected void done() {
        int mode = BuildMode.getMode();
        try {
            // The refresh token, email and provider are stored on the host only when get()
            // succeeds.
            OAuthToken oAuthToken = get();
            this.authHost._oauthRefreshToken = oAuthToken.getRefreshToken();
            this.authHost._authorizedEmail = this.email;
            this.authHost._authorizedProvider = this.provider;
            JOptionPane.showMessageDialog(this.authHost.owner, this.provider.toString() + " OAuth authorization completed successfully.", "OAuth Authorized", JOptionPane.INFORMATION_MESSAGE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            this.authHost.showOAuthError("OAuth authorization was interrupted.");
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            this.authHost.showOAuthError(mode == 0 || cause != null ? cause.getMessage() : e.getMessage());
        } finally {
            // This runs after success and after each caught failure, so the panel never keeps a
            // finished worker.
            this.authHost._worker = null;
            this.authHost.updateModeControls();
        }
    }
}
