/*
 * Wraps a double so that JEL can use a variable as a number through getValue.
 */
package com.bratavik.common.expression;

public class Data implements gnu.jel.reflect.Double {
	public double value = 0;

	// cons
	public Data(double d) {
		super();
		value = d;
	}

	@Override
	public double getValue() {
		return value;
	}

}
