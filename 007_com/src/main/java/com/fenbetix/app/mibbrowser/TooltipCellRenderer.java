/*
 * Cell values can pack display text and a tooltip as 'text!@#tip', where the part before the
 * marker is shown and the part after becomes the tooltip. For example, 'eth0!@#Uplink' shows
 * 'eth0' with tooltip 'Uplink'. Without the marker, or with the marker at index 0, the whole value
 * is both shown and used as the tooltip.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class TooltipCellRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
   

        if ( value != null )
        {
            String val = value.toString();            
            int idx;
            idx = val.indexOf("!@#");                      
            if ( idx > 0 )
            {
               setValue( val.substring(0, idx ) );
               val = val.substring(idx + "!@#".length() );  
            }            
            
            setToolTipText( val );
        }
     
        return this;
    }
}
