package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Container;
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

/**
 * Modal dialog that gathers one value and one SNMP data type for each MIB column node, plus a
 * RowStatus create action, to create a table row. buildUi gives each node a label, a text field, a
 * type label and a type combo, all placed by absolute position. The fields and combos are kept in
 * lists indexed the same way as nodes. validateFields reads the fields back into values and sets
 * confirmed. Callers then read isConfirmed, getValues, getSelectedDataTypes and getSelectedAction.
 */
public class RowCreateDialog extends JDialog {
    SnmpOID oid;
    MibTreeNode[] nodes;
    /**
     * fields, dataTypes and values are parallel: index i belongs to nodes[i].
     */
    ArrayList fields = new ArrayList();
    ArrayList dataTypes = new ArrayList();
    ArrayList values = new ArrayList();
    JComboBox actionBox;
    Frame owner;
    AgentProperties agentProperties;
    /**
     * Becomes true only when validateFields finds no empty field.
     */
    boolean confirmed = false;
    /**
     * First entry of every type combo; it stays selected when the node's syntax matches no rule in
     * createDataTypeBox.
     */
    public static final String UNSPECIFIED = "Unspecified";

    public RowCreateDialog(Frame parent, SnmpOID oid, MibTreeNode[] nodes, AgentProperties agentProperties) {
        super(parent, true);

        this.agentProperties = agentProperties;
        this.owner = parent;
        this.oid = oid;
        this.nodes = nodes;

        buildUi();
        // The window size is fixed at 700x300; the scroll pane around the content handles taller
        // forms.
        setSize(700, 300);
    }

    public boolean isConfirmed() {
        return confirmed;
    }


    private void buildUi() {
        setTitle("Create a new row");

        JPanel contentPane = new JPanel();
        // With a null layout, every component is visible only after setBounds gives it a position
        // and size.
        contentPane.setLayout(null);

        // Columns start at x 10, 230, 440 and 570; rows are 25 high and placed 35 apart.
        int x1 = 10;
        int y = 10;
        int x2 = 230;
        int x3 = 440;
        int x4 = 570;
        int height = 25;
        for (int n = 0; n < nodes.length; n++) {
            MibTreeNode node = nodes[n];
            String name = node.getName().toString();
            JLabel label = new JLabel("<html><i>" + name + " : </i>");
            contentPane.add(label);

            JTextField field = new JTextField();

            // The engine ID column is prefilled from agentProperties and disabled, so the user
            // cannot edit it.
            if ("usmUserEngineID".equals(name)) {
                field.setText(agentProperties.getEngineId());
                field.setEnabled(false);
            }

            fields.add(field);
            contentPane.add(field);

            label.setBounds(x1, y, 240, height);
            field.setBounds(x2, y, 180, height);

            JLabel dataTypeLabel = new JLabel("<html><i>Data Type:</i>");
            dataTypeLabel.setBounds(x3, y, 120, height);
            contentPane.add(dataTypeLabel);

            JComboBox dataTypeBox = createDataTypeBox(node);
            dataTypes.add(dataTypeBox);
            dataTypeBox.setBounds(x4, y, 100, height);
            contentPane.add(dataTypeBox);

            // For three nodes the rows sit at y 10, 45 and 80, the Action row at 115, and the
            // buttons at 175 after the 60 step below.
            y += 35;
            // With MainFrame.altFlow set, only the first node gets a row.
            if (MainFrame.altFlow)
                break;
        }

        JLabel actionLabel = new JLabel("Action:");
        actionLabel.setBounds(x1, y, 120, height);
        actionBox = new JComboBox();

        JComboBox box = actionBox;
        box.addItem("Create And Go");
        box.addItem("Create And Wait");
        box.setBounds(x2, y, 180, height);
        contentPane.add(actionLabel);
        contentPane.add(box);

        y += 60;

        JButton okButton = new JButton("Ok");
        contentPane.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        contentPane.add(cancelButton);

        okButton.setBounds(240, y, 70, height);
        cancelButton.setBounds(340, y, 70, height);
        // Preferred width is 680 (x4 + 100 + 10); with three nodes the height is 175 + 25 + 10 =
        // 210, so the scroll bars appear only past the window size.
        contentPane.setPreferredSize(new Dimension(x4 + 100 + 10, y + height + 10));

        okButton.addActionListener(new DisposeListener(this));
        cancelButton.addActionListener(new RowCreateCancelListener(this));

        Container c = getContentPane();
        JScrollPane scroller = new JScrollPane(contentPane);
        c.add(scroller);
    }

    /**
     * values is rebuilt on every call from the trimmed field text. The first blank field shows an
     * error and returns false, leaving confirmed as it was and values filled only up to that
     * field.
     */
    final boolean validateFields() {
        values.clear();
        for (int i = 0; i < nodes.length; i++) {
            JTextField field = (JTextField) fields.get(i);
            String text = field.getText().trim();
            if (text.length() == 0) {
                JOptionPane.showMessageDialog(owner,
                    MibBrowserUtil.getString("Value cannot be empty."),
                    "Error", JOptionPane.ERROR_MESSAGE);

                return false;
            }
            values.add(text);
            if (MainFrame.altFlow)
                break;
        }

        confirmed = true;
        return true;
    }


    public ArrayList getValues() {
        return values;
    }

    public ArrayList getSelectedDataTypes() {
        // Returns each combo's selected item in node order, which may be the UNSPECIFIED marker.
        ArrayList selectedTypes = new ArrayList(dataTypes.size());
        for (int i = 0; i < dataTypes.size(); i++) {
            JComboBox box = (JComboBox) dataTypes.get(i);
            selectedTypes.add(box.getSelectedItem());
            if (MainFrame.altFlow)
                break;
        }

        return selectedTypes;
    }

    // RowStatus value: 5 is createAndWait, 4 is createAndGo
    public int getSelectedAction() {
        // Any index other than 1, including -1 for no selection, maps to createAndGo.
        if (actionBox.getSelectedIndex() == 1)
            return 5;
        else
            return 4;
    }

    /**
     * The uppercased syntax is checked in order, and the first match returns. For example,
     * "InterfaceIndex" contains INDEX and gives Integer, "DisplayString" gives OctetString, and
     * "IpAddress" reaches the last test. A null syntax leaves UNSPECIFIED.
     */
    private JComboBox createDataTypeBox(MibTreeNode node) {
        JComboBox dataTypeBox = new JComboBox();
        dataTypeBox.addItem(UNSPECIFIED);

        dataTypeBox.addItem("OctetString");
        dataTypeBox.addItem("Integer");
        dataTypeBox.addItem("OID");
        dataTypeBox.addItem("Gauge");
        dataTypeBox.addItem("Counter32");
        dataTypeBox.addItem("IpAddress");
        dataTypeBox.addItem("TimeTicks");

        dataTypeBox.addItem("Counter64");

        dataTypeBox.addItem("UnsignedInteger");

        dataTypeBox.addItem("BITS");

        // set default
        String syntax = node.getSyntaxText();
        if (syntax != null) {
            syntax = syntax.toUpperCase();

            if (syntax.indexOf("INTEGER") >= 0 || syntax.indexOf("TYPE") >= 0 || syntax.indexOf("INDEX") >= 0) {
                dataTypeBox.setSelectedItem("Integer");
                // With MainFrame.altFlow set there is no early return, so a later match can
                // replace this choice.
                if (!MainFrame.altFlow)
                    return dataTypeBox;
            }

            if (syntax.indexOf("STRING") >= 0 || syntax.indexOf("PHYSADDRESS") >= 0 || syntax.indexOf("SNMPENGINEID") >= 0) {
                dataTypeBox.setSelectedItem("OctetString");
                if (!MainFrame.altFlow)
                    return dataTypeBox;
            }

            if (syntax.indexOf("IPADDRESS") >= 0) {
                dataTypeBox.setSelectedItem("IpAddress");
            }
        }

        return dataTypeBox;
    }

}
