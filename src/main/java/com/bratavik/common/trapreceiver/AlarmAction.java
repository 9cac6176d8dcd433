package com.bratavik.common.trapreceiver;

import java.io.Serializable;

/**
 * Super class of all kinds of alarm/rearm actions.
 */
public class AlarmAction implements Serializable {
	// shared state consulted by the serialization loops and the action setters
	public static int counter;
	protected boolean _isWhenAlarm; // is Alarm or Rearm Action
	public AlarmAction(boolean isWhenAlarm) {
		_isWhenAlarm = isWhenAlarm;
	}

	/**
	 * 返回告警或者解除告警的时候执行该操作
	 */
	public boolean shouldPerform(boolean isAlarm){
		return (isAlarm && this.isWhenAlarm()) || (!isAlarm && !this.isWhenAlarm());
	}

	public boolean isWhenAlarm() {
		return _isWhenAlarm;
	}

	public void setWhenAlarm(boolean b){ 
		_isWhenAlarm = b;
	}
}
