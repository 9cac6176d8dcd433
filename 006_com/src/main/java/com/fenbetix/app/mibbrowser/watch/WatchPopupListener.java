/*
 * Drives the watch table's right-click menu and status bar. One shared popup with Delete and
 * Modify items, wired to RemoveWatchListener and ModifyWatchAction, is built once when the class
 * loads. A mouse press shows the translated OID of the selected row and, if the press lands
 * outside the selection, re-sends a right-button press as a left-button one so the row under the
 * pointer is selected before the release opens the menu. Selection changes call the same press
 * handler with a null event, so they only update the status message.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.MibLoader;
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

public class WatchPopupListener
  implements MouseInputListener, ListSelectionListener
{
  
  final static JPopupMenu popupMenu = new JPopupMenu();

  
  private static JMenuItem deleteItem  = new JMenuItem(MibBrowserUtil.getString("Delete"), KeyEvent.VK_D);
  private static JMenuItem modifyItem  = new JMenuItem(MibBrowserUtil.getString("Modify"), KeyEvent.VK_M);

  
  static {
      deleteItem.setHorizontalAlignment(SwingConstants.LEFT);
      deleteItem.setHorizontalTextPosition(SwingConstants.RIGHT);
      modifyItem.setHorizontalAlignment(SwingConstants.LEFT);
      modifyItem.setHorizontalTextPosition(SwingConstants.RIGHT);
      popupMenu.add(deleteItem);
      popupMenu.add(modifyItem);
      deleteItem.addActionListener(new RemoveWatchListener());
      modifyItem.addActionListener(new ModifyWatchAction());
  }

  public void mouseClicked(MouseEvent e1) {
  }

  public void mousePressed(MouseEvent e1) {
    // show the OID of the selected row in the status bar
    if(WatchPanel.getWatchTable() != null &&
       WatchPanel.getWatchTable().getSelectedRow() > -1){
          // The casts require the table's model to be a WatchTableModel whose rows are WatchItem2.
          MainFrame.setStatusMessage(
              MibLoader.translateOID(
              ((WatchItem2)((WatchTableModel)WatchPanel.getWatchTable().getModel()).
                  getRowObject(WatchPanel.getWatchTable().
                      getSelectedRow())).getOID(), true));
      
    }

    // A null event comes from valueChanged and has no point, so the forwarding step must be
    // skipped.
    if (e1 != null)
    {
      // forward the press only when it hits a row outside the current selection
      boolean flag = true;
      int rows[] = WatchPanel.getWatchTable().getSelectedRows();
      int row1 = WatchPanel.getWatchTable().rowAtPoint(e1.getPoint());

      // flag stays true only if the pressed row is none of the selected rows; with rows 2 and 5
      // selected, a press on row 3 is forwarded and a press on row 5 is not, which keeps a
      // multi-row selection for Delete.
      for (int i = 0; i < rows.length; i++)
      {
        if ( flag && row1 == rows[i])
        {
          flag = false;
        }
      }

      if (flag)
        forwardToTable(e1);
    }
  }

  public void mouseReleased(MouseEvent e1)
  {
    // Only a release with the right button opens the menu at the pointer; any other release hides
    // it.
    if ( (e1.getModifiers() & InputEvent.BUTTON3_MASK) ==
        InputEvent.BUTTON3_MASK)
    {
      popupMenu.show(WatchPanel.getWatchTable(), e1.getX(), e1.getY());
    }
    else
    {
      popupMenu.setVisible(false);
    }
  }

  public void mouseEntered(MouseEvent e1)
  {
  }

  public void mouseExited(MouseEvent e1)
  {
  }

  public void mouseDragged(MouseEvent e1)
  {
  }

  public void mouseMoved(MouseEvent e1)
  {
  }

  // re-dispatches a right-button press to the table as a left-button press
  private void forwardToTable(MouseEvent e1)
  {
    int x = e1.getModifiers();
    x &= InputEvent.BUTTON3_MASK;
    // Presses without the right button are left alone.
    if (x != 0)
    {
      x = e1.getModifiers();
      // Subtracting removes the right-button bit, which the check above shows is set.
      x -= InputEvent.BUTTON3_MASK;
      // The copy keeps source, event type, time, position and click count, carries the left button
      // instead and is not a popup trigger.
      MouseEvent e2 = new MouseEvent(e1.getComponent(), e1.getID(),
                                     e1.getWhen(),
                                     x | InputEvent.BUTTON1_MASK, e1.getX(),
                                     e1.getY(),
                                     e1.getClickCount(), false);
      WatchPanel.getWatchTable().dispatchEvent(e2);
    }
  }

  public void valueChanged(ListSelectionEvent ee)
  {

    mousePressed(null);
  }
}
