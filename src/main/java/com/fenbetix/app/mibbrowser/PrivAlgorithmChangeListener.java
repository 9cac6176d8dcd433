/*
 * Shows the key-expansion control only when the selected privacy algorithm needs it, hiding it
 * otherwise; runs on each change of the dialog's privacy-algorithm selection.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrivAlgorithmChangeListener
implements ActionListener {
    final AgentPropertiesDialog dialog;

    PrivAlgorithmChangeListener(AgentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int index;
        String[] state;
        PrivAlgorithmChangeListener privAlgorithmChangeListener;
        block3: {
            state = RuntimeState.getState();
            privAlgorithmChangeListener = this;
            index = this.dialog._privAlgorithm.getSelectedIndex();
            if (state != null) break block3;
            // Entries at index 2 and above show the key-expansion field, while indices 0 and 1
            // hide it. When getState returns non-null, the field is always hidden.
            if (index >= 2) {
                this.dialog._keyExpansion.setVisible(true);
            } else {
                this.dialog._keyExpansion.setVisible(false);
            }
            return;
        }
        privAlgorithmChangeListener.dialog._keyExpansion.setVisible(false);
    }
}
