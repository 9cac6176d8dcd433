/*
 * Drives the watch table's right-click menu and status bar. A shared static popup with Modify and
 * Delete items is built once at class load; Modify opens the edit dialog and Delete goes to
 * MouseAdapter2. A press shows the selected row's OID, translated by MibFacade, in the status bar.
 * A right-button press on an unselected row is replayed as a left-button press, so that row is
 * selected before the menu appears on release. Selection changes reuse the status update by
 * calling mousePressed with a null event.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.snmp.agent.MibFacade;
import com.valnedor.GridTable;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;

public class WatchTablePopupListener
  implements MouseInputListener, ListSelectionListener
{
  static final JPopupMenu _watchPopMenu = new JPopupMenu();

  /**
   * 68 and 77 are the key codes for D and M, used as mnemonics.
   */
  private static JMenuItem _delItem = new JMenuItem(MibBrowserUtil.getString("Delete"), 68);
  private static JMenuItem _modifyItem = new JMenuItem(MibBrowserUtil.getString("Modify"), 77);

  static
  {
    // 2 is SwingConstants.LEFT and 4 is SwingConstants.RIGHT: the text sits at the left of the
    // item, to the right of any icon.
    _delItem.setHorizontalAlignment(2);
    _delItem.setHorizontalTextPosition(4);
    _modifyItem.setHorizontalAlignment(2);
    _modifyItem.setHorizontalTextPosition(4);

    _watchPopMenu.add(_modifyItem);
    _watchPopMenu.add(_delItem);

    _delItem.addActionListener(new MouseAdapter2());
    _modifyItem.addActionListener(new ModifyItemActionListener());
  }

  public void mouseClicked(MouseEvent mouseEvent)
  {
  }

  public void mousePressed(MouseEvent evt)
  {
    int[] arrayOfInt = MonitorItem.getGuardArray();
    GridTable watchTable = WatchPanel.getWatchTable();

    if (arrayOfInt == null)
    {
      if (watchTable != null)
      {
        // getSelectedRow is -1 with no selection, so the status bar is updated only for a real
        // row.
        if (watchTable.getSelectedRow() > -1)
        {
          MainFrame.setStatusMessage(MibFacade.translateOID(((WatchRow)((WatchModel)watchTable.getModel()).getWatchItemList().get(WatchPanel.getWatchTable().getSelectedRow())).getOID(), true));
        }
      }
    }
    else
    {
      MainFrame.setStatusMessage(MibFacade.translateOID(((WatchRow)((WatchModel)watchTable.getModel()).getWatchItemList().get(WatchPanel.getWatchTable().getSelectedRow())).getOID(), true));
    }

    if (evt != null)
    {
      int[] selectRows = WatchPanel.getWatchTable().getSelectedRows();
      int currentRow = WatchPanel.getWatchTable().rowAtPoint(evt.getPoint());
      // Clicking on an already selected row keeps the current selection
      for (int i = 0; i < selectRows.length; i++)
      {
        if (arrayOfInt != null) {
          return;
        }

        if (currentRow == selectRows[i])
        {
          return;
        }
      }

      processEvent(evt);
    }
  }

  public void mouseReleased(MouseEvent evt) {
    int[] arrayOfInt = MonitorItem.getGuardArray();

    if (arrayOfInt == null)
    {
      // 0x4 is InputEvent.BUTTON3_MASK, the right button; any other release hides the menu instead
      // of showing it.
      if ((evt.getModifiers() & 0x4) != 4) {
        _watchPopMenu.setVisible(false);
        return;
      }
      _watchPopMenu.show(WatchPanel.getWatchTable(), evt.getX(), evt.getY());
      return;
    }

    _watchPopMenu.setVisible(false);
  }

  public void mouseEntered(MouseEvent mouseEvent)
  {
  }

  public void mouseExited(MouseEvent mouseEvent)
  {
  }

  public void mouseDragged(MouseEvent mouseEvent)
  {
  }

  public void mouseMoved(MouseEvent mouseEvent)
  {
  }

  // Re-dispatches a right-button press as a left-button press so the row under the cursor gets selected
  private void processEvent(MouseEvent evt) {
    int[] arrayOfInt = MonitorItem.getGuardArray();

    int modifier = evt.getModifiers() & 0x4;
    if (arrayOfInt == null)
    {
      if (modifier == 0) {
        return;
      }
      modifier = evt.getModifiers();
    }

    // Subtracting 4 clears the right-button bit, which the check above guarantees is set, and
    // OR-ing 0x10 (InputEvent.BUTTON1_MASK) marks the event as a left press. For example,
    // modifiers 4 become 0 and then 16.
    modifier -= 4;
    MouseEvent modEvt = new MouseEvent(evt.getComponent(), evt.getID(), evt.getWhen(), modifier | 0x10, evt.getX(), evt.getY(), evt.getClickCount(), false);

    // Dispatching to the table lets its own mouse handling select the row under the cursor.
    WatchPanel.getWatchTable().dispatchEvent(modEvt);
  }

  public void valueChanged(ListSelectionEvent arg0) {
    // A null event skips the re-dispatch block, so only the status message is refreshed.
    mousePressed(null);
  }
}
