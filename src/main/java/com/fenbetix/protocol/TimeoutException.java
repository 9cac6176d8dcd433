package com.fenbetix.protocol;

import java.io.IOException;

/**
 * Thrown when an SNMP request gets no response within the session's timeout and retries.
 */
public class TimeoutException extends IOException {

    public TimeoutException() {
        super();
    }

    public TimeoutException(String message) {
        super(message);
    }
}
