/*
 * Decodes the index values of an SNMP table's rows from each row's OID suffix and shows them. The
 * constructor reads the table's entry node to record the index objects in order and which child
 * columns are indexes. computeIndexes must run once the rows are present. It splits each suffix in
 * three passes and stores the values by row and column. In index mode, getValueAt fills empty
 * index cells with the decoded values in blue, and the column methods add a last Index Value
 * column that shows the raw suffix.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringParser;
import com.fenbetix.util.SnmpValueFormatter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Properties;

class IndexedTableModel extends ValueFormattingTableModel
{
  /**
   * When true, getColumnCount and getColumnName add the extra Index Value column and getValueAt
   * fills index cells.
   */
  private boolean indexMode = true;
  /**
   * Bit i is set when child i of the entry is an index object. getValueAt reads the bits by column
   * number.
   */
  private BitSet indexBits = new BitSet();
  /**
   * Maps an index object's name to its child position, which is the column part of the cellValues
   * keys.
   */
  private HashMap oidColumns = new HashMap();
  /**
   * Index MibNodes in the order getIndice returns; names that cannot be found are left out.
   * storeIndexValue addresses them by this position.
   */
  private ArrayList columnOids = new ArrayList();
  /**
   * One entry per row, holding the suffix without its first character, or empty when the row has
   * no suffix.
   */
  private ArrayList indexSuffixes = new ArrayList();
  /**
   * Decoded values keyed "row,column", for example "2,0". The field is null until computeIndexes
   * runs, and getValueAt checks for that.
   */
  private Properties cellValues = null;
  public static final String BLUE_HTML = "<html><font color=blue>";
  public static final String INDEX_COLUMN_NAME = "<html><font color=blue>Index Value";

  public IndexedTableModel(String tableOid)
  {
    super(tableOid);

    MibNode tableNode = FindDialog.find(new Oid(tableOid));
    // Without a table node, no index objects or index columns are recorded, so computeIndexes
    // decodes nothing.
    if (tableNode == null) {
      return;
    }
    // The table's first child is taken as the entry, and its children are the columns.
    MibNode entryNode = (MibNode)tableNode.getFirstChild();

    String[] indexNames = entryNode.getIndice();

    int childCount = entryNode.getChildNodeCount();

    for (int i = 0; i < indexNames.length; i++)
    {
      MibNode indexNode = FindDialog.find(indexNames[i]);
      if (indexNode != null) {
        this.columnOids.add(indexNode);
      }
    }

    for (int i = 0; i < childCount; i++)
    {
      MibNode childNode = (MibNode)entryNode.getChildNode(i);
      if (childNode.isIndexNode()) {
        this.indexBits.set(i);

        this.oidColumns.put(childNode.getName(), new Integer(i));
      }
    }
  }

  /**
   * Returns the part of the OID string made of its first count sub-identifiers,
   * or null if there is none.
   */
  private static String truncateOid(String oid, int count)
  {
    int end = -1;

    int from = 0;

    for (int n = 0; n < count; n++)
    {
      int dot = oid.indexOf(".", from);
      if (dot < 0)
      {
        end = oid.length();
        break;
      }
      end = dot;
      from = dot + 1;
    }

    if (end > 0) {
      return oid.substring(0, end);
    }
    return null;
  }

  /**
   * Takes the value of one index from the front or the back of the suffix, stores it
   * for the given row and returns the rest of the suffix, or null if the index type
   * is not handled here.
   */
  private String storeIndexValue(Oid oid, int row, int position, String suffix, boolean fromStart)
  {
    MibNode indexNode = (MibNode)this.columnOids.get(position);

    byte syntaxType = indexNode.getRealSyntaxType();

    // Any type outside 2 to 8 returns null, which callers take as the end of their pass because
    // the width of that index is not known.
    if (syntaxType < 2) {
      return null;
    }
    if (syntaxType > 8) {
      return null;
    }

    if (syntaxType < 8)
    {
      String value = "";

      if (fromStart) {
        int dot = suffix.indexOf(".");
        if (dot > 0) {
          value = suffix.substring(0, dot);
          suffix = suffix.substring(dot + 1);
        }
        else
        {
          value = suffix;
          suffix = "";
        }
      } else {
        int dot = suffix.lastIndexOf(".");
        if (dot > 0)
        {
          value = suffix.substring(dot + 1);
          suffix = suffix.substring(0, dot);
        }
        else {
          value = suffix;
          suffix = "";
        }
      }

      // One sub-identifier is taken. From "5.7.9", a read from the front takes "5" and returns
      // "7.9", and a read from the back takes "9" and returns "5.7". The value is stored after
      // translateValue.
      String translated = MibLoader.translateValue(oid, value);

      this.cellValues.put("" + row + "," + this.oidColumns.get(indexNode.getName()), translated);

      return suffix;
    }

    // this type takes four sub-identifiers
    if (!fromStart)
    {
      int start = suffix.length();
      for (int n = 0; n < 4 && start >= 0; n++) {
        start = suffix.lastIndexOf(".", start - 1);
      }
      this.cellValues.put("" + row + "," + this.oidColumns.get(indexNode.getName()), suffix.substring(start + 1));
      return start > 0 ? suffix.substring(0, start) : "";
    }
    String value = truncateOid(suffix, 4);

    if (value != null) {
      // Drops the taken part and its dot, so "10.0.0.1.7" leaves "7". On an empty suffix,
      // truncateOid gives null and nothing is stored.
      suffix = suffix.substring(value.length());

      if (suffix.startsWith(".")) {
        suffix = suffix.substring(1);
      }
      this.cellValues.put("" + row + "," + this.oidColumns.get(indexNode.getName()), value);
    }

    return suffix;
  }

  public void computeIndexes()
  {
    int rowCount = getRowCount();

    this.cellValues = new Properties();
    try
    {
      for (int row = 0; row < rowCount; row++)
      {
        String indexSuffix = TableView.getIndexSuffix(this, row);

        if (indexSuffix.length() <= 0) {
          this.indexSuffixes.add("");
          continue;
        }

        // Drops the first character, so ".4.3.97.98.99.9" becomes "4.3.97.98.99.9".
        String remaining = indexSuffix.substring(1);
        this.indexSuffixes.add(remaining);

        int indexCount = this.columnOids.size();

        // simple indexes from the front
        for (int n = 0; n < indexCount; n++)
        {
          String rest = storeIndexValue(((MibNode)this.columnOids.get(n)).getOID(), row, n, remaining, true);
          if (rest == null) {
            break;
          }
          remaining = rest;
          if (remaining.length() == 0) {
            break;
          }
        }

        // simple indexes from the back
        if (remaining.length() > 0)
        {
          for (int n = indexCount - 1; n >= 0; n--)
          {
            String rest = storeIndexValue(((MibNode)this.columnOids.get(n)).getOID(), row, n, remaining, false);
            if (rest == null) {
              break;
            }
            remaining = rest;
            if (remaining.length() == 0) {
              break;
            }
          }
        }

        if (remaining.length() <= 0) {
          continue;
        }

        // Types 2 to 8 are skipped here. Only types 0 and 1 are decoded from what the front and
        // back passes left.
        for (int n = 0; n < indexCount; n++)
        {
          MibNode indexNode = (MibNode)this.columnOids.get(n);

          byte syntaxType = indexNode.getRealSyntaxType();

          if (syntaxType >= 2 && syntaxType <= 8) {
            continue;
          }

          if (syntaxType == 1)
          {
            String displayHint = null;
            SyntaxType syntax = indexNode.getSyntax();
            if (syntax != null)
            {
              String type = syntax.getType();
              displayHint = (String)MibParser.getDisplayHints().get(type);
            }

            // With this display hint, six sub-identifiers become bytes formatted by processMac.
            // Any further sub-identifiers stay in remaining, and the pass ends either way. Fewer
            // than six stores nothing.
            if (displayHint != null && displayHint.equals("1x:"))
            {
              String[] parts = StringParser.parse(remaining, '.', true, true);
              if (parts.length < 6) {
                break;
              }

              byte[] bytes = new byte[6];
              for (int k = 0; k < bytes.length; k++) {
                bytes[k] = (byte)Integer.parseInt(parts[k]);
              }

              String mac = SnmpValueFormatter.processMac(new OctetString(bytes));
              this.cellValues.put("" + row + "," + this.oidColumns.get(indexNode.getName()), mac);

              if (parts.length > 6)
              {
                remaining = "";
                for (int k = 6; k < parts.length; k++)
                {
                  remaining = remaining + parts[k];
                  if (k != parts.length - 1) {
                    remaining = remaining + ".";
                  }
                }
              }
              break;
            }

            // Needs at least two sub-identifiers, so a lone one is left undecoded.
            int dot = remaining.indexOf(".");
            if (dot > 0)
            {
              // the value is prefixed by its length unless the index is IMPLIED
              String value;
              if (indexNode.isImplied()) {
                value = remaining;
              } else {
                int length = Integer.parseInt(remaining.substring(0, dot));
                remaining = remaining.substring(dot + 1);
                value = truncateOid(remaining, length);
              }

              if (value != null)
              {
                String[] parts = StringParser.parse(value, '.', true, true);

                byte[] bytes = new byte[parts.length];
                for (int k = 0; k < parts.length; k++) {
                  bytes[k] = (byte)Integer.parseInt(parts[k]);
                }

                String printable = new OctetString(bytes).toPrintableString();
                this.cellValues.put("" + row + "," + this.oidColumns.get(indexNode.getName()), printable);

                remaining = remaining.substring(value.length());
                if (remaining.startsWith(".")) {
                  remaining = remaining.substring(1);
                }
              }
            }

            if (remaining.length() == 0) {
              break;
            }
          }
          else
          {
            // Type 0 takes the whole remainder as its value and ends the pass.
            if (syntaxType == 0) {
              this.cellValues.put("" + row + "," + this.oidColumns.get(indexNode.getName()), remaining);
              break;
            }
            if (remaining.length() == 0) {
              break;
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      Logger2.warn("Error occurred in SnmpTableModelIndex.computeIndexes", e);
      // Pads the list so that every row has an entry, because getValueAt reads indexSuffixes by
      // row for the extra column.
      while (this.indexSuffixes.size() < rowCount) {
        this.indexSuffixes.add("");
      }
    }
  }

  public void setIndexMode(boolean indexMode)
  {
    this.indexMode = indexMode;
  }

  public boolean isIndexMode() {
    return this.indexMode;
  }

  public String getColumnName(int column) {
    int mode = this.indexMode ? 1 : 0;

    if (MainFrame.controlFlag == 0) {
      if (mode == 0) {
        return super.getColumnName(column);
      }
      mode = column;
    }

    // The extra column sits just past the base column names.
    if (mode == this._columnNames.size()) {
      return "<html><font color=blue>Index Value";
    }
    return super.getColumnName(column);
  }

  public int getColumnCount()
  {
    boolean flag = MainFrame.controlFlag != 0;

    int mode = this.indexMode ? 1 : 0;

    if (!flag) {
      if (mode != 0) {
        int rowCount = getRowCount();
        // The extra column is shown only when the table has rows.
        if (rowCount != 0) {
          return super.getColumnCount() + 1;
        }
      }
      mode = super.getColumnCount();
    }

    return mode;
  }

  public Object getValueAt(int row, int column) {
    return getValueAt(row, column, this.indexMode);
  }

  /**
   * indexMode lets a caller read either view, whatever the current mode is.
   */
  public Object getValueAt(int row, int column, boolean indexMode) {
    boolean flag = MainFrame.controlFlag != 0;

    int mode = indexMode ? 1 : 0;
    if (!flag) {
      if (mode == 0) {
        return super.getValueAt(row, column);
      }
      mode = column;
    }

    if (mode == this._columnNames.size()) {
      String suffix = (String)this.indexSuffixes.get(row);

      if (!flag) {
        // An empty suffix is shown as an empty string without the blue prefix.
        if (suffix.length() > 0) {
          return "<html><font color=blue>" + suffix;
        }
        suffix = "";
      }
      return suffix;
    }

    Object value = super.getValueAt(row, column);
    if (value != null) {
      if (value.toString().length() != 0) {
        return value;
      }
    }

    // An index cell's own value wins when it is non-empty. Otherwise the decoded value stored
    // under the same "row,column" key is shown in blue.
    if (this.indexBits.get(column) && this.cellValues != null)
    {
      Object indexValue = this.cellValues.get("" + row + "," + Integer.valueOf(column));

      if (indexValue != null)
      {
        return "<html><font color=blue>" + indexValue.toString();
      }
    }

    return value;
  }
}
