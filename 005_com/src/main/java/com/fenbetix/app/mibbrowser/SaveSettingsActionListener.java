/*
 * Save handler of the settings panel. It reads the general fields into the shared settings, saves
 * them and sets the log level when they changed, and applies the panel's changes. It then stores
 * the MIB list when that changed, always stores the agent groups, and closes the panel. If any
 * numeric field does not parse, an error dialog is shown and the panel stays open.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class SaveSettingsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        try {
            String logLevel = AddressPanel.getLogLevelBox(owner).getSelectedItem().toString();
            int language = AddressPanel.getLanguageBox(owner).getSelectedIndex();
            String showBanner = "false";
            if (AddressPanel.getShowBannerBox(owner).isSelected()) showBanner = "true";
            // Every Integer.parseInt call is an argument expression, so a non-integer field throws
            // before setGeneral runs and nothing is stored; the boolean that setGeneral returns is
            // kept as the panel's changed flag.
            AddressPanel.setGeneralChanged(owner, AddressPanel.getSettings().setGeneral(Integer.parseInt(AddressPanel.getTimeoutField(owner).getText()),
                    Integer.parseInt(AddressPanel.getRetriesField(owner).getText()),
                    AddressPanel.getSaveHistoryBox(owner).isSelected(), logLevel,
                    Integer.parseInt(AddressPanel.getMaxHistoryField(owner).getText()),
                    Integer.parseInt(AddressPanel.getMaxLogLinesField(owner).getText()), AddressPanel.getWrapLinesBox(owner).isSelected(), -1,
                    language, Integer.parseInt(AddressPanel.getPollingIntervalField(owner).getText()),
                    Integer.parseInt(AddressPanel.getMaxRowsField(owner).getText()),
                    Integer.parseInt(AddressPanel.getFontSizeField(owner).getText()), showBanner));
            if (AddressPanel.isGeneralChanged(owner)) {
                AddressPanel.getSettings().saveGeneral();
                Logger2.setLevel(logLevel);
            }
            AddressPanel.applyChanges(owner);
            DefaultTableModel mibsTableModel = (DefaultTableModel) AddressPanel.getMibsTable(owner).getModel();
            boolean mibChanged = AddressPanel.getSettings().isMibsChanged(mibsTableModel);
            // removeOthers runs whether or not the MIB table changed, and always before saveMibs.
            AddressPanel.getSettings().removeOthers(mibChanged);
            if (mibChanged) AddressPanel.getSettings().saveMibs(mibsTableModel);

            DefaultTableModel groupsTableModel = (DefaultTableModel) AddressPanel.getAgentsTable(owner).getModel();
            // Agent groups are saved with no check for changes.
            AgentGroupManager.getInstance().saveAgents(groupsTableModel);
        } catch (NumberFormatException exg) {
            JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Input Error!\nOnly accept integer in some text fields."), "Error", JOptionPane.ERROR_MESSAGE);
            // Returning here skips dispose, so the user can correct the field and save again.
            return;
        }
        owner.dispose();
    }

    final AddressPanel owner;

    SaveSettingsActionListener(AddressPanel panel) {
        this.owner = panel;
    }
}
