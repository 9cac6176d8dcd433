// Stand-in for com.ice.jni.registry.NoSuchValueException (the JNI Windows-registry library, no
// Maven artifact): a read or deleted value does not exist.
package com.ice.jni.registry;

/** The value does not exist. */
public class NoSuchValueException extends RegistryException {
    private static final long serialVersionUID = 1L;

    public NoSuchValueException(String message) {
        super(message);
    }
}
