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
    SmtpTestWorker(SmtpSettingsPanel resultsPanel, ConnectionSettings connectionSettings, String str, ConnectionSettings connectionSettings2, ResultDialog objectPickerDialog) {
        this.this$0 = resultsPanel;
        this.val$primary = connectionSettings;
        this.val$to = str;
        this.val$secondary = connectionSettings2;
        this.val$sendingDialog = objectPickerDialog;
    }

    @Override
    protected String doInBackground() {
        StringBuffer sb = new StringBuffer();
        int mode = BuildMode.getModeCode();
        ResultHolder r1 = SmtpMailSender.sendTestEmail(this.val$primary, this.val$to);
        int i = mode;
        SmtpSettingsPanel.appendTestResult(sb, "Primary", r1);
        String result = this.val$secondary.getHost().trim();
        if (i == 0) {
            if (result.length() > 0) {
                ConnectionSettings c2 = this.val$secondary;
                if (i == 0) {
                    // A blank sender on the secondary settings is filled in from the primary. This
                    // changes the secondary settings object itself, not a copy.
                    if (c2.getFrom().trim().length() == 0) {
                        this.val$secondary.setFrom(this.val$primary.getFrom());
                    }
                    c2 = this.val$secondary;
                }
                ResultHolder r2 = SmtpMailSender.sendTestEmail(c2, this.val$to);
                SmtpSettingsPanel.appendTestResult(sb, "Secondary (Optional)", r2);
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
            ResultDialog objectPickerDialog = this.val$sendingDialog;
            String result = get();
            objectPickerDialog.setResultText(result, false);
        } catch (InterruptedException e2) {
            // Sets the interrupt flag again, because catching InterruptedException clears it.
            Thread.currentThread().interrupt();
            this.val$sendingDialog.setResultText("The SMTP test was interrupted.", true);
        } catch (ExecutionException e3) {
            Throwable cause = e3.getCause();
            this.val$sendingDialog.setResultText(i2 == 0 || cause != null ? cause.getMessage() : e3.getMessage(), true);
        }
    }
}
