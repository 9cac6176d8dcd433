package com.bratavik.server.performance;

/**
 * A result summary of ProtocolQueryResultReader: the number of rows and the latest row's run
 * time, value, error code and threshold state.
 */
class DataStruct {
    int count;
    long runDateTime;
    double resultValue;
    String errorCode;
    String thresholdState;
}
