package com.fenbetix.server.simulator.tl1;

import com.fenbetix.protocol.AlarmMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Thread that sends alarm message to all connected clients
 */
class AlarmSenderThread extends Thread {
    //default wait time before sending alarm messages
    public static final int SLEEP_TIME = 60000;

    //set index to decide whether to randomly propagate alarm messages
    public static final boolean IS_RANDOM = ! "no".equals(System.getProperty("random"));

    ArrayList _alarmList;
    int _period = SLEEP_TIME;

    public AlarmSenderThread(ArrayList alarmList, float period) {
        int counter = Tl1DataHandler.getCounter();
        _alarmList = alarmList;
        if (counter != 0) {
            //period is given in seconds
            _period = period < 0 ? SLEEP_TIME : (int) (period * 1000);
        } else {
            // With a zero counter the period is 0 and run never sends.
            _period = 0;
        }
    }

    /**
     * This index is static, so in sequential mode all sender threads step through one shared
     * cycle.
     */
    private static int currentIndex = -1;

    private static synchronized int getNextIndex() {
        return ++currentIndex;
    }

    public void run() {
        int size = _alarmList.size();
        // The counter is read once here, and later changes do not affect this thread.
        int counter = Tl1DataHandler.getCounter();

        Random random = new Random(System.currentTimeMillis());
        while (true) {
            try {
                // The first alarm goes out one full period after the thread starts.
                Thread.sleep(_period);
                if (counter == 0) {
                    continue;
                }

                //send alarm to all connected clients
                ArrayList unavailablePipe = new ArrayList();
                for (Iterator iter = Tl1DataHandler._socketSet.iterator(); iter.hasNext();) {
                    OutputStream pipe = (OutputStream) iter.next();
                    try {
                        AlarmMessage am = null;
                        if (IS_RANDOM) {
                            // With an empty list, nextInt throws here (and % throws in the other
                            // branch). The outer catch swallows it and the loop sleeps again.
                            int i = random.nextInt(size);
                            am = (AlarmMessage) _alarmList.get(i);
                        } else {
                            int i = getNextIndex() % size;
                            am = (AlarmMessage) _alarmList.get(i);
                        }
                        pipe.write(("\r\n\n" + am.getRawMsg()).getBytes());
                        pipe.flush();
                    } catch (IOException e) {
                        unavailablePipe.add(pipe);
                    }
                }

                //drop the connections that could not be written to
                if (unavailablePipe.size() > 0) {
                    for (Iterator iter = unavailablePipe.iterator(); iter.hasNext();) {
                        Object object = iter.next();
                        Tl1DataHandler._socketSet.remove(object);
                    }
                }
            } catch (Exception e) {
                //failures are ignored, the thread keeps running
            }
        }
    }
}
