/*
 * Panel with a read-only text field and a "..." button that opens a modal DatePickerDialog. The
 * chosen date is shown as text and kept as epoch milliseconds for getBeforeTime, which returns 0
 * until a date is picked.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.util.Logger2;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TimePickerPanel extends JPanel implements ActionListener {

	private JTextField _beforeTime = new JTextField(22);

	private long _tbeforeTime;

	private JDialog _parent;

	public TimePickerPanel(JDialog d) {
		_parent = d;
		// The field is disabled so it can only be filled through the picker button.
		_beforeTime.setEnabled(false);
		createPanel();

	}

	private void createPanel() {
		JButton _fromBtn = new JButton("...");
		_fromBtn.addActionListener(this);
		_fromBtn.setActionCommand("pick");
		this.add(_beforeTime);
		this.add(_fromBtn);
	}

	public long getBeforeTime() {
		return this._tbeforeTime;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Logger2[] l = Sentinel.getSentinel();
		String command = e.getActionCommand();
		boolean flag1 = "pick".equals(command);
		if (flag1) {
			// A fresh ownerless JDialog becomes the date chooser's owner when no parent was given.
			flag1 = l == null || this._parent == null;
			if (flag1) {
				this._parent = new JDialog();
			}
			DatePickerDialog dialog = new DatePickerDialog(this._parent,
					true);
			SwingUtils.centerOnScreen(dialog);
			dialog.setVisible(true);
			// Cancelling the chooser leaves getDate null, and the early return keeps the
			// previously picked time and text.
			flag1 = dialog.getDate() == null;
			if (l != null) {
				if (flag1)
					return;
				this._beforeTime.setText(dialog.getDate().toString());
			}
			this._tbeforeTime = dialog.getDate().getTime();
		}
	}
}
