/*
 * Checks every checkbox in a TableSelectionDialog when its action fires, selecting each
 * CheckBoxEntry's box in list order.
 */
package com.fenbetix.codegen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllListener implements ActionListener
{
    final TableSelectionDialog dialog;

    SelectAllListener(TableSelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        int size = dialog._checkBoxes.size();
        for (int i = 0; i < size; i++)
        {
            // Each element of _checkBoxes must be a CheckBoxEntry, or this cast throws
            // ClassCastException.
            CheckBoxEntry entry = (CheckBoxEntry) dialog._checkBoxes.get(i);
            entry._box.setSelected(true);
        }
    }
}
