/*
 * A panel that pairs a main button with a narrow arrow button and drops an attached popup menu
 * below itself. One shared mouse adapter listens on both buttons, on the popup and on its menu
 * items, and sets borders, rollover icons and selection from _isSeparateButton, _mouseOver and
 * whether the popup is showing. In combined mode a release on either button opens the popup. In
 * separate mode clicks on the main button go to listeners added with addActionListener, while the
 * arrow toggles the popup. Choosing a menu item hides the popup, and any change to the popup's
 * children re-attaches listeners to its items.
 */
package com.belvario;

import com.belvario.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * DropDownButton is a button with an arrow button attached.  The action
 * performeds are propagated to its <code>ActionListener</code>s.
 */
public class DropDownButton extends JPanel  implements PropertyChangeListener {
	/**
	 * The constructor sets this to 0 when the text is null or empty. updateSize returns without
	 * resizing for any value other than 0, 1 or 2.
	 */
	private int _style = 2;						// the style of the button: 0 icon only, 1 text only, 2 text and icon
	/**
	 * While false, the two buttons behave as one: every mouse handler checks this flag on each
	 * event, so the mode can change at runtime.
	 */
	private boolean _isSeparateButton = false;							// if the main button acts separately
	private Border _raisedBorder, _loweredBorder, _inactiveBorder;		// three types of border
	private JPopupMenu _popupMenu;							// the attached popup menu
	private ToolBarButton _btnMain, _btnArrow;// the main button and the arrow button
	/**
	 * Only the separate-mode enter and exit handlers and the menu action listener write this. The
	 * popup close handler and mouseReleased read it to choose between raised and inactive borders.
	 */
	private boolean _mouseOver;							// if the mouse is over the button or arrow
	/**
	 * Each icon is applied only when it is non-null, so leaving them null keeps whatever icon the
	 * buttons already show.
	 */
	private Icon
		_mainRolloverIcon,						// the main icon for rollover
		_mainDefaultIcon,						// the main default icon
		_arrowRolloverIcon,					// the arrow icon for rollover
		_arrowDefaultIcon;						// the arrow default icon
	/**
	 * Fixes the arrow button's width and is also added to the panel's width in updateSize.
	 */
	private final static int ARROW_WIDTH = 18;				// the width of the arrow

	/**
	 * A single instance is registered on both buttons, the popup and every leaf menu item, so its
	 * handlers tell them apart with e.getSource().
	 */
	private DropDownMouseAdapter		_mouseAdapter;
	private PopupMenuActionListener 	_popupMenuActionListener;
	private PopupMenuAdapter 		 	_popupMenuListener;
	private ContainerAdapter			_containerAdapter;
	/**
	 * As a set, it keeps one copy of a listener added twice, and listeners fire in hash iteration
	 * order rather than in the order they were added.
	 */
	private HashSet _listeners;

	/**
	 * Constructs with the given text.
	 */
	public DropDownButton(String text) {
		this(text, null);
	}

	/**
	 * Constructs with the given icon.
	 */
	public DropDownButton(Icon icon) {
		this(null, icon);
	}

	/**
	 * Constructs with the given text and icon.
	 */
	public DropDownButton(String text, Icon icon) {
		_mouseOver = false;
		_popupMenu = null;

		_mainRolloverIcon = null;
		_mainDefaultIcon = null;
		_arrowRolloverIcon = null;
		_arrowDefaultIcon = null;

		_mouseAdapter = new DropDownMouseAdapter();
		_popupMenuActionListener = new PopupMenuActionListener();
		_popupMenuListener = new PopupMenuAdapter();
		_containerAdapter = new ContainerAdapter();
		_listeners = new HashSet();

        // A borderless, non-floatable toolbar holds both buttons and fills the panel's centre.
        JToolBar container = new JToolBar();
        container.setBorder(null);
        container.setFloatable(false);

		// The three borders are fetched once here; setSubButtonBorder later replaces all three
		// with a single border.
		_raisedBorder = SwingUtil.createRaisedBorder();
		_loweredBorder = SwingUtil.createLoweredBorder();
		_inactiveBorder = SwingUtil.createInactiveBorder();
		setLayout(new java.awt.BorderLayout());

		// In separate mode, a click on the main button also flattens the arrow so it does not keep
		// the border it got from the shared press handler.
		_btnMain = new ToolBarButton()
		{
			public void mouseClicked(MouseEvent e)
			{
				super.mouseClicked(e);
				if (_isSeparateButton)
					_btnArrow.setFlat();
			}
		};
        _btnMain.setText(text);
        _btnMain.setIcon(icon);
        // Any non-empty text leaves the style at 2, even when the icon is null.
        if (text == null || text.length() == 0)
			_style = 0;

		_btnArrow = new ToolBarButton("", Util.getImage("downarrow.gif"));

        // The field is still false at this point, so both buttons always start with their own
        // border changes turned off; setSeparateButton turns them back on.
        if (!_isSeparateButton)
        {
			_btnMain.setBorderChangeable(false);
			_btnArrow.setBorderChangeable(false);
        }

		// Runs only after both buttons exist, because it sizes both of them as well as the panel.
		updateSize();
		_btnArrow.addMouseListener(_mouseAdapter);
		_btnMain.addMouseListener(_mouseAdapter);

		container.add(_btnMain, BorderLayout.CENTER);
		container.add(_btnArrow, BorderLayout.EAST);

        setLayout(new BorderLayout());
		add(container, BorderLayout.CENTER);
		_btnArrow.setFlat();
		_btnMain.setFlat();
	}

	/**
	 * Changes the borders of the sub components.
	 */
	public void setSubButtonBorder(Border b) {
		// Because the same border then stands for raised, lowered and inactive, hovering and
		// pressing no longer change how the buttons look.
		_btnArrow.setBorder(b);
		_btnMain.setBorder(b);
		_raisedBorder = b;
		_loweredBorder = b;
		_inactiveBorder = b;
	}

	/**
	 * Sets the tool tip text.
	 */
	public void setToolTipText(String tooltip) {
		// A null or empty tooltip leaves the buttons' existing tooltips unchanged. The panel's own
		// tooltip is not set, since super is not called.
		if (tooltip == null || tooltip.equals(""))
			;
		else
		{
			_btnMain.setToolTipText(tooltip);
			_btnArrow.setToolTipText(tooltip);
		}
	}

	/**
	 * Sets the size to the component.
	 */
	private void setComponentSize(JComponent comp, Dimension size, double rate) {
		// Only the minimum width is scaled. For example, 60x24 with rate 0.7 gives a minimum of
		// 42x24, while the maximum and preferred sizes stay 60x24.
		comp.setMinimumSize(new Dimension((int)(rate * size.getWidth()), (int)size.getHeight()));
		comp.setMaximumSize(size);
		comp.setPreferredSize(size);
	}

	/**
	 * Updates the size.
	 */
	private void updateSize() {
		Dimension size;
		// Picks the main button's base size from _style. The arrow gets ARROW_WIDTH and the same
		// height, and the panel gets main width + 18 + 8; for example, a 60-wide main button gives
		// an 86-wide panel.
		if (_style == 0) {
			size = ToolBarButton.ICON_ONLY_SIZE;
		} else if (_style == 1) {
			size = ToolBarButton.TEXT_ONLY_SIZE;
		} else if (_style == 2) {
			boolean vertical = false;

			if (vertical) size = ToolBarButton.TEXT_ICON_VERTICAL_SIZE;
			else size = ToolBarButton.TEXT_ICON_HORIZONTAL_SIZE;
		} else {
			return;
		}

		setComponentSize(_btnMain, new Dimension(size.width, size.height), 0.7);
		setComponentSize(_btnArrow, new Dimension(ARROW_WIDTH, size.height), 1);
		setComponentSize(this, new Dimension(size.width + ARROW_WIDTH + 8, size.height), 1);
	}

	/**
	 * Sets whether the main button acts separately from the arrow button.
	 */
	public void setSeparateButton(boolean b) {
		// Re-enables or disables the buttons' own hover and press borders to match the mode.
		_isSeparateButton = b;
		_btnMain.setBorderChangeable(b);
		_btnArrow.setBorderChangeable(b);
	}

    public JPopupMenu getPopupMenu() { return _popupMenu; }
    public void setPopupMenu(JPopupMenu popup)
    {
        if (_popupMenu != null)
			_popupMenu.removePopupMenuListener(_popupMenuListener);

        _popupMenu = popup;
		// The popup must not be null, because it is used without a check.
		popup.addContainerListener(_containerAdapter);
		popup.addPopupMenuListener(_popupMenuListener);
		popup.addMouseListener(_mouseAdapter);

		// Stripping the mouse adapter before adding it again keeps a menu that is set twice from
		// receiving each mouse event twice.
		removePopupMenuMouseListener(popup);
		addPopupMenuMouseListener(popup);
    }

	/**
	 * Recurses into nested JPopupMenu elements and treats every other sub-element as a JMenuItem;
	 * any other MenuElement type would throw ClassCastException on the cast.
	 */
	private void removePopupMenuMouseListener(JPopupMenu p) {
		MenuElement []items = p.getSubElements();

		for (int i = 0; i < items.length; ++i) {
			if (items[i] instanceof JPopupMenu) {
				removePopupMenuMouseListener((JPopupMenu)items[i]);
			} else {
				JMenuItem mi = (JMenuItem)items[i];
				mi.removeMouseListener(_mouseAdapter);
			}
		}
	}

	private void addPopupMenuMouseListener(JPopupMenu p) {
		MenuElement []items = p.getSubElements();

		for (int i = 0; i < items.length; ++i) {
			if (items[i] instanceof JPopupMenu) {
				addPopupMenuMouseListener((JPopupMenu)items[i]);
			} else {
				JMenuItem mi = (JMenuItem)items[i];
				mi.addMouseListener(_mouseAdapter);
				// The action listener is what hides the popup once an item is chosen.
				mi.addActionListener(_popupMenuActionListener);
			}
		}
	}

	private boolean isPopupVisible() {
		// Returns false when no popup has been set.
		if (_popupMenu != null) return _popupMenu.isVisible();
		return false;
	}

	class PopupMenuAdapter implements PopupMenuListener
	{
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		}

		public void popupMenuCanceled(PopupMenuEvent e) {
		}

		/**
		 * Borders are chosen while the arrow's selection still reflects the press; only after that
		 * are both buttons deselected, so the order of these steps matters.
		 */
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
		{
			if (isEnabled() && _mouseOver) {
				_btnArrow.setBorder(_btnArrow.isSelected() ? _loweredBorder : _raisedBorder);
			} else {
				_btnArrow.setBorder(_inactiveBorder);
			}
			_btnMain.setBorder((isEnabled() && _mouseOver) ? _raisedBorder : _inactiveBorder);

			_btnArrow.setSelected(false);
			_btnMain.setSelected(false);

            if (_mouseOver)
            {
				if (_mainRolloverIcon != null) _btnMain.setIcon(_mainRolloverIcon);
				if (_arrowRolloverIcon != null) _btnArrow.setIcon(_arrowRolloverIcon);
            } else {
				if (_mainDefaultIcon != null) _btnMain.setIcon(_mainDefaultIcon);
				if (_arrowDefaultIcon != null) _btnArrow.setIcon(_arrowDefaultIcon);
            }
		}
	}

	/**
	 * Widens the popup to at least the panel's preferred width. For example, a 70-wide menu
	 * becomes 86 under an 86-wide panel, while wider menus are left alone. The widened preferred
	 * size stays on the popup afterwards.
	 */
	private void showPopup()
	{
		if (_popupMenu != null)
		{
			Dimension size = _popupMenu.getPreferredSize();
			if (size.width < getPreferredSize().width)
			{
				size.width = getPreferredSize().width;
				_popupMenu.setPreferredSize(size);
			}

			_popupMenu.setBorder(_raisedBorder);
			// Shows the popup at the panel's left edge, directly below the main button.
			_popupMenu.show(this, 0, _btnMain.getHeight());
		}
	}

	class DropDownMouseAdapter extends MouseAdapter
	{
		public void mouseEntered(MouseEvent e)
		{
			if (!_isSeparateButton)
			{
				// In combined mode the border goes on the whole panel rather than on the separate
				// buttons.
				setBorder(_raisedBorder);
			} else {
				// 當兩個 main/arrow button 相鄰疊或 popup menu 緊接著
				// content pane 時, 容易發生以下狀況:
				//		一旦由main button move into而不經由arrow button,
				//		arrow button 會收不到 mouse enter/exit event.
				// 此 method 確認
				Point loc = ((Component)e.getSource()).getLocation();
				if (!DropDownButton.this.contains(loc.x + e.getX(), loc.y + e.getY()))
				{
					return;
				}

				_mouseOver = true;
				// While the popup is open, the main button is drawn raised and the arrow flat.
				if (isPopupVisible()) {
					_btnMain.setBorder(_raisedBorder);
					_btnArrow.setBorder(_inactiveBorder);
				} else if (isEnabled()) {
					_btnMain.setBorder(_btnMain.isSelected() ? _loweredBorder : _raisedBorder);
					_btnArrow.setBorder((_btnMain.isSelected() || _btnArrow.isSelected()) ? _loweredBorder : _raisedBorder);

					if (_mainRolloverIcon != null) _btnMain.setIcon(_mainRolloverIcon);
					if (_arrowRolloverIcon != null) _btnArrow.setIcon(_arrowRolloverIcon);
				} else {
					_btnMain.setBorder(_inactiveBorder);
					_btnArrow.setBorder(_inactiveBorder);
				}
            }
		}

		public void mouseExited(MouseEvent e)
		{
			if (!_isSeparateButton)
			{
				setBorder(_inactiveBorder);
			} else {
				// 當兩個 main/arrow button 相鄰疊或 popup menu 緊接著
				// content pane 時, 容易發生以下狀況:
				//		一旦由main button move into而不經由arrow button,
				//		arrow button 會收不到 mouse enter/exit event.
				// 此 method 確認
				Point loc = ((Component)e.getSource()).getLocation();
				// An exit that still lies inside the panel, such as moving from one button to the
				// other, keeps _mouseOver true and returns early.
				if (DropDownButton.this.contains(loc.x + e.getX(), loc.y + e.getY()))
				{
					if (isPopupVisible())
					{
						_btnMain.setBorder(_raisedBorder);
						_btnArrow.setBorder(_inactiveBorder);
					}
					return;
				}

				_mouseOver = false;

				// While the popup is open, the borders are left alone;
				// popupMenuWillBecomeInvisible resets them when it closes.
				if (isPopupVisible())
					return;

				_btnMain.setBorder(_inactiveBorder);
				_btnArrow.setBorder(_inactiveBorder);

				if (isEnabled()) {
					if (_mainDefaultIcon != null) _btnMain.setIcon(_mainDefaultIcon);
					if (_arrowDefaultIcon != null) _btnArrow.setIcon(_arrowDefaultIcon);
				}
            }
		}

		/**
		 * Records the popup's visibility at press time, because the press itself may already have
		 * closed the popup by the time the release arrives.
		 */
		private boolean _isPopupMenuVisible = false;

		public void mousePressed(MouseEvent e)
		{
            if (!_isSeparateButton) return;

			_isPopupMenuVisible = isPopupVisible();

			if (isEnabled())
			{
				// Any enabled press selects and lowers the arrow, but it lowers the main button
				// only when the press landed on the main button.
				_btnMain.setSelected(e.getSource() == _btnMain);
				_btnMain.setBorder((e.getSource() == _btnMain) ? _loweredBorder : _raisedBorder);

				_btnArrow.setSelected(true);
				_btnArrow.setBorder(_loweredBorder);
			}
		}

		public void mouseClicked(MouseEvent e)
		{
			// The ActionEvent's source is this adapter object, not the DropDownButton. In combined
			// mode, a click from any component the adapter is attached to fires.
			if (!_isSeparateButton || e.getSource() == _btnMain)
				fireActionPerformed(new ActionEvent(this, e.getID(), "mouse clicked"));
		}

		public void mouseReleased(MouseEvent e)
		{
			Object src = e.getSource();
			// In combined mode, a release on either button opens the popup without checking where
			// the pointer ended up.
			if (!_isSeparateButton && (src == _btnArrow || src == _btnMain))
			{
				showPopup();
				return;
			}

			// In separate mode the arrow toggles the popup, based on the visibility recorded at
			// press time, but only when the release point is still inside the arrow.
			if (src == _btnArrow && _btnArrow.contains(e.getX(), e.getY()))
			{
				if (_isPopupMenuVisible) _popupMenu.setVisible(false);
				else showPopup();

				return;		// the mouse is released over the arrow button
			}

			// All other releases clear selection and set a raised border if the button is enabled
			// and hovered, or an inactive border otherwise.
			Border border = (isEnabled() && _mouseOver) ? _raisedBorder : _inactiveBorder;

			_btnArrow.setSelected(false);
			_btnMain.setSelected(false);

			// In combined mode, execution reaches here only for releases coming from the popup or
			// its items.
			if (!_isSeparateButton) setBorder(border);
			_btnArrow.setBorder(border);
			_btnMain.setBorder(border);
		}
	}

	class PopupMenuActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			_popupMenu.setVisible(false);
			// Clearing this makes the close handler draw inactive borders, even if the pointer is
			// actually over the panel.
			_mouseOver = false;
		}
	}

	public void addActionListener(ActionListener l)
	{
		_listeners.add(l);
	}

	public void removeActionListener(ActionListener l)
	{
		_listeners.remove(l);
	}

	protected void fireActionPerformed(ActionEvent event)
	{
		ActionListener l;
		// A listener that adds or removes listeners while this loop runs would make the iterator
		// throw ConcurrentModificationException.
		for (Iterator it = _listeners.iterator(); it.hasNext();)
		{
			l = (ActionListener)it.next();
			l.actionPerformed(event);
		}
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		// Any property change recomputes the sizes from the current _style.
		updateSize();
	}

	/**
	 * Walks the whole popup again on each added or removed child, so new items get the listeners;
	 * the adapter is removed first so it is never attached twice.
	 */
	class ContainerAdapter implements ContainerListener
	{
		public void componentAdded(ContainerEvent e) {
			removePopupMenuMouseListener(_popupMenu);
			addPopupMenuMouseListener(_popupMenu);
		}

		public void componentRemoved(ContainerEvent e) {
			removePopupMenuMouseListener(_popupMenu);
			addPopupMenuMouseListener(_popupMenu);
		}
	}

    public void updateUI()
    {
        super.updateUI();
        // The JPanel constructor calls updateUI before this class's fields are assigned, so
        // _popupMenu can be null here. The popup is not part of the component tree and needs its
        // own update.
        if (_popupMenu != null)
			SwingUtilities.updateComponentTreeUI(_popupMenu);
    }
}
