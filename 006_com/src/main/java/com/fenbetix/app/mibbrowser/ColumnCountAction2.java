/*
 * Calls changeColumnCount(false) on the tree controller's result model, then passes that model to
 * a new DataFileOpener.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnCountAction2 implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
	  MibTreeController.getResultModel().changeColumnCount(false);
	  new DataFileOpener(MibTreeController.getResultModel());
	}
}
