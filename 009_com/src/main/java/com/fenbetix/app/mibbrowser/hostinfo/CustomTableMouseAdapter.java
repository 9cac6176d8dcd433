/*
 * Keeps the owner panel's modify button in step with the table selection on each mouse press. When
 * FramedPanel.isModern() is true and more than one row is selected, the button is disabled. In
 * every other case it is enabled.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CustomTableMouseAdapter extends MouseAdapter {
      final CustomOidPanel owner;

      CustomTableMouseAdapter(CustomOidPanel owner) {
          this.owner = owner;
      }

      @Override
      public void mousePressed(MouseEvent e) {
          boolean flag = FramedPanel.isModern();
          if(flag){
           if (owner._customTable.getSelectedRowCount() > 1) {
              owner._modifyBtn.setEnabled(false);
              if(flag)
              return;
          }
      }
          owner._modifyBtn.setEnabled(true);
      }
  }//CustomTableMouseAdapter
