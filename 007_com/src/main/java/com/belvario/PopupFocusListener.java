/*
 * Hides an auto-hide popup panel when a DockablePanel loses focus, but only while the owner's
 * auto-hide state is 0. Before hiding, it saves the owner's size and screen location in savedSize
 * and savedLocation. For floating owners it collapses the title bar. It tells the title bar's
 * popup list, marks the owner as shown, and sends a DockEvent of type 103.
 */
package com.belvario;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class PopupFocusListener implements FocusListener {
   private final FloatingDockPanel owner;

   PopupFocusListener(FloatingDockPanel owner) {
      this.owner = owner;
   }

   public void focusGained(FocusEvent e) {
      if (FloatingDockPanel.getAutoHideState(owner) == 0) {
      }
   }

   public void focusLost(FocusEvent e) {
      boolean flag = DecoratedPanel.flowFlag;
      if (!(e.getSource() instanceof DockablePanel)) {
         return;
      }
      if (FloatingDockPanel.getAutoHideState(owner) == 0) {
         // The event is built before setVisible(false), so it carries the bounds the panel had
         // while it was still on screen.
         DockEvent evt = new DockEvent(owner, 103, owner.getBounds());
         // getLocationOnScreen throws IllegalComponentStateException unless the component is
         // showing, so the saved geometry is only refreshed while the panel is visible.
         if (owner.isShowing()) {
            if (owner.isFloating()) {
               owner.savedSize = owner.getFloatSize();
               // For a floating owner the saved location comes from the title bar content's screen
               // position, not from the owner itself.
               owner.savedLocation = owner.titleBar.content.getLocationOnScreen();

               if (flag) {
                  owner.savedSize = owner.getSize();
                  owner.savedLocation = owner.getLocationOnScreen();
               }
            } else {
               owner.savedSize = owner.getSize();
               owner.savedLocation = owner.getLocationOnScreen();
            }
         }
         owner.setVisible(false);
         owner.wasFloating = true;
         if (owner.isFloating()) {
            owner.titleBar.collapse();
            if (flag && owner.titleBar.popupList != null) {
               owner.titleBar.popupList.onPopupFocusLost(owner);
            }
         } else if (owner.titleBar.popupList != null) {
            owner.titleBar.popupList.onPopupFocusLost(owner);
         }
         owner.shown = true;
         owner.notifyEvent(evt);
      }
   }
}
