/*
 * Reports a failed server exchange on a SecurityPanel by passing a message to its fail method.
 * With a null runtime state, a null exception gives a fixed connection-lost text. Otherwise the
 * exception's own message is used, and that message may itself be null.
 */
package com.fenbetix.app.mibbrowser;

class ConnectionErrorTask implements Runnable {
    final Exception error;
    final SecurityPanel panel;

    ConnectionErrorTask(SecurityPanel panel, Exception error) {
        this.panel = panel;
        this.error = error;
    }

    @Override
    public void run() {
        String[] state = RuntimeState.getState();
        SecurityPanel target = this.panel;
        String message;
        if (state == null) {
            resolve:
            {
                if (this.error == null) {
                    if (state == null) {
                        message = "The server connection was lost.";
                        break resolve;
                    }
                }

                message = this.error.getMessage();
            }
        } else {
            message = this.error.getMessage();
        }

        target.fail(message);
    }
}
