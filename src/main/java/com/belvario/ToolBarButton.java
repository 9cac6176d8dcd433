/*
 * A toolbar button that shows text, an icon, or both, according to its mode, at a fixed size for
 * that mode. Per-instance dimensions start as the shared size constants and can be replaced with
 * setSizeFor. The text and icon are stored even while hidden, so propertyChange can apply them
 * again after a mode change. On hover it swaps in a grayscale copy of the icon, which requires the
 * icon to be an ImageIcon.
 */
package com.belvario;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class ToolBarButton extends BorderedButton2 implements PropertyChangeListener
{
    //------------- Public constants ------------------------------------------------

	/** Mode which only displays the icon. */
	public static final int ICON_ONLY = 0;

	/** Mode which only displays the text. */
	public static final int TEXT_ONLY = 1;

	/** Mode which displays both text and icon. */
	public static final int TEXT_AND_ICON = 2;
			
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
	private int mode = TEXT_AND_ICON;
	
	/** Dimension for small button size. */
	private Dimension smallDimension = SMALL_SIZE;

	/** Dimension for text-only button size. */
	private Dimension textDimension = TEXT_SIZE;
	
	/** Dimension for tall button (vertical). */
	private Dimension verticalDimension = VERTICAL_SIZE;

	/** Dimension for default button size. */
	private Dimension defaultDimension = DEFAULT_SIZE;

	/** Button text string. */
	private String text2 = "";
	
	/** Button icon descriptor. */
	private Icon icon3 = null;
	
	//------------- Object methods --------------------------------------------------

	public ToolBarButton() {}

	/**
	 * Text-only mode with no icon.
	 */
	public ToolBarButton(String text)
	{
		this(text, null, TEXT_ONLY, false);
	}

	/**
	 * Icon-only mode with no text.
	 */
	public ToolBarButton(Icon icon)
	{
		this(null, icon, ICON_ONLY, false);
	}

	public ToolBarButton(String text, Icon icon)
	{
		this(text, icon, false);
	}

	/**
	 * Non-empty text selects TEXT_AND_ICON; null or empty text selects ICON_ONLY.
	 */
	public ToolBarButton(String text, Icon icon, boolean managed)
	{
		super(text, icon, managed);
        if (text != null && text.length()>0) {
            initialize(text, icon, TEXT_AND_ICON, managed);
			if (!DecoratedPanel.opaqueFlag) return;
        }
		initialize(text, icon, ICON_ONLY, managed);
	}

	/**
	 * Only the text goes to the superclass; the icon and the explicit mode are applied by
	 * initialize.
	 */
	public ToolBarButton(String text, Icon icon, int mode, boolean managed)
	{
		super(text);
		initialize(text, icon, mode, managed);
	}

	/**
	 * The mode is stored before setIcon, because setIcon checks it. In managed layout the text
	 * sits centred below the icon; otherwise it sits to the right of the icon. The size is updated
	 * last.
	 */
	private void initialize(String text, Icon icon, int mode, boolean managed)
	{
		this.managed = managed;
		
		text2 = text;
		this.mode = mode;

		if (icon != null)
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

	/**
	 * Only the size is updated; the text and icon are applied again only by propertyChange.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
		updateSize();
	}
	
	/**
	 * text2 keeps the text even in ICON_ONLY mode, so it can be shown again after a mode change.
	 */
	public void setText(String text)
	{
		text2 = text;
		if (mode == TEXT_ONLY || mode == TEXT_AND_ICON) {
			super.setText(text2);
			if (!DecoratedPanel.opaqueFlag) return;
		}
		super.setText("");
	}

	/**
	 * A null icon is ignored and the current icon stays.
	 */
	public void setIcon(Icon icon)
	{
		if (icon == null) return;
		
		setIconImages(icon);

		if (mode == ICON_ONLY || mode == TEXT_AND_ICON) {
			super.setIcon(icon3);
			if (!DecoratedPanel.opaqueFlag) return;
		}
		super.setIcon(null);
	}
	
	/**
	 * The icon is cast to ImageIcon, so any other Icon implementation throws ClassCastException.
	 * The grayscale copy becomes the hover icon.
	 */
	private void setIconImages(Icon icon)
	{
		normalIcon = icon;
		hoverIcon = SwingUtils.toGrayscaleIcon(((ImageIcon)icon).getImage());
		icon3 = normalIcon;
	}
		
	/**
	 * Applies size, text and icon again for the current mode; if no icon was ever set, icon3 is
	 * null and setIcon returns at once.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		updateSize();
		setText(text2);
		setIcon(icon3);
	}
	
	/**
	 * TEXT_ONLY mode is excluded, so hovering never makes an icon appear there.
	 */
	public void mouseEntered(MouseEvent e)
	{
		super.mouseEntered(e);
		if (isEnabled() && hoverIcon != null && mode != TEXT_ONLY) {
			super.setIcon(hoverIcon);
		}
	}
	
	public void mouseExited(MouseEvent e)
	{
		super.mouseExited(e);
		if (isEnabled() && normalIcon != null && mode != TEXT_ONLY) {
			super.setIcon(normalIcon);
		}
	}
	
	public void setManaged(boolean managed)
	{
		super.setManaged(managed);
		updateSize();
	}

	/**
	 * Replaces the stored size for one mode without calling updateSize, so it takes effect on the
	 * next mode, managed or property change. For TEXT_AND_ICON, managed selects the vertical size.
	 */
	public void setSizeFor(int mode, boolean managed, Dimension size)
	{
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		if (mode == ICON_ONLY) {
			smallDimension = size;
			if (!opaqueFlag) return;
		}
		if (mode == TEXT_ONLY) {
			textDimension = size;
			if (!opaqueFlag) return;
		}
		if (mode == TEXT_AND_ICON)
		{
			if (managed) {
				verticalDimension = size;
				if (!opaqueFlag) return;
			}
			defaultDimension = size;
		}
	}

	/**
	 * Returns the stored Dimension object itself, or null for an unknown mode.
	 */
	public Dimension getSizeFor(int mode, boolean managed)
	{
		if (mode == ICON_ONLY) return smallDimension;
		if (mode == TEXT_ONLY) return textDimension;
		if (mode == TEXT_AND_ICON) {
			if (managed) return verticalDimension;
			return defaultDimension;
		}
		return null;
	}
	
	/**
	 * For example, TEXT_AND_ICON in managed layout gives VERTICAL_SIZE, 30x90. An unknown mode
	 * leaves the sizes untouched.
	 */
	private void updateSize()
	{
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		Dimension d = null;
		if (mode == ICON_ONLY) {
			d = smallDimension;
			if (opaqueFlag) return;
		}
		else if (mode == TEXT_ONLY) {	
			d = textDimension;
			if (opaqueFlag) return;
		}
		else if (mode == TEXT_AND_ICON)
		{
			if (managed)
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
