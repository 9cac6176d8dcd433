/*
 * Byte codes that identify each kind of message exchanged between server and clients. Every value
 * is distinct and fits in a signed byte, the highest being 46. No constant uses 2 or 32 to 35, so
 * a new code must avoid every value already taken.
 */
package com.fenbetix.server;

import java.io.Serializable;

public interface MessageType extends Serializable {

    //Constants
    public static final byte TRAP = 1;
    public static final byte STOP_TRAP_RECEIVER = 3;
    public static final byte START_TRAP_RECEIVER = 4;
    public static final byte RESTART_TRAP_RECEIVER = 5;
    public static final byte IMPORT_HISTORICAL_TRAPS = 6;
    public static final byte DELETE_HISTORICAL_TRAPS = 7;
    /**
     * WatchUpdate.getType returns this code for updates when not in legacy mode.
     */
    public static final byte WATCH_UPDATE = 8;
    public static final byte WATCH_REMOVE = 9;
    public static final byte WATCH_RETRIEVE = 10;
    /**
     * WatchUpdate.getType returns this code for new watches when not in legacy mode.
     */
    public static final byte WATCH_NEW = 11;
    public static final byte WATCH_TABLE = 12;
    public static final byte WATCH_PROPERTIES_GET = 13;
    public static final byte WATCH_PROPERTIES_REPLACE = 14;
    public static final byte WATCH_RESULTS = 15;
    public static final byte TRAPD_XML = 16;
    public static final byte REQUEST_SERVER_TRAPD_XML = 17;
    public static final byte RELOAD_CONFIG = 18;
    public static final byte RULE_UPDATE = 19;
    public static final byte RULE_NEW = 20;
    public static final byte RULE_REMOVE = 21;
    public static final byte RULE_RETRIEVE = 22;
    public static final byte APPLY_LICENSE = 23;
    /**
     * ListenerThread writes a message of this type to every client it refuses.
     */
    public static final byte ERROR_MESSAGE = 24;
    public static final byte INFO_MESSAGE = 25;
    public static final byte INVALID_LICENSE = 26;
    public static final byte VALID_LICENSE = 27;
    public static final byte EXPRESSION_UPDATE = 28;
    public static final byte EXPRESSION_REMOVE = 29;
    public static final byte EXPRESSION_RETRIEVE = 30;
    public static final byte EXPRESSION_NEW = 31;
    public static final byte POLL_REMOVE = 36;
    public static final byte POLL_RETRIEVE = 37;
    public static final byte POLL_UPDATE = 38;
    public static final byte TRAP_ACKNOWLEDGE = 39;
    public static final byte TRAP_ACTION = 40;
    public static final byte SECURITY_HANDSHAKE = 41;
    public static final byte SECURITY_CONFIG = 42;
    public static final byte SECURITY_SESSION_REVOKED = 43;
    public static final byte TRAP_FILTER_CONFIG = 44;
    public static final byte REVOKE_LICENSE = 45;
    /**
     * Highest code in use; any new constant needs a value not listed here.
     */
    public static final byte LICENSE_STATUS = 46;
}
