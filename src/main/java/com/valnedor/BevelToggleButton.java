/*
 * A fixed-size toggle button that shows its state in its border and listens to its own mouse
 * events. The inherited _state is true while the button is up and false while it is held down.
 * Enabled presses flip it. Releases, hover and setState then pick the inactive, raised (hover) or
 * lowered border to match.
 */
package com.valnedor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * Toggle button with pressed button effect
 */
public class BevelToggleButton extends VerticalToggleButton
  implements MouseListener
{
  
  private  Border _raisedBorder;
  private  Border _loweredBorder;
  private  Border _inactiveBorder;
  /**
   * When false, the mouse handlers leave the border alone, but setState still resets it.
   */
  private boolean _isBorderChangeable = true;
  Icon _icon;
  public BevelToggleButton()
  {
    super();
    init(-1, -1);
  }
  public BevelToggleButton(String text)
  {
    this(text, -1, -1);
  }
  public BevelToggleButton(String text, int width, int height)
  {
    super(text);
    init(width, height);
  }
  public BevelToggleButton(String text, Icon icon) { this(text, icon, false);}
  public BevelToggleButton(String text, Icon icon, boolean isVertical)
  {
    super(text, icon, isVertical);
    _icon = icon;
    init(-1, -1);
  }
  /**
   * A width or height of -1 takes the preferred size. Minimum, maximum and preferred sizes all get
   * one value, so layouts cannot stretch the button. An icon can only enlarge it, to 1.2 times the
   * icon: a 20x30 icon with a 22x40 preferred size gives 24x40.
   */
  private void init(int width, int height)
  {
    _raisedBorder = SwingUtils.createRaisedBorder();
    _loweredBorder = SwingUtils.createLoweredBorder();
    _inactiveBorder = SwingUtils.createInactiveBorder();
    this.setMargin(new Insets(1, 1, 1, 1));
    Dimension size = (width == -1 || height == -1) ? this.getPreferredSize()
                     : new Dimension(width, height);
    if (_icon != null) {
    	int w = (int) (_icon.getIconWidth() * 1.2);
    	int h = (int) (_icon.getIconHeight() * 1.2);
    	size = new Dimension(Math.max(w, size.width), Math.max(h, size.height));
    }
    setMinimumSize(size);
    setMaximumSize(size);
    setPreferredSize(size);
    setBorder(_inactiveBorder);
    setFocusPainted(false);

    addMouseListener(this);
  }

  @Override
  public void setState(boolean state)
  {
	  super.setState(state);
	  // super.setState calls mousePressed only when the value differs, and that call runs this
	  // class's override, which does nothing while the button is disabled.
	  setBorder(_state ? _inactiveBorder : _loweredBorder);
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
    // When border changes are off, presses, including those from setState, only flip the state.
    if (_isBorderChangeable == false) {
      if (isEnabled()) _state = !_state;
      return;
    }
    if (!isEnabled()) return;
    setSelected(true);
    _state = !_state;
    if (_isBorderChangeable) setBorder(_state ? _inactiveBorder : _loweredBorder);
  }
  @Override
  public void mouseClicked(MouseEvent e) { }
  @Override
  public void mouseReleased(MouseEvent e)
  {
    if (_isBorderChangeable == false) return;
    setSelected(false);
    if (!isEnabled()) return;
    setBorder(_state ? _inactiveBorder : _loweredBorder);
  }
  @Override
  public void mouseEntered(MouseEvent e)
  {
    if (_isBorderChangeable == false) return;
    if (!isEnabled()) {setBorder(_inactiveBorder); return;}
    if (!_state) return;
    setBorder(_raisedBorder);
  }
  @Override
  public void mouseExited(MouseEvent e)
  {
    if (_isBorderChangeable == false) return;
    if (!_state) return;
    setBorder(_inactiveBorder);
  }

  public void setBorderChangeable(boolean value)
  {
    _isBorderChangeable = value;
  }
}
