/*
 * Action handler that passes the condition combo's selected item, as text, to the dialog's
 * applyCondition and then moves focus to the threshold field.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConditionChangeListener implements ActionListener
{
    private final ConditionDialog editor;

    ConditionChangeListener(final ConditionDialog editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(final ActionEvent action)
    {
        editor.applyCondition(editor._condition.getSelectedItem().toString());
        editor._threshold.requestFocus();
    }
}
