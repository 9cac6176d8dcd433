/*
 * Lets the user pick a time range in a TimeRangePanel and reloads the given trap table with the
 * traps stored in that range. buildLayout places a label, the panel and Ok/Cancel buttons on a
 * JGoodies FormLayout grid. On Ok, a start or end time of 0 is rejected as unset. A start strictly
 * earlier than the end clears the table model, refills it through TrapDao.loadTraps and closes the
 * dialog. Cancel only disposes the dialog.
 */
package com.fenbetix.app.mibbrowser.trapdb;

import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class TimeRangeDialog extends JDialog implements ActionListener {
	/**
	 * Passing true as the second argument makes the panel use its compact stacked layout, which
	 * fits the grid cell it gets below.
	 */
	private TimeRangePanel timePanel = new TimeRangePanel(this, true);
	private TrapTableModel trapModel;

	public TimeRangeDialog(Frame owner, boolean modal, String title,
			TrapTableModel trapTable) {
		super(owner, modal);
		setSize(480, 220);
		setTitle(title);
		trapModel = trapTable;
		buildLayout();
	}

	private void buildLayout() {
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:6DLU:NONE,FILL:23PX:GROW(1.0),FILL:60PX:NONE,FILL:25PX:NONE,FILL:80PX:NONE,FILL:43PX:GROW(1.0),FILL:20DLU:NONE",
				"CENTER:DEFAULT:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();

		JButton confirm = new JButton("Ok");
		JButton cancel = new JButton("Cancel");
		builder.add(confirm, cc.xy(5, 10));
		builder.add(cancel, cc.xy(7, 10));
		builder.addLabel("Time Range :", cc.xy(2, 3));
		// The panel spans columns 4 to 8 and rows 3 to 8, between the label in column 2 and the
		// button row 10.
		builder.add(timePanel, cc.xywh(4, 3, 5, 6));

		confirm.addActionListener(this);
		confirm.setActionCommand("ok");

		cancel.addActionListener(this);
		cancel.setActionCommand("cancel");

		this.getContentPane().add(builder.getPanel());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int guard = TrapDao.guard;
		String command = e.getActionCommand();
		if ("ok".equals(command)) {
			if (timePanel.getStartTime() == 0 || timePanel.getEndTime() == 0) {
				JOptionPane.showMessageDialog(null,
						"The time can't be null", MibBrowserUtil
								.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Equal or reversed times fall through to the "Time span is wrong" message and the
			// dialog stays open; for example, start 5000 and end 5000 fail this strict comparison.
			if (timePanel.getStartTime() < timePanel.getEndTime()) {
				// The table is emptied first so that afterwards it holds only the traps of the
				// chosen range, not those from an earlier load.
				trapModel.clearTraps();
				TrapDao
						.loadTraps(trapModel, timePanel);
				dispose();
				if (guard == 0) {
					return;
				}
			}
			JOptionPane.showMessageDialog(null,
					"Time span is wrong", MibBrowserUtil
							.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
			if (guard == 0) {
				return;
			}
		}
		if ("cancel".equals(command)) {
			this.dispose();
		}
	}
}
