/*
 * Supplies named variables to JEL expressions. Values are kept in a Hashtable, and getTypeName
 * tells JEL the type of a variable so that JEL calls the matching getter: "Data" leads to
 * getDataProperty and "String" to getStringProperty.
 */
package com.fenbetix.app.mibbrowser;

public class VariableMap extends gnu.jel.DVMap {
    /**
     * A Hashtable rejects null keys and values, so addProperty or addAll with a null name or value
     * throws NullPointerException.
     */
    private java.util.Map _properties = new java.util.Hashtable();

    public void addAll(java.util.Map map) {
        int mode = com.fenbetix.app.mibbrowser.BuildMode.getMode();
        java.util.Map target = map;
        // In the nonzero-mode branch a null map is ignored and the entries are copied into
        // _properties, where a later put replaces the value under a name already present.
        if (mode != 0) {
            if (target == null) {
                return;
            }
            target = _properties;
        }
        target.putAll(map);
    }

    public void addProperty(java.lang.String name, java.lang.Object value) {
        _properties.put(name, value);
    }

    public void removeProperty(java.lang.String name) {
        _properties.remove(name);
    }

    public void clear() {
        _properties.clear();
    }

    public java.lang.String getTypeName(java.lang.String name) {
        int mode = com.fenbetix.app.mibbrowser.BuildMode.getMode();
        java.lang.Object value = _properties.get(name);
        if (mode != 0) {
            if (value == null) {
                return null;
            }
            // A DoubleValueHolder gives "Data" and a String gives "String". Any other value type,
            // or a name that is not present, gives null, which tells JEL the name is not a
            // variable.
            if (value instanceof com.fenbetix.app.mibbrowser.DoubleValueHolder) {
                return "Data";
            }
            return value instanceof java.lang.String ? "String" : null;
        }
        return value instanceof com.fenbetix.app.mibbrowser.DoubleValueHolder ? "String" : null;
    }

    public com.fenbetix.app.mibbrowser.DoubleValueHolder getDataProperty(java.lang.String name) {
        return (com.fenbetix.app.mibbrowser.DoubleValueHolder) _properties.get(name);
    }

    public java.lang.String getStringProperty(java.lang.String name) {
        return (java.lang.String) _properties.get(name);
    }
}
