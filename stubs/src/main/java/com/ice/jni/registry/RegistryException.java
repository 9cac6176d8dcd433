// Stand-in for com.ice.jni.registry.RegistryException (the JNI Windows-registry library, no Maven
// artifact): a failed registry operation.
package com.ice.jni.registry;

/** A registry operation failed. */
public class RegistryException extends Exception {
    private static final long serialVersionUID = 1L;

    public RegistryException() {
        super();
    }

    public RegistryException(String message) {
        super(message);
    }
}
