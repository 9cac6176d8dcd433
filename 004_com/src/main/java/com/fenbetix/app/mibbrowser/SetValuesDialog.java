package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.BitStringValue;
import com.fenbetix.snmp.DateAndTime;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * SNMP SET dialog: one OidValueEditor row (OID, data type, value) per variable. The type names
 * below are shared with OidValueEditor's type list, getTypeItemByType and translate. Subclasses
 * can put their own controls above the rows (getNorthPanel) and fill the rows when the dialog is
 * first shown (populate).
 */
public class SetValuesDialog extends JDialog {

    public static final String INTEGER = "Integer";
    public static final String UINTEGER = "UnsignedInteger";
    public static final String TIMETICKS = "TimeTicks";
    public static final String IP_ADDRESS = "IpAddress";
    public static final String OID = "OID";
    public static final String OSTRING = "OctetString";
    public static final String BITS = "BITS";
    public static final String FLOAT = "Float";
    public static final String DATE_AND_TIME = "DateAndTime";
    public static final String GAUGE = "Gauge";
    public static final String COUNTER32 = "Counter32";
    public static final String COUNTER = "Counter";
    public static final String BIT_COUNTER32 = "32-bit Counter";
    public static final String COUNTER64 = "Counter64";
    public static final String BIT_COUNTER64 = "64-bit Counter64";

    /**
     * One OidValueEditor per variable, in constructor order; getVarBinds keeps this order.
     */
    protected List _setOIDs = new ArrayList();
    protected JTextField _ipField = new JTextField();
    JButton _okButton = new JButton(MibBrowserUtil.getString("Ok"));
    JButton _cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
    boolean _isOk = false;
    private boolean _populated = false;

    public SetValuesDialog(Frame owner, boolean modal, Object[] entries) {
        super(owner, modal);
        buildDialog(entries);
    }

    public SetValuesDialog(Dialog owner, boolean modal, Object[] entries) {
        super(owner, modal);
        buildDialog(entries);
    }

    /**
     * With no entries one row with an editable OID is shown. A single row gets the shorter window.
     */
    private void buildDialog(Object[] entries) {
        setTitle(MibBrowserUtil.getString("SNMP SET"));
        boolean editableOid = entries == null || entries.length == 0;
        if (editableOid) {
            entries = new Object[] { "" };
        }
        int length = entries.length;
        JPanel panel = new JPanel(new GridLayout(length, 1));
        for (int i = 0; i < length; i++) {
            OidValueEditor editor = new OidValueEditor(entries[i]);
            _setOIDs.add(editor);
            panel.add(editor.createVarBindPane(i + 1, editableOid));
        }
        JPanel buttons = new JPanel();
        _okButton.addActionListener(new OkListener(this));
        _cancelButton.addActionListener(new CancelActionListener(this));
        buttons.add(_okButton);
        buttons.add(_cancelButton);
        // Enter in any field triggers OK.
        getRootPane().setDefaultButton(_okButton);
        JComponent north = getNorthPanel();
        if (north != null) {
            getContentPane().add(north, BorderLayout.NORTH);
        }
        getContentPane().add(new JScrollPane(panel), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(600, length == 1 ? (north == null ? 200 : 300) : 360);
    }

    /**
     * Controls shown above the variable rows; none by default.
     */
    protected JComponent getNorthPanel() {
        return null;
    }

    /**
     * Fills the controls before the dialog is first shown; nothing by default.
     */
    public void populate() {
    }

    public void setVisible(boolean visible) {
        if (visible && !_populated) {
            _populated = true;
            populate();
        }
        super.setVisible(visible);
    }

    public boolean isOk() {
        return _isOk;
    }

    /**
     * Converts every row without keeping the results. A null from translate means it has already
     * shown its message; a parse error is shown here.
     */
    final boolean allValid() {
        try {
            for (Iterator it = _setOIDs.iterator(); it.hasNext();) {
                OidValueEditor row = (OidValueEditor) it.next();
                if (translate(row.getType(), row.getValue()) == null) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Logger2.error(e);
            JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * The varbinds of all rows, or null when a value cannot be converted.
     */
    public VarBind[] getVarBinds() {
        return getVarBinds(_setOIDs, false, null);
    }

    /**
     * Builds one varbind per OidValueEditor row. With skipEmpty, rows with an empty value are
     * left out instead of rejected. A non-null suffix is appended to each OID, e.g. a table row
     * index. Returns null if a row fails conversion, if no varbind is left, or on any exception.
     */
    public static VarBind[] getVarBinds(List rows, boolean skipEmpty, String suffix) {
        List binds = new ArrayList();
        try {
            for (Iterator it = rows.iterator(); it.hasNext();) {
                OidValueEditor row = (OidValueEditor) it.next();
                if (skipEmpty && row.getValue().length() == 0) {
                    continue;
                }
                SnmpValue value = translate(row.getType(), row.getValue());
                if (value == null) {
                    return null;
                }
                String oid = row.getOid();
                if (suffix != null) {
                    oid += suffix;
                }
                binds.add(new VarBind(oid, value));
            }
            if (binds.size() < 1) {
                return null;
            }
            return (VarBind[]) binds.toArray(new VarBind[binds.size()]);
        } catch (Exception e) {
            Logger2.error("getVarBinds:", e);
            return null;
        }
    }

    /**
     * Maps a value, or a MIB node by its syntax, to one of the type names above. A node without
     * syntax gives OctetString; anything else unrecognised gives "".
     */
    public static String getTypeItemByType(Object variable) {
        if (variable instanceof SnmpValue) {
            if (variable instanceof AsnInteger) return INTEGER;
            if (variable instanceof SnmpGauge32) return GAUGE;
            if (variable instanceof SnmpCounter32) return COUNTER32;
            if (variable instanceof TimeTicks) return TIMETICKS;
            if (variable instanceof SnmpUnsignedInteger) return UINTEGER;
            if (variable instanceof AsnCounter64) return COUNTER64;
            if (variable instanceof IpAddress) return IP_ADDRESS;
            if (variable instanceof Oid) return OID;
            if (variable instanceof BitStringValue) return BITS;
            if (variable instanceof OctetString) return OSTRING;
            return "";
        }
        if (variable instanceof String) {
            return getSyntaxType((String) variable);
        }
        MibNode node = null;
        if (variable instanceof MibTreeNodeItem) {
            node = ((MibTreeNodeItem) variable)._mibTreeNode;
        }
        if (variable instanceof MibNode) {
            node = (MibNode) variable;
        }
        if (node == null) {
            return "";
        }
        return getSyntaxType(node.getSyntaxType());
    }

    /**
     * Maps a syntax name to a type name, ignoring case. Counter and 32-bit Counter give
     * Counter32, 64-bit Counter64 gives Counter64, NetworkAddress gives IpAddress; unknown or
     * missing syntax gives OctetString.
     */
    static String getSyntaxType(String s) {
        if (s == null) return OSTRING;
        if (s.equalsIgnoreCase(INTEGER)) return INTEGER;
        if (s.equalsIgnoreCase(GAUGE)) return GAUGE;
        if (s.equalsIgnoreCase(COUNTER32) || s.equalsIgnoreCase(COUNTER) || s.equalsIgnoreCase(BIT_COUNTER32)) return COUNTER32;
        if (s.equalsIgnoreCase(TIMETICKS)) return TIMETICKS;
        if (s.equalsIgnoreCase(UINTEGER)) return UINTEGER;
        if (s.equalsIgnoreCase(COUNTER64) || s.equalsIgnoreCase(BIT_COUNTER64)) return COUNTER64;
        if (s.equalsIgnoreCase(IP_ADDRESS) || s.equalsIgnoreCase("NetworkAddress")) return IP_ADDRESS;
        if (s.equalsIgnoreCase("OBJECT IDENTIFIER") || s.equalsIgnoreCase(OID)) return OID;
        if (s.equalsIgnoreCase(BITS)) return BITS;
        return OSTRING;
    }

    /**
     * Converts a value by its SNMP tag number: 2 INTEGER, 3 BIT STRING, 4 OCTET STRING, 6 OBJECT
     * IDENTIFIER, 64 IpAddress, 65 Counter32, 66 Gauge32, 67 TimeTicks, 70 Counter64.
     */
    public static SnmpValue translate(int type, String value) {
        switch (type) {
            case 2:
                return new AsnInteger(Integer.parseInt(value));
            case 3:
                return bits(value);
            case 4:
                return octets(value);
            case 6:
                return new Oid(value);
            case 64:
                return new IpAddress(value.equals("0") ? "" : value);
            case 65:
                return new SnmpCounter32(value);
            case 66:
                return new SnmpGauge32(value);
            case 67:
                return new TimeTicks(Long.parseLong(value));
            case 70:
                return new AsnCounter64(value);
            default:
                throw new RuntimeException("Unknown data type");
        }
    }

    /**
     * Converts a value by one of the type names above. Only OctetString may be empty; for any
     * other type an empty value shows an error and gives null.
     */
    public static SnmpValue translate(String type, String value) {
        if (!type.equals(OSTRING) && value.trim().length() == 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Value cannot be empty."), "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        if (type.equals(INTEGER)) return new AsnInteger(Integer.parseInt(value));
        if (type.equals(UINTEGER)) return new SnmpUnsignedInteger(Long.parseLong(value));
        if (type.equals(TIMETICKS)) return new TimeTicks(Long.parseLong(value));
        if (type.equals(IP_ADDRESS)) return new IpAddress(value.equals("0") ? "" : value);
        if (type.equals(COUNTER32)) return new SnmpCounter32(value);
        if (type.equals(COUNTER64)) return new AsnCounter64(value);
        if (type.equals(GAUGE)) return new SnmpGauge32(value);
        if (type.equals(OID) || type.equals("ObjectID")) return new Oid(value);
        if (type.equals(FLOAT)) {
            try {
                // Opaque-wrapped float: the three-byte prefix 9F 78 04, then the IEEE 754 bits
                // big-endian, so 1.0 gives 9F 78 04 3F 80 00 00.
                int bits = Float.floatToIntBits(Float.parseFloat(value));
                byte[] bs = new byte[] { (byte) 0x9f, (byte) 0x78, (byte) 4,
                        (byte) (bits >>> 24), (byte) (bits >>> 16), (byte) (bits >>> 8), (byte) bits };
                return new OpaqueValue(bs);
            } catch (Exception e) {
                throw new RuntimeException("Not a float type");
            }
        }
        if (type.equals(BITS)) return bits(value);
        if (type.equals(OSTRING)) return octets(value);
        if (type.equals(DATE_AND_TIME)) return new DateAndTime(value.trim());
        throw new RuntimeException("Unknown data type");
    }

    private static SnmpValue bits(String value) {
        // A bare "0" is rewritten to the braced form "{0}".
        if (value.equals("0")) value = "{0}";
        BitStringValue bv = new BitStringValue();
        bv.setValue(value, true);
        return bv;
    }

    /**
     * Hex input is taken as bytes only as "0x" plus one byte ("0xAB") or space-separated bytes
     * ("0x0A 0B"); anything else is stored as text.
     */
    private static SnmpValue octets(String value) {
        boolean isHex = value.startsWith("0x");
        if (isHex && (value.length() == 4 || (value.length() > 4 && value.charAt(4) == ' '))) {
            return new OctetString(OctetString.getBytes(value));
        }
        return new OctetString(value);
    }

    private static final class OkListener implements ActionListener {
        private final SetValuesDialog dialog;

        OkListener(SetValuesDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e) {
            // A failed check keeps the dialog open.
            if (!dialog.allValid()) {
                return;
            }
            dialog._isOk = true;
            dialog.dispose();
        }
    }
}
