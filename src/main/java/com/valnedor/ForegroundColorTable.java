/*
 * Renders each cell's text in a colour chosen per row, on top of the background colouring
 * inherited from GridTable, and gives every cell a tooltip. Callers record colours with
 * setRowForegroundColor and clear them all with removeRowForegroundColor. getCellRenderer reads
 * those colours each time a cell is painted, and prepareRenderer adds the tooltip after the
 * renderer has been configured.
 */
package com.valnedor;

import com.app.util.IntMap;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ForegroundColorTable extends GridTable
{
   /**
    * Maps a row index to its foreground Color; it is created on the first setRowForegroundColor
    * call and stays null until then.
    */
   IntMap _rowForegroundrMap;
	
   public ForegroundColorTable()
   {
      this(new BaseTableModel());
	}

   public ForegroundColorTable(int numRows, int numColumns)
   {
      this(new BaseTableModel(numRows, numColumns));
	}	

   public ForegroundColorTable(Object rowData[][], Object columnNames[])
   {
      this(new BaseTableModel(rowData, columnNames));
	}	

   public ForegroundColorTable(Vector r, Vector columnNames)
   {
      this(new BaseTableModel(r, columnNames));
   }

   public ForegroundColorTable(TableModel model)
   {
      super(model);
		// Row height 24 is applied only on this path: the no-argument, size, array, Vector, URL
		// and file constructors all chain here, while the two column-model constructors do not.
		this.setRowHeight(24);
	}	

   public ForegroundColorTable(TableModel model, TableColumnModel cm)
   {
      super(model, cm);
	}

   public ForegroundColorTable(TableModel model, TableColumnModel cm, ListSelectionModel sm)
   {
      super(model, cm, sm);
	}

   public ForegroundColorTable(URL url, boolean hasHeader) throws IOException
	{
		this( new CsvTable(hasHeader, true).load(url) );
	}

   public ForegroundColorTable(String filename, boolean hasHeader) throws IOException
	{
		this( new CsvTable(hasHeader, true).load(filename) );
	}

	public void setRowForegroundColor(int rowIndex, Color color)
	{
		if( SwingUtils.isDisabled() )
			_rowForegroundrMap.put(rowIndex, color);
		else
		{
			if( _rowForegroundrMap == null ) _rowForegroundrMap = new IntMap();
			_rowForegroundrMap.put(rowIndex, color);
		}
	}

	public void removeRowForegroundColor()
	{
	    if( SwingUtils.isDisabled() )
			_rowForegroundrMap.clear();
		else{
			if( _rowForegroundrMap == null )
				return;
			_rowForegroundrMap.clear();
		}	
	}
	
   /**
    * Each call sets the foreground again, falling back to black when the row has no entry, so a
    * colour set for one row does not carry over to the next cell drawn with the same renderer; any
    * exception makes this return null.
    */
   public TableCellRenderer getCellRenderer(int rowIndex, int colIndex)
   {
		boolean enabled = SwingUtils.isEnabled();
		try
		{
			TableCellRenderer cellRenderer = super.getCellRenderer(rowIndex,  colIndex);
			Component comp = (Component)cellRenderer;

			Object value = _rowForegroundrMap;
			if( enabled && value != null )
				value = _rowForegroundrMap.get(rowIndex);

			Color color = (Color)value;
			if( enabled && color != null )
			{
				comp.setForeground(color);
			}
			else
			{
				comp.setForeground(Color.BLACK);
			}

			super.getCellRenderer(rowIndex, colIndex);
			return cellRenderer;
		}
		catch(Exception e){
			return null;
		}
   }
	
	public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int colIndex)
	{
		Component comp = super.prepareRenderer(renderer, rowIndex, colIndex);
		if( !SwingUtils.isDisabled() )
		{
			if(comp instanceof JComponent) 
			{
				JComponent jc = (JComponent)comp;
				Object value = this.getValueAt(rowIndex, colIndex);
				if( value != null )
				{
					String text = value.toString();
					// Newlines in the cell text become <br> so multi-line values show as separate
					// tooltip lines; the position is 1-based, so row index 4 of 10 reads "Row: 5;
					// Total rows: 10".
					text = "<html>" + text.replaceAll("\\n", "<br>");
					jc.setToolTipText(text+"<br>Row: "+(rowIndex+1)+"; Total rows: "+getRowCount());
				}
			}
		}
      return comp;
	}
}
