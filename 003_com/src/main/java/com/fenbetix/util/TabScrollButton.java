/*
 * A tab-strip scroll button for TabScrollBarUI that paints itself: a border in the bar's color, a
 * raised or sunken bevel on rollover, then a centred arrow. It takes its height from the tallest
 * tab and keeps a fixed 16-pixel width.
 */
package com.fenbetix.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class TabScrollButton extends ArrowButton
{
	final TabScrollBarUI scrollBarUI;

	public TabScrollButton(TabScrollBarUI tabscrollbarui, int i)
	{
		super(tabscrollbarui, i);
		scrollBarUI = tabscrollbarui;
		setRolloverEnabled(true);
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(16, TabScrollBarUI.getMaxTabHeight(scrollBarUI, 0));
	}

	@Override
	public void paint(Graphics g)
	{
        int flags[] = MibBrowserUtil.getFlags();
		int width = getSize().width;
		int height = getSize().height;
		// The caller's color is saved so that every exit from paint can restore it.
		Color color = g.getColor();
		boolean pressed = getModel().isPressed();
		boolean rollover = getModel().isRollover();
		boolean enabled = isEnabled();
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);
		if(flags == null)
		{
			g.drawLine(width - 2, height - 1, width - 2, 0);
			g.drawLine(0, 0, width - 2, 0);
			g.setColor(color);
			return;
		}
		g.setColor(TabScrollBarUI.getBorderColor(scrollBarUI));
		// 7 is SwingConstants.WEST; that button draws its border on the left edge, and the other
		// directions draw it one pixel in from the right.
		if(direction == 7)
		{
			g.drawLine(0, 0, 0, height - 1);
			g.drawLine(width - 1, 0, width - 1, 0);
		} else
		{
			g.drawLine(width - 2, height - 1, width - 2, 0);
		}
		g.drawLine(0, 0, width - 2, 0);
		if(rollover)
		{
			// color1 for the top and left edge, color2 for the right edge
			Color color1;
			Color color2;
			// Pressed swaps the colors, so the white edge moves to the right and the button looks
			// sunken instead of raised.
			if(pressed)
			{
				color2 = TabScrollBarUI.whiteColor;
				color1 = TabScrollBarUI.getPressedShadowColor(scrollBarUI);
			} else
			{
				color1 = TabScrollBarUI.whiteColor;
				color2 = TabScrollBarUI.getRolloverShadowColor(scrollBarUI);
			}
			g.setColor(color1);
			if(direction == 7)
			{
				g.drawLine(1, 1, 1, height - 1);
				g.drawLine(1, 1, width - 2, 1);
				g.setColor(color2);
				g.drawLine(width - 1, height - 1, width - 1, 1);
			} else
			{
				g.drawLine(0, 1, 0, height - 1);
				g.drawLine(0, 1, width - 3, 1);
				g.setColor(color2);
				g.drawLine(width - 3, height - 1, width - 3, 1);
			}
		}
		// A side under 5 pixels leaves no room for an arrow, so only the border and bevel are
		// drawn.
		if(height < 5)
		{
			g.setColor(color);
			return;
		}
		if(width < 5)
		{
			g.setColor(color);
			return;
		}
		// The arrow shifts one pixel down and right while pressed and is shifted back afterwards.
		if(pressed)
			g.translate(1, 1);
		// The arrow is a third of the smaller inner side, at least 2: a 16 by 20 button gives
		// min(16/3, 12/3) = 4.
		int k = Math.min((height - 4) / 3, (width - 4) / 3);
		k = Math.max(k, 2);
		paintTriangle(g, (width - k) / 2, (height - k) / 2, k, direction, enabled);
		if(pressed)
			g.translate(-1, -1);
		g.setColor(color);
	}

}
