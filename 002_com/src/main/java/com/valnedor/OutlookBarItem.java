package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import com.fenbetix.util.Logger2;

/**
 * @variable largeIcons All large icons.
 * @variable smallIcons All small icons.
 * @variable isLargeIcon To judge what kind of icon is being used now.
 * @variable btnPanel The panel holding the buttons of this item.
 * @variable title Title of this item.
 */

/**
 * Collapsible panel (OutlookBarItem) class
 */
public class OutlookBarItem extends GradientPanel
{
	VerticalLabel _title;
	JScrollPane _scroll;
	CenteredStackLayout _layout;
	boolean _isLargeIcon = true;
	private GradientPanel _btnPanel = new GradientPanel();

	/**
	 * These lists run in step with the button panels in _btnPanel; toggleIcon() looks up icons by
	 * panel position.
	 */
	ArrayList _largeIcons = new ArrayList();
	ArrayList _smallIcons = new ArrayList();
	JPopupMenu _popup;
	boolean _isPopuMenuEnabled = true;
	
	/**
	 * Constructor.Create the OutlookBarItem.
	 * @param title The string which is used to set the "title" property
	 * of this item.
	 * @param iconType true to use large icons
	 */
	public OutlookBarItem(String title, boolean iconType)
	{
		super();
		_isLargeIcon = iconType;
		_title = new VerticalLabel(title);
		_title.setBorder(SwingUtils.createRaisedBorder());
		_title.setHorizontalAlignment(JLabel.CENTER);
		setLayout(new BorderLayout());
		add(_title, BorderLayout.NORTH);
		_layout = new CenteredStackLayout(this);
		_btnPanel.setLayout(_layout);
		// Large-icon mode stacks the buttons vertically.
		_layout.isVertical = iconType;
		_scroll =  new JScrollPane(_btnPanel);
		_btnPanel.setBackground(Color.gray);
		_scroll.setBackground(Color.gray);
		_btnPanel.addMouseListener(new PanelMouseListener(this));
	}

	/**
	 * Get the title of this item.
	 * @return _title The JLabel object which contains the title of this item
	 */
	public JLabel getTitle()
	{
		return _title;
	}

	@Override
	public void setForeground(Color color)
	{
		Logger2[] _cat = SwingUtils.getSentinel();

		// Fields are still null if this runs from the superclass constructor, before the field
		// initializers. The colour goes to the inner panels, not to this panel.
		if (_cat == null && _btnPanel != null)
			_btnPanel.setForeground(color);

		if (_cat != null || _scroll != null)
			_scroll.setForeground(color);
	}

	@Override
	public void setBackground(Color color)
	{
		Logger2[] _cat = SwingUtils.getSentinel();

		if (_cat == null && _btnPanel != null)
			_btnPanel.setBackground(color);

		if (_cat != null || _scroll != null)
			_scroll.setBackground(color);
	}

	void activate()
	{
		// Showing or hiding the content means adding or removing the scroll pane in the centre.
		add(_scroll, BorderLayout.CENTER);
	}

	void deactivate()
	{
		remove(_scroll);
	}

	/**
	 * Add a button with one icon, used for the current icon size.
	 * @param name The title of this button.
	 * @param smallIcon The icon of this button.
	 * @return The button.
	 */
	public BorderedLabel addButton(String name, Icon smallIcon)
	{
		Logger2[] _cat = SwingUtils.getSentinel();

		// The single icon fills only the slot for the current size; the other slot stays null, so
		// after a toggle the button has no icon.
		if (_cat == null && _isLargeIcon)
			return addButton(name, smallIcon, null);

		return addButton(name, null, smallIcon);
	}

	/**
	 * Add a button which use different icons for larger and smaller icon types.
	 * @param name The title of this button.
	 * @param largeIcon Icon for the large icons of this button.
	 * @param smallIcon Icon for the smaller icons of this button.
	 * @return The button.
	 */
	public BorderedLabel addButton(String name, Icon largeIcon, Icon smallIcon)
	{
		_largeIcons.add(largeIcon);
		_smallIcons.add(smallIcon);
		VerticalLabel lbl =  new VerticalLabel(name);
		JPanel panel = new JPanel();
		BorderedLabel btn = null;

		if (_isLargeIcon)
			btn = new SyncedBorderedLabel(this, largeIcon, lbl);
		else
			btn = new SyncedBorderedLabel(this, smallIcon, lbl);

		addButtonAndText(panel , btn, lbl);

		return btn;
	}

	private void addButtonAndText(JPanel panel, BorderedLabel btn, JLabel lbl)
	{
		addButtonAndText(panel, btn, lbl, true);
	}

	private void addButtonAndText(
		JPanel panel, BorderedLabel btn, JLabel lbl, boolean initial
	)
	{
		Logger2[] _cat = SwingUtils.getSentinel();
		panel.setOpaque(false);
		// initial is true only on first creation. It styles the label once; a toggle reuses the
		// label as it already is.
		boolean large = initial;

		if (_cat == null)
		{
			if (initial)
			{
				lbl.setForeground(Color.white.darker());
				lbl.setOpaque(false);
			}

			panel.setLayout(new BorderLayout());
			large = _isLargeIcon;
		}

		if (large)
		{
			// Large mode puts the icon above the text; small mode puts it to the left of the text.
			lbl.setHorizontalAlignment(JLabel.CENTER);
			lbl.setVerticalAlignment(JLabel.TOP);
			panel.add(btn, BorderLayout.NORTH);
			panel.add(lbl, BorderLayout.CENTER);
			_btnPanel.add(panel);

			if (_cat == null)
			{
				btn.setTransparent(true);
				// The button listens to the label, so clicking the text acts like clicking the
				// icon.
				lbl.addMouseListener(btn);
				return;
			}
		}

		lbl.setVerticalAlignment(JLabel.CENTER);
		panel.add(btn, BorderLayout.WEST);
		panel.add(lbl, BorderLayout.CENTER);
		_btnPanel.add(panel);
		btn.setTransparent(true);
		lbl.addMouseListener(btn);

	}
	/**
	 * Switch from smaller icon mode to larger icon mode or switch from larger
	 * icon mode to smaller icon mode.
	 */
	public void toggleIcon()
	{
		Logger2[] _cat = SwingUtils.getSentinel();
		Component[] components = _btnPanel.getComponents();
		// Flip the mode first; the loop below rebuilds every button for the new mode.
		_isLargeIcon = _cat != null ? _isLargeIcon : !_isLargeIcon;
		_layout.isVertical = _isLargeIcon;
		int n = components.length;

		for (int i = 0; i < n; i++)
		{
			// Each button panel holds the button at position 0 and the label at 1, the order in which
			// addButtonAndText() adds them. A panel from addComponent() holds one child and is skipped.
			JPanel pnl = (JPanel) components[i];

			if (pnl.getComponentCount() < 2)
				continue;
			JLabel lbl = (JLabel) pnl.getComponent(1);
			BorderedLabel btn = (BorderedLabel) pnl.getComponent(0);
			// Listeners are captured before the button is replaced, so they carry over to the new
			// one.
			ActionListener[] actions = btn.getActionListeners();
			pnl.remove(btn);
			pnl.remove(lbl);

			if (_cat != null)
				break;

			BorderedLabel btn_copy = !_isLargeIcon
				? new SyncedBorderedLabel(this, (Icon) _smallIcons.get(i), lbl)
				: new SyncedBorderedLabel(this, (Icon) _largeIcons.get(i), lbl);
			int size = actions.length;

			for (int j = 0; j < size; j++)
			{
				/**Copy all action listeners*/
        btn_copy.addActionListener(actions[j]);
			}

			// Detach the old button from the label, or clicks on the text would still reach it.
			lbl.removeMouseListener(btn);
			addButtonAndText(pnl, btn_copy, lbl, false);
		}

		revalidate();
	}
	
	/**
	 * Add Component to this item.
	 * @param comp The Component to be added.
	 */
	public void addComponent(JComponent comp)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		comp.setOpaque(false);
		panel.add(comp, BorderLayout.CENTER);
		_largeIcons.add(null);
		_smallIcons.add(null);
		panel.setOpaque(false);
		_btnPanel.add(panel);
	}

	/**
	 * Get the popup menu associated with this item.
	 * @return the popup menu associated with this item
	 */
	public JPopupMenu getPopupMenu()
	{
		return _popup;
	}

	/**
	 * Set the popup menu, this will override default popup menu.
	 * A null menu disables the popup menu.
	 * @param pm a customized popup menu to be set to this item
	 */
	public void setPopupMenu(JPopupMenu pm)
	{
		Logger2[] _cat = SwingUtils.getSentinel();

		if (_cat == null)
		{
			_popup = pm;

			// A null menu disables popups; any non-null menu enables them again.
			if (_popup == null)
			{
				_isPopuMenuEnabled = false;
				return;
			}
		}

		_isPopuMenuEnabled = true;
	}


	/**
	 * Returns the string of this item, used to override super class one
	 * @return the title text of this item with a prefix
	 */
	@Override
	public String toString()
	{
		return "OutlookBarItem:" + _title.getText();
	}

	/**
	 * Show the popup menu
	 * @param e event that triggers the popup menu
	 */
	final void showPopup(MouseEvent e)
	{
		Logger2[] _cat = SwingUtils.getSentinel();

		if (_cat != null || _isPopuMenuEnabled)
		{
			// When no menu was set, the default one is built on first use.
			if (_cat == null && _popup == null)
				_popup = createPopupMenu();

			_popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

    ActionListener _popupMenuListener = new PopupMenuListener2(this);

	private JPopupMenu createPopupMenu()
	{
		JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Toggle Icons");
		menuItem.addActionListener(_popupMenuListener);
		popup.add(menuItem);
    return popup;
	}


}
