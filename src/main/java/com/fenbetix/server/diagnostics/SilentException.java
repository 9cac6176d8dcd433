package com.fenbetix.server.diagnostics;

final class SilentException extends RuntimeException {
    /**
     * One shared instance is thrown everywhere, so identity checks can recognise it.
     */
    static final SilentException INSTANCE = new SilentException();

    // Shared instance without message, suppression or stack trace
    private SilentException() {
        super(null, null, false, false);
    }
}
