/*
 * An alarm that also carries a port utilization figure, which is 0 until set and is added to
 * toString along with the start time.
 */
package com.bratavik.common.alarm;

public class PortUtilAlarm extends Alarm {
	
	private double _portUtilization;

	/**
	 * Creates an alarm with no IP address.
	 */
	public PortUtilAlarm(String customerID, String beanID, long timeStamp) {
		// Such an alarm cannot be added to BeanAlarms, whose Hashtable lookup throws
		// NullPointerException on a null IP.
		this(customerID, beanID, null, timeStamp);
	}

	public PortUtilAlarm(String customerID, 
							String beanID,
							String ip,
							long timeStamp)                                          
	{
		super(customerID, beanID, ip, timeStamp);
	}

	public double getPortUtilization() {
		return _portUtilization;
	}

	public void setPortUtilization(double portUtil) {
		_portUtilization = portUtil;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(", time = ").append(getStartTime());
		buf.append(", util = ").append(_portUtilization);
		return buf.toString();
	}

}
