// Stand-in for com.ice.jni.registry.RegDWordValue (the JNI Windows-registry library, no Maven
// artifact): a REG_DWORD value.
package com.ice.jni.registry;

/** A 32-bit number value. */
public class RegDWordValue extends RegistryValue {

    private int data;

    /** type is REG_DWORD (4), or REG_DWORD_BIG_ENDIAN (5) for a number stored most significant byte first. */
    public RegDWordValue(RegistryKey key, String name, int type, int data) {
        super(key, name, type);
        this.data = data;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    /** The number as four bytes, least significant first unless the type is big-endian. */
    public byte[] getByteData() {
        if (type == REG_DWORD_BIG_ENDIAN) {
            return new byte[] {(byte) (data >> 24), (byte) (data >> 16), (byte) (data >> 8), (byte) data};
        }
        return new byte[] {(byte) data, (byte) (data >> 8), (byte) (data >> 16), (byte) (data >> 24)};
    }
}
