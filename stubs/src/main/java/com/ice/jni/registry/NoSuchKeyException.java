// Stand-in for com.ice.jni.registry.NoSuchKeyException (the JNI Windows-registry library, no Maven
// artifact): an opened key does not exist.
package com.ice.jni.registry;

/** The key does not exist. */
public class NoSuchKeyException extends RegistryException {
    private static final long serialVersionUID = 1L;

    public NoSuchKeyException(String message) {
        super(message);
    }
}
