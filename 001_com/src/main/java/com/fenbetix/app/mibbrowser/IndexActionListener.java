/*
 * Passes the row currently selected in the owning dialog's list to AgentPropertiesDialog.selectAt;
 * JList reports -1 when nothing is selected, and that value is passed on unchanged.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndexActionListener implements ActionListener {
    final AgentPropertiesDialog owner;

    IndexActionListener(AgentPropertiesDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        int index = this.owner.list.getSelectedIndex();
        AgentPropertiesDialog.selectAt(this.owner, index);
    }
}
