/*
 * Shows the address group dialog centred on the main frame, then, if a group is selected, adds an
 * agent entry named "g " plus that group, on port 161, to the operation bar's address combo.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddGroupActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		AddressGroupDialog dialog=new AddressGroupDialog(MainFrame.getFrame());
		SwingUtils.centerOnFrame(MainFrame.getFrame(),dialog);
		dialog.setVisible(true);

		if(dialog.getSelectedGroup()!=null)
			MibBrowserUtil.addToAddressCombo(OperationBar.getAddressComboBox(),new AgentProperties("g "+dialog.getSelectedGroup(),161));
	}
}
