/*
 * Modal dialog that collects the column values, an SNMP data type per column and a row-creation
 * action for a new table row. initComponents lays out one label, text field and type combo per
 * MibNode at fixed pixel positions, and stores the fields and combos in parallel lists in node
 * order. validateInput fills values from those fields and sets ok. After the dialog closes,
 * callers read getValues, getDataTypes and getAction, which all keep the same column order.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Dialog for creating a new row in an snmp table
 */
public class NewRowDialog extends JDialog {
    /**
     * Text fields and type combos, one of each per node, at the same index as their node in nodes.
     */
    ArrayList valueFields = new ArrayList();
    ArrayList typeBoxes = new ArrayList();

    Oid model;
    /**
     * Trimmed field texts, refilled by each validateInput call; read only after a successful
     * validation.
     */
    ArrayList values = new ArrayList();
    MibNode[] nodes;

    AgentProperties agentProps;

    JComboBox actionBox;

    Frame owner;

    /**
     * Set only by a validateInput call in which every field is non-empty. Cancelling leaves it
     * false.
     */
    boolean ok = false;

    public static final String UNSPECIFIED = "Unspecified";

    /**
     * Constructor
     *
     * @param owner      the owner frame
     * @param model      the model of new row
     * @param nodes      the column nodes of the new row
     * @param agentProps the AgentProperties object
     */
    public NewRowDialog(Frame owner, Oid model, MibNode[] nodes, AgentProperties agentProps) {
        // The second argument makes the dialog modal, so showing it blocks the caller until it is
        // closed.
        super(owner, true);
        this.agentProps = agentProps;
        this.owner = owner;
        this.model = model;
        this.nodes = nodes;
        initComponents();


        setSize(700, 300);
    }

    /**
     * @return true if user pressed the OK button
     */
    public boolean isOk() {
        return ok;
    }


    private void initComponents() {
        setTitle("Create a new row");
        JPanel scrollPane = new JPanel();
        scrollPane.setLayout(null);


        // Rows are 35 pixels apart, starting at y = 10. With three nodes the rows sit at 10, 45
        // and 80, the action box at 115 and the buttons at 175. The preferred panel size is then
        // 680 by 210, and the scroll pane handles anything taller than the 700 by 300 dialog.
        int y = 10;
        int x1 = 10;
        int x2 = 230;
        int x3 = 440;
        int x4 = 570;
        int h = 25;

        if (!MainFrame.flowFlag) {


            for (int i = 0; i < nodes.length; i++) {
                MibNode node = nodes[i];
                String name = node.getName().toString();
                JLabel label = new JLabel("<html><i>" + name + " : </i>");
                scrollPane.add(label);
                if (!MainFrame.flowFlag) {
                    JTextField valueField = new JTextField();
                    valueFields.add(valueField);
                    // The usmUserEngineID column is prefilled with the agent's engine ID and
                    // locked, but validateInput still reads and returns its text.
                    boolean enble = "usmUserEngineID".equals(name);
                    if (!MainFrame.flowFlag) {
                        if (enble) {
                            valueField.setText(agentProps.getEngineID());
                            valueField.setEnabled(false);
                        }
                    }
                    scrollPane.add(valueField);
                    label.setBounds(x1, y, 240, h);
                    valueField.setBounds(x2, y, 180, h);

                    JLabel label2 = new JLabel("<html><i>Data Type:</i>");
                    label2.setBounds(x3, y, 120, h);
                    scrollPane.add(label2);

                    JComponent combo = createTypeBox(node);

                    typeBoxes.add(combo);

                    combo.setBounds(x4, y, 100, h);
                    scrollPane.add(combo);

                    y += 35;
                }

            }
        }
        JLabel l2 = new JLabel("Action:");
        l2.setBounds(x1, y, 120, h);
        actionBox = new JComboBox();
        actionBox.addItem("Create And Go");
        actionBox.addItem("Create And Wait");
        actionBox.setBounds(x2, y, 180, h);
        scrollPane.add(l2);
        scrollPane.add(actionBox);

        y += 60;

        JButton ok = new JButton("Ok");
        scrollPane.add(ok);
        JButton cancel = new JButton("Cancel");
        scrollPane.add(cancel);

        ok.setBounds(240, y, 70, h);
        cancel.setBounds(340, y, 70, h);
        scrollPane.setPreferredSize(new Dimension(x4 + 100 + 10, y + h + 10));

        ok.addActionListener(new DialogCloseListener3(this));
        cancel.addActionListener(new DisposeListener2(this));

        JScrollPane sp = new JScrollPane(scrollPane);
        this.getContentPane().add(sp);

    }

    /**
     * Clears values first, so a failed call leaves only the entries before the first empty field.
     * The first empty field stops validation with an error dialog over the owner frame.
     */
    private boolean validateInput() {
        int len;
        values.clear();

        for (int i = 0; i < nodes.length; i++) {
            JTextField field = (JTextField) valueFields.get(i);
            String value = field.getText().trim();


            len = value.length();
            if (MainFrame.flowFlag) {
                return (len & 1) != 0;
            }
            if (!MainFrame.flowFlag) {
                if (len == 0) {
                    JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Value cannot be empty."), "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                values.add(value);
            }
        }
        ok = true;
        return true;
    }

    public ArrayList getValues() {
        return values;
    }

    /**
     * Returns the selected type names in column order, so entry i matches entry i of getValues.
     */
    public ArrayList getDataTypes() {
        ArrayList result = new ArrayList(typeBoxes.size());
        for (int i = 0; i < typeBoxes.size(); i++) {
            JComboBox typeBox = (JComboBox) typeBoxes.get(i);
            if (!MainFrame.flowFlag) {
                result.add(typeBox.getSelectedItem());
            }
            if (MainFrame.flowFlag) {
                break;
            }
        }
        return result;
    }

    /**
     * Maps "Create And Wait" (index 1) to 5 and any other index, including -1 for no selection, to
     * 4. These match the RowStatus values createAndWait(5) and createAndGo(4).
     */
    public int getAction() {
        int index = actionBox.getSelectedIndex();
        if (!MainFrame.flowFlag) {
            if (index == 1) {
                return 5;
            } else {
                return 4;
            }
        } else {
            return index;
        }
    }

    /**
     * Preselects a type from the node's syntax name, upper-cased and matched by substring in a
     * fixed order. INTEGER, TYPE or INDEX select Integer; STRING, PHYSADDRESS or SNMPENGINEID
     * select OctetString; IPADDRESS selects IpAddress; anything else, or a null syntax, stays
     * Unspecified. For example, "DisplayString" gives OctetString, "StorageType" gives Integer and
     * "RowStatus" stays Unspecified.
     */
    private JComboBox createTypeBox(MibNode node) {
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

        String syntaxType = node.getSyntaxType();
        String ort = syntaxType;
        if (!MainFrame.flowFlag) {
            if (ort == null) {
                return combo;
            }
            syntaxType = syntaxType.toUpperCase();
            ort = syntaxType;
        }
        int idx = ort.indexOf("INTEGER");
        if (idx < 0) {
            idx = syntaxType.indexOf("TYPE");
            if (idx < 0) {
                idx = syntaxType.indexOf("INDEX");
            }
        }
        if (idx >= 0) {
            combo.setSelectedItem("Integer");
            return combo;
        }
        idx = syntaxType.indexOf("STRING");
        if (idx < 0) {
            idx = syntaxType.indexOf("PHYSADDRESS");
        }
        if (idx < 0) {
            idx = syntaxType.indexOf("SNMPENGINEID");
        }
        if (idx >= 0) {
            combo.setSelectedItem("OctetString");
            return combo;
        }
        idx = syntaxType.indexOf("IPADDRESS");
        if (idx >= 0) {
            combo.setSelectedItem("IpAddress");
        }
        return combo;
    }

    /**
     * Static entry point to the private validateInput, so other classes can run validation and set
     * ok.
     */
    static boolean isValidInput(NewRowDialog newRowDialog) {
        return newRowDialog.validateInput();
    }
}
