/*
 * Table for SnmpTablePanel that gives each rendered cell a tooltip showing its own value.
 * prepareRenderer lets the superclass prepare the component first. Then, when MainFrame.flag is 0
 * and the component is a JComponent, it sets the tooltip to the cell value's toString.
 */
package com.fenbetix.app.mibbrowser;

import com.gui.ToolbarTable;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class ToolTipTable extends ToolbarTable
{
    final SnmpTablePanel tableView;

    ToolTipTable(SnmpTablePanel tableView, TableModel dm)
    {
        super(dm);
        this.tableView = tableView;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer tcr, int row, int column)
    {
        int flag = MainFrame.flag;
        Component c = super.prepareRenderer(tcr, row, column);
        Component comp = c;
        if (flag == 0)
        {
            if (comp instanceof JComponent)
            {
                JComponent jc = (JComponent) c;
                comp = this;
                if (flag != 0)
                {
                    return comp;
                }
                // show the cell value as its tooltip
                Object valObj = ((ToolTipTable) comp).getValueAt(row, column);
                // A null value leaves whatever tooltip the renderer component already had.
                if (valObj != null)
                {
                    jc.setToolTipText(valObj.toString());
                }
            }
            comp = c;
        }
        return comp;
    }
}
