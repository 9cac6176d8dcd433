package com.belvario;

import com.belvario.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * DockablePanel. A panel with a title bar that can be docked in a split pane or floated in its own window. 
 *
 */
public class DockablePanel extends JPanel implements PropertyChangeListener {
	boolean _isVertical;
	FloatableTitleBar _titleBar;
	Component _comp;
	boolean _isAutoArrange = false;
	boolean _isClosed, _wasFloating;
	Point _prevLocation;
	Dimension _prevSize;
	Component _prevLeft, _prevRight;
	float _prevWeight;

	/**
	 * This method construct the DockablePanel with comp and title.
	 */
	public DockablePanel(Component comp, String title) {
		this(comp, title, false);
	}

	/**
	 * This method construct the DockablePanel with comp, title and isVerticalTitle.
	 */
	public DockablePanel(Component comp, String title, boolean isVerticalTitle) {
		this(comp, title, null, FloatableTitleBar.NO_FUCOS_STARTING_COLOR,
				FloatableTitleBar.NO_FUCOS_ENDING_COLOR, isVerticalTitle);
	}

	/**
	 * This method construct the DockablePanel with comp, title and isVerticalTitle.
	 */
	public DockablePanel(Component comp, String title, Icon icon,
			boolean isVerticalTitle) {
		this(comp, title, icon, FloatableTitleBar.NO_FUCOS_STARTING_COLOR,
				FloatableTitleBar.NO_FUCOS_ENDING_COLOR, isVerticalTitle);
	}

	/**
	 * This method construct the DockablePanel with comp, title and isVerticalTitle.
	 */
	DockablePanel(Component comp, String title, Icon icon,
			Color startingColor, Color endingColr, boolean isVerticalTitle) {
		_comp = comp;
		setLayout(new BorderLayout());
		_titleBar = new FloatableTitleBar(this, title, icon, startingColor,
				endingColr, isVerticalTitle);
		_titleBar.addActionListener(new CloseActionListener());
		_isVertical = isVerticalTitle;
		// A vertical title bar sits on the left edge. Otherwise it sits on top.
		if (isVerticalTitle)
			add(_titleBar, BorderLayout.WEST);
		else
			add(_titleBar, BorderLayout.NORTH);
		add(_comp, BorderLayout.CENTER);
	}

	/**
	 * This method will set the component to the DockablePanel.
	 */
	public void setComponent(Component comp) {
		// The old component is removed only if it is still a child of this panel.
		if (_comp != null) {
			Component comps[] = getComponents();
			for (int i = 0; i < comps.length; i++) {
				if (comps[i] == _comp)
					remove(_comp);
			}
		}
		_comp = comp;
		add(comp, BorderLayout.CENTER);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Any property change drops the cached split pane, so the next close() reads the current
		// parent instead.
		_titleBar._splitPaneWhenDocked = null;
	}

	/**
	 * This method will return the component, which was used to construct the DockablePanel object.
	 */
	public Component getComponent() {
		return _comp;
	}

	/**
	 * This method will return the TitleBar object of DockablePanel.
	 */
	public TitleBar getTitleBar() {
		return _titleBar;
	}

	/**
	 * This method specifies the color of the title bar.
	 */
	public void setTitleBarColors(Color startingColorWhenFocused,
			Color endingColorWhenFocused, Color startingColorWhenNoFocus,
			Color endingColorWhenNoFocus) {
		_titleBar.setColors(startingColorWhenFocused, endingColorWhenFocused,
				startingColorWhenNoFocus, endingColorWhenNoFocus);
	}

	/**
	 * Indicates the preference to insert the pane into splitPane if it is dropped.
	 */
	public static final int DOCK_ANYWHERE = 0; // default.

	/**
	 * Indicates the preference to insert the pane to be the first pane of splitPane if it is dropped.
	 */
	public static final int DOCK_FIRST = 1;

	/**
	 * Indicates the preference to insert the pane to be the last pane of splitPane if it is dropped.
	 */
	public static final int DOCK_LAST = 2;
	/**
	 * The setter does no range check, and any value other than DOCK_FIRST or DOCK_LAST acts as
	 * DOCK_ANYWHERE.
	 */
	int _dockPref = DOCK_ANYWHERE;

	/**
	 * This method specifies the preference to insert the pane into splitPane if it is dropped. This value can be DOCK_ANYWHERE, DOCK_FIRST, or DOCK_LAST.
	 */
	public void setDockPreference(int pref) {
		_dockPref = pref;
	}

	/**
	 * This method will return the preference to insert the pane into splitPane if it is dropped.
	 */
	public int getDockPreference() {
		return _dockPref;
	}

	/**
	 * This method specifies the floating frame size of the DockablePanel.
	 */
	public void setFloatingFrameSize(Dimension dim) {
		if (_titleBar._floatingWindow != null)
			_titleBar._floatingWindow.setSize(dim);
	}

	/**
	 * This method will return the floating frame size of the DockablePanel.
	 */
	public Dimension getFloatingFrameSize() {
		// Returns null while the panel has no floating window.
		if (_titleBar._floatingWindow != null)
			return _titleBar._floatingWindow.getSize();
		return null;
	}

	/**
	 * This method will return whether DockablePanel is in floating mode.
	 */
	public boolean isFloating() {
		return _titleBar.isFloating();
	}

	/**
	 * This method specifies whether the DockablePanel can be dockable.
	 */
	public void setDockable(boolean b) {
		_titleBar.setDockable(b);
	}

	/**
	 * This method will return whether the DockablePanel is dockable.
	 */
	public boolean isDockable() {
		return _titleBar.isDockable();
	}

	class CloseActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			close();
		}
	}

	/**
	 * This method closes the DockablePanel, remembering where it was so it can be restored.
	 */
	public void close() {
		close(true);
	}

	/**
	 * With action false, the state is recorded and the panel is marked closed, but it is left
	 * where it is.
	 */
	void close(boolean action) {
		// The event is built from the bounds before the panel is removed or its window destroyed.
		DockingEvent e = new DockingEvent(this, 103,
				getBounds());

		// The parent frame is read while the panel is still in its container.
		_titleBar._frame = Util.getParentFrame(this);
		_wasFloating = _titleBar.isFloating();
		if (_wasFloating) {
			// Location and size are read before the floating window is destroyed, so restore() can
			// reopen it in the same place.
			_prevLocation = _titleBar._floatingWindow.getLocationOnScreen();
			_prevSize = getFloatingFrameSize();
			if (action)
				_titleBar.destroyFloatingWindow();
		} else {
			CSplitPane split = _titleBar._splitPaneWhenDocked;
			if (split == null) {
				// When no split pane is cached, a docked panel's parent must be a CSplitPane, or
				// this cast throws ClassCastException.
				split = (CSplitPane) getParent();
				_titleBar._splitPaneWhenDocked = split;
			}
			_prevLocation = getLocationOnScreen();
			// Weight and neighbours are read before removePane, so restore() can reinsert the
			// panel in the same spot.
			_prevWeight = split.getCurrentWeight(this);
			_prevLeft = split.getPrevious(this);
			_prevRight = split.getNext(this);
			if (action)
				split.removePane(this);
		}
		_isClosed = true;
		processEvent(e);
	}

	/**
	 * This method will restore the closed DockablePanel back.
	 */
	public boolean restore() {
		return restore(null, null);
	}

	/**
	 * This method will restore the closed DockablePanel back with the specified location and size.
	 */
	public boolean restore(Point location, Dimension size) {
		// Restoring a panel that is not closed does nothing and returns false.
		if (_isClosed == false)
			return false;
		// Explicit arguments override the remembered ones. Size stays null if the panel was never
		// closed while floating.
		Point pt = (location == null) ? _prevLocation : location;
		if (size == null)
			size = _prevSize;

		setVisible(true);
		if (_wasFloating) {
			_titleBar.doFloat(pt, size, true, false, false);
		} else {
			DockingEvent e = new DockingEvent(
					this,
					105,
					getBounds());
			_titleBar.destroyFloatingWindow();
			_titleBar.destroyIndicatorWindow();
			CSplitPane split = _titleBar._splitPaneWhenDocked;
			if (split == null) {
				// With no split pane to return to, the panel floats at the remembered point
				// instead.
				_titleBar.doFloat(pt, true, false, false);
				return true;
			}
			// A neighbour that is not a DockablePanel is used as the anchor directly. A
			// DockablePanel neighbour is used only if it is still one of the split pane's panes.
			if (_prevLeft != null && !(_prevLeft instanceof DockablePanel))
				split.addPaneAfter(this, _prevLeft, _prevWeight);
			else if (_prevRight != null && !(_prevRight instanceof DockablePanel)) {
				split.addPaneBefore(this, _prevRight, _prevWeight);
			} else {
				Component[] comps = split.getPanes();
				boolean isAdded = false;
				for (int i = 0; i < comps.length; i++) {
					if (comps[i] == _prevLeft) {
						split.addPaneAfter(this, _prevLeft, _prevWeight);
						isAdded = true;
						break;
					}
					if (comps[i] == _prevRight) {
						split.addPaneBefore(this, _prevRight, _prevWeight);
						isAdded = true;
						break;
					}
				}
				// If neither neighbour is still present, the dock preference picks the insertion
				// point.
				if (!isAdded) {
					int dockPref = getDockPreference();
					if (dockPref == DockablePanel.DOCK_FIRST)
						split.addFirst(this);
					else if (dockPref == DockablePanel.DOCK_LAST)
						split.addLast(this);
					else
						split.addPane(this);
				}
			}
			split.revalidate();
			split.repaint();
			// The restore event is fired only on the docked path. Restoring to a floating window
			// fires none here.
			processEvent(e);
		}
		_titleBar.setFocus(true);
		_isClosed = false;
		return true;
	}

	public void addFocusListener(FocusListener l) {
		// _titleBar is null until the constructor body has run, so listeners added before then go
		// only to the panel.
		if (_titleBar != null)
			_titleBar.addFocusListener(l);
		super.addFocusListener(l);
	}

	public void removeFocusListener(FocusListener l) {
		if (_titleBar != null)
			_titleBar.removeFocusListener(l);
		super.removeFocusListener(l);
	}

	/**
	 * This method specifies the frame to which DockablePanel will belongs.
	 */
	public void setFrame(Frame frame) {
		_titleBar._frame = frame;
	}

	/**
	 * This method will let the DockablePanel floatable with specified point and the size.
	 */
	public void doFloat(Point location, Dimension size) {
		_titleBar.doFloat(location, size, true, false, false);
	}

	/**
	 * Add a docking listener to receive docking messages from this DockablePanel.
	 */
	public synchronized void addDockingListener(ActionListener l) {
		_titleBar.addDockingListener(l);
	}

	/**
	 * Removes a docking listener.
	 */
	public synchronized void removeDockingListener(ActionListener l) {
		_titleBar.removeDockingListener(l);
	}

	/**
	 * Processes events occurring on this DockablePanel.
	 */
	protected void processEvent(DockingEvent e) {
		if (e == null)
			return;
		_titleBar.processEvent(e);
	}

	public void setVisible(boolean b) {
		// A floating panel's window is shown or hidden together with the panel.
		if (_titleBar != null && _titleBar.isFloating()
				&& _titleBar._floatingWindow != null)
			_titleBar._floatingWindow.setVisible(b);
		super.setVisible(b);
	}

	/**
	 * CLOSE_BUTTON which is used in setToolTipText.
	 */
	public static final int CLOSE_BUTTON = 0;

	/**
	 * This method will set the tooltip text to the CLOSE_BUTTON specified by the button number.
	 */
	public void setToolTipText(int index, String tooltip) {
		// Only CLOSE_BUTTON is supported. Any other index throws.
		if (index == CLOSE_BUTTON) {
			_titleBar._closeWinBtn.setToolTipText(tooltip);
		} else
			throw new IllegalArgumentException("Unknown argument:" + index);
	}
}
