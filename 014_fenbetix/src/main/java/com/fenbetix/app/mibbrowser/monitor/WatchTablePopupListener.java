/*
 * Drives the watch table's context menu, which has Modify and Delete items, and shows the selected
 * row's translated OID in the main frame's status bar. A press first updates the status text.
 * Unless it lands on a row already selected, a right press is then re-sent to the table as a left
 * press, so the row under the pointer gets selected. A right-button release shows the menu at the
 * pointer, and any other release hides it. Selection changes call mousePressed with null to
 * refresh only the status text.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.core.mib.OidTranslator;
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

public class WatchTablePopupListener
  implements MouseInputListener, ListSelectionListener
{
  /**
   * The menu and its items are static, built once when the class loads and shared by every
   * listener instance.
   */
  static final JPopupMenu popupMenu = new JPopupMenu();
  private static JMenuItem deleteItem = new JMenuItem(
    MibBrowserUtil.getString("Delete"), KeyEvent.VK_D);
  private static JMenuItem modifyItem = new JMenuItem(
    MibBrowserUtil.getString("Modify"), KeyEvent.VK_M);
  static
  {
    deleteItem.setHorizontalAlignment(SwingConstants.LEFT);
    deleteItem.setHorizontalTextPosition(SwingConstants.RIGHT);
    modifyItem.setHorizontalAlignment(SwingConstants.LEFT);
    modifyItem.setHorizontalTextPosition(SwingConstants.RIGHT);
    popupMenu.add(modifyItem);
    popupMenu.add(deleteItem);
    // ModifyWatchItemAction shows an error when no row is selected.
    deleteItem.addActionListener(new DeleteWatchItemAction());
    modifyItem.addActionListener(new ModifyWatchItemAction());
  }
  
  public void mouseClicked (MouseEvent mouseEvent) 
  {     
  }
  
  public void mousePressed (MouseEvent mouseEvent) 
  {
    if(WatchPanel.skipGuard || (WatchPanel.getWatchTable() != null))
    {
    	// The selected view row indexes directly into the model's item list, and that item's OID
    	// is translated for display.
    	if (WatchPanel.skipGuard || (WatchPanel.getWatchTable().getSelectedRow() > -1))
    		MainFrame.setStatusMessage(OidTranslator.translateOID(((WatchItem)((WatchTableModel)WatchPanel.getWatchTable().getModel()).getWatchItemList().get(WatchPanel.getWatchTable().getSelectedRow())).getOID(), true));
    }
    // A null event comes from valueChanged, which only needs the status update above.
    if (mouseEvent != null) {  
      int selectedRows[] = WatchPanel.getWatchTable().getSelectedRows();
      int row = WatchPanel.getWatchTable().rowAtPoint(mouseEvent.getPoint());
      if (!WatchPanel.skipGuard) {      
	      boolean rightBtnPressed = false;
	      for (int i = 0 ; i < selectedRows.length; i++) {
	        if(WatchPanel.skipGuard) return;
	    	  // A press on a row already in the selection returns early, so a multi-row selection
	    	  // survives for the menu. With rows 2 and 3 selected, a right press on 3 keeps both
	    	  // rows, while a right press on 5 is re-sent and selects only row 5.
	    	  if (row == selectedRows[i]) {
	          rightBtnPressed = true;
	          break;
	        }
	      }
	      
	      //if rightBtnPressed is false fall down to the code below
	      if (rightBtnPressed) return;
      }
      // redispatch a right button press as a left button press
      redispatchAsLeftClick (mouseEvent);
    }
  }
  
  public void mouseReleased (MouseEvent e) {
    // BUTTON3_MASK marks the right button; with skipGuard set, every release shows the menu.
    if (WatchPanel.skipGuard || ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK))
    {      
      popupMenu.show(WatchPanel.getWatchTable(), e.getX(), e.getY());
    }
    else
    {
      popupMenu.setVisible(false);
    }
  }
  
  public void mouseEntered (MouseEvent mouseEvent) 
  {      
  }
  
  public void mouseExited (MouseEvent mouseEvent) 
  {      
  }
  
  public void mouseDragged (MouseEvent mouseEvent) 
  {      
  }
  
  public void mouseMoved (MouseEvent mouseEvent) 
  {     
  }
  
  private void redispatchAsLeftClick(MouseEvent mouseEvent) {
    // redispatches right button clicks as left button clicks.
    int modifiers = mouseEvent.getModifiers();
    // Left and middle presses have no right-button bit and return here, so only right presses are
    // re-sent.
    if ((modifiers & InputEvent.BUTTON3_MASK) == 0) return;
    // The bit was just checked, so subtracting clears it exactly. With BUTTON3_MASK 4 and
    // BUTTON1_MASK 16, a plain right press goes from 4 to 0 to 16. Shift held (1) goes from 5 to 1
    // to 17.
    modifiers -= InputEvent.BUTTON3_MASK;
    modifiers |= InputEvent.BUTTON1_MASK;
    // The final false marks the copy as not a popup trigger.
    MouseEvent mouseEvent2  = new MouseEvent (mouseEvent.getComponent(), mouseEvent.getID(),
                                              mouseEvent.getWhen(), modifiers, mouseEvent.getX(),
                                              mouseEvent.getY(), mouseEvent.getClickCount(), false);
    // The table's own mouse handling selects the row under the pointer. This listener also
    // receives the copy, but it carries no right-button bit, so it is not re-sent again.
    WatchPanel.getWatchTable().dispatchEvent (mouseEvent2);
  }

  /**
   * Fires for every selection change, including events where the selection is still adjusting.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    mousePressed(null);
  }

}
