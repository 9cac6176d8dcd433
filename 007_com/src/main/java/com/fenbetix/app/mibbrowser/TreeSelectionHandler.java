/*
 * Builds and fills a two-column Name/Value table that shows the details of a selected MIB node.
 * createTable must run first, since it creates the table and scroll pane that every other method
 * writes to. showNode writes the OID row and may record the node in the browser history. It then
 * either switches the labels to the trap layout or restores the nine FIELD_LABELS rows and fills
 * them from the node. Values carry a leading space, and some cells join a display part and an
 * extra part with KEY_SEPARATOR.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

import java.awt.Color;
import java.awt.Frame;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

public class TreeSelectionHandler {
    public static final String SEPARATOR = " ";
    /**
     * Joins a cell's display text to extra data in rows 0 and 8: the node name and its q() path,
     * or the description text and its HTML.
     */
    public static final String KEY_SEPARATOR = "!@#";
    RowColumnLockedTableModel table;
    JScrollPane scrollPane;
    private Frame frame;
    public static final Object[][] FIELD_LABELS;
    /**
     * Row indexes into FIELD_LABELS and the table; showNode writes each value at the matching row.
     */
    public static final int ROW_NAME = 0;
    public static final int ROW_OID = 1;
    public static final int ROW_MIB = 2;
    public static final int ROW_SYNTAX = 3;
    public static final int ROW_ACCESS = 4;
    public static final int ROW_STATUS = 5;
    public static final int ROW_DEFVAL = 6;
    public static final int ROW_INDEXES = 7;
    public static final int ROW_DESCR = 8;
    public static final int ROW_EXTRA = 9;

    public TreeSelectionHandler(Frame frame) {
        this.frame = frame;
    }

    /**
     * Builds the table over FIELD_LABELS, so it starts with nine rows, with no header and striped
     * light grey and white rows. The value column gets its own renderer and editor, and column 0
     * is fixed at 65 px by equal preferred and maximum widths.
     */
    public JScrollPane createTable() {
        String[] FIELD_COLS = new String[]{com.fenbetix.util.AppUtils.getMessage("Name"), com.fenbetix.util.AppUtils.getMessage("Value")};
        RowColumnLockedTableModel result = new RowColumnLockedTableModel(this, FIELD_LABELS, FIELD_COLS);
        result.setShowGrid(true);
        result.setLockedColumn(0);
        result.setLockedRow(0);
        result.setTableHeader(null);
        result.setStripes(new Color(233, 233, 233), Color.white, true);
        result.setHighlight(false);
        result.setDefaultRenderer(result.getColumnClass(1), new ValueCellRenderer());
        result.getColumnModel().getColumn(1).setCellEditor(new ValueCellEditor(result, this.frame));
        TableColumn col = result.getColumnModel().getColumn(0);
        int width = 65;
        col.setPreferredWidth(width);
        col.setMaxWidth(width);
        this.table = result;
        this.scrollPane = new JScrollPane(result);
        return this.scrollPane;
    }

    /**
     * Blanks both columns of rows 0 to 8, then relabels rows 0 to 5 for a trap. Generic and
     * Specific are prefixed directly instead of going through formatValue, so those cells are
     * never null.
     */
    private void showTrapInfo(TrapNode node) {
        int i = 0;
        int DEBUG = MainFrame.controlFlag;

        while(i < 9) {
            this.table.setValueAt("", i, 0);
            this.table.setValueAt("", i, 1);
            ++i;
            if (DEBUG != 0) {
                break;
            }
        }

        this.table.setValueAt(com.fenbetix.util.AppUtils.getMessage("Name"), 0, 0);
        this.table.setValueAt(this.formatValue(node.getName()), 0, 1);
        this.table.setValueAt(com.fenbetix.util.AppUtils.getMessage("Enterprise"), 1, 0);
        this.table.setValueAt(this.formatValue(node.getEnterprise()), 1, 1);
        this.table.setValueAt(com.fenbetix.util.AppUtils.getMessage("Generic"), 2, 0);
        this.table.setValueAt(" " + node.getAccessType(), 2, 1);
        this.table.setValueAt(com.fenbetix.util.AppUtils.getMessage("Specific"), 3, 0);
        this.table.setValueAt(" " + node.getMaxSize(), 3, 1);
        String[] varb = node.I();
        String avarb = "";
        if (varb != null) {
            i = 0;

            // Joins the variable names with ", ": {"a","b","c"} gives "a, b, c", with the last
            // name appended after the loop.
            while(i < varb.length - 1) {
                avarb = avarb + varb[i] + ", ";
                ++i;
                if (DEBUG != 0) {
                    break;
                }
            }

            avarb = avarb + varb[varb.length - 1];
        }

        this.table.setValueAt(com.fenbetix.util.AppUtils.getMessage("Variables"), 4, 0);
        this.table.setValueAt(this.formatValue(avarb), 4, 1);
        this.table.editCellAt(5, 1);
        this.table.setValueAt(com.fenbetix.util.AppUtils.getMessage("Descr"), 5, 0);
        String descValue = node.r();
        this.table.setValueAt(this.formatValue(descValue), 5, 1);
    }

    /**
     * Picks the node whose index data is shown: node.k() when node.w() is true, else node.h() when
     * node.z() is true, else the node itself. Writes the row 7 label along the way and returns the
     * value text.
     */
    private String buildIndexText(MibNode node) {
        MibNode temp = node;
        int DEBUG = MainFrame.controlFlag;
        resolve: {
            if (node.w()) {
                temp = (MibNode)node.k();
                if (DEBUG == 0) {
                    break resolve;
                }
            }

            if (temp.z()) {
                temp = (MibNode)temp.h();
            }
        }

        String[] idx = temp.G();
        String aug = temp.N();
        String iv = "";
        // Index names are joined with ", ", e.g. {"ifIndex","ipAddr"} gives "ifIndex, ipAddr"; the
        // i < idx.length check appends the last name after the loop.
        if (idx != null && idx.length > 0) {
            int i = 0;

            while(i < idx.length - 1) {
                iv = iv + idx[i] + ", ";
                ++i;
                if (DEBUG != 0) {
                    break;
                }
            }

            if (i < idx.length) {
                iv = iv + idx[i];
            }
        }

        this.table.setValueAt("Indexes", 7, 0);
        // An AUGMENTS value is appended straight after any index text, with no separator, and
        // relabels the row "Augments".
        if (aug != null && aug.length() > 0) {
            iv = iv + aug;
            this.table.setValueAt("Augments", 7, 0);
        }

        // Object names from I() go through the same join onto the same text and relabel the row
        // "Objects"; each later label overwrites an earlier one.
        idx = temp.I();
        if (idx != null) {
            this.table.setValueAt("Objects", 7, 0);
            int i = 0;

            while(i < idx.length - 1) {
                iv = iv + idx[i] + ", ";
                ++i;
                if (DEBUG != 0) {
                    break;
                }
            }

            iv = iv + idx[idx.length - 1];
        }

        return iv;
    }

    public void showNode(MibNode node) {
        int DEBUG = MainFrame.controlFlag;
        if (node != null) {
            // Row 1 gets the OID without the ".0" suffix. Only the history entry, added while the
            // address box is visible, gets ".0" when node.C() is true.
            String valueName = node.p().toString();
            this.table.setValueAt(this.formatValue(valueName), 1, 1);
            if (valueName != null && valueName.length() > 0) {
                if (node.C()) {
                    valueName = valueName + ".0";
                }

                if (MibBrowserController.isAddressBoxVisible()) {
                    MibBrowserController.addToHistory(new VarBindValue(valueName, node.D()));
                }
            }

            // Trap nodes take the trap layout and skip the generic rows below.
            if (node instanceof TrapNode) {
                this.showTrapInfo((TrapNode)node);
            } else {
                // With MainFrame.controlFlag zero, the MIB row is blanked for the node whose q()
                // path is .iso.org.dod.internet, and every other node shows S().
                if (".iso.org.dod.internet".equals(node.q())) {
                    this.table.setValueAt("", 2, 1);
                    if (DEBUG != 0) {
                        this.table.setValueAt(this.formatValue(node.S()), 2, 1);
                    }
                } else {
                    this.table.setValueAt(this.formatValue(node.S()), 2, 1);
                }

                int i = 0;

                // Labels are rewritten on each call because an earlier trap view may have replaced
                // rows 0 to 5 with trap labels.
                while(i < 9) {
                    this.table.setValueAt(FIELD_LABELS[i][0], i, 0);
                    ++i;
                    if (DEBUG != 0) {
                        break;
                    }
                }

                this.table.editCellAt(8, 1);
                if (node == null) {
                    i = 0;

                    while(true) {
                        if (i >= 9) {
                            return;
                        }

                        this.table.setValueAt((Object)null, i, 1);
                        ++i;
                        if (DEBUG != 0) {
                            return;
                        }
                    }
                } else {
                    // Row 0 holds the name and q() path joined by KEY_SEPARATOR, after the space
                    // that formatValue adds.
                    this.table.setValueAt(this.formatValue(node.getName().toString() + "!@#" + node.q().toString()), 0, 1);
                    this.table.setValueAt(this.formatValue(node.D()), 3, 1);
                    this.table.setValueAt(this.formatValue(node.s()), 4, 1);
                    this.table.setValueAt(this.formatValue(node.v()), 5, 1);
                    this.table.setValueAt(this.formatValue(node.t()), 6, 1);
                    String buf = this.buildIndexText(node);
                    this.table.setValueAt(this.formatValue(buf), 7, 1);
                    // A non-null description is written to row 8 by setHtmlValue, and with
                    // MainFrame.controlFlag zero the method returns there; a null description
                    // leaves row 8 null.
                    String descr = node.r();
                    if (descr != null) {
                        descr = this.setHtmlValue(descr, 8);
                        if (DEBUG == 0) {
                            return;
                        }
                    }

                    this.table.setValueAt(this.formatValue(descr), 8, 1);
                }
            }
        }
    }

    /**
     * Returns null unchanged, so the cell shows nothing, and otherwise adds one leading space: 42
     * becomes " 42".
     */
    private String formatValue(Object o) {
        return o == null ? null : " " + o;
    }

    /**
     * Writes a description into rowIndex as " text!@#html", sizes the row to the HTML line count
     * and scrolls the table to the top. Returns the text without its outer quotes.
     */
    private String setHtmlValue(String text, int rowIndex) {
        // Removes one pair of surrounding double quotes, so a value quoted as "Up" becomes Up.
        if (text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }

        String html = "<html><body>" + com.fenbetix.util.od.a(text, "\n", "<br>") + "</body></html>";
        // Counts the lines separated by <br> tags. Each line gets one row, e.g. 3 lines at row
        // height 16 give 48.
        int lines = html.split("<br>", -1).length;
        // The height of row 1 serves as the height of one line.
        this.table.setRowHeight(rowIndex, lines * this.table.getRowHeight(1));
        this.table.setValueAt(this.formatValue(text) + "!@#" + html, rowIndex, 1);
        // Setting the vertical scroll bar to its minimum shows the top of the table after the tall
        // row is sized.
        int takingCount = this.scrollPane.getVerticalScrollBar().getMinimum();
        this.scrollPane.getVerticalScrollBar().setValue(takingCount);
        Object label = null;

        return text;
    }

    static {
        // AppUtils reads its message bundle when it is first used, before the getMessage calls below.
        // Nine rows whose order must match ROW_NAME to ROW_DESCR. "Indexes" is a literal, matching
        // the text buildIndexText writes into row 7.
        FIELD_LABELS = new Object[][]{{com.fenbetix.util.AppUtils.getMessage("Name"), ""}, {com.fenbetix.util.AppUtils.getMessage("OID"), ""}, {com.fenbetix.util.AppUtils.getMessage("MIB"), ""}, {com.fenbetix.util.AppUtils.getMessage("Syntax"), ""}, {com.fenbetix.util.AppUtils.getMessage("Access"), ""}, {com.fenbetix.util.AppUtils.getMessage("Status"), ""}, {com.fenbetix.util.AppUtils.getMessage("DefVal"), ""}, {"Indexes", ""}, {com.fenbetix.util.AppUtils.getMessage("Descr"), ""}};
    }
}
