/*
 * Modal dialog that edits an Actions object: email on alarm and on rearm, the recipient address,
 * playing a sound, and treating agent timeouts as alarms, plus buttons that open SMTP and trap
 * setup through separate listeners. The constructor calls init, which builds the form and,
 * depending on MonitorItem.isEnabled(), copies the current Actions into the controls. Checkbox
 * changes go to itemStateChanged, which turns the address field on or off. ok() validates the form
 * and writes the controls back into the Actions object, and isOk() reports whether ok() has run.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SmtpSettingsPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jfree.ui.tabbedui.VerticalLayout;

public class ConfigureActionsDialog extends JDialog implements ItemListener {
    /**
     * Starts false and becomes true at the start of ok(), before any validation runs.
     */
    private boolean _isOk;

    private JCheckBox _sendEmailOnAlarm;

    private JCheckBox _sendEmailOnRearm;

    /**
     * The only control created at declaration; the checkboxes and _smtp stay null until init runs
     * in the constructor.
     */
    private JTextField _email = new JTextField();

    private JCheckBox _playSound;

    private JCheckBox _alarmOnTimeout;

    /**
     * The configured alarm actions.
     */
    Actions _actions;

    public ConfigureActionsDialog(Dialog dialog, Actions actions) {
        // Passing true makes the dialog modal, so showing it blocks the caller until it closes.
        super(dialog, true);
        boolean auth = MonitorItem.isNotEnabled();
        _isOk = false;
        this._actions = actions;
        ConfigureActionsDialog this1 = this;
        // With isNotEnabled() true and no Actions given, a fresh Actions is created so ok() has an
        // object to write into.
        if (auth) {
            if (this1._actions == null) {
                _actions = new Actions();
            }

            this1 = this;
        }

        this1.init();
    }

    /**
     * When isNotEnabled() is false, returns the alarm checkbox state without validating or saving
     * anything. Otherwise, if either email box is ticked, the trimmed address must be non-empty
     * and contain "@", or the same error is shown and focus returns to the field. Next, a ticked
     * email box with no SMTP server configured is rejected. Only after both checks pass are all
     * five values copied into _actions and true returned.
     */
    final boolean ok() {
        boolean auth = MonitorItem.isNotEnabled();
        _isOk = true;
        String email = _email.getText().trim();
        boolean sendOnAlarm = _sendEmailOnAlarm.isSelected();
        if (!auth) {
            return sendOnAlarm;
        }

        if (sendOnAlarm || _sendEmailOnRearm.isSelected()) {
            if (email.length() == 0) {
                JOptionPane.showMessageDialog(this, "Email address is required", "Error", JOptionPane.ERROR_MESSAGE);
                _email.requestFocus();
                return false;
            }

            if (email.indexOf("@") < 0) {
                JOptionPane.showMessageDialog(this, "Email address is required", "Error", JOptionPane.ERROR_MESSAGE);
                _email.requestFocus();
                return false;
            }
        }

        if (!SmtpSettingsPanel.isSmtpServerConfigured()) {
            if (this._sendEmailOnAlarm.isSelected() || this._sendEmailOnRearm.isSelected()) {
                JOptionPane.showMessageDialog(this, "SMTP server needs to be configured", "Error",
                        JOptionPane.ERROR_MESSAGE);
                // Focus goes to the SMTP button because that button is where the missing
                // configuration is entered.
                this._smtp.requestFocus();
                return false;
            }
        }

        this._actions.setEmail(email);
        this._actions.setSendEmailOnAlarm(this._sendEmailOnAlarm.isSelected());
        this._actions.setSendEmailOnRearm(this._sendEmailOnRearm.isSelected());
        this._actions.setAlarmOnTimeout(this._alarmOnTimeout.isSelected());
        this._actions.setPlaySound(this._playSound.isSelected());

        return true;
    }

    private void init() {
        this.setTitle("Configure Actions");
        JPanel panel = new JPanel();
        panel.setLayout(new VerticalLayout());
        this._sendEmailOnAlarm = new JCheckBox("Send email when result leaves normal state.");
        this._sendEmailOnAlarm.addItemListener(this);
        panel.add(this._sendEmailOnAlarm);
        this._sendEmailOnRearm = new JCheckBox("Send email when result becomes normal again.");
        this._sendEmailOnRearm.addItemListener(this);
        panel.add(this._sendEmailOnRearm);
        JPanel sendEmailPanel = new JPanel(new BorderLayout());
        sendEmailPanel.add(new JLabel("Send email to: "), "West");
        sendEmailPanel.add(this._email, "Center");
        // 0x16 is a preferred height of 22 pixels, with a width of 200.
        this._email.setPreferredSize(new Dimension(200, 0x16));
        this._smtp = new JButton("Configure SMTP Server");
        sendEmailPanel.add(this._smtp, "East");
        this._smtp.addActionListener(new SmtpConfigListener(this));
        panel.add(new JLabel(" "));
        panel.add(sendEmailPanel);
        panel.add(new JLabel(" "));
        JPanel sendTrapPanel = new JPanel(new BorderLayout());
        sendTrapPanel.add(new JLabel("Send trap when result leaves normal state."), "West");
        JButton sendTrapButton = new JButton("Configure Trap");
        // Sized to match the SMTP button so the two right-hand buttons line up.
        sendTrapButton.setPreferredSize(this._smtp.getPreferredSize());
        sendTrapPanel.add(sendTrapButton, "East");
        sendTrapButton.addActionListener(new TrapSenderListener(this));
        panel.add(sendTrapPanel);
        this._alarmOnTimeout = new JCheckBox("Treat it as alarm when agent does not respond.");
        panel.add(this._alarmOnTimeout);
        boolean auth = MonitorItem.isEnabled();
        this._playSound = new JCheckBox("Play sound when result leaves normal state.");
        panel.add(this._playSound);
        JPanel okCancelPanel = new JPanel();
        JButton okButton = new JButton("Ok");
        okButton.addActionListener(new OkCloseListener(this));
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new CloseListener(this));
        okCancelPanel.add(okButton);
        okCancelPanel.add(cancelButton);
        panel.add(okCancelPanel);
        Container cp = this.getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(new JLabel(" "), "West");
        cp.add(panel, "Center");
        cp.add(new JLabel(" "), "North");
        cp.add(new JLabel(" "), "South");
        cp.add(new JLabel(" "), "East");

        // Uses isEnabled() rather than isNotEnabled(), so the controls are prefilled and the
        // default button set only when isEnabled() returns false.
        if (!auth) {
            if (this._actions != null) {
                this._sendEmailOnAlarm.setSelected(this._actions.isSendEmailOnAlarm());
                this._sendEmailOnRearm.setSelected(this._actions.isSendEmailOnRearm());
                this._playSound.setSelected(this._actions.isPlaySound());
                this._alarmOnTimeout.setSelected(this._actions.isAlarmOnTimeout());
                if (this._actions.getEmail() != null) {
                    this._email.setText(this._actions.getEmail());
                }
            }

            // The event argument is never read, so null is accepted; the call matches the address
            // field's state to the checkboxes just loaded.
            this.itemStateChanged(null);
            this.getRootPane().setDefaultButton(okButton);
        }

        this.pack();
        // Centres over the application's main frame, not over the owning dialog.
        SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
    }

    public boolean isOk() {
        return _isOk;
    }

    /**
     * The smtp button.
     */
    private JButton _smtp;

    /**
     * With isNotEnabled() true, the address field is enabled and editable when either email box is
     * ticked, and disabled and read-only when neither is. With it false, the field is made
     * editable and then ends disabled and read-only whatever the checkboxes show.
     */
    public void itemStateChanged(ItemEvent e) {
        boolean auth = MonitorItem.isNotEnabled();
        ConfigureActionsDialog this1 = this;
        if (auth) {
            if (this1._sendEmailOnAlarm.isSelected() || this._sendEmailOnRearm.isSelected()) {
                this._email.setEnabled(true);
                this1 = this;
            } else {
                this._email.setEnabled(false);
                this1 = this;
                this1._email.setEditable(false);
                return;
            }
        }

        this1._email.setEditable(true);
        if (auth) {
            return;
        }

        this._email.setEnabled(false);
        this._email.setEditable(false);
    }
}
