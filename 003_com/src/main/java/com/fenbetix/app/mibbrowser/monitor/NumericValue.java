/*
 * Wraps a double with a byte type tag that decides whether getValue prints the number, with at
 * most three fraction digits and no grouping, or N/A. add changes the value in place, divide
 * returns a new '0'-tagged instance, and the two comparisons fold their result according to
 * MonitorItem flags.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.text.NumberFormat;

/**
 * Wrapper class for numeric values with different types.
 */
class NumericValue extends Number {

    public static final String NON_NUMBER = "N/A";

    /**
     * Shared by every instance and set up once in the static block, so 1234.56789 prints as
     * 1234.568.
     */
    private static final NumberFormat _format = NumberFormat.getNumberInstance();
    static {
        _format.setMaximumFractionDigits(3);
        _format.setGroupingUsed(false);        
    }
    
    private Double _value;
    private byte _type;
    
    public NumericValue(double value, byte type) {
        _value = new Double(value);
        _type = type;
    }
    
    public static NumericValue getZero() {
    	// Byte 0 differs from the character '0' (48), so getValue returns N/A for this value.
    	return new NumericValue(0.0d, (byte) 0);  //byte 0 is non-numeric.
    }
    
    public double doubleValue() {
        return _value.doubleValue();
    }

    public float floatValue() {
        return _value.floatValue();
    }

    public int intValue() {
        return _value.intValue();
    }

    public long longValue() {
        return _value.longValue();
    }

    public boolean largerThan(NumericValue first) {
    	boolean b=MonitorItem.isEnabled();
    	double value = _value.doubleValue();
    	double other = first.doubleValue();
    	int compareTo = value > other ? 1 : (value == other ? 0 : -1);
		// With isEnabled true, only a strictly larger value folds to 1, so 5 vs 3 is true and 3 vs
		// 3 is false.
		if(b) {
			compareTo=compareTo>0?1:0;
		}
		return (compareTo & 1) != 0;
    }

    public boolean smallerThan(NumericValue n) {
    	boolean b=MonitorItem.isDisabled();
    	double value = _value.doubleValue();
    	double other = n.doubleValue();
    	int compareTo = value < other ? -1 : (value == other ? 0 : 1);
		// With isDisabled false, only a strictly smaller value folds to 1, so 2 vs 3 is true and 3
		// vs 3 is false.
		if(!b) {
			compareTo=compareTo<0?1:0;
		}
		return (compareTo & 1) != 0;
    }

    public void add(NumericValue other) {
        _value = new Double(_value.doubleValue() + other.doubleValue());
    }

    public NumericValue divide(int average) {
        // Dividing 10 by 4 gives 2.5; a divisor of 0 yields an infinity or NaN instead of
        // throwing.
        return new NumericValue(_value.doubleValue() / average, (byte)'0');
    }

    public byte getType() {
        return _type;
    }

    public void setType(byte b) {
        _type = b;
    }

    public void setValue(double v) {
        _value = new Double(v);
    }
    
    public String getValue() {
        // if not number, return N/A
        boolean b=MonitorItem.isDisabled();
    	if(!b) {
    	  if (_type == (byte)'0') {
              return _format.format(doubleValue());
          }
    	}
        if (_type != (byte)'2') {
            return NON_NUMBER;
        }
        
        // return number, formatted with at most three fraction digits.
        return _format.format(doubleValue());
    }

    public String toString(){
        return getValue();
    }

}
