package com.belvario;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * A toggle counterpart of ToolBarButton. It has the same modes, sizes and grayscale hover icon,
 * with the composite flag in place of managed.
 */
public class ToolBarToggleButton extends BorderedButton implements PropertyChangeListener
{
    //------------- Public constants ------------------------------------------------

	/** Mode which only displays the icon. */
	public static final int TOGGLE_ICON_ONLY = 0;

	/** Mode which only displays the text. */
	public static final int TOGGLE_TEXT_ONLY = 1;

	/** Mode which displays both text and icon. */
	public static final int TOGGLE_TEXT_AND_ICON = 2;
			
	/** General purpose small button size (square). */
	public static final Dimension SMALL_SIZE = new Dimension(30, 30);

	/** General purpose text-only button size. */
	public static final Dimension TEXT_SIZE = new Dimension(70, 25);

	/** General purpose tall button size (tall = vertical). */
	public static final Dimension VERTICAL_SIZE = new Dimension(30, 90);
	
	/** General purpose button size. */
	public static final Dimension DEFAULT_SIZE = new Dimension(70, 30);
	
	//------------- Private variables -----------------------------------------------

	/** Indicates the current appearance mode. */
	private int mode = TOGGLE_TEXT_AND_ICON;
	
	/** Dimension for small button size. */
	private Dimension smallDimension = SMALL_SIZE;

	/** Dimension for text-only button size. */
	private Dimension textDimension = TEXT_SIZE;
	
	/** Dimension for tall button (vertical). */
	private Dimension verticalDimension = VERTICAL_SIZE;

	/** Dimension for default button size. */
	private Dimension defaultDimension = DEFAULT_SIZE;

	/** Button text string. */
	private String text3 = "";
	
	/** Button icon descriptor. */
	private Icon icon5 = null;
	
	//------------- Object methods --------------------------------------------------

	public ToolBarToggleButton() {}

	public ToolBarToggleButton(String text)
	{
		this(text, null, TOGGLE_TEXT_ONLY, false);
	}

	public ToolBarToggleButton(String text, Icon icon)
	{
		this(text, icon, false);
	}

	public ToolBarToggleButton(String text, Icon icon, boolean managed)
	{
		super(text, icon, managed);
        // Non-empty text selects TOGGLE_TEXT_AND_ICON. Null or empty text selects
        // TOGGLE_ICON_ONLY.
        if (text != null && text.length()>0) {
            initialize(text, icon, TOGGLE_TEXT_AND_ICON, managed);
			if (!DecoratedPanel.opaqueFlag) return;
        }
		initialize(text, icon, TOGGLE_ICON_ONLY, managed);
	}

	public ToolBarToggleButton(String text, Icon icon, int mode, boolean managed)
	{
		super(text);
		initialize(text, icon, mode, managed);
	}

	private void initialize(String text, Icon icon, int mode, boolean managed)
	{
		composite = managed;
		
		text3 = text;
		this.mode = mode;
		// A null icon leaves the stored icons unchanged.
		setIcon(icon);
		
		if (managed)
		{
			setHorizontalTextPosition(SwingConstants.CENTER);
			setVerticalTextPosition(SwingConstants.BOTTOM);
			if (DecoratedPanel.opaqueFlag) {
				setHorizontalTextPosition(SwingConstants.RIGHT);
				setVerticalTextPosition(SwingConstants.CENTER);
			}
		} else {
			setHorizontalTextPosition(SwingConstants.RIGHT);
			setVerticalTextPosition(SwingConstants.CENTER);
		}
		updateSize();
	}

	public void setMode(int mode)
	{
		this.mode = mode;
		updateSize();
	}
	
	public void setText(String text)
	{
		text3 = text;
		// The text is always kept so a later mode change can restore it. In icon-only mode the
		// displayed text is cleared.
		if (mode == TOGGLE_TEXT_ONLY || mode == TOGGLE_TEXT_AND_ICON) {
			super.setText(text3);
			if (!DecoratedPanel.opaqueFlag) return;
		}
		super.setText("");
	}

	public void setIcon(Icon icon)
	{
		// A null icon is ignored, and the previous icon stays.
		if (icon == null) return;
		
		setIconImages(icon);

		if (mode == TOGGLE_ICON_ONLY || mode == TOGGLE_TEXT_AND_ICON) {
			super.setIcon(icon5);
			if (!DecoratedPanel.opaqueFlag) return;
		}
		super.setIcon(null);
	}
	
	private void setIconImages(Icon icon)
	{
		if (icon == null) return;
		normalIcon = icon;
		// icon must be an ImageIcon, or the cast throws ClassCastException.
		hoverIcon = SwingUtils.toGrayscaleIcon(((ImageIcon)icon).getImage());
		icon5 = normalIcon;
	}
	
	/**
	 * Returns the icon currently shown, which may be the hover icon or null when the mode hides the
	 * icon.
	 */
	public Icon getIcon()
	{
		return super.getIcon();
	}
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		updateSize();
		setText(text3);
		setIcon(icon5);
	}
	
	public void mouseEntered(MouseEvent e)
	{
		super.mouseEntered(e);
		// Hover icons are swapped only while the button is enabled.
		if (isEnabled() && hoverIcon != null && mode != TOGGLE_TEXT_ONLY) {
			super.setIcon(hoverIcon);
		}
	}
	
	public void mouseExited(MouseEvent e)
	{
		super.mouseExited(e);
		if (isEnabled() && normalIcon != null && mode != TOGGLE_TEXT_ONLY) {
			super.setIcon(normalIcon);
		}
	}
	
	public void setComposite(boolean managed)
	{
		super.setComposite(managed);
		updateSize();
	}

	/**
	 * Only the stored size changes. It takes effect on the next updateSize, through setMode,
	 * setComposite or propertyChange.
	 */
	public void setSizeFor(int mode, boolean managed, Dimension size)
	{
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		if (mode == TOGGLE_ICON_ONLY) {
			smallDimension = size;
			if (!opaqueFlag) return;
		}
		if (mode == TOGGLE_TEXT_ONLY) {
			textDimension = size;
			if (!opaqueFlag) return;
		}
		if (mode == TOGGLE_TEXT_AND_ICON)
		{
			if (managed) {
				verticalDimension = size;
				if (!opaqueFlag) return;
			}
			defaultDimension = size;
		}
	}

	/**
	 * Returns null for an unknown mode. The defaults are shared static Dimension objects, so
	 * changing one affects every toggle button.
	 */
	public Dimension getSizeFor(int mode, boolean managed)
	{
		if (mode == TOGGLE_ICON_ONLY) return smallDimension;
		if (mode == TOGGLE_TEXT_ONLY) return textDimension;
		if (mode == TOGGLE_TEXT_AND_ICON) {
			if (managed) return verticalDimension;
			return defaultDimension;
		}
		return null;
	}
	
	private void updateSize()
	{
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		Dimension d = null;
		if (mode == TOGGLE_ICON_ONLY) {
			d = smallDimension;
			if (opaqueFlag) return;
		}
		else if (mode == TOGGLE_TEXT_ONLY) {	
			d = textDimension;
			if (opaqueFlag) return;
		}
		else if (mode == TOGGLE_TEXT_AND_ICON)
		{
			if (composite)
				d = verticalDimension;
			else
				d = defaultDimension;
			if (opaqueFlag) return;
		}
		else return;
		setMinimumSize(d);
		setMaximumSize(d);
		setPreferredSize(d);
	}

	/** The normal icon of the button. */
	private Icon normalIcon = null;
	
	/** The icon that replaces the normal icon on hover. */
	private Icon hoverIcon = null;
}
