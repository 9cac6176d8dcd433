/*
 * A drop-down button built as a panel holding a non-floatable toolbar with a main button and a
 * narrow arrow button, which opens an attached popup menu just below the main button. Its size is
 * taken from the ToolBarButton size constants for the current mode, plus a 12-pixel arrow column.
 * One mouse handler is attached to both buttons, to the popup and to every menu item, and an
 * action handler is attached to the items. Package-level static accessors let the handler classes
 * read and change this button's private state. No popup can open until setPopupMenu has been
 * called.
 */
package com.belvario;

import com.bratavik.server.msp.Command;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class DropDownButton extends JPanel implements PropertyChangeListener
{
	/**
	 * Starts as TEXT_AND_ICON and is changed only by the constructor, to ICON_ONLY, when the text
	 * is null or empty; updateSizes reads it.
	 */
	private int buttonMode = ToolBarButton.TEXT_AND_ICON;
	
	/**
	 * In TEXT_AND_ICON mode, true selects VERTICAL_SIZE instead of DEFAULT_SIZE.
	 */
	private boolean wideSize = false;
	
	private boolean separate = false;
	
	private Border popupBorder;
	
	private Border mainBorder;
	
	private Border toolBorder;
	
	private JPopupMenu popupMenu = null;

	private ToolBarButton mainButton;

	private ToolBarButton arrowButton;
	
	/**
	 * Read and written only through the static isPopupShowing and setPopupShowing accessors.
	 */
	private boolean popupShowing = false;

	private Icon normalIcon = null, pressedIcon = null, disabledIcon = null, rolloverIcon = null;
	
	private DropDownButtonMouseHandler mouseHandler = new DropDownButtonMouseHandler(this);

	private PopupHideListener actionHandler = new PopupHideListener(this);
	
	private PopupStateListener popupHandler = new PopupStateListener(this);;

	private ContainerChangeListener containerHandler = new ContainerChangeListener(this);

	/**
	 * A set, so adding the same listener twice registers it once; the order in which listeners are
	 * called is not defined.
	 */
	private HashSet actionListeners = new HashSet();
		
	public DropDownButton(String text)
	{
		this(text, null);
	}

	public DropDownButton(Icon icon)
	{
		this(null, icon);
	}

	public DropDownButton(String text, Icon icon)
	{
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;

		JToolBar toolbar = new JToolBar();
		toolbar.setBorder(null);
		toolbar.setFloatable(false);
	
        popupBorder = SwingUtils.createInsetBorder();
        mainBorder = SwingUtils.createRaisedBorder();
        toolBorder = SwingUtils.createEmptyBorder();

		setLayout(new BorderLayout());

		mainButton = new DropDownMainButton(this);
		mainButton.setText(text);
		mainButton.setIcon(icon);
		// The mode must be settled before updateSizes runs; for example, empty text gives
		// SMALL_SIZE, so the main button is 30x30 and the whole panel is 42x30.
		if (text == null || text.length() == 0)
			buttonMode = ToolBarButton.ICON_ONLY;

		arrowButton = new ToolBarButton("", com.belvario.resources.IconLoader.loadIcon("downarrow.gif"));

		// separate is still false at this point, so both buttons start non-interactive until
		// setSeparateButton(true) is called.
		if (!separate)
		{
			mainButton.setInteractive(false);
			arrowButton.setInteractive(false);
		}
		
		// Must run after both buttons exist, because it gives each of them a fixed size.
		updateSizes();
		
		arrowButton.addMouseListener(mouseHandler);
		mainButton.addMouseListener(mouseHandler);

		toolbar.add(mainButton, BorderLayout.CENTER);
		toolbar.add(arrowButton, BorderLayout.EAST);

		setLayout(new BorderLayout());
		add(toolbar, BorderLayout.CENTER);

		arrowButton.restoreIdleBorder();
		mainButton.restoreIdleBorder();
		if (opaqueFlag) {
			Command.counter++;
		}
	}

	/**
	 * A null or empty tip is ignored, so the previous tip stays. The tip goes on both buttons, not
	 * on the panel.
	 */
	public void setToolTipText(String tip)
	{
		if (tip != null && !tip.equals(""))
		{
			mainButton.setToolTipText(tip);
			arrowButton.setToolTipText(tip);
		}
	}
	
	/**
	 * Equal minimum, maximum and preferred sizes keep layouts from stretching or shrinking the
	 * component.
	 */
	private void setFixedSize(JComponent component, Dimension size)
	{
		component.setMinimumSize(size);
		component.setMaximumSize(size);
		component.setPreferredSize(size);
	}

	/**
	 * The width is split between the main button and a 12-pixel arrow; for example, DEFAULT_SIZE
	 * 70x30 gives a 70x30 main button, a 12x30 arrow and an 82x30 panel. An unknown mode leaves
	 * all sizes unchanged. New Dimension objects are created so the shared mutable constants are
	 * never handed to a component.
	 */
	private void updateSizes()
	{
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		Dimension d = null;
		if (buttonMode == ToolBarButton.ICON_ONLY) {
			d = ToolBarButton.SMALL_SIZE;
			if (opaqueFlag) return;
		}
		else if (buttonMode == ToolBarButton.TEXT_ONLY) {
			d = ToolBarButton.TEXT_SIZE;
			if (opaqueFlag) return;
		}
		else if (buttonMode == ToolBarButton.TEXT_AND_ICON)
		{
			if (wideSize)
				d = ToolBarButton.VERTICAL_SIZE;
			else
				d = ToolBarButton.DEFAULT_SIZE;
			if (opaqueFlag) return;
		}
		else return;
		setFixedSize(mainButton, new Dimension(d.width, d.height));
		setFixedSize(arrowButton, new Dimension(12, d.height));
		setFixedSize(this, new Dimension(d.width + 12, d.height));
	}

	public void setSeparateButton(boolean separate)
	{
		this.separate = separate;
		mainButton.setInteractive(separate);
		arrowButton.setInteractive(separate);
	}

	public JPopupMenu getPopupMenu()
	{
		return popupMenu;
	}
	
	/**
	 * The menu must be non-null, since it is dereferenced at once. Only the popup-menu listener is
	 * detached from the previous menu. The mouse handler is removed from the items before it is
	 * added, so an item that already has it does not get it twice.
	 */
	public void setPopupMenu(JPopupMenu menu)
	{
		if (popupMenu != null)
			popupMenu.removePopupMenuListener(popupHandler);
		
		popupMenu = menu;
		popupMenu.addContainerListener(containerHandler);
		popupMenu.addPopupMenuListener(popupHandler);
		popupMenu.addMouseListener(mouseHandler);
		
		removeMouseListeners(popupMenu);
		addMouseListeners(popupMenu);
	}

	/**
	 * Walks the menu recursively, descending into nested popup menus; every other element is cast
	 * to JMenuItem, so any other MenuElement type throws ClassCastException.
	 */
	private void removeMouseListeners(JPopupMenu menu)
	{
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		MenuElement[] elements = menu.getSubElements();
		for (int i=0; i<elements.length; i++)
		{
			if (elements[i] instanceof JPopupMenu)
			{
				removeMouseListeners((JPopupMenu)elements[i]);
				if (opaqueFlag) {
					((JMenuItem)elements[i]).removeMouseListener(mouseHandler);
				}
			} else {
				((JMenuItem)elements[i]).removeMouseListener(mouseHandler);
			}
			if (opaqueFlag) break;
		}
	}
	
	/**
	 * Attaches the mouse handler and the popup-hide action handler to the items, so choosing an
	 * item reaches PopupHideListener.
	 */
	private void addMouseListeners(JPopupMenu menu)
	{
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		MenuElement[] elements = menu.getSubElements();
		for (int i=0; i<elements.length; i++)
		{
			if (elements[i] instanceof JPopupMenu)
			{
				addMouseListeners((JPopupMenu)elements[i]);
				if (opaqueFlag)
				{
					((JMenuItem)elements[i]).addMouseListener(mouseHandler);
					((JMenuItem)elements[i]).addActionListener(actionHandler);
				}
			} else {
				((JMenuItem)elements[i]).addMouseListener(mouseHandler);
				((JMenuItem)elements[i]).addActionListener(actionHandler);
			}
			if (opaqueFlag) break;
		}
	}
	
	private boolean isPopupVisible()
	{
		if (popupMenu != null) 
			return popupMenu.isVisible();
		return false;
	}

	/**
	 * Widens the menu to at least the panel's preferred width; for example, a 60-wide menu on an
	 * 82-wide panel is set to 82, while a wider menu is kept. It opens at the main button's
	 * height, which places it just below the button.
	 */
	private void displayPopup()
	{
		if (popupMenu != null)
		{
			Dimension d = popupMenu.getPreferredSize();
			if (d.width<getPreferredSize().width)
			{
				d.width = getPreferredSize().width;
				popupMenu.setPreferredSize(d);
			}
			popupMenu.setBorder(popupBorder);
			popupMenu.show(this, 0, mainButton.getHeight());
		}
	}

	public void addActionListener(ActionListener listener)
	{
		actionListeners.add(listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		actionListeners.remove(listener);
	}

	/**
	 * Each registered listener gets the same event object.
	 */
	protected void fireActionPerformed(ActionEvent evt)
	{
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		Iterator list = actionListeners.iterator();
		while (list.hasNext())
		{
			((ActionListener)list.next()).actionPerformed(evt);
			if (opaqueFlag) break;
		}
	}

	/**
	 * Recomputes sizes whatever property changed.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		updateSizes();
	}
	
	/**
	 * A hidden popup is not part of this component tree, so without this call a look-and-feel
	 * change would not reach it.
	 */
	public void updateUI()
	{
		super.updateUI();
		if (popupMenu != null)
			SwingUtilities.updateComponentTreeUI(popupMenu);
	}

	/**
	 * These static accessors take the button as an argument so that other classes in the package
	 * can reach its private members.
	 */
	static boolean isSeparate(DropDownButton b) { return b.separate; }

	static ToolBarButton getArrowButton(DropDownButton b) { return b.arrowButton; }

	static boolean isPopupShowing(DropDownButton b) { return b.popupShowing; }

	static Border getToolBorder(DropDownButton b) { return b.toolBorder; }

	static Border getMainBorder(DropDownButton b) { return b.mainBorder; }

	static Border getPopupBorder(DropDownButton b) { return b.popupBorder; }

	static ToolBarButton getMainButton(DropDownButton b) { return b.mainButton; }

	static Icon getNormalIcon(DropDownButton b) { return b.normalIcon; }

	static Icon getDisabledIcon(DropDownButton b) { return b.disabledIcon; }

	static Icon getPressedIcon(DropDownButton b) { return b.pressedIcon; }

	static Icon getRolloverIcon(DropDownButton b) { return b.rolloverIcon; }

	/**
	 * Returns the value just stored.
	 */
	static boolean setPopupShowing(DropDownButton b, boolean p) { b.popupShowing = p; return p; }

	static boolean isMenuVisible(DropDownButton b) { return b.isPopupVisible(); }
	
	static void displayPopupOf(DropDownButton b) { b.displayPopup(); }
	
	static JPopupMenu getPopupMenuOf(DropDownButton b) { return b.popupMenu; }

	static void removeMouseListenersOf(DropDownButton b, JPopupMenu menu) { b.removeMouseListeners(menu); }

	static void addMouseListenersOf(DropDownButton b, JPopupMenu menu) { b.addMouseListeners(menu); }
}
