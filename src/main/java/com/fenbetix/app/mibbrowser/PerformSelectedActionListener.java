/*
 * Binds one command string at construction and passes it to AppContext.performSelectedAction on
 * every click, so each instance stands for a single fixed command.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PerformSelectedActionListener
implements ActionListener {
    final String action;

    PerformSelectedActionListener(String action) {
        this.action = action;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        AppContext.performSelectedAction(this.action);
    }
}
