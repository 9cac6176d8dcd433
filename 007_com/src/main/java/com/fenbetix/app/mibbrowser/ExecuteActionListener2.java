/*
 * Runs the trap table model's execute step. Any exception is logged and stops there rather than
 * propagating out of the event handler.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExecuteActionListener2  implements ActionListener{
  @Override
  public void actionPerformed(ActionEvent event) {
      try {
        ActionState.getTrapTableModel().execute();
      }
      catch (Exception ex) {
          Logger.error(ex);
      }
   }

}
