package com.belvario;

import java.awt.BorderLayout;

/* A bordered panel owning a SectionedListPanel, which is revalidated
 * whenever this panel is resized.
 */
public class ContainerPanel extends DecoratedPanel
{	 SectionedListPanel innerPanel;
	
	public ContainerPanel()
	{ super();
	  setBorder(SwingUtils.createRaisedBorder());
	  enableEvents(101L);
	  setLayout(new BorderLayout());
	  // The inner panel is created last, once border and layout are set.
	  innerPanel = new SectionedListPanel(this); }
  
	public SectionedListPanel getInnerPanel()
		{ return innerPanel; }
	
	/**
	 * Called from DecoratedPanel when a resize event arrives.
	 */
	protected void onResized()
	{ innerPanel.revalidate(); }
}
