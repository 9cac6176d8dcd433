package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MibNode;
import com.valnedor.ForegroundColorTable;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Searches either the MIB tree below startNode or, in result mode, the rows of a result table.
 * Find Next repeats the search and skips earlier hits.
 */
public class FindDialog
extends JDialog
implements KeyListener {
    JTextField searchField = new JTextField();
    JButton findNextButton = new JButton(AppUtils.getMessage("Find Next"));
    JButton cancelButton = new JButton(AppUtils.getMessage("Cancel"));
    JCheckBox wholeWordCheckBox = new JCheckBox(AppUtils.getMessage("Match whole word only"));
    JCheckBox matchCaseCheckBox = new JCheckBox(AppUtils.getMessage("Match case"));
    DefaultMutableTreeNode startNode;
    /**
     * Shared by all instances. It holds the hits already shown, so the next search returns the
     * following match. Rows are stored as decimal strings.
     */
    static HashSet foundNodes = new HashSet();
    static HashSet foundRows = new HashSet();
    /**
     * Text of the previous table search; changing the text clears foundRows.
     */
    private static String lastSearchText = null;
    Container contentPane;
    private ExpandableTree treeView;
    private ForegroundColorTable resultTable;
    private VarBindTableModel resultModel;
    boolean resultMode = false;
    static final Dimension DEFAULT_SIZE = new Dimension(400, 120);
    private static final Dimension FINISHED_SIZE = new Dimension(240, 80);

    public FindDialog(Frame frame, boolean bl, DefaultMutableTreeNode defaultMutableTreeNode) {
        super(frame, bl);
        this.resetSearch();
        this.setTitle(AppUtils.getMessage("Find objects in MIB tree"));
        this.startNode = defaultMutableTreeNode;
    }

    public FindDialog(Frame frame, boolean bl, DefaultMutableTreeNode defaultMutableTreeNode, ExpandableTree expandableTree) {
        super(frame, bl);
        this.treeView = expandableTree;
        this.resetSearch();
        this.setTitle(AppUtils.getMessage("Find objects in MIB tree"));
        this.startNode = defaultMutableTreeNode;
    }

    public FindDialog(Dialog dialog, boolean bl, DefaultMutableTreeNode defaultMutableTreeNode) {
        super(dialog, bl);
        this.resetSearch();
        this.setTitle(AppUtils.getMessage("Find objects in MIB tree"));
        this.startNode = defaultMutableTreeNode;
    }

    public FindDialog(ForegroundColorTable coloredTable, VarBindTableModel varBindTableModel) {
        super(MainFrame.getFrame(), MainFrame.isDialog());
        // Result-table mode leaves startNode null.
        this.resultMode = true;
        this.resultTable = coloredTable;
        this.resultModel = varBindTableModel;
        this.resetSearch();
        this.setTitle(AppUtils.getMessage("Find in Result Table"));
    }

    /**
     * Runs on every construction, so creating any FindDialog restarts Find Next in dialogs that
     * are already open.
     */
    private void resetSearch() {
        foundNodes.clear();
        foundRows.clear();
        lastSearchText = null;
        this.addListeners();
        this.layoutComponents();
        this.setSize(DEFAULT_SIZE);
    }

    @Override
    public void setVisible(boolean bl) {
        super.setVisible(bl);
        this.requestFocus();
        // The search field gets focus only when the dialog is shown.
        if (bl) {
            this.searchField.requestFocus();
        }
    }

    private void addListeners() {
        this.findNextButton.addActionListener(new BrowserRefreshListener(this));
        this.cancelButton.addActionListener(new CloseDialogListener(this));
    }

    public static boolean isNumericOid(String string) {
        int n = MainFrame.controlFlag;
        int n2 = string.length();
        int n3 = 0;
        while (n3 < n2) {
            char c = string.charAt(n3);
            if (c != '.' && (c > '9' || c < '0')) {
                return false;
            }
            ++n3;
            if (n != 0) break;
        }
        return true;
    }

    final boolean findFromField() {
        boolean bl = this.wholeWordCheckBox.isSelected();
        String string = this.searchField.getText().trim();
        // Blank input searches nothing and shows no message.
        if (string.length() == 0) {
            return false;
        }
        return this.selectFoundNode(string, bl);
    }

    public boolean selectFoundNode(String string, boolean bl) {
        // Drops a trailing ".0", so the instance OID 1.3.6.1.2.1.1.1.0 finds the node
        // 1.3.6.1.2.1.1.1.
        if (string.endsWith(".0")) {
            string = string.substring(0, string.length() - 2);
        }
        boolean bl2 = FindDialog.isNumericOid(string);
        // Non-numeric text is matched by name. It is upper-cased because partial name matching
        // compares against upper-cased node names.
        DefaultMutableTreeNode defaultMutableTreeNode = FindDialog.searchTreeReset(this.startNode, string.toUpperCase(), !bl2, bl, false);
        if (defaultMutableTreeNode == null) {
            this.showFinishedMessage();
            return false;
        }
        ExpandableTree tree = this.treeView != null ? this.treeView : MibBrowserController.getMibTree();
        tree.selectNode(defaultMutableTreeNode);
        // Recording the hit makes the next call skip it and move on to the following match.
        foundNodes.add(defaultMutableTreeNode);
        Rectangle rectangle = tree.getRowBounds(tree.getRowForPath(tree.getSelectionPath()));
        // getRowBounds returns null when the row cannot be resolved, and then scrolling is
        // skipped.
        if (rectangle != null) {
            tree.scrollRectToVisible(rectangle);
        }
        return true;
    }

    public static DefaultMutableTreeNode searchTree(DefaultMutableTreeNode defaultMutableTreeNode, String string, boolean bl, boolean bl2) {
        return FindDialog.searchTreeReset(defaultMutableTreeNode, string, bl, bl2, false);
    }

    /**
     * Pre-order depth-first search. Only ModuleTreeNode nodes are tested; other nodes just pass
     * the search to their children. bl selects name matching, bl2 exact matching, and bl3 clears
     * the hit history first. For partial name matches the query must already be upper case.
     */
    public static DefaultMutableTreeNode searchTreeReset(DefaultMutableTreeNode defaultMutableTreeNode, String string, boolean bl, boolean bl2, boolean bl3) {
        Object object;
        int n = MainFrame.controlFlag;
        if (bl3) {
            foundNodes.clear();
        }
        matchNode:
        {
            if (defaultMutableTreeNode instanceof ModuleTreeNode) {
                object = null;
                if (defaultMutableTreeNode instanceof ModuleTreeNode) {
                    object = ((ModuleTreeNode) defaultMutableTreeNode).getMibNode();
                }
                if (bl) {
                    String string2 = ((MibNode) object).getName().toString();
                    if (bl2) {
                        if (string.equalsIgnoreCase(string2) && !foundNodes.contains(defaultMutableTreeNode)) {
                            return defaultMutableTreeNode;
                        }
                    } else if (string2.toUpperCase().indexOf(string) >= 0 && !foundNodes.contains(defaultMutableTreeNode)) {
                        return defaultMutableTreeNode;
                    }
                    // With debugLevel 0, a name search does not go on to OID matching.
                    if (n == 0) break matchNode;
                }
                // Numeric search parses the query as an OID and compares it with the node's OID.
                SnmpOID snmpOID = new SnmpOID(string);
                SnmpOID snmpOID2 = ((MibNode) object).getOid();
                if (bl2) {
                    if (snmpOID.equals(snmpOID2) && !foundNodes.contains(defaultMutableTreeNode)) {
                        return defaultMutableTreeNode;
                    }
                } else if (snmpOID2.indexOf(snmpOID) >= 0 && !foundNodes.contains(defaultMutableTreeNode)) {
                    return defaultMutableTreeNode;
                }
            }
        }
        Enumeration enumeration = defaultMutableTreeNode.children();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode defaultMutableTreeNode2 = (DefaultMutableTreeNode) enumeration.nextElement();
            DefaultMutableTreeNode defaultMutableTreeNode3 = FindDialog.searchTreeReset(defaultMutableTreeNode2, string, bl, bl2, bl3);
            // A child result that is already in the history is passed over, and the next child is
            // tried.
            if (defaultMutableTreeNode3 != null && !foundNodes.contains(defaultMutableTreeNode3)) {
                return defaultMutableTreeNode3;
            }
            if (n != 0) break;
        }
        return null;
    }

    final boolean findInTable() {
        boolean bl = this.wholeWordCheckBox.isSelected();
        boolean bl2 = this.matchCaseCheckBox.isSelected();
        String string = this.searchField.getText().trim();
        // New text starts a fresh pass over the table.
        if (!string.equals(lastSearchText)) {
            foundRows.clear();
        }
        int n = this.indexOfRowMatch(string, bl, bl2);
        lastSearchText = string;
        if (n >= 0) {
            foundRows.add(String.valueOf(n));
            this.resultTable.changeSelection(n, 0, false, false);
            return true;
        }
        // After the last match the history is cleared, so the next Find Next wraps back to the
        // first row.
        this.showFinishedMessage();
        foundRows.clear();
        return false;
    }

    /**
     * Returns the first row, in row order, that has a matching cell and is not yet in foundRows,
     * or -1. Whole word means the entire cell equals the text.
     */
    private int indexOfRowMatch(String string, boolean bl, boolean bl2) {
        int n = MainFrame.controlFlag;
        int n2 = this.resultTable.getRowCount();
        int n3 = this.resultTable.getColumnCount();
        int n4 = 0;
        while (n4 < n2) {
            int i = 0;
            while (i < n3) {
                String string2 = this.resultModel.getValueAt(n4, i).toString();
                if (bl && bl2) {
                    if (string.equals(string2) && !foundRows.contains(String.valueOf(n4))) {
                        return n4;
                    }
                } else if (bl && !bl2) {
                    if (string.equalsIgnoreCase(string2) && !foundRows.contains(String.valueOf(n4))) {
                        return n4;
                    }
                } else if (!bl && bl2) {
                    if (string2.indexOf(string) >= 0 && !foundRows.contains(String.valueOf(n4))) {
                        return n4;
                    }
                } else {
                    // Case-insensitive substring match with both sides upper-cased, e.g. "sys"
                    // matches "sysDescr".
                    String string3 = string2.toUpperCase();
                    string = string.toUpperCase();
                    if (string3.indexOf(string) >= 0 && !foundRows.contains(String.valueOf(n4))) {
                        return n4;
                    }
                }
                ++i;
                if (n != 0) break;
            }
            ++n4;
            if (n != 0) return -1;
        }
        return -1;
    }

    private void layoutComponents() {
        Object object;
        Container container = this.getContentPane();
        this.contentPane = container;
        object = new FormLayout("pref, 3dlu, pref:grow, 3dlu, pref", "p, 3dlu, p");
        CellConstraints cellConstraints = new CellConstraints();
        PanelBuilder panelBuilder = new PanelBuilder((FormLayout) object);
        panelBuilder.setDefaultDialogBorder();
        panelBuilder.addLabel(AppUtils.getMessage("Find what:"), cellConstraints.xy(1, 1));
        panelBuilder.add(this.searchField, cellConstraints.xy(3, 1));
        this.searchField.addKeyListener(this);
        panelBuilder.add(this.findNextButton, cellConstraints.xy(5, 1));
        // Match case appears only in result mode; tree searching never reads it.
        if (this.resultMode) {
            FormLayout formLayout = new FormLayout("left:p, 3dlu, p", "p, 3dlu");
            PanelBuilder panelBuilder2 = new PanelBuilder(formLayout);
            panelBuilder2.add(this.wholeWordCheckBox, cellConstraints.xy(1, 1));
            panelBuilder2.add(this.matchCaseCheckBox, cellConstraints.xy(3, 1));
            panelBuilder.add(panelBuilder2.getPanel(), cellConstraints.xywh(1, 3, 3, 1));
            if (MainFrame.controlFlag != 0) {
                panelBuilder.add(this.wholeWordCheckBox, cellConstraints.xywh(1, 3, 3, 1));
            }
        } else {
            panelBuilder.add(this.wholeWordCheckBox, cellConstraints.xywh(1, 3, 3, 1));
        }
        panelBuilder.add(this.cancelButton, cellConstraints.xy(5, 3));
        container.add(panelBuilder.getPanel());
        // Pressing Enter triggers Find Next.
        this.getRootPane().setDefaultButton(this.findNextButton);
        return;
    }

    /**
     * Replaces the whole content pane with a message and an OK button, and shrinks the dialog to
     * FINISHED_SIZE.
     */
    private void showFinishedMessage() {
        Object object;
        FormLayout formLayout = new FormLayout("right:pref, 3dlu, pref", "p");
        PanelBuilder panelBuilder = new PanelBuilder(formLayout);
        panelBuilder.setDefaultDialogBorder();
        object = new CellConstraints();
        panelBuilder.addLabel("    " + AppUtils.getMessage("Finished searching") + ".   ", ((CellConstraints) object).xy(1, 1));
        JButton jButton = new JButton("Ok");
        panelBuilder.add(jButton, ((CellConstraints) object).xy(3, 1));
        jButton.addActionListener(new RestoreMainPaneListener(this));
        this.setContentPane(panelBuilder.getPanel());
        this.setSize(FINISHED_SIZE);
        this.getRootPane().setDefaultButton(jButton);
        this.validate();
        this.repaint();
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        // Key code 27 is Escape, which closes the dialog.
        if (keyEvent.getKeyCode() == 27) {
            this.dispose();
        }
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
    }
}
