/*
 * Holds one mutable double that users of the JEL gnu.jel.reflect.Double interface read through
 * getValue.
 */
package com.fenbetix.app.mibbrowser;

class DoubleValueHolder implements gnu.jel.reflect.Double
{		
    public double value = 0.0;

	public DoubleValueHolder(double value)
	{
		this.value = value;	
	}

	public double getValue()
	{
		return value;
	}
}
