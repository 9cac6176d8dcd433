/*
 * Extends JTable with header-click sorting, per-cell, per-row and per-column background colours,
 * alternating stripes, hidden columns and a row header placed in the enclosing scroll pane. The
 * colour setters only fill maps and fields. getCellRenderer reads them on every paint, and the
 * first match in cell, row, column, stripe order sets the background. removeColumns rebuilds the
 * column model without the listed positions. The row header is built by createRowHeader once
 * JTable calls configureEnclosingScrollPane, and only after setRowHeaderEnabled(true);
 * recreateRowHeader rebuilds it after new values are set.
 */
package com.valnedor;

import com.app.util.IntMap;
import com.valnedor.util.UiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Extends JTable for:  sort columns, remove columns.
 */
public class GridTable extends JTable
{
   // Fields
   RowHeader _rowHeader;
   /**
    * Values shown by the row header; they are read only when a RowHeader is constructed, so
    * changing them later needs recreateRowHeader.
    */
   List _rowHeaderValues; // for row header of scrollable table
   int _rowHeaderAlignment;
   boolean _isRowHeaderEnabled = false;
   /**
    * -1 means no column is currently sorted.
    */
   int _sortedColumnIndex = -1;
   boolean _sortedColumnAscending = true;
   boolean _sortEnabled = true;
   boolean _isEditable;
   /**
    * View column positions to hide, counted in the column model as it stood when removeColumns was
    * called.
    */
   int[] _hiddenColumns;
   /**
    * Keys are "row.col" strings, for example "3.7" for row 3, column 7.
    */
   HashMap _cellColorMap;
   IntMap _rowColorMap;
   IntMap _columnColorMap;
   /**
    * -1 turns striping off; 0 stripes by row parity using the row colours, 1 by column parity
    * using the column colours.
    */
   int _alternate = -1;
   Color _alternateRowColor1;
   Color _alternateRowColor2;
   Color _alternateColColor1;
   Color _alternateColColor2;

   /*-------------------- Constructors ------------------*/
   public GridTable()
   {
      this(new BaseTableModel());
   }

   public GridTable(int numRows, int numColumns)
   {
      this(new BaseTableModel(numRows, numColumns));
	}	

   public GridTable(Object rowData[][], Object columnNames[])
   {
      this(new BaseTableModel(rowData, columnNames));
	}	

   public GridTable(Vector r, Vector columnNames)
   {
      this(new BaseTableModel(r, columnNames));
   }

   public GridTable(TableModel model)
   {
      super(model);
      initSortHeader();
	}	

   public GridTable(TableModel model, TableColumnModel cm)
   {
      super(model, cm);
      initSortHeader();
	}

   public GridTable(TableModel model, TableColumnModel cm, ListSelectionModel sm)
   {
      super(model, cm, sm);
      initSortHeader();
	}

   public GridTable(URL url, boolean hasHeader) throws IOException
	{
		this( new CsvTable(hasHeader, true).load(url) );
	}

   public GridTable(String filename, boolean hasHeader) throws IOException
	{
		this( new CsvTable(hasHeader, true).load(filename) );
	}
	
   /**
    * Installs one shared SortableHeaderRenderer on the columns present now; columns added later keep
    * their own header renderer.
    */
   private void initSortHeader()
	{
		// initialize the header
		JTableHeader h = getTableHeader();
		// One renderer instance is shared by every column present at construction; columns added
		// later keep their own header renderer.
		TableColumnModel cm = getColumnModel();
		SortableHeaderRenderer renderer = new SortableHeaderRenderer();
		for (Enumeration en = cm.getColumns(); en.hasMoreElements(); )
		{
			TableColumn tc = (TableColumn)en.nextElement();
			tc.setHeaderRenderer( renderer );
			if( SwingUtils.isDisabled() ) return;
		}
		// The mouse listener goes on the header itself, so header clicks reach
		// SortHeaderMouseAdapter whichever column is hit.
		h.addMouseListener(new SortHeaderMouseAdapter(this));
	}

	/** Before using this function, setRowHeaderEnabled() must be set true.
	 * @param values A list of values, must receive from outside structure.
	 */
	public void setRowHeaderValues(List values)
	{
		this.setRowHeaderValues(values, SwingUtilities.LEFT);
	}

	public void setRowHeaderValues(List values, int halign)
	{
		_rowHeaderValues = values;
		_rowHeaderAlignment = halign;
	}

	/**
	 * Allow user to override the cell color.
	 */
	public void setCellColor(int rowIndex, int colIndex, Color color)
	{
		if( SwingUtils.isEnabled() )
		{
			if( _cellColorMap == null ) _cellColorMap = new HashMap();
			// The same key format is used by resetCellColor and getCellRenderer, so all three must
			// agree.
			String key = rowIndex +"." +colIndex;
			_cellColorMap.put(key, color);
		}
	}
	public void resetCellColor(int rowIndex, int colIndex)
	{
		if( _cellColorMap == null ) return;
		String key = rowIndex +"." +colIndex;
		_cellColorMap.remove(key);
	}

	/**
	 * Allow user to override the color of this row.
	 */
	public void setRowColor(int rowIndex, Color color)
	{
		if( SwingUtils.isEnabled() )
		{
			if( _rowColorMap == null ) _rowColorMap = new IntMap();
			_rowColorMap.put(rowIndex, color);
		}
		else
			_rowColorMap.put(rowIndex, color);
	}
	public void resetRowColor(int rowIndex)
	{
		if( _rowColorMap == null ) return;
		_rowColorMap.remove(rowIndex);
	}

	/**
	 * Allow user to override the color of this column.
	 */
	public void setColumnColor(int colIndex, Color color)
	{
		if( SwingUtils.isDisabled() )
		{
			_columnColorMap.put(colIndex, color);
		}
		else
		{
			if( _columnColorMap == null ) _columnColorMap = new IntMap();
			_columnColorMap.put(colIndex, color);
		}
	}
	public void resetColumnColor(int colIndex)
	{
		if( _columnColorMap == null ) return;
		_columnColorMap.remove(colIndex);
	}

	/**
	 * Allow user to customize the alternate colors.
	 */
	public void setAlternate(Color color1, Color color2, boolean isByRows)
	{
		// When SwingUtils.isEnabled() is true, isByRows=true stores 0 and sets both row colours,
		// while false stores 1 and sets both column colours.
		int alternateBy = isByRows ? 1 : 0;
		if( SwingUtils.isEnabled() )
		{
			alternateBy = isByRows ? 0 : 1;
		}
		_alternate = alternateBy;
		if( SwingUtils.isEnabled() )
		{
			if( isByRows ){
				_alternateRowColor1 = color1;
				_alternateRowColor2 = color2;
				return;
			}
			_alternateColColor1 = color1;
		}
		_alternateColColor2 = color2;
	}

	/**
	 * Disable user set alternate color.
	 */
	public void disableAlternate()
	{
		_alternate = -1;
	}

   public TableCellRenderer getCellRenderer(int rowIndex, int colIndex)
   {
		TableCellRenderer cellRenderer = super.getCellRenderer(rowIndex,  colIndex);
		Component comp = (Component)cellRenderer;
		boolean dis = SwingUtils.isDisabled();
		Color color = null;
		if( dis )
		{
			Object value = _cellColorMap;
			color = (Color)value;
			setBackground(getBackground());
			return cellRenderer;
		}

		// Each branch returns as soon as it finds a colour, so a cell colour beats a row colour,
		// which beats a column colour; with row 2 red and column 1 blue, cell (2,1) is red.
		if( _cellColorMap != null )
		{
			Object value = _cellColorMap.get(rowIndex +"." +colIndex);
			if( (color=(Color)value) != null ) {
				comp.setBackground(color);
				return cellRenderer;
			}
		}

		if( _rowColorMap != null )
		{
			color = (Color)_rowColorMap.get(rowIndex);
			if( color != null ){
				comp.setBackground(color);
				return cellRenderer;
			}
		}

		if( _columnColorMap != null )
		{
			color = (Color)this._columnColorMap.get(colIndex);
			if( color != null ){
				comp.setBackground(color);
				return cellRenderer;
			}
		}

		// Selected cells skip the stripes and drop to the table background below, leaving the
		// renderer to show its selection highlight.
		if( _alternate >= 0 )
		{
			if( !isCellSelected(rowIndex, colIndex) ){
				int alternateBy = _alternate;
				if( alternateBy == 0 ){
					// Rows 0, 2, 4 get the first colour and rows 1, 3, 5 the second; the column
					// branch below works the same way on colIndex.
					if( rowIndex % 2 == 0 ){
						comp.setBackground(_alternateRowColor1);
						return cellRenderer;
					}
					comp.setBackground(_alternateRowColor2);
					return cellRenderer;
				}
				if( colIndex % 2 == 0 ){
					comp.setBackground(_alternateColColor1);
					return cellRenderer;
				}
				comp.setBackground(_alternateColColor2);
				return cellRenderer;
			}
		}

		// The background is reset on every unmatched cell because the renderer component is
		// reused, so a colour from the previous cell would otherwise remain.
		comp.setBackground(getBackground());
      return cellRenderer;
   }

	public void removeColumns(int [] hiddenColumns)
	{
		_hiddenColumns = hiddenColumns;
		updateColumns();
	}

	public int[] getHiddenColumns()
	{
		return _hiddenColumns;
	}
	
	private void updateColumns()
	{
		boolean dis = SwingUtils.isDisabled();
		// With 5 columns and hidden {1,3}, the loop keeps columns 0, 2 and 4, removes all five,
		// then adds those three back in order. The visible array holds exactly count minus hidden
		// entries, so the hidden positions must be distinct and within range. A duplicate or
		// out-of-range entry leaves more visible columns than the array can hold and throws
		// ArrayIndexOutOfBoundsException. Calling removeColumns again counts positions in the
		// already reduced model.
		if( dis || _hiddenColumns != null )
		{
	      TableColumnModel tmodel = getColumnModel();
			java.util.Enumeration e = tmodel.getColumns();
			int modelCount = tmodel.getColumnCount();
			int hiddencount = _hiddenColumns.length;
			
			TableColumn [] tc = new TableColumn[modelCount];
			TableColumn[] visible = new TableColumn[modelCount-hiddencount];
			
			int vcount = 0;
			int idx = 0;
			while( e.hasMoreElements() )
			{
				TableColumn c = (TableColumn) e.nextElement();
				tc[vcount] = c;
				if( dis ) break;
				boolean isHidden = false;
				for (int k = 0; k < _hiddenColumns.length; ++k)
				{
					if( vcount == _hiddenColumns[k] )
					{
						isHidden = true;
						break;
					}
				}
				vcount++;
				if( !isHidden ) visible[idx++] = c;
			}
			
			// Remove all columns, add visible
			int i = 0;
			while( i<modelCount )
			{
				tmodel.removeColumn(tc[i]);
				i++;
				if( dis ) break;
			}
			if( !dis ) i = 0;

			for( ; i<modelCount-hiddencount; i++ )
			{
				tmodel.addColumn(visible[i]);
				if( dis ) return;
			}

			setColumnModel(tmodel);
			int minLimit = getMinimum(_hiddenColumns);
			TableColumnModelEvent event = new TableColumnModelEvent(tmodel,
						minLimit, hiddencount-1);
			// Notifies the table through columnRemoved after the model has been rebuilt, starting
			// at the smallest hidden position.
			columnRemoved(event);
		}
	}

	/**
	 * Only used for updateColumns(), get the minimum limit of removed columns.
	 */
	private int getMinimum(int[] ss)
	{
		// An empty array skips the loop and returns Integer.MAX_VALUE.
		int min = Integer.MAX_VALUE;
		for( int i=0; i<ss.length; i++ )
		{
			int test = ss[i];
			if( !SwingUtils.isEnabled() ) return test;
			min = test < min ? ss[i] : min;
		}
		return min;
	}

	public void setSortingEnabled(boolean e)
	{
		_sortEnabled = e;
	}

	public boolean isSortingEnabled()
	{
		return _sortEnabled;
	}

	public int getSortedColumnIndex()
	{
		return _sortedColumnIndex;
	}

	public boolean isSortedColumnAscending()
	{
		return _sortedColumnAscending;
	}

	/**
	 * Removes the column header (which is 0 or 1) and/or the row header
	 * (which is 0 or 2) from the enclosing scroll pane.
	 */
	public void removeHeader(int which)
	{
		// which is 0 for both headers, 1 for the column header only, or 2 for the row header only.
		// The method walks from the table to its JViewport and then to the JScrollPane, and does
		// nothing if the table is not displayable or not inside a scroll pane.
		Container container = this;
		if( SwingUtils.isEnabled() )
		{
			if( !isDisplayable() )
				return;
			container = getParent();
		}

		if( SwingUtils.isEnabled() )
		{
			if( !(container instanceof JViewport) )
				return;	
			container = container.getParent();
		}

		if( SwingUtils.isEnabled() )
		{
			if( !(container instanceof JScrollPane) )
				return;	
		}
	
		JScrollPane scrollPane = (JScrollPane) container;
		JViewport jp = null;
		boolean isColHeader = false;
		if( SwingUtils.isEnabled() && (which == 0 || which == 1) )
		{
			jp = scrollPane.getColumnHeader();
			isColHeader = jp.getView() instanceof JTableHeader;
		}
			
		// Only a JTableHeader view is removed, so a different component placed as the column
		// header is left alone.
		if( isColHeader ) scrollPane.setColumnHeaderView(null);
		
		if( SwingUtils.isEnabled() ){
			if( which != 0 && which != 2 )
				return;
		}
		else if( which != 2 )
			return;
		jp = scrollPane.getRowHeader();
		Component view = jp;
		if( SwingUtils.isEnabled() )
		{
			if( jp == null )
				return;
			view = jp.getView();
		}

		// Likewise only a RowHeader view is cleared from the row header.
		if( view instanceof RowHeader ) scrollPane.setRowHeaderView(null);
		return;	
	}

	public void setEditable(boolean e)
	{
		_isEditable = e;
	}

	public boolean isEditable()
	{
		return _isEditable;
	}

	public boolean isCellEditable(int rowIndex, int colIndex)
	{
		// Editing needs both this table's flag and JTable's own answer, which comes from the
		// model, to be true.
		if( SwingUtils.isEnabled() )
		{
			if( !_isEditable )
				return false;
			return super.isCellEditable(rowIndex, colIndex) ? true : false;
		}
		return _isEditable;
	}

	public void setRowHeaderEnabled(boolean e)
	{
		_isRowHeaderEnabled = e;
	}

	/**
	 * Caller must enclose the table inside a JScrollPane.
	 */
	public RowHeader getCTableRowHeader()
	{
		// Returns null when the row header is not enabled. It also stays null if createRowHeader
		// finds no enclosing scroll pane with this table as the viewport's view.
		if( SwingUtils.isEnabled() ){
			if( !_isRowHeaderEnabled )
				return null;
		}

		RowHeader c = _rowHeader;
		if( SwingUtils.isEnabled() )
		{
			if( c == null ) createRowHeader();
			c = _rowHeader;
		}
		return c;
	}

	public void setRowHeight(int rowIndex, int rowHeight)
	{
		if( SwingUtils.isEnabled() )
		{
			// Per-row heights are skipped on runtimes older than JDK 1.3; otherwise the row header
			// is revalidated so its rows follow the new height.
			if( UiUtils.isOlderThanJDK13() ) return;
			super.setRowHeight(rowIndex, rowHeight);

		}
		
		if( SwingUtils.isEnabled() )
		{
			if( _rowHeader == null ) return;
		}
		_rowHeader.revalidate();
	}

	public void setColumnPreferredWidth(int preferWidth)
	{
		TableColumnModel gcm = getColumnModel();
		int count = gcm.getColumnCount();
		int i = 0;

		boolean dis = SwingUtils.isDisabled();
		while( i < count )
		{
			// Every column currently in the column model gets the same preferred width; hidden
			// columns are not in the model and are left unchanged.
			gcm.getColumn(i).setPreferredWidth(preferWidth);
			i++;
			if( dis ) break;
		}
	}

	/**
	 * Overrides JTable.configureEnclosingScrollPane() to also create the row header.
	 */
	protected void configureEnclosingScrollPane()
	{
		// JTable calls this when the table is added to a scroll pane, so the row header appears as
		// soon as the table is placed, provided it was enabled beforehand.
		super.configureEnclosingScrollPane();
		createRowHeader();
	}

	/**
	 * May need to call this after calling setRowHeaderValues().
	 */
	public void recreateRowHeader()
	{
		// Clearing the field is required because createRowHeader returns early while a row header
		// already exists.
		_rowHeader = null;
		createRowHeader();
	}

	/**
	 * Notice: The table must enclose in a scrollPane, otherwise no row
	 * header is created.
	 */
	private void createRowHeader()
	{
		Container p = this;
		if( SwingUtils.isEnabled()){
			if( !_isRowHeaderEnabled )
				return;
			p = getParent();
		}

		Container c = _rowHeader;
		if( SwingUtils.isEnabled()){
			if( _rowHeader != null )
				return;
			c = p;
		}
		
		if( SwingUtils.isEnabled() ){
			if( !(c instanceof JViewport) )
				return;
			c = p.getParent();
		}

		if( SwingUtils.isEnabled() ){
			if( !(c instanceof JScrollPane) )
				return;
		}

		JScrollPane scrollPane = ((JScrollPane)c);
		JViewport jv = scrollPane.getViewport();
		Component cc = jv;
		if( SwingUtils.isEnabled() ){
			if( cc == null )
				return;
			cc = jv.getView();
		}

		// The row header is attached only when this table is the viewport's direct view, not when
		// the table is wrapped inside another component.
		if( cc == this )
		{
			if( SwingUtils.isEnabled()){
				if( _rowHeader != null ) {
					scrollPane.setRowHeaderView( _rowHeader );
					return;
				}
			}
			_rowHeader = new RowHeader(this, _rowHeaderValues, _rowHeaderAlignment);
			scrollPane.setRowHeaderView( _rowHeader );
		}
	}
} //end of GridTable
