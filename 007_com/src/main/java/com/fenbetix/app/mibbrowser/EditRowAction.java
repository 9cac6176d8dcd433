/*
 * If any row of the suffix panel's binding table is selected, this copies that row's name, value
 * and type from model columns 0 to 2. It then opens a new VariableBindingDialog, centred on the
 * main frame, and passes it the binding model, those values and the row index. With no selection
 * nothing happens.
 */
package com.fenbetix.app.mibbrowser;

import com.belvario.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditRowAction implements ActionListener
{
    final SuffixPanel panel;

    EditRowAction(SuffixPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (panel.bindingTable.getSelectedRowCount() > 0)
        {
            // When several rows are selected, getSelectedRow gives the first one, so only that row
            // is edited.
            int selectedRow = panel.bindingTable.getSelectedRow();
            Object name = panel.bindingModel.getValueAt(selectedRow, 0);
            Object value = panel.bindingModel.getValueAt(selectedRow, 1);
            Object valueType = panel.bindingModel.getValueAt(selectedRow, 2);
            Object[] objects = new Object[]
            { name, value, valueType };
            VariableBindingDialog dialog = new VariableBindingDialog(MibBrowserApp
                    .getMainWindow(), true, panel.bindingModel, objects, selectedRow);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
            dialog.setVisible(true);

        }

    }
    
}
