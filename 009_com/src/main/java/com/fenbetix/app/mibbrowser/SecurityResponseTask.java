/*
 * Handles a server's reply to a security change for a SecurityPanel. With a null runtime state, a
 * reply that is not a ServerConfigResult, or that reports failure, ends in panel.fail. A failure
 * with code STALE_CONFIGURATION also reloads the panel's settings. A successful reply goes to
 * panel.apply, and the operation name then picks the follow-up. PASSWORD and DISABLE show a
 * dialog, dispose the panel's window and call finishSecurityMutation. IPS and LOCAL set a status
 * line, and any other operation reports whether a password is configured.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.ServerConfigResult;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class SecurityResponseTask implements Runnable {
    /**
     * Raw reply object; run checks its type before it casts.
     */
    final Object response;
    /**
     * Compared against PASSWORD, DISABLE, IPS and LOCAL; any other value falls through to the
     * password-status message.
     */
    final String operation;
    final SecurityPanel panel;

    SecurityResponseTask(SecurityPanel panel, Object response, String operation) {
        this.panel = panel;
        this.response = response;
        this.operation = operation;
    }

    @Override
    public void run() {
        String[] state = RuntimeState.getState();
        if (state == null) {
            // Guards the cast below; a null reply also fails this test, because instanceof is
            // false for null.
            if (!(this.response instanceof ServerConfigResult)) {
                this.panel.fail("The server returned an invalid security response.");
                return;
            }
        }

        ServerConfigResult result = (ServerConfigResult) this.response;
        boolean success = result.success;
        if (state == null) {
            if (!success) {
                SecurityPanel target;
                report:
                {
                    withMessage:
                    {
                        target = this.panel;
                        if (state == null) {
                            // An empty server message is replaced with a generic text, so the
                            // panel does not show a blank error.
                            if (result.message.length() != 0) {
                                break withMessage;
                            }
                        }

                        target.fail("The security change failed.");
                        break report;
                    }

                    target.fail(result.message);
                }

                // After the error is reported, a stale-configuration failure also calls
                // loadSettings on the panel.
                if ("STALE_CONFIGURATION".equals(result.code)) {
                    this.panel.loadSettings();
                }

                return;
            }

            this.panel.apply(result);
            // From here on, success no longer means the reply succeeded; it marks which operation
            // name matched, tested one at a time.
            success = "PASSWORD".equals(this.operation);
        }

        if (state == null) {
            if (success) {
                JOptionPane.showMessageDialog(this.panel, "Password changed. Sign in again with the new password.", "Security", 1);
                // getWindowAncestor returns null when the panel is not inside a window; in that
                // case only the mutation is finished.
                Window window = SwingUtilities.getWindowAncestor(this.panel);
                if (state == null) {
                    if (window != null) {
                        window.dispose();
                    }

                    // Runs after the modal message dialog is closed, whether or not a window was
                    // disposed.
                    SecurityStateManager.getInstance().finishSecurityMutation();
                }

                if (state == null) {
                    return;
                }
            }

            success = "DISABLE".equals(this.operation);
        }

        if (state == null) {
            if (success) {
                JOptionPane.showMessageDialog(this.panel, "Password protection is disabled. Future connections do not require a password.", "Security", 1);
                Window window = SwingUtilities.getWindowAncestor(this.panel);
                if (state == null) {
                    if (window != null) {
                        window.dispose();
                    }

                    SecurityStateManager.getInstance().finishSecurityMutation();
                }

                if (state == null) {
                    return;
                }
            }

            success = "IPS".equals(this.operation);
        }

        if (state == null) {
            if (success) {
                this.panel.status.setText("Allowed IP addresses saved.");
                if (state == null) {
                    return;
                }
            }

            success = "LOCAL".equals(this.operation);
        }

        if (success) {
            // The text for LOCAL depends on the reply's localOnly flag.
            this.panel.status.setText(result.localOnly ? "Access is restricted to the local machine." : "Remote access is permitted by the allowed IP address list.");
            if (state == null) {
                return;
            }
        }

        // Reached for any other operation name and reports the reply's passwordConfigured flag.
        this.panel.status.setText(result.passwordConfigured ? "Enterprise access is password protected." : "No administrator password is configured.");
    }
}
