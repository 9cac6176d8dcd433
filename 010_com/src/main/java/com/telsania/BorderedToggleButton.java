/*
 * A JButton built on VerticalTextButton that works as a toggle and shows whether it is pressed by
 * swapping among raised, lowered and inactive bevel borders from its own mouse handlers.
 * Construction ends in init, which creates the borders and, depending on BevelBorders, fixes the
 * button to one size. The mouse handlers, setState and the changeable flag all read and write the
 * _state inherited from VerticalTextButton. setState reaches mousePressed through the base class,
 * so a change made in code goes through the same border logic as a click.
 */
package com.telsania;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.border.Border;

public class BorderedToggleButton extends VerticalTextButton implements MouseListener
{
	private Border _raisedBorder;
	private Border _loweredBorder;
	private Border _inactiveBorder;
    /**
     * When false, the press, release and exit handlers return without changing the border, the
     * selection or _state.
     */
    private boolean _isBorderChangeable = true;
    /**
     * Set by the icon constructors before init runs, so init can size the button around the icon.
     */
    Icon _icon;

	public BorderedToggleButton() { init(-1, -1); }
	public BorderedToggleButton(String text) { this(text, -1, -1); }
    public BorderedToggleButton(String text, int minWidth, int minHeight)
	{
		super(text);
		init(minWidth, minHeight);
	}
    public BorderedToggleButton(String text, Icon icon) { this(text, icon, false); }
	public BorderedToggleButton(String text, Icon icon, boolean vertical)
	{
		super(text, icon, vertical);
		_icon = icon;
		init(-1, -1);
	}
	/**
	 * A value of -1 for either minimum means no explicit size was given. Under
	 * BevelBorders.isReversed the button gets a 1-pixel margin and is pinned to one size: the
	 * given minimums if both are set, otherwise its preferred size grown to fit the icon. In the
	 * other case init only registers the button as its own mouse listener.
	 */
	private void init(int minWidth, int minHeight)
	{
		_raisedBorder = BevelBorders.createRaisedBorder();
		_loweredBorder = BevelBorders.createLoweredBorder();
		Dimension size;
        boolean amI = BevelBorders.isReversed();
		_inactiveBorder = BevelBorders.createInactiveBorder();
		if (amI)
			setMargin(new Insets(1, 1, 1, 1));
		if ((amI) && (minWidth != -1) && (minHeight != -1))
		{
			size = new Dimension(minWidth, minHeight);
		}
		else
		{
			size = this.getPreferredSize();
			if (!amI)
			{
				this.addMouseListener(this);
				return;
			}
			// enlarge the button so that the icon fits with some space around it
			if (_icon != null)
			{
		        // Example: a 20x20 icon gives 24x24, and with a 30x22 preferred size the result is
		        // 30x24.
		        int w = (int)(_icon.getIconWidth()*1.2);
		        int h = (int)(_icon.getIconHeight()*1.2);
        		w = Math.max(w, size.width);
				h = Math.max(h, size.height);
        		size = new Dimension(w, h);
       		}
		}
	    // Equal minimum, maximum and preferred sizes keep layouts from stretching or shrinking the
	    // button.
	    setMinimumSize(size);
		setMaximumSize(size);
    	setPreferredSize(size);
		setBorder(_inactiveBorder);
		setFocusPainted(false);
    	this.addMouseListener(this);
	}
	/**
	 * super.setState toggles the state through mousePressed(null), which this class overrides, so
	 * selection and border are updated before the border is set again here. When borders are not
	 * inverted, a true state ends with the inactive border.
	 */
	public void setState(boolean state)
	{
        boolean amI = BevelBorders.isInverted();
		super.setState(state);		
		if ((!amI) && (_state))
		{
			setBorder(_inactiveBorder);
	        if(!amI) return;
		}
		setBorder(_loweredBorder);
	}
	public void mouseClicked(MouseEvent mouseEvent){}
	public void mouseEntered(MouseEvent mouseEvent)
	{
        // Under reversed borders, a raised border appears only when the flag is set, the button is
        // enabled and _state is true.
        boolean amI = BevelBorders.isReversed();
        boolean active = _isBorderChangeable;
        if (amI)
        {
	        if (!_isBorderChangeable)
				return;
	        active = this.isEnabled();
	    }
	    if (active)
	    {
	   		if (amI)
	    	{
			    if(!_state)
			    	return;
			}
	        setBorder(_raisedBorder);
	        if(amI) return;
	    }
	    setBorder(_inactiveBorder);
	}
	public void mouseExited(MouseEvent mouseEvent)
	{
		// When borders are not inverted, leaving the button restores the inactive border only if
		// _state is true, so an unpressed toggle keeps its lowered look.
		boolean amI = BevelBorders.isInverted();
		boolean active = _isBorderChangeable;
		if(!amI)
		{
	    	if(!_isBorderChangeable)
		    	return;
	    	active = _state;
		}
		if(!active)
			return;
		setBorder(_inactiveBorder);
	}
	/**
	 * The event is never read, which lets setState reuse this handler with a null event.
	 */
	public void mousePressed(MouseEvent mouseEvent)
	{
		boolean amI = BevelBorders.isReversed();
		boolean enabled = _isBorderChangeable;
		if (amI)
		{
	    	if(!_isBorderChangeable)
		    	return;
	    	enabled = this.isEnabled();
		}
		if (!enabled)
			return;
		this.setSelected(true);
	    // Under reversed borders each accepted press flips _state. After that, a true state shows
	    // the inactive border and a false state shows the lowered one.
	    if (amI)
	    {
	        if (!_state)
				_state = true;
        	else
				_state = false;
	    }
	    boolean inactive = _isBorderChangeable;
	    if (amI)
	    {
	        if(!_isBorderChangeable) return;
	        inactive = _state;
	    }
		if (inactive)
		{
			setBorder(_inactiveBorder);
			if (amI) return;
		}
		setBorder(_loweredBorder);
	}
	public void mouseReleased(MouseEvent mouseEvent)
	{
		boolean amI = BevelBorders.isInverted();
		boolean enabled = _isBorderChangeable;
		if (!amI)
		{
	    	if(!_isBorderChangeable)
		    	return;
			this.setSelected(false);
	    	enabled = this.isEnabled();
		}
		if (!enabled)
			return;
		// When borders are inverted, the release always leaves the lowered border. Otherwise it
		// clears the selection and picks the inactive border for a true _state and the lowered
		// border for false.
		setBorder((amI)?(_loweredBorder):((this._state)?(_inactiveBorder):(_loweredBorder)));
	}
	public void setBorderChangeable(boolean changeable)
	{
		_isBorderChangeable = changeable;
	}
}
