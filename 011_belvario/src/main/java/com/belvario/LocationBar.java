/*
 * Builds a one-row address toolbar with a grid-bag layout. The row holds a drop-down button, an
 * "Address" label, the URL combo box and a "go" button, and the combo box takes all spare width.
 * The nested button opens its own menu's popup beside itself when clicked.
 */
package com.belvario;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;

class LocationBar extends CToolBar
{
	/**
	 * Combo box kept as a field; the layout gives it the row's extra horizontal space.
	 */
	URLComboBox _URLCombo = new URLComboBox();
	
	public LocationBar() 
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		ToolBarButton btn_go = new ToolBarButton("go" , new ImageIcon("new.gif"));

		setLayout(gridbag);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 10);
		// The 10-pixel right inset separates the drop-down button from the label that follows.
		addToContainer(new DropDownButton("Bookmark", new ImageIcon("new.gif")), this, gridbag, constraints, 3, 0);
		constraints.insets = new Insets(0, 2, 0, 2);
		addToContainer(new JLabel("Address"), this, gridbag, constraints, 2, 0);
		// Weight 1 while every other cell has weight 0 makes the combo box absorb all spare width.
		// RELATIVE makes it second to last in the row, so the REMAINDER button ends the row.
		addToContainer(_URLCombo, this, gridbag, constraints, GridBagConstraints.RELATIVE, 1);
		addToContainer( btn_go, this, gridbag, constraints, GridBagConstraints.REMAINDER, 0);
	}
	
	/**
	 * The same constraints object is reused for each component, so insets set earlier carry over.
	 * The last insets, (0,2,0,2), apply to the label, the combo box and the go button.
	 */
	private void addToContainer(Component comp, Container container, GridBagLayout gridbag,
								GridBagConstraints constraints, int grid_width, double weight_x)
	{
		constraints.gridwidth = grid_width;
		constraints.weightx = weight_x;
		gridbag.setConstraints(comp, constraints);
		container.add(comp);
	}
	
	static class BookmarkButton extends ToolBarButton implements ActionListener
	{
		private JMenu mnuBookmarkQuickFile;
		private final LocationBar owner;
		
		public BookmarkButton(LocationBar owner, String text)
		{
			super(text);
			this.owner = owner;
			mnuBookmarkQuickFile = new JMenu();
			this.addActionListener(this);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			Component invoker = (Component)e.getSource();
			// x = invoker width opens the popup flush against the button's right edge, level with
			// its top.
			mnuBookmarkQuickFile.getPopupMenu().show(invoker, invoker.getWidth(), 0);
			mnuBookmarkQuickFile.getPopupMenu().setInvoker(mnuBookmarkQuickFile);
		}
	}
}
