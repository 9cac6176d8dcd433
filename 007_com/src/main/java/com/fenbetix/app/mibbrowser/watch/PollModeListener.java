/*
 * Maps the filter combo's selected label to a mode code passed to WatchPanel.setPollInterval: all
 * gives 16, normal only gives 14, warning only gives 15. A label that matches none of these
 * changes nothing.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class PollModeListener implements ActionListener {
   /**
    * The field is static, so the combo of the most recently constructed listener is the one read
    * by applySelectedMode.
    */
   private static JComboBox combo;

   public PollModeListener(JComboBox jComboBox) {
      combo = jComboBox;
   }

   private static void applyMode(int mode) {
      WatchPanel.setPollInterval(mode);
   }

   public static void applySelectedMode() {
      String text = WatchConstants.FILTER_ALL;
      // When no combo has been set, the all filter is assumed, which gives 16.
      if (combo != null) {
         text = combo.getSelectedItem().toString();
      }

      if (WatchConstants.FILTER_ALL.equalsIgnoreCase(text)) {
         applyMode(16);
      } else if (WatchConstants.FILTER_NORMAL_ONLY.equalsIgnoreCase(text)) {
         applyMode(14);
      } else if (WatchConstants.FILTER_WARNING_ONLY.equalsIgnoreCase(text)) {
         applyMode(15);
      }
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      applySelectedMode();
   }
}
