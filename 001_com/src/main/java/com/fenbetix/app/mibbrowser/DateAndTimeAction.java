/*
 * When the action fires, sets up the value field of a TypeSelectionPane for the selected type.
 * With "DateAndTime" selected, an empty field is filled with the current time in the pane's date
 * format and the tooltip shows the expected format. Any other type, or flowFlag being set, gets
 * the generic "Enter a value" tooltip.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JTextField;

class DateAndTimeAction implements ActionListener
{
    final TypeSelectionPane editor;

    DateAndTimeAction(TypeSelectionPane tspane)
    {
        editor =tspane;

    }

    public void actionPerformed(ActionEvent e)
    {
        boolean isDateTimeSel = (TypeSelectionPane.getTypeComboBox(editor).getSelectedItem().toString().equals("DateAndTime")) ;
        boolean lstop = MainFrame.flowFlag;;
        if(!lstop) {
        if(!isDateTimeSel)
        {
            TypeSelectionPane.getValueField(editor).setToolTipText("Enter a value");
            return;
        }
        // Only a blank field is prefilled, so a value the user typed is kept.
        if(TypeSelectionPane.getValueField(editor).getText().trim().length() == 0)
        {
            String dateString = TypeSelectionPane.getDateFormat().format(new Date());

            TypeSelectionPane.getValueField(editor).setText(dateString);
        }
        TypeSelectionPane.getValueField(editor).setToolTipText("Format is year-month-dayOfMonth,hour:minute:second");
        }else{
        	
        	TypeSelectionPane.getValueField(editor).setToolTipText("Enter a value");
        }
    }
}
