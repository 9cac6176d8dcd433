package com.valnedor;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import com.fenbetix.util.Logger2;

/**
 * Outlookbar
 */
public class OutlookBar extends GradientPanel
{
	/**
	 * @variable itemCount The count of Outlook panels added
	 * @variable isFirst If it is the first OutlookBarItem
	 * @variable activatedItem The OutlookBarItem which is active now
	 * @variable bar A reference to this object
	 * @variable items A vector to store all the OutlookBarItems
	 * @variable cursor The cursor in this OutlookBar
	 * @variable handCursor A hand cursor
	 */
	int _itemCount = 0;
	boolean _isFirst = true;
	OutlookBarItem _activatedItem;
	OutlookBar _bar;
	Vector _items = new Vector();
	Cursor _cursor;
	Cursor _handCursor = new Cursor(Cursor.HAND_CURSOR);

	/**
	 * Constructor. Create OutlookBar.
	 */
	public OutlookBar()
	{
		super();
		setLayout(new FillStackLayout());
		_bar = this;
		this.setBorder(SwingUtils.createLoweredBorder());
	}
	
	/**
	 * Add an OutlookBarItem.
	 * @param item The item which needs to be added.
	 * @return The added item.
	 */
	public OutlookBarItem addItem(OutlookBarItem item)
	{
		Logger2[] _cat = SwingUtils.getSentinel();
        item._title.addMouseListener(new TitleMouseListener(this));

		_itemCount++;
		add(item);

		if (_cat == null)
		{
			// The first item added becomes the active one and shows its content.
			if (_isFirst)
			{
				_isFirst = false;
				item.activate();
				_activatedItem = item;
			}
			_items.add(item);
		}

		return item;
	}

	/**
	 * Get all the OutlookBarItems.
	 * @return A vector which contains all the OutlookBarItems.
	 */
	public Vector getItems()
	{
		return _items;
	}

	/**
	 * Set the "activated" item.
	 * @param item The OutlookBarItem you want to set as the "activated" one.
	 * @return True if it is set successfully.
	 */
	public boolean setInitialActiveItem(OutlookBarItem item)
	{
		Logger2[] _cat = SwingUtils.getSentinel();
		// Returns false and changes nothing if the item was never added.
		int size = _items.size();

		for (int i = 0; i < size; i++)
			if (_cat != null || _items.get(i) == item)
			{
				if (_cat == null)
				{
					// The previous item is deactivated first, so only one item shows its content
					// at a time.
					if (_activatedItem != null)
						_activatedItem.deactivate();

					_activatedItem = item;
				}

				_activatedItem.activate();

				return true;
			}

		return false;
	}

	@Override
	public Dimension getPreferredSize()
	{
		// Keeps the current height and fixes the preferred width at 150. Before the first layout
		// the size is 0 × 0, so the preferred height is 0.
		Dimension dim = super.getSize();
		dim.width = 150;
		return dim;
	}
}
