package com.bratavik.mainframe.util.validation;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

/**
 * An integer field that takes whole numbers from 0 to max (0: no upper limit) and nothing else.
 */
public class TextFieldFactory$RestrictedIntField {
    private final JFormattedTextField field;

    public TextFieldFactory$RestrictedIntField(int max) {
        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(false);
        NumberFormatter formatter = new NumberFormatter(format);
        formatter.setValueClass(Integer.class);
        formatter.setMinimum(Integer.valueOf(0));
        if (max > 0) {
            formatter.setMaximum(Integer.valueOf(max));
        }
        formatter.setAllowsInvalid(false);
        field = new JFormattedTextField(formatter);
    }

    public JFormattedTextField getRestrictedIntField() {
        return field;
    }
}
