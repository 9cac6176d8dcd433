/*
 * Runs the "getnext" operation through MibBrowserViews on each action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetNextActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        MibBrowserViews.goAction("getnext");
    }
}
