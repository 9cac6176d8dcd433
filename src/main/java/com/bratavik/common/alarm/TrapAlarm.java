package com.bratavik.common.alarm;

/**
 * The alarm a received trap raises on the node it came from: the probe (customer) id, the
 * node's bean id and the trap's source IP, plus the id of the trap that raised it. Two trap
 * alarms are the same when they were raised by the same trap on the same node and IP, so
 * clearing or deleting one trap takes away only its own alarm.
 */
public class TrapAlarm extends Alarm {

	private double _trapID;

	public TrapAlarm(String customerID, double trapID, String beanID, String ip, long startTime) {
		super(customerID, beanID, ip, startTime);
		_trapID = trapID;
	}

	public double getTrapID() {
		return _trapID;
	}

	public int hashCode() {
		return super.hashCode() * 31 + Double.valueOf(_trapID).hashCode();
	}

	public boolean equals(Object obj) {
		return super.equals(obj) && ((TrapAlarm) obj)._trapID == _trapID;
	}

	public String toString() {
		return super.toString() + ", trap = " + _trapID;
	}
}
