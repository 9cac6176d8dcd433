/*
 * Serves one connected client: it reads framed requests from the socket, dispatches each by its
 * type byte to trap, watch, trap-daemon and configuration operations, and writes replies through a
 * MessageSender. The constructor adds the session to a shared set, and run removes it when the
 * connection ends, so the set holds only sessions whose thread has not finished. send does nothing
 * until run has created the sender, and nothing again after run clears it. TrapCallback writes
 * query results through the same sender. Each request is a header of magic short, type byte and
 * int id, followed by a body whose format depends on the type.
 */
package com.fenbetix.message;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.BrowserConfig;
import com.fenbetix.app.mibbrowser.TrapdConfig;
import com.fenbetix.app.mibbrowser.trap.TrapStore;
import com.fenbetix.app.mibbrowser.watch.WatchItem;
import com.fenbetix.app.mibbrowser.watch.WatchManager;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.util.Logger;
import com.bratavik.server.msp.Command;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

public class ClientSession implements Runnable {

	private Socket socket;
	/**
	 * Shared with other sessions; this session adds itself on construction and removes itself in
	 * run's finally block.
	 */
	private HashSet sessions;
	/**
	 * Package-visible so TrapCallback can write through it; created in run once the output stream
	 * exists and set back to null when the connection ends.
	 */
	MessageSender sender;

	public ClientSession(Socket socket, HashSet sessions) {
		this.socket = socket;
		this.sessions = sessions;
		sessions.add(this);
	}

	/**
	 * Synchronized on the session so calls through this method do not interleave; the message is
	 * dropped silently when no sender exists, before run starts or after the connection closed.
	 */
	public synchronized void send(Message2 message) {
		if (sender == null) {
			return;
		}
		sender.send(message);
	}

	@Override
	public void run() {
		int debug = Message2.flag;
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			dis = new DataInputStream(new BufferedInputStream(
					socket.getInputStream()));
			dos = new DataOutputStream(new BufferedOutputStream(
					socket.getOutputStream()));
			sender = new MessageSender(dos);
			boolean alive = true;
			// The loop ends only through the magic mismatch or an IOException, such as the
			// EOFException raised when the client closes its end.
			while (alive) {
				// A mismatch closes the connection instead of trying to resynchronize, because the
				// position of the next header in the stream is then unknown.
				boolean matched = Message2.checkMagic(dis);
				if (!matched) {
					Logger.info((Object) "Build number does not match. To close connection.");
					alive = false;
					break;
				}
				byte type = Message2.readType(dis);
				// Replies that call setId with this value carry the request's id back, so the
				// client can match each reply to its request.
				int messageId = dis.readInt();
				Message2 message = null;
				// With Message2.flag at zero every case ends after its own work; types with no
				// case go to default and read nothing further.
				switch (type) {
				case 3:
					RemoteState.getInstance().refresh();
					if (debug == 0) {
						break;
					}
					Command.enabled = !Command.enabled;
				case 4: {
					// Replies with a StateMessage built from the check result, under the request's
					// id.
					boolean empty = RemoteState.getInstance().check();
					message = new StateMessage(this, empty);
					message.setId(messageId);
					send(message);
					if (debug == 0) {
						break;
					}
				}
				case 5:
					RemoteState.getInstance().refresh();
					RemoteState.getInstance().check();
					if (debug == 0) {
						break;
					}
				case 6: {
					// The body is a TimespanMessage; queryTimespan streams each matching trap back
					// as its own TrapMessage frame.
					TimespanMessage queryMessage = TimespanMessage.read(dis);
					queryTimespan(queryMessage);
					if (debug == 0) {
						break;
					}
				}
				case 7: {
					TimespanMessage applyMessage = TimespanMessage.read(dis);
					applyTimespan(applyMessage);
					if (debug == 0) {
						break;
					}
				}
				case 16: {
					TrapdConfig trapConfig = TrapdConfigMessage
							.read(dis);
					// The received settings are put into effect before save runs, so they apply to
					// the running process even when only the save step fails.
					trapConfig.apply();
					Logger.info("Save trapd.xml");
					trapConfig.save();
					if (debug == 0) {
						break;
					}
				}
				case 17: {
					TrapdConfig trapConfig = TrapdConfig
							.getInstance();
					// Without a loaded configuration nothing is sent, so the client gets no reply
					// to this request.
					if (trapConfig == null) {
						break;
					}
					message = new TrapdConfigMessage(
							trapConfig);
					send(message);
					if (debug == 0) {
						break;
					}
				}
				case 11: {
					ArrayList watchItems = WatchUpdateMessage.read(dis);
					WatchManager.updateWatches(watchItems);
					// replace is false, so the echo goes out as type 11 with the applied list
					// under the request's id.
					message = new WatchUpdateMessage(false, watchItems);
					message.setId(messageId);
					send(message);
					if (debug == 0) {
						break;
					}
				}
				case 8: {
					ArrayList watches = WatchUpdateMessage.read(dis);
					// Only the first item of the list is added; a null list from a failed read, or
					// an empty one, adds nothing.
					if (watches != null && watches.size() > 0) {
						WatchManager.addWatch((WatchItem) watches
								.get(0));
					}
					if (debug == 0) {
						break;
					}
				}
				case 10: {
					Logger.info("Retrieve watch data");
					// The body is read and discarded to keep the stream aligned; the reply carries
					// the full watch list.
					WatchRetrieveMessage.read(dis);
					ArrayList retrieved = WatchManager.getWatches();
					message = new WatchRetrieveMessage(retrieved);
					message.setId(messageId);
					send(message);
					if (debug == 0) {
						break;
					}
				}
				case 9: {
					int[] idx = WatchRemoveMessage.read(dis);
					// An empty index array removes nothing and triggers no broadcast.
					if (idx.length > 0) {
						Logger.info("To remove watches: "
								+ Arrays.toString(idx));
						WatchManager.removeWatches(idx);
						WatchBroadcaster.broadcastRemoval();
					}
					if (debug == 0) {
						break;
					}
				}
				case 12:
					Logger.info("Send latest watch model");
					// The received model is discarded; WatchBroadcaster is asked to send the
					// current one.
					WatchTableModelMessage.read(dis);
					WatchBroadcaster.broadcastModel();
					if (debug == 0) {
						break;
					}
				case 13: {
					WatchRetrieveMessage.read(dis);
					Properties props = WatchManager.getProperties();
					message = new WatchPropsMessage(props, false);
					message.setId(messageId);
					send(message);
					if (debug == 0) {
						break;
					}
				}
				case 14:
					WatchManager.setProperties(WatchPropsMessage.read(dis));
					if (debug == 0) {
						break;
					}
				case 15: {
					ArrayList idEnabledList = WatchResultsMessage
							.read(dis);
					// The body is a list of Integer, Long, Long in that order, e.g. [3, 1000L,
					// 2000L] becomes getResults(3, 1000, 2000); other element types throw
					// ClassCastException, which is not caught here and ends run after the finally
					// block.
					ArrayList results = WatchManager.getResults(
							((Integer) idEnabledList.get(0)).intValue(),
							((Long) idEnabledList.get(1)).longValue(),
							((Long) idEnabledList.get(2)).longValue());
					message = new WatchResultsMessage(results);
					message.setId(messageId);
					send(message);
					if (debug == 0) {
						break;
					}
				}
				case 18: {
					Logger.info("To reload config");
					ConfigMessage config = ConfigMessage.read(dis);
					// Action 1 reloads the browser configuration, action 2 loads the MIB files
					// named in the message, and any other value does nothing.
					int action = config.getAction();
					if (action == 1) {
						BrowserConfig.reload();
						if (debug == 0) {
							break;
						}
					}
					if (action == 2) {
						loadMibFiles(config.getMibFiles());
					}
					if (debug == 0) {
						break;
					}
				}
				default:
					break;
				}// end switch
			}// end while
		} catch (IOException ioe) {
			Logger.info("Client disconnected.");
		} finally {
			Logger.info("Client connection was closed");
			// Streams are closed before the socket, and sender is cleared so later send calls
			// become no-ops.
			IoUtil.closeQuietly(dis);
			IoUtil.closeQuietly(dos);
			IoUtil.closeQuietly(socket);
			socket = null;
			sender = null;
			sessions.remove(this);
		}

	}

	public static void loadMibs() {
		// Loads the MIB files listed in the main frame's configuration.
		loadMibFiles(MainFrame.getConfig().getMibFiles());
	}

	/**
	 * Load MIB files
	 **/
	private static void loadMibFiles(Object[] fileNames) {
		int debug = Message2.flag;
		Logger.info("Load MIBs:"
				+ Arrays.toString(fileNames));
		// A file that fails to load is logged and skipped; with the flag at zero the loop goes on,
		// so for [a, b, c] a failure on b still loads c.
		for (Object mibFile : fileNames) {
			try {
				MibUtil.loadMib((String) mibFile);
			} catch (Exception ioe) {
				Logger.error(ioe);
			}
			if (debug != 0) {
				break;
			}
		}
	}

	private void applyTimespan(TimespanMessage message) {
		long to = message.getFrom();
		TrapStore.apply(to);
	}

	private void queryTimespan(TimespanMessage TM) {
		// TrapStore calls the callback once per trap found between from and to, and each call
		// sends one frame to this client.
		long from = TM.getFrom();
		long to = TM.getTo();
		TrapStore.query(new TrapCallback(
				this), from, to);
	}
}
