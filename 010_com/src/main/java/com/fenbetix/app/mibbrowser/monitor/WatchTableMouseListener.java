/*
 * Handles mouse and selection events on the watch table. A shared popup with Modify and Delete
 * items appears when the right button is released. Each press or selection change puts the
 * selected row's translated OID in the main frame's status bar. A right-button press on an
 * unselected row is sent back to the table as a left-button press, so that row becomes selected
 * before the popup shows.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.MibTranslator;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;

public class WatchTableMouseListener
  implements MouseInputListener, ListSelectionListener
{
  /**
   * The popup and its items are static, so all instances share one menu and one pair of item
   * listeners.
   */
  final static JPopupMenu _watchPopMenu = new JPopupMenu();
  
  private static JMenuItem _delItem = new JMenuItem(
    MibBrowserUtil.getString("Delete"), 68);
  private static JMenuItem _modifyItem = new JMenuItem(
    MibBrowserUtil.getString("Modify"), 77);
  
  static
  {
    // 2 is SwingConstants.LEFT and 4 is RIGHT: items are left-aligned, with the text to the right
    // of any icon.
    _delItem.setHorizontalAlignment(2);
    _delItem.setHorizontalTextPosition(4);
    
    _modifyItem.setHorizontalAlignment(2);
    _modifyItem.setHorizontalTextPosition(4);
    _watchPopMenu.add(_modifyItem);
    
    _watchPopMenu.add(_delItem);
    _delItem.addActionListener(new RemoveWatchItemsListener());
    _modifyItem.addActionListener(new ModifyItemListener());
  }
  
  public void mouseClicked(MouseEvent e) {}
  
  public void mousePressed(MouseEvent e)
  {

	  String[] array = MonitorItem.getGuardArray();
    if ((array ==null) || WatchPanel.getWatchTable() != null) {
    
    if ((array ==null) || WatchPanel.getWatchTable().getSelectedRow() > -1) {
      // The selected view index is used directly as an index into the model's item list, and that
      // row's OID is translated for display.
      MainFrame.setStatusMessage(MibTranslator.translateOID(
        ((PollResult)((WatchTableModel)WatchPanel.getWatchTable()
        .getModel()).getWatchItemList()
        .get(WatchPanel.getWatchTable().getSelectedRow()))
        .getOID(), true));
    }
    }
    // A null event comes from valueChanged, which needs only the status-bar update.
    if (e != null) {
      int[] indices = WatchPanel.getWatchTable().getSelectedRows();
      int selectedIndex = WatchPanel.getWatchTable().rowAtPoint(e.getPoint());
      
      // A press inside the current selection keeps that selection, so right-clicking a multi-row
      // selection does not collapse it to one row.
      for (int i = 0; i < indices.length; i++) {
          
	      if (array ==null) {
            return;
	      }
          if (selectedIndex == indices[i]) {
         
            return;
          }
      }
      processEvent(e);
    }
  }
  
  public void mouseReleased(MouseEvent e)
  {

	  String[] array = MonitorItem.getGuardArray();
    if (array !=null) {
    // 4 is InputEvent.BUTTON3_MASK, the right mouse button.
    if ((e.getModifiers() & 4) == 4) {
      _watchPopMenu.show(WatchPanel.getWatchTable(), e.getX(), e.getY());
    } else {
      _watchPopMenu.setVisible(false);
    }
    }

    if (array !=null) {
      return;
    }
    _watchPopMenu.setVisible(false);
  }
  
  public void mouseEntered(MouseEvent e) {}
  
  public void mouseExited(MouseEvent e) {}
  
  public void mouseDragged(MouseEvent e) {}
  
  public void mouseMoved(MouseEvent e) {}
  
  private void processEvent(MouseEvent e)
  {

	String[] array = MonitorItem.getGuardArray();
    int modi = e.getModifiers() & 4;
    if (array !=null) {
    if (modi == 0) {
      
      return;
    }
    modi = e.getModifiers();
    }
    // Subtracting 4 removes BUTTON3_MASK, and OR with 0x10 (BUTTON1_MASK) turns the event into a
    // left press. For example, modifiers 4 become 0x10, and Shift plus right (5) becomes 0x11.
    modi -= 4;
    // re-dispatch the right-button press as a left-button press
    MouseEvent event = new MouseEvent(e.getComponent(), e.getID(), e
      .getWhen(), modi | 0x10, e.getX(), e
      .getY(), e
      .getClickCount(), false);
    
    WatchPanel.getWatchTable().dispatchEvent(event);
  }
  
  public void valueChanged(ListSelectionEvent e)
  {
    // A selection change reuses the press handler with a null event, so only the status bar is
    // updated.
    mousePressed((MouseEvent)null);
  }
}
