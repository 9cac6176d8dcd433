/*
 * Main half of a SplitButton; when the owner uses separate buttons, each click also sets the arrow
 * button flat.
 */
package com.valnedor;

import java.awt.event.MouseEvent;

class MainButton extends ToolbarButton {
  final SplitButton owner;

  MainButton(SplitButton owner) {
    super();
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent e) {
    super.mouseClicked(e);
    if (!owner._isSeparateButton)
      return;

    owner._btnArrow.setFlat();
  }
}
