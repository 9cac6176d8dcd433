/*
 * Forwards each action event, such as a button press, to the panel's doApply method and does
 * nothing else.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
    final TrapTemplatePanel panel;

    ApplyListener(TrapTemplatePanel _panel) {
        this.panel = _panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.panel.doApply();
    }
}
