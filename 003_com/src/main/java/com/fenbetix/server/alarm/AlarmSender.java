/*
 * Periodically broadcasts notification messages to every output stream registered in
 * AlarmDataHandler._socketSet. Each round the thread sleeps for its period, then writes one
 * message from the shared list to each stream. The message is picked either at random or
 * round-robin through a static counter shared by all AlarmSender instances. Streams whose write
 * fails are collected and removed from the set only after the loop, so the set is not changed
 * while it is being iterated.
 */
package com.fenbetix.server.alarm;

import com.fenbetix.message.NotificationMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

class AlarmSender extends Thread {

	ArrayList _alarmList;
	public static final int SLEEP_TIME = 60 * 1000;
	/**
	 * Random selection is the default; only the system property random set to exactly "no"
	 * switches to round-robin.
	 */
	public static final boolean IS_RANDOM = !("no".equals(System.getProperty("random")));

	int _period = SLEEP_TIME;

	public AlarmSender(ArrayList _alarmList, float period) {
		super();
		this._alarmList = _alarmList;
		// period is given in seconds; a negative value falls back to the default
		if(period < 0)
 		   this._period = SLEEP_TIME;
        else
			_period = (int) (period * 1000);


	}

	private static int currentIndex = -1;

   /**
    * Synchronized because the counter is static and shared across all sender threads; starting at
    * -1 makes the first index 0.
    */
   private synchronized static int getNextIndex() {
   	   return ++currentIndex;
   }

	@Override
	public void run() {

		// Size is read once, so the index never goes past the list's original length; an empty
		// list makes nextInt or the modulo throw, which the outer catch absorbs, skipping that
		// round.
		int size = _alarmList.size();
		Random r = new Random(System.currentTimeMillis());

      while (true) {
         try {
            Thread.sleep(_period);
            ArrayList notSended = new ArrayList();
	         for (Iterator i = AlarmDataHandler._socketSet.iterator(); i.hasNext();) {
	         	OutputStream os = (OutputStream)i.next();
		   		try {
		   			NotificationMessage nm;
					 int index;
					 if (IS_RANDOM) {
						 index = r.nextInt(size);
					 	 nm = (NotificationMessage)_alarmList.get(index);
					 } else {
					 	 // Round-robin example: counter 7 with 3 messages gives index 1.
					 	 index = getNextIndex() % size;
					 	 nm = (NotificationMessage)_alarmList.get(index);
					 }
	         		os.write(("\r\n\n" + nm.getRawMsg()).getBytes());
	         		os.flush();
	         	} catch (IOException e) {
	         		notSended.add(os);
	         	}
	         }
	         if (notSended.size() > 0) {
		         for (Iterator i = notSended.iterator(); i.hasNext();) {
		         	OutputStream os = (OutputStream)i.next();
		         	AlarmDataHandler._socketSet.remove(os);
		         }
	         }

         } catch (Exception ex) {
         	// keep sending in the next round
         }

      }


  }
}
