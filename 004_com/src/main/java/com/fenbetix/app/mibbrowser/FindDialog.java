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
 * Find in the MIB tree below a start node, or, made with a result table, find in the rows of that
 * table. Find Next repeats the search and skips the hits already shown. The static methods look
 * MIB nodes up by name or OID.
 */
public class FindDialog extends JDialog implements KeyListener {
    static final Dimension SIZE_1 = new Dimension(400, 120);

    private static final Dimension FINISHED_SIZE = new Dimension(240, 80);

    /**
     * Shared by all instances: the hits already shown, so the next search returns the following
     * match. Rows are kept as decimal strings.
     */
    static HashSet _foundNodes = new HashSet();

    static HashSet _foundRows = new HashSet();

    /**
     * Text of the previous table search; other text starts the table search again from the top.
     */
    private static String _lastSearchText = null;

    JTextField _searchField = new JTextField();

    JButton _findButton = new JButton(MibBrowserUtil.getString("Find Next"));

    JButton _cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));

    JCheckBox _wholeWordBox = new JCheckBox(MibBrowserUtil.getString("Match whole word only"));

    JCheckBox _matchCaseBox = new JCheckBox(MibBrowserUtil.getString("Match case"));

    JLabel _statusLabel = new JLabel("");

    Container _mainContentPane;

    DefaultMutableTreeNode _startNode;

    boolean _isFindResultTable = false;

    private ForegroundColorTable _table;

    private TableModel _model;

    public FindDialog(Frame frame, boolean modal, DefaultMutableTreeNode startNode) {
        super(frame, modal);
        _startNode = startNode;
        init();
        setTitle(MibBrowserUtil.getString("Find objects in MIB tree"));
    }

    /** The tree the found nodes are selected in; null for the main window's tree. */
    private ExpandableTree _tree;

    /**
     * Find under startNode of a tree other than the main window's (an embedding program's tree).
     */
    public FindDialog(Frame frame, boolean modal, DefaultMutableTreeNode startNode, ExpandableTree tree) {
        this(frame, modal, startNode);
        _tree = tree;
    }

    /**
     * Find in the rows of a result table.
     */
    public FindDialog(ForegroundColorTable table, TableModel model) {
        super(MainFrame.getFrame(), MainFrame.isDialog());
        _isFindResultTable = true;
        _table = table;
        _model = model;
        init();
        setTitle(MibBrowserUtil.getString("Find in Result Table"));
    }

    /**
     * Every new dialog starts the search history afresh.
     */
    private void init() {
        _foundNodes.clear();
        _foundRows.clear();
        _lastSearchText = null;
        _findButton.addActionListener(new FindNodeListener(this));
        _cancelButton.addActionListener(new CloseWindowListener(this));
        layoutComponents();
        setSize(SIZE_1);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        requestFocus();
        if (visible) {
            _searchField.requestFocus();
        }
    }

    /**
     * @return true when the text is an OID in dotted digits
     */
    public static boolean isNumeric(String text) {
        int n = text.length();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            if (c != '.' && (c > '9' || c < '0')) {
                return false;
            }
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
     * Searches the first field's text in the tree, or in the result table.
     */
    void findNode() {
        String text = _searchField.getText().trim();
        // Blank input searches nothing.
        if (text.length() == 0) {
            return;
        }
        findNode(text, _wholeWordBox.isSelected());
    }

    /**
     * Selects the next node below the start node whose name (or, for digits, OID) matches.
     * A trailing ".0" is dropped, so an instance OID finds its object.
     *
     * @param text name or OID to look for
     * @param wholeWord whether the name or OID must match whole
     * @return false when there is no further match
     */
    public boolean findNode(String text, boolean wholeWord) {
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        boolean numeric = isNumeric(text);
        DefaultMutableTreeNode found = traverse(_startNode, text.toUpperCase(), !numeric, wholeWord, false);
        if (found == null) {
            showFinishedMessage();
            return false;
        }
        ExpandableTree tree = _tree != null ? _tree : MibBrowserMain.getTree();
        tree.setSelectedNode(found);
        _foundNodes.add(found);
        Rectangle bounds = tree.getRowBounds(tree.getRowForPath(tree.getSelectionPath()));
        if (bounds != null) {
            tree.scrollRectToVisible(bounds);
        }
        return true;
    }

    /**
     * Depth-first search below node, each node before its children. Only MIB tree items are
     * tested; other nodes pass the search on to their children.
     *
     * @param text the name (upper case for a partial match) or the dotted OID
     * @param byName whether to match names (otherwise OIDs)
     * @param whole whether the match must be whole (otherwise a part is enough)
     * @param reset whether to forget the hits shown so far first
     * @return the next matching tree node not shown yet, or null
     */
    public static DefaultMutableTreeNode traverse(DefaultMutableTreeNode node, String text, boolean byName,
            boolean whole, boolean reset) {
        if (reset) {
            _foundNodes.clear();
        }
        if (node == null) {
            return null;
        }
        if (node instanceof MibTreeNodeItem && !_foundNodes.contains(node)) {
            MibNode mibNode = ((MibTreeNodeItem) node).getMibTreeNode();
            if (mibNode != null) {
                if (byName) {
                    String name = mibNode.getName().toString();
                    if (whole ? text.equalsIgnoreCase(name) : name.toUpperCase().indexOf(text) >= 0) {
                        return node;
                    }
                } else {
                    String oid = mibNode.getOID().toString();
                    String wanted = new Oid(text).toString();
                    if (whole ? wanted.equals(oid) : oid.indexOf(wanted) >= 0) {
                        return node;
                    }
                }
            }
        }
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode found = traverse((DefaultMutableTreeNode) children.nextElement(), text, byName,
                    whole, false);
            if (found != null && !_foundNodes.contains(found)) {
                return found;
            }
        }
        return null;
    }

    /**
     * Selects the next row of the result table with a cell matching the first field's text.
     */
    void findResultTable() {
        String text = _searchField.getText().trim();
        boolean wholeWord = _wholeWordBox.isSelected();
        boolean matchCase = _matchCaseBox.isSelected();
        if (!text.equals(_lastSearchText)) {
            _foundRows.clear();
        }
        _lastSearchText = text;
        int row = indexOfRowMatch(text, wholeWord, matchCase);
        if (row >= 0) {
            _foundRows.add(String.valueOf(row));
            _table.changeSelection(row, 0, false, false);
            return;
        }
        // After the last match the next Find Next starts again at the first row.
        showFinishedMessage();
        _foundRows.clear();
    }

    private int indexOfRowMatch(String text, boolean wholeWord, boolean matchCase) {
        int rows = _table.getRowCount();
        int columns = _table.getColumnCount();
        String upper = text.toUpperCase();
        for (int row = 0; row < rows; row++) {
            if (_foundRows.contains(String.valueOf(row))) {
                continue;
            }
            for (int col = 0; col < columns; col++) {
                Object value = _model.getValueAt(row, col);
                String cell = value == null ? "" : value.toString();
                boolean match;
                if (wholeWord) {
                    match = matchCase ? text.equals(cell) : text.equalsIgnoreCase(cell);
                } else {
                    match = matchCase ? cell.indexOf(text) >= 0 : cell.toUpperCase().indexOf(upper) >= 0;
                }
                if (match) {
                    return row;
                }
            }
        }
        return -1;
    }

    private void layoutComponents() {
        FormLayout layout = new FormLayout("pref, 3dlu, pref:grow, 3dlu, pref", "p, 3dlu, p, 3dlu, p");
        CellConstraints cc = new CellConstraints();
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        builder.addLabel(MibBrowserUtil.getString("Find what:"), cc.xy(1, 1));
        builder.add(_searchField, cc.xy(3, 1));
        _searchField.addKeyListener(this);
        builder.add(_findButton, cc.xy(5, 1));
        // Match case is only offered for the result table.
        if (_isFindResultTable) {
            FormLayout boxes = new FormLayout("left:p, 3dlu, p", "p");
            PanelBuilder boxBuilder = new PanelBuilder(boxes);
            boxBuilder.add(_wholeWordBox, cc.xy(1, 1));
            boxBuilder.add(_matchCaseBox, cc.xy(3, 1));
            builder.add(boxBuilder.getPanel(), cc.xywh(1, 3, 3, 1));
        } else {
            builder.add(_wholeWordBox, cc.xywh(1, 3, 3, 1));
        }
        builder.add(_cancelButton, cc.xy(5, 3));
        builder.add(_statusLabel, cc.xywh(1, 5, 5, 1));
        _mainContentPane = builder.getPanel();
        setContentPane(_mainContentPane);
        // Enter runs Find Next.
        getRootPane().setDefaultButton(_findButton);
    }

    /**
     * Shows "Finished searching" with an OK button that brings the search fields back.
     */
    private void showFinishedMessage() {
        FormLayout layout = new FormLayout("right:pref, 3dlu, pref", "p");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.addLabel("    " + MibBrowserUtil.getString("Finished searching") + ".   ", cc.xy(1, 1));
        JButton ok = new JButton("Ok");
        builder.add(ok, cc.xy(3, 1));
        ok.addActionListener(new ResetLayoutListener(this));
        setContentPane(builder.getPanel());
        setSize(FINISHED_SIZE);
        getRootPane().setDefaultButton(ok);
        validate();
        repaint();
    }

    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
