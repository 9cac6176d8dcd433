/*
 * Supplies an icon and a text to show with it.
 */
package com.belvario;

import javax.swing.Icon;

public interface IconTextSource {
  public Icon icon();
  public String text();
}
