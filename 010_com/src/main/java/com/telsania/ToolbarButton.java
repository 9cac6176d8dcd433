package com.telsania;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** ToolbarButton is a JButton implemented specially for the usage in a Toolbar. The button itself consists of two states, selected and unselected.
*  In each of these two states the content could be either "text only" or "icon only" or a "combination of icon and text".
*/
public class ToolbarButton  extends BevelButton implements PropertyChangeListener
{
    /** Only icon is shown. Text is optional */
	public static final int ICON_ONLY_STYLE = 0;
    /** Only text is shown. Icon is optional */
	public static final int TEXT_ONLY_STYLE = 1;
    /** Text and icon is shown */
	public static final int TEXT_ICON_STYLE = 2;

	/**
	 * These are fixed sizes for each style. The text-and-icon style has a narrow, tall form for
	 * vertical buttons and a wide, short form for horizontal ones.
	 */
	public static final Dimension ICON_ONLY_SIZE = new Dimension(30, 30);
    public static final Dimension TEXT_ONLY_SIZE = new Dimension(100, 25);
    public static final Dimension TEXT_ICON_VERTICAL_SIZE = new Dimension(30, 90);
    public static final Dimension TEXT_ICON_HORIZONTAL_SIZE = new Dimension(100, 30);

    /**
     * The no-argument constructor never calls init, so this default style and the default sizes
     * stay in effect until setStyle is called.
     */
    private int _style = TEXT_ICON_STYLE;
    private Dimension _toolbarIconOnlySize = ICON_ONLY_SIZE;
    private Dimension _toolbarTextOnlySize = TEXT_ONLY_SIZE;
    private Dimension _verticalToolbarTextIconSize = TEXT_ICON_VERTICAL_SIZE;
    private Dimension _horizontalToolbarTextIconSize = TEXT_ICON_HORIZONTAL_SIZE;
    private String _buttonText="";
    private Icon _buttonIcon=null;
    private Icon defaultIcon=null;
    private Icon rolloverIcon;

    public ToolbarButton()
    {
        super();
        rolloverIcon = null;
    }
	public ToolbarButton(String text)
    {
        this(text, null, TEXT_ONLY_STYLE, false);
    }

	public ToolbarButton(Icon icon)
    {
        this(null, icon, ICON_ONLY_STYLE, false);
	}

    public ToolbarButton(String text, Icon icon)
    {
        this(text, icon, false);
    }

	/**
	 * On the path that is not inverted, non-empty text selects TEXT_ICON_STYLE. Null or empty text
	 * falls through to ICON_ONLY_STYLE.
	 */
	public ToolbarButton(String text, Icon icon, boolean vertical)
    {
        super(text, icon, vertical);
		boolean amI = BevelBorders.isInverted();
		if(!amI)
		{
		    rolloverIcon = null;
		    if((text!=null) && (text.length() > 0))
		    {
                init(text, icon, TEXT_ICON_STYLE, vertical);
                return;
		    }
		}
        init(text, icon, ICON_ONLY_STYLE, vertical);
    }
    public ToolbarButton(String text, Icon icon, int style, boolean vertical)
    {
        super(text);
        rolloverIcon = null;
        init(text, icon, style, vertical);
    }
    /**
     * Setting the preferred, minimum and maximum size to the same value pins the button, so a
     * toolbar layout cannot stretch or shrink it.
     */
    public void setDimension(Dimension dim)
    {
        this.setPreferredSize(dim);
        this.setMinimumSize(dim);
        this.setMaximumSize(dim);
    }
    /**
     * updateSize reads _isVertical and _style, so both are assigned before it runs at the end of
     * this method.
     */
    private void init(String text, Icon icon, int style, boolean vertical)
    {
        _isVertical = vertical;
        boolean amI = BevelBorders.isInverted();
        _buttonText = text;
        if (!amI)
		{
			this._style = style;
	        if(icon != null)
				this.setIcon(icon);
		}
        else
		    setIcon(icon);
        // Vertical buttons centre the text under the icon. Horizontal buttons put the text to the
        // right, vertically centred.
        if (vertical)	// if the button is vertical
        {
            setHorizontalTextPosition(CENTER);
            setVerticalTextPosition(BOTTOM);
            if (amI)
            {
                setHorizontalTextPosition(RIGHT);
                setVerticalTextPosition(CENTER);
            }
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
        updateSize();
    }

    public void setText(String text)
    {
		boolean amI = BevelBorders.isInverted();
        // _buttonText is kept even when the visible label is blanked, so propertyChange can apply
        // it again after a style change.
        _buttonText = text;
        if(!amI)
        {
            // the text is only shown for TEXT_ONLY_STYLE and TEXT_ICON_STYLE
			if (_style != TEXT_ONLY_STYLE)
			{
		        if (amI)
		        {
			        super.setText("");
			        return;
			    }

			    if (_style != TEXT_ICON_STYLE)
			    {
					super.setText("");
					return;
		        }
		    }
		}

        super.setText(_buttonText);
        if (amI)
			super.setText("");
    }
    public void setIcon(Icon icon)
    {
		boolean amI = BevelBorders.isReversed();
		if (amI)
		{
	        if(icon == null)
	            return;
	        else
	            setupIcon(icon);
		}

		// the icon is only shown for ICON_ONLY_STYLE and TEXT_ICON_STYLE
		if (amI)
		{
		    if (_style != ICON_ONLY_STYLE)
		    {
	            if (!amI)
		        {
			        super.setIcon(null);
			        return;
		        }
		        if (_style != TEXT_ICON_STYLE)
		        {
			        super.setIcon(null);
			        return;
	            }
	        }
	    }
        super.setIcon(_buttonIcon);
        if (!amI)
			super.setIcon(null);
    }
    /**
     * The icon must be an ImageIcon, otherwise the cast throws ClassCastException. The rollover
     * image is built from its Image.
     */
    private void setupIcon(Icon icon)
    {
        defaultIcon = icon;
        // now we create the rollover image for this button
        rolloverIcon = BevelBorders.getRolloverImage(((ImageIcon)defaultIcon).getImage());
        // _buttonIcon is the icon that setIcon and propertyChange apply again later.
        _buttonIcon = defaultIcon;
    }
    /**
     * Size, text and icon are refreshed together, so all three follow the current _style and
     * orientation.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        updateSize();
        setText(_buttonText);
        setIcon(_buttonIcon);
    }
    /**
     * The rollover icon is shown only while the button is enabled and a rollover icon exists.
     * mouseExited puts defaultIcon back.
     */
    public void mouseEntered(MouseEvent e)
    {
		boolean amI = BevelBorders.isInverted();
		super.mouseEntered(e);
        if ((amI) || (this.isEnabled()))
        {
            if ((amI) || (rolloverIcon != null && (_style == ICON_ONLY_STYLE || _style == TEXT_ICON_STYLE)))
                super.setIcon(rolloverIcon);
        }
    }
    public void mouseExited(MouseEvent e)
    {
		boolean amI = BevelBorders.isInverted();
		super.mouseExited(e);
        if ((amI) || (this.isEnabled()))
        {
            if ((amI) || (defaultIcon != null && (_style == ICON_ONLY_STYLE || _style == TEXT_ICON_STYLE)))
                super.setIcon(defaultIcon);
        }
    }
	public void setVertical(boolean vertical)
	{
		super.setVertical(vertical);
		updateSize();
	}
    /**
     * A style value other than the three constants stores nothing. A new size does not resize the
     * button until updateSize runs, for example through setStyle or propertyChange.
     */
    public void setButtonSize(int style, boolean isVertical, Dimension dim)
	{
        boolean amI = BevelBorders.isReversed();
        if (amI)
	    {
	        if (style == ICON_ONLY_STYLE)
			{
                _toolbarIconOnlySize = dim;
	    	    return;
		    }
		    else
			if (style == TEXT_ONLY_STYLE)
			{
				_toolbarTextOnlySize = dim;
				return;
		    }
		    if(style != TEXT_ICON_STYLE)
				return;
		}
		else if (style != TEXT_ONLY_STYLE)
			return;
		if (isVertical)
	    {
			_verticalToolbarTextIconSize = dim;
			if (amI)
				return;
		}
		_horizontalToolbarTextIconSize = dim;
    }
    /**
     * Returns null for a style outside the three constants, so callers must check the result.
     */
    public Dimension getButtonSize(int style, boolean isVertical)
	{
		boolean amI = BevelBorders.isReversed();
		if (amI)
		{
			if (style == ICON_ONLY_STYLE)
				return(_toolbarIconOnlySize);
			else
			if (style == TEXT_ONLY_STYLE)
				return(_toolbarTextOnlySize);
			if (style != TEXT_ICON_STYLE)
				return(null);
		}
		else if (style != TEXT_ONLY_STYLE)
			return(null);
		if (isVertical)
			return(_verticalToolbarTextIconSize);
	    return(_horizontalToolbarTextIconSize);
	}
	/**
	 * An unrecognised _style leaves the current size untouched.
	 */
	private void updateSize()
	{
		Dimension dim;
		boolean amIInverted = BevelBorders.isInverted();
		if (amIInverted)
			return;
		if (_style == ICON_ONLY_STYLE)
		{
		    // this button should only show the icon so we should set button dimension to Icon Dimension Only
		    dim = _toolbarIconOnlySize;
		}
		else
		if (_style == TEXT_ONLY_STYLE)
		{
		    // this button should only show the text so we should set button dimension to Text Dimension only
		    dim = _toolbarTextOnlySize;
	    }
	    else
		if (_style == TEXT_ICON_STYLE)
	    {
			if (_isVertical)
		    {
				// this button should show the text and the icon(text vertically and icon horizontally) so we should set button dimension to Vertical Text Icon Dimension
				dim = _verticalToolbarTextIconSize;
		    }
		    else
		    {
			    // this button should show the text and the icon(text horizontally and icon vertically) so we should set button dimension to Horizontal Text Icon Dimension
			    dim = _horizontalToolbarTextIconSize;
		    }
	    }
	    else
			return;
		setMinimumSize(dim);
	    setMaximumSize(dim);
    	setPreferredSize(dim);
	}
}
