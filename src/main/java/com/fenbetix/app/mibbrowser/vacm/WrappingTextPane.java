/*
 * A JTextPane whose preferred height fits its text wrapped to the parent's inner width; the
 * reported width of 1 leaves horizontal sizing to the container.
 */
package com.fenbetix.app.mibbrowser.vacm;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextPane;
import javax.swing.text.View;

class WrappingTextPane
  extends JTextPane
{
  final VacmPanel vacmPanel;
  
  WrappingTextPane(VacmPanel vacmPanel)
  {
    this.vacmPanel = vacmPanel;
  }
  
  /**
   * Preferred height is computed for the available width so the text wraps.
   */
  @Override
  public Dimension getPreferredSize()
  {
    int i = VacmPanel.getFlowKey();
    int j = 0;
    Container parent = getParent();
    Insets insets;
    if ((i == 0) || (parent != null))
    {
      insets = parent.getInsets();
      j = getParent().getWidth() - insets.left - insets.right;
    }
    if (i != 0)
    {
      // Before layout the widths are 0, so the pane's own width is used, and failing that a width
      // of 600.
      if (j <= 0) {
        j = getWidth();
      }
      if (j <= 0) {
        j = 600;
      }
    }
    insets = getInsets();
    
    View rootView = getUI().getRootView(this);
    // For a width of 300 with 2-pixel left and right insets, the view is laid out 296 wide and
    // 32767 high; Math.max keeps the width at least 1.
    rootView.setSize(Math.max(1, j - insets.left - insets.right), 32767.0F);
    int height = (int)Math.ceil(rootView.getPreferredSpan(View.Y_AXIS)) + insets.top + insets.bottom;
    return new Dimension(1, height);
  }
}
