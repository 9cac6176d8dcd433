/*
 * Extends GregorianCalendar, and its millisecond accessors just call the superclass; the
 * constructor gives the current time in the default zone.
 */
package com.fenbetix.util;

import java.util.GregorianCalendar;

class ExposedGregorianCalendar extends GregorianCalendar
{
	ExposedGregorianCalendar()
	{
	}

	@Override
	public long getTimeInMillis()
	{
		return super.getTimeInMillis();
	}

	@Override
	public void setTimeInMillis(long millis)
	{
		super.setTimeInMillis(millis);
	}
}
