/*
 * Adds 10x10 rigid areas through JGoodies cell constraints: one in row 1 of each listed column,
 * and one in column 1 of each listed row.
 */
package com.fenbetix.util;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;
import java.io.Serializable;

import javax.swing.Box;

/**
 * Utility class that adds rigid areas to the given columns and rows
 */
public class LayoutFiller implements Serializable
{

  public static void addFillComponents(Container container,
                                       int[] colSpec,
                                       int[] rowSpec)
  {
    final Dimension dim = new Dimension(10, 10);
    boolean cornerFilled = false;
    CellConstraints cc = new CellConstraints();
    // Cell (1, 1) is filled once here and skipped in the loops below
    if (colSpec.length > 0 && rowSpec.length > 0
        && colSpec[0] == 1 && rowSpec[0] == 1)
    {
      container.add(Box.createRigidArea(dim), cc.xy(1, 1));
      cornerFilled = true;
    }
    int _col = 0;
    for (int i = 0; i < colSpec.length; i++)
    {
      _col = colSpec[i];
      // For example, with colSpec {1,3} and rowSpec {1,4}, the fills are (1,1), then (3,1), then
      // (1,4). The skip applies only when both first entries are 1.
      if (_col == 1 && cornerFilled)
      {
        continue;
      }
      container.add(Box.createRigidArea(dim), cc.xy(colSpec[i], 1));
    }
    int _row = 0;
    for (int i = 0; i < rowSpec.length; i++)
    {
      _row = rowSpec[i];
      if (_row == 1 && cornerFilled)
      {
        continue;
      }
      container.add(Box.createRigidArea(dim), cc.xy(1, rowSpec[i]));
    }
  }
}
