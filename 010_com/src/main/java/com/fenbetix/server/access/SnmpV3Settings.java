/*
 * Wraps each SNMPv3 user config as an SnmpV3User, in array order, alongside fixed lists of
 * authentication protocol, privacy protocol and security-level names.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.SnmpV3UserConfig;

import java.util.ArrayList;
import java.util.List;

final class SnmpV3Settings {
    final List<SnmpV3User> items = new ArrayList<>();
    final String[] authenticationProtocols = new String[]{"MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512"};
    final String[] privacyProtocols = new String[]{"DES", "AES", "AES192", "AES256", "3DES"};
    final String[] securityLevels = new String[]{"no auth, no priv", "auth, no priv", "auth, priv"};

    SnmpV3Settings(SnmpV3UserConfig[] userConfigs) {
        // A null array would throw here; an empty one gives no items.
        for (int i = 0; i < userConfigs.length; ++i) {
            this.items.add(new SnmpV3User(userConfigs[i]));
        }
    }
}
