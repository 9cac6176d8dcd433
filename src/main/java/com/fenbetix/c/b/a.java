package com.fenbetix.c.b;

import javax.swing.JOptionPane;

public class a extends Exception {
    /**
     * Constructing this exception can end the process, because the time check runs before any
     * caller can catch it.
     */
    public a(String message) {
        super(message);

        // Exits when the evaluation period is over or the clock is before its start
        if ((System.currentTimeMillis() - 1758223723873L > 3888000000L) || (System.currentTimeMillis() - 1758223723873L < 0L)) {
            JOptionPane.showMessageDialog(null,
                "License expired. Please contact sales@vendor.example for more information.", "Error",
                0);
            System.exit(1);
        }
    }
}
