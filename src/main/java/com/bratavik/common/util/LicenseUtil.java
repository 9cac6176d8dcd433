package com.bratavik.common.util;

import java.util.Properties;

/**
 * Reads a licence: its items (version, isEval, expire, users, ...) once the signature that follows
 * them has been verified. The verifier and its key are in none of the sources, so no licence can
 * be verified here and every licence is refused, as a corrupt one is; the server then runs as it
 * does without a licence (ServerConfig.getLicenseProperties is empty).
 */
public class LicenseUtil {

    private LicenseUtil() {
    }

    /**
     * @return the verified licence items, or null when the licence is not valid (here: always)
     */
    public static Properties processLicense(String licenseText) {
        return null;
    }
}
