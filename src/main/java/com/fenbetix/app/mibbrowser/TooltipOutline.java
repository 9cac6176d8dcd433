/*
 * NetBeans Outline table that gives each rendered cell a tooltip equal to its value's text, so
 * truncated cell contents can be read by hovering.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

import org.netbeans.swing.outline.Outline;

class TooltipOutline extends Outline {
    final SwitchPortView2 view;

    TooltipOutline(SwitchPortView2 switchPortView2) {
        super();
        view = switchPortView2;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer tableCellRenderer, int row, int column) {
        Component component = super.prepareRenderer(tableCellRenderer, row, column);
        // Only Swing components carry tooltips, so other renderer components are returned
        // unchanged.
        if (component instanceof JComponent) {
            JComponent jComponent = (JComponent) component;
            Object value = getValueAt(row, column);
            if (jComponent != null && value != null) {
                jComponent.setToolTipText(value.toString());
            }
        }
        return component;
    }
}
