/*
 * On each action, queues a ShowComponentTask on the Swing event thread instead of acting at once.
 * That task reads the component stored in this listener when it runs.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class InvokeLaterListener implements ActionListener {

    final Component component;

    InvokeLaterListener(Component component) {
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new ShowComponentTask(this));
    }
}
