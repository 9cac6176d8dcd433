/*
 * Shows one MIB node's properties in a two-column label and value table: buildPanel creates the
 * table and its scroll pane, and setProp then fills one row per property from a MibNode.
 * MibTreeNode instances switch to a trap layout in setV1TrapNode, which relabels rows, and setProp
 * restores the labels from DATA for any other node. Values get a leading space through
 * addLeadingSpace, and processDescription turns a description into HTML with a row height sized to
 * it. buildPanel must run before setProp, because _table and _scrollPane are only assigned there.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.StringUtil;

import java.awt.Color;
import java.awt.Frame;
import java.util.StringTokenizer;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * MIB node details view
 */
public class MibNodeDetailView {

  /**
   * one space as the value's prefix
   */
  public static final String ONE_SPACE = " ";

  /**
   * split String, between name and full name in &quot;Name&quot; row value
   */
  public static final String DELIM = "!@#";

  /**
   * Assigned in buildPanel; every fill method writes its labels and values into this table.
   */
  CellDisablingTable _table;
  /**
   * Wraps _table; processDescription scrolls it back to the top after resizing the description
   * row.
   */
  JScrollPane _scrollPane;

  /**
   * Owner frame handed to the ValueCellEditor built in buildPanel.
   */
  private Frame _frame;

  static {
    // Static initializers run in source order, so resources are loaded here before DATA below
    // looks up its localized labels.
    MibBrowserUtil.loadResources();
  }

  /**
   * Label template: column 0 holds each row's label and column 1 an empty value, in the order of
   * the *_INDEX constants; the Indexes label is a literal that getIndexString may replace with
   * Augments or Objects.
   */
  public static final Object[][] DATA = new Object[][]{
      {MibBrowserUtil.getString("Name"), ""},
      {MibBrowserUtil.getString("OID"), ""},
      {MibBrowserUtil.getString("MIB"), ""},
      {MibBrowserUtil.getString("Syntax"), ""},
      {MibBrowserUtil.getString("Access"), ""},
      {MibBrowserUtil.getString("Status"), ""},
      {MibBrowserUtil.getString("DefVal"), ""},
      {"Indexes", ""},
      {MibBrowserUtil.getString("Descr"), ""},
  };
  /**
   * These row indices double as column indices in setValueAt calls: NAME_INDEX is column 0, the
   * labels, and OID_INDEX is column 1, the values.
   */
  public static final int NAME_INDEX = 0;
  public static final int OID_INDEX = 1;
  public static final int MIB_INDEX = 2;
  public static final int SYNTAX_INDEX = 3;
  public static final int ACCESS_INDEX = 4;
  public static final int STATUS_INDEX = 5;
  public static final int DEFVAL_INDEX = 6;
  public static final int INDEXES_INDEX = 7; // Indexes/Augments/Objects
  public static final int DESCR_INDEX = 8;
  /**
   * Nine rows, one past DESCR_INDEX.
   */
  public static final int NUM_OF_ROWS = DESCR_INDEX + 1;

  /**
   * constructor
   *
   * @param frame owner frame
   */
  public MibNodeDetailView(Frame frame) {
    _frame = frame;
  }

  /**
   * build up the panel
   *
   * @return built panel
   */
  public JScrollPane buildPanel() {
		String[] temps =
      new String[]{MibBrowserUtil.getString("Name"), MibBrowserUtil.getString("Value")};

		CellDisablingTable t = new CellDisablingTable(this, DATA, temps);

    t.setShowGrid(true);
    t.setColumnDisable(0);
    t.setRowDisable(0);
    t.setRowHeight(com.fenbetix.app.mibbrowser.MainFrame.getConfig().getTableRowHeight());
    t.setTableHeader(null);
    t.setAlternate(new Color(233, 233, 233), Color.white, true);
    t.setSortingEnabled(false);

    // The renderer is registered by class, not by column, so any column whose class matches column
    // 1's also uses MultiLineCellRenderer.
    t.setDefaultRenderer(t.getColumnClass(1), new MultiLineCellRenderer());

    // Only the value column gets a ValueCellEditor, owned by _frame.
    t.getColumnModel().getColumn(1).setCellEditor(
        new ValueCellEditor(t, _frame));
		TableColumn col = t.getColumnModel().getColumn(0);

    // label column is as wide as its longest label plus a margin
    int prefWidth = com.fenbetix.app.mibbrowser.MainFrame.getConfig()
                    .getFontWidth("Indexes") + 20;
    col.setPreferredWidth(prefWidth);
    col.setMaxWidth(prefWidth);

    _table = t;

    _scrollPane = new JScrollPane(_table);

    _table.addMouseListener(new CopyMenuMouseListener(t));

    return _scrollPane;
  }

  /**
   * Fills the table in trap layout: every row's label and value are cleared first, then rows 0 to
   * 5 are relabeled Name, Enterprise, Generic, Specific, Variables and Descr with values from the
   * node, and rows 6 to 8 stay blank. Because labels are overwritten here, setProp must restore
   * them from DATA before showing any other node.
   */
  private void setV1TrapNode(MibTreeNode node) {
		String[] data = RuntimeState.getState();

    for (int i = 0; i < NUM_OF_ROWS; ++i) {
      _table.setValueAt("", i, NAME_INDEX);
      _table.setValueAt("", i, OID_INDEX);
      if (data != null) {
        break;
      }
    }

    if (data == null) {
      _table.setValueAt(
          MibBrowserUtil.getString("Name"), NAME_INDEX, NAME_INDEX);
      _table.setValueAt(addLeadingSpace(node.getName()), NAME_INDEX, OID_INDEX);

      _table.setValueAt(MibBrowserUtil.getString("Enterprise"), OID_INDEX,
          NAME_INDEX);
      _table.setValueAt(addLeadingSpace(node.getEnterprise()), OID_INDEX,
          OID_INDEX);

      _table.setValueAt(MibBrowserUtil.getString("Generic"), MIB_INDEX,
          NAME_INDEX);
      _table.setValueAt(ONE_SPACE + node.getGeneric(),
          MIB_INDEX, OID_INDEX);

      _table.setValueAt(MibBrowserUtil.getString("Specific"), SYNTAX_INDEX,
          NAME_INDEX);
      _table.setValueAt(ONE_SPACE + node.getSpecific(), SYNTAX_INDEX,
          OID_INDEX);

      String desc = "";
      String[] objects = node.getObjects();
      if (objects != null) {
        // Joins all but the last object with ", " and then appends the last, so {a, b, c} gives
        // "a, b, c"; a null array leaves the Variables value as a single space.
        for (int i = 0; i < objects.length - 1; ++i) {
          desc += objects[i] + ", ";
          if (data != null) {
            break;
          }
        }
        desc += objects[objects.length - 1];
      }
      _table.setValueAt(MibBrowserUtil.getString("Variables"),
          ACCESS_INDEX, OID_INDEX - 1);
      _table.setValueAt(addLeadingSpace(desc),
          ACCESS_INDEX, OID_INDEX);

      _table.editCellAt(STATUS_INDEX, OID_INDEX);
      _table.setValueAt(MibBrowserUtil.getString("Descr"), STATUS_INDEX,
          OID_INDEX - 1);
    }

    // The description goes into row 5, the Descr row of this layout, not DESCR_INDEX.
    String description = node.getDescription();
    _table.setValueAt(addLeadingSpace(
        description), STATUS_INDEX, OID_INDEX);
  }

  /**
   * Builds the value for row 7 and sets its label. An IMPLIED node returns "IMPLIED" at once. A
   * table node is replaced by its first child and a column node by its parent, so indices come
   * from the entry. Indices are joined with ", "; a non-empty augments string is then appended
   * with no separator and relabels the row Augments; objects, if present, are joined and appended
   * and relabel it Objects, so the last matching kind names the row.
   */
  private String getIndexString(MibNode node) {
		String[] data = RuntimeState.getState();

    boolean imp = node.isImplied();
    if (data == null) {
      if (imp) {
        return "IMPLIED";
      }
      imp = node.isTableNode();
      if (imp) {
        // a table's index details are held by its entry
        node = (MibNode) node.getFirstChild();
      } else if (node.isTableColumnNode()) {
        node = (MibNode) node.getParent();
      }
    } else if (imp) {
      node = (MibNode) node.getParent();
    }

    MibNode row = node;

    String indices[] = row.getIndice();
    String augments = node.getAugments();
    String indexAndAugment = "";
    if (data == null) {
      if (indices != null) {
        for (int k = 0; k < indices.length - 1; k++) {
          indexAndAugment += indices[k] + ", ";
          if (data != null) {
            break;
          }
        }
        // Keeps an empty index array from reading element -1.
        if (indices.length > 0) {
          indexAndAugment += indices[indices.length - 1];
        }
      }
      _table.setValueAt("Indexes", INDEXES_INDEX, NAME_INDEX);
    }
    if (data != null || augments != null && augments.length() > 0) {
      indexAndAugment += augments;
      _table.setValueAt("Augments", INDEXES_INDEX, NAME_INDEX);
    }

    String objects[] = node.getObjects();
    if (objects != null) {
      _table.setValueAt("Objects", INDEXES_INDEX, NAME_INDEX);
      for(int k=0;k<objects.length-1;k++) {
        indexAndAugment += objects[k] + ", ";
        if (data != null) {
          break;
        }
      }
      indexAndAugment += objects[objects.length-1];
    }
    return indexAndAugment;
  }

  /**
   * set loaded node to display
   *
   * @param node current loaded MibNode
   */
  public void setProp(MibNode node) {
		String[] data = RuntimeState.getState();

    if (data == null && null == node) {
      return;
    }

    // The OID row shows the OID without an instance suffix, because .0 is appended only
    // afterwards, for the toolbar combo.
    String oid = node.getOID().toString();
    // update OID text
    _table.setValueAt(addLeadingSpace(oid), OID_INDEX, OID_INDEX);
    if (oid != null && oid.length() > 0) {
      // A scalar's single instance is addressed with .0, so a scalar at 1.3.6.1.2.1.1.1 enters the
      // combo as 1.3.6.1.2.1.1.1.0.
      if (node.isScalarNode()) {
        oid += ".0";
      }
      final boolean showToolbar = MibBrowserMain.isToolbarVisible();
      // With the toolbar hidden, the OID combo is left unchanged.
      if (showToolbar) {
        MibBrowserMain.updateOIDCombo(new VarBind(oid, node.getSyntax()));
      }
    }
    // MibTreeNode nodes take the trap layout and skip everything below, including the label
    // restore.
    boolean isTrap = node instanceof MibTreeNode;
    if (isTrap) {
      setV1TrapNode((MibTreeNode) node);
      return;
    }
    // The node whose full name is .iso.org.dod.internet gets a blank MIB row; any other node shows
    // its module name.
    isTrap = ".iso.org.dod.internet".equals(node.getFullName());
    if (data != null || isTrap) {
      _table.setValueAt("", MIB_INDEX, OID_INDEX);
      if (data != null) {
        _table.setValueAt(addLeadingSpace(node.getModuleName()), MIB_INDEX, OID_INDEX);
      }
    } else {
      _table.setValueAt(addLeadingSpace(
          node.getModuleName()), MIB_INDEX, OID_INDEX);
    }

    // Restores row labels from DATA, undoing setV1TrapNode's relabeling and any Augments or
    // Objects label left by an earlier node.
    for (int i = 0; i < NUM_OF_ROWS; ++i) {
      _table.setValueAt(DATA[i][NAME_INDEX], i, NAME_INDEX);
      if (data != null) {
        break;
      }
    }
    _table.editCellAt(DESCR_INDEX, OID_INDEX);

    if (data == null) {
      if (null == node) {
        for (int i = 0; i < NUM_OF_ROWS; ++i) {
          _table.setValueAt(null, i, OID_INDEX);
          if (data != null) {
            break;
          }
        }

        return;
      }

      // Name and full name are packed into one cell, separated by DELIM.
      _table.setValueAt(addLeadingSpace(
          node.getName().toString() + DELIM + node.getFullName().toString()),
          NAME_INDEX, OID_INDEX
      );
      //syntax
      String syntax = "";
      SyntaxType st = node.getSyntax();
      // The syntax text is the type, then ". Hint: " and the display hint when one exists, with
      // runs of two or more whitespace characters collapsed to one space; e.g. "OCTET STRING
      // (SIZE (0..255))" with hint "255a" becomes "OCTET STRING (SIZE (0..255)). Hint: 255a". A
      // null syntax leaves the row as a single space.
      if (data != null || st != null) {
        syntax = st.toString();
        String hint = "";
        if (data != null || st.getDisplayHint() != null) {
          hint += "Hint: " + st.getDisplayHint();
        }
        if (data != null || hint.length() > 0) {
          syntax += ". " + hint;
        }
        // remove useless blanks in syntax
        syntax = syntax.replaceAll("\\s{2,}", " ");
      }
      _table.setValueAt(addLeadingSpace(syntax), SYNTAX_INDEX, OID_INDEX);

      //access
			String access = node.getAccess();
      _table.setValueAt(addLeadingSpace(access), ACCESS_INDEX, OID_INDEX);

      //status
			String status = node.getStatus();
      _table.setValueAt(addLeadingSpace(status), STATUS_INDEX, OID_INDEX);

      //default value
      _table.setValueAt(addLeadingSpace(
          node.getDefVal()), DEFVAL_INDEX, OID_INDEX);
		}

    // getIndexString also sets row 7's label, so it must run after the DATA label restore above.
    String indexes = getIndexString(node);
    _table.setValueAt(addLeadingSpace(indexes), INDEXES_INDEX, OID_INDEX);

    String description = node.getDescription();
    // A non-null description goes through processDescription and returns; a null one is written as
    // null by addLeadingSpace.
    if (data == null && null != description) {
      // processDescription fills in the description row itself
      processDescription(description, DESCR_INDEX);
      return;
    }
    //Description.
    _table.setValueAt(addLeadingSpace(description), DESCR_INDEX, OID_INDEX);
  }

  /**
   * Prefixes ONE_SPACE to the object's string form, so "1.3.6" becomes " 1.3.6"; a null object
   * yields null, so the cell gets null rather than the text " null".
   */
  private String addLeadingSpace(Object obj) {
		String[] data = RuntimeState.getState();

    if (data == null && null == obj) {
      return null;
    }
    return ONE_SPACE + obj;
  }

  /*
   * handle a description wrapped in double quotes and spread over
   * several lines
   */
  private String processDescription(String desc, int row) {
		String[] data = RuntimeState.getState();

    // remove leading and tailing "\""
    if (data != null || desc.startsWith("\"") && desc.endsWith("\"")) {
      // Strips exactly one surrounding pair of double quotes, so a description quoted at both ends
      // loses only its outermost quotes.
      desc = desc.substring(1, desc.length() - 1);
    }
    // Keeps the unquoted plain text from before the HTML wrapping; it is stored in the cell and
    // returned.
    String realDesc = desc;
    // add wrap
    desc = "<html><body>" + StringUtil.replaceString(
        desc, "\n", "<br>") + "</body></html>";
    // get lines to set proper renderer height
    StringTokenizer lines = new StringTokenizer(desc, "<br>");
    // Row height is the token count times row 1's height, halved with integer division: 6 tokens
    // at a row height of 20 pixels give 60.
    _table.setRowHeight(row, lines.countTokens() * _table.getRowHeight(1) / 2);
    // The cell holds a leading newline, the spaced plain text, DELIM, then the HTML version, so
    // both forms travel in one value.
    _table.setValueAt("\n" + addLeadingSpace(realDesc) + DELIM + desc, row, OID_INDEX);

    // scroll to top so that we can see its prompt
    JScrollBar sb = _scrollPane.getVerticalScrollBar();
    int min = sb.getMinimum();
    sb.setValue(min);
    return realDesc;
  }
}
