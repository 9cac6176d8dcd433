/*
 * Modal dialog for editing a monitor's Actions: two email checkboxes, an address field, SMTP and
 * trap configuration buttons, a timeout-as-alarm option and a sound option. The constructor keeps
 * the given Actions, or creates a new one when null, and buildUi fills the controls from it. The
 * Ok button's listener calls checkInput, which runs validateInput. Only when every check passes
 * are the control values written back into that same Actions object, which getActions then
 * exposes. itemStateChanged keeps the address field usable only while at least one email checkbox
 * is ticked.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MailConfig;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.valnedor.SwingUtils;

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

public class ActionsDialog extends JDialog implements ItemListener {
    private JCheckBox alarmTimeoutBox;
    /**
     * Kept by reference, not copied, so the setters in validateInput change the caller's object
     * directly.
     */
    private Actions actions;
    private JTextField emailField = new JTextField();
    private JCheckBox playSoundBox;
    /**
     * Stays false until validateInput runs; isOk reports it.
     */
    private boolean ok = false;
    private JCheckBox sendAlarmBox;
    private JButton smtpButton;
    private JCheckBox sendRearmBox;


    public ActionsDialog(Dialog parent, Actions actions) {
        super(parent, true);
        this.actions = actions;
        // A null argument gets a fresh default Actions, so the rest of the class can use actions
        // without null checks.
        if (actions == null)
            this.actions = new Actions();
        
        buildUi();
    }
    
    /**
     * Returns false after showing an error and focusing the control at fault. It returns true only
     * after copying every control value into actions, so a failed check leaves actions untouched.
     * Example: with the alarm box ticked and the field holding "ops", the '@' test fails, the
     * error is shown, focus goes to the field and nothing is saved.
     */
    private boolean validateInput() {
        // validate input
        ok = true;
        // Trimmed, so an address of only spaces counts as empty and the saved address has no
        // surrounding blanks.
        String email = emailField.getText().trim();
        // the address is only checked when an email is to be sent
        if (sendAlarmBox.isSelected() || sendRearmBox.isSelected()) {
            if (email.length() == 0) {
                JOptionPane.showMessageDialog(this, "Email address is required", "Error", JOptionPane.ERROR_MESSAGE);
                emailField.requestFocus();
                return false;
            }

            // This is the only format check: any text holding an '@' is accepted.
            if (email.indexOf("@") < 0) {
                JOptionPane.showMessageDialog(this, "Email address is required", "Error", JOptionPane.ERROR_MESSAGE);
                emailField.requestFocus();
                return false;
            }
        }

        // Either email option is refused while no SMTP server is configured, and focus moves to
        // the button that opens the SMTP setup.
        if (!MailConfig.isSmtpServerConfigured()) {
            if (sendAlarmBox.isSelected()) {
                JOptionPane.showMessageDialog(this, "SMTP server needs to be configured", "Error", JOptionPane.ERROR_MESSAGE);
                smtpButton.requestFocus();
                return false;
            }
            
            if (sendRearmBox.isSelected()) {
                JOptionPane.showMessageDialog(this, "SMTP server needs to be configured", "Error", JOptionPane.ERROR_MESSAGE);
                smtpButton.requestFocus();
                return false;
            }
        }

        // Reached only after every check passes. The address is stored even when both email
        // options are off, possibly as an empty string.
        actions.setEmail(email);
        actions.setSendEmailOnAlarm(sendAlarmBox.isSelected());
        actions.setSendEmailOnRearm(sendRearmBox.isSelected());
        
        actions.setAlarmOnTimeout(alarmTimeoutBox.isSelected());
        actions.setPlaySound(playSoundBox.isSelected());
        
        return true;
    }
    
    private void buildUi() {
        setTitle("Configure Actions");
        
        JPanel main = new JPanel();
        main.setLayout(new VerticalLayout());

        // Only the two email checkboxes get this dialog as item listener, because they alone
        // decide whether the address field is usable.
        sendAlarmBox = new JCheckBox("Send email when result leaves normal state.");
        sendAlarmBox.addItemListener(this);
        main.add(sendAlarmBox);
        
        sendRearmBox = new JCheckBox("Send email when result becomes normal again.");
        sendRearmBox.addItemListener(this);
        main.add(sendRearmBox);
        
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel("Send email to: "), BorderLayout.WEST);
        p.add(emailField, BorderLayout.CENTER);
        emailField.setPreferredSize(new Dimension(200, 22));
        
        smtpButton = new JButton("Configure SMTP Server");
        p.add(smtpButton, BorderLayout.EAST);
        smtpButton.addActionListener(new SmtpConfigAction(this));
        
        main.add(new JLabel(" "));      // fill
        main.add(p);
        main.add(new JLabel(" "));      // fill
        
        p = new JPanel(new BorderLayout());
        p.add(new JLabel("Send trap when result leaves normal state."), BorderLayout.WEST);
        JButton trapConfigButton = new JButton("Configure Trap");
        // Gives the trap button the same preferred size as the SMTP button, so the two right-hand
        // buttons line up.
        trapConfigButton.setPreferredSize(smtpButton.getPreferredSize());
        p.add(trapConfigButton, BorderLayout.EAST);
        trapConfigButton.addActionListener(new TrapConfigListener(this));
        main.add(p);

        alarmTimeoutBox = new JCheckBox("Treat it as alarm when agent does not respond.");
        main.add(alarmTimeoutBox);

        playSoundBox = new JCheckBox("Play sound when result leaves normal state.");
        main.add(playSoundBox);
        
        
        JPanel btnPanel = new JPanel();
        JButton okButton = new JButton("Ok");
        okButton.addActionListener(new OkButtonListener(this));
        JButton cbtn = new JButton("Cancel");
        cbtn.addActionListener(new CancelActionsListener(this));
        btnPanel.add(okButton);
        btnPanel.add(cbtn);
        
        main.add(btnPanel);
        
        // Empty labels on the four outer sides of the BorderLayout act as margins around the main
        // panel.
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        container.add(new JLabel(" "), BorderLayout.WEST);    // fill
        container.add(main, BorderLayout.CENTER);
        container.add(new JLabel(" "), BorderLayout.NORTH);    // fill
        container.add(new JLabel(" "), BorderLayout.SOUTH);    // fill
        container.add(new JLabel(" "), BorderLayout.EAST);    // fill
        
        // Copies the stored settings into the controls. The email text is set only when present,
        // so a null address leaves the field empty.
        if (actions != null) {
            sendAlarmBox.setSelected(actions.isSendEmailOnAlarm());
            sendRearmBox.setSelected(actions.isSendEmailOnRearm());
            playSoundBox.setSelected(actions.isPlaySound());
            alarmTimeoutBox.setSelected(actions.isAlarmOnTimeout());
            if (actions.getEmail() != null)
                emailField.setText(actions.getEmail());
        }
        
        // Called once by hand so the address field's state matches the checkboxes just loaded.
        // Null is passed because the method never reads its event argument.
        itemStateChanged(null);
        // Pressing Enter in the dialog triggers the Ok button and therefore the same validation.
        getRootPane().setDefaultButton(okButton);

        // pack sizes the dialog before centerOnFrame places it, so the centring uses the final
        // size.
        pack();
        SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
    }
    
    public boolean isOk() {
        return ok;
    }
    
    /**
     * Enables the address field and makes it editable when either email checkbox is ticked;
     * otherwise it is disabled and made read-only. The existing text is kept either way.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (sendAlarmBox.isSelected() || sendRearmBox.isSelected())
            emailField.setEnabled(true);
        else {
            emailField.setEnabled(false);
            emailField.setEditable(false);
            return; // do not need to continue
        }
        
        emailField.setEditable(true);
    }

    /**
     * Static package-level accessor to the private actions field, which holds the values
     * validateInput wrote.
     */
    static Actions getActions(ActionsDialog dialog) {
        return dialog.actions;
    }

    /**
     * Lets OkButtonListener, in the same package, run the private validation.
     */
    static boolean checkInput(ActionsDialog dialog) {
        return dialog.validateInput();
    }
}
