/*
 * Cell renderer that splits a value's text on the marker "!@#". The text before the marker is
 * shown in the cell and the text after it becomes the tooltip. When there is no split, the whole
 * string is the tooltip.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class TooltipTableCellRenderer extends DefaultTableCellRenderer{
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,  
  boolean isSelected, boolean hasFocus, int row, int column){ 
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column); 
    if(value!=null){
      String result = value.toString();
      int p = result.indexOf("!@#");
      // For example, "up!@#link is up" shows "up" with the tooltip "link is up". Because the test
      // is p > 0, a marker at position 0 is not split.
      if(p>0){
        this.setValue(result.substring(0,p));
        result = result.substring(p+"!@#".length());
      }

      this.setToolTipText(result);
    }
    return this; 
  } 
}
