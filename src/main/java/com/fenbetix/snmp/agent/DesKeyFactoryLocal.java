/*
 * Gives each thread its own DES SecretKeyFactory. If the lookup fails, the error is logged and
 * that thread receives null.
 */
package com.fenbetix.snmp.agent;

import javax.crypto.SecretKeyFactory;

import com.fenbetix.util.Logger2;

public class DesKeyFactoryLocal extends ThreadLocal {
    protected synchronized Object initialValue() {
        // For thread safety
        SecretKeyFactory keyFactory = null;
        try {
            keyFactory = SecretKeyFactory.getInstance("DES");
        } catch (Exception ex) {
            Logger2.error(ex);
        }
        return keyFactory;
    }
}
