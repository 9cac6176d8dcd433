/*
 * Runs ActionRunner.doIt on each action event and ignores the event's contents.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoItAction implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        ActionRunner.doIt();
    }
}
