/*
 * A text field whose preferred width grows to any explicitly set minimum width. Its maximum height
 * is pinned to its preferred height, so layouts that honour maximum size don't stretch it
 * vertically.
 */
package com.fenbetix.mibgen.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

class MinSizeTextField extends JTextField
{
	public MinSizeTextField()
	{
		super();
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		if ( !isMinimumSizeSet() )
		{
			return size;
		}
		Dimension minSize = getMinimumSize();
		if ( minSize.width > size.width )
		{
			size.width = minSize.width;
		}
		return size;
	}
	
	@Override
	public Dimension getMaximumSize()
	{
		Dimension size = super.getMaximumSize();
		size.height = getPreferredSize().height;
		return size;
	}
}
