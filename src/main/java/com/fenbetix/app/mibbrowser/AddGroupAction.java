package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the address group dialog and adds the selected group to the address combo.
 */
class AddGroupAction implements ActionListener {
	@Override
    public void actionPerformed(ActionEvent e) {
        AddressGroupDialog dlg = new AddressGroupDialog(MainFrame.getFrame());
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
        dlg.setVisible(true);
		if (dlg.getSelectedGroup() != null) {
			// Nothing is added when no group was selected. A group is stored as an address
			// prefixed with "g " on port 161, the standard SNMP port.
			MibBrowserUtil.addToAddressCombo(ViewType._addressCombo,
					new AgentProperties("g " + dlg.getSelectedGroup(), 161));
		}
    }

}
