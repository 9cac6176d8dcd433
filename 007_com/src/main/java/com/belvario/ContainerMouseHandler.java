/*
 * Handles mouse events on TabBar option buttons. Pressing a button moves the scroll pane from the
 * currently selected item to the item that contains the button, and makes that item the selection.
 * Hovering swaps in the hand cursor.
 */
package com.belvario;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 *  Listens to option bar buttons.
 *
 */
class ContainerMouseHandler extends MouseAdapter {
    private final TabBar owner;

    ContainerMouseHandler(TabBar owner) {
        this.owner = owner;
    }

    public void mousePressed (MouseEvent event) {
        ((JComponent) event.getSource()).setBorder (
              SwingUtils.createRaisedBorder());

        // owner.selected must be non-null here, and the button's parent must be an OutlookBarItem,
        // or the cast below fails.
        owner.selected.removeScrollPane();
        OutlookBarItem item = (OutlookBarItem)
              ((JComponent) event.getSource()).getParent();
        item.addScrollPane();

        owner.selected = item;

        owner.validate();

        owner.revalidate();
        owner.repaint();
    }
    public void mouseReleased (MouseEvent event) {
        ((JComponent) event.getSource()).setBorder (SwingUtils.createInsetBorder());
    }
    public void mouseClicked (MouseEvent event) {
    }

   public void mouseEntered (MouseEvent event) {
      // Saves the cursor in use before entry so that mouseExited can put it back.
      owner.cursor = owner.getCursor();
      owner.setCursor(owner.handCursor);
   }
   public void mouseExited (MouseEvent event) {
      owner.setCursor(owner.cursor);
   }
}
