/*
 * A chart point that pairs a JFreeChart Millisecond with a value also carrying its error code and
 * threshold state. ValueWithState extends Number, so charting code can read it as a plain number
 * while report code asks isNormal, isNoResponse, isUnavailable or isAlarm.
 */
package com.bratavik.server.reportschedule;

import java.io.Serializable;

import org.jfree.data.time.Millisecond;

public class TimeSeriesItem implements Serializable {

    /**
     * Shared static flag, starting at 0, read by the report classes in this package, which branch
     * on whether it is non-zero.
     */
    public static int skipFlag = 0;
    private static final Double EXCEPTION_VALUE = Double.valueOf("0.0");
    private Millisecond _time;
    private ValueWithState _value;

    public TimeSeriesItem(Millisecond time, Double value, String errorCode, String label) {
        _time = time;
        _value = new ValueWithState(value, errorCode, label);
    }

    public Millisecond getTime() {
        return _time;
    }

    public ValueWithState getValue() {
        return _value;
    }

    /**
     * A non-static inner class, so each value holds a reference to the TimeSeriesItem that created
     * it.
     */
    public class ValueWithState extends Number implements Serializable {

        private Double value;
        private String errorCode;
        private String state;

        ValueWithState(Double value, String errorCode, String state) {
            this.value = value;
            this.errorCode = errorCode;
            this.state = state;
        }

        public boolean isNormal() {
            // errorCode must be non-null, or this check and the next two throw.
            return errorCode.equals(Constants.NORMAL);
        }

        public boolean isNoResponse() {
            return errorCode.equals(Constants.NO_RESPONSE);
        }

        public boolean isUnavailable() {
            return errorCode.equals(Constants.UNAVAILABLE);
        }

        /**
         * Depends on the threshold state, not the error code: true only when the state equals
         * MAJOR or CRITICAL, and false for a null state.
         */
        public boolean isAlarm() {
            return Constants.MAJOR.equals(state) || Constants.CRITICAL.equals(state);
        }

        public Double getValue() {
            return value;
        }

        /**
         * The Number conversions unbox the stored Double, so a null value throws here.
         */
        public double doubleValue() {
            return value.doubleValue();
        }

        public int intValue() {
            return value.intValue();
        }

        public long longValue() {
            return value.longValue();
        }

        public float floatValue() {
            return value.floatValue();
        }
    }
}
