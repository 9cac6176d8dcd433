// Stand-in for com.ice.jni.registry.RegistryValue (the JNI Windows-registry library, no Maven
// artifact): a named, typed value of a registry key.
package com.ice.jni.registry;

/** A registry value; subclasses hold the data of one type. */
public abstract class RegistryValue {

    public static final int REG_SZ = 1;
    public static final int REG_DWORD = 4;
    public static final int REG_DWORD_BIG_ENDIAN = 5;

    protected RegistryKey key;
    protected String name;
    protected int type;

    public RegistryValue(RegistryKey key, String name, int type) {
        this.key = key;
        this.name = name;
        this.type = type;
    }

    public RegistryKey getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /** The value's data as the registry stores it. */
    public abstract byte[] getByteData();
}
