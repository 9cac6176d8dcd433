/*
 * Action handler that clears the owning OptionsPanel's linkedCheckBox each time it fires;
 * setSelected is called only when the box is currently checked.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UncheckBoxListener implements ActionListener {
    final OptionsPanel owner;

    UncheckBoxListener(OptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (this.owner.linkedCheckBox.isSelected()) {
            this.owner.linkedCheckBox.setSelected(false);
        }

    }

}
