/*
 * Moves keyboard focus to the JTabbedPane that fired the event; the source must be a JTabbedPane.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class FocusTabbedPaneAction extends AbstractAction {
    public void actionPerformed(ActionEvent event) {
        JTabbedPane pane = (JTabbedPane)event.getSource();
        pane.requestFocus();
    }
}
