/*
 * Modal dialog in which the current user changes their own password. On OK it checks the old
 * password against the one Startup holds, checks that the new and confirmation entries match, then
 * asks LoginMBeanInvoker to change the password. On success it stores the new password in Startup
 * and closes. The constructor builds and packs the dialog but does not show it.
 */
package com.bratavik.mainframe.login;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.openide.util.NbBundle;

public class UserPasswordDialog extends JDialog implements ActionListener {
	private JPasswordField oldPasswordField, newPasswordField,
			confirmPasswordField;
	private JButton okButton, cancelButton;
	
	public UserPasswordDialog(Frame owner) {
		super(owner, true);
		setTitle(NbBundle.getMessage(UserPasswordDialog.class, "TITLE_passwd_dialog"));
		createComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		// Read once per event from LoginMBeanInvoker.testMode.
		boolean iAmLazy = LoginMBeanInvoker.testMode;
		if (e.getSource() == okButton) {
			String oldPassword = new String(oldPasswordField.getPassword());
			String newPassword = new String(newPasswordField.getPassword());
			String confirmPassword = new String(confirmPasswordField
					.getPassword());
			// The old password is checked locally against the password Startup holds, not by a
			// remote call.
			if (!oldPassword.equals(Startup.getPassword())) {
				JOptionPane.showMessageDialog(this, NbBundle.getMessage(UserPasswordDialog.class, "MSG_passwd_dialog_0"));
				return;
			}
			// On a mismatch the entered values stay in place for correction.
			if (!newPassword.equals(confirmPassword)) {
				JOptionPane.showMessageDialog(this, NbBundle.getMessage(UserPasswordDialog.class,"MSG_passwd_dialog_1"));
				return;
			} // if

			if (LoginMBeanInvoker.changePassword(Startup.getCurrentUserName(),
					newPassword)) {
				// Keeps Startup's copy in step, so the next check in this dialog uses the new
				// password.
				Startup.setPassword(newPassword);
				dispose();
				if (iAmLazy)
					JOptionPane.showMessageDialog(this, NbBundle.getMessage(UserPasswordDialog.class,
						"MSG_passwd_dialog_2"));
			} else {
				// On failure the dialog stays open after the message.
				JOptionPane.showMessageDialog(this, NbBundle.getMessage(UserPasswordDialog.class,"MSG_passwd_dialog_2"));
			} // if
		} // if

		if (e.getSource() == cancelButton)
			dispose();
	} // actionPerformed

	private void createComponents() {
		oldPasswordField = new JPasswordField(20);
		newPasswordField = new JPasswordField(20);
		confirmPasswordField = new JPasswordField(20);
		okButton = new JButton(ICommonBundle.OK);
		okButton.requestFocus(true);
		okButton.addActionListener(this);
		cancelButton = new JButton(ICommonBundle.CANCEL);
		cancelButton.addActionListener(this);
		okButton.setPreferredSize(new Dimension(70, 25));
		cancelButton.setPreferredSize(new Dimension(70, 25));
		// Labels are right-aligned in column 1 and the fields sit in growing column 3. The three
		// entries use rows 1, 3 and 5, with 3dlu gaps between them.
		FormLayout layout = new FormLayout("right:pref,3dlu,pref:grow",
				"p,3dlu,p,3dlu,p,3dlu,p,3dlu,p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		builder.addLabel(NbBundle.getMessage(UserPasswordDialog.class,"LABEL_passwd_dialog_old"),
				cc.xy(1, 1));
		builder.add(oldPasswordField, cc.xy(3, 1));
		builder.addLabel(NbBundle.getMessage(UserPasswordDialog.class,"LABEL_passwd_dialog_new"),
				cc.xy(1, 3));
		builder.add(newPasswordField, cc.xy(3, 3));
		builder.addLabel(NbBundle.getMessage(UserPasswordDialog.class,"LABEL_passwd_dialog_confirm"),
				cc.xy(1, 5));
		builder.add(confirmPasswordField, cc.xy(3, 5));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(builder.getPanel(), BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
	}
}
