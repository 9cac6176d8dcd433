/*
 * Builds a flat toolbar button whose style decides whether its text, its icon or both are passed
 * to the underlying button. The full text and icon are remembered, so a later style change can
 * restore them. Every style has a fixed size, which updateSize applies as minimum, maximum and
 * preferred size; the size for text with icon also depends on orientation. On mouse entry and exit
 * the button swaps between the given icon and a rollover image made from it, and propertyChange
 * applies size, text and icon again together.
 */
package com.belvario;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class ToolBarButton
extends FlatButton
implements PropertyChangeListener {
  /**
   * Style codes, compared by value in setText, setIcon, updateSize and the size accessors.
   */
  public final static int ICON_ONLY_STYLE = 0;
  public final static int TEXT_ONLY_STYLE = 1;
  public final static int TEXT_ICON_STYLE = 2;

  /**
   * Defaults shared by all instances. setButtonSize replaces a button's own size field without
   * changing these constants.
   */
  public final static Dimension ICON_ONLY_SIZE = new Dimension(30, 30);
  public final static Dimension TEXT_ONLY_SIZE = new Dimension(70, 25);
  public final static Dimension TEXT_ICON_VERTICAL_SIZE = new Dimension(30, 90);
  public final static Dimension TEXT_ICON_HORIZONTAL_SIZE = new Dimension(70, 30);

  private int _style = TEXT_ICON_STYLE;
  private Dimension _toolbarIconOnlySize = ICON_ONLY_SIZE;
  private Dimension _toolbarTextOnlySize = TEXT_ONLY_SIZE;
  private Dimension _verticalToolbarTextIconSize = TEXT_ICON_VERTICAL_SIZE;
  private Dimension _horizontalToolbarTextIconSize = TEXT_ICON_HORIZONTAL_SIZE;

  /**
   * The last text and icon given, kept even while the current style hides them.
   */
  private String _buttonText = "";
  private Icon _buttonIcon = null;

  /**
   * The style stays at text with icon, but init does not run, so no fixed size is applied until
   * setStyle, setVertical or propertyChange.
   */
  public ToolBarButton() {

  }

  public ToolBarButton(String text) {
    this(text, null, TEXT_ONLY_STYLE, false);
  }

  public ToolBarButton(Icon img) {
    this(null, img, ICON_ONLY_STYLE, false);
  }

  public ToolBarButton(String text, Icon img) {
    this(text, img, false);
  }

  public ToolBarButton(String text, Icon img, boolean isVertical) {
    super(text, img, isVertical);

    // A null or empty text selects icon-only style, so ("", icon) gives a 30 by 30 button.
    if (text != null && text.length() > 0) {
      init(text, img, TEXT_ICON_STYLE, isVertical);
    } else {
      init(text, img, ICON_ONLY_STYLE, isVertical);
    }
  }

  public ToolBarButton(String text, Icon img, int style, boolean isVertical) {
    super(text);
    init(text, img, style, isVertical);
  }

  private void init(String text, Icon img, int style, boolean isVertical) {
    // _isVertical belongs to the superclass and is read by updateSize.
    _isVertical = isVertical;

    _style = style;
    // setText and setIcon both read _style, so they must run after it is set just above.
    setText(text);
    if (img != null) {
      setIcon(img);
    }
    if (isVertical) {
      setHorizontalTextPosition(SwingConstants.CENTER);
      setVerticalTextPosition(SwingConstants.BOTTOM);
    } else {
      setHorizontalTextPosition(SwingConstants.RIGHT);
      setVerticalTextPosition(SwingConstants.CENTER);
    }

    updateSize();
  }

  /**
   * Only the size follows the new style; the text and icon are filtered for it again when
   * propertyChange runs.
   */
  public void setStyle(int style) {
    _style = style;
    updateSize();
  }

  public void setText(String text) {
    _buttonText = text;
    // Hidden text reaches the parent as an empty string, while _buttonText keeps the full value.
    if (_style == TEXT_ONLY_STYLE || _style == TEXT_ICON_STYLE) {
      super.setText(_buttonText); // parent class
    } else {
      super.setText("");
    }
  }

  public void setIcon(Icon icon) {
    // A null icon is ignored, so this method can't clear an icon once it is set.
    if (icon == null) {
      return;
    }
    setupIcon(icon);
    if (_style == ICON_ONLY_STYLE || _style == TEXT_ICON_STYLE) {
      super.setIcon(_buttonIcon);
    } else {
      super.setIcon(null);
    }
  }

  private void setupIcon(Icon icon) {
    defaultIcon = icon;
    // The cast requires an ImageIcon; any other Icon type throws ClassCastException.
    rolloverIcon = SwingUtil.getRolloverImage( ( (ImageIcon) icon).getImage());
    _buttonIcon = defaultIcon;
  }

  Icon getRealIcon() {
    return _buttonIcon;
  }

  public void propertyChange(PropertyChangeEvent e) {
    updateSize();
    setText(_buttonText);
    setIcon(_buttonIcon);
  }

  public void mouseEntered(MouseEvent e) {
    super.mouseEntered(e);

    // Text-only buttons show no icon, so they get no swap, and disabled buttons keep their current
    // icon.
    if (isEnabled() && rolloverIcon != null && _style != TEXT_ONLY_STYLE) {
      super.setIcon(rolloverIcon);
    }
  }

  public void mouseExited(MouseEvent e) {
    super.mouseExited(e);

    if (isEnabled() && defaultIcon != null && _style != TEXT_ONLY_STYLE) {
      super.setIcon(defaultIcon);
    }
  }

  public void setVertical(boolean b) {
    super.setVertical(b);
    updateSize();
  }

  /**
   * Stores the size without applying it. It takes effect at the next updateSize, through setStyle,
   * setVertical or propertyChange. An unknown style is ignored.
   */
  public void setButtonSize(int style, boolean isVertical, Dimension size) {
    if (style == ICON_ONLY_STYLE) {
      _toolbarIconOnlySize = size;
    } else if (style == TEXT_ONLY_STYLE) {
      _toolbarTextOnlySize = size;
    } else if (style == TEXT_ICON_STYLE) {
      if (isVertical) {
        _verticalToolbarTextIconSize = size;
      } else {
        _horizontalToolbarTextIconSize = size;
      }
    }
  }

  /**
   * Returns null for an unknown style code.
   */
  public Dimension getButtonSize(int style, boolean isVertical) {
    if (style == ICON_ONLY_STYLE) {
      return _toolbarIconOnlySize;
    } else if (style == TEXT_ONLY_STYLE) {
      return _toolbarTextOnlySize;
    } else if (style == TEXT_ICON_STYLE) {
      if (isVertical) {
        return _verticalToolbarTextIconSize;
      } else {
        return _horizontalToolbarTextIconSize;
      }
    }
    return null;
  }

  private Icon defaultIcon = null;
  private Icon rolloverIcon = null;

  /**
   * Minimum, maximum and preferred sizes are all set, so layouts that honour them keep the button
   * at exactly this size; a vertical button with text and icon is 30 wide and 90 high. An unknown
   * style leaves the sizes as they were.
   */
  private void updateSize() {
    Dimension dimension;
    if (_style == ICON_ONLY_STYLE) {
      dimension = _toolbarIconOnlySize;
    } else if (_style == TEXT_ONLY_STYLE) {
      dimension = _toolbarTextOnlySize;
    } else if (_style == TEXT_ICON_STYLE) {
      if (_isVertical) {
        dimension = _verticalToolbarTextIconSize;
      } else {
        dimension = _horizontalToolbarTextIconSize;
      }
    } else {
      return;
    }
    setMinimumSize(dimension);
    setMaximumSize(dimension);
    setPreferredSize(dimension);
  }

}
