package com.fenbetix.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * Text field UI that paints a grey hint while the field is empty. With hideOnFocus the hint is
 * not painted while the field has the focus.
 */
public class HintTextFieldUI extends BasicTextFieldUI implements FocusListener
{
	private String hint;

	private boolean hideOnFocus;

	private Color color;

	public HintTextFieldUI(String hint, boolean hideOnFocus)
	{
		this(hint, hideOnFocus, null);
	}

	public HintTextFieldUI(String hint, boolean hideOnFocus, Color color)
	{
		this.hint = hint;
		this.hideOnFocus = hideOnFocus;
		this.color = color;
	}

	@Override
	protected void paintSafely(Graphics g)
	{
		super.paintSafely(g);
		JTextComponent comp = getComponent();
		if (hint != null && comp.getText().length() == 0 && !(hideOnFocus && comp.hasFocus()))
		{
			g.setColor(color != null ? color : comp.getForeground().brighter().brighter());
			Insets insets = comp.getInsets();
			int baseline = insets.top + (comp.getHeight() - insets.top - insets.bottom
					+ g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2;
			g.drawString(hint, insets.left + 2, baseline);
		}
	}

	private void repaint()
	{
		if (getComponent() != null)
		{
			getComponent().repaint();
		}
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		if (hideOnFocus)
		{
			repaint();
		}
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		if (hideOnFocus)
		{
			repaint();
		}
	}

	@Override
	protected void installListeners()
	{
		super.installListeners();
		getComponent().addFocusListener(this);
	}

	@Override
	protected void uninstallListeners()
	{
		super.uninstallListeners();
		getComponent().removeFocusListener(this);
	}
}
