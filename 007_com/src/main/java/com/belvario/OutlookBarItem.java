/*
 * Builds one section of an outlook bar: a title label on top and a content panel inside a scroll
 * pane, where each added item is a small panel holding a DelegatingIcon button and its text label.
 * The icons and altIcons lists grow in step with addItem calls, so the k-th two-child panel
 * matches entry k of both lists. toggleIcons relies on this when it rebuilds every item panel with
 * the icon for the new placement. The scroll pane is shown only after addScrollPane is called. A
 * popup menu, created lazily unless one is set, offers a "Toggle Icons" entry that reaches
 * toggleIcons through ToggleIconsListener.
 */
package com.belvario;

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

/**
 * A section of an outlook bar: a title label above a scrollable panel of
 * icon buttons, each with a text label. A popup menu on the panel lets the
 * user toggle between icons on top of and beside their labels.
 */
public class OutlookBarItem extends DecoratedPanel {

	HeaderLabel titleLabel;
	JScrollPane scrollPane;
	OutlookBarLayout outlookLayout;
	/**
	 * Current icon placement; the constructor and toggleIcons copy it into
	 * outlookLayout.iconOnTop, and the two must stay equal.
	 */
	boolean iconOnTop = true;
	private DecoratedPanel contentPanel = new DecoratedPanel();
	/**
	 * Entry k is the icon used on top for the k-th addItem call; altIcons holds the matching
	 * beside icon, and either may be null.
	 */
	ArrayList icons = new ArrayList();
	ArrayList altIcons = new ArrayList();
	JPopupMenu popupMenu;
	/**
	 * When false, showPopup does nothing; setPopupMenu(null) clears it and a non-null menu sets it
	 * again.
	 */
	boolean popupEnabled = true;
	ActionListener toggleListener = new ToggleIconsListener(this);

	/**
	 * The scroll pane is built here but not added; the content stays hidden until addScrollPane
	 * places it in the center.
	 */
	public OutlookBarItem(String title, boolean iconOnTop) {
		this.iconOnTop = iconOnTop;
		titleLabel = new HeaderLabel(title);
		titleLabel.setBorder(SwingUtils.createInsetBorder());
		titleLabel.setHorizontalAlignment(JLabel.CENTER);
		setLayout(new BorderLayout());
		add(titleLabel, BorderLayout.NORTH);
		outlookLayout = new OutlookBarLayout(this);
		contentPanel.setLayout(outlookLayout);
		outlookLayout.iconOnTop = iconOnTop;
		scrollPane = new JScrollPane(contentPanel);
		contentPanel.setBackground(Color.gray);
		scrollPane.setBackground(Color.gray);
		contentPanel.addMouseListener(new PopupTriggerListener(this));
	}

	public JLabel getTitleLabel() {
		return titleLabel;
	}

	/**
	 * Colors go to the inner panel and scroll pane only, without calling super. The null checks
	 * cover calls made during superclass construction, before the field initializers have run.
	 */
	public void setForeground(Color fg) {
		if (contentPanel != null) {
			contentPanel.setForeground(fg);
		}
		if (scrollPane != null) {
			scrollPane.setForeground(fg);
		}
	}

	public void setBackground(Color bg) {
		if (contentPanel != null) {
			contentPanel.setBackground(bg);
		}
		if (scrollPane != null) {
			scrollPane.setBackground(bg);
		}
	}

	void addScrollPane() {
		add(scrollPane, BorderLayout.CENTER);
	}

	void removeScrollPane() {
		remove(scrollPane);
	}

	/**
	 * adds an item whose icon is used for the current icon placement
	 */
	public HoverButton addItem(String title, Icon icon) {
		// The icon is stored only in the slot for the current placement and the other slot gets
		// null, so after toggleIcons this item's button has no icon.
		if (iconOnTop) {
			return addItem(title, icon, null);
		} else {
			return addItem(title, null, icon);
		}
	}

	/**
	 * Both icons are recorded, whatever the placement, so toggleIcons can switch to either one
	 * later; the button uses icon when on top and altIcon when beside.
	 */
	public HoverButton addItem(String title, Icon icon, Icon altIcon) {
		icons.add(icon);
		altIcons.add(altIcon);
		HeaderLabel textLabel = new HeaderLabel(title);
		JPanel panel = new JPanel();
		DelegatingIcon hyperLink = null;
		if (iconOnTop) {
			hyperLink = new DelegatingIcon(this, icon, textLabel);
		} else {
			hyperLink = new DelegatingIcon(this, altIcon, textLabel);
		}
		layoutItem(panel, hyperLink, textLabel);
		return hyperLink;
	}

	private void layoutItem(JPanel panel, HoverButton hyperLink, JLabel textLabel) {
		layoutItem(panel, hyperLink, textLabel, true);
	}

	/**
	 * On top, the button goes north and the label fills the center. Beside, the button goes west
	 * with the label vertically centered. styleTextLabel is false on re-layout because the label
	 * already carries its color and transparency.
	 */
	private void layoutItem(JPanel panel, HoverButton hyperLink,
						   final JLabel textLabel, boolean styleTextLabel) {
		panel.setOpaque(false);
		if (styleTextLabel) {
			textLabel.setForeground(Color.white.darker());
			textLabel.setOpaque(false);
		}
		panel.setLayout(new BorderLayout());
		if (iconOnTop) {
			textLabel.setHorizontalAlignment(JLabel.CENTER);
			textLabel.setVerticalAlignment(JLabel.TOP);
			panel.add(hyperLink, BorderLayout.NORTH);
			panel.add(textLabel, BorderLayout.CENTER);
			contentPanel.add(panel);
			// With DecoratedPanel.opaqueFlag false, the on-top layout ends here and skips the
			// beside layout below.
			if (!opaqueFlag) {
				hyperLink.setTransparent(true);
				// forward the label's mouse events to the button
				textLabel.addMouseListener(hyperLink);
				return;
			}
		}
		textLabel.setVerticalAlignment(JLabel.CENTER);
		panel.add(hyperLink, BorderLayout.WEST);
		panel.add(textLabel, BorderLayout.CENTER);
		contentPanel.add(panel);
		hyperLink.setTransparent(true);
		// forward the label's mouse events to the button
		textLabel.addMouseListener(hyperLink);
	}

	/**
	 * Flips the placement, then swaps each item panel's button for a new DelegatingIcon that shows
	 * the icon for the new placement and uses the same label. The cast to JPanel holds because
	 * contentPanel only receives JPanels from layoutItem and addComponent.
	 */
	public void toggleIcons() {
		Component[] components = contentPanel.getComponents();
		iconOnTop = !iconOnTop;
		outlookLayout.iconOnTop = iconOnTop;
		int item = 0;
		for (int i = 0, l = components.length; i < l; i++) {
			JPanel panel = (JPanel) components[i];
			// Panels from addComponent hold a single child and are skipped without advancing item,
			// which keeps item aligned with the icons lists.
			if (panel.getComponentCount() != 2) {
				continue;
			}
			JLabel label = (JLabel) panel.getComponent(1);
			HoverButton previousButton = (HoverButton) panel.getComponent(0);
			// The caller's action listeners are read before the old button is removed, so the new
			// button keeps firing the same handlers.
			ActionListener[] listeners = previousButton.getActionListeners();
			panel.remove(previousButton);
			panel.remove(label);
			HoverButton button = null;
			if (!iconOnTop) {
				button = new DelegatingIcon(this, (Icon) altIcons.get(item), label);
			} else {
				button = new DelegatingIcon(this, (Icon) icons.get(item), label);
			}
			item++;
			for (int j = 0; j < listeners.length; j++) {
				button.addActionListener(listeners[j]);
				if (opaqueFlag) {
					break;
				}
			}
			// Without this, clicks on the label would still reach the discarded button as well as
			// the new one, which layoutItem attaches.
			label.removeMouseListener(previousButton);
			layoutItem(panel, button, label, false);
			if (opaqueFlag) {
				break;
			}
		}
		// The layout must run again because every item panel changed its children.
		revalidate();
	}

	/**
	 * Arbitrary components are not recorded in the icons lists; their one-child panel is ignored
	 * by toggleIcons.
	 */
	public void addComponent(JComponent component) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		component.setOpaque(false);
		panel.add(component, BorderLayout.CENTER);
		panel.setOpaque(false);
		contentPanel.add(panel);
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	/**
	 * A null menu turns the popup off instead of falling back to the default menu that showPopup
	 * would otherwise build.
	 */
	public void setPopupMenu(JPopupMenu popup) {
		popupMenu = popup;
		if (popupMenu == null) {
			popupEnabled = false;
			if (!opaqueFlag) {
				return;
			}
		}
		popupEnabled = true;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("OutlookBarItem:").append(titleLabel.getText());
		return buffer.toString();
	}

	/**
	 * The default menu is built on first use and then kept in popupMenu, so later calls reuse it.
	 */
	private void showPopup(MouseEvent e) {
		if (!popupEnabled) {
			return;
		}
		if (popupMenu == null) {
			popupMenu = createPopupMenu();
		}
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	private JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem toggleIconsItem = new JMenuItem("Toggle Icons");
		toggleIconsItem.addActionListener(toggleListener);
		menu.add(toggleIconsItem);
		return menu;
	}

	/**
	 * Package-level entry point that lets other classes open this item's private popup for a mouse
	 * event.
	 */
	static void showPopup(OutlookBarItem obItem, MouseEvent e) {
		obItem.showPopup(e);
	}
}
