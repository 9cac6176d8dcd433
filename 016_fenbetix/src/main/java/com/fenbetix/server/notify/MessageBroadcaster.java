/*
 * Background thread that, while MBeanDataHandler.flag is clear, wakes every interval and writes
 * the raw text of one SnmpMessage to each stream in MBeanDataHandler.streams. Each message is
 * picked at random or in turn, using a counter shared by all broadcasters. Streams whose write
 * throws IOException are collected during a pass and removed from the shared collection
 * afterwards.
 */
package com.fenbetix.server.notify;

import com.fenbetix.core.message.SnmpMessage;
import com.fenbetix.util.DebugFlags;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/** A thread for broadcasting messages */
class MessageBroadcaster extends Thread {
	/**
	 * Default pause in milliseconds (one minute), as handed to Thread.sleep.
	 */
	public static final int SLEEP_TIME = 60000;
	ArrayList messages;
	int interval = SLEEP_TIME;
	/**
	 * True unless the random property is exactly "no"; an unset property also means random.
	 */
	public static final boolean IS_RANDOM = !"no".equals(System
			.getProperty("random"));

	// interval is given in seconds; a negative one selects the default
	public MessageBroadcaster(ArrayList messages, float interval) {
		boolean z = MBeanDataHandler.flag;

		this.messages = messages;
		float f;
		if (!z) {
			if (interval < 0) {
				f = SLEEP_TIME;

				if (z) {
					DebugFlags.enabled = !DebugFlags.enabled;
					f = f * 1000.0f;
				}
			} else {
				f = interval * 1000.0f;
			}
		} else {
			f = interval * 0.0f;
		}

		this.interval = (int) f;
	}

	private static int counter = -1;

	/**
	 * The counter starts at -1 so the first call returns 0, and the method is synchronized because
	 * every broadcaster shares the counter.
	 */
	private synchronized static int nextIndex() {
		return ++counter;
	}

	@Override
	public void run() {
		boolean z = MBeanDataHandler.flag;

		// The size is read once. An empty list makes nextInt or the modulo throw, and the outer
		// catch swallows that before sleeping again.
		int i = this.messages.size();

		Random random = new Random(System.currentTimeMillis());

		for (;;) {
			try {
				sleeping: for (;;) {
					Thread.sleep(this.interval);

					ArrayList arrayList = new ArrayList();

					sending: for (;;) {
						Iterator iterator = MBeanDataHandler.streams.iterator();
						ArrayList failed;

						for (;;) {
							int state;
							check: {
								if (iterator.hasNext()) {
									OutputStream os = (OutputStream) iterator.next();

									try {
										SnmpMessage sm;

										state = IS_RANDOM ? 1 : 0;
										if (z) {
											break check;
										}

										if (!z) {
											if (state != 0) {
												sm = (SnmpMessage) this.messages.get(random.nextInt(i));
											} else {
												// Round robin: with three messages, successive picks
												// are 0, 1, 2, 0.
												state = nextIndex() % i;
												sm = (SnmpMessage) this.messages.get(state);
											}
										} else {
											sm = (SnmpMessage) this.messages.get(state);
										}

										os.write(("\r\n\n" + sm.getRawMsg()).getBytes());
										os.flush();
									} catch (IOException ex) {
										arrayList.add(os);
									}

									if (!z) {
										continue;
									}
								}

								failed = arrayList;
								if (z) {
									break;
								}
								state = failed.size();
							}

							if (state <= 0) {
								continue sleeping;
							}
							failed = arrayList;
							break;
						}

						// streams that could not be written to are dropped
						Iterator iterator1 = failed.iterator();
						while (iterator1.hasNext()) {
							MBeanDataHandler.streams.remove(iterator1.next());

							if (z) {
								continue sending;
							}
							if (z) {
								break;
							}
						}
						break;
					}
				}
			} catch (Exception ex) {
				// Any exception, including an interrupt during sleep, restarts the loop, so the
				// thread never ends on its own.
				continue;
			}
		}
	}
}
