// Stand-in for com.ice.jni.registry.RegStringValue (the JNI Windows-registry library, no Maven
// artifact): a REG_SZ value.
package com.ice.jni.registry;

/** A string value. */
public class RegStringValue extends RegistryValue {

    private String data;

    public RegStringValue(RegistryKey key, String name, String data) {
        super(key, name, REG_SZ);
        this.data = data == null ? "" : data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data == null ? "" : data;
    }

    /** The string's bytes (the default charset). */
    public byte[] getByteData() {
        return data.getBytes();
    }
}
