/*
 * Periodically pushes canned alarm messages to connected output streams. The thread gets a list of
 * AlarmMessage objects and a period. It sleeps for that period, then writes one message to each
 * stream in AlarmDataHandler._socketSet, picking the message either at random or in round-robin
 * order. After each pass it drops the streams whose write failed. The round-robin counter is
 * static, so all senders advance one shared sequence.
 */
package com.fenbetix.server.alarm;

import com.fenbetix.protocol.AlarmMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

class AlarmSender extends Thread {
    public static final int SLEEP_TIME = 60000;
    /**
     * True unless the system property random is exactly "no"; set once in the static block.
     */
    public static final boolean IS_RANDOM;
    /**
     * Starts at -1 so the first getNextIndex call returns 0.
     */
    private static int currentIndex;
    ArrayList _alarmList;
    int _period = 60000;

    /**
     * The period is converted from seconds to milliseconds, e.g. 2.5 becomes 2500.
     */
    public AlarmSender(ArrayList alarmList, float periodSeconds) {
        super();
        int[] flags = AlarmDataHandler.getFlags();
        this._alarmList = alarmList;
        if (flags != null) {
            // a negative period falls back to one minute
            this._period = periodSeconds < 0.0f ? 60000 : (int)(periodSeconds * 1000.0f);
        } else {
            this._period = (int)(periodSeconds * 0.0f);
        }
    }

    /**
     * Synchronized so that concurrent senders never receive the same index.
     */
    private static synchronized int getNextIndex() {
        return ++currentIndex;
    }

    @Override
    public void run() {
        int[] flags = AlarmDataHandler.getFlags();
        // The size is read once; with an empty list, nextInt or the modulo throws, the outer catch
        // swallows it, and the loop sleeps and retries.
        int size = this._alarmList.size();
        Random random = new Random(System.currentTimeMillis());
        while (true) {
            try {
                while (true) {
                    Thread.sleep(this._period);
                    // Failed streams are gathered here and removed only after the pass over
                    // _socketSet ends, so the set is not changed while it is iterated.
                    ArrayList<OutputStream> failed = new ArrayList<>();
                    for (Object item : AlarmDataHandler._socketSet) {
                        OutputStream outputStream = (OutputStream) item;
                        if (flags == null) {
                            break;
                        }
                        AlarmMessage alarmMessage;
                        try {
                            if (IS_RANDOM) {
                                alarmMessage = (AlarmMessage)this._alarmList.get(random.nextInt(size));
                            } else {
                                // Round-robin: with 3 messages, successive calls pick indices 0,
                                // 1, 2, 0, ...
                                alarmMessage = (AlarmMessage)this._alarmList.get(AlarmSender.getNextIndex() % size);
                            }
                            // Each message is preceded by CR LF LF and encoded with the platform
                            // default charset.
                            outputStream.write(("\r\n\n" + alarmMessage.getRawMsg()).getBytes());
                            outputStream.flush();
                        }
                        catch (IOException iOException) {
                            failed.add(outputStream);
                        }
                    }
                    if (flags == null || failed.size() <= 0) continue;
                    for (OutputStream outputStream : failed) {
                        AlarmDataHandler._socketSet.remove(outputStream);
                    }
                }
            }
            catch (Exception exception) {
                // keep the sender running after any failure
            }
        }
    }

    static {
        IS_RANDOM = !"no".equals(System.getProperty("random"));
        currentIndex = -1;
    }
}
