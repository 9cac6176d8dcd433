package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.TrapData;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.Serializable;

/**
 * What a watch does when its result enters or leaves the alarm state: e-mail on alarm and on
 * rearm, alarm on timeout, a sound, and an internal trap. It is stored with the watch item as XML
 * under the alias "Actions", and the CSV export writes the same XML (toString), which
 * fromXML reads back on import.
 */
public class Actions implements Serializable
{
    private String _email;
    private boolean _sendEmailOnAlarm;
    private boolean _sendEmailOnRearm;
    private boolean _alarmOnTimeout;
    private boolean _playSound;
    private TrapData _trapData;

    public Actions()
    {
    }

    public String getEmail()
    {
        return _email;
    }

    public void setEmail(String email)
    {
        _email = email;
    }

    public boolean isSendEmailOnAlarm()
    {
        return _sendEmailOnAlarm;
    }

    public void setSendEmailOnAlarm(boolean sendEmailOnAlarm)
    {
        _sendEmailOnAlarm = sendEmailOnAlarm;
    }

    public boolean isSendEmailOnRearm()
    {
        return _sendEmailOnRearm;
    }

    public void setSendEmailOnRearm(boolean sendEmailOnRearm)
    {
        _sendEmailOnRearm = sendEmailOnRearm;
    }

    public boolean isAlarmOnTimeout()
    {
        return _alarmOnTimeout;
    }

    public void setAlarmOnTimeout(boolean alarmOnTimeout)
    {
        _alarmOnTimeout = alarmOnTimeout;
    }

    public boolean isPlaySound()
    {
        return _playSound;
    }

    public void setPlaySound(boolean playSound)
    {
        _playSound = playSound;
    }

    /**
     * The internal trap to send on alarm, or null when none is set.
     */
    public TrapData getTrapData()
    {
        return _trapData;
    }

    public void setTrapData(TrapData trapData)
    {
        _trapData = trapData;
    }

    private static XStream createXStream()
    {
        XStream xstream = new XStream(new DomDriver());
        xstream.alias("Actions", Actions.class);
        xstream.allowTypes(new Class[] { Actions.class, TrapData.class });
        xstream.allowTypesByWildcard(new String[] { "com.fenbetix.**" });
        return xstream;
    }

    /**
     * Reads actions written by toString.
     */
    public static Actions fromXML(String xml)
    {
        return (Actions) createXStream().fromXML(xml);
    }

    /**
     * The XML form, as stored with the watch item and written to the CSV export.
     */
    public String toString()
    {
        return createXStream().toXML(this);
    }
}
