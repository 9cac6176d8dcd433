/*
 * Runs an SMTP test send off the event thread and reports the outcome in a ResultDialog.
 * doInBackground sends a test message with the primary settings and, when a secondary host is
 * filled in, with the secondary settings too, collecting both outcomes as text. done then runs on
 * the event thread. It re-enables the panel's mail button, copies each settings object's OAuth
 * refresh token into its editor, and shows either the text or the failure.
 */
package com.fenbetix.app.mibbrowser;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Worker thread that sends test emails off the EDT using SmtpMailSender.
 */
class SmtpTestWorker extends SwingWorker<String, Void> {

    final ConnectionSettings primary;
    final String to;
    final ConnectionSettings secondary;
    final ResultDialog resultDialog;
    final SmtpSettingsPanel panel;

    SmtpTestWorker(SmtpSettingsPanel resultsPanel, ConnectionSettings primary, String to, ConnectionSettings secondary, ResultDialog sendingDialog) {
        this.panel = resultsPanel;
        this.primary = primary;
        this.to = to;
        this.secondary = secondary;
        this.resultDialog = sendingDialog;
    }

    @Override
    protected String doInBackground() {
        StringBuffer sb = new StringBuffer();
        int mode = BuildMode.getModeCode();
        ResultHolder primaryResult = SmtpMailSender.sendTestEmail(this.primary, this.to);
        int i = mode;
        SmtpSettingsPanel.appendTestResult(sb, "Primary", primaryResult);
        // With mode code 0, a blank or whitespace-only host means no secondary server was given,
        // so only the primary is tested.
        String result = this.secondary.getHost().trim();
        if (i == 0) {
            if (result.length() > 0) {
                ConnectionSettings secondarySettings = this.secondary;
                if (i == 0) {
                    // This changes the caller's secondary settings object: an empty sender address
                    // takes the primary's sender address.
                    if (secondarySettings.getFrom().trim().length() == 0) {
                        this.secondary.setFrom(this.primary.getFrom());
                    }
                    secondarySettings = this.secondary;
                }
                ResultHolder secondaryResult = SmtpMailSender.sendTestEmail(secondarySettings, this.to);
                SmtpSettingsPanel.appendTestResult(sb, "Secondary (Optional)", secondaryResult);
            }
            result = sb.toString();
        }
        return result;
    }

    @Override
    protected void done() {
        int i = BuildMode.getMode();
        this.panel._mailBtn.setEnabled(true);
        int i2 = i;
        this.panel._primaryEditor.setRefreshToken(this.primary.getOAuthRefreshToken());
        this.panel._secondaryEditor.setRefreshToken(this.secondary.getOAuthRefreshToken());
        try {
            ResultDialog sendingDialog = this.resultDialog;
            // get returns the text built in doInBackground; failures there surface here as
            // ExecutionException.
            String result = get();
            sendingDialog.setResultText(result, false);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, since catching InterruptedException clears it.
            Thread.currentThread().interrupt();
            this.resultDialog.setResultText("The SMTP test was interrupted.", true);
        } catch (ExecutionException e) {
            // Shows the underlying exception's message with the error flag set.
            Throwable cause = e.getCause();
            this.resultDialog.setResultText(i2 == 0 || cause != null ? cause.getMessage() : e.getMessage(), true);
        }
    }
}
