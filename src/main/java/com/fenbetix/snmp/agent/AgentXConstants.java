/*
 * Integer error codes for AgentX responses, in two ranges: values from 0 to 18 for request
 * processing errors and values from 256 up for AgentX-level failures such as open, index
 * allocation, registration and parsing.
 */
package com.fenbetix.snmp.agent;

public interface AgentXConstants {

    static final public int NO_ERROR = 0;
    static final public int GEN_ERR = 5;
    static final public int NO_ACCESS = 6;
    static final public int WRONG_TYPE = 7;
    static final public int WRONG_LENGTH = 8;
    static final public int WRONG_ENCODING = 9;
    static final public int WRONG_VALUE = 10;
    static final public int NO_CREATION = 11;
    static final public int INCONSISTENT_VALUE = 12;
    static final public int RESOURCE_UNAVAILABLE = 13;
    static final public int COMMIT_FAILED = 14;
    static final public int NOT_WRITABLE = 17;
    static final public int INCONSISTENT_NAME = 18;
    /**
     * Has the same value as NO_ERROR, so the two cannot be told apart in a received code.
     */
    static final public int NO_AGENTX_ERROR = 0;
    /**
     * Values in this group run without gaps from 256 to 268.
     */
    static final public int OPEN_FAILED = 256;
    static final public int NOT_OPEN = 257;
    static final public int INDEX_WRONG_TYPE = 258;
    static final public int INDEX_ALREADY_ALLOCATED = 259;
    static final public int INDEX_NONE_AVAILABLE = 260;
    static final public int INDEX_NOT_ALLOCATED = 261;
    static final public int UNSUPPORTED_CONTEXT = 262;
    static final public int DUPLICATE_REGISTRATION = 263;
    static final public int UNKNOWN_REGISTRATION = 264;
    static final public int UNKNOWN_AGENT_CAPS = 265;
    static final public int PARSE_ERROR = 266;
    static final public int REQUEST_DENIED = 267;
    static final public int PROCESSING_ERROR = 268;	
}
