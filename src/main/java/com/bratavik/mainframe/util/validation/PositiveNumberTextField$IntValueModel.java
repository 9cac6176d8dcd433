package com.bratavik.mainframe.util.validation;

import com.jgoodies.binding.beans.Model;

/**
 * The bean a validated field is bound to: its text as the property "value".
 */
public class PositiveNumberTextField$IntValueModel extends Model {
    private static final long serialVersionUID = 1L;

    private String value;

    public PositiveNumberTextField$IntValueModel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        String old = this.value;
        this.value = value;
        firePropertyChange("value", old, value);
    }
}
