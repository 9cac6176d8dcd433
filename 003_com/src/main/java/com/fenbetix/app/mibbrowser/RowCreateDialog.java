/*
 * Builds a modal dialog for creating one SNMP table row. Each index column gets a label, a text
 * field and a data type combo at fixed pixel positions, followed by an action combo. Below them,
 * each writable or creatable non-index column of the table's entry gets a ValueEditor pane, and
 * RowStatus columns are skipped. Index fields and type combos are kept in parallel lists in index
 * order. okPressed takes a snapshot of the trimmed index texts; a caller can then check isOk and
 * read getValues, getDataTypes, getVarbinds and getAction.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.HintTextField;
import com.fenbetix.util.MibNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.jfree.ui.tabbedui.VerticalLayout;

public class RowCreateDialog extends JDialog {
    // Oid of RowStatus column
    Oid _rowStatusOID;

    // List of MibNode
    MibNode[] _indexes;

    // List of HintTextField
    ArrayList _values = new ArrayList();

    // List of JComboBox
    ArrayList _types = new ArrayList();

    // List of String
    ArrayList _ret = new ArrayList();

    // List of ValueEditor
    ArrayList _vbs = new ArrayList();
    JComboBox _actionCombo;

    Frame _frame;
    AgentProperties _agentProp;
    /**
     * Set to true within this class only by okPressed.
     */
    boolean _isOk = false;
    // the mib node for the table
    MibNode _tableNode;

    public static final int WIDTH = 750;

    /**
     * The fields are assigned before init, because init reads _indexes, _agentProp and _tableNode.
     */
    public RowCreateDialog(Frame parentFrame, Oid rowStatusCol, MibNode[] indexes, AgentProperties agentProp, MibNode tableNode) {
        super(parentFrame, true);
        _agentProp = agentProp;
        _frame = parentFrame;
        _rowStatusOID = rowStatusCol;
        _indexes = indexes;
        _tableNode = tableNode;
        init();

        setSize(WIDTH, 550);
    }

    public boolean isOk() {
        return _isOk;
    }

    private void init() {
        setTitle("Create a new row");

        JPanel panel = new JPanel();
        // With no layout manager, setBounds places every component. Labels go at x 10, fields at
        // 230, type labels at 440 and type combos at 570. Each row is 25 pixels high and starts 35
        // pixels below the one above.
        panel.setLayout(null);
        int typeWidth = 120;
        int y = 10;
        int labelX = 10;  // index name label x
        int valueX = 230;  // index value input x
        int labelX2 = 440; // data type label x
        int valueX2 = 570; // data type combo X
        int rowHeight = 25;

        JLabel dataTypeLabel = null;
        for (int i = 0; i < _indexes.length; i++) {
            MibNode index = _indexes[i];
            String indexStr = index.getName().toString();
            JLabel indexLabel = null;
            indexLabel = new JLabel("<html><i>" + indexStr + " : </i>");
            panel.add(indexLabel);

            HintTextField textField = new HintTextField();
            // An index named usmUserEngineID is filled in with the agent's engine ID and disabled;
            // okPressed still reads its text.
            boolean isEngineID = "usmUserEngineID".equals(indexStr);
            if (isEngineID) {
                textField.setText(_agentProp.getEngineID());
                textField.setEnabled(false);
            }
            // _values and _types grow in step with _indexes, so entry i of each list belongs to
            // index i; okPressed and getDataTypes depend on that order.
            _values.add(textField);
            panel.add(textField);

            indexLabel.setBounds(labelX, y, 240, rowHeight);
            textField.setBounds(valueX, y, 200, rowHeight);

            dataTypeLabel = new JLabel("<html><i>Data Type:</i>");
            dataTypeLabel.setBounds(labelX2, y, typeWidth, rowHeight);
            panel.add(dataTypeLabel);

            JComboBox typeCombo = createTypeCombo(index, textField);

            _types.add(typeCombo);
            String indexName = indexStr;
            if(indexName.equals("vacmAccessContextPrefix")){
                textField.setToolTipText("Enter 0x for empty vacmAccessContextPrefix");
            }
            typeCombo.setBounds(valueX2, y, 140, rowHeight);
            panel.add(typeCombo);
            y += 35;
        }

        JLabel actionLabel = null;
        actionLabel = new JLabel("Action:");

        JComboBox actionCombo = null;
        _actionCombo = new JComboBox();
        actionCombo = _actionCombo;

        actionCombo.addItem("Create And Go");
        actionCombo.addItem("Create And Wait");
        actionLabel.setBounds(labelX, y, typeWidth, rowHeight);
        actionCombo.setBounds(valueX, y, 180, rowHeight);
        panel.add(actionLabel);
        panel.add(actionCombo);

        // Example: with two indexes, y leaves the loop at 80, the action row sits at 80, and the
        // height is 80 + 25 + 10 = 115. A panel without a layout manager can't work out its own
        // preferred size, so it is set here for the scroll pane.
        int panelHeight = y + rowHeight + 10;
        panel.setPreferredSize(new Dimension(720, panelHeight));

        JPanel contentPane = null;
        contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());

        JPanel buttonsPanel = new JPanel();

        JButton okBtn = null;
        okBtn = new JButton("Ok");
        buttonsPanel.add(okBtn);

        JButton cancelBtn = null;
        cancelBtn = new JButton("Cancel");
        buttonsPanel.add(cancelBtn);
        okBtn.addActionListener(new OkListener(this));
        cancelBtn.addActionListener(new CancelListener(this));

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        JScrollPane uppderPane = new JScrollPane(panel);
        uppderPane.setPreferredSize(new Dimension(750, panel.getPreferredSize().height + 3));
        uppderPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        uppderPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        mainPanel.add(uppderPane, BorderLayout.NORTH);
        // show additional varbinds
        mainPanel.add(contentPane, BorderLayout.CENTER);
        this.setContentPane(mainPanel);
        contentPane.add(buttonsPanel, BorderLayout.SOUTH);

        JPanel varbindsPn = null;

        // Walks the children of the table node's first child. _tableNode must have at least one
        // child, otherwise the second getFirstChild call is made on null.
        for (MibNode node = (MibNode)((MibNode)_tableNode.getFirstChild()).getFirstChild(); node != null; node = (MibNode)node.getNextSibling()) {
            // The panel is created at the first child visited, even if every column is then
            // skipped, so any entry with children shows the optional-varbind heading.
            if (varbindsPn == null) {
                varbindsPn = new JPanel();
            }
            varbindsPn.setLayout(new VerticalLayout());
            if (!node.isIndexNode()) {  // is not index
                if("ROWSTATUS".equalsIgnoreCase(node.getSyntaxType())){
                    continue;
                }
                String access = node.getAccess();
                // Access strings containing write or create qualify, and all others are skipped;
                // getAccess must not return null here.
                boolean isCreatable = access.contains("write");
                if (!isCreatable) {
                    isCreatable = access.contains("create");
                }
                if (!isCreatable) {
                    continue;    // is not accessible
                }

                // Each editor starts from an empty value, and getVarbinds returns the editors in
                // the order of the entry's columns.
                EditableVarBind vb = new EditableVarBind(node.getOID(),"");  // initiate the value with empty string

                ValueEditor vEditor = new ValueEditor(vb);
                _vbs.add(vEditor);
                JPanel pnl = vEditor.createPane(node.getName().toString(),false,null);
                varbindsPn.add(pnl);
            }
        }

        if(varbindsPn != null){

            JScrollPane varbindsPnPane = new JScrollPane(varbindsPn);
            varbindsPnPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            varbindsPnPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            contentPane.add(new JLabel("<html>&nbsp;<br>&nbsp; Additional variable bindings to be included in request (optional, empty values are ignored):<br> &nbsp;  "), BorderLayout.NORTH);
            contentPane.add(varbindsPnPane, BorderLayout.CENTER);

        }
    }

    /**
     * Clears earlier results first, so pressing Ok twice does not append a second set. Each value
     * is the trimmed field text in index order, including the disabled engine ID field. Always
     * returns true.
     */
    final boolean okPressed() {
        _ret.clear();
        for (int i = 0; i < _indexes.length; i++) {
            JTextField t = (JTextField)_values.get(i);
            String v = t.getText().trim();
            _ret.add(v);
        }

        _isOk = true;
        return true;
    }

    public ArrayList getVarbinds() {
        return _vbs;
    }

    public ArrayList getValues() {
        return _ret;
    }

    /**
     * Builds a fresh list from the combos' current selections on every call, in index order, so it
     * reflects changes made after okPressed.
     */
    public ArrayList getDataTypes() {
        ArrayList list = new ArrayList(_types.size());
        for (int i = 0; i < _types.size(); i++) {
            JComboBox combo = (JComboBox)_types.get(i);
            list.add(combo.getSelectedItem());
        }
        return list;
    }

    /**
     * Example: Create And Wait is index 1 and returns 5. Create And Go, or index -1 with nothing
     * selected, returns 4.
     */
    public int getAction() {
        int acti = _actionCombo.getSelectedIndex();
        if (acti == 1)
            return 5; // createAndWait

        return 4; // createAndGo
    }

    /**
     * Unspecified is added first, so it stays selected unless ValueEditor.setComboItem picks
     * another item. setComboItem is called only when the index node has a syntax type, and the
     * text field goes with it.
     */
    private JComboBox createTypeCombo(MibNode index, HintTextField textField) {
        JComboBox combo = new JComboBox();

        combo.addItem("Unspecified");
        combo.addItem("OctetString");
        combo.addItem("Integer");
        combo.addItem("OID");
        combo.addItem("Gauge");
        combo.addItem("Counter32");
        combo.addItem("IpAddress");
        combo.addItem("TimeTicks");
        combo.addItem("Counter64");
        combo.addItem("UnsignedInteger");
        combo.addItem("BITS");

        if (index.getSyntaxType() != null) {
            ValueEditor.setComboItem(combo, index, textField);
        }

        return combo;
    }

    /**
     * Equals the first item that createTypeCombo adds, so it can be compared with entries from
     * getDataTypes.
     */
    public static final String UNSPECIFIED = "Unspecified";

}
