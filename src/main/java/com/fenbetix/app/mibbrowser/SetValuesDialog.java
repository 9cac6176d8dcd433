package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.BitStringValue;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.DateAndTime;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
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
 * SNMP SET dialog. Support setting multiple varbinds.
 */
public class SetValuesDialog extends JDialog {
    /**
     * One entry per variable, in constructor order; getVarBinds builds its VarBinds in this same
     * order.
     */
    protected List/*OidValueEditor*/ _setOIDs = new ArrayList();
    protected JTextField _ipField = new JTextField();
    JButton okButton = new JButton(MibBrowserUtil.getString("Ok"));
    JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
    /**
     * Starts false; isOk returns whatever this holds when asked.
     */
    boolean _isOk = false;

    public static final String INTEGER = "Integer";
    public static final String UINTEGER = "UnsignedInteger";
    public static final String TIMETICKS = "TimeTicks";
    public static final String IP_ADDRESS = "IpAddress";
    public static final String Oid = "OID";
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
     * Builds one row per entry of mtns in a single-column grid. A single variable gets the
     * renderer variant and a shorter window (200 rather than 360 pixels high, 300 with a north
     * panel); several variables share the taller scrolling panel. No entries give one row with
     * an empty OID.
     */
    private void buildDialog(Object[] mtns) {
        setTitle(MibBrowserUtil.getString("SNMP SET"));
        if (mtns == null || mtns.length == 0) mtns = new Object[] { "" };
        int length = mtns.length;
        boolean useRenderer = length == 1;
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(length, 1));
        for (int i = 0; i < length; i++) {
            OidValueEditor typeSelectionPane = new OidValueEditor(mtns[i]);
            _setOIDs.add(typeSelectionPane);
            panel.add(typeSelectionPane.createVarBindPane(i + 1, useRenderer));
        }
        JPanel panelButtons = new JPanel();
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        panelButtons.add(okButton);
        panelButtons.add(cancelButton);
        // Pressing Enter in any field fires the Ok listener.
        getRootPane().setDefaultButton(okButton);
        JComponent north = getNorthPanel();
        if (north != null) getContentPane().add(north, BorderLayout.NORTH);
        JScrollPane jScrollPane = new JScrollPane(panel);
        getContentPane().add(jScrollPane, BorderLayout.CENTER);
        getContentPane().add(panelButtons, BorderLayout.SOUTH);
        if (useRenderer) {
            setSize(550, north == null ? 200 : 300);
        } else {
            setSize(550, 360);
        }
    }

    /**
     * Controls shown above the variable rows (the SNMP request dialog of trap rules); none here.
     */
    protected JComponent getNorthPanel() {
        return null;
    }

    /**
     * @param owner Parent dialog
     * @param modal Whether modal
     * @param mtns  The variables to be set
     */
    public SetValuesDialog(Dialog owner, boolean modal, Object[] mtns) {
        super(owner, modal);
        buildDialog(mtns);
    }

    /**
     * @param owner Parent frame
     * @param modal Whether modal
     * @param mtns  The variables to be set
     */
    public SetValuesDialog(Frame owner, boolean modal, Object[] mtns) {
        super(owner, modal);
        buildDialog(mtns);
    }

    /**
     * Called after the dialog has been closed. Check if the user clicked "Ok".
     *
     * @return Whether user clicked "Ok"
     */

    public boolean isOk() {
        return _isOk;
    }

    /**
     * Converts every row without keeping the results and stops at the first empty value, whose
     * message translate has already shown. A parse failure, such as "abc" for Integer, is logged
     * and shown in an error dialog rather than thrown.
     */
    boolean checkValue() {
        try {
            for (Iterator iterator = _setOIDs.iterator(); iterator.hasNext(); ) {
                OidValueEditor typeSelectionPane = (OidValueEditor) iterator.next();
                SnmpValue asnValue = translate(typeSelectionPane.getType(), typeSelectionPane.getValue());
                if (asnValue == null) return false;
            }
            return true;
        } catch (Exception e) {
            Logger2.error(e);
            JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * @return The VarBinds set by the user.
     */
    public VarBind[] getVarBinds() {
        return getVarBinds(_setOIDs, false, null);
    }

    /**
     * The VarBinds of the given OidValueEditor rows. With skipEmpty, rows with an empty value are
     * left out; a non-null suffix (a table row index) is appended to each OID.
     */
    public static VarBind[] getVarBinds(List rows, boolean skipEmpty, String suffix) {
        // Repeats the conversions of checkValue, so call it only after that passes. Any failure
        // here is only logged and gives null, and so does having no rows.
        List varBinds = new ArrayList();
        try {
            for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
                OidValueEditor typeSelectionPane = (OidValueEditor) iterator.next();
                if (skipEmpty && typeSelectionPane.getValue().length() == 0) continue;
                SnmpValue asnValue = translate(typeSelectionPane.getType(), typeSelectionPane.getValue());
                if (asnValue == null) return null;
                String oid = typeSelectionPane.getOid();
                if (suffix != null) oid += suffix;
                varBinds.add(new VarBind(oid, asnValue));
            }
        } catch (Exception e) {
            Logger2.error("getVarBinds:", e);
            return null;
        }
        if (varBinds.size() < 1) return null;
        VarBind[] varBind = new VarBind[varBinds.size()];
        for (int i = 0; i < varBind.length; i++) varBind[i] = (VarBind) varBinds.get(i);
        return varBind;
    }

    /**
     * Maps either a value or a MIB node to one of the type names above. Checks stop at the first
     * match, so BitStringValue, an OctetString, is tested first. Unrecognized values and objects
     * that are not nodes give "".
     */
    public static String getTypeItemByType(Object variable) {
        String item = "";
        if (variable instanceof SnmpValue) {
            if (variable instanceof AsnInteger) item = INTEGER;
            else if (variable instanceof SnmpGauge32) item = GAUGE;
            else if (variable instanceof SnmpCounter32) item = COUNTER32;
            else if (variable instanceof TimeTicks) item = TIMETICKS;
            else if (variable instanceof SnmpUnsignedInteger) item = UINTEGER;
            else if (variable instanceof AsnCounter64) item = COUNTER64;
            else if (variable instanceof IpAddress) item = IP_ADDRESS;
            else if (variable instanceof Oid) item = Oid;
            else if (variable instanceof BitStringValue) item = BITS;
            else if (variable instanceof OctetString) item = OSTRING;
        } else { //assume it is a mibnode in other cases
            MibNode mtn = null;
            if (variable instanceof MibTreeNodeItem) {
                mtn = ((MibTreeNodeItem) variable).getMibTreeNode();
            }
            // A MibNode is used directly, and this test runs after the holder test.
            if (variable instanceof MibNode)
                mtn = (MibNode) variable;
            if (mtn == null) return item;
            String s = mtn.getSyntaxType();
            // Syntax names match without regard to case. "Counter" and "32-bit Counter" fold into
            // Counter32, "NetworkAddress" into IpAddress, and any unknown or missing syntax is
            // treated as OctetString.
            if (s != null) {
                if (s.equalsIgnoreCase(INTEGER)) {
                    item = INTEGER;
                } else if (s.equalsIgnoreCase(GAUGE)) {
                    item = GAUGE;
                } else if (s.equalsIgnoreCase(COUNTER32)
                        || s.equalsIgnoreCase(COUNTER)
                        || s.equalsIgnoreCase(BIT_COUNTER32)) {
                    item = COUNTER32;
                } else if (s.equalsIgnoreCase(TIMETICKS)) {
                    item = TIMETICKS;
                } else if (s.equalsIgnoreCase(UINTEGER)) {
                    item = UINTEGER;
                } else if (s.equalsIgnoreCase(COUNTER64) || s.equalsIgnoreCase(BIT_COUNTER64)) {
                    item = COUNTER64;
                } else if (s.equalsIgnoreCase(IP_ADDRESS) || s.equalsIgnoreCase("NetworkAddress")) {
                    item = IP_ADDRESS;
                } else if (s.equalsIgnoreCase("OBJECT IDENTIFIER")) {
                    item = Oid;
                } else if (s.equalsIgnoreCase(BITS)) {
                    item = BITS;
                } else {
                    item = OSTRING;
                }
            } else {
                item = OSTRING;
            }
        }
        return item;
    }

    /**
     * Convert SNMP value string to AsnValue according to the type.
     *
     * @param type  The ASN.1 type tag of the value
     * @param value The SNMP value string.
     */
    public static SnmpValue translate(int type, String value) {
        // Cases are the SNMP tag numbers: 2 INTEGER, 3 BIT STRING, 4 OCTET STRING, 6 OBJECT
        // IDENTIFIER, 64 IpAddress, 65 Counter32, 66 Gauge32, 67 TimeTicks, 70 Counter64. Number
        // parse errors propagate as NumberFormatException.
        switch (type) {
            case 2:
                return new AsnInteger(Integer.parseInt(value));
            case 3:
                // A bare "0" is rewritten to the braced form "{0}" before parsing.
                if (value.equals("0")) value = "{0}";
                BitStringValue bv = new BitStringValue();
                bv.setValue(value, true);
                return bv;
            case 4:
                boolean isHex = false;
                if (value.startsWith("0x")) {
                    isHex = true;
                }
                // Hex input is accepted only as "0x" plus one byte ("0xAB", length 4) or as
                // space-separated bytes ("0x0A 0B"). "0xABCD" has no space at index 4, so it is
                // stored as literal text.
                if (isHex && value.length() == 4) {
                    return new OctetString(OctetString.getBytes(value));
                }
                if (isHex && value.length() > 4 && value.charAt(4) == ' ') {
                    return new OctetString(OctetString.getBytes(value));
                }
                return new OctetString(value);
            case 6:
                return new Oid(value);
            case 64:
                // A bare "0" is passed on as an empty string.
                if (value.equals("0")) value = "";
                return new IpAddress(value);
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
     * Convert SNMP value string to AsnValue according to the type.
     *
     * @param type  One of the type names defined in this class
     * @param value The SNMP value string.
     * @return The converted value, or null if the value is empty
     */
    public static SnmpValue translate(String type, String value) {
        // Only OctetString may be empty. Any other type shows the error dialog here and returns
        // null, so callers treat null as already reported.
        if (!type.equals(OSTRING) && value.trim().length() == 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Value cannot be empty."), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        if (type.equals(INTEGER)) {
            return new AsnInteger(Integer.parseInt(value));

        } else if (type.equals(UINTEGER)) {
            // Parsed as long, so values above Integer.MAX_VALUE, such as 4294967295, still parse.
            return new SnmpUnsignedInteger(Long.parseLong(value));

        } else if (type.equals(TIMETICKS)) {
            return new TimeTicks(Long.parseLong(value));
        } else if (type.equals(IP_ADDRESS)) {
            if (value.equals("0")) {
                value = "";
            }
            return new IpAddress(value);
        } else if (type.equals(COUNTER32)) {
            return new SnmpCounter32(value);
        } else if (type.equals(COUNTER64)) {
            return new AsnCounter64(value);
        } else if (type.equals(GAUGE)) {
            return new SnmpGauge32(value);
        } else if (type.equals(Oid) || type.equals("ObjectID")) {
            return new Oid(value);
        } else if (type.equals(FLOAT)) {
            try {
                // Encodes the IEEE 754 bits big-endian after a fixed three-byte prefix: 1.0 gives
                // bits 0x3F800000, so bytes 3 to 6 are 3F 80 00 00.
                int floatBits = Float.floatToIntBits(Float.parseFloat(value));
                byte[] bs = new byte[7];
                bs[0] = (byte) 0x9f;
                bs[1] = (byte) 0x78;
                bs[2] = (byte) 4;
                bs[3] = (byte) ((floatBits >>> 24) & 0xff);
                bs[4] = (byte) ((floatBits >>> 16) & 0xff);
                bs[5] = (byte) ((floatBits >>> 8) & 0xff);
                bs[6] = (byte) (floatBits & 0xff);
                return new OpaqueValue(bs);
            } catch (Exception e) {
                // Any parse or encoding failure, including a NumberFormatException, is reported
                // with this single message.
                throw new RuntimeException("Not a float type");
            }
        } else if (type.equals(BITS)) {
            if (value.equals("0")) value = "{0}";
            BitStringValue bv = new BitStringValue();
            bv.setValue(value, true);
            return bv;
        } else if (type.equals(OSTRING)) {
            boolean isHex = false;
            if (value.startsWith("0x")) {
                isHex = true;
            }
            if (isHex && value.length() == 4) {
                return new OctetString(OctetString.getBytes(value));
            }
            if (isHex && value.length() > 4 && value.charAt(4) == ' ') {
                return new OctetString(OctetString.getBytes(value));
            } else
                return new OctetString(value);

        } else if (type.equals(DATE_AND_TIME)) {
            // Only DateAndTime has its surrounding whitespace removed.
            return new DateAndTime(value.trim());
        }
        throw new RuntimeException("Unknown data type");
    }

    /**
     * Checks all entered values of the given dialog on behalf of other classes in this package.
     */
    static boolean isAllValid(SetValuesDialog dialog) {
        return dialog.checkValue();
    }
}
