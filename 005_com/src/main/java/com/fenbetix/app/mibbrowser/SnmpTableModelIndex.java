package com.fenbetix.app.mibbrowser;

import com.fenbetix.base.snmp.MibStore;
import com.fenbetix.base.snmp.OctetString;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.AddressFormatter;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.DisplayHintRegistry;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringParser;
import com.fenbetix.util.Syntax;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Properties;

/**
 * This class extends {@link SnmpTableModel} and adds function of index column.
 */
@SuppressWarnings("all")
class SnmpTableModelIndex extends SnmpTableModel
{
	/**
	 * When true, an extra index column follows the regular columns.
	 */
	private boolean indexMode = true; //data model should return index column
	/**
	 * Bit i is set when child i of the entry node is an index object; bits use the same positions
	 * as indexValues keys.
	 */
	private BitSet indexFlags = new BitSet();
	/**
	 * Maps an index column's name to its child position, which becomes the column part of
	 * "row,column" keys in indexValues.
	 */
	private HashMap tnHash = new HashMap(); //table column names hash, name->index
	private ArrayList oidNodes = new ArrayList(); //index objects of the table
	private ArrayList indexSuffixes = new ArrayList(); //index suffix of each row, empty if none
	/**
	 * Stays null until computeIndexes runs; getValueAt checks for null.
	 */
	private Properties indexValues = null;

	/** Cell rendering prefix for indexes.*/
	public final static String BLUE_HTML = "<html><font color=blue>";

	/** Column name of index.*/
	public final static String INDEX_COLUMN_NAME = BLUE_HTML + "Index Value";

	/**
	 * Constructs table model for the table, with its info retrieved from MibTree.
	 *
	 * @param tablestr
	 * 			- the OID of the table object
	 */
	public SnmpTableModelIndex(String tablestr)
	{
		super(tablestr);
		MibNode tableNode = m_mibTree.find(new Oid(tablestr));
		if (tableNode == null) return;
		// Columns are the children of the table's first child, the entry node.
		tableNode = (MibNode) tableNode.getFirstChild();
		String[] indice = tableNode.getIndice();
		MibNode mn2 = null;
		int cnt = tableNode.getChildNodeCount();
		if (indice != null)
		{
			for (int i = 0; i < indice.length; i++)
			{
				mn2 = m_mibTree.find(indice[i]);
				// Index names not found in the tree are skipped, so positions in oidNodes can
				// differ from those in indice.
				if (mn2 != null) oidNodes.add(mn2);
			}
		}
		//mark the columns that are index objects
		for (int i = 0; i < cnt; i++)
		{
			mn2 = (MibNode) tableNode.getChildNode(i);
			if (mn2.isIndexNode())
			{
				indexFlags.set(i);
				tnHash.put(mn2.getName(), new Integer(i));
			}
		}
	}

	/**
	 * Truncates this dot separated oid string to specified length.
	 * @param oid - source oid string
	 * @param len - desired truncate length
	 * @return the first 'len' parts of oid, the whole oid if it has fewer parts,
	 *         or null if nothing could be taken.
	 */
	private static String truncateOid(String oid, int len)
	{
		/*count based*/
		int end = -1, from = 0;
		// Takes the first len dot-separated parts: ("1.2.3.4.5", 3) gives "1.2.3", and ("1.2", 4)
		// gives "1.2". A len of 0, an empty oid or a leading dot gives null.
		for (int i = 0; i < len; i++)
		{
			int pindex = oid.indexOf(".", from);
			if (pindex < 0)
			{
				end = oid.length();
				break;
			}
			end = pindex;
			from = pindex + 1;
		}
		if (end > 0) return oid.substring(0, end);
		else return null;
	}

	/**
	 * Stores the value of index column 'col' taken from the index string
	 * into indexValues and returns the rest of the string, or null if the
	 * syntax of the column is not handled here.
	 */
	private String storeIndexPart(Oid oid, int row, int col, String os,
								  boolean ft)
	{
		MibNode mn = ((MibNode) oidNodes.get(col));
		byte synt = mn.getRealSyntaxType();
		// Syntaxes outside 2..8 have no fixed size here, so null tells the caller to stop this
		// pass.
		if (synt < 2 || synt > 8) return null;
		
		if (synt < 8)
		{
			String _val = "";
		
			int pindex = -1;
			
			//if ft, take the value before the first dot, else the one after the last dot
			if (ft)
			{
				pindex = os.indexOf(".");
				if (pindex > 0)
				{
					_val = os.substring(0, pindex);
					os = os.substring(pindex + 1);
				}
				else
				{
					_val = os;
					os = "";
				}
			}
			else
			{
				pindex = os.lastIndexOf(".");
				if (pindex > 0)
				{
					_val = os.substring(pindex + 1);
					os = os.substring(0, pindex);
				}
				else
				{
					_val = os;
					os = "";
				}
			}
			// The index key is the column's child position from tnHash, the same position
			// getValueAt looks up.
			String cutValue = MibStore.translateValue(oid, _val);
			indexValues.put((new StringBuffer(10).append(row).append(",").
							 append(tnHash.get(mn.getName())).append(
				"")).toString(), cutValue);
			return os;
		}
		//cut oid divided by '.' to max length of 4
		String tmp = ft ? truncateOid(os, 4) : null;
		if (!ft)
		{
			//take the last four parts, keeping the part before them
			int from = os.length();
			for (int i = 0; i < 4 && from >= 0; i++) from = os.lastIndexOf(".", from - 1);
			tmp = os.substring(from + 1);
			os = from > 0 ? os.substring(0, from) : "";
		}
		if (tmp != null)
		{
			if (ft) os = os.substring(tmp.length());
			if (ft && os.startsWith(".")) os = os.substring(1);
			indexValues.put((new StringBuffer(10).append(row).append(",").
							 append(tnHash.get(mn.getName())).append(
				"")).toString(), tmp);
		}
		return os;
	}


	/**
	 * Computes indexes as cell values.
	 */
	public void computeIndexes()
	{
		int size = getRowCount();
		// Only indexValues is replaced here; indexSuffixes keeps growing with each call.
		indexValues = new Properties();
		try
		{
			for (int j = 0; j < size; j++)
			{
				String os = TableIndexUtil.getIndexSuffix(this, j);
				// A non-empty suffix starts with a dot; "" means the row has no index suffix.
				if (os.length() > 0) //trim first dot
				{
					os = os.substring(1);
					// Added before parsing so that indexSuffixes, with the "" added for rows
					// without a suffix, holds one entry per row.
					indexSuffixes.add(os);
					int colCount = oidNodes.size();
					int k;
					//perform left to right search
					for (k = 0; k < colCount; k++)
					{
						String cut = storeIndexPart( ( (MibNode) oidNodes.get(k)).getOID(),
							j, k, os, true);
						if (cut == null) break;
						os = cut;
						if (os.length() == 0) break;
					}
					if (os.length() > 0)
					{
						// Fixed-size trailing indexes are then taken from the back, leaving only
						// the variable-length middle part.
						for (k = colCount - 1; k >= 0; k--)
						{ //right to left search
							String cut = storeIndexPart(( (MibNode) oidNodes.get(k)).getOID(),
								j, k, os, false);
							if (cut == null) break;
							os = cut;
							if (os.length() == 0) break;
						}
					}
					if (os.length() > 0)
					{
						for (k = 0; k < colCount; k++)
						{
							MibNode mn = (MibNode) oidNodes.get(k);
							int synt = mn.getRealSyntaxType();
							//these syntaxes are handled by storeIndexPart
							if (synt >= 2 && synt <= 8) continue;
							if (synt == 1)
							{
								String dispHint = null;
								Syntax s = mn.getSyntax();

								if (s != null)
									dispHint = (String) DisplayHintRegistry.
									getDisplayHints().get(s.getType());
								// This display hint marks the value as six octets, which are
								// formatted as a MAC address.
								if (dispHint != null && dispHint.equals("1x:")) //snmp mac
								{
									//parse as mac-address
									String _pt[] = StringParser.
										parse(os,
											  '.',
											  true, true);
									// With fewer than six parts the column stays blank and parsing
									// of this row stops.
									if (_pt.length < 6) break;
									byte[] b = new byte[6];
									for (int p = 0; p < b.length; p++)
									{
										b[p] = (byte)
											Integer.parseInt(_pt[p]);
									}
									String snmpNetAddr = AddressFormatter.processMac(
										new OctetString(b));
									indexValues.put( (new StringBuffer(10).append(j).append(",").
											   append(tnHash.
													  get( ( (mn.getName())))).append(
										"")).toString(), snmpNetAddr);

									// Any parts after the six are joined back with dots. The break
									// below still ends this row's parsing.
									if (_pt.length > 6)
									{
										os = "";
										for (int p = 6; p < _pt.length;
											 p++)
										{
											os += _pt[p];
											if (p != _pt.length - 1) os += ".";
										}
									}
									break;
								}

								int val = os.indexOf(".");
								// A remainder without a dot is not parsed for this column.
								if (val > 0)
								{
									String cut;
									// An implied index has no length prefix and takes the whole
									// remainder.
									if (mn.isImplied())
									{
										cut = os;
									}
									else
									{
										//length prefixed value
										int _cut = Integer.parseInt(os.substring(0, val));
										os = os.substring(val + 1);
										cut = truncateOid(os, _cut);
									}
									if (cut != null)
									{
										String[] _pt = StringParser.
											parse(cut,
												  '.',
												  true, true);
										byte[] b = new byte[_pt.length];
										for (int p = 0; p < _pt.length; p++)
											b[p] = (byte) Integer.parseInt(_pt[p]);

										String val_ = new OctetString(b).
													  toPrintableString();
										indexValues.put(new StringBuffer(10).append(j).append(",").
														append(tnHash.
														get( ( (mn.getName())))).append(""). toString(),val_);

										os = os.substring(cut.length());
										if (os.startsWith("."))
											os = os.substring(1);
									}
								}
							}
							else if (synt == 0)
							{
								// Syntax 0 takes the entire remainder and ends this row's parsing.
								indexValues.put( (new StringBuffer(10).append(j).append(",").
										   append(tnHash.
												  get( ( (mn.getName())))).
										   append("")).toString(), os);
								break;
							}
							if (os.length() == 0) break;
						}
					}
				}
				else indexSuffixes.add("");
			}
		}
		catch (Exception e)
		{
			// Any parse failure ends computation for this row and all later rows; values stored
			// earlier are kept.
			Logger2.warn("Error occurred in SnmpTableModelIndex.computeIndexes",
							 e);
			while (indexSuffixes.size() < size) indexSuffixes.add("");
		}
	}

	public void setIndexMode(boolean mode)
	{
		indexMode = mode;
	}

	public boolean isIndexMode()
	{
		return indexMode;
	}

	/**
	 * Overrides getColumnName to return extra name for cell (row, column).
	 */
	@Override
	public String getColumnName(int nCol)
	{
		if (!indexMode)
		{
			return super.getColumnName(nCol);
		}
		else
		{
			// The index column is at position _columnNames.size(), just past the regular columns.
			if (nCol == _columnNames.size()) return INDEX_COLUMN_NAME;
			else
			{
				return super.getColumnName(nCol);
			}
		}

	}

	/**
	 * Overrides getColumnCount to return extra column, that represents
	 * this table index column.
	 */
	@Override
	public int getColumnCount()
	{
		// The index column is added only when the table has rows.
		if (indexMode && (getRowCount() != 0)) return super.getColumnCount() + 1;
		return super.getColumnCount();
	}

	/**
	 * Overrides getValueAt to return extra value for cell (row, column).
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return getValueAt(rowIndex, columnIndex, indexMode);
	}

	/**
	 * Returns the value for cell (row, column), with index values if indexMode is set.
	 */
	public Object getValueAt(int row, int column, boolean indexMode)
	{
		if (indexMode)
		{
			if (column == _columnNames.size())
			{
				// This relies on computeIndexes having added an entry for this row.
				String ret = (String) indexSuffixes.get(row);
				if (ret.length() > 0) ret = BLUE_HTML + ret;
				return ret;
			}
			else
			{
				Object o = super.getValueAt(row, column);
				// A parsed index value is shown only when the cell itself is null or empty.
				if (o == null || ( (String) o.toString()).length() == 0)
				{
					if (indexFlags.get(column) && indexValues != null)
					{
						Object retVal = indexValues.get(
							(new StringBuffer(10).append(row).append(",").
						 append(column).append("")).
							toString());
						if (retVal != null)
						{
							return BLUE_HTML + retVal.toString();
						}
						else
						{
							return o;
						}
					}
				}
				return o;
			}
		}
		else return super.getValueAt(row, column);
	}
}
