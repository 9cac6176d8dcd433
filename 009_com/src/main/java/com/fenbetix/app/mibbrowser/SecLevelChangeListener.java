/*
 * Listens for a change in the dialog's security-level selection and passes the newly selected
 * index to setV3ParamFields, which updates the SNMPv3 parameter fields to match.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecLevelChangeListener
implements ActionListener {
    final AgentPropertiesDialog this$0;

    SecLevelChangeListener(AgentPropertiesDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The index is the position of the selected entry in the _secLevels list, read again on
        // each event, so the dialog always gets the current choice.
        int index = this.this$0._secLevels.getSelectedIndex();
        this.this$0.setV3ParamFields(index);
    }
}
