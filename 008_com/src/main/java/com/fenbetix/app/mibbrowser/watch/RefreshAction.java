/*
 * Rebuilds the watch panel's view by setting its own scroll pane back on it, with a wait cursor
 * shown meanwhile.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RefreshAction
    implements ActionListener
{

    public RefreshAction(WatchPanel watchPanel)
    {
        this.watchPanel = watchPanel;
    }

    public void actionPerformed(ActionEvent event)
    {
        refresh();
    }

    public void refresh()
    {
        Cursor oldCursor = watchPanel.getCursor();
        // Cursor type 3 is Cursor.WAIT_CURSOR; the finally block restores the previous cursor even
        // if the reset throws.
        watchPanel.setCursor(new Cursor(3));
        try
        {
            watchPanel.setScrollPane(watchPanel.getScrollPane());
        }
        finally
        {
            watchPanel.setCursor(oldCursor);
        }
    }

    WatchPanel watchPanel;
}
