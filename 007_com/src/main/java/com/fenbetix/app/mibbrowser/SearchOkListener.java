/*
 * Apply handler for the general settings panel: it reads the panel's fields, stores them through
 * AgentTablePanel.store, saves both tables and closes the panel. A non-integer in any numeric
 * field shows an error and leaves the panel open.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class SearchOkListener implements ActionListener {
    final AgentTablePanel panel;

    SearchOkListener(AgentTablePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            String DnsName = this.panel.agentBox.getSelectedItem().toString();
            int ReadVersion = this.panel.indexBox.getSelectedIndex();
            // dnsValue is the string "true" only when flagBox is checked and MainFrame.controlFlag
            // is zero.
            String dnsValue = "false";
            if (this.panel.flagBox.isSelected()) {
                dnsValue = "true";
                if (MainFrame.controlFlag != 0) {
                    dnsValue = "false";
                }
            }

            // All seven Integer.parseInt calls run before updateGeneralSettings is invoked, so one
            // bad field means nothing is stored; the returned flag is kept in panel.saved.
            this.panel.saved = AgentTablePanel.store.updateGeneralSettings(Integer.parseInt(this.panel.firstField.getText()), Integer.parseInt(this.panel.secondField.getText()), this.panel.checkOne.isSelected(), DnsName, Integer.parseInt(this.panel.thirdField.getText()), Integer.parseInt(this.panel.fourthField.getText()), this.panel.checkTwo.isSelected(), -1, ReadVersion, Integer.parseInt(this.panel.fifthField.getText()), Integer.parseInt(this.panel.sixthField.getText()), Integer.parseInt(this.panel.seventhField.getText()), dnsValue);
            if (this.panel.saved) {
                // Changes are applied, and the selected agent entry logged, only when the store
                // reports that the update succeeded.
                AgentTablePanel.store.applyChanges();
                Logger.a(DnsName);
            }

            this.panel.refresh();
            DefaultTableModel dtm1 = (DefaultTableModel)this.panel.tableOne.getModel();
            // tableOne is saved only if checkTable accepts it, and the check result is recorded
            // with setTableChecked either way; tableTwo is saved unconditionally.
            boolean isOK = AgentTablePanel.store.checkTable(dtm1);
            AgentTablePanel.store.setTableChecked(isOK);
            if (isOK) {
                AgentTablePanel.store.saveTable(dtm1);
            }

            DefaultTableModel dtm2 = (DefaultTableModel)this.panel.tableTwo.getModel();
            AgentTablePanel.store.saveTableModel(dtm2);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this.panel, com.fenbetix.util.AppUtils.getMessage("Input Error!\nOnly accept integer in some text fields."), "Error", 0);
            return;
        }

        // Reached only when no NumberFormatException occurred.
        this.panel.dispose();
    }
}
