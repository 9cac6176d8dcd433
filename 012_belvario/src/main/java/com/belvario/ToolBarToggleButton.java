/*
 * Toggle-button version of the toolbar button: a style code decides whether its text, its icon or
 * both are shown. Its minimum, maximum and preferred sizes are pinned to one Dimension per style
 * and orientation, 70 wide for text-only and for horizontal text-and-icon. init, setStyle,
 * setVertical and propertyChange all funnel into updateSize. The given text and default icon are
 * stored apart from what the superclass displays, and mouse enter and exit switch the displayed
 * icon to a rollover image and back.
 */
package com.belvario;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ToolBarToggleButton extends FlatToggleButton implements PropertyChangeListener
{
    public static final int ICON_ONLY_STYLE = 0;
    public static final int TEXT_ONLY_STYLE = 1;
    public static final int TEXT_ICON_STYLE = 2;

    public static final Dimension ICON_ONLY_SIZE = new Dimension(30, 30);
    public static final Dimension TEXT_ONLY_SIZE = new Dimension(70, 25);

	public static final Dimension TEXT_ICON_VERTICAL_SIZE   = new Dimension(30, 90);
	public static final Dimension TEXT_ICON_HORIZONTAL_SIZE = new Dimension(70, 30);

    private int _style = TEXT_ICON_STYLE;

    private Dimension _toolbarIconOnlySize = ICON_ONLY_SIZE;
    private Dimension _toolbarTextOnlySize = TEXT_ONLY_SIZE;

	private Dimension _verticalToolbarTextIconSize   = TEXT_ICON_VERTICAL_SIZE;
	private Dimension _horizontalToolbarTextIconSize = TEXT_ICON_HORIZONTAL_SIZE;

    private String _buttonText = "";
    private Icon   _buttonIcon = null;

    public ToolBarToggleButton()
    {
    }

    public ToolBarToggleButton(String title)
    {
        // The title is shown as text only, with no icon and a horizontal layout.
        this(title, null, TEXT_ONLY_STYLE, false);
    }

    public ToolBarToggleButton(String text, Icon icon)
    {
		this(text, icon, false);
    }

	public ToolBarToggleButton(String text, Icon icon, boolean isVertical)
	{
		super(text, icon, isVertical);

        // A non-empty text selects TEXT_ICON_STYLE, and null or empty text selects
        // ICON_ONLY_STYLE, giving 30x30.
        if(text != null && text.length() > 0)
            init(text, icon, ToolBarToggleButton.TEXT_ICON_STYLE, isVertical);
        else
            init(text, icon, ToolBarToggleButton.ICON_ONLY_STYLE, isVertical);
	}

    public ToolBarToggleButton(String text, Icon icon, int style, boolean isVertical)
    {
        super(text);
        init(text, icon, style, isVertical);
    }

    private void init(String text, Icon icon, int style, boolean isVertical)
    {
		_isVertical = isVertical;
        // The style is assigned first because setText and setIcon consult it.
        _style      = style;
        setText(text);

		// Called even for a null icon, since setIcon returns early on null.
		setIcon(icon);

		// Vertical stacks the text under the icon; horizontal puts it beside the icon on the
		// right.
		if(isVertical)
		{
			setHorizontalTextPosition(CENTER);
			setVerticalTextPosition(BOTTOM);
		}
		else
		{
			setHorizontalTextPosition(RIGHT);
			setVerticalTextPosition(CENTER);
		}

        updateSize();
    }

    public void setStyle(int style)
    {
        _style = style;
        // Only resizes. The displayed text and icon are updated for the new style by the next
        // setText, setIcon or propertyChange.
        updateSize();
    }

    public void setText(String text)
    {
        _buttonText = text;

        // The stored text survives icon-only mode, which displays "" instead.
        if(_style == TEXT_ONLY_STYLE || _style == TEXT_ICON_STYLE)
            super.setText(_buttonText);
        else
            super.setText("");
    }

    public void setIcon(Icon icon)
    {
        if(icon == null)
			return;

		setupIcon(icon);

		// In TEXT_ONLY_STYLE the default and rollover icons are still recorded, but the superclass
		// gets null.
		if (_style == ICON_ONLY_STYLE || _style == TEXT_ICON_STYLE)
            super.setIcon(_buttonIcon);
        else
            super.setIcon(null);
    }

	private void setupIcon(Icon icon)
	{
		if(icon == null)
			return;

		defaultIcon = icon;
		// A non-ImageIcon icon makes this cast throw ClassCastException.
		rolloverIcon = SwingUtil.getRolloverImage(((ImageIcon)icon).getImage());

		_buttonIcon = defaultIcon;
	}

    /**
     * Returns the icon currently shown, which may be the rollover icon or a null passed to super.setIcon.
     */
    public Icon getIcon()
    {
        return super.getIcon();
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        // Refreshes size, text and icon against the current style and orientation. If no icon was
        // stored, setIcon does nothing.
        updateSize();
        setText(_buttonText);
        setIcon(_buttonIcon);
    }

    public void mouseEntered(MouseEvent e)
    {
        super.mouseEntered(e);

        // Skipped for disabled buttons and for text-only style, which displays no icon.
        if(isEnabled() && rolloverIcon != null && _style != TEXT_ONLY_STYLE)
            super.setIcon(rolloverIcon);
    }

    public void mouseExited(MouseEvent e)
    {
        super.mouseExited(e);

        if(isEnabled() && defaultIcon != null && _style != TEXT_ONLY_STYLE)
            super.setIcon(defaultIcon);
    }

	public void setVertical(boolean b)
	{
		super.setVertical(b);
		updateSize();
	}

    public void setButtonSize(int style, boolean isVertical, Dimension size)
    {
        // A style outside the three constants is ignored. The stored size is applied only when
        // updateSize next runs.
        if(style == ICON_ONLY_STYLE)
            _toolbarIconOnlySize = size;
        else if(style == TEXT_ONLY_STYLE)
            _toolbarTextOnlySize = size;
        else if(style == TEXT_ICON_STYLE)
        {
			if(isVertical)
	            _verticalToolbarTextIconSize = size;
			else
	            _horizontalToolbarTextIconSize = size;
        }
    }

	public Dimension getButtonSize(int style, boolean isVertical)
	{
	   if(style == ICON_ONLY_STYLE)
		   return _toolbarIconOnlySize;
	   else if(style == TEXT_ONLY_STYLE)
		   return _toolbarTextOnlySize;
	   else if(style == TEXT_ICON_STYLE)
	   {
			if(isVertical)
				return _verticalToolbarTextIconSize;
			else
				return _horizontalToolbarTextIconSize;
	   }

	   // Returned for any unrecognised style code.
	   return null;
	}

	private Icon defaultIcon = null;
	private Icon rolloverIcon = null;

    private void updateSize()
    {
		Dimension size;

        // Example: TEXT_ONLY_STYLE gives 70x25. An unrecognised style leaves the current sizes
        // untouched.
        if(_style == ICON_ONLY_STYLE)
				size = _toolbarIconOnlySize;
        else
       if(_style == TEXT_ONLY_STYLE)
			size = _toolbarTextOnlySize;
        else
		if(_style == TEXT_ICON_STYLE)
		{
			if(_isVertical)
				size = _verticalToolbarTextIconSize;
			else
				size = _horizontalToolbarTextIconSize;
		}
        else
			return;

		// Identical minimum, maximum and preferred sizes keep the button at a fixed size in any
		// layout.
		setMinimumSize(size);
		setMaximumSize(size);
		setPreferredSize(size);
    }
}
