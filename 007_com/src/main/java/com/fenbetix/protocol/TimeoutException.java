package com.fenbetix.protocol;

/**
 * Thrown when an SNMP request gets no response within the session's timeout and retries.
 */
public class TimeoutException extends Exception {

    public TimeoutException() {
        super();
    }

    public TimeoutException(String message) {
        super(message);
    }
}
