/*
 * Moves the MenuHolder's firstIndex by the step fixed at construction, then rebuilds the menu;
 * e.g. firstIndex 20 with increment -10 becomes 10 before refreshMenu runs.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndexStepAction implements ActionListener {
    final MenuHolder menuHolder;
    int increment;

    IndexStepAction(MenuHolder menuHolder, int increment) {
        this.menuHolder = menuHolder;
        this.increment = increment;
    }

    public void actionPerformed(ActionEvent e) {
        menuHolder.firstIndex += increment;
        menuHolder.refreshMenu();
    }
}
