/*
 * On each mouse press in the trap table, enables the edit button when at most one row is selected
 * and disables it otherwise.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TrapSenderRowMouseAdapter extends MouseAdapter
{
  final TrapSender trapSender;
  
	TrapSenderRowMouseAdapter(TrapSender ts)
	{
		trapSender = ts;
	}
	
	@Override
	public void mousePressed(MouseEvent e)
	{
		if (TrapSender.getTrapTable(trapSender).getSelectedRowCount() > 1)
		{
		  TrapSender.getEditButton(trapSender).setEnabled(false);
			return;
		}
    TrapSender.getEditButton(trapSender).setEnabled(true);
	}
}
