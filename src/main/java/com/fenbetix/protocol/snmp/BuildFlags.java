package com.fenbetix.protocol.snmp;

/**
 * Control-flow flags read by the SNMP classes; both stay false in a normal run, so every loop
 * runs to its end.
 */
public class BuildFlags
{
    public static boolean enabled = false;

    public static boolean flowFlag = false;
}
