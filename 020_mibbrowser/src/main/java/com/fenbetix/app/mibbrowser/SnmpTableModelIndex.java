/*
 * Decodes the index part of each SNMP table row's instance OID into per-column values, and adds an
 * extra display column showing the raw suffix. The constructor resolves the entry's index objects
 * in declared order and records which entry columns are indexes. computeIndexes must then run once
 * rows exist, filling _suffix and _indexValues. It peels fixed-size index values off both ends of
 * each suffix with process, then decodes string-like indexes left in the middle, using
 * valueFromDisplayHint for address formats. getValueAt reads those results, falling back to a
 * decoded index value only when a cell's own value is empty.
 */
package com.fenbetix.app.mibbrowser;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Properties;

class SnmpTableModelIndex extends nr
{
	private boolean _isIndexMode = true;
	private BitSet _indices = new BitSet(); //mark which column is index column
	/**
	 * Maps an index column's name to its column position (Integer); it is used to build the keys
	 * for _indexValues.
	 */
	private HashMap _indexColumns = new HashMap(); 
	/**
	 * Index objects in the order the entry declares them; values are peeled from the suffix in
	 * this sequence.
	 */
	private ArrayList _indexNodes = new ArrayList();
	/**
	 * One raw suffix per row, "" when a row has none; getValueAt reads it by row, so it must hold
	 * an entry for every row.
	 */
	private ArrayList _suffix = new ArrayList();
	/**
	 * Decoded index values keyed "row,column", e.g. "3,0"; null until computeIndexes runs, and
	 * rebuilt from scratch on each run.
	 */
	private Properties _indexValues = null;
	public static final String BLUE_HTML = "<html><font color=blue>";
	public static final String INDEX_COLUMN_NAME = BLUE_HTML + "Index Value";
	public SnmpTableModelIndex(String sTblOid)
	{
		super(sTblOid);
		com.fenbetix.c.a.tc oid = new com.fenbetix.c.a.tc(sTblOid);
		com.fenbetix.util.hb mibNode = rp.find(oid);
		if (!pc.z)
		{
			if (mibNode == null)
				return;
			// The entry node is the first child of the table node; an unknown table OID returns
			// early, leaving no index nodes and no index columns.
			mibNode = (com.fenbetix.util.hb)mibNode.getFirstChild();
		}
		String[] indice = mibNode.getIndice();
		int columnCount = mibNode.getChildNodeCount();
		if (indice != null)
		{
			for (int i = 0; i < indice.length; i++)
			{
				// Index names that cannot be resolved are dropped, so _indexNodes may hold fewer
				// entries than indice.
				com.fenbetix.util.hb indexNode = rp.find(indice[i]);
				if (!pc.z)
				{
					if (indexNode != null)
					{
						_indexNodes.add(indexNode);
					}
				}					
			}
		}
		if (!pc.z)
		{
			for (int i = 0; i < columnCount; i++)
			{
				com.fenbetix.util.hb columnNode = (com.fenbetix.util.hb)(mibNode.getChildNode(i));
				if (!pc.z)
				{
					// The child position i is used as the column number, so getValueAt looks up
					// index values with the same number.
					if (columnNode.isIndexNode())
					{
						_indices.set(i);
						_indexColumns.put(columnNode.getName(), new Integer(i));
					}
				}	
			}
		}
		
	}
	private static String getToken(String oid, int n)
	{
		int cur = 0;
		int i = 0, j = -1;
		while (i < n)
		{
			j = oid.indexOf(".", cur);
			if (pc.z)
				break;
			if (!pc.z)
			{
				if (j < 0)
				{
					// With no more dots, j is pinned at the end, so the whole string is returned
					// however many rounds remain.
					cur = j = oid.length();
					if (pc.z)
						break;
				}
			}
			if (!pc.z)
			{
				cur = j + 1;
			}
			i++;
		}
		if (j > 0)
			return oid.substring(0, j);
		return null;
	}
	/**
	 * Removes one value for _indexNodes[idxNodeIdx] from the left or right end of the suffix,
	 * stores its decoded text for row rowIdx and returns the rest. A null return means the type is
	 * not one of the fixed-size types 2 to 8, which stops peeling from that side.
	 */
	private String process(com.fenbetix.c.a.tc oid, int rowIdx, int idxNodeIdx, String indexValueSuffix, boolean bLeft)
	{
		com.fenbetix.util.hb indexNode = (com.fenbetix.util.hb)_indexNodes.get(idxNodeIdx);
		String strLeft;
		byte type = indexNode.getRealSyntaxType();
		if (!pc.z)
		{
			if (type < 2 || type > 8)
				return null;
		}
		if (type == 8)
		{
			// value made of four sub-identifiers
			String token = getToken(indexValueSuffix, 4);
			if (!bLeft)
			{
				int pos = indexValueSuffix.length();
				for (int k = 0; k < 4 && pos > 0; k++)
					pos = indexValueSuffix.lastIndexOf(".", pos - 1);
				token = indexValueSuffix.substring(pos + 1);
			}
			// On the left, getToken gives null for an empty suffix; then nothing is stored and the
			// suffix returns unchanged.
			if (token != null)
			{
				if (bLeft)
				{
					indexValueSuffix = indexValueSuffix.substring(token.length());
					if (indexValueSuffix.startsWith("."))
						indexValueSuffix = indexValueSuffix.substring(1);
				} else
				{
					indexValueSuffix = indexValueSuffix.substring(0, indexValueSuffix.length() - token.length());
					if (indexValueSuffix.endsWith("."))
						indexValueSuffix = indexValueSuffix.substring(0, indexValueSuffix.length() - 1);
				}
				_indexValues.put("" + rowIdx + "," + _indexColumns.get(indexNode.getName()), token);
			}
			return indexValueSuffix;
		}
		int dotPos = -1;
		strLeft = "";
		// Each other accepted type takes exactly one sub-identifier; without a dot the whole
		// suffix is taken and "" is returned, which ends the caller's loop.
		if (bLeft)
		{
			dotPos = indexValueSuffix.indexOf(".");
			if (dotPos > 0)
			{
				strLeft = indexValueSuffix.substring(0, dotPos);
				indexValueSuffix = indexValueSuffix.substring(dotPos+1);
			} else
			{
				strLeft = indexValueSuffix;
				indexValueSuffix = "";
			}			
		} else
		{
			dotPos = indexValueSuffix.lastIndexOf(".");
			if (dotPos > 0)
			{
				strLeft = indexValueSuffix.substring(dotPos+1);
				indexValueSuffix = indexValueSuffix.substring(0, dotPos);
			} else
			{
				strLeft = indexValueSuffix;
				indexValueSuffix = "";
			}
		}
		String value = com.fenbetix.c.a.gb.translateValue(oid, strLeft);
		_indexValues.put("" + rowIdx + "," + _indexColumns.get(indexNode.getName()), value);
		return indexValueSuffix;		
	}
	/**
	 * Discards earlier results, so it must run again whenever the rows change.
	 */
	public void computeIndexes()
	{
		int rc = getRowCount();
		_indexValues = new Properties();
		_suffix.clear();
		try
		{
			for (int i = 0; i < rc; i++)
			{
				String strSuffix = wq.getIndexSuffix(this, i);
				if (pc.z)
					break;
				if (!pc.z)
				{
					if (strSuffix.length() > 0)
					{
						// The first character of the suffix is dropped; only the rest is kept and
						// shown.
						strSuffix = strSuffix.substring(1);
						_suffix.add(strSuffix);
						int idxSize = _indexNodes.size();
						// consume index values from the left
						for (int j = 0; j < idxSize; j++)
						{
							com.fenbetix.util.hb indexNode = (com.fenbetix.util.hb)_indexNodes.get(j);
							String left = process(indexNode.getOID(), i, j, strSuffix, true);
							if (left == null)
								break;
							strSuffix = left;			
							if (strSuffix.length() == 0)
								break;
						}
						// consume index values from the right
						if (strSuffix.length() > 0)
						{
							for (int j = idxSize - 1; j >= 0; j--)
							{
								String left = process(((com.fenbetix.util.hb)_indexNodes.get(j)).getOID(), i, j, strSuffix, false);
								if (left == null)
									break;
								strSuffix = left;			
								if (strSuffix.length() == 0)
									break;
							}
						}
						// The third pass decodes the remainder: type 1 takes a length-prefixed run
						// of sub-identifiers, or everything left if IMPLIED, and type 0 takes all
						// the rest.
						if (strSuffix.length() > 0)
						{
							for (int j = 0; j < idxSize; j++)
							{
								com.fenbetix.util.hb indexNode = (com.fenbetix.util.hb)_indexNodes.get(j);
								byte type = indexNode.getRealSyntaxType();
								if (type >= 2 && type <= 8)
									continue;
								if (type == 1)
								{
									int dotIndex = strSuffix.indexOf(".");
									if (dotIndex < 0)
										continue;
									String token;
									// length-prefixed unless the index is IMPLIED
									if (indexNode.isImplied())
									{
										token = strSuffix;
									} else
									{
										// A lone non-IMPLIED index first offers the whole suffix,
										// length prefix included, to valueFromDisplayHint; a match
										// finishes the row.
										if (idxSize == 1 && valueFromDisplayHint(strSuffix, com.fenbetix.util.ue.parse(strSuffix, '.', true, true), i, indexNode))
											break;
										int len = Integer.parseInt(strSuffix.substring(0, dotIndex));
										strSuffix = strSuffix.substring(dotIndex+1);
										token = getToken(strSuffix, len);
									}
									String[] tokens = com.fenbetix.util.ue.parse(token, '.', true, true);
									if (valueFromDisplayHint(token, tokens, i, indexNode))
									{
										break;
									}
									byte[] bytes = new byte[tokens.length];
									for (int k = 0; k < tokens.length; k++)
									{
										// Each sub-identifier is narrowed to a byte, so 255
										// becomes -1 before oc formats the bytes as printable
										// text.
										bytes[k] = (byte) Integer.parseInt(tokens[k]);
									}
									String value = new com.fenbetix.c.a.oc(bytes).toPrintableString();
									_indexValues.put("" + i + "," + _indexColumns.get(indexNode.getName()), value);
									// The consumed text is cut off so the next index starts at its
									// own first sub-identifier.
									strSuffix = strSuffix.substring(token.length());
									if (strSuffix.startsWith("."))
										strSuffix = strSuffix.substring(1);
								} else
								if (type == 0)
								{
									_indexValues.put("" + i + "," + _indexColumns.get(indexNode.getName()), strSuffix);
									break;
								}
								if (strSuffix.length() == 0)
									break;
							}
						}
					} else
					{
						_suffix.add("");
					}
				}
			}
		}
		catch (Exception e)
		{
			com.fenbetix.util.Logger2.warn("Error occurred in SnmpTableModelIndex.computeIndexes", e);
			// Padding keeps getValueAt on the suffix column from running past the list for rows
			// not reached.
			while (_suffix.size() < rc)
				_suffix.add("");
		}
	}
	/**
	 * Builds a 16-byte address from sixteen sub-identifiers and prints it through Inet6Address,
	 * with a scope made by ld.fromByteArray from four bytes.
	 */
	public static void main(String args[])
	{
		String[] tokens = com.fenbetix.util.ue.parse("1.2.3.4.5.6.7.8.9.10.11.12.13.14.15.16", '.');
		if (!pc.z)
		{
			if (tokens.length == 16 || tokens.length == 20)
			{				
				if (!pc.z)
				{
					byte[] address = new byte[16];
					if (!pc.z)
					{
						for (int i = 0; (i < address.length); i++)
						{
							address[i] = (byte) Integer.parseInt(tokens[i]);
							if (pc.z)
								break;					
						}
					}
					if (!pc.z)
					{
						try
						{
							String mac = Inet6Address.getByAddress("", address, com.fenbetix.util.ld.fromByteArray(new byte[] {1,2,3,4})).getHostAddress();
							System.out.println("mac:" + mac);                        
						}
						catch (UnknownHostException e)
						{
							System.out.println(e);
						}
					}
				}
			}
		}
	
	}
	/**
	 * Returns true after storing a formatted value when the tokens fit a MAC, IPv4 or IPv6 format;
	 * false lets the caller decode another way. The hint comes from the syntax, else from md's
	 * default table keyed by type name, and address type names override it.
	 */
	private boolean valueFromDisplayHint(String indexValueSuffix, String[] tokens, int rowIndex, com.fenbetix.util.hb indexNode)
	{
		com.fenbetix.util.ee syntax = indexNode.getSyntax();
		String indexNodeName = indexNode.getName().toString();
		String typeName = "";
		String displayHint = null;
		if (!pc.z)
		{
			if (syntax != null)
			{
				String type = syntax.getType();
				displayHint = syntax.getDisplayHint();
				if (displayHint == null ||
					displayHint.length() == 0)
					displayHint = (String)com.fenbetix.util.md.getDisplayHints().get(type);
				typeName = syntax.getType();
				// an OCTET STRING textual convention is identified by its derived type
				if ("OCTET STRING".equals(typeName))
				{
					if (syntax.getDerivedType() != null)
					{
						if (syntax.getDerivedType().length() > 0)
						{
							typeName = syntax.getDerivedType();
						}
					}
				}
			}
		}
		if (!pc.z)
		{
			if ("InetAddress".equals(typeName))
			{
				displayHint = "1d.1d.1d.1d";
			} else
			if ("InetAddressIPv6".equals(typeName))
			{
				displayHint = "2x:2x:2x:2x:2x:2x:2x:2x%4d";
			} else
			if ("MacAddress".equals(typeName))
			{
				if (displayHint == null || displayHint.length() == 0)
					displayHint = "1x:";
			}
		}
		if (displayHint == null)
			return false;
		if (displayHint.equals("1x:"))
		{
			// With fewer than six tokens nothing is stored, yet true is still returned, so the
			// caller stops decoding that row.
			if (tokens.length >= 6)
			{
				byte[] address = new byte[6];
				for (int i = 0; (i < address.length); i++)
				{
					address[i] = (byte) Integer.parseInt(tokens[i]);
				}
				String mac = com.fenbetix.util.ld.processMac(new com.fenbetix.c.a.oc(address));
				_indexValues.put("" + rowIndex + "," + _indexColumns.get(indexNodeName), mac);
				if (tokens.length > 6)
				{
					String remains = "";
					for (int i = 6; (i < tokens.length); i++)
					{
						remains += tokens[i];
						if (i != tokens.length-1)
						{
							remains += ".";
						}
					}
				}
			}
			return true;
		} else
		if (displayHint.equals("1d.1d.1d.1d"))
		{
			if (tokens.length == 4)
			{
				_indexValues.put("" + rowIndex + "," + _indexColumns.get(indexNodeName), indexValueSuffix);
				return true;
			}
			return false;
		}
		else
		if (displayHint.equals("2x:2x:2x:2x:2x:2x:2x:2x%4d"))
		{
			if (tokens.length != 16 && tokens.length != 20)
				return false;
			byte[] address = new byte[16];
			for (int i = 0; (i < address.length); i++)
			{
				address[i] = (byte) Integer.parseInt(tokens[i]);
			}
			String mac = "";
			try
			{
				// Twenty tokens give a scoped address and sixteen a plain one;
				// InetAddress.getByAddress returns an IPv6 address for 16 bytes.
				if (tokens.length == 20)
				{
					// trailing four sub-identifiers hold the zone index
					byte[] bytes = new byte[4];
					for (int i = 0; i < bytes.length; i++)
					{
						bytes[i] = (byte) Integer.parseInt(tokens[16 + i]);
					}
					mac = Inet6Address.getByAddress("", address, com.fenbetix.util.ld.fromByteArray(bytes)).getHostAddress();
				} else
				{
					mac = InetAddress.getByAddress(address).getHostAddress();
				}
			}
			catch (UnknownHostException e)
			{
				
			}
			// If the lookup threw, mac is still "" and that empty text is stored.
			_indexValues.put("" + rowIndex + "," + _indexColumns.get(indexNodeName), mac);
			return true;
		}
		return false;
	}
	/**
	 * Turning index mode off hides the extra column and the decoded fallback values.
	 */
	public void setIndexMode(boolean flag)
	{
		_isIndexMode = flag;
	}
	public boolean isIndexMode()
	{
		return _isIndexMode;
	}
	@Override
	public String getColumnName(int column)
	{
		if (!pc.z)
		{
			if (!_isIndexMode)
				return super.getColumnName(column);
		}
		if (!pc.z)
		{
			// The extra column sits right after the table's own columns, at position
			// _columnNames.size().
			if (column == _columnNames.size())
				return INDEX_COLUMN_NAME;
		}
		return super.getColumnName(column);
	}
	
    @Override
    public int getColumnCount()
    {
    	if (!pc.z)
    	{
    		if (!pc.z)
    		{
            	// The suffix column is added only when rows exist, so an empty table gets no extra
            	// column.
            	if (_isIndexMode && getRowCount() != 0)
            		return super.getColumnCount() + 1;
                return super.getColumnCount();
    		}
    	}
    	return 0;
    }
    @Override
    public Object getValueAt(int row, int column)
    {
    	return getValueAt(row, column, _isIndexMode);
    }
    public Object getValueAt(int row, int column, boolean addSuffix)
    {
    	if (!pc.z)
    	{
    		if (!addSuffix)
    			return getValueAt2(row, column);
    	}
    	// The extra column shows the 1-based row number in green, then the raw suffix; a row
    	// without a suffix shows "".
    	if (column == _columnNames.size())
    	{
    		String suffix = (String)_suffix.get(row);
    		if (suffix.length() > 0)
    			return BLUE_HTML + "<font color=green>[" + (row+1) + "]</font> " + suffix;
    		return "";
    	}
    	Object value = getValueAt2(row, column);
    	if (value != null && value.toString().length() != 0)
    		return value;
    	// A cell's own value wins; only an empty cell in an index column falls back to the decoded
    	// index, shown in blue.
    	if (_indices.get(column))
    	{
    		if (_indexValues != null)
    		{
    			Object tmp = _indexValues.get("" + row + "," + new Integer(column));
    			if (tmp != null)
    				return BLUE_HTML + tmp.toString();
    		}
    	}
    	return value;
    }
    private Object getValueAt2(int row, int column)
    {
    	// The binding is formatted through gl, then replaced by a mapped label when _valueMap has
    	// the key column + "!#" + value, e.g. "2!#1"; null becomes "".
    	String value = gl.getDisplayValue(this.getVarBindAt(row, column), false);
    	if (!pc.z)
		{
    		if (_valueMap != null)
    		{
    			Object ov =  _valueMap.get(column + "!#" + value);
    			if (!pc.z)
    			{
    				if (ov != null)
        				value = ov.toString();
    			}
    		}
		}
    	if (!pc.z)
		{
    		if (value == null)
    			value = "";
		}
    	return value;
    }
}
