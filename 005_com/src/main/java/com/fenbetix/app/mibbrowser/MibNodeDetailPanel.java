/*
 * Shows a selected MIB node's properties in a two-column label/value table inside a scroll pane.
 * buildPanel must run first because it creates the table and scroll pane that later calls write
 * to. setProp is the entry point. For trap nodes it fills notification rows. Otherwise it restores
 * the labels from DATA and fills the object rows, using formatNodeIndexes for the indexes row and
 * setDescriptionRow for the description.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Syntax;

import java.awt.Color;
import java.awt.Frame;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class MibNodeDetailPanel
{
	
	public static final String ONE_SPACE = " ";
	
	/**
	 * Joins two parts in one cell: short name with full name, and description text with its HTML
	 * form.
	 */
	public static final String DELIM = "!@#";

    /**
     * Assigned by buildPanel; before that, setProp dereferences null.
     */
    DisabledCellTableModel table;
	
	JScrollPane scrollPane;
	
	private Frame frame;
	static {
		MibBrowserUtil.loadResources();
	}

	/**
	 * Row order matches the *_INDEX constants; setProp copies column 0 from here to undo labels
	 * written by the notification view.
	 */
	public static final Object[][] DATA = new Object[][] {
			{ MibBrowserUtil.getString("Name"), "" },
			{ MibBrowserUtil.getString("OID"), "" },
			{ MibBrowserUtil.getString("MIB"), "" },
			{ MibBrowserUtil.getString("Syntax"), "" },
			{ MibBrowserUtil.getString("Access"), "" },
			{ MibBrowserUtil.getString("Status"), "" },
			{ MibBrowserUtil.getString("DefVal"), "" },
			{ "Indexes", "" },
			{ MibBrowserUtil.getString("Descr"), "" } };
	public static final int NAME_INDEX = 0;
	public static final int OID_INDEX = 1;
	public static final int MIB_INDEX = 2;
	public static final int SYNTAX_INDEX = 3;
	public static final int ACCESS_INDEX = 4;
	public static final int STATUS_INDEX = 5;
	public static final int DEFVAL_INDEX = 6;
	public static final int INDEXES_INDEX = 7;
	public static final int DESCR_INDEX = 8;
	public static final int NUM_OF_ROWS = 9;
	

	public MibNodeDetailPanel(Frame frame)
	{
		this.frame = frame;
	}

	public JScrollPane buildPanel()
	{
		String[] columnNames = { MibBrowserUtil.getString("Name"),
				MibBrowserUtil.getString("Value") };
		DisabledCellTableModel detailTable = new DisabledCellTableModel(this, DATA,
				columnNames);
		detailTable.setShowGrid(true);
		detailTable.setColumnDisable(0);
		detailTable.setRowDisable(0);
		detailTable.setTableHeader(null);
		detailTable.setAlternate(new Color(233, 233, 233), Color.white, true);
		detailTable.setSortingEnabled(false);

    TableCellRenderer renderer = new TrapTableCellRenderer();
    TableDetailCellEditor editor = new TableDetailCellEditor(detailTable,
        frame);
    TableColumn column = null;

    // The renderer is registered for the value column's class, so it applies to any column of that
    // class; the editor is set on column 1 only.
    Class valueType = detailTable.getColumnClass(1);
    detailTable.setDefaultRenderer(valueType, renderer);
    detailTable.getColumnModel().getColumn(1).setCellEditor(editor);

    column = detailTable.getColumnModel().getColumn(0);
    int width = 65;
    column.setPreferredWidth(width);
    column.setMaxWidth(width);
    this.table = detailTable;
  		
  		this.scrollPane = new JScrollPane(detailTable);
  		return scrollPane;
	}

  /*
   * Fill the rows with info of trap.
   */
  private void fillNotificationRows(TrapTreeNode node)
  {
    int i = 0;

    // Blank all nine rows first, because a trap fills only rows 0 to 5 and older object data would
    // remain below them.
    for (i = 0; i < NUM_OF_ROWS; i++)
    {
      table.setValueAt("", i, 0);
      table.setValueAt("", i, 1);
    }

    int j = 0;
    table.setValueAt(MibBrowserUtil.getString("Name"), j, 0);
    table.setValueAt(formatValue(node.getName()), j++, 1);

    table.setValueAt(MibBrowserUtil.getString("Enterprise"), j, 0);
    table.setValueAt(formatValue(node.getEnterprise()), j++, 1);

    table.setValueAt(MibBrowserUtil.getString("Generic"), j, 0);
    table.setValueAt(ONE_SPACE + node.getGeneric(), j++, 1);

    table.setValueAt(MibBrowserUtil.getString("Specific"), j, 0);
    table.setValueAt(ONE_SPACE + node.getSpecific(), j++, 1);

    String[] oids = node.getObjects();
    String s = "";
    // Objects are comma-joined, e.g. {a, b} gives "a, b"; a null array leaves s empty, so the cell
    // shows one space.
    if (oids != null)
    {
      for (int k = 0; k < oids.length - 1; k++)
        s += oids[k] + ", ";

      s += oids[oids.length - 1];
    }
    table.setValueAt(MibBrowserUtil.getString("Variables"), j, 0);
    table.setValueAt(formatValue(s), j++, 1);
    
    table.editCellAt(j, 1);
    table.setValueAt(MibBrowserUtil.getString("Descr"), j, 0);
    s = node.getDescription();
    table.setValueAt(formatValue(s), j++, 1);
    
    return;
  }

	/**
	 * Builds the text of the indexes, augments and objects of a node.
	 */
	private String formatNodeIndexes(MibNode node)
	{
		if (node.isImplied())
			return "IMPLIED";

		// Table nodes are replaced by their first child and column nodes by their parent, and
		// indexes, augments and objects are then read from that node.
		if (node.isTableNode())
			node = (MibNode) node.getFirstChild();
		else if (node.isTableColumnNode())
			node = (MibNode) node.getParent();
		MibNode indexedNode = node;

		String[] indexes = indexedNode.getIndice();
		String augments = node.getAugments();

		String ret_value = "";

		if (indexes != null && indexes.length > 0)
		{
			for (int i = 0; i < indexes.length - 1; i++)
			{
				ret_value += indexes[i] + ", ";
			}
			if (indexes.length > 0 && indexes.length - 1 >= 0)
				ret_value += indexes[indexes.length - 1];
		}
		// The label starts as Indexes and becomes Augments, then Objects, when each is present, so
		// the last present wins; augments text is appended to the index text without a separator.
		table.setValueAt("Indexes", INDEXES_INDEX, 0);

		if (augments != null && augments.length() > 0)
		{
			ret_value += augments;
			table.setValueAt("Augments", INDEXES_INDEX, 0);
		}

		String[] objects = node.getObjects();
		if (objects == null)
			return ret_value;
		else
			table.setValueAt("Objects", INDEXES_INDEX, 0);

		for (int i = 0; i < objects.length - 1; i++)
		{
			ret_value += objects[i] + ", ";
		}
		ret_value += objects[objects.length - 1];

		return ret_value;
	}

	public void setProp(MibNode node)
	{
    if (node == null)
      return;
    
    String oid = node.getOID().toString();
    
    table.setValueAt(formatValue(oid), OID_INDEX, 1);
 
    // A TrapTreeNode takes the notification path whether or not it has an OID; the OID only
    // decides whether the toolbar combo is updated.
    boolean isNotification = false;
    
    // The .0 instance suffix for scalars goes only into the combo entry; the OID row was already
    // written without it.
    if (oid != null && oid.length() > 0)
    {
      boolean isL = node.isScalarNode();
      if (isL)
        oid += ".0";

      boolean isV = MibBrowserViews.isToolbarVisible();
      if (isV)
        MibBrowserViews.updateOIDCombo(new Pair(oid, node.getSyntax()));
      if (node instanceof TrapTreeNode)
        isNotification = true;
    }
    else if (node instanceof TrapTreeNode)
      isNotification = true;
    
    if (isNotification)
    {
      fillNotificationRows((TrapTreeNode) node);
      return;
    }
    
    boolean isRoot = ".iso.org.dod.internet".equals(node.getFullName());
    
    if (isRoot)
    {
      table.setValueAt("", MIB_INDEX, 1);
    }
    else
      table.setValueAt(formatValue(node.getModuleName()), MIB_INDEX, 1);
    
    for (int i = 0; i < NUM_OF_ROWS; i++)
    {
      table.setValueAt(DATA[i][0], i, 0);
    }

    table.editCellAt(DESCR_INDEX, 1);

    if (node == null)
    {
      for (int i = 0; i < NUM_OF_ROWS; i++)
      {
        table.setValueAt(null, i, 1);
      }
      return;
    }
    
    // E.g. name sysDescr gives " sysDescr" + DELIM + its full name; the leading space comes from
    // formatValue.
    String val = node.getName().toString() + DELIM + node.getFullName().toString();
    table.setValueAt(formatValue(val), NAME_INDEX, 1);

    String syntaxStr = "";

    // A display hint is appended after a period, then runs of two or more whitespace characters,
    // newlines included, collapse to one space. E.g. "OCTET STRING" with hint "255a" gives "OCTET
    // STRING. Hint: 255a".
    Syntax syntax = node.getSyntax();
    if (syntax != null)
    {
      syntaxStr = syntax.toString();
      String hint = "";
      if (syntax.getDisplayHint() != null)
        hint += "Hint: " + syntax.getDisplayHint();
      if (hint.length() > 0)
        syntaxStr += ". " + hint;
      
      syntaxStr = syntaxStr.replaceAll("\\s{2,}", " ");
    }

    table.setValueAt(formatValue(syntaxStr), SYNTAX_INDEX, 1);
    table.setValueAt(formatValue(node.getAccess()), ACCESS_INDEX, 1);
    table.setValueAt(formatValue(node.getStatus()), STATUS_INDEX, 1);
    table.setValueAt(formatValue(node.getDefVal()), DEFVAL_INDEX, 1);
    
    String indexes = formatNodeIndexes(node);
    table.setValueAt(formatValue(indexes), INDEXES_INDEX, 1);

    // A null description is written as null; any other text goes through setDescriptionRow, which
    // also resizes the row and scrolls to the top.
    val = node.getDescription();
    //  Check for null
    if (val == null)
    {
      table.setValueAt(formatValue(val), DESCR_INDEX, 1);
      return;
    }    
    
    setDescriptionRow(val, DESCR_INDEX);
  }

  /**
   * Null stays null instead of becoming " null"; other values get one leading space, e.g. 5 gives
   * " 5".
   */
  private String formatValue(Object value) {
    if (value == null) 
      return null;
    
    return ONE_SPACE + value;
  }
  
  /**
   * Strips one pair of surrounding double quotes and turns newlines into <br> inside an HTML body.
   * It stores the plain text and the HTML joined by DELIM.
   */
  private String setDescriptionRow(String val, int descrIndex)
  {
    if (val.startsWith("\"") && val.endsWith("\""))
      val = val.substring(1, val.length() - 1);
    
    String html = "<html><body>" + StringUtil.replaceString(val, "\n", "<br>") + "</body></html>";    
    
    // resize descr row height in order to show all descr text
    // The row height is the OID row's height times the number of <br>-separated lines.
    int lines = html.split("<br>", -1).length;
    // E.g. "a\nb\nc" splits into 3 parts, so a 16-pixel OID row makes this row 48 pixels; the -1
    // limit counts a trailing newline as an extra line.
    table.setRowHeight(descrIndex, table.getRowHeight(OID_INDEX) * lines);
    
    table.setValueAt(formatValue(val) + DELIM + html, descrIndex, 1);

    // move scrollbar to the top
    int val1 = scrollPane.getVerticalScrollBar().getMinimum();
    scrollPane.getVerticalScrollBar().setValue(val1);
    
    return val;
  }
}
