/*
 * On each action, queues a TrapStartTask built with this listener on the Swing event thread
 * through invokeLater, so it runs after the current event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class DeferredActionListener2 implements ActionListener
        {
            public void actionPerformed(ActionEvent evt)
            {
                SwingUtilities.invokeLater(new TrapStartTask(DeferredActionListener2.this));
            }
        }
