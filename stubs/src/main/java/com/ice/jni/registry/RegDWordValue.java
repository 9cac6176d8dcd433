// Stand-in for com.ice.jni.registry.RegDWordValue (the JNI Windows-registry library, no Maven
// artifact): a REG_DWORD value.
package com.ice.jni.registry;

/** A 32-bit number value. */
public class RegDWordValue extends RegistryValue {

    private int data;

    public RegDWordValue(RegistryKey key, String name, int data) {
        super(key, name, REG_DWORD);
        this.data = data;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    /** The number as four bytes, least significant first (as Windows stores a DWORD). */
    public byte[] getByteData() {
        return new byte[] {(byte) data, (byte) (data >> 8), (byte) (data >> 16), (byte) (data >> 24)};
    }
}
