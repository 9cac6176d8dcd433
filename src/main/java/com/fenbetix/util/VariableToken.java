package com.fenbetix.util;

import java.io.Serializable;

/**
 * A variable of a message template (the "$name" parts), as MessageParser splits a template into
 * literal strings and variables; _name is the variable's key, e.g. "vb.2". Its text is the
 * variable as written in the template.
 */
class VariableToken implements Serializable {

    final String _name;

    VariableToken(String name) {
        _name = name;
    }

    public String toString() {
        return "$" + _name;
    }
}
