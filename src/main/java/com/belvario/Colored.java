/*
 * Interface for comparable objects with settable background and foreground colors, plus two mode
 * constants, 0 and 1.
 */
package com.belvario;

import java.awt.Color;

interface Colored extends Comparable {
  final int FIRST_MODE = 0;
  final int SECOND_MODE = 1;
  void setBackground(Color c);
  Color getBackground();
  void setForeground(Color c);
  Color getForeground();
}
