/*
 * Table cell renderer that draws each cell as a combo box showing that cell's value, with one
 * instance reused for every cell.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ComboBoxCellRenderer extends JComboBox
  implements TableCellRenderer {
  /**
   * The items array must not be empty, because selecting index 0 of an empty combo box throws.
   */
  public ComboBoxCellRenderer(String[] items) {
    super(items);
    setSelectedIndex(0);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
  {
          
	    boolean b=MainFrame.altFlow;
	    // Colors are set on every call because the shared instance keeps whatever colors the
	    // previous cell left on it.
	    if(isSelected)
	    {
	      setForeground(table.getSelectionForeground());
	    
	      setBackground(table.getSelectionBackground());
	    
	      if(b)
	      {
	        setForeground(table.getForeground());
	        setBackground(table.getBackground());
	      }
	    }
	    else
	    {
	      setForeground(table.getForeground());
	      setBackground(table.getBackground());
	    }

	    setSelectedItem(value);
	    return this;
  }
}
