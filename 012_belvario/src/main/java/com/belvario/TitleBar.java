/*
 * Builds a BorderLayout bar with a label in the centre and a button panel to its right, or below
 * it when vertical. When the close option is set, a LabelButton is added to that panel. Its clicks
 * are relayed through CloseActionListener to fireActionPerformed, which passes the event to every
 * registered ActionListener. The label's preferred height is pinned to _height, and each setBounds
 * call resets the panel's FlatButtons that are not under the mouse. setVertical removes the label
 * and close button and rebuilds them through addComponents.
 */
package com.belvario;

import com.belvario.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
* A title bar panel used inside panel/window TitlePanel.
*/
public class TitleBar extends CPanel {

	String _title;
	LabelButton _closeWinBtn;
	Container _parent;
	/**
	 * Read by CLabelT.getPreferredSize each time the label's size is queried, so setHeight changes
	 * the label height from the next layout on.
	 */
	int _height = 20;
	boolean _isVertical = false;
	boolean _addCloseFrameButton = false;
	CLabel _clabelctl;
	Icon _icon;
	private HashSet _listeners =  new HashSet();
	private JPanel _buttonPanel = new JPanel();

	public TitleBar(Container parent, String title, boolean isVertical) {
		this(parent, title, null, isVertical, false);
	}

	public TitleBar(Container parent, String title, Icon icon, boolean isVertical) {
		this(parent, title, icon, isVertical, false);
	}

	/**
	 * The fields are assigned before addComponents because it reads _title, _icon and
	 * _addCloseFrameButton to build the label and button.
	 */
	public TitleBar(Container parent, String title, Icon icon, boolean isVertical, boolean addCloseFrameButton) {
		super(new BorderLayout());

		_title = title;
		_icon = icon;
		_addCloseFrameButton = addCloseFrameButton;

		_parent = parent;
		_isVertical = isVertical;

		addComponents(isVertical);
		addHierarchyListener(new HierarchyListenerImpl());
	}

	public void setHeight(int height) {
		_height = height;
	}

	class HierarchyListenerImpl implements HierarchyListener {
		public void hierarchyChanged(HierarchyEvent e) {
		}
		
	}


	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		flatButtons();
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		flatButtons();
	}

	/**
	Sets every flat button in the button panel that is not under the mouse back to flat.
	*/
	private void flatButtons() {

		Component[] comps = _buttonPanel.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof FlatButton) {
				FlatButton flat = (FlatButton) comps[i];
				if (flat.isMouseInside()) {
					continue; // do nothing
				} else {
					((FlatButton) comps[i]).setFlat();
				}
			}
		}
	}


	/*
	Returns the close window button, or null if none was added.
	*/
	public LabelButton getCloseWindowButton() {
		return _closeWinBtn;
	}

	/*
	This method will physically remove the close window button.
	*/
	public void removeCloseWindowButton() {
		// _addCloseFrameButton stays true here, so a later setVertical that changes the
		// orientation creates a new close button.
		_buttonPanel.remove(_closeWinBtn);
	}

	/**
	* Return the title of this title bar.
	*/
	public String getTitle() {
		return _title;
	}


	/**
	* This fires an familiar ActionEvent upon hitting the 'x'.
	*/
	public void addActionListener(ActionListener listener) {
		_listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		_listeners.remove(listener);
	}

	/*
	Sets whether the close button is used; false removes it from the button panel.
	*/
	public void setAddCloseButton(boolean addCloseButton) {
		_addCloseFrameButton = addCloseButton;
		// Passing true only records the flag; the button appears on the next addComponents, which
		// runs from setVertical when the orientation changes.
		if (addCloseButton == false) {
			if (_buttonPanel != null && _closeWinBtn != null) {
				_buttonPanel.remove(_closeWinBtn);
			}
		}
	}

	public boolean isCloseButtonAdded() {
		return _addCloseFrameButton;
	}

	/*
	Flat buttons added to this button panel are set flat again whenever the bounds change.
	*/
	public JPanel getButtonPanel() {
		return _buttonPanel;
	}

	/**
	Event firing  
	*/
	protected void fireActionPerformed(ActionEvent event) {
		Iterator it = _listeners.iterator();
		while (it.hasNext()) {
			ActionListener listener =  (ActionListener) it.next(); 
			listener.actionPerformed(event);
		}
	}

	class CloseActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
				// The button's event is forwarded unchanged, so its source is the close button
				// rather than this bar.
				fireActionPerformed(e);
		}
	}

	public void setVertical(boolean vertical) {

		// Removing the old label and close button first keeps addComponents from leaving two
		// labels; the button panel itself is added again, which moves it to its new side.
		if (vertical != _isVertical) {
			if (_closeWinBtn != null) {
				_buttonPanel.remove(_closeWinBtn);
			}
			remove(_clabelctl);
			addComponents(vertical);
			repaint();
		}
		_isVertical = vertical;
	}


	private class CLabelT extends CLabel {
		public CLabelT(String text, Icon icon, int horizontalAlignment, boolean isVertical) {
			super(text, icon, horizontalAlignment, isVertical);
		}

		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			// Width comes from the label's own preferred size and height from the bar, e.g. a 150
			// by 16 label with _height 20 reports 150 by 20.
			return new Dimension(d.width, TitleBar.this._height);
		}
	}


	/**
	 * Each call makes a new label and, when enabled, a new close button with a new listener, so
	 * callers remove the previous ones first.
	 */
	private void addComponents(boolean isVertical) {

		if (_title != null) {
			_clabelctl = new CLabelT(_title, _icon, SwingConstants.LEADING, isVertical);
		}  else {
			_clabelctl = new CLabelT(null, _icon, SwingConstants.LEADING, isVertical);
		}
		_clabelctl.setHorizontalAlignment(SwingConstants.LEFT);
		_clabelctl.setVerticalAlignment(SwingConstants.CENTER);

		_buttonPanel.setOpaque(false);
		
		 if (_addCloseFrameButton) {
			// Without a close button the panel keeps the default FlowLayout of a JPanel.
			_buttonPanel.setLayout(new BorderLayout());

			_closeWinBtn = new LabelButton(Util.getImage("closeframe.png"));
			_closeWinBtn.setOpaque(false);
			_buttonPanel.add(_closeWinBtn, BorderLayout.CENTER);

			if (isVertical) {
				// swap
				_clabelctl.setVerticalAlignment(SwingConstants.TOP);
				_clabelctl.setHorizontalAlignment(SwingConstants.CENTER);
			}

			_closeWinBtn.addActionListener(new CloseActionListener());
		}

		if (isVertical) {
			add(_buttonPanel, BorderLayout.SOUTH);
		} else {
			add(_buttonPanel, BorderLayout.EAST);
		}

		add(_clabelctl, BorderLayout.CENTER);
	}

}
