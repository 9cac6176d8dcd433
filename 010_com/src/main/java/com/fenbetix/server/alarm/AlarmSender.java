/*
 * Runs forever as a thread that wakes every period, sends one alarm's raw message to each stream
 * in the registry's shared socket set, and removes streams whose write failed. Alarms are picked
 * at random unless the system property random is "no", in which case a class-wide counter cycles
 * through the list.
 */
package com.fenbetix.server.alarm;

import com.fenbetix.protocol.alarm.Alarm;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

class AlarmSender extends Thread {

  public static final int SLEEP_TIME = 60000;
  public static final boolean IS_RANDOM;
  int _period = SLEEP_TIME;
  ArrayList _alarmList;

  static {
    String isRandomStr = System.getProperty ("random");
    IS_RANDOM = !"no".equals(isRandomStr);
  }



  public AlarmSender(ArrayList alarmList, float period) {
    super();
    _alarmList = alarmList;

    // The period is in seconds and a negative value uses the 60000 ms default, for example 2.5
    // gives 2500 ms.
    float ms = (period < 0)  ? SLEEP_TIME : period * 1000;
    _period = (int)ms;
  }

  private static int currentIndex = -1;

  private synchronized static int getNextIndex() {
    return ++currentIndex;
  }

  @Override
  public void run() {

    // The size is read once, so alarms added to the list later are never picked.
    int size = _alarmList.size();
    Random random = new Random(System.currentTimeMillis());

    while(true) {
      try {
        Thread.sleep(_period);

        ArrayList closedConnectionList = new ArrayList();

        Iterator itor = AlarmRegistry._socketSet.iterator();
        while (itor.hasNext()) {
          OutputStream os = (OutputStream)itor.next();

          try {
            int i = 0;
            if(IS_RANDOM) {
              i = random.nextInt(size);
            } else {
              i = getNextIndex() % size;
            }
            Alarm alarm = (Alarm)_alarmList.get(i);
            os.write(("\r\n\n" + alarm.getRawMsg()).getBytes());
            os.flush();
          } catch(IOException io) {
            closedConnectionList.add(os);
          }

        }

        // Failed streams are collected first and removed only after iteration over the set has
        // finished.
        if(closedConnectionList.size() > 0) {
          itor = closedConnectionList.iterator();
          while(itor.hasNext()) {
            OutputStream os = (OutputStream)itor.next();
            AlarmRegistry._socketSet.remove(os);
          }
        }
      } catch(Exception e) {
        // do nothing
      }
    }
  }
}
