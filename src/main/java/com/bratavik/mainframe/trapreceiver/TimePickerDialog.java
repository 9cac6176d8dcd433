/*
 * Shows a dialog where the user picks a time range in a TimeRangePanel and accepts it with OK or
 * leaves with Cancel. The constructor builds the layout once, and actionPerformed checks the range
 * when OK is pressed. After the dialog is disposed, callers read getFlag, getFrom and getTo. The
 * confirmed flag is the only state the buttons change, and it stays false unless a valid range is
 * accepted.
 */
package com.bratavik.mainframe.trapreceiver;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.fenbetix.app.mibbrowser.timepicker.TimeRangePanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.openide.util.NbBundle;

public class TimePickerDialog extends JDialog implements Serializable, ActionListener {
	private JButton okButton = new JButton(ICommonBundle.OK);
	private JButton cancelButton = new JButton(ICommonBundle.CANCEL);
	/**
	 * Built with this dialog as its owner, so the panel already exists when buildLayout places it.
	 */
	private TimeRangePanel rangePanel = new TimeRangePanel(this, true);
	/**
	 * Set to true only when OK accepts a range; cancel, closing the window or a rejected range
	 * leave it false, and getFlag reports it.
	 */
	private boolean confirmed = false;

	/** Constructor for general use. */
	public TimePickerDialog(final Frame parent, final boolean modal,
			final String headerText) {
		super(parent, modal);
		setTitle(headerText);
		buildLayout();
	}

	private void buildLayout() {
		// fill jpanel
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:6DLU:NONE,FILL:43PX:GROW(1.0),FILL:80PX:NONE,FILL:25PX:NONE,FILL:80PX:NONE,FILL:43PX:GROW(1.0),FILL:20DLU:NONE",
				"CENTER:DEFAULT:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();

		builder.add(okButton, cc.xy(5, 10));
		builder.add(cancelButton, cc.xy(7, 10));
		builder.addLabel(NbBundle.getMessage(TimePickerDialog.class, "LABEL_timerange"), cc.xy(2, 3));
		// The range panel spans columns 4 to 8 and rows 3 to 8, between the label in column 2 and
		// the button row 10, where OK and Cancel sit in columns 5 and 7 with the 25px column
		// between them.
		builder.add(rangePanel, cc.xywh(4, 3, 5, 6));
		
		okButton.addActionListener(this);
		// actionPerformed dispatches on these command strings, so they must match the literals
		// compared there.
		okButton.setActionCommand("ok");
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("cancel");
		getContentPane().add(builder.getPanel());
	}

	public void actionPerformed(ActionEvent ae) {
		int DEF = MainFrame.flowMode;
		String command = ae.getActionCommand();

		if (command.equals("ok")) {
			// A from or to of 0 counts as unset and is rejected with a message, leaving the dialog
			// open for another try.
			if ((rangePanel.getFrom() == 0) || (rangePanel.getTo() == 0)) {
				JOptionPane.showMessageDialog(this, NbBundle.getMessage(TimePickerDialog.class, "MESSAGE_timepickerdialog_from_to_null"));
				return;
			}
			// Only a strictly increasing range is accepted: from 10 and to 20 confirms and
			// disposes, while equal values such as 20 and 20 fall through to the order message.
			if (rangePanel.getFrom() < rangePanel.getTo()) {
				confirmed = true;
				this.dispose();
				if (DEF == 0)
					return;
			}
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(TimePickerDialog.class, "MESSAGE_timepickerdialog_from_to"));
			if (DEF == 0)
				return;
		}
		if (command.equals("cancel"))
			this.dispose();
	}

	public boolean getFlag() {
		return confirmed;
	}

	/**
	 * Reads straight from the panel, so after disposal it still returns the last values entered,
	 * whether confirmed or not.
	 */
	public Long getFrom() {
		return rangePanel.getFrom();
	}

	public Long getTo() {
		return rangePanel.getTo();
	}
}
