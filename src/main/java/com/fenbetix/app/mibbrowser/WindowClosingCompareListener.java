/*
 * When the window closes, stops device comparison by clearing DeviceCompareThread's comparing
 * flag, unless the compare dialog's OK action reports that OK was chosen.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingCompareListener extends WindowAdapter {
    final AppWindow window;

    WindowClosingCompareListener(final AppWindow appWindow) {
        super();
        window = appWindow;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        if (CompareDialogOkAction.isOK()) {
            return;
        }
        DeviceCompareThread.setComparing(false);
    }
}
