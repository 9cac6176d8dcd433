package com.telsania;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A panel that contains objects for display in a list including some String
 * and an Icon image.
 */
public class ListItemPanel
        extends JPanel
        implements SortableItem {
    public final static int HORIZONTAL = 0;
    public final static int VERTICAL = 1;
    /**
     * Shared instance with an empty text field and no icon label. Creating it runs set, which
     * registers an application-wide listener. Changes to it affect every user.
     */
    public final static ListItemPanel EMPTY_ITEM = new ListItemPanel("", null);
    JTextField _text;
    IconLabel _icon;
    Color _foreground;
    Icon _defaultIcon;
    int _rowIndex;
    int _columnIndex;
    int _style;

    /**
     * Leaves the text field, the icon label and the layout unset until set is called. The style
     * stays HORIZONTAL.
     */
    public ListItemPanel() {

    }

    /**
     * Construct a new ListItem panel from the passed in text string and image icon
     *
     * @param text the text string
     * @param icon the image icon
     */
    public ListItemPanel(String text, Icon icon) {
        this(text, icon, HORIZONTAL);

    }

    /**
     * Construct a new ListItem panel from the passed in text string and image icon
     *
     * @param text  the text string
     * @param icon  the image icon
     * @param style the single or double line style, one of { @link #HORIZONTAL }or { @link #VERTICAL }
     */
    public ListItemPanel(String text, Icon icon, int style) {
        setStyle(style);
        set(text, icon);
    }

    /**
     * Returns the width and height of this ListItem panel
     *
     * @return the width and height of this ListItem panel
     */
    public Dimension getPreferredSize() {
        // Fixed sizes regardless of content: 150x30 for HORIZONTAL, 150x60 for any other style.
        if (_style == HORIZONTAL)
            return new Dimension(150, 30);
        return new Dimension(150, 60);
    }

    /**
     * Set the style for this list item instance. A single line or
     * two line item panel.
     *
     * @param style one from the { @link #HORIZONTAL } or { @link #VERTICAL }
     */
    public void setStyle(int style) {
        _style = style;
    }

    /**
     * Layout and children are set up on the first call to set only. A text field or icon label
     * first created on a later call is not added to the panel.
     */
    private boolean _isAdded = false;
    /**
     * The last key event handled, so the same event object is processed only once.
     */
    AWTEvent _prevEvent;

    /**
     * Set up a icon and a text for the components in this panel
     *
     * @param text an optional text string if the text field is available
     * @param icon an optional image icon if the icon field is available
     */
    public void set(String text, Icon icon) {
        if (text != null && _text == null)
            _text = new JTextField();

        if (icon != null && _icon == null)
            _icon = new IconLabel();

        if (_text != null) _text.setText(text);
        if (_icon != null) _icon.setIcon(icon);
        // Kept even when null; hideRollover restores it.
        _defaultIcon = icon;
        // Records the text field's current foreground color.
        if (_text != null)
            _foreground = _text.getForeground();

        if (!_isAdded) {
            _isAdded = true;
            setLayout(new StackLayout(this));
            if (_icon != null) {
                _icon.setHorizontalAlignment(SwingConstants.CENTER);
                add(_icon);
            }

            if (_text != null) {
                _text.setHorizontalAlignment(SwingConstants.CENTER);
                _text.setEditable(false);
                _text.setBorder(BevelBorders.createInactiveBorder());
                _text.addFocusListener(new FocusHighlighter(this));
                add(_text);
            }

            /**
             * Add a listener to allow resetting this component state when the user clicks anywhere
             */
            Toolkit.getDefaultToolkit().addAWTEventListener(new ItemEventListener(this), AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        }
    }

    /**
     * Currently does nothing.
     */
    final void processMouseEvent(AWTEvent e, boolean isRightButton) {
    }

    private void processKeyEvent(AWTEvent e) {
        boolean bypassMode = BevelBorders.isBypassMode();
        if (!bypassMode) {
            if (e == _prevEvent)
                return;
            _prevEvent = e;
        }
        int modifiers = ((InputEvent) e).getModifiers();
        if (!bypassMode && modifiers == 0) return;
        if (modifiers != InputEvent.SHIFT_MASK) return;
    }

    /**
     * Set the background color for all of its components
     *
     * @param c color
     */
    public void setBackground(Color c) {
        super.setBackground(c);
        boolean bypassMode = BevelBorders.isBypassMode();
        // The JPanel constructor reaches this through the look and feel before any child exists,
        // so the children are checked for null.
        if (!bypassMode && _text != null) {
            _text.setBackground(c);
            // Collapses any text selection so the new color is not hidden under a highlight.
            _text.select(0, 0);
        }
        if (!bypassMode && _icon == null) return;
        _icon.setBackground(c);
    }

    /**
     * Set the foreground color for all of its components if it supports this color.
     *
     * @param c color
     */
    public void setForeground(Color c) {
        super.setForeground(c);
        boolean bypassMode = BevelBorders.isBypassMode();
        // Same child handling as setBackground.
        if (!bypassMode && _text != null) {
            _text.setForeground(c);
            _text.select(0, 0);
        }
        if (!bypassMode && _icon == null) return;
        _icon.setForeground(c);
    }

    /**
     * Compare this item with the object. Items without text are compared by
     * whether they have an icon.
     *
     * @param obj the object to compare against
     * @return 0 if they are the same, 1 if this item is greater, -1 if
     *         this is less
     */
    public int compareTo(Object obj) {
        boolean normalMode = BevelBorders.isNormalMode();
        ListItemPanel item = (ListItemPanel) obj;
        // Both items are expected to have a text field.
        String textStr = _text.getText();
        String itemStr = item._text.getText();

        boolean noText;
        // In normal mode the items are ordered by icon only when both texts are empty. Icon
        // against no icon gives 1, no icon against icon gives -1, and equal presence gives 0.
        if (normalMode)
            noText = (textStr == null || textStr.length() == 0)
                    &&
                    (itemStr == null || itemStr.length() == 0);
        else
            noText = textStr.length() == 0;

        if (noText) {
            Icon icon = _icon == null ? null : _icon.getIcon();
            if (normalMode) {
                if (icon != null) {
                    if (item._icon != null && item._icon.getIcon() != null) return 0;
                    return 1;
                }
                icon = item._icon == null ? null : item._icon.getIcon();
            }
            if (icon != null) return -1;
            return 0;
        }
        if (normalMode && _text == null) {
            if (item._text == null) return 0;
            return -1;
        }
        if ((normalMode ? item._text : _text) == null) return 1;
        // Otherwise the order is String order, which is case-sensitive.
        return textStr.compareTo(itemStr);
    }

    /**
     * Display a rollover text or images to indicate strongly the selected state.
     */
    void showRollover() {
        boolean normalMode = BevelBorders.isNormalMode();
        if (normalMode) {
            // Selection look in normal mode is white text on blue.
            if (_text != null) {
                _text.setBackground(Color.blue);
                _text.setForeground(Color.white);
            }
            if (_icon == null) return;
            if (_defaultIcon == null) return;
        }
        // The default icon must be an ImageIcon. The rollover image is derived from it.
        _icon.setIcon(BevelBorders.getRolloverImage(((ImageIcon) _defaultIcon).getImage()));
    }

    /**
     * Remove the rollover text or images and set back to the default.
     */
    void hideRollover() {
        if (BevelBorders.isNormalMode() && _icon == null) return;
        // Puts back the icon given to set.
        _icon.setIcon(_defaultIcon);
    }

    /**
     * Return the row index of this item that resides in the parent list.
     *
     * @return row index
     */
    public int getRowIndex() {
        return _rowIndex;
    }

    /**
     * Set row index for this item
     *
     * @param rowIndex row index
     */
    public void setRowIndex(int rowIndex) {
        _rowIndex = rowIndex;
    }

    /**
     * Return the colummn index of this item that resides in the parent list
     *
     * @return column index
     */
    public int getColumnIndex() {
        return _columnIndex;
    }

    /**
     * Set column index for this item
     *
     * @param columnIndex column index
     */
    public void setColumnIndex(int columnIndex) {
        _columnIndex = columnIndex;
    }

    public String toString() {
        // Normal mode returns an empty string when there is no text field.
        return BevelBorders.isNormalMode() && _text == null ? "" : _text.getText();
    }
}
