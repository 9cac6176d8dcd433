/*
 * Toolbar button whose shown text, icon and fixed size follow one of three style codes: icon only,
 * text only, or text with icon laid out vertically or horizontally. Text and icon are stored even
 * when the style hides them, so propertyChange can reapply them. Each style has its own size,
 * settable per instance, and updateSize fixes the minimum, maximum and preferred size to it. Mouse
 * entry and exit swap between the icon and a rollover copy when the style shows icons.
 */
package com.valnedor;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class ToolbarButton extends BevelButton implements PropertyChangeListener {
  public static final int ICON_ONLY_STYLE = 0;
  public static final int TEXT_ONLY_STYLE = 1;
  public static final int TEXT_ICON_STYLE = 2;

  public static final Dimension ICON_ONLY_SIZE =
    new Dimension(30, 30);
  public static final Dimension TEXT_ONLY_SIZE =
    new Dimension(100,25);
  public static final Dimension TEXT_ICON_VERTICAL_SIZE =
    new Dimension(30, 90);
  public static final Dimension TEXT_ICON_HORIZONTAL_SIZE =
    new Dimension(100, 30);

  private int _style = TEXT_ICON_STYLE;
  private Dimension _toolbarIconOnlySize = ICON_ONLY_SIZE;
  private Dimension _toolbarTextOnlySize = TEXT_ONLY_SIZE;
  private Dimension _verticalToolbarTextIconSize =
    TEXT_ICON_VERTICAL_SIZE;
  private Dimension _horizontalToolbarTextIconSize =
    TEXT_ICON_HORIZONTAL_SIZE;

  private String _buttonText = "";
  private Icon _buttonIcon = null;
  private Icon defaultIcon = null;
  private Icon rolloverIcon = null;

  /**
   * Leaves style, size and icon untouched; without an init call no size is fixed.
   */
  public ToolbarButton() {

  }

  public ToolbarButton(String text) {
    this(text, null, TEXT_ONLY_STYLE, false);
  }

  //Only icon
  public ToolbarButton(Icon icon) {
    this(null, icon, ICON_ONLY_STYLE, false);
  }

  public ToolbarButton(String text, Icon icon) {
    this(text, icon, false);
  }

  public ToolbarButton(String text, Icon icon, boolean vertical) {
    super(text, icon, vertical);
    // Non-empty text picks text-and-icon style; null or empty text gives icon-only.
    if (text != null && text.length() > 0)
      init(text, icon, TEXT_ICON_STYLE, vertical);
    else {
      init(text, icon, ICON_ONLY_STYLE, vertical);
    }
  }

  /**
   * Only the text goes to the superclass; the icon and the style are applied by init.
   */
  public ToolbarButton(String text, Icon icon, int style, boolean vertical) {
    super(text);
    init(text, icon, style, vertical);
  }

  public void setDimension(Dimension dim) {
    setPreferredSize(dim);
    setMinimumSize(dim);
    setMaximumSize(dim);
  }

  private void init(String text, Icon icon, int style, boolean vertical) {
    // _isVertical comes from the superclass and selects the vertical or horizontal text-and-icon
    // size in updateSize.
    _isVertical = vertical;

    _buttonText = text;
    _style = style;
    if (icon != null)
      setIcon(icon);

    if (vertical) {
      setHorizontalTextPosition(SwingConstants.CENTER);
      setVerticalTextPosition(SwingConstants.BOTTOM);
    } else {
      setHorizontalTextPosition(SwingConstants.RIGHT);
      setVerticalTextPosition(SwingConstants.CENTER);
    }

    updateSize();
  }

  public void setStyle(int style) {
    _style = style;
    updateSize();
  }

  public void setText(String text) {
    _buttonText = text;
    // The text is kept even when the style hides it, so propertyChange can show it again after a
    // style change.
    if (_style == TEXT_ONLY_STYLE
      || _style == TEXT_ICON_STYLE)
      super.setText(_buttonText);
    else
      super.setText("");
  }

  public void setIcon(Icon defaultIcon) {
    // Null is ignored, leaving the current icon; the icon must be an ImageIcon because setupIcon
    // casts it to build the rollover image.
    if (defaultIcon == null)
      return;

    setupIcon(defaultIcon);

    if (_style == ICON_ONLY_STYLE
      || _style == TEXT_ICON_STYLE) {
      super.setIcon(_buttonIcon);
    } else
      super.setIcon(null);
  }

  private void setupIcon(Icon icon) {
    defaultIcon = icon;
    rolloverIcon = SwingUtils.getRolloverImage((((ImageIcon)icon).getImage()));

    _buttonIcon = defaultIcon;
  }

  /**
   * Reapplies size, text and icon from the stored values, e.g. after setStyle; with no icon
   * stored, the icon call does nothing.
   */
  public void propertyChange(PropertyChangeEvent e) {
    updateSize();
    setText(_buttonText);
    setIcon(_buttonIcon);
  }

  public void mouseEntered(MouseEvent e) {
    super.mouseEntered(e);

    // Disabled buttons and text-only styles keep their current icon; otherwise the rollover copy
    // made in setupIcon is shown.
    if (!isEnabled())
      return;

    if (rolloverIcon == null
      || (_style != ICON_ONLY_STYLE && _style != TEXT_ICON_STYLE))
      return;

    super.setIcon(rolloverIcon);
  }

  public void mouseExited(MouseEvent e) {
    super.mouseExited(e);

    if (!isEnabled())
      return;

    // Restores the icon given to setIcon, undoing the swap made in mouseEntered.
    if (defaultIcon == null
      || (_style != ICON_ONLY_STYLE && _style != TEXT_ICON_STYLE))
      return;

    super.setIcon(defaultIcon);
  }

  public void setVertical(boolean vertical) {
    super.setVertical(vertical);
    updateSize();
  }

  public void setButtonSize(int style, boolean vertical, Dimension dim) {
    // Only stores the size, which takes effect at the next updateSize through setStyle,
    // setVertical or propertyChange; unknown styles are ignored.
    if (style == ICON_ONLY_STYLE)
      _toolbarIconOnlySize = dim;
    else if (style == TEXT_ONLY_STYLE)
      _toolbarTextOnlySize = dim;
    else if (style == TEXT_ICON_STYLE) {
      if (vertical)
        _verticalToolbarTextIconSize = dim;
      else
        _horizontalToolbarTextIconSize = dim;
    }
  }

  /**
   * Returns null for any style code outside the three known ones.
   */
  public Dimension getButtonSize(int style, boolean vertical) {
    if (style == ICON_ONLY_STYLE)
      return _toolbarIconOnlySize;
    else if (style == TEXT_ONLY_STYLE)
      return _toolbarTextOnlySize;
    else if (style == TEXT_ICON_STYLE) {
      if (vertical)
        return _verticalToolbarTextIconSize;
      else
        return _horizontalToolbarTextIconSize;
    } else
      return null;
  }

  private void updateSize() {
    Dimension dim = null;

    // For example, text-and-icon style gives 30x90 on a vertical button and 100x30 on a horizontal
    // one by default.
    if (_style == ICON_ONLY_STYLE) {
      dim = _toolbarIconOnlySize;
    } else if (_style == TEXT_ONLY_STYLE) {
      dim = _toolbarTextOnlySize;
    } else if (_style != TEXT_ICON_STYLE)
      return;
    else
      dim = (_isVertical) ? _verticalToolbarTextIconSize : _horizontalToolbarTextIconSize;

    // Equal minimum, maximum and preferred sizes keep layouts from stretching or shrinking the
    // button.
    setMinimumSize(dim);
    setMaximumSize(dim);
    setPreferredSize(dim);
  }
}
