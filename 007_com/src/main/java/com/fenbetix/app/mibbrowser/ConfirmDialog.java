/*
 * Builds an SNMP Set dialog that stacks one VarBindEditor panel per supplied MIB node in a
 * scrolling one-column grid above OK and Cancel buttons. The constructors run buildUi, which fills
 * the shared rows list. validateValues and getVarBinds later walk that list, turning each row's
 * chosen type label and value text into an SnmpDataType through createDataTypeFromName.
 * getTypeName goes the other way, picking a type label for a data value or a MIB tree node, and
 * createDataTypeFromCode builds a value from a numeric type code instead of a label. Failed
 * conversions end as error message boxes, a false result or a null result.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.Logger;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 'SNMP Set' dialog. It may set multiple mib nodes at once, so a panel
 * is created for each variable binding and the panels are added
 * to this dialog.
 *
 */
public class ConfirmDialog extends JDialog {

    /**
     * Holds the VarBindEditor rows that buildUi creates, in the same order as the node array;
     * validateValues and getVarBinds read them back in that order.
     */
    private List rows = new ArrayList();

    JButton okButton = new JButton(com.fenbetix.util.AppUtils.getMessage("Ok"));
    JButton cancelButton = new JButton(com.fenbetix.util.AppUtils.getMessage("Cancel"));

    /**
     * Starts false; getAccepted only reports it.
     */
    boolean accepted = false;

    /**
     * Type labels shared by getTypeName and createDataTypeFromName; the latter compares with
     * equals, so a label must match one of these strings exactly, including case.
     */
    public static final String TYPE_INTEGER = "Integer";
    public static final String TYPE_UNSIGNED_INTEGER = "UnsignedInteger";
    public static final String TYPE_TIME_TICKS = "TimeTicks";
    public static final String TYPE_IP_ADDRESS = "IpAddress";
    public static final String TYPE_OID = "OID";
    public static final String TYPE_OCTET_STRING = "OctetString";
    public static final String TYPE_BITS = "BITS";
    public static final String TYPE_FLOAT = "Float";

    public static final String TYPE_GAUGE = "Gauge";

    /**
     * Counter, Counter32 and 32-bit Counter are all spellings that getTypeName folds into
     * TYPE_COUNTER32 when it reads a tree node's syntax; the two 64-bit spellings below fold into
     * TYPE_COUNTER64 the same way.
     */
    public static final String TYPE_COUNTER32 = "Counter32";    
    public static final String TYPE_COUNTER = "Counter";    
    public static final String TYPE_32BIT_COUNTER = "32-bit Counter";
    public static final String TYPE_COUNTER64 = "Counter64";  
    public static final String TYPE_64BIT_COUNTER64 = "64-bit Counter64";    
    
    /**
     * Numbers the panels from 1, so the third node's panel is numbered 3. A single node marks its
     * panel edit-only through buildPanel and, when MainFrame.controlFlag is 0, gets a 550x200
     * dialog instead of 550x360.
     */
    private void buildUi(Object[] mibNodeArray) {    
        int DEBUG_LEVEL = MainFrame.controlFlag;
        
        setTitle( com.fenbetix.util.AppUtils.getMessage("SNMP SET") );

        int varbindNum = mibNodeArray.length;

        // a single node
        boolean isOnlyEdit = false;
        if (varbindNum == 1) {
            isOnlyEdit = true;
        }

        JPanel contentPane = new JPanel();
        // With a node array of length 3 this is a 3x1 grid; an empty array gives GridLayout(0,1),
        // which sizes itself by component count, and no panels are added.
        contentPane.setLayout(new GridLayout(varbindNum,1));

        for (int i = 0; i < varbindNum; i++) {
            VarBindEditor v = new VarBindEditor(mibNodeArray[i]);
            rows.add(v);
            contentPane.add(v.buildPanel(i + 1,isOnlyEdit));
            
            if (DEBUG_LEVEL != 0) {
                break;
            }
        }

        JPanel buttonPanel = new JPanel();
        okButton.addActionListener( new CloseOnConfirmListener(this) );
        cancelButton.addActionListener( new CloseDialogListener3(this) );
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Pressing Enter in the dialog fires OK through the root pane's default button.
        getRootPane().setDefaultButton(okButton);
        // The scroll pane keeps every row reachable inside the fixed dialog size.
        getContentPane().add(new JScrollPane(contentPane),BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        if (isOnlyEdit) {
            setSize(550, 200);
            if (DEBUG_LEVEL == 0) {
                return;
            }
        }
        setSize(550, 360);
    }
    
    /**
     * The two constructors differ only in owner type, so the dialog can sit over a frame or over
     * another dialog; buildUi runs after the JDialog super call, once the dialog's panes exist.
     */
    public ConfirmDialog(Frame owner, boolean isModal, Object[] mibNodeArray) {
        super(owner, isModal);
        buildUi(mibNodeArray);
    }

    public ConfirmDialog(Dialog owner, boolean isModal, Object[] mibNodeArray) {
        super(owner, isModal);
        buildUi(mibNodeArray);
    }
    
    public boolean getAccepted() {
        return accepted;
    }

    /**
     * Stops at the first row that does not convert and returns false; for an empty value,
     * createDataTypeFromName has already shown its own message box. A parse error, for example
     * "abc" typed as Integer, throws NumberFormatException, which is logged, shown here as an
     * error box and also gives false.
     */
    final boolean validateValues() {
        int DEBUG_LEVEL = MainFrame.controlFlag;
        Iterator it = rows.iterator();
        VarBindEditor currentRow=null;
        try {
            while (it.hasNext()) {
                currentRow = (VarBindEditor)it.next();
                if ( createDataTypeFromName (currentRow.getSelectedType(), currentRow.getValueText()) == null ) {
                    return false;
                }
                
                if (DEBUG_LEVEL != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Pairs each row's OID text with its converted value, in row order. Unlike validateValues, a
     * conversion exception is only logged and not shown. Any failure, or an empty row list, yields
     * null rather than a partial array, so callers get either all bindings or none.
     */
    public SnmpVarBind[] getVarBinds() {
        int DEBUG_LEVEL = MainFrame.controlFlag;
        List l = new ArrayList();
        Iterator it = rows.iterator();
        VarBindEditor currentRow = null;
        try {
            while (it.hasNext()) {
                currentRow = (VarBindEditor)it.next();
                SnmpDataType v = createDataTypeFromName(currentRow.getSelectedType(), currentRow.getValueText());
                if (v == null) {
                    return null;
                } else {
                    String myoid = currentRow.getOidText();
                    l.add(new SnmpVarBind(myoid, v));
                }
                
                if (DEBUG_LEVEL != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.a("getVarBinds:", e);
            return null;
        }
        if ( l.size() < 1 ) {
            return null;
        }
        
        // Copies the raw list into a typed array, casting each element to SnmpVarBind.
        SnmpVarBind[] vb = new SnmpVarBind[l.size()];
        for (int i = 0; i < vb.length; i++) {
            vb[i] = (SnmpVarBind) l.get(i);
            if (DEBUG_LEVEL != 0)    {
                break;
            }
        }
        return vb; 
    }
    
    /**
     * Accepts either an SnmpDataType, tested with instanceof in a fixed order, or a
     * ModuleTreeNode, whose syntax string is matched without regard to case. With
     * MainFrame.controlFlag at 0 the first match returns at once. A data value that matches no
     * check, any other kind of object, and null all give the empty string.
     */
    public static String getTypeName(Object mibNode) {
        int DEBUG_LEVEL = MainFrame.controlFlag;
        
        // mibNode may be an SNMP data value
        String typeName = "";
        if (mibNode instanceof SnmpDataType) {
            if (mibNode instanceof com.fenbetix.protocol.snmp.IntegerValue) {
                typeName = TYPE_INTEGER;
                if (DEBUG_LEVEL == 0) {
                    return typeName;
                }
            }
            if (mibNode instanceof com.fenbetix.protocol.snmp.SnmpGauge32) {
                typeName = TYPE_GAUGE;
                if (DEBUG_LEVEL == 0) {
                    return typeName;
                }
            }
            if (mibNode instanceof com.fenbetix.protocol.snmp.SnmpCounter32) {
                typeName = TYPE_COUNTER32;
                if (DEBUG_LEVEL == 0) {
                    return typeName;
                }
            }
            if (mibNode instanceof com.fenbetix.protocol.snmp.TimeTicksValue) {
                typeName = TYPE_TIME_TICKS;
                if (DEBUG_LEVEL == 0) {
                    return typeName;
                }
            }
            if (mibNode instanceof com.fenbetix.protocol.snmp.rc) {
                typeName = TYPE_UNSIGNED_INTEGER;
                if (DEBUG_LEVEL == 0) {
                    return typeName;
                }
            }
            if (mibNode instanceof com.fenbetix.protocol.snmp.SnmpCounter64) {
                typeName = TYPE_COUNTER64;
                if (DEBUG_LEVEL == 0) {
                    return typeName;
                }
            }
            if (mibNode instanceof com.fenbetix.protocol.snmp.IpAddressValue) {
                typeName = TYPE_IP_ADDRESS;
                if (DEBUG_LEVEL == 0) {
                    return typeName;
                }
            }
            if (mibNode instanceof SnmpOID) {
                typeName = TYPE_OID;
                if (DEBUG_LEVEL == 0) {
                    return typeName;
                }
            }
            if (mibNode instanceof com.fenbetix.protocol.snmp.OctetStringValue) {
                typeName = TYPE_OCTET_STRING;
                if (DEBUG_LEVEL == 0) {
                    return typeName;
                }
            }
            if (mibNode instanceof com.fenbetix.protocol.snmp.ec) {
                typeName = TYPE_BITS;
                if (DEBUG_LEVEL == 0) {
                    return typeName;
                }
            }
            
            return typeName;
        }

        // mibNode may be a tree node, whose syntax names the data type
        if (mibNode instanceof ModuleTreeNode) {
            // A syntax string that matches none of the checks below falls through to
            // TYPE_OCTET_STRING, so DisplayString gets OctetString; a null syntax string gets it
            // as well.
            String myType = ((ModuleTreeNode)mibNode).getNode().E();
            if (myType != null) {
                if (myType.equalsIgnoreCase(TYPE_INTEGER)) {
                    typeName = TYPE_INTEGER;
                    if (DEBUG_LEVEL == 0) {
                        return typeName;
                    }
                }
                if (myType.equalsIgnoreCase(TYPE_GAUGE)) {
                    typeName = TYPE_GAUGE;
                    if (DEBUG_LEVEL == 0) {
                        return typeName;
                    }
                }
                if (myType.equalsIgnoreCase(TYPE_COUNTER32) || 
                    myType.equalsIgnoreCase(TYPE_COUNTER) ||
                    myType.equalsIgnoreCase(TYPE_32BIT_COUNTER)) {

                    typeName = TYPE_COUNTER32;
                    if (DEBUG_LEVEL == 0) {
                        return typeName;
                    }
                }
                if (myType.equalsIgnoreCase(TYPE_TIME_TICKS)) {
                    typeName = TYPE_TIME_TICKS;
                    if (DEBUG_LEVEL == 0) {
                        return typeName;
                    }
                }
                if (myType.equalsIgnoreCase(TYPE_UNSIGNED_INTEGER)) {
                    typeName = TYPE_UNSIGNED_INTEGER;
                    if (DEBUG_LEVEL == 0) {
                        return typeName;
                    }
                }
                if (myType.equalsIgnoreCase(TYPE_COUNTER64) || 
                    myType.equalsIgnoreCase(TYPE_64BIT_COUNTER64)){

                    typeName = TYPE_COUNTER64;
                    if (DEBUG_LEVEL == 0) {
                        return typeName;
                    }
                }
                // NetworkAddress is mapped to the IP address label as well.
                if (myType.equalsIgnoreCase(TYPE_IP_ADDRESS) ||
                    myType.equalsIgnoreCase("NetworkAddress")) {

                    typeName = TYPE_IP_ADDRESS;
                    if (DEBUG_LEVEL == 0) {
                        return typeName;
                    }
                }
                // The syntax spelling OBJECT IDENTIFIER differs from the label TYPE_OID, so it is
                // matched as literal text here.
                if (myType.equalsIgnoreCase("OBJECT IDENTIFIER")) {
                    typeName = TYPE_OID;
                    if (DEBUG_LEVEL == 0) {
                        return typeName;
                    }
                }
                if (myType.equalsIgnoreCase(TYPE_BITS)) {
                    typeName = TYPE_BITS;
                    if (DEBUG_LEVEL == 0) {
                        return typeName;
                    }
                }
                
                typeName = TYPE_OCTET_STRING;
                if (DEBUG_LEVEL == 0) {
                    return typeName;
                }
            } else {
                return TYPE_OCTET_STRING;
            }
        }
        return typeName;
    }
    
    /**
     * Based on the data type, get the value of a SnmpVarBind object.
     */
    public static SnmpDataType createDataTypeFromName(String typeName, String value) {
        // if empty string, except for OctetString, warn and return
        if ( ! typeName.equals(TYPE_OCTET_STRING) && value.trim().length() == 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), com.fenbetix.util.AppUtils.getMessage("Value cannot be empty."), "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        
        // Integer is parsed with Integer.parseInt, so "3000000000" throws NumberFormatException,
        // while UnsignedInteger and TimeTicks use Long.parseLong. Parse exceptions propagate to
        // the caller rather than producing null.
        if (typeName.equals(TYPE_INTEGER)){
            return new com.fenbetix.protocol.snmp.IntegerValue( Integer.parseInt(value) );
        } else if (typeName.equals(TYPE_UNSIGNED_INTEGER)){
            return new com.fenbetix.protocol.snmp.rc( Long.parseLong(value) );
        } else if (typeName.equals(TYPE_TIME_TICKS)){
            return new com.fenbetix.protocol.snmp.TimeTicksValue( Long.parseLong(value) );
        } else if (typeName.equals(TYPE_IP_ADDRESS)){
            // A lone "0" is replaced by an empty string before it reaches IpAddressValue.
            if (value.equals("0")) {
                value = "";
            }
            return new com.fenbetix.protocol.snmp.IpAddressValue(value);
        } else if (typeName.equals(TYPE_COUNTER32)){
            // Counter32, Counter64 and Gauge receive the text unparsed, unlike the numeric types
            // above.
            return new com.fenbetix.protocol.snmp.SnmpCounter32(value);
        } else if (typeName.equals(TYPE_COUNTER64)){
            return new com.fenbetix.protocol.snmp.SnmpCounter64(value);
        } else if (typeName.equals(TYPE_GAUGE)){
            return new com.fenbetix.protocol.snmp.SnmpGauge32(value);
        } else if (typeName.equals(TYPE_OID)){
            return new SnmpOID(value);
        } else if (typeName.equals(TYPE_FLOAT)){
            //create float binding on client side
            try {
                // Produces seven bytes: three fixed leading bytes, then the IEEE 754 bit pattern
                // of the float, most significant byte first. For 1.0f the bits are 0x3F800000,
                // which fills positions 3 to 6 with 3F 80 00 00. Any failure, including
                // non-numeric text, is rethrown as a RuntimeException with the message Not a float
                // type.
                float f = Float.parseFloat(value);
                int iv = Float.floatToIntBits(f);                
                byte[] value_bytes = new byte[7];
                value_bytes[0] = (byte)0x9f;
                value_bytes[1] = (byte)0x78;
                value_bytes[2] = (byte)4;             
                value_bytes[3] = (byte)(iv >>> 24 & 0xff);
                value_bytes[4] = (byte)(iv >>> 16 & 0xff);
                value_bytes[5] = (byte)(iv >>> 8 & 0xff);
                value_bytes[6] = (byte)(iv >>> 0 & 0xff);
                return new com.fenbetix.protocol.snmp.OpaqueValue(value_bytes);
            } catch(Exception ex) {
                throw new RuntimeException("Not a float type");
            }
        } else if (typeName.equals(TYPE_BITS)){
            // A lone "0" is rewritten to "{0}" before it is passed to r.a.
            if (value.equals("0")) {
                value = "{0}";
            }

            com.fenbetix.protocol.snmp.ec r = new com.fenbetix.protocol.snmp.ec();
            r.a(value, true);
            return r;
        } else if (typeName.equals(TYPE_OCTET_STRING)){
            // Bytes are taken from parseBytes only when the text starts with 0x and either is
            // exactly 4 characters long or has a space at index 4, as in "0x1f" or "0x1f 0x2a".
            // Any other text, such as "0x1f2a", is stored as literal text.
            if (value.startsWith("0x")) {
                int valLen = value.length();
                if (valLen == 4 || (valLen > 4 && value.charAt(4) == ' ')) {                    
                    byte[] byteVal = com.fenbetix.protocol.snmp.OctetStringValue.parseBytes(value);
                    return new com.fenbetix.protocol.snmp.OctetStringValue(byteVal);
                }                    
            }
            return new com.fenbetix.protocol.snmp.OctetStringValue(value);
        }
        
        // Reached for any label outside the list above, including a case variant such as
        // "integer".
        throw new RuntimeException("Unknown data type");
    }    
    
   /**
    * Based on the data type code (the SNMP type tag), get the value of a SnmpVarBind object.
    */
    public static SnmpDataType createDataTypeFromCode(int typeCode, String value) {
        // Maps code 2 to IntegerValue, 3 to ec, 4 to OctetStringValue, 6 to SnmpOID, 64 to
        // IpAddressValue, 65 to SnmpCounter32, 66 to SnmpGauge32, 67 to TimeTicksValue and 70 to
        // SnmpCounter64. The "0" rewrites and the 0x rule match createDataTypeFromName, but an
        // empty value is not rejected up front here.
        if (typeCode == 2) {
            return new com.fenbetix.protocol.snmp.IntegerValue(Integer.parseInt(value));
        } else if (typeCode == 3) {
            if (value.equals("0")) {
                value = "{0}";
            }
            
            com.fenbetix.protocol.snmp.ec r = new com.fenbetix.protocol.snmp.ec();
            r.a(value, true);
            return r;
        } else if (typeCode == 4) {
            if (value.startsWith("0x")) {
                int valLen = value.length();
                if (valLen == 4 || (valLen > 4 && value.charAt(4) == ' ')) {                    
                    byte[] byteVal = com.fenbetix.protocol.snmp.OctetStringValue.parseBytes(value);
                    return new com.fenbetix.protocol.snmp.OctetStringValue(byteVal);
                }                    
            }
            return new com.fenbetix.protocol.snmp.OctetStringValue(value);
        } else if (typeCode == 6) {
            return new SnmpOID(value);
        } else if (typeCode == 64) {
            if (value.equals("0")) {
                value = "";
            }            
            return new com.fenbetix.protocol.snmp.IpAddressValue(value);
        } else if (typeCode == 65) {
            return new com.fenbetix.protocol.snmp.SnmpCounter32(value);
        } else if (typeCode == 66) {
            return new com.fenbetix.protocol.snmp.SnmpGauge32(value);
        } else if (typeCode == 67) {
            return new com.fenbetix.protocol.snmp.TimeTicksValue(Long.parseLong(value));
        } else if (typeCode == 70) {
            return new com.fenbetix.protocol.snmp.SnmpCounter64(value);
        }
        
        // Any other code, such as 1, throws.
        throw new RuntimeException("Unknown data type");
    }    
}
