/*
 * Vertical, non-floatable toolbar that switches CButton, ToggleButton and CLabel components to
 * their vertical layout as they are added.
 */
package com.belvario;

import java.awt.Component;

import javax.swing.SwingConstants;

public class VerticalBar extends CToolBar
{
	public VerticalBar()
	{
		super(SwingConstants.VERTICAL);

		setFloatable(false);
	}

	public Component add(Component comp)
	{
		// Other component types are added unchanged.
		if(comp instanceof CButton)
		{
			CButton btn = (CButton)comp;
			btn.setVertical(true);
		}
		else if(comp instanceof ToggleButton)
		{
			ToggleButton btn = (ToggleButton)comp;
			btn.setVertical(true);
		}
		else if(comp instanceof CLabel)
		{
			CLabel l = (CLabel)comp;
			l.setVertical(true);
		}

		return super.add(comp);
	}
}
