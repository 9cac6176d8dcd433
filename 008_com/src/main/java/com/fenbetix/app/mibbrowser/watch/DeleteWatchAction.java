/*
 * Deletes the selected rows of the watch table after a yes/no confirmation, then passes the
 * removed rows on to WatchValidator.afterRemove.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

// Referenced classes of package com.fenbetix.app.mibbrowser.watch:
//			WatchPanel

public class DeleteWatchAction
    implements ActionListener
{

    public DeleteWatchAction()
    {
    }

    public void actionPerformed(ActionEvent event)
    {
        deleteSelected();
    }

    private void deleteSelected()
    {
        int rows[] = WatchPanel.getTable().getSelectedRows();
        // With no selection an error is shown and nothing is removed.
        if(rows.length == 0)
        {
            JOptionPane.showMessageDialog(WatchPanel.getTable(), MibBrowserUtil
                    .getString("Please select one row first."), MibBrowserUtil
                    .getString("No Row Selected"), 0);
            return;
        }
        int n = JOptionPane.showConfirmDialog(MainFrame.getFrame(), "Are you sure to delete?", MibBrowserUtil
                .getString("Confirmation"), 0);
        // Option type 0 is YES_NO_OPTION and a result of 0 is Yes; No or closing the dialog
        // cancels the delete.
        if(n != 0)
            return;
        rows = WatchPanel.getInstance().removeByIds(rows);
        // removeByIds may return null, in which case afterRemove is skipped.
        if(rows != null)
            WatchValidator.afterRemove(rows);
    }
}
