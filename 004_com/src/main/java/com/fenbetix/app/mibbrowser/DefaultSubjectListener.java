/*
 * Swing action handler for SettingsDialog: with BuildMode's code at 0 it shows the subject panel
 * only while the default-subject checkbox is cleared, then enables the Apply button.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class DefaultSubjectListener implements ActionListener {
   final SettingsDialog this$0;

   DefaultSubjectListener(SettingsDialog dialog) {
      this.this$0 = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      int modeCode = BuildMode.getModeCode();
      boolean visible = this.this$0._defaultSubject.isSelected();
      JPanel panel = this.this$0._subjectPanel;
      if (modeCode == 0) {
         visible = !visible;
      }

      panel.setVisible(visible);
      this.this$0._applyBtn.setEnabled(true);
   }
}
