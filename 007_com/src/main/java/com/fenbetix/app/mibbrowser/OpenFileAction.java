/*
 * Lets the user pick a file in a chooser parented to the main frame, then calls start() on a new
 * GraphLoader2 for that file if it exists.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.fenbetix.util.AppUtils;

final class OpenFileAction implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// load the graph from file

		JFileChooser fc = new JFileChooser();
		int returnVal = fc.showOpenDialog(MainFrame.getFrame());

		// Cancelling or closing the chooser returns something other than APPROVE_OPTION, so
		// nothing happens.
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			String fileName = fc.getSelectedFile().getPath();

			File file = new File(fileName);
			// A typed name that does not exist gets a message instead of a load.
			if (file.exists())
			{
				new GraphLoader2(file).start();
			}
			else
			{
				JOptionPane.showMessageDialog(MainFrame.getFrame(),
						AppUtils.getMessage("File does not exist."));
			}
		}
	}
}
