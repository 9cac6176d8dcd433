/*
 * Renders table cells and, outside mode 0, colours the background of unselected cells in model
 * column 3 by their severity text. Selected cells, and every cell in mode 0, keep the default
 * look.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class SeverityCellRenderer extends DefaultTableCellRenderer {
    public SeverityCellRenderer() {

    }

    //render the cell and return the component
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean selected, boolean focus, int row, int col) {
    	    int mode = BuildMode.getMode();
    	    // The renderer component is reused for every cell, so clearing the background first
    	    // keeps a previous cell's severity colour from carrying over.
    	    setBackground(null);
    	    Component comp = super.getTableCellRendererComponent(table, value,
                selected, focus, row, col);
            
            if(mode != 0) {
                if (selected)
                    return comp;
	          //real col num
	            col = table.convertColumnIndexToModel(col);
	        
		        if (col == 3) {
		            Color color = severityColor(value);
		            if (color != null)
		            {
		                comp.setBackground(color);
		            }
		        }
            }
            return comp;
    }

    /**
     * Outside mode 0, "High" maps to red, "Medium" to yellow and "Low" to RGB 65,105,225; a null
     * value reads as "" and, like any other text, gets null. With mode 0, only "High" gets a
     * colour (RGB 65,105,225), and all other text returns null.
     */
    static Color severityColor(Object value) {
    	int mode = BuildMode.getMode();
    	String s;
		if (mode!=0) {
		if (value == null) {s="";}
		else {
			s = value.toString();
		}
		}
		else{
			s = value.toString();
		}
        if ("High".equals(s)) {
            if (mode!=0)
                return Color.red;
            return new Color(65, 105, 225);
        }
        if (mode==0)
            return null;
        if ("Medium".equals(s))
            return Color.yellow;
        if ("Low".equals(s))
            return new Color(65, 105, 225);
        return null;
    }

}
