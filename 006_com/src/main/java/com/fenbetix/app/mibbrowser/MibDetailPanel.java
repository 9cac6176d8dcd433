/*
 * Shows the properties of a selected MIB node as a nine-row, two-column table of labels and values
 * inside a scroll pane. buildPanel must run first, because it creates the table and scroll pane
 * that the other methods write into. setProp fills in the OID. For notification entries it then
 * calls fillTrapInfo, which relabels the rows for trap fields. For other nodes it restores the
 * default labels and fills in name, syntax, access, status, default value, indexes and
 * description. Values get a leading space, and some cells hold two forms of the value joined by
 * DELIM.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringUtil;

import java.awt.Color;
import java.awt.Frame;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MibDetailPanel {

    private Frame frame;
    public final static String ONE_SPACE = " ";
    /**
     * Separates two forms of one cell value: the name and full name, or the plain description and
     * its HTML form.
     */
    public final static String DELIM = "!@#";
    DisableAwareTableModel table;
    JScrollPane scrollPane;

    /**
     * Default label and empty value for each row, in the order of the *_INDEX constants. setProp
     * copies these labels back after other code has relabelled rows.
     */
    public final static Object[][] DATA;
    public final static int NAME_INDEX = 0;
    public final static int OID_INDEX = 1;
    public final static int MIB_INDEX = 2;
    public final static int SYNTAX_INDEX = 3;
    public final static int ACCESS_INDEX = 4;
    public final static int STATUS_INDEX = 5;
    public final static int DEFVAL_INDEX = 6;
    public final static int INDEXES_INDEX = 7;
    public final static int DESCR_INDEX = 8;
    /**
     * Nine rows, one for each index constant from 0 to 8.
     */
    public final static int NUM_OF_ROWS = DESCR_INDEX + 1;

    static {
        // Resources are loaded before getString is called to build the localized labels.
        MibBrowserUtil.loadResources();
        DATA = new Object[][]
                {
                        {MibBrowserUtil.getString("Name"), ""},
                        {MibBrowserUtil.getString("OID"), ""},
                        {MibBrowserUtil.getString("MIB"), ""},
                        {MibBrowserUtil.getString("Syntax"), ""},
                        {MibBrowserUtil.getString("Access"), ""},
                        {MibBrowserUtil.getString("Status"), ""},
                        {MibBrowserUtil.getString("DefVal"), ""},
                        //__reserved for displaying different fields depending on MibType
                        {"Indexes", ""},
                        {MibBrowserUtil.getString("Descr"), ""}
                };
    }

    public MibDetailPanel(Frame frame) {
        this.frame = frame;
    }

    public JScrollPane buildPanel() {
        String[] COLUMNS =
                {
                        MibBrowserUtil.getString("Name"),
                        MibBrowserUtil.getString("Value")
                };
        DisableAwareTableModel model = new DisableAwareTableModel(this, DATA, COLUMNS);
        model.setShowGrid(true);
        model.setColumnDisable(0);
        model.setRowDisable(0);
        model.setTableHeader(null);
        model.setAlternate(new Color(233, 233, 233), Color.white, true);
        model.setSortingEnabled(false);
        model.setDefaultRenderer(model.getColumnClass(1), new MultiLineCellRenderer());
        TableColumnModel tcm = model.getColumnModel();
        tcm.getColumn(1).setCellEditor(new LongTextCellEditor(model, frame));
        TableColumn column = tcm.getColumn(0);

        // The label column is capped at 65 pixels for both preferred and maximum width, which
        // leaves the remaining width to the value column.
        int prefer = 65;
        column.setPreferredWidth(prefer);
        column.setMaxWidth(prefer);

        this.table = model;
        scrollPane = new JScrollPane(model);
        return scrollPane;

    }

    private void fillTrapInfo(NotificationEntry trap) {

        // Blanks both columns of all nine rows, so values from a previous node do not remain below
        // the six trap rows.
        for (int i = 0; i < NUM_OF_ROWS; i++) {
            table.setValueAt("", i, NAME_INDEX);
            table.setValueAt("", i, OID_INDEX);
        }
        int row = NAME_INDEX;

        table.setValueAt(MibBrowserUtil.getString("Name"), row, 0);
        table.setValueAt(toDisplayString(trap.getName()), row, 1);

        // Trap fields reuse rows 1 to 5 with their own labels: Enterprise, Generic, Specific,
        // Variables and Descr.
        row = OID_INDEX;
        table.setValueAt(MibBrowserUtil.getString("Enterprise"), row, 0);
        table.setValueAt(toDisplayString(trap.getEnterprise()), row, 1);

        //add generic and specific field when trap selected
        table.setValueAt(MibBrowserUtil.getString("Generic"), row + 1, 0);
        table.setValueAt(ONE_SPACE + trap.getGeneric(), row + 1, 1);

        table.setValueAt(MibBrowserUtil.getString("Specific"), row + 2, 0);
        table.setValueAt(ONE_SPACE + trap.getSpecific(), row + 2, 1);

        //add 'variables' and 'description' field when trap selected
        String vars = "";
        String[] objs = trap.getObjects();
        if (objs != null) {
            // Joins the objects with a comma and a space. For example, {a, b, c} gives a, b, c.
            for (int i = 0; i < objs.length - 1; i++) {
                vars += objs[i] + ", ";
            }
            vars += objs[objs.length - 1];
        }
        table.setValueAt(MibBrowserUtil.getString("Variables"), row + 3, 0);
        table.setValueAt(toDisplayString(vars), row + 3, 1);

        table.editCellAt(row + 4, 1);
        table.setValueAt(MibBrowserUtil.getString("Descr"), row + 4, 0);
        String desc = trap.getDescription();
        table.setValueAt(toDisplayString(desc), row + 4, 1);
    }

    /**
     * Builds the text for the Indexes row and sets that row's label to match what was found.
     */
    private String formatIndexes(MibNode node) {
        String indexes = "";
        boolean isTableNode = node.isTableNode();
        // table nodes and column nodes are described by their entry node
        MibNode row = isTableNode ? (MibNode) node.getFirstChild() : node;
        if (!isTableNode && row.isTableColumnNode()) {
            row = (MibNode) row.getParent();
        }

        //format 'indexes' field
        String[] idxs = row.getIndice();
        String augments = row.getAugments();
        if (idxs != null && idxs.length > 0)
            for (int i = 0; i < idxs.length - 1; i++) {
                indexes += idxs[i] + ", ";
            }
        if (idxs != null && idxs.length > 0) {
            indexes += idxs[idxs.length - 1];
        }
        table.setValueAt("Indexes", INDEXES_INDEX, 0);

        // Augments text is appended directly after any indexes with no separator, and the label
        // becomes Augments.
        if (augments != null && augments.length() > 0) {
            indexes += augments;
            table.setValueAt("Augments", INDEXES_INDEX, 0);
        }

        //format 'objects' field
        String[] objs = row.getObjects();
        // A non-null objects list is appended as well and changes the label to Objects, replacing
        // Indexes or Augments. For example, indices {x} and objects {y, z} give xy, z.
        if (objs != null) {
            table.setValueAt("Objects", INDEXES_INDEX, 0);
            for (int i = 0; i < objs.length - 1; i++) {
                indexes += objs[i] + ", ";
            }
            indexes += objs[objs.length - 1];

        }
        return indexes;

    }

    /**
     * Fills the panel for one node. A null node leaves the table unchanged.
     */
    public void setProp(MibNode node) {
        if (node == null) {
            return;
        }
        String oid = node.getOID().toString();
        table.setValueAt(toDisplayString(oid), OID_INDEX, 1);
        boolean isTrap = false;
        if (oid == null) {
            isTrap = node instanceof NotificationEntry;
        } else if (oid.length() > 0) {
            // Scalars get the instance suffix .0 only in the toolbar combo entry, so
            // 1.3.6.1.2.1.1.1 becomes 1.3.6.1.2.1.1.1.0 there. The OID cell was already set
            // without the suffix.
            if (node.isScalarNode()) {
                oid += ".0";
            }
            // update oid combo box in toolbar
            if (MibTreeController.isToolbarVisible()) {
                MibTreeController.updateOIDCombo(new OidEntry(oid, node.getSyntax()));
            }
            isTrap = node instanceof NotificationEntry;
        } else {
            isTrap = node instanceof NotificationEntry;

        }

        // Notifications return here, so the default labels are not restored and the rows keep
        // fillTrapInfo's content.
        if (isTrap) {
            fillTrapInfo((NotificationEntry) node);
            return;
        } else if (".iso.org.dod.internet".equals(node.getFullName())) {
            // The internet root node gets an empty MIB cell instead of a module name.
            int mibRow = MIB_INDEX;
            table.setValueAt("", mibRow, 1);
        } else {
            //reset display of mibRow
            int mibRow = MIB_INDEX;
            table.setValueAt(toDisplayString(node.getModuleName()), mibRow, 1);
        }

        // restore the default labels
        for (int i = 0; i < NUM_OF_ROWS; i++) {
            // Labels are restored because fillTrapInfo and formatIndexes may have replaced them on
            // an earlier call.
            table.setValueAt(DATA[i][0], i, 0);
        }
        table.editCellAt(NUM_OF_ROWS - 1, 1);

        if (node == null) {
            for (int i = 0; i < NUM_OF_ROWS; i++) {
                table.setValueAt(null, i, OID_INDEX);
            }
            return;
        } else {

            // The name and the full name share one cell, joined by DELIM.
            table.setValueAt(toDisplayString(node.getName().toString() + DELIM + node.getFullName().toString()), NAME_INDEX, OID_INDEX);
            table.setValueAt(toDisplayString(node.getSyntax()), SYNTAX_INDEX, OID_INDEX);
            table.setValueAt(toDisplayString(node.getAccess()), ACCESS_INDEX, OID_INDEX);
            table.setValueAt(toDisplayString(node.getStatus()), STATUS_INDEX, OID_INDEX);
            table.setValueAt(toDisplayString(node.getDefVal()), DEFVAL_INDEX, OID_INDEX);
        }

        String indexes = formatIndexes(node);
        table.setValueAt(toDisplayString(indexes), INDEXES_INDEX, OID_INDEX);

        String desc = node.getDescription();
        // A null description sets the cell to null and returns. Otherwise formatDescription writes
        // the row itself.
        if (desc == null) {
            table.setValueAt(toDisplayString(desc), DESCR_INDEX, OID_INDEX);
            return;
        }

        desc = formatDescription(desc, DESCR_INDEX);
    }

    /**
     * Prefixes a space to any value. A null input stays null instead of becoming the text " null".
     */
    private String toDisplayString(Object s) {
        return (s == null) ? null : (ONE_SPACE + s);
    }

    private String formatDescription(String desc, int row) {
        // strip surrounding double quotes
        if (desc.startsWith("\""))
            if (desc.endsWith("\"")) {
                // Quotes are removed only when the text both starts and ends with one.
                desc = desc.substring(1, desc.length() - 1);
            }
        String html = "<html><body>" +
                StringUtil.replaceString(desc, "\n", "<br>") +
                "</body></html>";

        // The -1 limit keeps trailing empty parts, so a description that ends in a newline counts
        // one extra line.
        int lineCount = html.split("<br>", -1).length;
        // Height is the line count times row 1's height. For example, 5 lines at 16 px gives 80 px.
        table.setRowHeight(row, (lineCount) * table.getRowHeight(OID_INDEX));
        // The cell holds the spaced plain text and the HTML form, joined by DELIM.
        table.setValueAt(toDisplayString(desc) + DELIM + html, row, OID_INDEX);
        //scroll to the top of the table
        int min = scrollPane.getVerticalScrollBar().getMinimum();
        scrollPane.getVerticalScrollBar().setValue(min);
        return desc;
    }

    /**
     * Wraps the checked ClassNotFoundException in a NoClassDefFoundError that carries its message.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
