package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VersionChangeListener
implements ActionListener {
    final AgentPropertiesDialog this$0;

    VersionChangeListener(AgentPropertiesDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only "3" enables the v3 fields; every other version disables them. A null selection
        // throws.
        boolean v3Version = this.this$0._versionField.getSelectedItem().toString().equals("3");
        this.this$0.setV3CompStates(v3Version);
    }
}
