package com.fenbetix.c.b;

import javax.swing.JOptionPane;

public class b extends Exception {
    private int _pos= -1;
    private byte[] _raw;
    private int _len;
    private String _mesg;

    public b(String mesg) {
        // Position -1 means no position, so toString leaves out the location.
        this(mesg, -1);

        _mesg= mesg;
        // Exits when the evaluation period is over or the clock is before its start
        if ((System.currentTimeMillis() - 1758223723873L > 3888000000L) || (System.currentTimeMillis() - 1758223723873L < 0L)) {
            JOptionPane.showMessageDialog(null,
                "License expired. Please contact sales@vendor.example for more information.", "Error",
                0);
            System.exit(1);
        }
    }

    public b(String mesg, int pos) {
        super(mesg);

        _pos= pos;
        _mesg= mesg;
        // Exits when the evaluation period is over or the clock is before its start
        if ((System.currentTimeMillis() - 1758223723873L > 3888000000L) || (System.currentTimeMillis() - 1758223723873L < 0L)) {
            JOptionPane.showMessageDialog(null,
                "License expired. Please contact sales@vendor.example for more information.", "Error",
                0);
            System.exit(1);
        }
    }

    public String toString() {
        String rtn= "TL1ParsingException:" + _mesg;
        // Position 0 is still reported; only negative values are dropped. For example, message
        // "bad" at 5 gives "TL1ParsingException:bad, occurred at 5."
        if (_pos >= 0) {
            rtn= rtn + ", occurred at " + _pos + ".";
        }
        return rtn;
    }
}
