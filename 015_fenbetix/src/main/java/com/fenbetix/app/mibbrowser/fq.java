/*
 * Table model that decodes each row's index suffix back into values for the table's index columns
 * and, in index mode, shows them. The constructor finds the table node, takes its first child as
 * the entry, and records the index nodes in getIndice order plus the positions of the index
 * columns. computeIndexes reads getRowCount, so it must run once rows exist and before getValueAt
 * is used in index mode. It splits each suffix into per-column values in _indexValues, trying the
 * index nodes left to right, then right to left, then a pass for the remaining syntax types.
 * getValueAt fills empty index cells from those values and shows the raw suffix in an extra last
 * column.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Properties;

import com.fenbetix.c.a.gb;
import com.fenbetix.c.a.oc;
import com.fenbetix.c.a.tc;
import com.fenbetix.util.be;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.kd;
import com.fenbetix.util.ld;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.Logger2;

class fq extends dq
{
	/**
	 * When false, the model adds no suffix column and shows only the raw or mapped cell values.
	 */
	private boolean _isIndexMode = true;
	
	/**
	 * Bit i is set when the entry's i-th child is an index column; getValueAt substitutes decoded
	 * values only in these columns.
	 */
	private BitSet _indices = new BitSet();
	/**
	 * Maps an index column's name to its child position, which is also the column number in the
	 * _indexValues keys.
	 */
	private HashMap _indexColumns = new HashMap();
	/**
	 * Index nodes in getIndice order, leaving out names that find returns null for; suffixes are
	 * decoded in this order.
	 */
	private ArrayList _indexNodes = new ArrayList();
	/**
	 * One entry per row in row order, "" for rows without a suffix, so getValueAt can index it by
	 * row.
	 */
	private ArrayList _suffix = new ArrayList();
	/**
	 * Null until computeIndexes runs; keys are "row,column", for example "0,2".
	 */
	private Properties _indexValues = null;
	
	public static final String BLUE_HTML = "<html><font color=blue>";
	public static final String INDEX_COLUMN_NAME = BLUE_HTML + "Index Value";
	
	public fq(String tableName)
	{
		super(tableName);
		tc oid = new tc(tableName);
		MibNode varNode = (MibNode) lo.find(oid);
		
		// With no table node, no index nodes are known and computeIndexes decodes nothing.
		if (varNode == null)
			return;
	
		varNode = (MibNode) varNode.getFirstChild();	
		String[] indice = varNode.getIndice();
		int childCount = varNode.getChildNodeCount();
		MibNode node, column;		
		
		if (indice != null)
		{
			for (int i = 0; i < indice.length; i++)
			{
				node = lo.find(indice[i]);
				if (node != null)
					_indexNodes.add(node);
			}
		}
	
		for (int i = 0; i < childCount; i++)
		{
			column = (MibNode)varNode.getChildNode(i);
			if (column.isIndexNode())
			{
				_indices.set(i);
				_indexColumns.put(column.getName(), new Integer(i));
			}
		}	
	}

	private static String getToken(String src, int count)
	{
		int startPos = 0, nextPos = 0;
		
		for (int i = 0; i < count; i++)
		{
			nextPos = src.indexOf(".", startPos);			
			if (nextPos < 0)
			{
				nextPos = src.length();
				break;
			}	
			startPos = nextPos + 1;
		}
		
		// nextPos stays 0 when count is 0 or src is empty, so null is returned.
		if (nextPos > 0)
			return src.substring(0, nextPos);
		
		return null;
	}
	
	/**
	 * Takes the part belonging to one index node from the front (forward) or back of sIndex,
	 * stores its decoded value, and returns the rest; null for types outside 2..8 stops the
	 * caller's pass.
	 */
	private String process(tc oid, int row, int column, String sIndex, boolean forward)
	{
		MibNode node = (MibNode) _indexNodes.get(column);
		int syntaxType = node.getRealSyntaxType();
		
		// only syntax types 2..8 are handled here
		if (syntaxType < 2 || syntaxType > 8)
			return null;
		
		// Types 2 to 7 take a single dot-separated part, translated against the index node's OID.
		if (syntaxType < 8)
		{
			String str = "";

			if (forward)
			{
				//remove index from left to right
				int pos = sIndex.indexOf(".");
				if (pos > 0)
				{
					str = sIndex.substring(0, pos);
					sIndex = sIndex.substring(pos+1);
				}
				else
				{
					str = sIndex;
					sIndex = "";
				}
			}
			else
			{
				//remove index from right to left
				int pos = sIndex.lastIndexOf(".");
				
				if (pos > 0)
				{
					str = sIndex.substring(pos + 1);
					sIndex = sIndex.substring(0, pos);
				}
				else
				{
					str = sIndex;
					sIndex = "";
				}
			}	
			
			str = gb.translateValue(oid, str);
			
			// If the node's name is not among the columns, the key ends in "null" and getValueAt
			// never reads it.
			_indexValues.put("" + row + "," + _indexColumns.get(node.getName()), str);
			
			return sIndex;
		}
		
		if (!forward)
		{
			//take the last four parts, keeping the part before them
			int from = sIndex.length();
			for (int i = 0; i < 4 && from >= 0; i++) from = sIndex.lastIndexOf(".", from - 1);
			_indexValues.put("" + row + "," + _indexColumns.get(node.getName()), sIndex.substring(from + 1));
			return from > 0 ? sIndex.substring(0, from) : "";
		}
		
		String token = getToken(sIndex, 4);
		
		if (token != null)
		{
			sIndex = sIndex.substring(token.length());
			if (sIndex.startsWith("."))
				sIndex = sIndex.substring(1);
			
			_indexValues.put("" + row + "," + _indexColumns.get(node.getName()), token);
		}	
		
		return sIndex;
	}
	
	public void computeIndexes()
	{
		int rowCount = getRowCount();
		
		_indexValues = new Properties();
		_suffix.clear();
		
		try
		{
			for (int r = 0; r < rowCount; r++)
			{
				String sIndex = np.getIndexSuffix(this, r);
				int len = sIndex.length();
				
				if (len > 0)
				{
					sIndex = sIndex.substring(1);
					_suffix.add(sIndex);
					
					int count = _indexNodes.size();
					int column = 0;
					
					for (column = 0; column < count; column++)
					{
						MibNode indexNode = (MibNode)_indexNodes.get(column);
						String restIndex = process(indexNode.getOID(), r, column, sIndex, true);
						
						if (restIndex == null)
							break;
					
						sIndex = restIndex;
						if (sIndex.length() == 0)
							break;
					}
					
					// Leftover means a node could not be handled; with index types [1, 2] the
					// forward pass stops at once and this pass takes the last part for the type 2
					// node.
					if (sIndex.length() > 0)
					{
						for (column = count - 1; column >= 0; column--)
						{
							MibNode indexNode = (MibNode)_indexNodes.get(column);
							String restIndex = process(indexNode.getOID(), r, column, sIndex, false);
							
							if (restIndex == null)
								break;
						
							sIndex = restIndex;
							if (sIndex.length() == 0)
								break;
						}
					}				
					
					// resolve the index parts that process() could not handle
					if (sIndex.length() > 0)
					{
						// Third pass decodes the types the first two passes skip, consuming sIndex
						// from the front.
						for (int i = 0; i < count; i++)
						{
							MibNode indexNode = (MibNode)_indexNodes.get(i);
							int type = indexNode.getRealSyntaxType();
							
							// types 2..8 were already handled by process()
							if (type >= 2 && type <= 8)
								continue;
							
							if (type == 1)
							{
								String dsplHint=null;
								be syntax = indexNode.getSyntax();
								if (syntax != null)
								{
									String typeName = syntax.getType();
									dsplHint = (String)ld.getDisplayHints().get(typeName);
								}
								if (dsplHint != null && dsplHint.equals("1x:"))
								{
									//index is a MAC
									String[] parts = StringSplitter.parse(sIndex, '.', true, true);
									// Fewer than six parts leave the value undecoded and end the
									// pass.
									if (parts.length < 6)
										break;
								
									byte[] data = new byte[6];
									for (int j = 0; j < data.length; j++)
										data[j] = (byte) Integer.parseInt(parts[j]);
									
									oc ob = new oc(data);
									String name = kd.processMac(ob);
									
									_indexValues.put("" + r + "," + _indexColumns.get(indexNode.getName()), name);
									
									//next 
									if (parts.length > 6)
									{
										sIndex = "";
										for (int j = 6; j < parts.length; j++)
										{
											sIndex += parts[j];
											if (j != parts.length - 1)
												sIndex += ".";
										}
									}
									
									// The pass ends after the six-part value, so later index nodes
									// are not decoded here.
									break;	
								}							

								// A remainder with no dot after its first part is left undecoded.
								int pos = sIndex.indexOf(".");
								if (pos > 0)
								{
									int index;
									boolean implied = indexNode.isImplied();
									String str = null;
									
									// An implied index takes the whole remainder; otherwise the
									// first part is a length, so "3.97.98.99.7" yields "97.98.99"
									// and leaves "7".
									if (implied)
										str = sIndex;
									else
									{
										index = Integer.parseInt(sIndex.substring(0, pos));
										sIndex = sIndex.substring(pos+1);
										
										str = getToken(sIndex, index);
									}	
									
									if (str != null)
									{
										String[] parts = StringSplitter.parse(str, '.', true, true);
										byte[] data = new byte[parts.length];
										
										for (int j = 0; j < data.length; j++)
											data[j] = (byte) Integer.parseInt(parts[j]);
										
										oc ob = new oc(data);
										String name = ob.toPrintableString();
										_indexValues.put("" + r + "," + _indexColumns.get(indexNode.getName()), name);										
										//next 
										sIndex = sIndex.substring(str.length());
										
										if (sIndex.startsWith("."))
											sIndex = sIndex.substring(1);
									}
								}
							}
							else if (type == 0)
							{
								// Type 0 takes the entire remainder and ends the pass.
								_indexValues.put("" + r + "," + _indexColumns.get(indexNode.getName()), sIndex);
								break;
							}
							
							if (sIndex.length() == 0)
								break;
						}
						
					}
				}
				else
					_suffix.add("");
				
			}
		}
		catch(Exception e)
		{
			Logger2.warn("Error occurred in SnmpTableModelIndex.computeIndexes", e);
			// Pads _suffix so getValueAt can index it for every row; values decoded before the
			// exception stay in _indexValues.
			while (_suffix.size() < rowCount)
				_suffix.add("");
		}
	}
	
	public void setIndexMode(boolean mode)
	{
		_isIndexMode = mode;
	}

	public boolean isIndexMode()
	{
		return _isIndexMode;
	}
	
	public String getColumnName(int column)
	{
		if (!_isIndexMode)
			return super.getColumnName(column);
		
		// The suffix column sits at _columnNames.size(), one past the last data column.
		if (column == _columnNames.size())
			return INDEX_COLUMN_NAME;
		
		return super.getColumnName(column);
	}
	

	public int getColumnCount()
	{
		if (!_isIndexMode)
			return super.getColumnCount();

		// An empty table shows no suffix column.
		if (getRowCount() == 0)
			return super.getColumnCount();

		return super.getColumnCount() + 1;
	}


	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return getValueAt(rowIndex, columnIndex, _isIndexMode);
	}

	public Object getValueAt(int rowIndex, int columnIndex, boolean mode)
	{
		if (!mode)
			return getValueAt2(rowIndex, columnIndex);
		
		// Row 0 with suffix "3.1" shows BLUE_HTML, a green "[1]", then " 3.1"; row numbers are
		// shown 1-based.
		if (columnIndex == _columnNames.size())
		{
			String suffix = (String)_suffix.get(rowIndex);
			
			if (suffix.length() > 0)
				return BLUE_HTML + "<font color=green>[" + (rowIndex + 1) + "]</font> " + suffix;
			
			return "";
		}
		
		
		Object value = getValueAt2(rowIndex, columnIndex);
		
		// Decoded index values appear only where the cell itself is null or empty.
		if (value == null || value.toString().length() == 0)
		{
			if (_indices.get(columnIndex) && _indexValues != null)
			{			
				Object indexValue = _indexValues.get("" + rowIndex + "," + columnIndex);
				
				if (indexValue != null)
					return BLUE_HTML + indexValue.toString();	
			}
		}	
		
		return value;
	}

	private Object getValueAt2(int rowIndex, int columnIndex)
	{
		String val = hk.getDisplayValue(getVarBindAt(rowIndex, columnIndex), false);
		
		if (_valueMap != null)
		{
			// Keys combine column and display value, for example "3!#1" for value "1" in column 3.
			Object mapped = _valueMap.get("" + columnIndex + "!#" + val);
			if (mapped != null)
				val = mapped.toString();
		}
		
		if (val == null)
			val = "";
		
		return val;
	}

	
}
