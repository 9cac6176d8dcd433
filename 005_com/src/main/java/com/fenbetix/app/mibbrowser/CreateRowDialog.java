/*
 * Modal dialog that collects the values for creating an SNMP table row: one line per given node
 * with a value field and a data-type choice, a create action choice, and an optional list of extra
 * variable bindings for the writable columns of the table entry. Callers show it, then read isOk
 * and, when it is true, the parallel lists from getValues, getDataTypes and getVarbinds plus the
 * code from getAction. The values list and the ok flag are filled only by checkValues, which other
 * classes reach through its static wrapper.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.HintTextField;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jfree.ui.tabbedui.VerticalLayout;

public class CreateRowDialog extends JDialog {

    Oid session;
    MibNode[] nodes;
    /**
     * One HintTextField per entry of nodes, in the same order; checkValues reads them by that
     * index.
     */
    ArrayList valueFields = new ArrayList();
    /**
     * One data-type combo box per node, parallel to valueFields.
     */
    ArrayList dataTypeBoxes = new ArrayList();
    /**
     * Trimmed field texts filled by checkValues; it is left partly filled when a check fails
     * midway.
     */
    ArrayList values = new ArrayList();
    /**
     * VariableBindingPanel objects for the entry's writable columns, built in initComponents.
     */
    ArrayList varbinds = new ArrayList();


    JComboBox actionBox;

    Frame owner;
    AgentProperties agentProperties;
    /**
     * Set to true only when checkValues finds every value non-empty, and never reset to false
     * afterwards.
     */
    boolean ok = false;
    /**
     * Table node whose first child is taken as the entry; that entry's children are the columns
     * scanned for extra bindings.
     */
    MibNode rootNode;


    /**
     * Dialog width; initComponents hides it with a local WIDTH of 180.
     */
    public final static int WIDTH = 750;
    public static final String UNSPECIFIED = "Unspecified";

    public CreateRowDialog(Frame owner, Oid session, MibNode[] nodes, AgentProperties agentProperties, MibNode rootNode) {
        super(owner, true);
        this.agentProperties = agentProperties;
        this.owner = owner;
        this.session = session;
        this.nodes = nodes;
        this.rootNode = rootNode;

        initComponents();
        setSize(WIDTH, 550);
    }

    public boolean isOk() {
        return ok;
    }

    private void initComponents() {

        setTitle("Create a new row");

        JPanel mainColumn = new JPanel();
        // Absolute positioning: every label, field and box below gets explicit bounds, and the
        // preferred size set later is what lets the scroll pane scroll.
        mainColumn.setLayout(null);

        // Layout constants in pixels; the local WIDTH of 180 hides the class field of 750 for the
        // rest of this method.
        int LEFT = 10;
        int VSPACE = 10;
        int VALUE_X = 230;
        int DATA_TYPE_LABEL_X = 440;
        int DATA_TYPE_BOX_X = 570;
        int WIDTH = 180;
        int HEIGHT = 25;
        int BETWEEN = 35;

        for (int i = 0; i < nodes.length; i++) {
            MibNode node = nodes[i];
            String name = node.getName().toString();
            JLabel nameLabel = new JLabel("<html><i>" + name + " : </i>");

            mainColumn.add(nameLabel);
            HintTextField valueField = new HintTextField();

            // The engine ID row is prefilled from the agent properties and disabled; checkValues
            // still reads and checks its text.
            boolean isEngine = "usmUserEngineID".equals(name);
            if (isEngine) {
                valueField.setText(agentProperties.getEngineID());
                valueField.setEnabled(false);

            }
            // This runs before createDataTypeBox, so the hint that method sets for an address
            // syntax replaces this one.
            VariableBindingPanel.setHint(valueField, node.getSyntax());

            valueFields.add(valueField);
            mainColumn.add(valueField);
            nameLabel.setBounds(LEFT, VSPACE, 240, HEIGHT);
            valueField.setBounds(VALUE_X, VSPACE, 200, HEIGHT);

            JLabel dataTypeLabel = new JLabel("<html><i>Data Type:</i>");
            dataTypeLabel.setBounds(DATA_TYPE_LABEL_X, VSPACE, WIDTH - 60, HEIGHT);
            mainColumn.add(dataTypeLabel);
            JComboBox dataBox = createDataTypeBox(node, valueField);
            dataTypeBoxes.add(dataBox);
            dataBox.setBounds(DATA_TYPE_BOX_X, VSPACE, 140, HEIGHT);
            mainColumn.add(dataBox);
            // Each node row sits 35 pixels below the one before: with two nodes, the rows start at
            // 10 and 45 and the action row at 80.
            VSPACE += BETWEEN;
        }

        JLabel actionLabel = new JLabel("Action:");
        actionLabel.setBounds(LEFT, VSPACE, WIDTH - 60, HEIGHT);

        actionBox = new JComboBox();
        actionBox.addItem("Create And Go");
        actionBox.addItem("Create And Wait");
        actionBox.setBounds(VALUE_X, VSPACE, WIDTH, HEIGHT);

        mainColumn.add(actionLabel);
        mainColumn.add(actionBox);

        // The height ends just below the action row, for example 80 + 25 = 105 for two nodes, so
        // the scroll pane scrolls once the rows exceed the view.
        mainColumn.setPreferredSize(new Dimension(240, VSPACE + HEIGHT));

        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        JButton ok = new JButton("Ok");
        panel.add(ok);
        JButton cancel = new JButton("Cancel");
        panel.add(cancel);
        ok.addActionListener(new CloseDialogAction2(this));
        cancel.addActionListener(new CancelDialogAction(this));

        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(new JScrollPane(mainColumn), BorderLayout.CENTER);
        contentPane.add(jPanel, BorderLayout.SOUTH);
        setContentPane(contentPane);
        // The button row sits at the bottom of the south panel; the optional binding list later
        // takes its north and centre.
        jPanel.add(panel, BorderLayout.SOUTH);

        // additional writable columns of the table entry
        MibNode entryNode = null;
        MibNode columnNode = null;
        MibNode leafNode = null;
        // Precondition: rootNode has a child, which is taken as the entry. If the entry has no
        // children, the loop does nothing and no binding list is shown.
        entryNode = (MibNode) rootNode.getFirstChild();
        columnNode = (MibNode) entryNode.getFirstChild();
        leafNode = columnNode;

        JPanel jpanelVariableBindings = null;
        MibNode leafsubnode;
        while (leafNode != null) {
            // Created at the first column, so the binding list appears whenever the entry has any
            // column, even if none of them is writable.
            if (jpanelVariableBindings == null) {
                jpanelVariableBindings = new JPanel();
                jpanelVariableBindings.setLayout(new VerticalLayout());
            }
            leafsubnode = leafNode;
            // Index columns and columns with ROWSTATUS syntax never get an extra binding.
            if (!leafsubnode.isIndexNode()) {
                String __st = "ROWSTATUS";
                if (!__st.equalsIgnoreCase(leafNode.getSyntaxType())) {

                    String _str_access = leafNode.getAccess();

                    boolean bExpression = false;

                    // Access strings such as read-write or read-create qualify, while read-only
                    // does not; the access must be non-null here.
                    if (_str_access.contains("write"))
                        bExpression = true;
                    else if (_str_access.contains("create"))
                        bExpression = true;

                    if (bExpression == true) {
                        // Each binding starts with the column OID and an empty value.
                        Pair var = new Pair(leafNode.getOID(), "");
                        VariableBindingPanel _vb_panel = new VariableBindingPanel(var);
                        varbinds.add(_vb_panel);
                        jpanelVariableBindings.add(_vb_panel.createPane(leafNode.getName().toString(), false, null));


                    }
                }
            }

            leafNode = (MibNode) leafNode.getNextSibling();
        }
        if (jpanelVariableBindings != null) {
            JScrollPane jScrollPane = new JScrollPane(jpanelVariableBindings);
            // Uses the local WIDTH, so the list is 4 x 180 = 720 pixels wide.
            jScrollPane.setPreferredSize(new Dimension(WIDTH * 4, 250));
            jScrollPane.setMaximumSize(new Dimension(WIDTH * 4, 250));
            jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            String _tip = "<html>&nbsp;<br>&nbsp; Additional variable bindings to be included in request (optional, empty values are ignored):<br> &nbsp;  ";

            JLabel comment = new JLabel(_tip);

            jPanel.add(comment, BorderLayout.NORTH);

            jPanel.add(jScrollPane, BorderLayout.CENTER);
        }

    }

    /**
     * Stops at the first field that is blank after trimming, shows an error over the owner and
     * returns false with ok unchanged. On success, values holds one trimmed string per node.
     */
    private boolean checkValues() {
        values.clear();
        for (int i = 0; i < nodes.length; i++) {
            String value = ((JTextField) valueFields.get(i)).getText().trim();
            if (value.length() == 0) {
                JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Value cannot be empty."), "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            values.add(value);
        }

        ok = true;
        return true;
    }

    public ArrayList getVarbinds() {
        return varbinds;
    }

    public ArrayList getValues() {
        return values;
    }

    /**
     * Returns each box's selected item in node order; an item may be the Unspecified string.
     */
    public ArrayList getDataTypes() {
        ArrayList ret = new ArrayList(dataTypeBoxes.size());
        for (int i = 0; i < dataTypeBoxes.size(); i++) {
            JComboBox dataTypeBox = (JComboBox) dataTypeBoxes.get(i);
            ret.add(dataTypeBox.getSelectedItem());
        }
        return ret;
    }

    /**
     * Index 1, Create And Wait, maps to 5. Index 0, Create And Go, maps to 4, and so does no
     * selection.
     */
    public int getAction() {
        int selectedIndex = actionBox.getSelectedIndex();

        if (selectedIndex == 1)
            return 5;

        return 4;
    }

    /**
     * Builds the fixed type list, then preselects a type by substring checks on the node's
     * upper-cased syntax type, in this order: integer-like, then string-like, then address types.
     * Because INTEGER, TYPE and INDEX are tested first, INETADDRESSTYPE selects Integer rather
     * than IpAddress, while DISPLAYSTRING selects OctetString.
     */
    private JComboBox createDataTypeBox(MibNode node, HintTextField valueField) {
        JComboBox ret = new JComboBox();
        ret.addItem(UNSPECIFIED);
        ret.addItem("OctetString");
        ret.addItem("Integer");
        ret.addItem("OID");
        ret.addItem("Gauge");
        ret.addItem("Counter32");
        ret.addItem("IpAddress");
        ret.addItem("TimeTicks");
        ret.addItem("Counter64");

        ret.addItem("UnsignedInteger");
        ret.addItem("BITS");

        String syntaxType = node.getSyntaxType();

        int index = 0;
        if (syntaxType == null) {
            // With no syntax type the first item, Unspecified, stays selected.
            return ret;
        }

        syntaxType = syntaxType.toUpperCase();

        if (syntaxType.indexOf("INTEGER") >= 0 ||
                syntaxType.indexOf("TYPE") >= 0 ||
                syntaxType.indexOf("INDEX") >= 0
        ) {
            ret.setSelectedItem("Integer");
            return ret;

        } else if((index = syntaxType.indexOf("STRING")) >= 0 ||
                (index = syntaxType.indexOf("PHYSADDRESS")) >= 0 ||
                (index = syntaxType.indexOf("SNMPENGINEID")) >= 0
        ) {
            ret.setSelectedItem("OctetString");
            return ret;

        } else if((index = syntaxType.indexOf("IPADDRESS")) >= 0||
                (((index = syntaxType.indexOf("INETADDRESS")) >= 0)))  {
            ret.setSelectedItem("IpAddress");
            // Address syntaxes also replace the field's hint, overriding the one set by
            // VariableBindingPanel.setHint.
            valueField.setHint("IPv4 or IPv6 address. IPv6 Format: 2x:2x:2x:2x:2x:2x:2x:2x - e.g. " +
                    " 2001:0db8:85a3:0000:0000:8a2e:0370:7334");
            return ret;

        }

        return ret;
    }

    // lets listener classes run the private value check
    static boolean checkValues(CreateRowDialog dialog) {
        return dialog.checkValues();
    }

}
