/*
 * Runs an OAuth authorization for one provider and email address off the event thread, then
 * reports the outcome back on it. doInBackground hands the provider's client id and secret to the
 * LocalOAuthServer singleton. On success, done stores the refresh token, email and provider in
 * fields of the owning MailServerSettingsPanel.
 */
package com.fenbetix.app.mibbrowser;

import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

class OAuthAuthorizeWorker extends SwingWorker<OAuthToken, Void> {
    final MailProvider provider;
    final String email;
    final MailServerSettingsPanel outer;

    OAuthAuthorizeWorker(MailServerSettingsPanel outer, MailProvider provider, String email) {
        super();
        this.outer = outer;
        this.provider = provider;
        this.email = email;
    }

    @Override
    protected OAuthToken doInBackground() throws Exception {
        return LocalOAuthServer.getInstance().authorize(this.provider, this.provider.getClientId(), this.provider.getClientSecret(), "common", this.email, new AuthUrlOpener(this));
    }

    @Override
    protected void done() {
        String[] state = RuntimeState.getState();
        try {
            // get() rethrows a failure from doInBackground wrapped in ExecutionException, so the
            // panel fields below are written only on success.
            OAuthToken token = this.get();
            this.outer._oauthRefreshToken = token.getRefreshToken();
            this.outer._authorizedEmail = this.email;
            this.outer._authorizedProvider = this.provider;
            JOptionPane.showMessageDialog(this.outer.owner, this.provider.toString() + " OAuth authorization completed successfully.", "OAuth Authorized", 1);
        }
        catch(InterruptedException e) {
            // get() clears the thread's interrupt flag when it throws, so the flag is set again
            // here.
            Thread.currentThread().interrupt();
            this.outer.showOAuthError("OAuth authorization was interrupted.");
            return;
        }
        catch(ExecutionException e) {
            Throwable cause = e.getCause();
            MailServerSettingsPanel panel = this.outer;
            String message;
            if(state != null || cause != null) {
                message = cause.getMessage();
            }
            else {
                message = e.getMessage();
            }

            panel.showOAuthError(message);
            return;
        }
        finally {
            // This runs after success and after both handled failures, so the panel drops its
            // worker reference and refreshes its mode controls whatever the outcome.
            this.outer._worker = null;
            this.outer.updateModeControls();
        }
    }
}
