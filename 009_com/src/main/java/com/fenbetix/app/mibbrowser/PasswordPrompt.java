package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

final class PasswordPrompt {
    static char[] requestPassword(String error) {
        if (SwingUtilities.isEventDispatchThread()) {
            return show(error);
        }

        AtomicReference result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(new PasswordPromptTask(result, error));
        } catch (Exception e) {
            return null;
        }
        return (char[]) result.get();
    }

    static char[] show(String error) {
        JPasswordField password = new JPasswordField(24);
        JPanel panel = new JPanel();
        String[] state = RuntimeState.getState();
        panel.setLayout(new BoxLayout(panel, 1));
        JLabel user = new JLabel("Administrator account: admin");
        user.setAlignmentX(0.0F);
        panel.add(user);
        panel.add(Box.createVerticalStrut(10));
        JPanel passwordRow = new JPanel(new BorderLayout(8, 0));
        passwordRow.setAlignmentX(0.0F);
        passwordRow.add(new JLabel("Password:"), "West");
        passwordRow.add(password, "Center");
        panel.add(passwordRow);
        int result;
        emptyError: {
            if (state == null) {
                if (error != null) {
                    result = error.length();
                    if (state == null) {
                        if (result <= 0) {
                            break emptyError;
                        }
                    }

                    panel.add(Box.createVerticalStrut(8));
                    JLabel errorLabel = new JLabel(error);
                    errorLabel.setForeground(new Color(178, 45, 55));
                    errorLabel.setAlignmentX(0.0F);
                    panel.add(errorLabel);
                }

                result = JOptionPane.showConfirmDialog(MainFrame.getFrame(), panel, "Sign in to Enterprise Server", 2, -1);
                if (state == null) {
                    if (result == 0) {
                        return password.getPassword();
                    }

                    Arrays.fill(password.getPassword(), '\u0000');
                }

                return null;
            }

            result = error.length();
            return null;
        }

        result = JOptionPane.showConfirmDialog(MainFrame.getFrame(), panel, "Sign in to Enterprise Server", 2, -1);
        if (state == null) {
            if (result == 0) {
                return password.getPassword();
            }

            Arrays.fill(password.getPassword(), '\u0000');
        }

        return null;
    }
}
