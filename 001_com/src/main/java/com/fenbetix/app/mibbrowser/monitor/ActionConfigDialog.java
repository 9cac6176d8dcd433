/*
 * Modal dialog that edits the email notification settings of an Actions object: two checkboxes
 * choose sending mail when a result leaves or returns to normal, a text field holds the address,
 * and a button opens SMTP setup. When WatchPanel._flag is 0, buildUi lays out the components,
 * loads the current Actions values into them and calls itemStateChanged so the address field's
 * enabled state matches the boxes. Package code reaches the private validateInput through the
 * static checkInput. validateInput checks the input, writes it back into Actions and sets the ok
 * field that callers read through isOk.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MailSettingsPanel;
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

/**
 * Dialog to configure actions
 */
public class ActionConfigDialog extends JDialog implements ItemListener
{
    private JCheckBox emailOnAlarmBox;

    private JCheckBox emailOnRearmBox;

    private JTextField emailField = new JTextField();

    private Actions actions;

    private JButton smtpButton;

    /**
     * Reported by isOk; validateInput sets it true before checking and false when neither box is
     * ticked.
     */
    private boolean ok = false;

    public ActionConfigDialog(Dialog parent, Actions actions)
    {
        // The true argument makes the dialog modal, so showing it blocks the caller until it is
        // hidden.
        super(parent, true);
        this.actions = actions;

        // Runs after actions is assigned because buildUi copies the current settings from it into
        // the controls.
        this.buildUi();
    }

    private boolean validateInput()
    {
        int flag = WatchPanel._flag;
        ok = true;

        // With neither box ticked, the method returns true but leaves ok false and Actions
        // untouched, so callers can tell that no email action was chosen.
        if (flag == 0)
        {
            if (!emailOnAlarmBox.isSelected() && !emailOnRearmBox.isSelected())
            {
                // nothing to send, so there is nothing to validate
                ok = false;
                return true;
            }
        }

        String email = emailField.getText().trim();

        int length = email.length();
        if (flag == 0)
        {
            // The address is trimmed first; for example " a@b " becomes "a@b" and passes, while
            // "admin" fails because it has no "@".
            if (length == 0 || email.indexOf("@") < 0)
            {
                JOptionPane.showMessageDialog(this, "Email address is required", "Error", JOptionPane.ERROR_MESSAGE);
                emailField.requestFocus();
                return false;
            }

            boolean smtpConfigured = MailSettingsPanel.isSmtpServerConfigured();
            if (flag == 0)
            {
                if (!smtpConfigured)
                {
                    JOptionPane.showMessageDialog(this, "SMTP server needs to be configured", "Error",
                            JOptionPane.ERROR_MESSAGE);

                    // Focus moves to the SMTP button so the user can go straight to configuring
                    // the server.
                    smtpButton.requestFocus();
                    return false;
                }
            }

            // Actions is changed only after both the address and the SMTP check have passed.
            actions.setEmail(email);
            actions.setSendEmailOnAlarm(emailOnAlarmBox.isSelected());
            actions.setSendEmailOnRearm(emailOnRearmBox.isSelected());

            length = 1;
        }

        // On the flag-0 path, length was forced to 1 above, so this yields true.
        return (length & 1) != 0;
    }

    private void buildUi()
    {
        int flag = WatchPanel._flag;
        this.setTitle("Configure Actions");

        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new VerticalLayout());
        this.emailOnAlarmBox = new JCheckBox("Send email when result leaves normal state");
        // Both boxes report to this dialog, so each toggle re-runs itemStateChanged and updates
        // the address field.
        this.emailOnAlarmBox.addItemListener(this);
        checkBoxPanel.add(this.emailOnAlarmBox);

        this.emailOnRearmBox = new JCheckBox("Send email when result becomes normal again");
        this.emailOnRearmBox.addItemListener(this);
        checkBoxPanel.add(this.emailOnRearmBox);

        // email fields
        JPanel inPanel = new JPanel(new BorderLayout());
        inPanel.add(new JLabel("Send email to: "), BorderLayout.WEST);
        inPanel.add(this.emailField, BorderLayout.CENTER);
        // Sets the field's width at 200 pixels, which pack uses when sizing the dialog.
        emailField.setPreferredSize(new Dimension(200, 22));

        this.smtpButton = new JButton("Configure SMTP Server");

        inPanel.add(this.smtpButton, BorderLayout.EAST);
        smtpButton.addActionListener(new SmtpConfigAction(this));

        // The blank labels act as vertical spacers around the address row.
        checkBoxPanel.add(new JLabel(" "));
        checkBoxPanel.add(inPanel);
        checkBoxPanel.add(new JLabel(" "));

        //ok and cancel buttons
        JPanel buttonPanel = new JPanel();

        JButton ok = new JButton("Ok");
        ok.addActionListener(new OkListener(this));

        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new CancelListener(this));

        buttonPanel.add(ok);
        buttonPanel.add(cancel);

        checkBoxPanel.add(buttonPanel);

        //get content pane
        Container c = this.getContentPane();
        c.setLayout(new BorderLayout());
        // Blank labels on all four sides give the content a small margin.
        c.add(new JLabel(" "), BorderLayout.WEST);
        c.add(checkBoxPanel, BorderLayout.CENTER);
        c.add(new JLabel(" "), BorderLayout.NORTH);
        c.add(new JLabel(" "), BorderLayout.SOUTH);
        c.add(new JLabel(" "), BorderLayout.EAST);

        //initWatchItem
        if (flag == 0)
        {
            // With a null Actions, the controls keep their defaults: boxes unticked and the field
            // empty.
            if (this.actions != null)
            {
                this.emailOnAlarmBox.setSelected(this.actions.isSendEmailOnAlarm());
                this.emailOnRearmBox.setSelected(this.actions.isSendEmailOnRearm());

                if (this.actions.getEmail() != null)
                {
                    this.emailField.setText(this.actions.getEmail());
                }
            }

            // Must run after the boxes are loaded so the field's state reflects them; the event is
            // ignored, so null is acceptable.
            this.itemStateChanged(null); //update ui
            // Pressing Enter triggers the Ok button.
            this.getRootPane().setDefaultButton(ok);
        }

        // Packing first gives the dialog its final size, which centering on the main frame depends
        // on.
        this.pack();

        SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
    }

    public boolean isOk()
    {
        return this.ok;
    }

    //invoke when selection in checkbox changed
    public void itemStateChanged(ItemEvent e)
    {
        int flag = WatchPanel._flag;

        // With flag 0 and no box ticked, the field is disabled and read-only, so no address can be
        // typed for an action that will not run.
        if (flag == 0)
        {
            if (!this.emailOnAlarmBox.isSelected() && !this.emailOnRearmBox.isSelected())
            {
                this.emailField.setEnabled(false);
                this.emailField.setEditable(false);
                return;
            }

            this.emailField.setEnabled(true);
        }

        this.emailField.setEditable(true);

        if (flag == 0)
        {
            // On the flag-0 path, reaching here means at least one box is ticked, so the field
            // stays enabled and editable.
            return;
        }

        this.emailField.setEnabled(false);
        this.emailField.setEditable(false);
    }

    /**
     * Gives other classes in the package access to the private validateInput; a true result means
     * the input is accepted.
     */
    static boolean   checkInput(ActionConfigDialog actionConfigDialog)
    {
        return actionConfigDialog.validateInput();
    }//  end of checkInput.
}
