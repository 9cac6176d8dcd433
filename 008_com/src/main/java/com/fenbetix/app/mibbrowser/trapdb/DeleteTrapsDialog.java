/*
 * Asks the user for a cutoff time in an embedded TimePanel and deletes every stored trap received
 * before that time. The layout puts a heading at the top, the time panel in the center and OK and
 * Cancel buttons at the bottom. Both buttons report to actionPerformed through their action
 * commands. OK rejects a selected time of 0, otherwise calls TrapDao.deleteBefore, shows the
 * outcome in a message box and disposes the dialog; Cancel only disposes it.
 */
package com.fenbetix.app.mibbrowser.trapdb;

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
	/**
	 * Built during field initialisation with this dialog as its owner, so the panel already exists
	 * when buildLayout places it in the center region.
	 */
	private TimePanel timePanel = new TimePanel(this);

	public DeleteTrapsDialog(Frame parent, boolean modual, String title) {
		super(parent, modual);
		setSize(380, 220);
		setTitle(title);
		buildLayout();
	}

	private void buildLayout() {
		Container container = this.getContentPane();
		container.setLayout(new BorderLayout());
		JPanel infoPanel = new JPanel();
		TimePanel timePano = this.timePanel;
		JPanel btnPanel = new JPanel();
		// create component
		JLabel info = new JLabel("<html><h3>Delete all traps before:</h3></html>");
		JButton OK = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		JLabel blank = new JLabel("     ");
		// set action
		configureButton(OK,"OK");
		configureButton(cancel,"Cancel");

		// add compoent
		infoPanel.add(info);
		btnPanel.add(OK);
		btnPanel.add(blank);
		btnPanel.add(cancel);
		container.add(infoPanel, BorderLayout.NORTH);
		container.add(timePano, BorderLayout.CENTER);
		container.add(btnPanel, BorderLayout.SOUTH);
	}
		/**
		 * Makes this dialog the button's listener and tags the button with the command string that
		 * actionPerformed compares case-insensitively.
		 */
		private void configureButton(AbstractButton button, String string) {
			button.addActionListener(this);
			button.setActionCommand(string);
			
		}

	@Override
	public void actionPerformed(ActionEvent e) {
		int guard = TrapDao.guard;
		String command = e.getActionCommand();
		if ("OK".equalsIgnoreCase(command)) {
			// A selected time of 0 counts as no time chosen, so the dialog returns early and stays
			// open for another try.
			if(timePanel.getSelectedTime() == 0L){
				JOptionPane.showMessageDialog(null, "Time can't be null", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if(TrapDao.deleteBefore(timePanel.getSelectedTime())){
				JOptionPane.showMessageDialog(null, "Deletion succeeded.", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
				if (guard != 0) {
					JOptionPane.showMessageDialog(null, "Failed to delete.", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
				}
			}else{
				JOptionPane.showMessageDialog(null, "Failed to delete.", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
			}
			dispose();
			if (guard == 0) {
				return;
			}
		}
		if ("Cancel".equalsIgnoreCase(command)) {
			this.dispose();
		}
	}
}
