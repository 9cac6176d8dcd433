/*
 * Builds a panel with a title label in the center and a button panel at the east side, or at the
 * south side when vertical. When the flag is set, the button panel holds a close button whose
 * clicks are forwarded to every registered ActionListener. addComponents builds the label and
 * close button from the stored title, icon and flags, and setVertical runs it again to move them.
 * Every call to setBounds resets the flat buttons in the button panel to their flat look, except
 * one under the mouse.
 */
package com.belvario;

import com.belvario.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TitleBar
extends CPanel {
  String _title;
  LabelButton _closeWinBtn;
  Container _parent;
  /**
   * Used as the title label's preferred height through CLabelT.
   */
  int _height = 20;
  boolean _isVertical = false;
  boolean _addCloseFrameButton = false;
  CLabel _clabelctl;
  Icon _icon;
  /**
   * Because this is a set, adding the same listener twice registers it once, and the order of
   * notification is not fixed.
   */
  private HashSet _listeners = new HashSet();
  private JPanel _buttonPanel = new JPanel();

  public TitleBar(Container parent, String title, boolean isVertical) {
    this(parent, title, null, isVertical, false);
  }

  public TitleBar(Container parent, String title, Icon icon, boolean isVertical) {
    this(parent, title, icon, isVertical, false);
  }

  public TitleBar(Container parent, String title, Icon icon, boolean isVertical, boolean addCloseFrameButton) {
    super(new BorderLayout());

    // These fields must be set before addComponents runs, since it reads the title, icon and
    // close-button flag.
    _title = title;

    _icon = icon;
    _addCloseFrameButton = addCloseFrameButton;

    _parent = parent;

    _isVertical = isVertical;

    addComponents(isVertical);
    addHierarchyListener(new HierarchyListenerImpl());
  }

  /**
   * Only stores the value. The label reads it the next time layout asks for its preferred size.
   */
  public void setHeight(int h) {
    _height = h;
  }

  class HierarchyListenerImpl implements HierarchyListener {
    public void hierarchyChanged(HierarchyEvent e) {
    }
  }

  /**
   * Both setBounds overloads call flatButtons, so any move or resize of the bar resets its flat
   * buttons.
   */
  public void setBounds(Rectangle r) {
    super.setBounds(r);
    flatButtons();
  }

  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    flatButtons();
  }

  private void flatButtons() {
    Component comps[] = _buttonPanel.getComponents();
    for (int i = 0; i < comps.length; i++) {
      if (comps[i] instanceof FlatButton) {
        FlatButton flat = (FlatButton) comps[i];
        // A button under the pointer keeps its current look during the reset.
        if (flat.isMouseInside()) {
          continue;
        }
        ( (FlatButton) comps[i]).setFlat();
      }
    }
  }

  public LabelButton getCloseWindowButton() {
    return _closeWinBtn;
  }

  /**
   * Removes the current button only. A new one is built if setVertical rebuilds the components
   * while the close flag is still true.
   */
  public void removeCloseWindowButton() {
    _buttonPanel.remove(_closeWinBtn);
  }

  public String getTitle() {
    return _title;
  }

  public void addActionListener(ActionListener l) {
    _listeners.add(l);
  }

  public void removeActionListener(ActionListener l) {
    _listeners.remove(l);
  }

  /**
   * Passing true only sets the flag. The button appears at the next rebuild, which happens when
   * setVertical changes the orientation.
   */
  public void setAddCloseButton(boolean b) {
    _addCloseFrameButton = b;
    if (b == false) {
      if (_buttonPanel != null && _closeWinBtn != null) {
        _buttonPanel.remove(_closeWinBtn);
      }
    }
  }

  public boolean isCloseButtonAdded() {
    return _addCloseFrameButton;
  }

  public JPanel getButtonPanel() {
    return _buttonPanel;
  }

  protected void fireActionPerformed(ActionEvent event) {
    // Each listener receives the close button's event unchanged, called on the caller's thread.
    for (Iterator it = _listeners.iterator(); it.hasNext(); ) {
      ActionListener l = (ActionListener) it.next();
      l.actionPerformed(event);
    }
  }

  class CloseActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      fireActionPerformed(e);
    }
  }

  public void setVertical(boolean b) {
    // Only a real change rebuilds. The old label and close button are removed, and addComponents
    // creates new ones and adds the shared button panel again at the new side, which moves it
    // because a component has only one parent.
    if (b != _isVertical) {
      if (_closeWinBtn != null) {
        _buttonPanel.remove(_closeWinBtn);
      }
      remove(_clabelctl);
      addComponents(b);
      repaint();
    }
    _isVertical = b;
  }

  // Label whose preferred height follows the title bar height.
  private static class CLabelT
  extends CLabel {
    private final TitleBar titleBar;

    public CLabelT(
        TitleBar titleBar,
        String text, Icon icon,
        int horizontalAlignment,
        boolean isVertical) {
      super(text, icon, horizontalAlignment, isVertical);
      this.titleBar = titleBar;
    }

    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();

      // The width follows the text and icon, and the height is always the bar's current _height,
      // 20 by default.
      return new Dimension(d.width, titleBar._height);
    }
  }

  private void addComponents(boolean isVertical) {
    if (_title != null) {
      // A leading space pads the title away from the left edge; with no title, the label shows
      // only the icon.
      _clabelctl = new CLabelT(this, " " + _title, _icon, SwingConstants.LEADING, isVertical);
    } else {
      _clabelctl = new CLabelT(this, null, _icon, SwingConstants.LEADING, isVertical);
    }
    _clabelctl.setHorizontalAlignment(SwingConstants.LEFT);
    _buttonPanel.setOpaque(false);
    if (_addCloseFrameButton) {
      // The layout is set only when a close button is added, so without one the button panel keeps
      // the default layout of a JPanel.
      _buttonPanel.setLayout(new BorderLayout());
      _closeWinBtn = new LabelButton(Util.getImage("closeframe.png"));
      _closeWinBtn.setOpaque(false);
      _buttonPanel.add(_closeWinBtn, BorderLayout.CENTER);
      // In vertical mode with a close button, the label is centred at the top; without a close
      // button it stays left aligned.
      if (isVertical) {
        _clabelctl.setVerticalAlignment(SwingConstants.TOP);
        _clabelctl.setHorizontalAlignment(SwingConstants.CENTER);
      }
      _closeWinBtn.addActionListener(new CloseActionListener());
    }
    if (isVertical) {
      add(_buttonPanel, BorderLayout.SOUTH);
    } else {
      add(_buttonPanel, BorderLayout.EAST);
    }
    add(_clabelctl, BorderLayout.CENTER);
  }

}
