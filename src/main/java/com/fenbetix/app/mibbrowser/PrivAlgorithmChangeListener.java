package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrivAlgorithmChangeListener
implements ActionListener {
    final AgentPropertiesDialog this$0;

    PrivAlgorithmChangeListener(AgentPropertiesDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int index;
        String[] state;
        PrivAlgorithmChangeListener privAlgorithmChangeListener;
        block3: {
            state = RuntimeState.getState();
            privAlgorithmChangeListener = this;
            index = this.this$0._privAlgorithm.getSelectedIndex();
            if (state != null) break block3;
            // The key-expansion option is shown only for the third or later privacy algorithm in
            // the list. Earlier entries, and no selection (-1), hide it.
            if (index >= 2) {
                this.this$0._keyExpansion.setVisible(true);
            } else {
                this.this$0._keyExpansion.setVisible(false);
            }
            return;
        }
        // When runtime state is present, key expansion stays hidden whatever is selected.
        privAlgorithmChangeListener.this$0._keyExpansion.setVisible(false);
    }
}
