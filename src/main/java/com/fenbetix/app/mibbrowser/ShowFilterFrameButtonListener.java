/*
 * Prepares the shared filter frame in AppContext._filterFrame with showFilterFrame, centres it on
 * the main frame and makes it visible, logging any failure through Logger2; it reads the static
 * field directly, whereas ShowFilterFrameListener uses AppContext.getFilterFrame().
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowFilterFrameButtonListener
implements ActionListener {
    final AppContext panel;

    ShowFilterFrameButtonListener(AppContext appContext) {
        this.panel = appContext;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            AppContext._filterFrame.showFilterFrame();
            SwingUtils.centerOnFrame(MainFrame.getFrame(), AppContext._filterFrame);
            AppContext._filterFrame.setVisible(true);
        }
        catch (Exception exception) {
            Logger2.error(exception);
        }
    }
}
