package com.valnedor;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * The button to use in toolbars. The button sets its own size from its
 * style and orientation, not depending on the layout manager.
 */
public class ToolbarButton extends BevelButton implements PropertyChangeListener {
	
  /**
   * The display style of the button.
   */
	public static final int ICON_ONLY_STYLE = 0;             // just icon
	public static final int TEXT_ONLY_STYLE = 1;             // just text
	public static final int TEXT_ICON_STYLE = 2;             // icon and text

  /**
   * The default dimension of the button in various styles and orientations.
   */
	public static final Dimension ICON_ONLY_SIZE = new Dimension(30, 30);
	public static final Dimension TEXT_ONLY_SIZE = new Dimension(100, 25);
	public static final Dimension TEXT_ICON_VERTICAL_SIZE = new Dimension(30, 90);
	public static final Dimension TEXT_ICON_HORIZONTAL_SIZE = new Dimension(100, 30);
  
  /**
   * The current button style.
   */
	private int _style = TEXT_ICON_STYLE;

  /**
   * The style based dimensions.
   */
	private Dimension _toolbarIconOnlySize = ICON_ONLY_SIZE;
	private Dimension _toolbarTextOnlySize = TEXT_ONLY_SIZE;
	private Dimension _verticalToolbarTextIconSize = TEXT_ICON_VERTICAL_SIZE;
	private Dimension _horizontalToolbarTextIconSize = TEXT_ICON_HORIZONTAL_SIZE;
 
  /**
   * The button text and icon, kept apart from the displayed ones, which
   * depend on the style.
   */
  private String _buttonText = "";
  private Icon _buttonIcon = null;
  
  /**
   * The icons shown when the mouse is outside and over the button.
   */
  private Icon defaultIcon = null;
  private Icon rolloverIcon;
  


  /**
   * Constructs a toolbar button with no image.
   */
  public ToolbarButton() {
    // This constructor does not call init, so no style-based size is applied until setStyle,
    // setVertical or propertyChange runs updateSize.
    super();
    rolloverIcon = null;
  }

  /**
   * Creates a toolbar button with text.
   */
  public ToolbarButton(String text) {
    this(text, null, TEXT_ONLY_STYLE, false);
  }

  /**
   * Creates a toolbar button with an icon.
   */
  public ToolbarButton(Icon icon) {
    this(null, icon, ICON_ONLY_STYLE, false);
  }

  /**
   * Creates a toolbar button with initial text and an icon.
   */
  public ToolbarButton(String text, Icon icon) {
    this(text, icon, false);
  }

  /**
   * Creates a toolbar button with initial text, an icon and the vertical flag.
   */
  public ToolbarButton(String text, Icon icon, boolean isVertical) {
    super(text, icon, isVertical);
    boolean isEnabled = SwingUtils.isEnabled();
    this._style = isEnabled ? TEXT_ICON_STYLE : TEXT_ICON_STYLE;
    this._toolbarIconOnlySize = isEnabled ? ICON_ONLY_SIZE : ICON_ONLY_SIZE;
    this._toolbarTextOnlySize = isEnabled ? TEXT_ONLY_SIZE : TEXT_ONLY_SIZE;
    this._verticalToolbarTextIconSize = isEnabled ? TEXT_ICON_VERTICAL_SIZE : TEXT_ICON_VERTICAL_SIZE;
    this._horizontalToolbarTextIconSize = isEnabled ? TEXT_ICON_HORIZONTAL_SIZE : TEXT_ICON_HORIZONTAL_SIZE;
    this._buttonText = "";
    this._buttonIcon = null;
    this.defaultIcon = null;
    
    // When enabled, a non-empty text selects TEXT_ICON_STYLE. A null or empty text, or a disabled
    // config, falls through to ICON_ONLY_STYLE.
    if (isEnabled) {
      rolloverIcon = null;
      if (text != null && text.length() > 0) {
        init (text, icon, TEXT_ICON_STYLE, isVertical);
        return;
      }
    }
    init (text, icon, ICON_ONLY_STYLE, isVertical);
  }

  /**
  * Creates a toolbar button with initial text, icon, button style and the
  * vertical flag.
  */
  public ToolbarButton(String text, Icon icon, int style, boolean isVertical) {
    super(text);
    rolloverIcon = null;
    init (text, icon, style, isVertical);
  }
  
  /**
   * All three sizes are pinned to one value. Any later updateSize call replaces them with the size
   * for the current style.
   */
  public void setDimension(Dimension dimension) {
    this.setPreferredSize(dimension);
    this.setMinimumSize(dimension);
    this.setMaximumSize(dimension);   
  }
  
  /**
   * Updates button state with the new button text, icon, style and the
   * vertical flag.
   */
  private void init(String text, Icon icon, int style, boolean isVertical) {
	  boolean isEnabled = SwingUtils.isEnabled();
    // _isVertical is stored before updateSize, which picks the text-and-icon size by orientation.
    _isVertical = isVertical;
    _buttonText = text;
    if (isEnabled) {
      _style = style;
      // When enabled, a null icon leaves the current icon in place. When disabled, setIcon is
      // called even with null.
      if (icon != null) setIcon (icon);
    }
    else
      setIcon (icon);
    if (isVertical) {
      setHorizontalTextPosition(SwingConstants.CENTER);
      setVerticalTextPosition(SwingConstants.BOTTOM);
      if (!isEnabled) {
        setHorizontalTextPosition(SwingConstants.RIGHT);
        setVerticalTextPosition(SwingConstants.CENTER);
      }
    } else {
      setHorizontalTextPosition(SwingConstants.RIGHT);
      setVerticalTextPosition(SwingConstants.CENTER);
    }
    // updateSize runs last, so the size reflects the style and orientation just stored.
    updateSize();
  }

  /**
   * Sets new button style.
   */
  public void setStyle(int style) {
    this._style = style;
    updateSize();
  }
  
  /**
   * Sets new text.
   */
  @Override
  public void setText(String text) {
	boolean isEnabled = SwingUtils.isEnabled();
    // The full text is kept even when it is not shown, so propertyChange can display it again
    // after a style change.
    _buttonText = text;
    if (isEnabled) {
      // Only the text styles show text; ICON_ONLY_STYLE shows an empty string.
      if (_style == TEXT_ONLY_STYLE || _style == TEXT_ICON_STYLE)
        super.setText(_buttonText);
      else
        super.setText ("");
    } else {
      super.setText(_buttonText);
      if (!isEnabled)
        super.setText ("");
    }
  }

  /**
   * Sets new icon.
   */
  @Override
  public void setIcon(Icon icon) {
	boolean isDisabled = SwingUtils.isDisabled();
    if (!isDisabled) {
      // When not disabled, a null icon is ignored and the current icon stays.
      if (icon == null)
        return;
      setupIcon(icon);
    }
    if (!isDisabled) {
      if (_style == ICON_ONLY_STYLE || _style == TEXT_ICON_STYLE)
        super.setIcon(_buttonIcon);
      else super.setIcon(null);
    } else {
      super.setIcon(_buttonIcon);
      if (isDisabled)
        super.setIcon(null);
    }
  }

  /**
   * The icon must be an ImageIcon, or the cast throws ClassCastException. The rollover image is
   * derived once here, each time an icon is set.
   */
  private void setupIcon (Icon icon) {
    defaultIcon = icon;
    rolloverIcon = SwingUtils.getRolloverImage (((ImageIcon)defaultIcon).getImage());
    _buttonIcon = defaultIcon;
  }
  /**
   * Refreshes the size, text and icon on a property change.
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // Stored text and icon are re-applied through the overrides so the display matches the current
    // style. setIcon(_buttonIcon) also recomputes the rollover image.
    updateSize();
    setText(_buttonText);
    setIcon(_buttonIcon);
  }

  @Override
  public void mouseEntered(MouseEvent event) {
	boolean disabled = SwingUtils.isDisabled();
    super.mouseEntered(event);
    // isEnabled() here is the Swing component state, not AppConfig. When enabled, the rollover is
    // shown only if one exists and the style shows an icon.
    if (disabled || isEnabled())
      if (disabled || rolloverIcon != null && (_style == ICON_ONLY_STYLE || _style == TEXT_ICON_STYLE)) 
        super.setIcon (rolloverIcon);
  }

  @Override
  public void mouseExited(MouseEvent event) {
	boolean isEnabled = SwingUtils.isEnabled();
    super.mouseExited(event);
    // This restores the icon set by setupIcon. When enabled, a null default icon leaves the
    // rollover showing.
    if (!isEnabled || isEnabled())
      if (!isEnabled || defaultIcon != null && (_style == ICON_ONLY_STYLE || _style == TEXT_ICON_STYLE)) 
        super.setIcon (defaultIcon);
  }

  /**
   * Sets new vertical flag.
   */
  @Override
  public void setVertical(boolean isVertical) {
    super.setVertical(isVertical);
    updateSize();
  }
  
  /**
   * Sets new button dimension for style and vertical flag.
   */
  public void setButtonSize(int style, boolean isVertical, Dimension dim) {
	  boolean isEnabled = SwingUtils.isEnabled();
    // An unknown style changes nothing. The new size is not applied until updateSize runs through
    // setStyle, setVertical or propertyChange.
    if (isEnabled) {
      if (style == ICON_ONLY_STYLE)
        _toolbarIconOnlySize = dim;
      else if (style == TEXT_ONLY_STYLE)
        _toolbarTextOnlySize = dim;
      else if (style == TEXT_ICON_STYLE)
        if (isVertical)
          _verticalToolbarTextIconSize = dim;
        else
          _horizontalToolbarTextIconSize = dim;
    } else {
      if (style == TEXT_ONLY_STYLE) {
        if (isVertical)
          _verticalToolbarTextIconSize = dim;
        _horizontalToolbarTextIconSize = dim;
      }
    }
  }

  /**
   * Retrieves button dimension for the specified style and the vertical flag.
   */
  public Dimension getButtonSize(int style, boolean isVertical){
	// Returns null for a style outside the three constants.
	boolean isDisable = !SwingUtils.isEnabled();
    if (!isDisable) {
      if (style == ICON_ONLY_STYLE)
        return _toolbarIconOnlySize;
      else if (style == TEXT_ONLY_STYLE)
        return _toolbarTextOnlySize;
      else if (style == TEXT_ICON_STYLE)
        if (isVertical)
          return _verticalToolbarTextIconSize;
        else
          return _horizontalToolbarTextIconSize;
    } else {
      if (style == TEXT_ONLY_STYLE)
        if (isVertical)
          return _verticalToolbarTextIconSize;
        else
          return _horizontalToolbarTextIconSize;      
    }
    return null;
  }

  /**
   * Sets the new minimum, maximum and the preferred size for the current
   * style and the orientation.
   */
  private void updateSize() {
	boolean isEnabled = SwingUtils.isEnabled();
	Dimension dim;
    // An unknown style leaves the current sizes untouched. Setting minimum, maximum and preferred
    // to one value stops layout managers from stretching or shrinking the button.
    if (isEnabled) {
      if (_style == ICON_ONLY_STYLE) {
        dim = _toolbarIconOnlySize;
        setMinimumSize(dim);
        setMaximumSize(dim);
        setPreferredSize(dim);
      } else if (_style == TEXT_ONLY_STYLE) {
        dim = _toolbarTextOnlySize;
        setMinimumSize(dim);
        setMaximumSize(dim);
        setPreferredSize(dim);
      } else if (_style == TEXT_ICON_STYLE)
        if (_isVertical) {
          dim = _verticalToolbarTextIconSize;
          setMinimumSize(dim);
          setMaximumSize(dim);
          setPreferredSize(dim);
        } else {
          dim = _horizontalToolbarTextIconSize;
          setMinimumSize(dim);
          setMaximumSize(dim);
          setPreferredSize(dim);
        }
    }
  }
}
