/*
 * On each action, enables the owner's pane combo box exactly when its existing-pane radio button
 * is selected, so the combo follows that choice.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableToggleListener implements ActionListener
    {
      final GraphTypeDialog owner;


      EnableToggleListener(GraphTypeDialog owner) {this.owner=owner;}
        
        public void actionPerformed(ActionEvent evt) {
            GraphTypeDialog.getPaneCombo(owner).setEnabled(
                GraphTypeDialog.getExistingPaneRadio(owner).isSelected());
        }
    }
