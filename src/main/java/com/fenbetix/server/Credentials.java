/*
 * Groups an iteration count with salt and verifier byte arrays in final fields. The arrays are
 * kept as passed rather than copied, so callers share them.
 */
package com.fenbetix.server;

final class Credentials
{
    final int iterations;
    final byte[] salt;
    final byte[] verifier;

    Credentials(int iterations, byte[] salt, byte[] verifier)
    {
        this.iterations = iterations;
        this.salt = salt;
        this.verifier = verifier;
    }
}
