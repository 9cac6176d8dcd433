package com.valnedor;

import java.awt.event.MouseEvent;

/**
 * Toolbar button of a SplitButton. A click resets the split button's arrow
 * button to flat when the split button uses a separate arrow button.
 * @see ToolbarButton
 * @see SplitButton
 */
class ArrowToolbarButton extends ToolbarButton {
  
  final SplitButton splitButton;
  
  /**
   * Constructs the arrow button with the given split button.
   */
  ArrowToolbarButton(SplitButton splitButton) {
    super();
    this.splitButton = splitButton;
  }
  
  /**
   * Resets the arrow button to flat, if the split button uses a separate
   * arrow button.
   * @see SplitButton
   */
  @Override
  public void mouseClicked(MouseEvent event) {
	  boolean isEnabled = SwingUtils.isEnabled();
    // The base click handling runs first. The split button's arrow is flattened when it uses a
    // separate arrow button, or always when AppConfig is not enabled.
    super.mouseClicked(event);
    if (!isEnabled || splitButton._isSeparateButton)
      splitButton._btnArrow.setFlat();
  }
}
