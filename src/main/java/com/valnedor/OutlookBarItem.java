/*
 * A single collapsible section: a vertical title on top and, while expanded, a scroll pane over a
 * button panel laid out by CenteredStackLayout. Each button is a SyncedBorderedLabel paired with a
 * text label in its own small panel. The button's icons go into two parallel lists whose indexes
 * match the button panel's children. toggleIcon uses those lists to rebuild every button between
 * large-icon mode (icon above text) and small-icon mode (icon beside text), and a popup menu
 * created on demand offers that toggle.
 */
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

public class OutlookBarItem extends GradientPanel {

	VerticalLabel _title;
	JScrollPane _scroll;
	CenteredStackLayout _layout;
	boolean _isLargeIcon = true;
	private GradientPanel _btnPanel = new GradientPanel();
	/**
	 * One entry per child of _btnPanel, null where no icon applies, so toggleIcon can find a
	 * button's icons by its child index.
	 */
	ArrayList _largeIcons = new ArrayList();
	ArrayList _smallIcons = new ArrayList();
	JPopupMenu _popup;
	boolean _isPopuMenuEnabled = true;

	public OutlookBarItem(String title, boolean isLargeIcon) {
		super();
		_isLargeIcon = isLargeIcon;
		_title = new VerticalLabel(title);
		_title.setBorder(SwingUtils.createRaisedBorder());
		_title.setHorizontalAlignment(JLabel.CENTER);
		setLayout(new BorderLayout());
		add(_title, BorderLayout.NORTH);

		_layout = new CenteredStackLayout(this);
		_btnPanel.setLayout(_layout);
		_layout.isVertical = isLargeIcon;
		_scroll = new JScrollPane(_btnPanel);

		_btnPanel.setBackground(java.awt.Color.gray);
		_scroll.setBackground(java.awt.Color.gray);
		_btnPanel.addMouseListener(new BarPanelMouseHandler(this));
	}
	
	public JLabel getTitle()
	{
	   return _title;
	}

	@Override
	public void setForeground(Color bg) {
		boolean enabled = SwingUtils.isEnabled();
		if (enabled) {
			if (_btnPanel != null)
				_btnPanel.setForeground(bg);
			if (_scroll == null)
				return;
		}
		_scroll.setForeground(bg);
	}

	@Override
	public void setBackground(Color bg) {
		boolean enabled = SwingUtils.isEnabled();
		if (enabled) {
			if (_btnPanel != null)
				_btnPanel.setBackground(bg);
			if (_scroll == null)
				return;
		}
		_scroll.setBackground(bg);
	}

	/**
	 * Expanding puts the scroll pane in the CENTER slot under the title; collapse removes it and
	 * leaves only the title.
	 */
	void expand() {
		add(_scroll, BorderLayout.CENTER);
	}

	void collapse() {
		remove(_scroll);
	}

	/**
	 * The single icon is stored as the large icon in large-icon mode and as the small icon
	 * otherwise, so the other slot stays null.
	 */
	public BorderedLabel addButton(String title, Icon largeIcon) {
		boolean disabled = SwingUtils.isDisabled();
		if (!disabled) {
			if (_isLargeIcon)
				return addButton(title, largeIcon, null);

		}
		return addButton(title, null, largeIcon);
	}

	public BorderedLabel addButton(String title, Icon largeIcon, Icon smallIcon) {
		_largeIcons.add(largeIcon);
		_smallIcons.add(smallIcon);
		VerticalLabel label = new VerticalLabel(title);
		JPanel panel = new JPanel();
		BorderedLabel button = null;
		if (_isLargeIcon) {
			button = new SyncedBorderedLabel(this, largeIcon, label);
		} else {
			button = new SyncedBorderedLabel(this, smallIcon, label);
		}
		addButtonAndText(panel, button, label);
		return button;
	}

	private void addButtonAndText(JPanel p, BorderedLabel button, JLabel label) {
		addButtonAndText(p, button, label, true);
	}

	/**
	 * isChangableIcon is false when toggleIcon reuses an existing label, so the colour and opacity
	 * set on first add are kept. In large-icon mode the button goes NORTH with the label centred
	 * below it; otherwise the button sits WEST with the label to its right. The button listens for
	 * mouse events on the label, so the text responds like the button.
	 */
	private void addButtonAndText(JPanel p, BorderedLabel button, JLabel label,
			boolean isChangableIcon) {
		boolean enabled = SwingUtils.isEnabled();
		p.setOpaque(false);
		boolean iconAboveText = isChangableIcon;
		if (enabled) {
			if (isChangableIcon) {
				label.setForeground(java.awt.Color.white.darker());
				label.setOpaque(false);
			}
			p.setLayout(new BorderLayout());
			iconAboveText = _isLargeIcon;
		}
		if (iconAboveText) {
			label.setHorizontalAlignment(JLabel.CENTER);
			label.setVerticalAlignment(JLabel.TOP);
			p.add(button, BorderLayout.NORTH);
			p.add(label, BorderLayout.CENTER);
			_btnPanel.add(p);

			if (enabled) {
				button.setTransparent(true);
				label.addMouseListener(button);
				return;
			}
		}
		label.setVerticalAlignment(JLabel.CENTER);
		p.add(button, BorderLayout.WEST);
		p.add(label, BorderLayout.CENTER);
		_btnPanel.add(p);

		button.setTransparent(true);
		label.addMouseListener(button);

	}

	public void toggleIcon() {
		boolean enabled = SwingUtils.isEnabled();

		// Each child is expected to be a JPanel with the button at index 0 and the label at index
		// 1; a panel from addComponent holds one child and is skipped.
		Component[] components = _btnPanel.getComponents();
		_isLargeIcon = enabled ? !_isLargeIcon : _isLargeIcon;
		_layout.isVertical = _isLargeIcon;

		for (int i = 0; i < components.length; i++) {
			JPanel c = (JPanel) components[i];
			if (c.getComponentCount() < 2)
				continue;
			JLabel label = (JLabel) c.getComponent(1);
			BorderedLabel b = (BorderedLabel) c.getComponent(0);
			BorderedLabel barButton = null;
			// Listeners are copied to the new button so existing actions survive the swap, and the
			// old button stops listening to the label's mouse events.
			java.awt.event.ActionListener[] listeners = b.getActionListeners();
			c.remove(b);
			c.remove(label);
			if (!enabled)
				break;

			if (!_isLargeIcon) {
				barButton = new SyncedBorderedLabel(this,
						((Icon) _smallIcons.get(i)), label);
			} else {
				barButton = new SyncedBorderedLabel(this,
						((Icon) _largeIcons.get(i)), label);
			}
			for (int j = 0; j < listeners.length; j++) {
				barButton.addActionListener(listeners[j]);
			}
			label.removeMouseListener(b);
			addButtonAndText(c, barButton, label, false);
		}
		// Revalidating lays out the rebuilt panels again at the new icon size.
		revalidate();
	}

	public void addComponent(JComponent jc) {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		jc.setOpaque(false);
		p.add(jc, BorderLayout.CENTER);
		// A null in each icon list keeps the indexes of later buttons in line with their child
		// panels.
		_largeIcons.add(null);
		_smallIcons.add(null);
		p.setOpaque(false);
		_btnPanel.add(p);
	}

	public JPopupMenu getPopupMenu() {
		return _popup;
	}

	/**
	 * A null menu turns the popup off, so showPopup shows nothing; a non-null menu replaces the
	 * default one.
	 */
	public void setPopupMenu(JPopupMenu p) {
		boolean disabled = SwingUtils.isDisabled();
		if (!disabled) {
			_popup = p;
			if (p == null) {
				_isPopuMenuEnabled = false;
				if (!disabled)
					return;

			}
		}
		_isPopuMenuEnabled = true;
	}

	@Override
	public String toString() {
		return "OutlookBarItem:" + _title.getText();
	}

	/**
	 * The default menu is built on first use and kept in _popup; it opens at the mouse position
	 * within the component that got the event.
	 */
	final void showPopup(MouseEvent e) {
		boolean disabled = SwingUtils.isDisabled();
		if (!disabled) {
			if (!_isPopuMenuEnabled)
				return;
		}
		if (!disabled) {
			if (_popup == null) {
				_popup = createPopupMenu();
			}
		}
		_popup.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * A single PopupMenuHandler serves the toggle entry of the default menu.
	 */
	ActionListener _popupMenuListener = new PopupMenuHandler(this);

	private JPopupMenu createPopupMenu() {
		JPopupMenu p = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Toggle Icons");
		menuItem.addActionListener(_popupMenuListener);
		p.add(menuItem);
		return p;
	}
}
