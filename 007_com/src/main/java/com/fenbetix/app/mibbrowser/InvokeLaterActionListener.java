/*
 * For each action event, queues a MibTreeNodeTask over ActionState.mibTreeRoot on the Swing event
 * thread, and returns at once.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class InvokeLaterActionListener
implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        SwingUtilities.invokeLater(new MibTreeNodeTask(ActionState.mibTreeRoot));
    }
}
