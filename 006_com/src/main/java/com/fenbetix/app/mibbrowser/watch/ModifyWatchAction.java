/*
 * Opens a ConditionDialog centred on the main frame when a row of the watch table is selected, and
 * otherwise shows an error message over the table.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.valnedor.SwingUtils;
import com.valnedor.GridTable;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ModifyWatchAction implements ActionListener {

  public void actionPerformed(ActionEvent e) {
	  GridTable jTable = WatchPanel.getWatchTable();
	  // A negative selected row means nothing is chosen, so the error message is shown.
	  if(jTable.getSelectedRow()>=0) {
		  ConditionDialog cDialog = new ConditionDialog(MainFrame.getFrame(), true);
		  SwingUtils.centerOnFrame(MainFrame.getFrame(), cDialog);
		  cDialog.setVisible(true);
	  } else {
		  JOptionPane.showMessageDialog(jTable, MibBrowserUtil.getString("Please select one row first."), 
				  						   MibBrowserUtil.getString("No Row Selected"), 
				  						   JOptionPane.ERROR_MESSAGE);
	  }
  }

}
