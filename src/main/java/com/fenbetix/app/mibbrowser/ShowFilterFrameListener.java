/*
 * Shows the filter frame obtained from AppContext.getFilterFrame(): it calls showFilterFrame,
 * centres the frame on the main window and makes it visible, calling the getter for each step and
 * logging any exception through Logger2.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowFilterFrameListener
implements ActionListener {
    ShowFilterFrameListener() {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            AppContext.getFilterFrame().showFilterFrame();
            SwingUtils.centerOnFrame(MainFrame.getFrame(), AppContext.getFilterFrame());
            AppContext.getFilterFrame().setVisible(true);
        }
        catch (Exception exception) {
            Logger2.error(exception);
        }
    }
}
