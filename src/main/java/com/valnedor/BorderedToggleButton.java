package com.valnedor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * Toggle button that changes its border with its state and the mouse
 * position.
 * @see VerticalButton
 */
public class BorderedToggleButton extends VerticalButton implements MouseListener {
  
  /**
   * The borders for the raised, lowered and inactive look.
   */
  private Border _raisedBorder;
  private Border _loweredBorder;
  private Border _inactiveBorder;
  
  private boolean _isBorderChangeable = true;
  Icon _icon;
  /**
   * Constructs the button.
   */
  public BorderedToggleButton() {
    super();
    init (-1, -1);
  }

  /**
   * Constructs the button with the given name.
   */
  public BorderedToggleButton(String name) {
    this (name, -1, -1);
  }

  /**
   * Constructs the button with the given name, width and height.
   */
  public BorderedToggleButton(String name, int width, int height) {
    super(name);
    init (width, height);
  }

  /**
   * Constructs the button with the given name and icon.
   */
  public BorderedToggleButton(String name, Icon icon) {
    this(name, icon, false);
  }

  /**
   * Constructs the button with the given name, icon and layout orientation flag.
   */
  public BorderedToggleButton(String name, Icon icon, boolean isVertical ) {
    super(name, icon, isVertical);
    // _icon is assigned after super and before init, so init can enlarge the size to fit the icon.
    this._icon = icon;
    init(-1, -1);
  }

  /**
   * Sets up the borders, the margin and the size; -1 as width or height
   * means the preferred size, enlarged to fit the icon.
   */
  private void init(int width, int height) {
    boolean isEnabled = SwingUtils.isEnabled();
    _raisedBorder =  SwingUtils.createRaisedBorder();
    _loweredBorder =  SwingUtils.createLoweredBorder();
    _inactiveBorder =  SwingUtils.createInactiveBorder();
    if (isEnabled) {
      setMargin (new Insets (1, 1, 1, 1));
      Dimension dim;
      // A -1 in either width or height means preferred size. For example, a 20x16 icon with an
      // 18x18 preferred size gives max(24,18) x max(19,18) = 24x19.
      if (width != -1 && height != -1) {
        dim = new Dimension (width, height);
      } else {
        dim = getPreferredSize();
        if (_icon != null) {
          int prefW = (int)(_icon.getIconWidth()*1.2);
          int prefH = (int)(_icon.getIconHeight()*1.2);
          int newW = Math.max(prefW, dim.width);
          int newH = Math.max(prefH, dim.height);
          dim = new Dimension (newW, newH);
        }
      }
      // Minimum, maximum and preferred are set equal so the button keeps a fixed size.
      setMinimumSize(dim);
      setMaximumSize(dim);
      setPreferredSize(dim);
      setBorder(_inactiveBorder);
      setFocusPainted(false);
    }
    // The listener is registered regardless of the config.
    addMouseListener (this);
  }

  /**
   * Changes border if the state changes.
   */
  @Override
  public void setState(boolean state) {
	boolean isEnabled = SwingUtils.isEnabled();
    // super.setState calls this class's mousePressed, which flips _state and sets a border. The
    // border set here then matches the final state: true is inactive, false is lowered.
    super.setState(state);
    if (isEnabled && _state)
      setBorder (_inactiveBorder);
    else
      setBorder (_loweredBorder);
  }

  /**
   * Toggles the state and changes the border when the mouse is pressed.
   */
  @Override
  public void mousePressed(MouseEvent e) { 
    boolean isEnabled = SwingUtils.isEnabled();
    if (!_isBorderChangeable) {
      if (isEnabled && isEnabled())
        _state = !_state;
      return;
    }
    // A Swing-disabled button ignores presses when enabled.
    if (isEnabled && !isEnabled())
      return;
    // The button stays selected while pressed; mouseReleased clears it.
    setSelected (true);
    if (isEnabled)
      _state = !_state;
    if (isEnabled) {
      if (!_isBorderChangeable)
        return;
      if (_state)
        setBorder(_inactiveBorder);
      else
        setBorder(_loweredBorder);
    } else {
      if (_isBorderChangeable)
        setBorder(_inactiveBorder);
      setBorder(_loweredBorder);
    }
  }

  /**
   * Does nothing.
   */
  @Override
  public void mouseClicked(MouseEvent e)
    {}
  /**
   * Normalize the button state. 
   */
  @Override
  public void mouseReleased(MouseEvent e) {
    boolean isEnabled = SwingUtils.isEnabled();
    // When the border is not changeable, every mouse handler returns without touching selection or
    // border.
    if (!_isBorderChangeable)
      return;
    if (isEnabled) {
      setSelected(false);
      if (!isEnabled()) return;
    }

    if (isEnabled && _state)
      setBorder(_inactiveBorder);
    else
      setBorder(_loweredBorder);
  }

  /**
   * Shows the raised border when the mouse enters.
   */
  @Override
  public void mouseEntered(MouseEvent e) {
    boolean isEnabled = SwingUtils.isEnabled();    
    if (isEnabled) {
      if (!_isBorderChangeable)
        return;
      if (isEnabled()) {
        // Hovering raises the border only in the true state; a pressed-in toggle keeps its lowered
        // border.
        if (_state)
          setBorder(_raisedBorder);
        return;
      }
    } else if (_isBorderChangeable)
      setBorder(_raisedBorder);
    setBorder(_inactiveBorder);
  }

  /**
   * Reset border when the mouse is off the button.
   */
  @Override
  public void mouseExited(MouseEvent e) {
    boolean isEnabled = SwingUtils.isEnabled();
    if (!_isBorderChangeable)
      return;
    // Leaving the button in the false state keeps the lowered border.
    if (isEnabled && !_state) return;
    setBorder (_inactiveBorder);
  }

  /**
   * Sets Changeable border flag for all mouse events.
   */
  public void setBorderChangeable (boolean flag) {
    _isBorderChangeable = flag;
  }
}
