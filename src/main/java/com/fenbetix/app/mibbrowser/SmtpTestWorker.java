package com.fenbetix.app.mibbrowser;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Worker thread that sends test emails off the EDT using SmtpMailSender.
 */
class SmtpTestWorker extends SwingWorker<String, Void> {

    final ConnectionSettings val$primary;
    final String val$to;
    final ConnectionSettings val$secondary;
    final ResultDialog val$sendingDialog;
    final SmtpSettingsPanel this$0;

    /**
     * Every reference is captured when the worker is built. doInBackground and done read these
     * fields from different threads.
     */
    SmtpTestWorker(SmtpSettingsPanel resultsPanel, ConnectionSettings primary, String to, ConnectionSettings secondary, ResultDialog sendingDialog) {
        this.this$0 = resultsPanel;
        this.val$primary = primary;
        this.val$to = to;
        this.val$secondary = secondary;
        this.val$sendingDialog = sendingDialog;
    }

    @Override
    protected String doInBackground() {
        StringBuffer sb = new StringBuffer();
        int mode = BuildMode.getModeCode();
        ResultHolder primaryResult = SmtpMailSender.sendTestEmail(this.val$primary, this.val$to);
        int i = mode;
        SmtpSettingsPanel.appendTestResult(sb, "Primary", primaryResult);
        String result = this.val$secondary.getHost().trim();
        if (i == 0) {
            if (result.length() > 0) {
                ConnectionSettings secondarySettings = this.val$secondary;
                if (i == 0) {
                    // A blank sender on the secondary settings is filled in from the primary. This
                    // changes the secondary settings object itself, not a copy.
                    if (secondarySettings.getFrom().trim().length() == 0) {
                        this.val$secondary.setFrom(this.val$primary.getFrom());
                    }
                    secondarySettings = this.val$secondary;
                }
                ResultHolder secondaryResult = SmtpMailSender.sendTestEmail(secondarySettings, this.val$to);
                SmtpSettingsPanel.appendTestResult(sb, "Secondary (Optional)", secondaryResult);
            }
            result = sb.toString();
        }
        return result;
    }

    @Override
    protected void done() {
        int i = BuildMode.getMode();
        this.this$0._mailBtn.setEnabled(true);
        int i2 = i;
        // Copies the refresh tokens held by both settings objects back into the editors after
        // sending.
        this.this$0._primaryEditor.setRefreshToken(this.val$primary.getOAuthRefreshToken());
        this.this$0._secondaryEditor.setRefreshToken(this.val$secondary.getOAuthRefreshToken());
        try {
            ResultDialog sendingDialog = this.val$sendingDialog;
            String result = get();
            sendingDialog.setResultText(result, false);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, because catching InterruptedException clears it.
            Thread.currentThread().interrupt();
            this.val$sendingDialog.setResultText("The SMTP test was interrupted.", true);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            this.val$sendingDialog.setResultText(i2 == 0 || cause != null ? cause.getMessage() : e.getMessage(), true);
        }
    }
}
