/*
 * Borderless window owned by a frame, with a background colour that defaults to black and a paint
 * override that draws nothing.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.JWindow;

class BackgroundWindow extends JWindow
{
	BackgroundWindow(Frame fx)
	{
		this(fx, Color.black);
	}

	BackgroundWindow(Frame fx, Color c)
	{
		super(fx);
		setBackground(c);
	}
	
	public void paint(Graphics gx)
	{
	}
}
