/*
 * OK button action for the table-row create dialog. With mode code 0 the dialog stays open when
 * okPressed returns false and is disposed otherwise; in other modes it is disposed at once.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkPressedListener
    implements ActionListener
{

    OkPressedListener(TableRowCreateDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        if(BuildMode.getModeCode() == 0 && !dialog.okPressed())
        {
            return;
        } else
        {
            dialog.dispose();
            return;
        }
    }

    final TableRowCreateDialog dialog;
}
