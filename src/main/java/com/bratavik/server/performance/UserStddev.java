package com.bratavik.server.performance;

/**
 * A result's distance from its baseline average in standard deviations, with its period index.
 */
class UserStddev implements IProtocolQueryExecutor.IUserStddev {
    private final double _userStddev;
    private final int _periodIndex;

    UserStddev(double userStddev, int periodIndex) {
        _userStddev = userStddev;
        _periodIndex = periodIndex;
    }

    public double getUserStddev() {
        return _userStddev;
    }

    public int getPeriodIndex() {
        return _periodIndex;
    }
}
