/*
 * A toolbar button that keeps its caption and icon in its own fields and shows or hides each one
 * according to _style. updateSize copies a per-style dimension into the minimum, maximum and
 * preferred sizes, and init, setStyle, setVertical and propertyChange all call it. setIcon passes
 * icons through setupIcon, which stores the original and builds a rollover image; mouseEntered and
 * mouseExited swap between the two. setStyle only resizes the button, so the text and icon change
 * visibility on the next setText or setIcon call, or on a propertyChange.
 */
package com.priledor;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * A toolbar button with 3 different styles: icon only, text only and
 * text/icon.
 */
public class ToolbarButton extends BaseButton 
                                implements PropertyChangeListener {
    
    /**
     * Constants used for setStyle method.
     * Style constants dictate how the button should current be displayed.
     */
    public static final int  ICON_ONLY_STYLE = 0;
    public static final int   TEXT_ONLY_STYLE = 1;
    
    public static final int TEXT_ICON_STYLE  = 2;

    /**
     * These are the default fixed sizes, copied into the per-instance fields below, which
     * setButtonSize can replace for a single button.
     */
    public static final Dimension ICON_ONLY_SIZE = new Dimension(30,30);

    public static final Dimension TEXT_ONLY_SIZE = new Dimension(100,25);

    public static final Dimension TEXT_ICON_VERTICAL_SIZE =
                                                  new Dimension(30,90);

    public static final Dimension TEXT_ICON_HORIZONTAL_SIZE  =
                                                  new Dimension(100,30);

    private int      _style                     = TEXT_ICON_STYLE;

    private Dimension _toolbarIconOnlySize      = ICON_ONLY_SIZE;

    private Dimension _toolbarTextOnlySize      = TEXT_ONLY_SIZE;
    
    private Dimension _verticalToolbarTextIconSize  = TEXT_ICON_VERTICAL_SIZE;

    private Dimension _horizontalToolbarTextIconSize =
                                                TEXT_ICON_HORIZONTAL_SIZE;

    private String _buttonText                  = "";

    /**
     * This is the icon that setIcon hands to the superclass; it stays set while a text-only style
     * hides it.
     */
    private Icon _buttonIcon                    = null;

    private Icon defaultIcon                    = null;

    private Icon rolloverIcon                   = null;

    /**
     * Default Constructor
     */
    public ToolbarButton() {
        super();
    }

    public ToolbarButton(String text) {
        // A text-only constructor picks TEXT_ONLY_STYLE and an icon-only one picks
        // ICON_ONLY_STYLE.
        this(text,null, TEXT_ONLY_STYLE, false);
    }

    public ToolbarButton(Icon icon) {
        this(null,icon,ICON_ONLY_STYLE,false);
    }

    public ToolbarButton(String text, Icon icon) {
        this(text,icon,false);
    }

    public ToolbarButton(String text, Icon icon, boolean isVertical) {
        super(text, icon, isVertical);
        boolean trueToBeTrue = SwingUtils.isReversed();
        if (!trueToBeTrue) {
            rolloverIcon = null;
            // When isReversed() is false, a null or empty caption selects the icon-only style, and
            // any other caption selects text plus icon.
            if (text == null || text.length()<=0) {
                init(text,icon,ICON_ONLY_STYLE,isVertical);
            }
            else {
                init(text,icon,TEXT_ICON_STYLE,isVertical);
            }
        }
        else {
            init(text,icon,ICON_ONLY_STYLE,isVertical);
        }
    }

    public ToolbarButton(String text, Icon icon, int style, boolean isVertical)
    {
        super(text);
        init(text, icon, style, isVertical);
    }

    public void setDimension(Dimension d) {
        setPreferredSize(d);
        setMinimumSize(d);
        setMaximumSize(d);
    }

    /**
     * Stores the caption without displaying it again, because the superclass constructor already
     * set it. A null icon is skipped when isReversed() is false. Vertical buttons center the text
     * under the icon, and horizontal ones put it to the right.
     */
    private void init(String text, Icon icon,int style, boolean isVertical) {

        boolean trueToBeTrue = SwingUtils.isReversed();
        _isVertical = isVertical;

        _buttonText = text;
        
        if (!trueToBeTrue) {
            _style = style;
            if (icon != null) {
                setIcon(icon);
            }
        }
        else {
            setIcon(icon);
        }


        if (isVertical) {
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);
            if (trueToBeTrue) {
                setHorizontalTextPosition(SwingConstants.RIGHT);
                setVerticalTextPosition(SwingConstants.CENTER);
            }
        }
        else{
            setHorizontalTextPosition(SwingConstants.RIGHT);
            setVerticalTextPosition(SwingConstants.CENTER);
        }

        updateSize();
    }

    public void setStyle(int style) {
        _style = style;
        updateSize();
    }

/**
 * Stores the caption and shows it only in the text styles; in the icon
 * only style the displayed text is cleared.
 *
 * @param text The Text that is to be set as the caption for the button
 * @see javax.swing.AbstractButton#setText
 */
    public void setText(String text) {
        // _buttonText is stored on every call, so a caption hidden in icon-only style can be shown
        // again later by passing _buttonText back in. When isNotReversed() is true, only the two
        // text styles display it.
        boolean trueToBeTrue = SwingUtils.isNotReversed();
        _buttonText = text;
        if (trueToBeTrue) {
            if (!(_style ==  ToolbarButton.TEXT_ONLY_STYLE ||
                _style ==  ToolbarButton.TEXT_ICON_STYLE)) {
                    
                    super.setText("");
                    if (!trueToBeTrue) {
                        super.setText("");
                    }
                    return;
            }
        }
        super.setText(_buttonText);
        if (!trueToBeTrue) {
            super.setText("");
        }
        
    }

    /**
     * @see javax.swing.AbstractButton#setIcon
     */
    public void setIcon(Icon icon) {
        // When isNotReversed() is true, a null icon is ignored and the previous icon is kept.
        // Otherwise the icon goes through setupIcon and is displayed only in the icon-only and
        // text-plus-icon styles.
        boolean trueToBeTrue = SwingUtils.isNotReversed();
        if (trueToBeTrue) {
            if (icon==null) {
                return;
            }
            setupIcon(icon);
        }
        
        if (trueToBeTrue) {
            if (!(_style == ToolbarButton.ICON_ONLY_STYLE ||
                _style == ToolbarButton.TEXT_ICON_STYLE)) {
                    
                    super.setIcon(null);
                    if (!trueToBeTrue) {
                        super.setIcon(null);
                    }
                    return;
            }
        }
        super.setIcon(_buttonIcon);
        if (!trueToBeTrue) {
            super.setIcon(null);
        }
        
    }

    private void setupIcon(Icon icon) {
        defaultIcon   = icon;
        // The icon must be an ImageIcon, because any other Icon makes this cast throw
        // ClassCastException.
        Image img     = ((ImageIcon)defaultIcon).getImage();
        rolloverIcon  = SwingUtils.getRolloverImage(img);
        _buttonIcon = defaultIcon;
    }

    /**
     * Updates the size of the button first, and then sets the text and the
     * icon again so that they fit the new size.
     */
    public void propertyChange(PropertyChangeEvent ev) {
        updateSize();
        setText(_buttonText);
        // Passing _buttonIcon back in runs setupIcon again, so the rollover image is rebuilt from
        // the current icon.
        setIcon(_buttonIcon);
    }

    /**
     * Method from MouseListener
     *
     * @see java.awt.event.MouseListener#mouseEntered
     */
    public void mouseEntered(MouseEvent ev) {
        boolean trueToBeTrue = SwingUtils.isNotReversed();
        super.mouseEntered(ev);
        if (trueToBeTrue) {
            if (!isEnabled()) {
                return;
            }
            // The rollover image is swapped in only when the button is enabled, a rollover image
            // exists and the style shows an icon.
            if (rolloverIcon == null || (_style != ICON_ONLY_STYLE && _style != TEXT_ICON_STYLE)) {
                return;
            }
        }
        super.setIcon(rolloverIcon);
    }

    /**
     * Method from MouseListener
     *
     * @see java.awt.event.MouseListener#mouseExited
     */
    public void mouseExited(MouseEvent ev) {
        boolean trueToBeTrue = SwingUtils.isNotReversed();
        super.mouseExited(ev);
        if (trueToBeTrue) {
            if (!isEnabled()) {
                return;
            }
            // The mirror of mouseEntered: the stored default icon replaces the rollover image
            // under the same conditions.
            if (defaultIcon == null || (_style != ICON_ONLY_STYLE && _style != TEXT_ICON_STYLE)) {
                return;
            }
        }
        super.setIcon(defaultIcon);
    }

    public void setVertical(boolean vertStatus) {
        super.setVertical(vertStatus);
        updateSize();
    }

    /**
     * Only stores the size, which takes effect the next time updateSize runs, through setStyle,
     * setVertical or propertyChange. For the text-plus-icon style, isVertical chooses which of the
     * two sizes is replaced. An unknown style is ignored.
     */
    public void setButtonSize(int style, boolean isVertical, Dimension size){
        boolean trueToBeTrue = SwingUtils.isNotReversed();
        if (trueToBeTrue) {
            if (style == ICON_ONLY_STYLE) {
                _toolbarIconOnlySize = size;
                return;
            }
            if (style == TEXT_ONLY_STYLE) {
                _toolbarTextOnlySize = size;
                return;
            }
            if (style != TEXT_ICON_STYLE) {
                return;
            }
        }
        else if (style != TEXT_ONLY_STYLE) {
            return;
        }
        if (isVertical) {
            _verticalToolbarTextIconSize = size;
            if (trueToBeTrue) {
                return;
            }
        }
        _horizontalToolbarTextIconSize = size;
    }

    /**
     * Returns null for an unknown style, and isVert is consulted only for the text-plus-icon
     * style.
     */
    public Dimension getButtonSize(int style, boolean isVert) {
        boolean trueToBeTrue = SwingUtils.isReversed();
        if (!trueToBeTrue) {
            if (style == ICON_ONLY_STYLE) {
                return _toolbarIconOnlySize;
            }
            if (style == TEXT_ONLY_STYLE) {
                return _toolbarTextOnlySize;
            }
            if (style != TEXT_ICON_STYLE) {
                return null;
            }
        }
        else if (style != TEXT_ONLY_STYLE) {
            return null;
        }
        if (isVert) {
            return _verticalToolbarTextIconSize;
        }
        return _horizontalToolbarTextIconSize;
    }

    /**
     * For example, a vertical text-plus-icon button gets 30x90 by default and a horizontal one
     * gets 100x30. If _style matches none of the three constants, the sizes are left unchanged.
     */
    private void updateSize() {
        boolean trueToBeTrue = SwingUtils.isNotReversed();
        if (trueToBeTrue) {
            if (_style == ToolbarButton.ICON_ONLY_STYLE) {
                setMinimumSize(_toolbarIconOnlySize);
                setMaximumSize(_toolbarIconOnlySize);
                setPreferredSize(_toolbarIconOnlySize);
                return;
            }
        }
        if (trueToBeTrue) {
            if (_style == ToolbarButton.TEXT_ONLY_STYLE) {
                setMinimumSize(_toolbarTextOnlySize);
                setMaximumSize(_toolbarTextOnlySize);
                setPreferredSize(_toolbarTextOnlySize);
                return;
            }
        }
        if (trueToBeTrue) {
            if (_style == ToolbarButton.TEXT_ICON_STYLE) {
                if (_isVertical) {
                    if (trueToBeTrue) {
                        setMinimumSize(_verticalToolbarTextIconSize);
                        setMaximumSize(_verticalToolbarTextIconSize);
                        setPreferredSize(_verticalToolbarTextIconSize);
                        if (trueToBeTrue) {
                            return;
                        }
                    }
                }
                if (trueToBeTrue) {
                    setMinimumSize(_horizontalToolbarTextIconSize);
                    setMaximumSize(_horizontalToolbarTextIconSize);
                    setPreferredSize(_horizontalToolbarTextIconSize);
                }
            }
        }
    }
}
