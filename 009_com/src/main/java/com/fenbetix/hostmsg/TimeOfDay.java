/*
 * Splits an hour:minute:second string into three string parts at construction, rejecting input
 * that does not yield exactly three pieces.
 */
package com.fenbetix.hostmsg;

import com.fenbetix.util.StringSplitter;

import java.io.Serializable;

public class TimeOfDay implements Serializable {

String _time;
String _hour;
String _minute;
String _second;

public TimeOfDay(String date) throws FormatException {
    this._time = date;
    this.parse();
}

private void  parse() throws FormatException {
    String[] tmp = StringSplitter.parse(_time, ':');
    // For example "12:30" gives two parts and throws; the parts are never checked to be numeric.
    if (tmp == null || tmp.length != 3) {
        throw new FormatException("Invalid time:"+_time);
    }
    _hour = tmp[0];
    _minute = tmp[1];
    _second = tmp[2];
}

public String getHour() {
    return _hour;
}
public void setHour(String hr) {
    _hour = hr;
}

public String getMinute() {
    return _minute;
}
public void setMinute(String minute) {
    _minute = minute;
}


public String getSecond() {
    return _second;
}
public void setSecond(String second) {
    _second = second;
}
@Override
public String toString() {
    // Rebuilt from the parts, so setter changes show here, while _time keeps the text that was
    // originally parsed.
    return _hour+":"+_minute+":"+_second;
}
}
