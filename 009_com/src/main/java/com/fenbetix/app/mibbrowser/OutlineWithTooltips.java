/*
 * Outline table that sets each rendered cell's tooltip to its value's text, so hovering shows the
 * full content of any cell.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

import org.netbeans.swing.outline.Outline;

class OutlineWithTooltips extends Outline 
{
    private final SwitchPortViewPanel panel;

    OutlineWithTooltips( SwitchPortViewPanel panel) 
    {
        this.panel = panel;
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) 
    {
        Component comp = super.prepareRenderer(renderer, row, column);
        if (comp instanceof JComponent) 
        {
            JComponent jComp = (JComponent) comp;
            Object value = getValueAt(row, column);
            // A null value leaves the tooltip untouched, so the component keeps whatever tooltip
            // it last had.
            if (value != null && jComp != null) {
                jComp.setToolTipText(value.toString());
            }
        }
        return comp;
    }                            
}
