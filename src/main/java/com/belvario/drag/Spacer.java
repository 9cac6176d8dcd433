/*
 * Lightweight component with the same fixed sizes as SplitPanel: minimum 1 by 10, preferred 3 by
 * 10.
 */
package com.belvario.drag;

import java.awt.Component;
import java.awt.Dimension;

public class Spacer extends Component {

  public synchronized Dimension getMinimumSize() {
    return new Dimension(1, 10);
  }

  public synchronized Dimension getPreferredSize() {
    return new Dimension(3, 10);
  }

}
