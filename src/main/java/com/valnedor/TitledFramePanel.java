/*
 * Title bar for an inner frame: a FrameTitleLabel fills the centre and a button panel sits at the
 * east edge, or at the south edge when vertical. When requested, addComponents puts a close
 * BevelButton wired to CloseButtonHandler in that panel, and fireActionPerformed passes events to
 * listeners registered through addActionListener. setVertical rebuilds the label and button
 * placement when the orientation changes, and each bounds change resets the panel's bevel buttons
 * to flat.
 */
package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.valnedor.util.UiUtils;

/**
 * Title panel of an inner frame, with an optional close button.
 */
public class TitledFramePanel extends GradientPanel {
	String _title;
	BevelButton _closeWinBtn;
	Container _parent;
	int _height = 20;
	boolean _isVertical = false;
	boolean _addCloseFrameButton = false;
	VerticalLabel _clabelctl;
	Icon _icon;

	/**
	 * A set, so adding a listener twice has no extra effect and the notification order is
	 * unspecified.
	 */
	private HashSet _listeners = new HashSet();
	private JPanel _buttonPanel = new JPanel();

    public TitledFramePanel(Container parent, String title, boolean isvertical) 
    {
       this(parent,title,null,isvertical, false);
    }

    public TitledFramePanel(Container parent, String title, Icon icon, boolean isvertical) 
    {
       this(parent,title,icon,isvertical, false);
    }
	
	public TitledFramePanel(Container parent, String title, Icon icon, boolean isvertical, boolean addCloseButton) {

		super(new BorderLayout());
		_title = title;

		_icon = icon;
		_addCloseFrameButton = addCloseButton;
		_parent = parent;
		_isVertical = isvertical;
		addComponents(_isVertical);
		addHierarchyListener(new HierarchyHandler(this));
	}

	public void setHeight(int height) {
		_height = height;
	}

	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		flatButtons();
	}

	@Override
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		flatButtons();
	}

	/**
	 * Only BevelButton children not under the mouse are set flat; other components are skipped.
	 */
	private void flatButtons() {
		Component[] comps = _buttonPanel.getComponents();
		boolean enabled = SwingUtils.isEnabled();

		for (int i = 0; i < comps.length; i++) {
			if (enabled) {
				if (!(comps[i] instanceof BevelButton))
					continue;
			}
			BevelButton button = (BevelButton) comps[i];
			if (enabled) {
				if (!button.isMouseInside())
					((BevelButton) comps[i]).setFlat();
			}
			if (!enabled)
				break;
		}
	}

	public BevelButton getCloseWindowButton() {
		return _closeWinBtn;
	}

	public void removeCloseWindowButton() {
		if (_closeWinBtn != null)
			_buttonPanel.remove(_closeWinBtn);
	}

	public String getTitle() {
		return _title;
	}

	public void addActionListener(ActionListener listener) {
		_listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * Passing false removes an existing close button from the button panel. Passing true only
	 * records the flag, and a button is created the next time addComponents runs, such as on an
	 * orientation change in setVertical.
	 */
	public void setAddCloseButton(boolean set) {
		boolean disabled = SwingUtils.isDisabled();
		JPanel panel = this;
		if (!disabled) {
			_addCloseFrameButton = set;
			if (set)
				return;
			panel = _buttonPanel;
			if (panel == null)
				return;
		}
		if (_closeWinBtn != null)
			panel.remove(_closeWinBtn);
	}

	public boolean isCloseButtonAdded() {
		return _addCloseFrameButton;
	}

	public JPanel getButtonPanel() {
		return _buttonPanel;
	}

	protected void fireActionPerformed(ActionEvent ev) {
		boolean disabled = SwingUtils.isDisabled();
		Iterator iter = _listeners.iterator();

		while (iter.hasNext()) {
			((ActionListener) iter.next()).actionPerformed(ev);
			if (disabled)
				break;

		}
	}

	public void setVertical(boolean isVertical) {
		boolean enabled = SwingUtils.isEnabled();
		if (enabled) {
			// An unchanged orientation leaves the layout alone. Rebuilding makes a fresh title
			// label and close button, and adding _buttonPanel again moves it to its new
			// BorderLayout slot.
			if (isVertical != _isVertical) {
				if (_closeWinBtn != null)
					_buttonPanel.remove(_closeWinBtn);
				remove(_clabelctl);
				addComponents(isVertical);
				repaint();
			}
			_isVertical = isVertical;
		}
	}

	private void addComponents(boolean isVertical) {
		boolean enabled = SwingUtils.isEnabled();
		int vertGap = 10;
		if (enabled && _title != null)
			_clabelctl = new FrameTitleLabel(this, _title, _icon, vertGap,
					isVertical);
		else
			_clabelctl = new FrameTitleLabel(this, null, _icon, vertGap,
					isVertical);

		_clabelctl.setHorizontalAlignment(JLabel.LEFT);
		_clabelctl.setVerticalAlignment(JLabel.CENTER);

		_buttonPanel.setOpaque(false);
		boolean buttonsAtBottom = _addCloseFrameButton;
		if (enabled) {
			if (_addCloseFrameButton) {
				_buttonPanel.setLayout(new BorderLayout());
				// Each call creates a new close button, so getCloseWindowButton returns the latest
				// one.
				_closeWinBtn = new BevelButton(UiUtils.getImage("closeframe.png"));
				_closeWinBtn.setOpaque(false);
				_buttonPanel.add(_closeWinBtn, BorderLayout.CENTER);
				if (isVertical) {
					_clabelctl.setVerticalAlignment(JLabel.TOP);
					_clabelctl.setHorizontalAlignment(JLabel.CENTER);
				}
				_closeWinBtn.addActionListener(new CloseButtonHandler(this));
			}
			// Vertical bars put the buttons below the title; horizontal ones put them to its
			// right.
			buttonsAtBottom = isVertical;
		}
		if (buttonsAtBottom) {
			add(_buttonPanel, BorderLayout.SOUTH);
			if (!enabled)
				add(_buttonPanel, BorderLayout.EAST);
		} else
			add(_buttonPanel, BorderLayout.EAST);
		add(_clabelctl, BorderLayout.CENTER);
	}
}
