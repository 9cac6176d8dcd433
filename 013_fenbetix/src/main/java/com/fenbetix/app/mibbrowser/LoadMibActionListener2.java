/*
 * Handles adding a MIB file in a MibLoadDialog. It shows a file chooser that starts in the last
 * used directory and then remembers the new one. The chosen file's absolute path is appended as a
 * new one-cell row of the given table, unless an identical row is already present, in which case
 * an error box is shown instead.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class LoadMibActionListener2
	implements ActionListener
{

	final MibLoadDialog owner;
	private GridTable table;

	public LoadMibActionListener2(MibLoadDialog owner, GridTable table)
	{
		this.owner = owner;
		this.table = table;
	}

	public void actionPerformed(ActionEvent evt)
	{
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(MibLoadDialog.getLastDirectory());
		// 0 is JFileChooser.APPROVE_OPTION; on cancel the table and the remembered directory stay
		// as they were.
		if(fc.showOpenDialog(owner) == 0)
		{
			MibLoadDialog.setLastDirectory(fc.getCurrentDirectory());
			String absolutePath = fc.getSelectedFile().getAbsolutePath();
			if(!isAlreadyLoaded(absolutePath))
			{
				DefaultTableModel model = (DefaultTableModel)table.getModel();
				Vector v = new Vector();
				v.add(absolutePath);
				model.addRow(v);
			} else
			{
				// Message type 0 is JOptionPane.ERROR_MESSAGE.
				JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Loading MIB Error!\nThe MIB has already been loaded."), "Error", 0);
			}
		}
	}

	private boolean isAlreadyLoaded(String absolutePath)
	{
		Vector loadedMibs = ((DefaultTableModel)table.getModel()).getDataVector();
		Vector newRow = new Vector();
		newRow.add(absolutePath);
		// The data vector holds one Vector per row, and contains compares with equals, so this
		// finds a row whose only cell equals the path string exactly.
		return loadedMibs.contains(newRow);
	}
}
