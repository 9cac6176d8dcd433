/*
 * Panel that can be taken out of a MultiSplitPane and put back. removeFromParentPanel reads the
 * pane's current weight before removing it, and restore re-adds it at the start or end with that
 * weight. _isVisible records which of the two ran last, and isRemoved returns its inverse.
 */
package com.valnedor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class CollapsiblePane extends JPanel {
  MultiSplitPane _splitpane;
  float _weight;
  boolean _isFirstInParentPanel;
  boolean _isVisible = true;

  public CollapsiblePane(MultiSplitPane parentPanel, String title, boolean isFirst, int weigth) {
    setLayout(new BorderLayout());
    setBorder(SwingUtils.createLoweredBorder());
    // Only the starting weight; removeFromParentPanel overwrites it with the split pane's current
    // value.
    _weight = weigth;
    _splitpane = parentPanel;
    _isFirstInParentPanel = isFirst;
    TitledFramePanel headerPanel = new TitledFramePanel (this, title, null, false, true);
    
    add (headerPanel, BorderLayout.NORTH);
    headerPanel.addActionListener (new HeaderClickListener (this));
    headerPanel.setBorder (SwingUtils.createRaisedBorder());
  }
  
  public void onClose () {

  }
  
  public void removeFromParentPanel () {
    _weight = _splitpane.getCurrentWeight (this); // store old weight
    _splitpane.removePane (this);
    _isVisible = false;
    // Without revalidate and repaint the split pane would keep its old layout after the pane is
    // removed.
    _splitpane.revalidate ();
    _splitpane.repaint ();
  }
  
  public void restore () {
    boolean isEnabled = SwingUtils.isEnabled ();
    if (isEnabled || !_isVisible) {
      // The end the pane goes back to is set once in the constructor.
      if (_isFirstInParentPanel) {
        _splitpane.addFirst (this, _weight);
      } else {
        _splitpane.addLast (this, _weight);
      }
    }
    _isVisible = true;
    _splitpane.revalidate ();
    _splitpane.repaint (); 
  }
  
  public boolean isRemoved () {
    boolean isDisabled = SwingUtils.isDisabled();
    // Returns the inverse of _isVisible whether or not AppConfig reports disabled.
    return !_isVisible;
  }
}
