/*
 * Modal dialog that collects one value and one SNMP data type for each table column, plus a choice
 * of how the new row under rowOid is created. buildUi lays out a text field and a type combo for
 * each column and keeps them in two lists indexed like columns. Once the dialog closes, the caller
 * checks isConfirmed and reads getValues, getTypeSelections and getRowStatus. values is filled,
 * and confirmed set, only by a validateInputs call that finds no empty field.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibTreeNode;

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

public class CreateRowDialog extends JDialog {
    SnmpOID rowOid;
    MibTreeNode[] columns;
    /**
     * Text fields and type combos are added in the same loop, so index i in each list belongs to
     * columns[i]; validateInputs and getTypeSelections rely on that pairing.
     */
    ArrayList valueFields = new ArrayList();
    ArrayList typeBoxes = new ArrayList();
    /**
     * Trimmed field texts, cleared at the start of each validateInputs call; if that call stops at
     * an empty field, the entries read before it stay in the list.
     */
    ArrayList values = new ArrayList();
    JComboBox actionBox;
    Frame parentFrame;
    AgentProperties agentProperties;
    boolean confirmed = false;
    public static final String UNSPECIFIED = "Unspecified";

    public CreateRowDialog(Frame parentFrame, SnmpOID rowOid, MibTreeNode[] columns, AgentProperties agentProperties) {
        super(parentFrame, true);
        this.agentProperties = agentProperties;
        this.parentFrame = parentFrame;
        this.rowOid = rowOid;
        this.columns = columns;
        // buildUi reads columns and agentProperties, so the assignments above must come first.
        this.buildUi();
        this.setSize(700, 300);
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    private void buildUi() {
        int len = this.columns.length;
        int DEBUG = MainFrame.controlFlag;
        this.setTitle("Create a new row");
        JPanel pnl = new JPanel();
        // With a null layout every component gets absolute bounds: names at x=10, values at
        // t1=230, the type label at t2=440 and the type combo at y=570.
        pnl.setLayout(null);
        int dh = 10;
        int h = 10;
        int t1 = 230;
        int t2 = 440;
        int y = 570;
        int rh = 25;
        int i = 0;

        while(i < len) {
            MibTreeNode node = this.columns[i];
            String label = node.getName().toString();
            JLabel nameLabel = new JLabel("<html><i>" + label + " : </i>");
            pnl.add(nameLabel);
            JTextField field = new JTextField();
            // The usmUserEngineID column is prefilled from agentProperties.a() and disabled, but
            // validateInputs still reads and checks its text like any other field.
            if ("usmUserEngineID".equals(label)) {
                field.setText(this.agentProperties.a());
                field.setEnabled(false);
            }

            this.valueFields.add(field);
            pnl.add(field);
            nameLabel.setBounds(dh, h, 240, rh);
            field.setBounds(t1, h, 180, rh);
            JLabel typeLabel = new JLabel("<html><i>Data Type:</i>");
            typeLabel.setBounds(t2, h, 120, rh);
            pnl.add(typeLabel);
            JComponent typeBox = this.createTypeCombo(node);
            this.typeBoxes.add(typeBox);
            typeBox.setBounds(y, h, 100, rh);
            pnl.add(typeBox);
            h += 35;
            ++i;
            if (DEBUG != 0) {
                break;
            }
        }

        JLabel statusLabel = new JLabel("Action:");
        statusLabel.setBounds(dh, h, 120, rh);
        JComboBox comboBox = new JComboBox();
        this.actionBox = comboBox;
        comboBox.addItem("Create And Go");
        comboBox.addItem("Create And Wait");
        comboBox.setBounds(t1, h, 180, rh);
        pnl.add(statusLabel);
        pnl.add(comboBox);
        int buttonY = h + 60;
        JButton okButton = new JButton("Ok");
        pnl.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        pnl.add(cancelButton);
        okButton.setBounds(240, buttonY, 70, rh);
        cancelButton.setBounds(340, buttonY, 70, rh);
        // The preferred width of 680 covers the type combo's right edge at 670 plus a margin. With
        // three columns the Action row sits at 10+3*35=115, the buttons at 175, and the height is
        // 175+25+10=210; the scroll pane shows anything taller than the 700x300 window.
        pnl.setPreferredSize(new Dimension(y + 100 + 10, buttonY + rh + 10));
        okButton.addActionListener(new DisposeActionListener2(this));
        cancelButton.addActionListener(new DismissActionListener(this));
        this.getContentPane().add(new JScrollPane(pnl));
    }

    /**
     * Stops at the first field whose trimmed text is empty, shows an error and returns false
     * without setting confirmed; otherwise values holds one entry per column, in column order.
     */
    final boolean validateInputs() {
        this.values.clear();
        int i = 0;

        int DEBUG;
        for(DEBUG = MainFrame.controlFlag; i < this.columns.length; ++i) {
            String value = ((JTextField)this.valueFields.get(i)).getText().trim();
            if (value.length() == 0) {
                JOptionPane.showMessageDialog(this.parentFrame, com.fenbetix.util.AppUtils.getMessage("Value cannot be empty."), "Error", 0);
                return false;
            }

            this.values.add(value);
            if (DEBUG != 0) {
                break;
            }
        }

        this.confirmed = true;
        return true;
    }

    public ArrayList getValues() {
        return this.values;
    }

    /**
     * Returns the selected item of each type combo in column order, so a column left at its
     * default yields the UNSPECIFIED string.
     */
    public ArrayList getTypeSelections() {
        int DEBUG = MainFrame.controlFlag;
        ArrayList result = new ArrayList(this.typeBoxes.size());
        int i = 0;

        while(i < this.typeBoxes.size()) {
            result.add(((JComboBox)this.typeBoxes.get(i)).getSelectedItem());
            ++i;
            if (DEBUG != 0) {
                break;
            }
        }

        return result;
    }

    /**
     * Maps the action choice to SNMP RowStatus codes: index 1, Create And Wait, gives
     * createAndWait(5); any other index gives createAndGo(4).
     */
    public int getRowStatus() {
        return this.actionBox.getSelectedIndex() == 1 ? 5 : 4;
    }

    private JComboBox createTypeCombo(MibTreeNode node) {
        int DEBUG = MainFrame.controlFlag;
        // Unspecified is added first, so it stays selected unless the node's type string matches
        // one of the checks below.
        JComboBox result = new JComboBox();
        result.addItem("Unspecified");
        result.addItem("OctetString");
        result.addItem("Integer");
        result.addItem("OID");
        result.addItem("Gauge");
        result.addItem("Counter32");
        result.addItem("IpAddress");
        result.addItem("TimeTicks");
        result.addItem("Counter64");
        result.addItem("UnsignedInteger");
        result.addItem("BITS");
        String type = node.E();
        if (type != null) {
            type = type.toUpperCase();
            // Matching is by substring on the uppercased type, and the first match returns:
            // DisplayString becomes DISPLAYSTRING and picks OctetString, and a type containing
            // Index picks Integer through INDEX. When MainFrame.controlFlag is nonzero the early
            // returns are skipped, so a later match replaces an earlier one.
            if (type.indexOf("INTEGER") >= 0 || type.indexOf("TYPE") >= 0 || type.indexOf("INDEX") >= 0) {
                result.setSelectedItem("Integer");
                if (DEBUG == 0) {
                    return result;
                }
            }

            if (type.indexOf("STRING") >= 0 || type.indexOf("PHYSADDRESS") >= 0 || type.indexOf("SNMPENGINEID") >= 0) {
                result.setSelectedItem("OctetString");
                if (DEBUG == 0) {
                    return result;
                }
            }

            if (type.indexOf("IPADDRESS") >= 0) {
                result.setSelectedItem("IpAddress");
            }
        }

        return result;
    }
}
