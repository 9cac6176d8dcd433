/*
 * GregorianCalendar subclass whose two millisecond accessors only call the superclass versions, so
 * it behaves like a plain GregorianCalendar.
 */
package com.fenbetix.util;

import java.util.GregorianCalendar;

class MillisCalendar extends GregorianCalendar {

	/* (non-Javadoc)
	 * @see java.util.Calendar#getTimeInMillis()
	 */
	public long getTimeInMillis() {
		return super.getTimeInMillis();
	}

	/* (non-Javadoc)
	 * @see java.util.Calendar#setTimeInMillis(long)
	 */
	public void setTimeInMillis(long millis) {
		super.setTimeInMillis(millis);
	}

}
