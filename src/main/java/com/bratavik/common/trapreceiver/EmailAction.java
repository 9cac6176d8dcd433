package com.bratavik.common.trapreceiver;

import com.bratavik.common.util.NameValuePair;

import java.util.List;

/**
 * Alarm action that mails the alarm to a list of addresses. Each pair holds an address (name)
 * and the Timebucket (value) in which that address is mailed. Unlike the other actions it can
 * fire both on the alarm and on the rearm.
 */
public class EmailAction extends AlarmAction {
    private List<NameValuePair> _emailTimePairList;
    private boolean _isWhenRearm;

    public EmailAction(List<NameValuePair> emailTimePairList, boolean isWhenAlarm, boolean isWhenRearm) {
        super(isWhenAlarm);
        _emailTimePairList = emailTimePairList;
        _isWhenRearm = isWhenRearm;
    }

    public List<NameValuePair> getEmailTimePairList() {
        return _emailTimePairList;
    }

    public boolean isWhenRearm() {
        return _isWhenRearm;
    }

    public void setWhenRearm(boolean b) {
        _isWhenRearm = b;
    }

    @Override
    public boolean shouldPerform(boolean isAlarm) {
        return isAlarm ? isWhenAlarm() : isWhenRearm();
    }

    public String toString() {
        return "EmailAction[" + _emailTimePairList + ", alarm=" + isWhenAlarm() + ", rearm=" + _isWhenRearm + "]";
    }
}
