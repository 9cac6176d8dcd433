package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Recomputes the Apply button and the component state whenever the source fires.
 */
class ApplyStatusListener implements ActionListener {
    final TrapTemplatePanel this$0;

    ApplyStatusListener(TrapTemplatePanel dialog) {
        this.this$0 = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.this$0.setApplyButtonStatus();
        this.this$0.setComponentStatus();
    }
}
