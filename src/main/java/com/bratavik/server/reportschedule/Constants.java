package com.bratavik.server.reportschedule;

/**
 * Codes of the stored monitor results the reports read: the error code of a result (normal, no
 * response, unavailable) and the threshold states of an alarm (major, critical).
 */
final class Constants {
    static final String NORMAL = "N";
    static final String NO_RESPONSE = "E";
    static final String UNAVAILABLE = "U";
    static final String MAJOR = "A";
    static final String CRITICAL = "B";

    private Constants() {
    }
}
