/*
 * A dockable panel whose content is a tabbed pane, with a lowered bevel border around it. Each
 * plugin is wrapped in a border-layout panel that fills one tab. All constructors chain to the
 * four-argument one.
 */
package com.belvario;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

public class SideBar extends DockablePanel
{
	/**
	 * Runs after the super constructor, so it picks up the tabbed pane passed there, provided
	 * getComponent returns it.
	 */
	private JTabbedPane _tabbedPane = (JTabbedPane)getComponent();

	public SideBar()
	{
		this("Title");
	}
	
	public SideBar(String title)
	{
		this(title, false);
	}
	
	public SideBar(String title, boolean isVerticalTitle)
	{
		this(title, null, isVerticalTitle);
	}
	
	public SideBar(String title, Icon icon, boolean isVerticalTitle)
	{
		super(new JTabbedPane(), title, icon, isVerticalTitle);
		
		_tabbedPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	}
	
	public void updateUI()
	{
		super.updateUI();
		
		// Needed because updateUI can be called before the field initializer has assigned the
		// pane.
		if (_tabbedPane != null)
			_tabbedPane.updateUI();
	}
	
	public void setTabPlacement(int tabPlacement)
	{
		_tabbedPane.setTabPlacement(tabPlacement);
	}
	
	public void addPlugin(JComponent plugin, String title, Icon icon)
	{
		CPanel pnl_plugin = new CPanel();
		pnl_plugin.setLayout(new BorderLayout());
		pnl_plugin.add(plugin, BorderLayout.CENTER);	
		_tabbedPane.addTab(title, icon, pnl_plugin);
	}
	
	public Dimension getPreferredSize()
	{
	    // Fixed width of 150 with the component's current height.
	    return new Dimension(150, super.getSize().height); 		
	}
}
