/*
 * Receives server messages for the watch panel. It repaints the watch table from a model message
 * and reports connection failures in an error dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

class MessageHandler implements com.fenbetix.server.MessageHandler {
    final WatchPanel panel;

    MessageHandler(WatchPanel panel) {
        this.panel = panel;
    }

    public int handleMsg(byte type, int stage, Object obj) {
        boolean enabled = MonitorItem.isNotEnabled();
        
        byte b = type;
        
        // With the MonitorItem flag clear, type 12 carries a WatchTableModel in obj, and the
        // return value is 0 for every type. With the flag set, the type byte is returned
        // unchanged.
        if (enabled) {
            // message carrying an updated watch table model
            if (b == 12){
                WatchTableModel model = (WatchTableModel) obj;
                panel.repaintWatchTableContainer(model);
            }
            b = 0;
        }
        return b;
    }
    public void handleException(Exception e) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), "Couldn't connect to the service. No more data retrieved.",
                MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
        
    }
}
