// Stand-in for com.ice.jni.registry.Registry (the JNI Windows-registry library, no Maven artifact):
// the root keys of an in-memory registry kept for the life of the process.
package com.ice.jni.registry;

/** The registry's root keys. */
public class Registry {

    public static final RegistryKey HKEY_CLASSES_ROOT = new RegistryKey(null, "HKEY_CLASSES_ROOT");
    public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey(null, "HKEY_CURRENT_USER");
    public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey(null, "HKEY_LOCAL_MACHINE");
    public static final RegistryKey HKEY_USERS = new RegistryKey(null, "HKEY_USERS");

    private Registry() {
    }
}
