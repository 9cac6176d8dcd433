/*
 * On each action, asks the EmailTemplatePanel to recompute its apply state first and then whether
 * its body is enabled, in that order.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    final EmailTemplatePanel owner;

    RefreshActionListener(EmailTemplatePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.updateApplyState();
        this.owner.updateBodyEnabled();
    }

}
