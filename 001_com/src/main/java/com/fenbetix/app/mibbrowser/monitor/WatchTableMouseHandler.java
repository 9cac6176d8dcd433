package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.GridTable;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;

/**
 * The Mouse handler for Watch Table, it also handles selection event for Watch Table
 */
public class WatchTableMouseHandler implements MouseInputListener, ListSelectionListener
{
    //popup window
    static final JPopupMenu popupMenu = new JPopupMenu();

    /**
     * Both items are static, so one popup menu and one pair of listeners are shared by every
     * handler instance.
     */
    private static JMenuItem deleteItem = new JMenuItem(MibBrowserUtil.getString("Delete"), KeyEvent.VK_D);
    private static JMenuItem modifyItem = new JMenuItem(MibBrowserUtil.getString("Modify"), KeyEvent.VK_M);

    /**
     * Runs once per class load, so the menu items are added and their listeners attached only
     * once.
     */
    static
    {
        modifyItem.setHorizontalAlignment(SwingConstants.LEFT);
        modifyItem.setHorizontalTextPosition(SwingConstants.RIGHT);

        deleteItem.setHorizontalAlignment(SwingConstants.LEFT);
        deleteItem.setHorizontalTextPosition(SwingConstants.RIGHT);

        popupMenu.add(modifyItem);
        popupMenu.add(deleteItem);

        deleteItem.addActionListener(new DeleteActionListener());
        modifyItem.addActionListener(new ModifyActionListener());
    }

    //need to implement this method per MouseInputListener, do nothing now
    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        // When _flag is 0, the status bar update below runs only if the table exists and a row is
        // selected.
        int flag = WatchPanel._flag;
        GridTable watchTable = WatchPanel.getWatchTable();

        if (flag != 0 || watchTable != null)
        {
            if (flag == 0)
            {
                //selected row
                if (WatchPanel.getWatchTable().getSelectedRow() > -1)
                {
                    // Indexes the model's item list with the table's first selected row and shows
                    // that item's translated OID.
                    String ns = MibLoader.translateOID(((WatchItem)(((WatchTableModel) watchTable.getModel())
                            .getWatchItemList().get(WatchPanel.getWatchTable().getSelectedRow()))).getOID(), true);

                    //display the OID in the status bar
                    MainFrame.setStatusMessage(ns);
                }
            }
            else
            {
                String ns0 = MibLoader.translateOID(((WatchItem)(((WatchTableModel) watchTable.getModel())
                        .getWatchItemList().get(WatchPanel.getWatchTable().getSelectedRow()))).getOID(), true);

                //display the OID in the status bar
                MainFrame.setStatusMessage(ns0);
            }
        }

        // a press outside the selected rows is forwarded to the table
        if (e == null)
        {
            return;
        }

        // A press on a row that is already selected returns here, so a right click on a multi-row
        // selection keeps it for the popup menu.
        int[] rows = WatchPanel.getWatchTable().getSelectedRows();
        int row = WatchPanel.getWatchTable().rowAtPoint(e.getPoint());

        for (int i = 0; i < rows.length; i++)
        {
            if (flag != 0)
            {
                return;
            }

            if (row == rows[i])
            {
                return;
            }
        }

        // Only presses outside the current selection reach this point; they are re-sent as left
        // presses so the row under the cursor becomes selected.
        forwardMouseEvent(e);

    }

    public void mouseReleased(MouseEvent e)
    {
        // The popup opens on release of the right button at the cursor position; any other release
        // hides it.
        if ((e.getModifiers() & e.BUTTON3_MASK) == e.BUTTON3_MASK)
        {
            popupMenu.show(WatchPanel.getWatchTable(), e.getX(), e.getY());
            if (WatchPanel._flag == 0)
            {
                return;
            }
        }

        popupMenu.setVisible(false);
    }

    //need to implement this method per MouseInputListener, do nothing now
    public void mouseEntered(MouseEvent e)
    {
    }

    //need to implement this method per MouseInputListener, do nothing now
    public void mouseExited(MouseEvent e)
    {
    }

    //need to implement this method per MouseInputListener, do nothing now
    public void mouseDragged(MouseEvent e)
    {
    }

    //need to implement this method per MouseInputListener, do nothing now
    public void mouseMoved(MouseEvent e)
    {
    }

    /**
     * Check if event is for right button, if yes, forward it to the watch table as a left button event.
     */
    private void forwardMouseEvent(MouseEvent e)
    {
        // Keeps only the right-button bit; when _flag is 0, a press without it returns and is not
        // re-sent.
        int buttonNumber = e.getModifiers() & MouseEvent.BUTTON3_MASK;
        int flag = WatchPanel._flag;

        if (flag == 0)
        {
            if (buttonNumber == 0)
            {
                return;
            }

            buttonNumber = e.getModifiers();
        }

        // Swaps the right-button bit for the left one and keeps other modifiers, e.g.
        // BUTTON3_MASK|SHIFT_MASK becomes SHIFT_MASK|BUTTON1_MASK, so Shift or Ctrl still extend
        // the selection.
        buttonNumber = buttonNumber - InputEvent.BUTTON3_MASK;

        // popupTrigger is false so the table does not treat the copy as a popup request.
        MouseEvent me = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), buttonNumber
                | InputEvent.BUTTON1_MASK, e.getX(), e.getY(), e.getClickCount(), false);

        // The copy has no right-button bit, so if it reaches forwardMouseEvent again it returns at
        // the button check instead of looping.
        WatchPanel.getWatchTable().dispatchEvent(me);
    }

    //need to implement this method
    public void valueChanged(ListSelectionEvent e)
    {
        // A null event runs only the status bar update, because mousePressed returns before it
        // uses the event.
        mousePressed(null);
    }//  end of valueChanged.
}
