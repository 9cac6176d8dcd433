/*
 * One-byte codes that name each kind of message exchanged between client and server; a frame's
 * type byte is compared against them, so a value cannot be changed on one side alone.
 */
package com.fenbetix.server;

import java.io.Serializable;

/**
 * Extends Serializable but declares only constants; the dispatcher switches on these values, so no
 * two may share one (RELOAD_CONFIG is 0x12, that is 18).
 */
public interface MessageTypes extends Serializable
{
    /*
     * message types
     */
    public static final byte CONFIG_UPDATE = 0x0;

    public static final byte TRAP = 0x1;

    public static final byte STOP_TRAP_RECEIVER = 0x3;

    public static final byte START_TRAP_RECEIVER = 0x4;

    public static final byte RESTART_TRAP_RECEIVER = 0x5;

    public static final byte IMPORT_HISTORICAL_TRAPS = 0x6;

    public static final byte DELETE_HISTORICAL_TRAPS = 0x7;

    public static final byte WATCH_UPDATE = 0x8;

    public static final byte WATCH_REMOVE = 0x9;

    public static final byte WATCH_RETRIEVE = 0xA;

    public static final byte WATCH_NEW = 0xB;

    public static final byte WATCH_TABLE = 0xC;

    public static final byte WATCH_PROPERTIES_GET = 0xD;

    public static final byte WATCH_PROPERTIES_REPLACE = 0xE;

    public static final byte WATCH_RESULTS = 0xF;

    public static final byte TRAPD_XML = 0x10;

    public static final byte REQUEST_SERVER_TRAPD_XML = 0x11;

    public static final byte RELOAD_CONFIG = 0x12;
}
