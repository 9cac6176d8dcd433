/*
 * Runs forever as a background thread that, after each sleep period, writes one alarm message from
 * a fixed list to every output stream in AlarmDataHandler._socketSet. Each stream's alarm is
 * picked at random, or in round-robin order from a counter shared by all senders when the random
 * system property is no. Streams whose write or flush throws IOException are collected and dropped
 * from the shared set once the round ends.
 */
package com.fenbetix.server.alarm;

import com.fenbetix.message.AlarmMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

class AlarmSenderThread extends Thread {
    public static final int SLEEP_TIME = 60000;

    ArrayList _alarmList;

    /**
     * Sleep between rounds in milliseconds; the constructor replaces this default.
     */
    int _period = SLEEP_TIME;

    /**
     * Creates a AlarmSenderThread
     *
     * @param alarmList the array list of AlarmMessage
     * @param period    the period time, in seconds
     */
    public AlarmSenderThread(ArrayList alarmList, float period) {
        AlarmDataHandler.init();
        _alarmList = alarmList;
        // A negative period falls back to 60000 ms without scaling; otherwise seconds become
        // milliseconds, so 2.5 gives 2500 and 0 gives no wait at all.
        if (period < 0) {
            period = SLEEP_TIME;
        } else {
            period *= 1000;
        }
        _period = (int) period;
    }

    /**
     * True unless the random system property is exactly no, so an unset property means random
     * picks.
     */
    public static final boolean IS_RANDOM =
            !"no".equals(System.getProperty("random"));


    /**
     * Static, so one round-robin sequence is shared by every sender; the first call returns 0.
     */
    private static int currentIndex = -1;

    private static synchronized int getNextIndex() {
        return ++currentIndex;
    }

    /**
     * Periodically writes one alarm to every connected stream; streams that
     * fail to accept it are removed.
     */
    @Override
    public void run() {
        AlarmDataHandler.init();
        // Read once per thread; with an empty list, index selection throws, the outer catch
        // swallows it, and that round sends nothing.
        int alarmNr = _alarmList.size();
        Random random = new Random(System.currentTimeMillis());
        for (; ; ) {
            try {
                Thread.sleep(_period);
                ArrayList errorSockets = new ArrayList();

                for (Iterator it = AlarmDataHandler._socketSet.iterator();
                     it.hasNext();) {
                    OutputStream s = (OutputStream) it.next();
                    try {
                        int index = 0;
                        if (IS_RANDOM) {
                            index = random.nextInt(alarmNr);
                        } else {
                            // The counter advances per stream, so with 3 alarms and 2 streams the
                            // first round sends 0 and 1 and the next sends 2 and 0.
                            index = getNextIndex() % alarmNr;
                        }

                        AlarmMessage sendAlarm =
                                (AlarmMessage) _alarmList.get(index);
                        s.write(("\r\n\n" + sendAlarm.getRawMsg()).getBytes());
                        s.flush();
                    } catch (IOException ioex) {
                        errorSockets.add(s);
                    }
                }
                // Removal waits until iteration ends so the set is not changed while its iterator
                // is in use.
                if (errorSockets.size() > 0) {
                    for (Iterator it = errorSockets.iterator(); it.hasNext();) {
                        AlarmDataHandler._socketSet.remove(it.next());
                    }
                }
            } catch (Exception ex) {
            }
        }
    }
}
