/*
 * Keeps the trap template's subject panel in step with its default-subject checkbox and enables
 * the apply button on every toggle.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubjectToggleListener implements ActionListener {
    SubjectToggleListener(TrapTemplatePanel className) {
        _className = className;
    }

    public void actionPerformed(ActionEvent e) {
        // The panel is shown only when the default subject is not selected.
        boolean isSel = _className._defaultSubject.isSelected() ? false : true;
        _className._subjectPanel.setVisible(isSel);
        _className._applyBtn.setEnabled(true);
    }

    private TrapTemplatePanel _className;
}
