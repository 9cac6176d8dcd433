/*
 * A titled section for the outlook bar. The title sits on top, and a scroll pane of buttons fills
 * the centre only while the item is active. Each added button sits in a small panel with its
 * label, and the large and small icon lists hold one entry per panel in the same order. toggleIcon
 * relies on that order to rebuild each button with the other icon while keeping its action
 * listeners. Right-pressing the button area opens a popup, a default "Toggle Icons" menu unless
 * another is set.
 */
package com.belvario;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class OutlookBarItem extends CPanel
{
	CLabel 			_title;
	
	JScrollPane	    _scroll;
	
	OutlookBarButtonLayout	_layout;
	/**
	 * Also drives the button layout: large icons stack centred with the label below, small icons
	 * sit left of the label.
	 */
	boolean         		_isLargeIcon = true;
	private CPanel 			_btnPanel   = new CPanel();
	/**
	 * Parallel to _btnPanel's children. Index i in either list belongs to the i-th panel, and
	 * addComponent stores nulls to keep them aligned.
	 */
	ArrayList				_largeIcons = new ArrayList();
	ArrayList				_smallIcons = new ArrayList();

	JPopupMenu _popup;
	/**
	 * True with a null popup means a default popup is built on first use.
	 */
	boolean    _isPopuMenuEnabled = true;
	
	public OutlookBarItem(String title, boolean center)
	{
		_isLargeIcon = center;
		_title		 = new CLabel(title);
		_title.setBorder(SwingUtil.createRaisedBorder());
		_title.setHorizontalAlignment(SwingConstants.CENTER);

		setLayout(new BorderLayout());
		add(_title, BorderLayout.NORTH);
						
		_layout = new OutlookBarButtonLayout(this);
		_btnPanel.setLayout(_layout);
		_layout.isVertical = center;	
		
		_scroll = new JScrollPane(_btnPanel);		
		
		_btnPanel.setBackground(Color.gray);
		_scroll.setBackground(Color.gray);
	
		_btnPanel.addMouseListener(new MouseAdapter2(this));		
	}
	
	public JLabel getTitle()
	{
		return _title;
	}
	
	/**
	 * Colours go to the button panel and scroll pane rather than this panel. The null checks cover
	 * calls made before those fields are assigned.
	 */
	public void setForeground(Color c)
	{
		if( _btnPanel != null )
			_btnPanel.setForeground(c);
			
		if( _scroll != null )
			_scroll.setForeground(c);
	}
	
	public void setBackground(Color c)
	{
		if( _btnPanel != null )
			_btnPanel.setBackground(c);
			
		if( _scroll != null )
			_scroll.setBackground(c);
	}

	static class MouseAdapter2 extends MouseAdapter
	{		
		private final OutlookBarItem owner;
		
		MouseAdapter2(OutlookBarItem owner)
		{
			this.owner = owner;
		}
		
        public void mousePressed(MouseEvent e)
        {
            // Exact equality means only a plain right press counts; a right press with modifier
            // keys held is ignored.
            int modifiers = e.getModifiers();
            if (modifiers == MouseEvent.BUTTON3_MASK)
                owner.showPopup(e);
        }
	}

	void activate()
	{
		add(_scroll, BorderLayout.CENTER);
	}
	
	void passivate()
	{
		remove(_scroll);
	}
	
	/**
	 * Only the slot for the current mode gets the icon and the other slot stays null, so after
	 * toggleIcon this button shows no icon.
	 */
	public LabelButton addButton(String text, Icon icon)
	{
		if (_isLargeIcon) return addButton(text, icon, null);
		else			  return addButton(text, null, icon);
	}
	
	public LabelButton addButton(String text, Icon large, Icon small)
	{		
		_largeIcons.add(large);
		_smallIcons.add(small);
		
		CLabel label = new CLabel(text);
		
		JPanel p = new JPanel();
		
		LabelButton btn = null;
		
		// The button gets the icon for the current mode; both icons stay in the lists for later
		// toggles.
		if (_isLargeIcon) btn = new OutlookBarItemButton(this, large, label);
		else 		 	  btn = new OutlookBarItemButton(this, small, label);

		addButtonAndText(p, btn, label);
		
		return btn;
	}
	
	static class OutlookBarItemButton extends LabelButton
	{ 	
		JLabel _label;
		
		private final OutlookBarItem owner;
		
		public OutlookBarItemButton(OutlookBarItem owner, Icon icon, JLabel label)
		{
			super(icon);
			this.owner = owner;
			_label = label;
		}
		
		/**
		 * Font and colour calls go to the companion label when there is one. Before _label is
		 * assigned, during the super constructor, they fall back to the button.
		 */
		public void setFont(Font font)
		{
			if (_label != null) _label.setFont(font);
			else 				super.setFont(font);
		}
	
		public void setBackground(Color bg)
		{
			if (_label != null) _label.setBackground(bg);
			else 				super.setBackground(bg);
		}
	
		public void setForeground(Color fg)
		{
			if (_label != null) _label.setForeground(fg);
			else 				super.setForeground(fg);
		}
	}

	private void addButtonAndText(JPanel p, LabelButton btn, JLabel label)
	{
		addButtonAndText(p, btn, label, true);
	}
	
	private void addButtonAndText(JPanel p, LabelButton btn, JLabel label,
								  boolean changeLabelProps)
	{
		p.setOpaque(false);
		
		if (changeLabelProps)
		{
			// Label styling is applied only on first creation; toggleIcon passes false to keep
			// whatever the label already has.
			label.setForeground(Color.white.darker());
			label.setOpaque(false);
		}
		
		p.setLayout(new BorderLayout());
		
		if (_isLargeIcon) 
		{
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setVerticalAlignment(SwingConstants.TOP);
			p.add(btn,   BorderLayout.NORTH);
			p.add(label, BorderLayout.CENTER);
			_btnPanel.add(p);
		} 
		else 
		{
			label.setVerticalAlignment(SwingConstants.CENTER);
			p.add(btn,   BorderLayout.WEST);
			p.add(label, BorderLayout.CENTER);
			_btnPanel.add(p);
		}
		
		btn.setTransparent(true);
		// Registers the button as a mouse listener on the label, so presses on the text also reach
		// the button.
		label.addMouseListener(btn);
	}

	public void toggleIcon()
	{
		Component[] comps = _btnPanel.getComponents();
		
		// The mode is flipped before the loop, so each rebuilt button takes its icon from the list
		// for the new mode.
		_isLargeIcon = !_isLargeIcon;
		_layout.isVertical = _isLargeIcon;
	
		for (int i = 0 ; i < comps.length ; i++)
		{
			// Each button panel holds the button at index 0 and the label at index 1. A panel from
			// addComponent holds one child and is skipped.
			JPanel p = (JPanel)comps[i];
			if (p.getComponentCount() < 2)
				continue;
			JLabel label = (JLabel)p.getComponent(1);
			
			LabelButton btn = null;
			LabelButton oldbtn = (LabelButton)p.getComponent(0);

			ActionListener[] listeners;

			// Listeners are copied from the old button so the new button keeps its actions.
			listeners = oldbtn.getActionListeners();

			p.remove(oldbtn);
			p.remove(label);
			
			if (!_isLargeIcon)
			{
				// Uses i as an index into the icon lists, which only works while panel order
				// matches the order the lists were filled.
				btn = new OutlookBarItemButton(this, (Icon)_smallIcons.get(i), label);
			}
			else
			{
				btn = new OutlookBarItemButton(this, (Icon)_largeIcons.get(i), label);
			}
			
			for (int j = 0 ; j < listeners.length ; j++)
			{
				btn.addActionListener(listeners[j]);     		
			}
			
			// Detaches the old button from the label before addButtonAndText registers the new
			// one.
			label.removeMouseListener(oldbtn);
			addButtonAndText(p, btn, label, false);
		}
		
		revalidate();
	}
	
	public void addComponent(JComponent comp)
	{
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		comp.setOpaque(false);
		p.add(comp,BorderLayout.CENTER);
		_largeIcons.add(null);
		_smallIcons.add(null);
		p.setOpaque(false);
		_btnPanel.add(p);
	}
    
    public JPopupMenu getPopupMenu()
    {
        return _popup;
    }
    
    /**
     * Passing null disables the popup entirely, including the default menu; a non-null menu
     * enables it again.
     */
    public void setPopupMenu(JPopupMenu menu)
    {
        _popup = menu;
        
        if (menu == null)
            _isPopuMenuEnabled = false;
        else
            _isPopuMenuEnabled = true;
    }
    
    public String toString()
    {
        return "OutlookBarItem:" + _title.getText();
    }
    
    private void showPopup(MouseEvent e)
    {
        if (!_isPopuMenuEnabled)
            return;
            
        if (_popup == null)
            _popup = createPopupMenu();
            
        _popup.show(e.getComponent(), e.getX(), e.getY());
    }
    
	ActionListener _popupMenuListener = new ActionListener()
	{		
		public void actionPerformed(ActionEvent e)
		{
			toggleIcon();
		}
	};	    
            
	private JPopupMenu createPopupMenu()
	{
		JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItem  = new JMenuItem("Toggle Icons");

		menuItem .addActionListener(_popupMenuListener);
		popup.add(menuItem);
		
		return popup;
	}
}
