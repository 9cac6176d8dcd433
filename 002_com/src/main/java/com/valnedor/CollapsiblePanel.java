/*
 * Panel with a title bar that can be taken out of its MultiSplitPane and put back. Removal saves
 * the pane's current weight. Restore re-adds the panel at the front or end with that weight and
 * refreshes the split pane.
 */
package com.valnedor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class CollapsiblePanel extends JPanel {
  boolean _isFirstInParentPanel = false;
  MultiSplitPane _splitpane;
  boolean _isVisible = true;
  float _weight;
  public CollapsiblePanel(MultiSplitPane splitpane, String title, boolean isFirstInParentPane, int weight) {
    setLayout(new BorderLayout());
    setBorder(SwingUtils.createLoweredBorder());
    _weight = weight;
    this._splitpane = splitpane;
    this._isFirstInParentPanel = isFirstInParentPane;

    TitleBarPanel titlePanel = new TitleBarPanel(this, title, null, false, true);
    add(titlePanel, BorderLayout.NORTH);
    titlePanel.addActionListener(new CollapseListener(this));
    titlePanel.setBorder(SwingUtils.createRaisedBorder());
  }

  public void removeFromParentPanel() {
    // The weight is read before removal so that restore() can give the panel back the share it had
    // when it was hidden.
    _weight = _splitpane.getCurrentWeight(this);
    _splitpane.removePane(this);
    _isVisible = false;
    _splitpane.revalidate();
    _splitpane.repaint();
  }

  public void restore() {
    if (_isFirstInParentPanel) {
      _splitpane.addFirst(this, _weight);
    } else
      _splitpane.addLast(this, _weight);

    _isVisible = true;
    _splitpane.revalidate();
    _splitpane.repaint();
  }

  public boolean isRemoved() {
    return !_isVisible;
  }

  public void onClose() {
  }
}
