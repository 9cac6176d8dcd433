/*
 * Button listener that forwards each action event to the doApply method of the EmailTemplatePanel
 * passed at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener2 implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        this.target.doApply();
    }

    final EmailTemplatePanel target;

    ApplyActionListener2(EmailTemplatePanel template) {
        target = template;
    }
}
