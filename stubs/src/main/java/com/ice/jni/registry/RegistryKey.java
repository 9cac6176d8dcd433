// Stand-in for com.ice.jni.registry.RegistryKey (the JNI Windows-registry library, no Maven artifact):
// a key of the in-memory registry, holding named values and sub-keys.
package com.ice.jni.registry;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/** A registry key. Sub-key paths use '\' as separator; names compare without case, as in Windows. */
public class RegistryKey {

    private final RegistryKey parent;
    private final String name;
    private final Map<String, RegistryKey> subKeys = new LinkedHashMap<String, RegistryKey>();
    private final Map<String, RegistryValue> values = new LinkedHashMap<String, RegistryValue>();

    RegistryKey(RegistryKey parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /** The key's full path, e.g. HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet. */
    public String getFullName() {
        return parent == null ? name : parent.getFullName() + "\\" + name;
    }

    public String getName() {
        return name;
    }

    /** Opens the sub-key at the path, creating every missing key on the way. */
    public RegistryKey createSubKey(String subKeyName, String className, int access) throws RegistryException {
        return find(subKeyName, true);
    }

    /** Opens an existing sub-key. */
    public RegistryKey openSubKey(String subKeyName, int access) throws NoSuchKeyException, RegistryException {
        return find(subKeyName, false);
    }

    private RegistryKey find(String path, boolean create) throws RegistryException {
        if (path == null) {
            throw new RegistryException("no key name");
        }
        RegistryKey key = this;
        synchronized (Registry.class) {
            for (String part : path.split("\\\\")) {
                if (part.length() == 0) {
                    continue;
                }
                String k = part.toLowerCase();
                RegistryKey child = key.subKeys.get(k);
                if (child == null) {
                    if (!create) {
                        throw new NoSuchKeyException(key.getFullName() + "\\" + part);
                    }
                    child = new RegistryKey(key, part);
                    key.subKeys.put(k, child);
                }
                key = child;
            }
        }
        return key;
    }

    /** Nothing to release for an in-memory key. */
    public void closeKey() throws RegistryException {
    }

    /** Stores the value under its name, replacing a value of the same name. */
    public void setValue(RegistryValue value) throws RegistryException {
        synchronized (Registry.class) {
            values.put(value.getName().toLowerCase(), value);
        }
    }

    public RegistryValue getValue(String valueName) throws NoSuchValueException, RegistryException {
        synchronized (Registry.class) {
            RegistryValue v = values.get(valueName.toLowerCase());
            if (v == null) {
                throw new NoSuchValueException(getFullName() + "\\" + valueName);
            }
            return v;
        }
    }

    public void deleteValue(String valueName) throws NoSuchValueException, RegistryException {
        synchronized (Registry.class) {
            if (values.remove(valueName.toLowerCase()) == null) {
                throw new NoSuchValueException(getFullName() + "\\" + valueName);
            }
        }
    }

    /** The names of the key's values (Strings), in the order they were first set. */
    public Enumeration valueElements() throws RegistryException {
        synchronized (Registry.class) {
            java.util.List<String> names = new java.util.ArrayList<String>();
            for (RegistryValue v : values.values()) {
                names.add(v.getName());
            }
            return Collections.enumeration(names);
        }
    }

    public String toString() {
        return getFullName();
    }
}
