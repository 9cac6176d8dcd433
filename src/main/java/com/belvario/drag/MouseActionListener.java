/*
 * Callback contract for press and release events, each passed with an arbitrary source object.
 */
package com.belvario.drag;

import java.awt.event.MouseEvent;

public interface MouseActionListener {
  public void onPress(MouseEvent me, Object source);

  public void onRelease(MouseEvent me, Object source);
}
