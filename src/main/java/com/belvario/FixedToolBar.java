package com.belvario;

import java.awt.Component;

import javax.swing.SwingConstants;

/* A non-floatable SeparatedToolBar which sets the "managed" flag of added
 * AntialiasedButtons, the "composite" flag of added StateButtons and the
 * "highlighted" flag of added HeaderLabels.
 */
public class FixedToolBar extends SeparatedToolBar
	{ public FixedToolBar()
		{ super(SwingConstants.VERTICAL);
		  // Keeps the toolbar from being dragged out into its own window.
		  setFloatable(false); }
		  
	/**
	 * Each flag is set before super.add, so the component is already set up when it joins the
	 * toolbar.
	 */
	public Component add(Component c)
		{ boolean woven = DecoratedPanel.opaqueFlag;
		  if (c instanceof AntialiasedButton)
		  	{ ((AntialiasedButton) c).setManaged(true);
		  	  if (!woven) return super.add(c); }
		  if (c instanceof StateButton)
		  	{ ((StateButton) c).setComposite(true);
		  	  if (!woven) return super.add(c); }
		  if (c instanceof HeaderLabel)
		  	((HeaderLabel) c).setHighlighted(true);
		return super.add(c);
	}
}
