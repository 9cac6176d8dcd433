package com.bratavik.server.performance;

/**
 * A double a threshold check may replace (the value compared, passed in and read back).
 */
class DoubleValue {
    double value;

    DoubleValue(double value) {
        this.value = value;
    }
}
