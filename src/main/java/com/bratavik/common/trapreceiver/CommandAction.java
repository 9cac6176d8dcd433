package com.bratavik.common.trapreceiver;

/**
 * An alarm action that runs a command line on the server when the alarm is raised (or, for a
 * rearm action, when it is cleared).
 */
public class CommandAction extends AlarmAction {
    private final String _command;

    public CommandAction(String command, boolean isWhenAlarm) {
        super(isWhenAlarm);
        _command = command;
    }

    public String getCommand() {
        return _command;
    }

    public String toString() {
        return "CommandAction[" + _command + ", alarm=" + isWhenAlarm() + "]";
    }
}
