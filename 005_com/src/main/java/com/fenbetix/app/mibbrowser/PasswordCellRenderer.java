/*
 * Table cell renderer that masks a value with one asterisk per character of its toString, so
 * "public" becomes "******". With flowMode 0, it paints opaque and copies the table's selection
 * colours for selected rows and its normal colours for other rows.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class PasswordCellRenderer extends JLabel implements TableCellRenderer {
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // value must be non-null, because toString is called on it directly.
      char[] newValue = new char[value.toString().length()];

      for(int i = 0; i < value.toString().length(); ++i) {
         newValue[i] = '*';
         if (MainFrame.flowMode != 0) {
            break;
         }
      }

      if (MainFrame.flowMode == 0) {
         this.setText(new String(newValue));
         this.setOpaque(true);
         if (isSelected) {
            this.setForeground(table.getSelectionForeground());
            this.setBackground(table.getSelectionBackground());
            if (MainFrame.flowMode == 0) {
               return this;
            }
         }

         this.setForeground(table.getForeground());
      }

      this.setBackground(table.getBackground());
      return this;
   }
}
