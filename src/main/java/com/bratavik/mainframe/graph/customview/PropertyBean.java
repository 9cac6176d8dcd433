package com.bratavik.mainframe.graph.customview;

/**
 * One row of the properties table: a label and its value.
 */
public class PropertyBean {
    private final String name;
    private final Object value;

    public PropertyBean(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
