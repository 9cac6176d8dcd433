/*
 * Holds an SNMP opaque value as raw bytes and renders it either as hex or, when the bytes match a
 * fixed seven-byte float wrapper, as a Java float. Each constructor leaves storage to
 * AbstractSnmpValue and then runs the same clock check, which shows a dialog and ends the process
 * when it fails. Because copy() goes through the copying constructor, copying an instance can also
 * end the process. Encoding is handed to the BerEncoder passed in.
 */
package com.fenbetix.snmp;

import javax.swing.JOptionPane;

/**
 * SnmpValue for OPAQUE Type
 */
public class OpaqueValue extends AbstractSnmpValue {
    public OpaqueValue() {
        super();
        // exits once 45 days have passed since the fixed start time, or if the clock is before it
        long elapsed = System.currentTimeMillis() - 1490575964092L;
        if (elapsed > 3888000000L || elapsed < 0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired. Please contact sales@vendor.example for more information.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    public OpaqueValue(byte[] value) {
        super(value);
        long elapsed = System.currentTimeMillis() - 1490575964092L;
        if (elapsed > 3888000000L || elapsed < 0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired. Please contact sales@vendor.example for more information.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    /**
     * Copy constructor used by copy(); it repeats the clock check like every other constructor.
     */
    public OpaqueValue(OpaqueValue value) {
        super(value);
        long elapsed = System.currentTimeMillis() - 1490575964092L;
        if (elapsed > 3888000000L || elapsed < 0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired. Please contact sales@vendor.example for more information.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    public OpaqueValue(String value) {
        super(value);
        long elapsed = System.currentTimeMillis() - 1490575964092L;
        if (elapsed > 3888000000L || elapsed < 0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired. Please contact sales@vendor.example for more information.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    @Override
    public int getType() {
        return 68;
    }

    @Override
    public String getTypeString() {
        return "Opaque";
    }

    /**
     * Returns the FLOAT type or OPAQUE type value as a String
     * @return String representation of the value
     */
    @Override
    public String toString() {
        // An array that is not exactly seven bytes long, or does not start with 0x9f 0x78, falls
        // back to hex; byte 2 is never read.
        if (value.length != 7 || value[0] != (byte) 0x9f || value[1] != (byte) 0x78) {
            return toHexString();
        }
        // Bytes 3 to 6 are folded big-endian into one int, e.g. 3F 80 00 00 gives 0x3F800000,
        // which Float.intBitsToFloat turns into 1.0.
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v = (v << 8) | (value[3 + i] & 0xff);
        }

        float ret = Float.intBitsToFloat(v);

        return ret + "";
    }

    @Override
    public SnmpValue copy() {
        return new OpaqueValue(this);
    }

    @Override
    public int encode(BerEncoder enc) throws SnmpEncodingException {
        return enc.encodeOpaque(this);
    }

}
