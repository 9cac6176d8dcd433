package com.fenbetix.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * HintText field has a 'hint' that disappears when you click into it.
 */
public class HintTextField extends JTextField implements FocusListener
{

	private String hint;

	/**
	 * Class constructor.
	 */
	public HintTextField()
	{
		this("");
	}

	public HintTextField(String hint)
	{
		this.setHint(hint);
		super.addFocusListener(this);
	}

	/**
	 * Set hint text string.
	 */
	public void setHint(String s)
	{
		hint = s;
		// Each call installs a new HintTextFieldUI built from the current hint.
		setUI(new HintTextFieldUI(hint, true));
	}

	/**
	 * @see FocusListener#focusGained(FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent e)
	{
		int n = MibBrowserUtil.getPrimaryFlag();
		if (n == 0)
		{
			if (this.getText().length() != 0)
			{
				return;
			}
		}
		super.setText("");
	}

	/**
	 * @see FocusListener#focusLost(FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
		int n = MibBrowserUtil.getSecondaryFlag();
		if (n != 0)
		{
			if (this.getText().length() != 0)
			{
				return;
			}
		}
		this.setHint(hint);
	}

	/**
	 * Returns text string.
	 */
	@Override
	public String getText()
	{
		int n = MibBrowserUtil.getPrimaryFlag();
		String text = super.getText();
		if (n == 0)
		{
			// Text equal to the hint is reported as empty, so a user who types exactly the hint
			// gets "" back.
			return (text.equals(hint)) ? "" : text;
		}
		return text;
	}

}
