/*
 * Opens the suffix dialog over the sender's variable-binding table model, or shows a message when
 * there is no model or the model has no rows.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddSuffixListener implements ActionListener
{
	public void actionPerformed(ActionEvent event)
	{
		// A null model and an empty model end in the same message, so the dialog is only built for
		// a table with at least one row.
		if (sender._model == null) {
			JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("No variable binding present."));
			return;
		}
		if (sender._model.getRowCount() > 0) {
			AddSuffixDialog dialog =  new AddSuffixDialog(MainFrame.getFrame(), sender._model);
			dialog.setTitle("Add/Update Suffix");
			// The dialog is centred on the main frame and fixed in size before it is shown.
			SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
			dialog.setResizable(false);
			dialog.setVisible(true);
		}
		else {
			JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("No variable binding present."));
			return;
		}
	}

	AddSuffixListener(TrapSender sender)
	{
		this.sender = sender;
	}

	final TrapSender sender;
}
