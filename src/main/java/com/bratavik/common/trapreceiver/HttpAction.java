package com.bratavik.common.trapreceiver;

import org.apache.commons.httpclient.HttpMethod;

/**
 * Alarm action that sends an HTTP request (GET, or POST with parameters) when the alarm is
 * raised (or, for a rearm action, when it is cleared).
 */
public class HttpAction extends AlarmAction {
    private transient HttpMethod _httpMethod;

    public HttpAction(HttpMethod httpMethod, boolean isWhenAlarm) {
        super(isWhenAlarm);
        _httpMethod = httpMethod;
    }

    public HttpMethod getHttpMethod() {
        return _httpMethod;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        _httpMethod = httpMethod;
    }

    public String toString() {
        String url = null;
        try {
            url = _httpMethod.getURI().getURI();
        } catch (Exception e) {
        }
        return "HttpAction[" + (_httpMethod == null ? null : _httpMethod.getName()) + " " + url
            + ", alarm=" + isWhenAlarm() + "]";
    }
}
