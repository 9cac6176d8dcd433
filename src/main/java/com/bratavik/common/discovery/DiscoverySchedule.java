package com.bratavik.common.discovery;

import com.bratavik.common.util.schedule.RealSchedule;

/**
 * The schedule of the periodical discovery as the user sets it: how often (user period, as the
 * discovery options offer it; 2 runs at the user's hour of the day) and at which hour (user time,
 * 0-23), and whether it is on. The provider turns it into the start time, period and repetitions
 * of a RealSchedule.
 */
public class DiscoverySchedule extends RealSchedule {
    private static final long serialVersionUID = 1L;

    private int _userPeriod;
    private int _userTime;
    private boolean _enabled;

    public DiscoverySchedule() {
    }

    public int getUserPeriod() {
        return _userPeriod;
    }

    public void setUserPeriod(int userPeriod) {
        _userPeriod = userPeriod;
    }

    public int getUserTime() {
        return _userTime;
    }

    public void setUserTime(int userTime) {
        _userTime = userTime;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }
}
