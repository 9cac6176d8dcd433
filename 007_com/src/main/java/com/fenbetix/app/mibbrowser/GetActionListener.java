/*
 * Stateless listener that hands every action to MibBrowserController.dispatchAction under the
 * command name "get".
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GetActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        MibBrowserController.dispatchAction("get");        
    }
}
