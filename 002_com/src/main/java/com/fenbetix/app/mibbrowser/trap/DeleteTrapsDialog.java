/*
 * Dialog that asks for a cutoff time and deletes stored trap records older than it. The embedded
 * TimePickerPanel holds the chosen time as epoch milliseconds. Pressing Ok reads that time, passes
 * it to Sentinel.deleteTrapsRecordBeforeTime and shows the boolean result in a message box before
 * the dialog closes.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DeleteTrapsDialog extends JDialog implements ActionListener {

	private TimePickerPanel _timePickerPanel;

	public DeleteTrapsDialog(Frame owner, boolean modal, String title) {
		super(owner, modal);
		// The picker is built before createPanel so it can be placed in the center region, and it
		// receives this dialog as the owner for its date chooser.
		_timePickerPanel = new TimePickerPanel(this);
		this.setSize(380, 220);
		this.setTitle(title);
		createPanel();
	}

	private void createPanel() {
		Container container = this.getContentPane();
		container.setLayout(new BorderLayout());
		JPanel topPanel = new JPanel();
		TimePickerPanel centerPanel = _timePickerPanel;
		JPanel bottomPanel = new JPanel();
		JLabel Info = new JLabel("<html><h3>Delete all traps before:</h3></html>");
		JButton okButton = new JButton("Ok");
		JButton cancelButton = new JButton("Cancel");
		JLabel blankLabel = new JLabel("     ");
		// The commands "OK" and "Cancel" are compared case-insensitively in actionPerformed.
		addAction(okButton, "OK");
		addAction(cancelButton, "Cancel");

		topPanel.add(Info);
		bottomPanel.add(okButton);
		bottomPanel.add(blankLabel);
		bottomPanel.add(cancelButton);

		container.add(topPanel, BorderLayout.NORTH);
		container.add(centerPanel, BorderLayout.CENTER);
		container.add(bottomPanel, BorderLayout.SOUTH);
	}

	private void addAction(AbstractButton button, String actionCmd) {
		button.addActionListener(this);
		button.setActionCommand(actionCmd);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The delete path runs only when Sentinel.getSentinel() returns a non-null array.
		Logger2[] l = Sentinel.getSentinel();
		String command = e.getActionCommand();
		boolean flag = "OK".equalsIgnoreCase(command);
		if (l != null) {
			if (flag) {
				// Zero means no date was ever picked, because the picker's stored time starts at
				// 0; the user is told and the dialog stays open.
				flag = this._timePickerPanel.getBeforeTime() == 0L;
				if (flag) {
					JOptionPane.showMessageDialog(null,
							"Time can't be null", MibBrowserUtil.getString("Info"),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				flag = Sentinel.deleteTrapsRecordBeforeTime(_timePickerPanel
						.getBeforeTime());
				if (flag) {
					JOptionPane.showMessageDialog(null,
							"Deletion succeeded.",
							MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(null,
							"Failed to delete.",
							MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
				}
				// The dialog is disposed after either outcome, so a failed deletion has to be
				// retried by reopening the dialog.
				this.dispose();
				return;
			}
			flag = "Cancel".equalsIgnoreCase(command);
		}
		if (flag)
			this.dispose();
	}

}
