/*
 * Forwards any action event to the controller as the named "set" action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetActionListener2 implements ActionListener
{
    public void actionPerformed(ActionEvent actionEvent)
    {
        MibBrowserController.dispatchAction("set");
    }
}
