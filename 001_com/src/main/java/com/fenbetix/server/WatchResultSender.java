/*
 * Gathers the configured watch items into a WatchTableModel, sends it through NetworkServer, and,
 * when results are to be stored, emails alarm and back-to-normal notices and persists the model.
 * The static lastModel is the state shared across calls: seeded from the database at class load,
 * read by isStateChanged as the previous snapshot, and replaced at the end of each collection.
 * Constructing an instance starts a WatchSenderThread that is given the instance.
 */
package com.fenbetix.server;

import com.fenbetix.snmp.SnmpErrorStatus;
import com.fenbetix.app.mibbrowser.MailSender;
import com.fenbetix.app.mibbrowser.monitor.Actions;
import com.fenbetix.app.mibbrowser.monitor.WatchDatabase;
import com.fenbetix.app.mibbrowser.monitor.WatchItem;
import com.fenbetix.app.mibbrowser.monitor.WatchItem2;
import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;
import com.fenbetix.app.mibbrowser.monitor.WatchTableUtil;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;

public class WatchResultSender
{
    /**
     * Snapshot from the previous collection; null means there is no earlier state, so every item
     * counts as changed.
     */
    private static WatchTableModel lastModel;
    /**
     * Loading the last persisted model at class load lets the first collection after a restart
     * compare against stored state, so an item still in the same alarm state is not emailed again.
     */
    static
    {
        if (lastModel == null)
        {
            lastModel = WatchDatabase.doGetLastResultItem();
            if (lastModel != null)
            {
                Logger2.info("Already got some results in table");
            }
        }
    }

    public WatchResultSender()
    {
        startWorker();
    }

    private void startWorker()
    {
        new WatchSenderThread(this).start();
    }

    /**
     * With the snapshot dropped, collectWatchValues(false) sends a fresh model and keeps it as the
     * new snapshot without checking alarms or saving; with no watch items the snapshot stays null.
     */
    public static void resetPreviousModel()
    {
        lastModel = null;
        collectWatchValues(false);
    }

    /**
     * Resends the cached snapshot when one exists; otherwise collects a new model, which also
     * sends it.
     */
    public static void sendLatestModel()
    {
        WatchTableModel model = lastModel;
        if (model == null)
        {
            collectWatchValues(false);
            return;
        }

        send(lastModel);
    }

    public static void send(WatchTableModel watchTableModel)
    {
        WatchModelRequest modelRequest = new WatchModelRequest(watchTableModel);
        NetworkServer.getInstance().send(modelRequest);
    }

    public static void collectWatchValues(boolean storeResults)
    {
        ArrayList watchItems = WatchDatabase.doGetWatchItems();
        int count = watchItems.size();
        if (count == 0)
        {
            return;
        }

        WatchTableModel model = WatchTableUtil.getNewSnmpTableModel((WatchItem2[])watchItems.toArray(
                new WatchItem2[count]));

        send(model);

        // Alarms must be checked before lastModel is replaced, because change detection compares
        // each code with the previous snapshot. With no watch items the method returned earlier,
        // keeping the old snapshot.
        if (storeResults)
        {
            checkAlarms(model);
            saveResults(model);
        }
        lastModel = model;
    }

    private static void saveResults(WatchTableModel watchTableModel)
    {
        WatchDatabase.doSaveLastResultItem(watchTableModel);
        WatchDatabase.doSaveResultItem(watchTableModel);
    }

    /**
     * A status code above zero counts as alarm, zero or below as normal. Alarm emails go out on
     * entering alarm or when there is no earlier snapshot at all; back-to-normal emails need an
     * earlier snapshot. Either needs the item's Actions to enable it.
     */
    private static void checkAlarms(WatchTableModel watchTableModel)
    {
        int count = watchTableModel.getRowCount();

        for (int i = 0; i < count; i++)
        {
            WatchItem watchItem = watchTableModel.getRowObject(i);
            byte code = watchItem.getValueStatusCode();
            boolean changed = isStateChanged(watchItem.getID(), code);

            if (code > 0)
            {
                if (lastModel == null || changed)
                {
                    Actions actions = watchItem.getActions();
                    if (actions != null && actions.isSendEmailOnAlarm())
                    {
                        // error
                        sendAlarmEmail(watchItem, true, actions);
                    }
                }
            }
            else
            { // back to normal
                if (lastModel != null && changed)
                {
                    Actions actions = watchItem.getActions();
                    if (actions != null && actions.isSendEmailOnRearm())
                    {
                        sendAlarmEmail(watchItem, false, actions);
                    }
                }
            }
        }
    }

    private static void sendAlarmEmail(WatchItem watchItem, boolean alarm, Actions actions)
    {
        String s = alarm ? "In alarm state\n" : "Became normal again\n";
        s += "Watch Name: " + watchItem.getName();
        s += "\nValue: " + describeStatus(watchItem.getValueStatusCode(), watchItem.getValue());
        s += "\nAgent IP: " + watchItem.getAgentIP();

        Logger2.info("To send out email to :" + actions.getEmail());
        MailSender.sendMail("Watch notification", s, actions.getEmail(), null, "text/plain");
    }

    /**
     * Codes 51 and 52 take their own cases; other codes from 1 up to the length of
     * SnmpErrorStatus.ERR_STRINGS map to entry code-1, e.g. code 3 gives ERR_STRINGS[2]; negative
     * codes and codes past the table give "Unknown error".
     */
    private static String describeStatus(byte code, String val)
    {
    	String value = "PerformanceServer.getValue. Code:" + code + "; val:" + val;
        Logger2.info(value);
        switch (code)
        {
            case 0:
            case 50:
                return val;
                
            case 51:
                return "Timed out";
                
            case 52:
                return "Couldn't connect to SNMP agent";
                
            default:
                if (code <= 0) return "Unknown error";
                if (code <= SnmpErrorStatus.ERR_STRINGS.length)
                    return SnmpErrorStatus.ERR_STRINGS[code - 1];
                else
                {
                	return "Unknown error";
                }
        }
    }

    /**
     * Positive codes are collapsed to 1 before comparing, so a code going from 2 to 5 is unchanged
     * while 2 to 0 is changed. Items are matched by ID with a linear scan, and an ID absent from
     * the old model counts as changed.
     */
    private static boolean isStateChanged(int itemId, byte code)
    {
        if (lastModel == null) return true;

        WatchTableModel model = lastModel;
        int count = model.getRowCount();

        for (int j = 0; j < count; j++)
        {
            WatchItem watchItem = model.getRowObject(j);
            if (watchItem.getID() == itemId)
            {
                // state was stored
                byte oldCode = watchItem.getValueStatusCode();
                if (oldCode > 0) oldCode = 1;
                if (code > 0) code = 1;
                return (oldCode != code);
            }
        }
        // state was not stored
        return true;
    }

}
