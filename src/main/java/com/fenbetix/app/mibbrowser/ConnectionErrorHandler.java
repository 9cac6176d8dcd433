/*
 * Runnable that reports a connection failure to a SecurityPanel by passing a message to its fail
 * method.
 */
package com.fenbetix.app.mibbrowser;

class ConnectionErrorHandler implements Runnable {
    final Exception error;
    final SecurityPanel securityPanel;

    ConnectionErrorHandler(SecurityPanel panel, Exception error) {
        this.securityPanel = panel;
        this.error = error;
    }

    @Override
    public void run() {
        int modeCode = BuildMode.getModeCode();
        SecurityPanel panel = this.securityPanel;
        Exception cause = this.error;
        String message;
        // With modeCode 0, a null error gets a fixed lost-connection text. Otherwise the
        // exception's own message is passed on, and that message may itself be null.
        if (modeCode == 0) {
            if (cause == null) {
                message = "The server connection was lost.";
            } else {
                cause = this.error;
                message = cause.getMessage();
            }
        } else {
            message = cause.getMessage();
        }

        panel.fail(message);
    }
}
