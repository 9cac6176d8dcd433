package com.valnedor;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import com.app.splitter.SplitBar;
import com.valnedor.util.UiUtils;
import com.fenbetix.util.Logger2;

/**
 * A row header for a JTable. Each row header takes the height of the
 * corresponding table row. After the rows or the row heights of the table
 * change, call calculateHeightAndRevalidate().
 */
public class TableRowHeader extends SplitPane2
{
	JTable _table;
	int _elementSize;
	int _width = 20;
	int _height;
	RowHeaderLayout _layout;
	boolean _isSameHeight = false;
	static boolean _isOlderThan13 = UiUtils.isOlderThanJDK13();
	int _rowHeaderAlignment = JLabel.LEFT;

	/**
	 * Constructor. Attach this row header to a table.
	 * @param table the table to whom the row header is attached
	 */
	public TableRowHeader(JTable table)
	{
		this(table, null, JLabel.LEFT);
	}	

	/**
	 * 
	 * @param table the table to whom the row header is attached
	 * @param aVector the row header titles; each entry is a Component, or an object whose
	 *        text is shown, optionally followed by "<TIP>" and a tool tip
	 * @param rowHeaderAlignment the horizontal alignment of the row headers
	 */
	public TableRowHeader(JTable table, java.util.List aVector, int rowHeaderAlignment)
	{
		super(0, 0);
		_rowHeaderAlignment = rowHeaderAlignment;

		// Row count is read from the model, so a sorted or filtered view still gets one header per
		// model row.
		_elementSize = table.getModel().getRowCount();
		// _table is still null here, so every row counts as 16; ten rows give 160. Call
		// calculateHeightAndRevalidate() to get the real height.
		_height = getTotalHeight();
		_layout = new RowHeaderLayout(this);
		setLayout(_layout);
		// Must be set before init(), because setHeaderComponentProp() reads this table's header.
		_table = table;
		init(aVector);
	}

	/**
	 * Change the mode of the height of this header. If it's set to true,
	 * the total height is computed from the row height of the parent JTable.
	 * @param b whether all rows use the same height
	 */
	public void setSameHeight(boolean b)
	{
		_isSameHeight = b;
	}

	/**
	 * Check whether we are using "same height" mode
	 * @return whether we are using "same height" mode
	 */
	public boolean isSameHeight()
	{
		return _isSameHeight;
	}

	/**
	 * Get the total height of the rows
	 * @return the sum of the row heights
	 */
	public int getTotalHeight()
	{
		// In same-height mode the total is row height times row count (20 × 5 = 100); otherwise it
		// is the sum of each row's own height.
		Logger2[] _cat = SwingUtils.getSentinel();
		boolean sameHeight = _isSameHeight;
		int n = sameHeight ? 1 : 0;

		if (_cat == null)
		{
			if (sameHeight)
				return getRowHeight() * _elementSize;
			n = 0;
		}

		for (int i = 0; i < _elementSize; i++)
		{
			n += getRowHeight(i);
			if (_cat != null)
				break;
		}


		return n;
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(_width, _height);
	}

	private void init(java.util.List aVector)
	{
		Logger2[] _cat = SwingUtils.getSentinel();
		int len = 0;

		if (_cat == null)
		{
			if (aVector != null)
			len = aVector.size();
		}
		else
			len = aVector.size();

		Component cmpt;

		// Rows are numbered from 1, and list entries are read at i-1. When a list is given, rows
		// past its end get no pane, and entries past the row count are ignored.
		for (int i = 1; i <= _elementSize; i++)
		{
			if (_cat != null)
				return;

			if (aVector == null)
			{
				// With no titles, each header shows its 1-based row number.
				cmpt = new HeaderLabel(this, i+"");
				addPane(cmpt);

				if (_cat == null)
					continue;
			}

			if (i > len)
				continue;

			Object o = (Object) aVector.get(i-1);

			if (_cat == null && o instanceof Component)
			{
				cmpt = (Component) o;
				setHeaderComponentProp(cmpt);
				addPane(cmpt);
				continue;
			}

			String p = o.toString();

			// text after "<TIP>" becomes the tool tip
			int index = p.indexOf("<TIP>");
			String tip = null;

			// The test is > 0, so a text that starts with "<TIP>" keeps the marker and gets no
			// tool tip. The 5 is the length of "<TIP>": "Name<TIP>Full name" shows "Name" with the
			// tip "Full name".
			if (index > 0)
			{
				tip = p.substring(index + 5);
				p = p.substring(0, index);
			}

			HeaderLabel label = new HeaderLabel(this, p+"");

			if (tip != null)
				label.setToolTipText(tip);

			addPane(label);
		}

		addPane(null);
	}

	int _splitBarIndex = 0;
	SplitBar _previousBar;

	/**
	 * Creates a divider linked to the previous one, with a listener
	 * for resizing rows with the mouse.
	 */
	@Override
	SplitBar createDivider()
	{
		SplitBar divider = super.createDivider();

		// Dividers get consecutive indexes from 0 in the order they are created.
		divider.setIndex(_splitBarIndex++);

		divider.setPreviousBar(_previousBar);
		divider.addListener(new RowResizeListener(this));
		divider.setLowerBoundary(true);

		return _previousBar = divider;
	}

	/**
	 * Recalculate the height of the header and revalidate the header
	 * Should be called after the rows or row heights of the JTable change
	 *
	 */
	public void calculateHeightAndRevalidate()
	{
		_height = getTotalHeight();
		revalidate();
	}

	/**
	 * Get the row height bound to the JTable, plus the row margin on JRE older than 1.3
	 * @return the row height
	 */
	public int getRowHeight()
	{
		// Without a table, a fixed height of 16 is used.
		Logger2[] _cat = SwingUtils.getSentinel();

		if (_cat == null)
		{
			if (_table == null)
				return 16;
		}

		int height = _table.getRowHeight();
		boolean isOlderThan13 = UiUtils.isOlderThanJDK13();

		if (_cat != null)
			return isOlderThan13 ? 1 : 0;

		// On JREs older than 1.3, the row margin is added to the table's row height.
		if (isOlderThan13)
			height += _table.getRowMargin();

		return height;
	}

	/**
	 * Give the height of a given row
	 * @param rowIndex row index
	 * @return the row height
	 */
	public int getRowHeight(int rowIndex)
	{
		Logger2[] _cat = SwingUtils.getSentinel();
	  if(null ==_table) return 16;
		// On older JREs, per-row heights are ignored and the uniform row height is used for every
		// row.
		boolean isJRE1_3 = _isOlderThan13;
		int height = isJRE1_3 ? 1 : 0;

    if (_cat == null)
    {
      if (isJRE1_3)
        height = getRowHeight();
      else
        height = _table.getRowHeight(rowIndex);
    }

		return height;

	}

	/**
	 * Copies the table header's font and colours onto a header component. Needs _table to be set.
	 */
	final void setHeaderComponentProp(Component c)
	{
		Logger2[] _cat = SwingUtils.getSentinel();
		JTableHeader hdr = _table.getTableHeader();

		if (_cat == null)
		{
			if (c instanceof JComponent)
			{
				((JComponent) c).setOpaque(true);
				((JComponent) c).setBorder(UIManager.getBorder("TableHeader.cellBorder"));

				if (c instanceof JLabel)
					((JLabel) c).setHorizontalAlignment(_rowHeaderAlignment);
				else if (c instanceof JButton)
					((JButton) c).setHorizontalAlignment(_rowHeaderAlignment);
			}

			c.setForeground(hdr.getForeground());
			c.setBackground(hdr.getBackground());
		}

		c.setFont(hdr.getFont());
	}

	/**
	 * Set row header width
	 * @param width the row header width
	 */
	public void setWidth(int width)
	{
		_width = width;
	}


	/**
	 * Replace the row header component at the specified row
	 * @param title the new row header component
	 * @param index the row index
	 */

	public void setValueAt(JComponent title, int index)
	{
		// This assumes header panes and dividers alternate in the component list, so row i's pane
		// is at position 2i (row 3 is at 6).
		Component old = getComponent(index * 2);
		addComponent(title, old);
		detachComponent(old);		
		setHeaderComponentProp(title);
	}
}
