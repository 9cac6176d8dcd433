/*
 * Action handler that walks the owning TableSelectDialog's _checkBoxes list in order, setting each
 * CheckBoxItem's box to selected, and leaves the loop after the first item when AgentCodeGenerator
 * returns loggers.
 */
package com.fenbetix.agentgen;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllListener implements ActionListener {
    /**
     * The dialog whose check boxes this handler changes.
     */
    final TableSelectDialog this$0;

    SelectAllListener(TableSelectDialog tableselectdialog)
    {
        this$0 = tableselectdialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        Logger2[] aloggers = AgentCodeGenerator.getLoggers();
        for(int i = 0; i < this$0._checkBoxes.size(); i++)
        {
            CheckBoxItem checkboxitem = (CheckBoxItem)this$0._checkBoxes.get(i);
            checkboxitem._box.setSelected(true);
            if(aloggers != null)
                break;
        }
    }
}
