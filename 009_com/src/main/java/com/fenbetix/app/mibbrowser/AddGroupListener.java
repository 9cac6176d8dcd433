/*
 * Shows the group chooser centered on the main frame; if it then reports a selected group, adds an
 * address entry made of "g " plus the group name, with port 161, to the address combo.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddGroupListener implements ActionListener {

    public void actionPerformed(ActionEvent pE) {
        GroupSelectDialog dialog = new GroupSelectDialog(MainFrame.getFrame());
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
        if (dialog.getSelectedGroup() != null) {
            MibBrowserUtil.addToAddressCombo(ViewType._addressCombo, new AgentProperties(
                    "g " + dialog.getSelectedGroup(), 161));
        }
    }

}
