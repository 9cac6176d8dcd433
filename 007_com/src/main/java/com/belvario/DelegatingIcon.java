/*
 * An icon button that passes font and color changes on to its companion label, if one was given,
 * instead of styling itself.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * An icon button for the outlook bar. Delegates fonts to the label
 *
 */
class DelegatingIcon extends HoverButton {
   JLabel label;
   private final OutlookBarItem owner;

   public DelegatingIcon (OutlookBarItem owner, Icon icon, JLabel labelCtrl) {
      super (icon);
      this.owner = owner;
      label = labelCtrl;
   }

   /**
    * When a label is present, the button keeps its own font unless DecoratedPanel.opaqueFlag is
    * set. With no label, the button is styled directly. Calls made from the superclass constructor
    * see label still null, so they style the button.
    */
   public void setFont(Font font) {
      // delegate to the label if present
      if (label != null) {
         label.setFont(font);
         if (!DecoratedPanel.opaqueFlag) {
            return;
         }
      }
      super.setFont(font);
   }
   public void setBackground(Color color) {
      if (label != null) {
         label.setBackground(color);
         if (!DecoratedPanel.opaqueFlag) {
            return;
         }
      }

      super.setBackground(color);
   }
   public void setForeground(Color color) {
      if (label != null) {
         label.setForeground(color);
         if (!DecoratedPanel.opaqueFlag) {
            return;
         }
      }
      super.setForeground(color);
   }
}
