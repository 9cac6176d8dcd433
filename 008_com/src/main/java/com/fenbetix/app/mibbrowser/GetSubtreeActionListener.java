/*
 * On any action event, forwards the command name "getsubtree" to the shared browser action
 * handler.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GetSubtreeActionListener implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        BrowserActions.perform("getsubtree");
    }

}
