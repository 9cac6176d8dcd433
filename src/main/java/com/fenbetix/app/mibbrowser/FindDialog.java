/*
 * Searches two kinds of target: a MIB tree, walked depth-first from a start node, and a result
 * table, scanned row by row. Every hit goes into a static history shared by all instances:
 * _foundNodes holds tree nodes and _foundRows holds row indexes. Later searches skip entries in
 * the history, and that is how repeated searches move to the next hit. The history is cleared when
 * the text changes, when a search comes up empty, and whenever a dialog is constructed. The static
 * find methods look up a single node in MibNodeIndex without any dialog. A search that finds
 * nothing swaps the content pane for a finished message.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeIndex;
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
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Searches either the MIB tree below _startNode or, in result mode, the rows of a result table.
 * Find Next repeats the search and skips earlier hits.
 */
public class FindDialog
extends JDialog
implements KeyListener {
    JTextField _searchField = new JTextField();
    JButton _findButton = new JButton(MibBrowserUtil.getString("Find Next"));
    JButton _cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
    JCheckBox _wholeWordBox = new JCheckBox(MibBrowserUtil.getString("Match whole word only"));
    JCheckBox _matchCaseBox = new JCheckBox(MibBrowserUtil.getString("Match case"));
    /**
     * Root of the tree search; stays null in result-table mode.
     */
    DefaultMutableTreeNode _startNode;
    /**
     * Static, so every FindDialog shares and clears the same tree-node hit set.
     */
    static HashSet _foundNodes = new HashSet();
    /**
     * Holds row indexes as strings, e.g. row 3 is stored as "3", so every lookup must use
     * String.valueOf(row) as well.
     */
    static HashSet _foundRows = new HashSet();
    /**
     * Text of the previous table search; changing the text clears _foundRows.
     */
    private static String _lastSearchText = null;
    /**
     * Text of the previous tree search; changing the text clears _foundNodes.
     */
    private static String _lastTreeSearchText = null;
    JLabel _statusLabel = new JLabel("");
    Container _mainContentPane;
    /**
     * Tree in which hits are selected; when null, findNode uses MibBrowserMain.getTree() instead.
     */
    private ExpandableTree _tree;
    private ForegroundColorTable _table;
    private TableModel _model;
    boolean _isFindResultTable = false;
    /**
     * SIZE_1 sizes the search form; FINISHED_SIZE sizes the smaller finished message.
     */
    static final Dimension SIZE_1 = new Dimension(400, 120);
    private static final Dimension FINISHED_SIZE = new Dimension(240, 80);

    /**
     * Each constructor calls resetSearch, which builds the form. The table constructor therefore
     * sets _isFindResultTable before that call so the option boxes are laid out.
     */
    public FindDialog(Frame frame, boolean modal, DefaultMutableTreeNode startNode) {
        super(frame, modal);
        this.resetSearch();
        this.setTitle(MibBrowserUtil.getString("Find objects in MIB tree"));
        this._startNode = startNode;
    }

    public FindDialog(Frame frame, boolean modal, DefaultMutableTreeNode startNode, ExpandableTree tree) {
        super(frame, modal);
        this._tree = tree;
        this.resetSearch();
        this.setTitle(MibBrowserUtil.getString("Find objects in MIB tree"));
        this._startNode = startNode;
    }

    public FindDialog(Dialog dialog, boolean modal, DefaultMutableTreeNode startNode) {
        super(dialog, modal);
        this.resetSearch();
        this.setTitle(MibBrowserUtil.getString("Find objects in MIB tree"));
        this._startNode = startNode;
    }

    public FindDialog(ForegroundColorTable coloredTable, TableModel varBindTableModel) {
        super(MainFrame.getFrame(), MainFrame.isDialog());
        // Result-table mode leaves _startNode null.
        this._isFindResultTable = true;
        this._table = coloredTable;
        this._model = varBindTableModel;
        this.resetSearch();
        this.setTitle(MibBrowserUtil.getString("Find in Result Table"));
    }

    /**
     * Clears both static histories and the table search text, then adds listeners and lays out the
     * form at SIZE_1. Since the histories are static, constructing any dialog restarts the hit
     * sequence of every open one.
     */
    private void resetSearch() {
        _foundNodes.clear();
        _foundRows.clear();
        _lastSearchText = null;
        this.addListeners();
        this.layoutComponents();
        this.setSize(SIZE_1);
    }

    @Override
    public void setVisible(boolean visible) {
        // Focus goes to the dialog first; when the dialog is being shown it then moves to the text
        // field.
        super.setVisible(visible);
        this.requestFocus();
        if (visible) {
            this._searchField.requestFocus();
        }
    }

    private void addListeners() {
        this._findButton.addActionListener(new FindNodeListener(this));
        this._cancelButton.addActionListener(new CloseWindowListener(this));
    }

    /**
     * Returns true only if every character is a digit or a dot, e.g. "1.3.6" gives true and "1.x"
     * gives false. Null text throws.
     */
    public static boolean isNumeric(String text) {
        int n = MainFrame.controlFlag;
        int length = text.length();
        int index = 0;
        while (index < length) {
            char c = text.charAt(index);
            if (c != '.' && (c > '9' || c < '0')) {
                return false;
            }
            ++index;
            if (n != 0) break;
        }
        return true;
    }

    /**
     * The MIB node of a name or of a dotted OID among the loaded MIBs.
     *
     * @return the node, or null when no loaded MIB defines it
     */
    public static MibNode find(String nameOrOid) {
        if (nameOrOid == null || nameOrOid.length() == 0) {
            return null;
        }
        // Digits and dots go to the exact OID lookup; any other text, e.g. "sysDescr", is looked
        // up by name ignoring case.
        if (isNumeric(nameOrOid)) {
            return MibNodeIndex.get(nameOrOid);
        }
        return MibNodeIndex.searchIgnoreCase(nameOrOid);
    }

    /**
     * The MIB node with exactly this OID among the loaded MIBs.
     */
    public static MibNode find(Oid oid) {
        return MibNodeIndex.get(oid);
    }

    /**
     * Reads the text field and the whole-word box. Blank input returns false without searching or
     * showing the finished message.
     */
    final boolean findNode() {
        boolean wholeWord = this._wholeWordBox.isSelected();
        String text = this._searchField.getText().trim();
        if (text.length() == 0) {
            return false;
        }
        return this.findNode(text, wholeWord);
    }

    public boolean findNode(String text, boolean wholeWord) {
        // A trailing ".0" is removed, e.g. "1.3.6.1.2.1.1.1.0" becomes "1.3.6.1.2.1.1.1", so an
        // instance OID finds its object node.
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        boolean numeric = FindDialog.isNumeric(text);
        // New text starts a fresh pass over the tree.
        if (!text.equals(_lastTreeSearchText)) {
            _foundNodes.clear();
        }
        _lastTreeSearchText = text;
        // The text is upper-cased for partial name matching in traverse. Text made only of digits
        // and dots switches traverse to OID matching.
        DefaultMutableTreeNode node = FindDialog.traverse(this._startNode, text.toUpperCase(), !numeric, wholeWord, false);
        if (node == null) {
            this.showFinishedMessage();
            // After the last match the history is cleared, so the next Find Next wraps back.
            _foundNodes.clear();
            return false;
        }
        // The node is selected, then recorded, so the next call with the same text moves past it.
        ExpandableTree tree = this._tree != null ? this._tree : MibBrowserMain.getTree();
        tree.setSelectedNode(node);
        _foundNodes.add(node);
        // The row bounds can be null; scrolling is then skipped.
        Rectangle rectangle = tree.getRowBounds(tree.getRowForPath(tree.getSelectionPath()));
        if (rectangle != null) {
            tree.scrollRectToVisible(rectangle);
        }
        return true;
    }

    /**
     * Runs one search pass without clearing the history. byName chooses name or OID matching, and
     * exact chooses a whole match or a substring match.
     */
    public static DefaultMutableTreeNode searchTree(DefaultMutableTreeNode node, String text, boolean byName, boolean exact) {
        return FindDialog.traverse(node, text, byName, exact, false);
    }

    /**
     * Pre-order depth-first search. Only MibTreeNodeItem nodes are tested; other nodes just pass
     * the search to their children. bl selects name matching, bl2 exact matching, and bl3 clears
     * the hit history first. For partial name matches the query must already be upper case.
     */
    public static DefaultMutableTreeNode traverse(DefaultMutableTreeNode node, String text, boolean bl, boolean bl2, boolean bl3) {
        Object mibNode;
        int n = MainFrame.controlFlag;
        // bl3 is passed down to every recursive call, so the history is cleared again at each
        // visited node.
        if (bl3) {
            _foundNodes.clear();
        }
        matchNode:
        {
            // Name mode: exact matching compares ignoring case, while partial matching upper-cases
            // the node name and looks for the query inside it, e.g. "SYS" matches "sysDescr".
            if (node instanceof MibTreeNodeItem) {
                mibNode = null;
                if (node instanceof MibTreeNodeItem) {
                    mibNode = ((MibTreeNodeItem) node).getMibTreeNode();
                }
                if (bl) {
                    String name = ((MibNode) mibNode).getName().toString();
                    if (bl2) {
                        if (text.equalsIgnoreCase(name) && !_foundNodes.contains(node)) {
                            return node;
                        }
                    } else if (name.toUpperCase().indexOf(text) >= 0 && !_foundNodes.contains(node)) {
                        return node;
                    }
                    // In name mode a miss goes straight on to the children, so OID matching is not
                    // tried.
                    if (n == 0) break matchNode;
                }
                // OID mode: exact matching compares Oid objects, while partial matching compares
                // dotted strings as substrings, so "1.3.6.1.2.1.1" also matches
                // "1.3.6.1.2.1.11.1".
                Oid queryOid = new Oid(text);
                Oid nodeOid = ((MibNode) mibNode).getOID();
                if (bl2) {
                    if (queryOid.equals(nodeOid) && !_foundNodes.contains(node)) {
                        return node;
                    }
                } else if (nodeOid.toString().indexOf(queryOid.toString()) >= 0 && !_foundNodes.contains(node)) {
                    return node;
                }
            }
        }
        // Children are searched in order, and the first hit not yet recorded is returned; a
        // subtree that yields null passes the search to the next sibling.
        Enumeration enumeration = node.children();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) enumeration.nextElement();
            DefaultMutableTreeNode found = FindDialog.traverse(child, text, bl, bl2, bl3);
            if (found != null && !_foundNodes.contains(found)) {
                return found;
            }
            if (n != 0) break;
        }
        return null;
    }

    /**
     * Repeating the same text continues past recorded rows, while new text starts over. A miss
     * shows the finished message and clears the history, so the next search starts again at row 0.
     */
    final boolean findResultTable() {
        boolean wholeWord = this._wholeWordBox.isSelected();
        boolean matchCase = this._matchCaseBox.isSelected();
        String text = this._searchField.getText().trim();
        if (!text.equals(_lastSearchText)) {
            _foundRows.clear();
        }
        int row = this.indexOfRowMatch(text, wholeWord, matchCase);
        _lastSearchText = text;
        if (row >= 0) {
            // The row is recorded as a string to match indexOfRowMatch, then selected with column
            // 0 as the lead cell, replacing any earlier selection.
            _foundRows.add(String.valueOf(row));
            this._table.changeSelection(row, 0, false, false);
            return true;
        }
        this.showFinishedMessage();
        _foundRows.clear();
        return false;
    }

    /**
     * Returns the first row, in row order, that has a matching cell and is not yet in _foundRows,
     * or -1. Whole word means the entire cell equals the text.
     */
    private int indexOfRowMatch(String text, boolean wholeWord, boolean matchCase) {
        int n = MainFrame.controlFlag;
        // The loop bounds come from the table, and cell values are read from _model with the same
        // row and column indexes.
        int rowCount = this._table.getRowCount();
        int columnCount = this._table.getColumnCount();
        int row = 0;
        while (row < rowCount) {
            int i = 0;
            while (i < columnCount) {
                String cell = this._model.getValueAt(row, i).toString();
                if (wholeWord && matchCase) {
                    if (text.equals(cell) && !_foundRows.contains(String.valueOf(row))) {
                        return row;
                    }
                } else if (wholeWord && !matchCase) {
                    if (text.equalsIgnoreCase(cell) && !_foundRows.contains(String.valueOf(row))) {
                        return row;
                    }
                } else if (!wholeWord && matchCase) {
                    if (cell.indexOf(text) >= 0 && !_foundRows.contains(String.valueOf(row))) {
                        return row;
                    }
                } else {
                    String upperCell = cell.toUpperCase();
                    // The query is upper-cased in place, so every later cell in this scan compares
                    // against the upper-cased text.
                    text = text.toUpperCase();
                    if (upperCell.indexOf(text) >= 0 && !_foundRows.contains(String.valueOf(row))) {
                        return row;
                    }
                }
                ++i;
                if (n != 0) break;
            }
            ++row;
            if (n != 0) return -1;
        }
        return -1;
    }

    private void layoutComponents() {
        Object layout;
        Container container = this.getContentPane();
        this._mainContentPane = container;
        // Row 1 holds the label, the text field and Find Next; row 3 holds the options and Cancel.
        layout = new FormLayout("pref, 3dlu, pref:grow, 3dlu, pref", "p, 3dlu, p");
        CellConstraints cellConstraints = new CellConstraints();
        PanelBuilder panelBuilder = new PanelBuilder((FormLayout) layout);
        panelBuilder.setDefaultDialogBorder();
        panelBuilder.addLabel(MibBrowserUtil.getString("Find what:"), cellConstraints.xy(1, 1));
        panelBuilder.add(this._searchField, cellConstraints.xy(3, 1));
        this._searchField.addKeyListener(this);
        panelBuilder.add(this._findButton, cellConstraints.xy(5, 1));
        // Result mode puts both check boxes in a nested panel. Tree mode shows only whole word,
        // because tree name matching always ignores case.
        if (this._isFindResultTable) {
            FormLayout formLayout = new FormLayout("left:p, 3dlu, p", "p, 3dlu");
            PanelBuilder optionsBuilder = new PanelBuilder(formLayout);
            optionsBuilder.add(this._wholeWordBox, cellConstraints.xy(1, 1));
            optionsBuilder.add(this._matchCaseBox, cellConstraints.xy(3, 1));
            panelBuilder.add(optionsBuilder.getPanel(), cellConstraints.xywh(1, 3, 3, 1));
            if (MainFrame.controlFlag != 0) {
                panelBuilder.add(this._wholeWordBox, cellConstraints.xywh(1, 3, 3, 1));
            }
        } else {
            panelBuilder.add(this._wholeWordBox, cellConstraints.xywh(1, 3, 3, 1));
        }
        panelBuilder.add(this._cancelButton, cellConstraints.xy(5, 3));
        container.add(panelBuilder.getPanel());
        // Pressing Enter triggers Find Next.
        this.getRootPane().setDefaultButton(this._findButton);
        return;
    }

    /**
     * Replaces the content pane with a message and an Ok button. The form pane stays referenced by
     * _mainContentPane, and Ok is wired to a ResetLayoutListener for this dialog.
     */
    private void showFinishedMessage() {
        Object constraints;
        FormLayout formLayout = new FormLayout("right:pref, 3dlu, pref", "p");
        PanelBuilder panelBuilder = new PanelBuilder(formLayout);
        panelBuilder.setDefaultDialogBorder();
        constraints = new CellConstraints();
        panelBuilder.addLabel("    " + MibBrowserUtil.getString("Finished searching") + ".   ", ((CellConstraints) constraints).xy(1, 1));
        JButton okButton = new JButton("Ok");
        panelBuilder.add(okButton, ((CellConstraints) constraints).xy(3, 1));
        okButton.addActionListener(new ResetLayoutListener(this));
        this.setContentPane(panelBuilder.getPanel());
        this.setSize(FINISHED_SIZE);
        this.getRootPane().setDefaultButton(okButton);
        this.validate();
        this.repaint();
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        // Escape closes the dialog; this listener is added only to the search field, so the field
        // must have focus.
        if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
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
