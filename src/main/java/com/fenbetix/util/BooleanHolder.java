package com.fenbetix.util;

/**
 * A boolean a called method can set for its caller (an out parameter), e.g. whether a proxied
 * value was a table cell or whether a request failed.
 */
public class BooleanHolder {

    private boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
