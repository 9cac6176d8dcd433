/*
 * Shows an EmailTemplatePanel's custom subject panel only while its default-subject control is not
 * selected, and enables the apply button on every toggle.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

///////////////////////////////////////////////////////////////////////////
// Listeners
class SubjectToggleListener
    implements ActionListener
{
    SubjectToggleListener(EmailTemplatePanel emailtemplatepanel)
    {
        owner = emailtemplatepanel;
    }

    public void actionPerformed( ActionEvent actionevent )
    {
        boolean flag = owner._defaultSubject.isSelected();
        JPanel panel = owner._subjectPanel;
        boolean flag1 = flag;
        if( !MainFrame.flowFlag )
        {
            // Visibility is the inverse of the selection: selecting the default subject hides the
            // custom subject panel.
            flag1 = !flag1;
        }
        panel.setVisible( flag1 );

        // Apply is enabled on every toggle, even one that returns to the earlier state.
        owner._applyBtn.setEnabled(true);
    }

    final EmailTemplatePanel owner;
}
