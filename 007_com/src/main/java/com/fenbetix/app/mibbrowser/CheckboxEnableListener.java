/*
 * Each action event re-reads existingRadio and sets targetCombo's enabled state to match. The
 * combo is usable only while that radio button is selected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxEnableListener implements ActionListener{
    final ChooseTypeDialog settings;
    
    CheckboxEnableListener(ChooseTypeDialog csd){
        this.settings = csd;
    }
    
    /**
     * Listens to radio button and enables/disables respective components.
     */
    public void actionPerformed(ActionEvent e) {
        settings.targetCombo.setEnabled(settings.existingRadio.isSelected());
    }
}
