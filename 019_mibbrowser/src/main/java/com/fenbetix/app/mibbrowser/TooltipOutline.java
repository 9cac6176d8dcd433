/*
 * An Outline table whose cells show their own value as a tooltip. Every render sets the tooltip on
 * the renderer component, so hovering shows a cell's full text even when the column is too narrow.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

import org.netbeans.swing.outline.Outline;

class TooltipOutline extends Outline {
  final to owner;
  TooltipOutline(to owner) {
    this.owner = owner;
  }

  /**
   * The tooltip is the value's toString. When the value is null, the component keeps whatever
   * tooltip it last carried.
   */
  public Component prepareRenderer(TableCellRenderer renderer, int row,
      int column) {
      boolean flag = MainFrame.l;
      Component c = super.prepareRenderer(renderer,row,column);
      if(!flag) {
        if(c instanceof JComponent) {
          JComponent jc = (JComponent)c;
          Object val = this.getValueAt(row,column);
          if(flag) {
            return c;
          }
          if(jc != null) {
            if(val != null) {
              jc.setToolTipText(val.toString());
            }
          }
        }
      }
      return c;
    }
}
