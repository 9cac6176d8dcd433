/*
 * Lets the user pick a MIB file and appends its absolute path as a new row of the options dialog's
 * table, showing an error for a path already listed.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class LoadMibListener implements ActionListener {

	public LoadMibListener(OptionsDialog _parent, com.ui.BrowserTable brosertable) {
		parent = _parent;
		table = brosertable;
	}

	public void actionPerformed(ActionEvent e) {
		int p = MainFrame.mode;
		JFileChooser chooser;
		String s;
		chooser = new JFileChooser();
		chooser.setCurrentDirectory(OptionsDialog.getMibFile());
		if(p == 0) {
			// Any result other than 0 (APPROVE_OPTION) means cancel or error, so nothing is added.
			if(chooser.showOpenDialog(parent) != 0)
				return;
			// Saves the chooser directory so the next chooser opens there.
			OptionsDialog.setMibFile(chooser.getCurrentDirectory());
		}
		s = chooser.getSelectedFile().getAbsolutePath();
		if(p == 0) {
			if(!isAlreadyLoaded(s)) {
				javax.swing.table.DefaultTableModel dtablemodel = (javax.swing.table.DefaultTableModel)table.getModel();
				java.util.Vector vector = new Vector();
				vector.add(s);
				dtablemodel.addRow(vector);
				return;
			}
		}
		JOptionPane.showMessageDialog(parent, MibBrowserUtil.getString("Loading MIB Error!\nThe MIB has already been loaded!"), "Error", 0);

	}

	/**
	 * Matches only rows whose single cell equals the path, since it compares one-element Vectors
	 * by equals.
	 */
	private boolean isAlreadyLoaded(String s) {
		DefaultTableModel defaulttablemodel = (DefaultTableModel)table.getModel();
		java.util.Vector vector1 = defaulttablemodel.getDataVector();
		java.util.Vector vector = new Vector();
		vector.add(s);
		if(vector1.contains(vector))
			return true;
		else
			return false;
	}

	private com.ui.BrowserTable table;
	private final OptionsDialog parent;
}
