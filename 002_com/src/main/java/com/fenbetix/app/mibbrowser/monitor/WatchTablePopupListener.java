package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.util.MibBrowserUtil;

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
 * A MouseListener class for the JTable which display watch items. 
 * The main purpose of this class is to set the status bar message with the
 * selected OID when the table is clicked.
 * 
 */

public class WatchTablePopupListener implements MouseInputListener, ListSelectionListener
{
    /**
     * One popup menu and one set of items are shared by every listener instance, and they are
     * built once when the class loads.
     */
    static  final JPopupMenu _watchPopMenu =  new JPopupMenu();
    private static JMenuItem _delItem =  new JMenuItem(MibBrowserUtil.getString("Delete"), KeyEvent.VK_D);
    private static JMenuItem _modifyItem =  new JMenuItem(MibBrowserUtil.getString("Modify"), KeyEvent.VK_M);
    
    static
    { 
        _delItem.setHorizontalAlignment(SwingConstants.LEFT); 
        _delItem.setHorizontalTextPosition(SwingConstants.RIGHT); 
        
        _modifyItem.setHorizontalAlignment(SwingConstants.LEFT); 
        _modifyItem.setHorizontalTextPosition(SwingConstants.RIGHT); 
        _watchPopMenu.add(_modifyItem);
        _watchPopMenu.add(_delItem);
        _delItem.addActionListener(new RemoveWatchRowsListener());
        _modifyItem.addActionListener(new ModifyWatchItemListener());
    }

    /** Not useful so we ignore this event.
     */
    public void mouseClicked(MouseEvent e)
    {
          
    }

    /** 
     * Set the selected OID of the status bar.     
	 * @param	e the MouseEvent object, or null
     */
    public void mousePressed(MouseEvent e)
    {               
        // Runs for both mouse presses and selection changes, so the status bar follows keyboard
        // selection as well.
        if ((WatchPanel.getWatchTable()!=null) &&(WatchPanel.getWatchTable().getSelectedRow()>-1))
            MainFrame.setStatusMessage(Mibs.translateOID(((WatchRecord) (((WatchItemTableModel)WatchPanel.getWatchTable().getModel()).getWatchItemList().get((WatchPanel.getWatchTable().getSelectedRow())))).getOID(),true));

        // A null event comes from valueChanged and only refreshes the status bar.
        if (e != null)
        {
            int[] selectedRows = WatchPanel.getWatchTable().getSelectedRows();
            int clickedRow = WatchPanel.getWatchTable().rowAtPoint(e.getPoint());
            for (int i = 0; i < selectedRows.length; i++)
            {
                // Clicking inside the current selection keeps a multi-row selection intact for the
                // popup.
                if (clickedRow == selectedRows[i])
                    return;
            }
            // Otherwise a right click first selects the row under the cursor, so the popup acts on
            // that row.
            processEvent(e); // Pass the event to the JTable for row selection
        }
    }

    /**
     * Listens to popup release event.
     * @param e the MouseEvent object
     */
    public void mouseReleased(MouseEvent e)
    {
        // The popup opens on release, after mousePressed has adjusted the selection.
        if((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK)
        {                            
            _watchPopMenu.show(WatchPanel.getWatchTable(), e.getX(), e.getY()); 
                        
        } else {
            //JPopupMenu should disappear when another object is clicked on.
            _watchPopMenu.setVisible(false);
        }


    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    private void processEvent(MouseEvent e)
    {
        // Only right-button presses are re-dispatched; left clicks already select rows through the
        // JTable.
        if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == 0)
            return;
        int modi = e.getModifiers();
        // Swaps the right-button flag for the left-button flag, so the JTable treats the press as
        // a selecting click. popupTrigger is false so the copy cannot open a popup.
        modi -= MouseEvent.BUTTON3_MASK;
        MouseEvent newEvent = new MouseEvent(e.getComponent(),
                e.getID(),
                e.getWhen(),
                modi | InputEvent.BUTTON1_MASK,
                e.getX(), e.getY(),
                e.getClickCount(),
                false);
        WatchPanel.getWatchTable().dispatchEvent(newEvent);
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e)
    {
        mousePressed(null);
        
    }
}
