/*
 * Places 10 by 10 pixel rigid spacers in a JGoodies FormLayout container, one in row 1 under each
 * listed column and one in column 1 beside each listed row, so each of those tracks holds at least
 * one component.
 */
package com.fenbetix.app.mibbrowser;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;

class FillLayoutHelper {
   public static void addFillComponents(Container container, int[] cols, int[] rows) {
      String[] bad = BuildFlags.getCachedStrings();
      Dimension filler = new Dimension(10, 10);
      boolean filled = false;
      CellConstraints cc = new CellConstraints();

      // Cell (1, 1) belongs to both the first column and the first row, so it is filled only once
      if (bad == null && cols.length > 0 && rows.length > 0 && cols[0] == 1 && rows[0] == 1) {
         container.add(Box.createRigidArea(filler), cc.xy(1, 1));
         filled = true;
      }

      for(int i = 0; bad == null && i < cols.length; ++i) {
         // Column 1 is skipped here only when the corner spacer was added above; the rows loop
         // below uses the same test.
         if (cols[i] != 1 || !filled) {
            container.add(Box.createRigidArea(filler), cc.xy(cols[i], 1));
         }
      }

      for(int j = 0; bad == null && j < rows.length; ++j) {
         if (rows[j] != 1 || !filled) {
            container.add(Box.createRigidArea(filler), cc.xy(1, rows[j]));
         }
      }
   }
}
