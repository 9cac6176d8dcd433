/*
 * Shows a hint through HintTextFieldUI while the field is empty. The hint is reinstalled when
 * focus leaves an empty field, and getText reports the hint text as empty input.
 */
package com.fenbetix.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * A JTextField which displays hint (default input) text when
 * the content of it is empty.
 */
public class HintTextField extends JTextField implements FocusListener
{
	private String hint;

	public HintTextField()
	{
		// Starts with an empty hint.
		this("");
	}

	public HintTextField(String hint)
	{
		this.setHint(hint);
		super.addFocusListener(this);
	}

	public void setHint(String hint)
	{
		this.hint = hint;
		this.setUI(new HintTextFieldUI(hint, true));
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		HintTextField hintTextField = this;
		if (MibBrowserUtil.isEnabled()) {
			if (hintTextField.getText().length() != 0) return;
			hintTextField = this;
		}
		// Clears the field on focus when it holds no real text.
		super.setText("");
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		HintTextField hintTextField = this;
		if (MibBrowserUtil.isEnabled()) {
			if (hintTextField.getText().length() != 0) return;
			hintTextField = this;
		}
		hintTextField.setHint(this.hint);
	}

	@Override
	public String getText()
	{
		boolean b = MibBrowserUtil.isDisabled();
		String text = super.getText();
		// Text equal to the hint returns "", so a user who types exactly the hint text also reads
		// back "".
		String result = !b ? (text.equals(this.hint) ? "" : text) : text;
		return result;
	}
}
