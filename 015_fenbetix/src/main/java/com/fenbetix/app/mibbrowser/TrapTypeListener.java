/*
 * Reacts to a trap-type change in a TrapSender. It stores the newly selected index, then unlocks
 * the fields returned by TrapSender.m, k and r for type 6, or resets and locks them otherwise. The
 * exact choice depends on whether the current version is "SNMPv1 Trap".
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapTypeListener implements ActionListener
{

	TrapTypeListener(TrapSender parent)
	{
		trapSender = parent;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The version is read before the new index is stored.
		boolean isV1 = TrapSender.a().equals("SNMPv1 Trap");
		TrapSender.a(TrapSender.f(trapSender).getSelectedIndex());
		int type = TrapSender.e();
		if(type == 6)
		{
			if(isV1)
			{
				TrapSender.m(trapSender).setEditable(true);
				TrapSender.m(trapSender).setEnabled(true);
				TrapSender.r(trapSender).setEnabled(true);
			} else
			{
				TrapSender.k(trapSender).setEditable(true);
			}
		} else
		{
			if(!isV1)
			{
				TrapSender.k(trapSender).setText("");
				TrapSender.k(trapSender).setEditable(false);
			}
			// Any type other than 6 forces the m field back to "0" and disables it and the r
			// control.
			TrapSender.m(trapSender).setText("0");
			TrapSender.m(trapSender).setEditable(false);
			TrapSender.m(trapSender).setEnabled(false);
			TrapSender.r(trapSender).setEnabled(false);
		}
		// In SNMPv1 the k field ends up editable whatever type was chosen.
		if(isV1)
			TrapSender.k(trapSender).setEditable(true);
	}

	final TrapSender trapSender;
}
