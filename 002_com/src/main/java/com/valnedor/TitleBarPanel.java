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
import com.fenbetix.util.Logger2;

/**
 * A title bar
 */
public class TitleBarPanel extends GradientPanel
{
	String _title;
	BorderedLabel _closeWinBtn;
	Container _parent;
	/**
	 * Only stored by setHeight(); nothing here reads it.
	 */
	int _height = 20;
	boolean _isVertical = false;
	boolean _addCloseFrameButton = false;
	VerticalLabel _clabelctl;
	Icon _icon;

	/**
	 * A set: adding the same listener twice has no effect, and the order in which listeners are
	 * called is not defined.
	 */
	private HashSet _listeners = new HashSet();
	private JPanel _buttonPanel = new JPanel();

	/**
	 * Constructor. Create this title bar panel
	 * @param parent the parent component
	 * @param aTitle the tilebar title
	 * @param isVertical true if the title bar is vertical
	 */
	public TitleBarPanel(Container parent, String aTitle, boolean isVertical)
	{
		this(parent, aTitle, null, isVertical, false);
	}

	public TitleBarPanel(Container parent, String aTitle, Icon aIcon, boolean isVertical)
	{
		this(parent, aTitle, aIcon, isVertical, false);
	}

	public TitleBarPanel(Container parent, String aTitle, Icon aIcon, boolean isVertical, boolean addCloseFrameButton)
	{
		super(new BorderLayout());
		_title = aTitle;
		_icon = aIcon;
		_addCloseFrameButton = addCloseFrameButton;
		_parent = parent;
		_isVertical = isVertical;
		addComponents(isVertical);

		addHierarchyListener(new HierarchyListener2(this));
	}

	/**
	 * Set the height value of this title bar panel
	 */
	public void setHeight(int aValue)
	{
		_height = aValue;
	}

	/**
	 * Set the bounds and flatten the buttons
	 * @param aBound the bounds of this title bar panel
	 */
	@Override
	public void setBounds(Rectangle aBound)
	{
		super.setBounds(aBound);

		// After any move or resize, buttons the mouse is not over are drawn flat.
		flatButtons();
	}

	/**
	 * Set the bounds and flatten the buttons
	 */
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		flatButtons();
	}

	private void flatButtons()
	{
		Logger2[] _cat = SwingUtils.getSentinel();
		Component[] components = _buttonPanel.getComponents();
		int size = components.length;

		for (int i = 0; i < size; i++)
		{
			// Components that are not BevelButtons are left alone.
			if (_cat == null && !(components[i] instanceof BevelButton))
				continue;

			BevelButton btn = (BevelButton) components[i];

			if (_cat == null && !btn.isMouseInside())
				((BevelButton) components[i]).setFlat();

			if (_cat == null)
			continue;
  		break;
		}
	}

	/**
	 * Get the "close" button of this title bar panel
	 * @return the close button of this panel
	 */
	public BorderedLabel getCloseWindowButton()
	{
		return _closeWinBtn;
	}

	/**
	 * Remove the "close" button
	 */
	public void removeCloseWindowButton()
	{
		if (_closeWinBtn != null)
			_buttonPanel.remove(_closeWinBtn);
	}

	/**
	 * Get the title
	 * @return the title of this title bar panel
	 */
	public String getTitle()
	{
		return _title;
	}

	/**
	 * Add a action listener to this title bar panel
	 * @param listener action listener
	 */
	public void addActionListener(ActionListener listener)
	{
		_listeners.add(listener);
	}

	/**
	 * Remove a action listener from this title bar panel
	 * @param listener the listener that is to be removed
	 */
	public void removeActionListener(ActionListener listener)
	{
		_listeners.remove(listener);
	}

	/**
	 * Set whether a "close" button is wanted on this title bar panel;
	 * if not, the close button is removed from the button panel
	 * @param b if user wants to add a "close" button to this title bar panel
	 */
	public void setAddCloseButton(boolean b)
	{
		Logger2[] _cat = SwingUtils.getSentinel();

		if (_cat != null)
		{
			if (_closeWinBtn != null)
				remove(_closeWinBtn);
			return;
		}

		_addCloseFrameButton = b;

		// Turning the button on only records the flag. The button is created in addComponents(),
		// which runs in the constructor and when the orientation changes.
		if (b)
			return;

		if (_buttonPanel != null && _closeWinBtn != null)
  		_buttonPanel.remove(_closeWinBtn);
	}

	/**
	 * Check whether user has added "close" button to this title bar panel
	 * @return whether user has added "close" button to this title bar panel
	 */
	public boolean isCloseButtonAdded()
	{
		return _addCloseFrameButton;
	}

	/**
	 * Get the button panel
	 * @return the button panel
	 */
	public JPanel getButtonPanel()
	{
		return _buttonPanel;
	}

	protected void fireActionPerformed(ActionEvent e)
	{
		Logger2[] _cat = SwingUtils.getSentinel();
		Iterator iterator = _listeners.iterator();

		// Every registered listener receives the same event.
		while (iterator.hasNext())
		{
			((ActionListener)iterator.next()).actionPerformed(e);

			if (_cat == null)
			continue;

			break;
		}
	}

	/**
	 * Set whether the tilebar panel is vertical
	 * @param b true if the tilebar panel is vertical
	 */
	public void setVertical(boolean b)
	{
		Logger2[] _cat = SwingUtils.getSentinel();

		if (_cat == null)
		{
			// The caption and buttons are rebuilt only when the orientation actually changes.
			if (b != _isVertical)
			{
				if (_closeWinBtn != null)
					_buttonPanel.remove(_closeWinBtn);
				remove(_clabelctl);
				addComponents(b);
				repaint();
			}

			_isVertical = b;
		}
	}

	private void addComponents(boolean isVertical)
	{
		Logger2[] _cat = SwingUtils.getSentinel();

		if (_cat == null && _title != null)
			_clabelctl = new CaptionLabel(this, _title, _icon, 10, isVertical);
		else
			_clabelctl = new CaptionLabel(this, null, _icon, 10, isVertical);

		_clabelctl.setHorizontalAlignment(JLabel.LEFT);
		_clabelctl.setVerticalAlignment(JLabel.CENTER);
		_buttonPanel.setOpaque(false);
		boolean addToSouth = _addCloseFrameButton;

		if (_cat == null)
		{
			if (_addCloseFrameButton)
			{
				_buttonPanel.setLayout(new BorderLayout());
				// The close button is created only when the flag is set, so _closeWinBtn stays
				// null otherwise.
				_closeWinBtn = new BorderedLabel(UiUtils.getImage("closeframe.png"));
				_closeWinBtn.setOpaque(false);

				if (_cat == null)
				{
					_buttonPanel.add(_closeWinBtn, BorderLayout.CENTER);

					// In vertical mode with a close button, the caption moves to the top centre.
					if (isVertical)
					{
						_clabelctl.setVerticalAlignment(JLabel.TOP);
						_clabelctl.setHorizontalAlignment(JLabel.CENTER);
					}
				}
			
				_closeWinBtn.addActionListener(new CloseActionListener(this));
		
			}

			// In vertical mode the button panel goes to the south, below the caption; otherwise it
			// goes to the east.
			addToSouth = isVertical;

		}

		if (addToSouth)
		{
			add(_buttonPanel, BorderLayout.SOUTH);

			if (_cat != null)
				add(_buttonPanel, BorderLayout.EAST);
		}
		else
			add(_buttonPanel, BorderLayout.EAST);

		add(_clabelctl, BorderLayout.CENTER);

		return;
	}
}
