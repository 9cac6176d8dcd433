/*
 * On any action, queues a FindRootRunnable to run later on the Swing event thread.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class LaunchActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new FindRootRunnable());
    }
}
