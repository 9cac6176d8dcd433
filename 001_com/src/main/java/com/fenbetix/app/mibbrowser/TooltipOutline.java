/*
 * Outline table that sets each rendered cell's tooltip to the cell's value, so text cut off by a
 * narrow column can be read by hovering. It overrides prepareRenderer and leaves the normal
 * rendering done by the superclass unchanged.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

import org.netbeans.swing.outline.Outline;

class TooltipOutline extends Outline {
    final SwitchPortPanel owner;

    TooltipOutline(SwitchPortPanel owner)
    {
        super();
        this.owner = owner;
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        Component com = super.prepareRenderer(renderer, row, column);
        // Only JComponent renderers can carry a tooltip; other components are returned untouched.
        if (com instanceof JComponent)
        {
            JComponent renderComponent = (JComponent) com;
            // getValueAt takes the same view row and column the renderer was prepared for, and the
            // tooltip is that value's toString. A null value leaves the tooltip as it was.
            Object object = getValueAt(row, column);
            if (renderComponent != null && object != null)
                renderComponent.setToolTipText(object.toString());
        }
        return com;
    }
}
