/*
 * An undecorated window owned by a frame and given a background colour, black by default, whose
 * paint method draws nothing.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.JWindow;

class SideWindow extends JWindow
{
	SideWindow(Frame f)
	{
		this(f, Color.black);	
	}
	
	SideWindow(Frame f, Color c)
	{
		super(f);
		setBackground(c);
	}

	public void paint(Graphics g)
	{
	}
}
