/*
 * Shows the owner's subject panel only while its default-subject box is unchecked, and enables the
 * owner's apply button after every toggle.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class SubjectToggleListener implements ActionListener
{
    final hp owner;
    
    SubjectToggleListener(final hp owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        final boolean selected = this.owner._defaultSubject.isSelected();
        final JPanel subjectPanel = this.owner._subjectPanel;
        boolean b = selected;
        // The state is inverted so that a checked default-subject box hides the subject panel.
        if (MainFrame.z == 0) {
            b = !b;
        }
        subjectPanel.setVisible(b);
        this.owner._applyBtn.setEnabled(true);
    }
}
