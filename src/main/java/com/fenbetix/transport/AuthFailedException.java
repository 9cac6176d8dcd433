package com.fenbetix.transport;

import java.io.IOException;

/**
 * Thrown by SshConnection when the SSH server rejects the user name or password.
 */
public class AuthFailedException extends IOException {
    public AuthFailedException() {
        super("Auth fail");
    }
}
