/*
 * Closes every tab through BrowserActions.tabManager, then every window through
 * BrowserActions.windowManager, and logs any exception instead of passing it on.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAllListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            BrowserActions.tabManager.closeAllTabs();
            BrowserActions.windowManager.closeAllWindows();

        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
}
