/*
 * Mouse and selection listener for the watch table that shows the selected row's translated OID in
 * the main frame's status bar. It also drives a right-click menu with Delete and Modify. A
 * right-button press outside the current selection is re-sent as a left press, so that row is
 * selected before the menu opens on release.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.util.AppUtils;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;

public class WatchTableMouseListener implements MouseInputListener, ListSelectionListener
{
  
  /**
   * Built once in the static block and shared by every listener instance.
   */
  final static JPopupMenu popupMenu = new JPopupMenu();
  private static JMenuItem deleteItem;
  private static JMenuItem modifyItem;
  
  static
  {
    deleteItem = new JMenuItem(AppUtils.getMessage("Delete"), KeyEvent.VK_D);
    modifyItem = new JMenuItem(AppUtils.getMessage("Modify"), KeyEvent.VK_M);
    
    deleteItem.setHorizontalAlignment(SwingConstants.LEFT);
    deleteItem.setHorizontalTextPosition(SwingConstants.RIGHT);
    modifyItem.setHorizontalAlignment(SwingConstants.LEFT);
    modifyItem.setHorizontalTextPosition(SwingConstants.RIGHT);
    
    
    popupMenu.add(deleteItem);
    popupMenu.add(modifyItem);
    
    deleteItem.addActionListener(new RemoveSelectedRowsListener());
    
    modifyItem.addActionListener(new ModifyListener());
  }
  
  public void mouseClicked(MouseEvent me)
  {
    
  }
  
  public void mousePressed(MouseEvent me)
  {
    if(WatchPanel.getTableView() != null && WatchPanel.getTableView().getSelectedRow() > -1)
    {
      // Reads the row from getRows, the model's full list, at the table's selected index, and
      // translates its read community through MibUtil.
      MainFrame.setStatusMessage(MibUtil.translateOID(((AgentConfig)((WatchTableModel)(WatchPanel.getTableView().getModel())).getRows().get((WatchPanel.getTableView().getSelectedRow()))).getReadCommunity(), true));
    }
    if(me != null)
    {
      int[] rows = WatchPanel.getTableView().getSelectedRows();
      
      int row = WatchPanel.getTableView().rowAtPoint(me.getPoint());
      
      // A press on an already selected row keeps the selection, so a multi-row selection survives
      // a right click.
      for(int i = 0; i < rows.length; i++)
      {
        if(row == rows[i])
          return;
      }
      
      redispatchPopup(me);
    }
  }
  
  public void mouseReleased(MouseEvent me)
  {
    // Shows the menu at the pointer on a right-button release and hides it on any other release.
    if((me.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK)
      popupMenu.show(WatchPanel.getTableView(), me.getX(), me.getY());
    else
      popupMenu.setVisible(false);
  }
  
  public void mouseEntered(MouseEvent me)
  {
    
  }
  
  public void mouseExited(MouseEvent me)
  {
    
  }
  
  public void mouseDragged(MouseEvent me)
  {
    
  }
  
  public void mouseMoved(MouseEvent me)
  {
    
  }
  
  // re-sends a right click on an unselected row as a left click so the row gets selected
  private void redispatchPopup(MouseEvent me)
  {
    if((me.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
    {
      int editingModifiers = me.getModifiers();
      // Subtracting clears only the right-button bit, because the check above guarantees that bit
      // is set. The new event gets the left-button bit and is not a popup trigger.
      editingModifiers -= MouseEvent.BUTTON3_MASK;
      MouseEvent mouseEvent = new MouseEvent(me.getComponent(), me.getID(), me.getWhen(), editingModifiers | MouseEvent.BUTTON1_MASK, me.getX(), me.getY(), me.getClickCount(), false);
      
      WatchPanel.getTableView().dispatchEvent(mouseEvent);
    }
  }
  
  @Override
  public void valueChanged(ListSelectionEvent lse)
  {
    // Passing null reuses only the status-bar update, since the redispatch part needs an event.
    mousePressed(null);
    
  }
}
