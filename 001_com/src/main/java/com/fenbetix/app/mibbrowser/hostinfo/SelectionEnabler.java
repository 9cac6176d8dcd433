package com.fenbetix.app.mibbrowser.hostinfo;


import com.fenbetix.app.mibbrowser.MainFrame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Enables the dialog's modify button on each mouse press. When MainFrame.state is 0 and more
 * than one row is selected, it disables it instead.
 */
class SelectionEnabler extends MouseAdapter
{
   final SettingsDialog owner;

   SelectionEnabler(SettingsDialog dialog)
   {
      super();
      this.owner = dialog;
   }

   @Override
   public void mousePressed(MouseEvent event)
   {
      int state = MainFrame.state;
      SettingsDialog target = this.owner;
      if (state == 0)
      {
         // the modify button only makes sense for a single selected row
         if (SettingsDialog.tableOf(target).getSelectedRowCount() > 1)
         {
            SettingsDialog.modifyButtonOf(this.owner).setEnabled(false);
            if (state == 0)
               return;
         }
         target = this.owner;
      }

      SettingsDialog.modifyButtonOf(target).setEnabled(true);
   }
}
