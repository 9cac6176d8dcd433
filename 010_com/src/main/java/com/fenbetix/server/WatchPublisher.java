/*
 * Keeps the last published watch table model in a static volatile field as a baseline, seeded from
 * storage when the class loads. saveAndCheckThreshold compares each row of a new model, by row ID,
 * against that baseline to decide whether to run the row's alarm actions (email, sound, trap) or
 * its rearm email. Collection and sending run on background threads: the constructor starts a
 * StartupThread, and each collectWatchValues call starts a new ModelSaveThread. send hands a model
 * to the network server both through publishWatch and as a WatchMessage.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.EmailSender;
import com.fenbetix.app.mibbrowser.AlarmSound;
import com.fenbetix.app.mibbrowser.monitor.Actions;
import com.fenbetix.app.mibbrowser.monitor.DbLocks;
import com.fenbetix.app.mibbrowser.monitor.PollResult;
import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;
import com.fenbetix.snmp.ErrorMessages;
import com.fenbetix.util.Logger2;

public class WatchPublisher {
    /**
     * Volatile so that a model set on one worker thread is seen by the others; null means there is
     * no baseline, and then every row counts as changed.
     */
    static volatile WatchTableModel _previousModel;

    public WatchPublisher() {
        init();
    }

    private void init() {
        new StartupThread(this).start();
    }

    static {
        if (_previousModel == null) {
            // Seeding from the last stored result means that, right after loading, rows whose
            // status matches the stored one do not alarm again.
            _previousModel = DbLocks.doGetLastResultItem();
            if (_previousModel != null) {
                Logger2.info("Already got some results in table");
            }
        }
    }

    public static void resetPreviousModel() {
        // With the baseline cleared, the next threshold check treats every row as changed and
        // alarms every row whose status is above 48.
        _previousModel = null;
        collectWatchValues(false);
    }

    public static WatchTableModel getLatestModel() {
        return _previousModel;
    }

    public static void sendLatestModel() {
        collectWatchValues(false);
    }

    public static void send(WatchTableModel model) {
        NetworkServer server = NetworkServer.getInstance();
        server.publishWatch(model);
        server.send(new WatchMessage(model));
    }

    public static void collectWatchValues(boolean sendIfChanged) {
        // Returns at once; each call starts its own thread.
        new ModelSaveThread(sendIfChanged).start();
    }

    public static void saveResult(WatchTableModel model) {
        // The model is stored twice: as the single last-result item and as a result record.
        DbLocks.doSaveLastResultItem(model);
        DbLocks.doSaveResultItem(model);
    }

    /**
     * For each watch, do the actions and if watch changed state,
     * executed the actions that are related to a state changed
     *
     * @param currentModel The model whose rows need checking.
     */
    public static void saveAndCheckThreshold(WatchTableModel currentModel) {
        int numOfRows = currentModel.getRowCount();

        for (int i=0; i <numOfRows; ++i) {
            PollResult currentRow = currentModel.getRowObject(i);
            if(currentRow==null)
                continue;

            byte statusCode = currentRow.getValueStatusCode();
            // The status code is read before checkIfStateChanged, which may overwrite the row's
            // status; for a 51 row with timeout alarms off and a baseline status of 48, the row is
            // reset to 48, hasChanged is false, and the local 51 skips the row with no alarm and
            // no rearm mail.
            boolean hasChanged = checkIfStateChanged(currentRow, statusCode);

            //
            // Timed out or error state
            //
            if(statusCode > 48) {
                // without a previous model the alarm is always handled, otherwise only on a state change
                if(_previousModel != null && !hasChanged) {
                    continue;
                }

                // do the alarm action
                Actions action = currentRow.getActions();
                if(action != null) {
                    // status 50 always alarms, other states only if alarms on timeout are enabled
                    boolean shouldAlarm = statusCode == 50 || action.isAlarmOnTimeout();
                    if(shouldAlarm) {
                        boolean shouldSendEmail = action.isSendEmailOnAlarm();
                        if (shouldSendEmail) {
                            // Passing true gives the "In alarm state" body.
                            sendMail(currentRow, true, action);
                        }
                        boolean shouldPlaySound = action.isPlaySound();
                        if (shouldPlaySound) {
                            AlarmSound.playSound();
                        }
                        TrapData trapData = action.getTrapData();
                        // A trap is sent only when its data exists and reports itself valid.
                        if(trapData != null && trapData.isValid()){
                            trapData.sendTrap();
                        }
                    }
                }
                // Rows above 48 always stop here, so they never reach the rearm check below.
                continue;
            }
            // the watch became normal again after a state change
            if(_previousModel != null && hasChanged) {
                // Only rows at 48 or below reach this point, and with no baseline no rearm mail is
                // sent, even though every row counts as changed.
                Actions action = currentRow.getActions();
                if (action != null && action.isSendEmailOnRearm()) {
                    sendMail(currentRow, false, action);
                }
            }
        }
    }

    private static void sendMail(PollResult currentRow, boolean inAlarm, Actions action) {
        String body = inAlarm?"In alarm state\n":"Became normal again\n";
        body += "Watch Name: " + currentRow.getName();
        body += "\nValue: " + getValue(currentRow.getValueStatusCode(), currentRow.getValue());
        body += "\nAgent IP: " + currentRow.getAgentIP();
        Logger2.info("To send out email to :" + action.getEmail());
        // The subject is fixed and the body is plain text; the value line comes from getValue.
        EmailSender.sendMail("Watch notification", body, action.getEmail(), null, "text/plain");
    }

    private static String getValue(byte statusCode, String value) {
        Logger2.info("PerformanceServer.getValue. Code:" + statusCode + "; val:" + value);
        // The byte is signed, so codes of zero or below, and codes past the table, fall to
        // "Unknown error"; code 3 maps to ERR_STRINGS[2].
        if (statusCode == 48 || statusCode == 50) {
            return value;
        }
        if (statusCode == 51) {
            return "Timed out";
        }
        if (statusCode > 0 ) { // Error
            if(statusCode<= ErrorMessages.ERR_STRINGS.length) {
                return ErrorMessages.ERR_STRINGS[statusCode -1];
            }
        }
        return "Unknown error";
    }

    private static boolean checkIfStateChanged(PollResult currentRow, byte currentState) {
        // Returns true with no baseline and when no previous row has this ID; only the first row
        // with a matching ID is compared.
        if (_previousModel == null) { // not set yet
            return true;
        }
        int id = currentRow.getID();
        // The volatile field is read once, so the scan sees a single model even if the field is
        // replaced during the loop.
        WatchTableModel previousModel = _previousModel;
        int numOfRows = previousModel.getRowCount();
        boolean hasActions = currentRow.getActions() != null;
        boolean checkTimeout = hasActions ? currentRow.getActions().isAlarmOnTimeout() : false;
        boolean unknown = false;
        // a timeout that raises no alarm keeps the previous state
        if (hasActions && checkTimeout == false && currentState==51) {
            unknown = true;
        }
        for(int i = 0; i < numOfRows; ++i) {
            PollResult previousRow = previousModel.getRowObject(i);
            if (previousRow == null) {
                continue;
            }
            if(previousRow.getID() == id ) {
                // see if value status code changed
                int previousState = previousRow.getValueStatusCode();
                if(unknown == true) {
                    // This changes the row passed in, so it carries the previous status code
                    // instead of 51 from here on.
                    currentRow.setValueStatusCode((byte)previousState);
                    return false;
                } else if(previousState != currentState) { // changed
                    return true;
                } else {
                    // no state change.
                    return false;
                }
            }
        }
        return true;
    }
}
