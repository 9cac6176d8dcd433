/*
 * Sends an SMTP test message to one recipient through a primary and an optional secondary settings
 * object on a background thread, and gathers each outcome into a text report through
 * SmtpSettingsPanel.appendTestResult. done re-enables the panel's mail button and copies the OAuth
 * refresh tokens from both settings objects back into the panel's editors. It then shows either
 * the report or the failure message in the sending dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

class SmtpTestWorker extends SwingWorker<String, Void> {
    final SmtpSettings primary;
    final String to;
    final SmtpSettings secondary;
    final TestMailDialog sendingDialog;
    final SmtpSettingsPanel outer;

    SmtpTestWorker(SmtpSettingsPanel outer, SmtpSettings primary, String to, SmtpSettings secondary, TestMailDialog sendingDialog) {
        super();
        this.outer = outer;
        this.primary = primary;
        this.to = to;
        this.secondary = secondary;
        this.sendingDialog = sendingDialog;
    }

    @Override
    protected String doInBackground() {
        String[] state = RuntimeState.getState();
        StringBuffer results = new StringBuffer();
        SmtpSettingsPanel.appendTestResult(results, "Primary", SmtpMailer.sendTestEmail(this.primary, this.to));
        // The trimmed secondary host is also the initial return value, and it is replaced by the
        // report text when RuntimeState.getState() returns null.
        String result = this.secondary.getHost().trim();
        if(state == null) {
            // The secondary server is only tested when configured
            if(result.length() > 0) {
                if(state == null) {
                    // A blank secondary sender inherits the primary's address: a secondary whose
                    // from is "  " sends as the primary's from. This writes into the shared
                    // secondary settings object itself.
                    if(this.secondary.getFrom().trim().length() == 0) {
                        this.secondary.setFrom(this.primary.getFrom());
                    }
                }

                SmtpSettings settings = this.secondary;
                SmtpSettingsPanel.appendTestResult(results, "Secondary (Optional)", SmtpMailer.sendTestEmail(settings, this.to));
            }

            result = results.toString();
        }

        return result;
    }

    @Override
    protected void done() {
        this.outer._mailBtn.setEnabled(true);
        String[] state = RuntimeState.getState();
        // The tokens are read only after the background send has finished, so the editors receive
        // whatever the settings objects hold at that point.
        this.outer._primaryEditor.setRefreshToken(this.primary.getOAuthRefreshToken());
        this.outer._secondaryEditor.setRefreshToken(this.secondary.getOAuthRefreshToken());

        try {
            // showResult's second argument is false for the report and true for the interrupt and
            // failure messages below.
            this.sendingDialog.showResult(this.get(), false);
        }
        catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            this.sendingDialog.showResult("The SMTP test was interrupted.", true);
        }
        catch(ExecutionException e) {
            Throwable cause = e.getCause();
            TestMailDialog dialog = this.sendingDialog;
            String message;
            if(state != null || cause != null) {
                message = cause.getMessage();
            }
            else {
                message = e.getMessage();
            }

            dialog.showResult(message, true);
        }
    }
}
