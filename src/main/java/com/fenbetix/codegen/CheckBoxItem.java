package com.fenbetix.codegen;

import javax.swing.JCheckBox;

/**
 * A group or table check box of the SelectionDialog, ordered by its text so the dialog lists
 * groups and tables alphabetically.
 */
class CheckBoxItem implements Comparable
{
    JCheckBox _box;

    CheckBoxItem(JCheckBox box)
    {
        _box = box;
    }

    @Override
    public int compareTo(Object o)
    {
        return _box.getText().compareTo(((CheckBoxItem) o)._box.getText());
    }
}
