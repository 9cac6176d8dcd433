/*
 * Enables the five mode controls of an address panel when its mode combo has index 2 selected, and
 * disables them for any other index, including -1 when nothing is selected. The panel is reached
 * only through AddressPanel's static accessors, so the listener keeps no state beyond the panel it
 * was built with.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboEnableListener implements ActionListener
{
	final AddressPanel addrPanel;

	ComboEnableListener(AddressPanel x)
	{
		addrPanel=x;
	}

	public void actionPerformed(ActionEvent e)
	{
		int index=AddressPanel.getModeCombo(addrPanel).getSelectedIndex();
		if(index==2)
		{
			AddressPanel.getFirstModeControl(addrPanel).setEnabled(true);
			AddressPanel.getSecondModeControl(addrPanel).setEnabled(true);
			AddressPanel.getThirdModeControl(addrPanel).setEnabled(true);
			AddressPanel.getFourthModeControl(addrPanel).setEnabled(true);
			AddressPanel.getFifthModeControl(addrPanel).setEnabled(true);
		}
        else
		{
			AddressPanel.getFirstModeControl(addrPanel).setEnabled(false);
			AddressPanel.getSecondModeControl(addrPanel).setEnabled(false);
			AddressPanel.getThirdModeControl(addrPanel).setEnabled(false);
			AddressPanel.getFourthModeControl(addrPanel).setEnabled(false);
			AddressPanel.getFifthModeControl(addrPanel).setEnabled(false);
		}
	}
}
