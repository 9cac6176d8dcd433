/*
 * Handles a server reply to a security settings change made on a SecurityPanel. run first checks
 * that the reply is a ServerConfigResult and reports any failure through fail, reloading the
 * settings when the server flags a stale configuration. On success it applies the result to the
 * panel and then reacts according to the operation name. A password change or disabling protection
 * shows a notice, closes the panel's window and ends the mutation on the ServerConnection, while
 * the other operations only set the status line.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.fenbetix.server.ServerConfigResult;

class SecurityResponseHandler implements Runnable {
    final Object receivedObject;
    final String operation;
    final SecurityPanel securityPanel;

    SecurityResponseHandler(SecurityPanel panel, Object receivedObject, String operation) {
        this.securityPanel = panel;
        this.receivedObject = receivedObject;
        this.operation = operation;
    }

    @Override
    public void run() {
        int modeCode = BuildMode.getModeCode();
        Object received = this.receivedObject;
        // Anything else, null included, is rejected before the cast below.
        if (modeCode == 0) {
            if (!(received instanceof ServerConfigResult)) {
                this.securityPanel.fail("The server returned an invalid security response.");
                return;
            }

            received = this.receivedObject;
        }

        ServerConfigResult response = (ServerConfigResult) received;
        boolean matched = response.success;
        if (modeCode == 0) {
            if (!matched) {
                SecurityPanel panel = this.securityPanel;
                String message;
                if (modeCode == 0) {
                    // An empty server message falls back to a generic failure text.
                    if (response.message.length() == 0) {
                        message = "The security change failed.";
                    } else {
                        message = response.message;
                    }
                } else {
                    message = response.message;
                }

                panel.fail(message);
                // The failure message is shown first, and only a STALE_CONFIGURATION code also
                // calls loadSettings.
                if ("STALE_CONFIGURATION".equals(response.code)) {
                    this.securityPanel.loadSettings();
                }

                return;
            }

            this.securityPanel.apply(response);
            // From here on, matched stops holding the success flag and holds the result of each
            // operation-name test in turn.
            matched = "PASSWORD".equals(this.operation);
        }

        if (modeCode == 0) {
            if (matched) {
                JOptionPane.showMessageDialog(this.securityPanel, "Password changed. Sign in again with the new password.", "Security", JOptionPane.INFORMATION_MESSAGE);
                Window window = SwingUtilities.getWindowAncestor(this.securityPanel);
                if (modeCode == 0) {
                    if (window != null) {
                        // The window closes before finishSecurityMutation runs. A panel with no
                        // window ancestor skips the disposal but still finishes the mutation.
                        window.dispose();
                    }

                    ServerConnection.getInstance().finishSecurityMutation();
                }

                if (modeCode == 0) {
                    return;
                }
            }

            matched = "DISABLE".equals(this.operation);
        }

        if (modeCode == 0) {
            if (matched) {
                JOptionPane.showMessageDialog(this.securityPanel, "Password protection is disabled. Future connections do not require a password.", "Security", JOptionPane.INFORMATION_MESSAGE);
                Window window = SwingUtilities.getWindowAncestor(this.securityPanel);
                if (modeCode == 0) {
                    if (window != null) {
                        window.dispose();
                    }

                    ServerConnection.getInstance().finishSecurityMutation();
                }

                if (modeCode == 0) {
                    return;
                }
            }

            matched = "IPS".equals(this.operation);
        }

        if (modeCode == 0) {
            if (matched) {
                this.securityPanel.status.setText("Allowed IP addresses saved.");
                if (modeCode == 0) {
                    return;
                }
            }

            matched = "LOCAL".equals(this.operation);
        }

        if (matched) {
            // LOCAL picks its status text from the returned localOnly flag.
            this.securityPanel.status.setText(response.localOnly ? "Access is restricted to the local machine." : "Remote access is permitted by the allowed IP address list.");
            if (modeCode == 0) {
                return;
            }
        }

        // Any other operation name, and a null one, since the literal-first equals never throws,
        // reports whether a password is configured.
        this.securityPanel.status.setText(response.passwordConfigured ? "Enterprise access is password protected." : "No administrator password is configured.");
    }
}
