/*
 * Builds a two-column table with no header, labels in column 0 and values in column 1, and fills
 * it with the properties of a selected MibNode. buildPanel must run before setProp, because
 * setProp and its helpers write to _table and processDescription scrolls _scrollPane. setProp
 * writes the OID, may push it to the toolbar OID combo, hands trap nodes to setV1TrapNode, and
 * otherwise fills name, syntax, access, status, default, index and description rows. Most branches
 * depend on BuildMode values, so the rows written differ by mode.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.SyntaxType;

import java.awt.Color;
import java.awt.Frame;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Show the properties of the selected MibNode.
 */
public class NodeInfoPanel {
    /**
     * Prefix that addLeadingSpace puts in front of every value it formats.
     */
    public static final String ONE_SPACE = " ";
    /**
     * Joins two parts of one cell value: the name and full name in the name row, and the plain and
     * HTML description in the description row.
     */
    public static final String DELIM = "!@#";

    /**
     * Assigned by buildPanel; it stays null until then.
     */
    DisabledCellTable _table;
    JScrollPane _scrollPane;
    /**
     * Passed to DetailCellEditor as its parent frame.
     */
    private Frame _frame;

    static {
        // Load resources.
        MibBrowserUtil.loadResources();
    }

    /**
     * Static initializers run in textual order, so the resource-loading block above finishes
     * before these getString calls. Row order must match the *_INDEX constants below.
     */
    public static final Object[][] DATA = {
            {MibBrowserUtil.getString("Name"), ""},
            {MibBrowserUtil.getString("OID"), ""},
            {MibBrowserUtil.getString("MIB"), ""},
            {MibBrowserUtil.getString("Syntax"), ""},
            {MibBrowserUtil.getString("Access"), ""},
            {MibBrowserUtil.getString("Status"), ""},
            {MibBrowserUtil.getString("DefVal"), ""},
            {"Indexes", ""},
            {MibBrowserUtil.getString("Descr"), ""}};

    public static final int NAME_INDEX = 0;
    public static final int OID_INDEX = 1;
    public static final int MIB_INDEX = 2;
    public static final int SYNTAX_INDEX = 3;
    public static final int ACCESS_INDEX = 4;
    public static final int STATUS_INDEX = 5;
    public static final int DEFVAL_INDEX = 6;
    public static final int INDEXES_INDEX = 7;
    public static final int DESCR_INDEX = 8;

    /**
     * Equals the row count of DATA; the clearing and relabelling loops iterate up to it.
     */
    public static final int NUM_OF_ROWS = 9;

    /**
     * Constructs.
     */
    public NodeInfoPanel(Frame frame) {
        _frame = frame;
    }

    /**
     * Build the panel and register components.
     */
    public JScrollPane buildPanel() {
        // The header is removed further down, so these names are only given to the table model.
        String[] strCOLUMN_NAMES = {
                MibBrowserUtil.getString("Name"),
                MibBrowserUtil.getString("Value")};
        DisabledCellTable table = new DisabledCellTable(this, DATA,
                strCOLUMN_NAMES);

        // Show the grid.
        table.setShowGrid(true);

        // Disable the first column.
        table.setColumnDisable(0);
        table.setRowDisable(0);

        // Set the row height.
        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());

        // Remove the head.
        table.setTableHeader(null);

        // Set alternate row color.
        table.setAlternate(new Color(233, 233, 233), Color.white, true);
        // Disable sorting.
        table.setSortingEnabled(false);

        // Set renderer and editors.
        table.setDefaultRenderer(table.getColumnClass(1),
                new MultiLineCellRenderer());
        TableColumn col = table.getColumnModel().getColumn(1);
        DetailCellEditor cellEditor = new DetailCellEditor(table, _frame);
        col.setCellEditor(cellEditor);

        col = table.getColumnModel().getColumn(0);
        // Column 0 is sized to the font width of "Indexes" plus 20 pixels and capped there, so the
        // label column does not widen when the table is resized.
        int width = MainFrame.getConfig().getFontWidth("Indexes") + 20;
        col.setPreferredWidth(width);
        col.setMaxWidth(width);

        _table = table;
        // Both table and scroll pane are kept so that setProp and processDescription can update
        // them later.
        _scrollPane = new JScrollPane(table);
        _table.addMouseListener(new TableCopyMouseListener(table));
        return _scrollPane;
    }

    /**
     * Reuses the nine rows for a trap: the OID, MIB, Syntax, Access and Status rows are relabelled
     * Enterprise, Generic, Specific, Variables and Descr. setProp restores the labels from DATA
     * for later nodes.
     */
    private void setV1TrapNode(TrapNode znode) {
        String strNoText = "";
        int mode = BuildMode.getAltMode();
        // Clear cols in first.
        for (int i = 0; i < NUM_OF_ROWS; i++) {
            _table.setValueAt(strNoText, i, 0);
            _table.setValueAt(strNoText, i, 1);
            if (mode != 0) break;
        }
        if (mode == 0) {
            // Trap node.
            _table.setValueAt(MibBrowserUtil.getString("Name"), NAME_INDEX, 0);
            _table.setValueAt(addLeadingSpace(znode.getName()), NAME_INDEX, 1);
            _table.setValueAt(MibBrowserUtil.getString("Enterprise"),
                    OID_INDEX, 0);
            _table.setValueAt(addLeadingSpace(znode.getEnterprise()),
                    OID_INDEX, 1);
            _table.setValueAt(MibBrowserUtil.getString("Generic"), MIB_INDEX, 0);
            _table.setValueAt(ONE_SPACE + znode.getGeneric(),
                    MIB_INDEX, 1);

            _table.setValueAt(MibBrowserUtil.getString("Specific"),
                    SYNTAX_INDEX, 0);
            _table.setValueAt(ONE_SPACE + znode.getSpecific(),
                    SYNTAX_INDEX, 1);
        }
        String[] objects = znode.getObjects();
        String objectString = "";
        if (mode == 0) {
            if (objects != null) {
                // Joins the variables with ", ", so {"a","b","c"} becomes "a, b, c".
                for (int i = 0; i < objects.length - 1; i++) {
                    objectString += objects[i] + ", ";
                }
                objectString += objects[objects.length - 1];
            }
            _table.setValueAt(MibBrowserUtil.getString("Variables"),
                    ACCESS_INDEX, 0);
            _table.setValueAt(addLeadingSpace(objectString), ACCESS_INDEX, 1);
            _table.editCellAt(STATUS_INDEX, 1);
            _table.setValueAt(MibBrowserUtil.getString("Descr"), STATUS_INDEX, 0);
        }

        // The description goes into the Status row as plain text in every mode, without
        // processDescription's HTML conversion.
        String description = znode.getDescription();
        _table.setValueAt(addLeadingSpace(description), STATUS_INDEX, 1);
    }

    /**
     * Builds the Indexes-row text and also relabels that row. The label left at the end is
     * whichever of Indexes, Augments or Objects was written last. With mode nonzero, indices
     * {"ifIndex","ipAddr"}, no augments and null objects give "ifIndex, ipAddr" labelled Indexes.
     */
    private String getIndexString(MibNode znode) {
        int mode = BuildMode.getMode();
        String strIndexes = "";

        boolean implied = znode.isImplied();
        // Find the node that holds the index information.
        MibNode methodNode = znode;
        // With mode nonzero, an implied node yields "IMPLIED". A table node reads its indexes from
        // its first child and a column node reads them from its parent. In mode 0 only implied
        // nodes switch to the parent.
        if (mode != 0) {
            if (implied) return "IMPLIED";
            if (znode.isTableNode()) {
                methodNode = (MibNode) znode.getFirstChild();
            } else if (znode.isTableColumnNode()) {
                methodNode = (MibNode) znode.getParent();
            }
        } else if (implied) {
            methodNode = (MibNode) znode.getParent();
        }

        String[] indice = methodNode.getIndice();
        String augments = methodNode.getAugments();
        if (mode != 0) {
            if (indice != null && indice.length > 0) {
                int i;
                for (i = 0; i < indice.length - 1; i++) {
                    strIndexes += indice[i] + ", ";
                }
                if (i < indice.length) {
                    strIndexes += indice[i];
                }
            }
            _table.setValueAt("Indexes", INDEXES_INDEX, 0);
        }

        if (mode != 0) {
            if (augments != null && augments.length() > 0) {
                // The augments text is appended directly after any indices, with no separator.
                strIndexes += augments;
                // Add augments.
                _table.setValueAt("Augments", INDEXES_INDEX, 0);
            }
        } else {
            // In mode 0 the augments value replaces the string outright, and the row is labelled
            // Augments even when that value is null or empty.
            strIndexes = augments;
            _table.setValueAt("Augments", INDEXES_INDEX, 0);
        }

        // Check if it contains objects.
        String[] objects = methodNode.getObjects();
        if (mode != 0) {
            if (objects == null) return strIndexes;
            _table.setValueAt("Objects", INDEXES_INDEX, 0);
        }

        // Add objects.
        for (int i = 0; i < objects.length - 1; i++) {
            strIndexes += objects[i] + ", ";
            if (mode == 0) return strIndexes;
        }
        strIndexes += objects[objects.length - 1];
        return strIndexes;
    }

    /**
     * Set the properties to the given MibNode.
     *
     * @param znode the given MibNode.
     */
    public void setProp(MibNode znode) {
        // Entry point for a newly selected node. Trap nodes return early through setV1TrapNode,
        // and everything else is written row by row below.
        int mode = BuildMode.getAltMode();
        MibNode node = znode;
        if (mode == 0) {
            if (null == node) return;
        }
        String oidString = node.getOID().toString();
        // The table gets the OID without any suffix; only the combo entry below receives ".0".
        _table.setValueAt(addLeadingSpace(oidString), OID_INDEX, 1);
        boolean addMib;
        if (mode == 0) {
            if (oidString != null && oidString.length() > 0) {
                // Append '.0' to scalar nodes
                if (node.isScalarNode()) {
                    // Scalars are queried at instance 0, so an OID "X" goes to the combo as "X.0".
                    oidString += ".0";
                }

                // Add the oid to the oid combo.
                if (MibBrowserMain.isToolbarVisible()) {
                    MibBrowserMain.updateOIDCombo(new VarBind(
                            oidString, node.getSyntax()
                    ));
                }
            }

            // Set trap node.
            if (node instanceof TrapNode) {
                setV1TrapNode((TrapNode) node);
                return;
            }
            // The MIB cell is left blank only for the node whose full name is
            // ".iso.org.dod.internet"; every other node shows its module name.
            addMib = ".iso.org.dod.internet".equals(node.getFullName());
        } else {
            // In this mode any non-empty OID sets addMib, and the module name is then written in
            // that branch.
            addMib = oidString.length() != 0;
        }

        // Set the values.
        if (addMib) {
            _table.setValueAt("", MIB_INDEX, 1);
            if (mode != 0) {
                _table.setValueAt(addLeadingSpace(node.getModuleName()),
                        MIB_INDEX, 1);
            }
        } else {
            _table.setValueAt(addLeadingSpace(node.getModuleName()),
                    MIB_INDEX, 1);
        }
        // Puts the DATA labels back, since setV1TrapNode may have relabelled rows for an earlier
        // trap. In alt mode 0 all rows are restored; otherwise only row 0 is.
        for (int i = 0; i < NUM_OF_ROWS; i++) {
            _table.setValueAt(DATA[i][0], i, 0);
            if (mode != 0) break;
        }
        // Expand the cell if necessary.
        if (mode == 0) _table.editCellAt(DESCR_INDEX, 1);

        if (mode == 0) {
            // Reset.
            if (null == node) {
                for (int i = 0; i < NUM_OF_ROWS; i++) {
                    _table.setValueAt(null, i, 1);
                }
                return;
            }
            // For the MIB name, set both name and full name.
            _table.setValueAt(addLeadingSpace(node.getName().toString() +
                    DELIM + node.getFullName().toString()), NAME_INDEX, 1);
        }

        // Set the syntax.
        // First format the syntax.
        String strSyntax = "";
        // The syntax text gets ". Hint: " plus the display hint when there is one, then runs of
        // whitespace are collapsed. For example "INTEGER  (0..9)" with hint "d" becomes "INTEGER
        // (0..9). Hint: d".
        SyntaxType tview = node.getSyntax();
        if (mode == 0) {
            if (tview != null) {
                strSyntax = tview.toString();
                String strHint = "";
                if (tview.getDisplayHint() != null) {
                    strHint += "Hint: " + tview.getDisplayHint();
                }
                if (strHint.length() > 0) {
                    strSyntax += ". " + strHint;
                }
                strSyntax = strSyntax.replaceAll("\\s{2,}", " ");
            }

            _table.setValueAt(addLeadingSpace(strSyntax), SYNTAX_INDEX, 1);
            _table.setValueAt(addLeadingSpace(node.getAccess()),
                    ACCESS_INDEX, 1);
            _table.setValueAt(addLeadingSpace(node.getStatus()),
                    STATUS_INDEX, 1);
            _table.setValueAt(addLeadingSpace(node.getDefVal()),
                    DEFVAL_INDEX, 1);
        }
        // The syntax variable is reused here to hold the index text.
        strSyntax = getIndexString(node);
        _table.setValueAt(addLeadingSpace(strSyntax), INDEXES_INDEX, 1);

        String description = node.getDescription();
        if (mode == 0) {
            if (description == null) {
                // addLeadingSpace returns null for null in this mode, so the description cell is
                // cleared.
                _table.setValueAt(addLeadingSpace(description), DESCR_INDEX, 1);
                return;
            }
            description = processDescription(description, DESCR_INDEX);
        }

        // In mode 0 processDescription has already written the cell, so returning here keeps its
        // HTML value from being replaced by plain text.
        if (mode == 0) return;
        _table.setValueAt(addLeadingSpace(description), DESCR_INDEX, 1);
    }

    /**
     * Returns " " followed by the value. With alt mode 0 a null input returns null; otherwise Java
     * string concatenation turns null into " null".
     */
    private String addLeadingSpace(Object str) {
        int mode = BuildMode.getAltMode();
        Object leadStr;
        if (mode == 0) {
            if (str == null) return null;
        }
        leadStr = str;

        return ONE_SPACE + leadStr;
    }

    /**
     * In alt mode 0, surrounding quotes are stripped and newlines become <br>. Otherwise each
     * double-quote character becomes <br> and nothing is stripped. The result is wrapped in html
     * and body tags.
     */
    private String processDescription(String description, int row) {
        int mode = BuildMode.getAltMode();
        String desc = description;
        String target = "\"";
        if (mode == 0) {
            // Strip the surrounding quotes.
            if (description.startsWith("\"") && description.endsWith("\"")) {
                description = description.substring(1, description.length() - 1);
            }
            desc = description;
            target = "\n";
        }

        desc = "<html><body>" + StringUtil.replaceString(desc, target, "<br>") + "</body></html>";
        // StringTokenizer treats each of the characters <, b, r and > as a separate delimiter, so
        // countTokens counts text runs between those characters, not lines. The wrapper tags add
        // tokens of their own.
        StringTokenizer st = new StringTokenizer(desc, "<br>");
        // Row height is the token count times the OID row height over two, so 6 tokens at 20
        // pixels give 60.
        _table.setRowHeight(row, st.countTokens() *
                _table.getRowHeight(OID_INDEX) / 2);
        // The cell value holds a newline, the spaced plain description, DELIM and the HTML form.
        // The method returns the description with any quotes stripped.
        _table.setValueAt("\n" + addLeadingSpace(description) + DELIM + desc,
                row, 1);

        // Move to top of the scroll pane.
        int scrollValue = _scrollPane.getVerticalScrollBar().getMinimum();
        _scrollPane.getVerticalScrollBar().setValue(scrollValue);
        return description;
    }

}
