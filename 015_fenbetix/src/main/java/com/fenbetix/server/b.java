/*
 * Serves one connected client on its own thread. run() reads framed requests (build number, type
 * byte, message id, payload) and dispatches each by type to the trap receiver, trap history,
 * watch, rule, config and license handlers. It writes replies through a sender e that wraps the
 * socket's output. The instance adds itself to the shared client set when built and removes itself
 * when the loop ends for any reason.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.en;
import com.fenbetix.app.mibbrowser.fk;
import com.fenbetix.app.mibbrowser.jn;
import com.fenbetix.app.mibbrowser.pb;
import com.fenbetix.app.mibbrowser.rq;
import com.fenbetix.app.mibbrowser.wg;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.sg;
import com.fenbetix.util.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

public class b
	implements Runnable
{
	private e _sender;

	private Socket _connection;

	/**
	 * Shared with the creator; this object adds itself in the constructor and removes itself in
	 * run's finally block.
	 */
	private HashSet _clients;

	public b(Socket socket, HashSet clients)
	{
		_connection = socket;
		_clients = clients;
		clients.add(this);
	}

	/**
	 * Synchronized so that messages from the read loop and from trap import callbacks are written
	 * one at a time. While flag is unset, a message is dropped if no sender exists, which is
	 * before run opens the streams or after it has closed them.
	 */
	public synchronized void send(f request)
	{
		e eSender = _sender;
		if (!f.flag)
		{
			if (eSender == null)
			{
				return;
			}
			eSender = _sender;
		}
		eSender.send(request);
	}

	public void run()
	{
		DataInputStream is = null;
		DataOutputStream os = null;
		try
		{
			is = new DataInputStream(new BufferedInputStream(_connection.getInputStream()));
			os = new DataOutputStream(new BufferedOutputStream(_connection.getOutputStream()));

			_sender = new e(os);

			// Each frame starts with the build number. The first mismatch ends the loop and the
			// connection, so client and server must share a build.
			while (f.checkVersion(is))
			{
				byte type = f.unmarshallByte(is);

				// The request id is copied onto replies below so the client can pair each answer
				// with its request.
				int msgID = is.readInt();
				// dispatch on the message type sent by the client
				switch (type)
				{
					case 3:
						NetworkServer.getInstance().stopTrapReceiver();
						break;
					case 4:
					{
						boolean b = NetworkServer.getInstance().startTrapReceiver();

						f reply = new g(this, b);
						reply.setMsgID(msgID);
						send(reply);
					}
						break;
					case 5:
						NetworkServer.getInstance().stopTrapReceiver();
						NetworkServer.getInstance().startTrapReceiver();
						break;

					case 6:
						importHistoricalTraps(n.unmarshall(is));
						break;
					case 7:
						deleteHistoricalTraps(n.unmarshall(is));
						break;
					case 16:
					{
						// Null comes back when the payload can't be deserialized or holds a class
						// outside the allowed set; then nothing is saved.
						fk config = o.unmarshall(is);
						if (config != null)
						{
							config.resetFileName();
							Logger2.info("Save trapd.xml");
							config.save();
						}
						else
						{
							Logger2.info("config object cannot be unmarshalled");
						}
					}
						break;

					case 17:
					{
						fk config = fk.getInstance();

							if (config != null)
							{
								send(new o(config));
							}
					}
						break;

					case 11:
					{
						ArrayList watchItems = u.unmarshall(is);
						com.fenbetix.app.mibbrowser.monitor.x.doSaveWatchItems(watchItems);

						f reply = new u(false, watchItems);
						reply.setMsgID(msgID);
						send(reply);
					}
						break;

					case 8:
					{
						ArrayList watchItems = u.unmarshall(is);

							// Only the first item of the list is updated; an empty or null list is
							// ignored.
							if ((watchItems != null) &&
								(watchItems.size() > 0))
							{
								com.fenbetix.app.mibbrowser.monitor.x.doUpdateWatchItem((com.fenbetix.app.mibbrowser.monitor.y) watchItems.get(0));
							}
					}
						break;

					case 10:
					{
						Logger2.info("Retrieve watch data");
						// The payload is read and discarded so the stream stays aligned on the
						// next frame.
						s.unmarshall(is);

						ArrayList result = com.fenbetix.app.mibbrowser.monitor.x.doGetWatchItems();
						f reply = new s(result);
						reply.setMsgID(msgID);
						send(reply);
					}
						break;

					case 9:
					{
						int[] itemIndex = q.unmarshall(is);
						if (itemIndex.length > 0)
						{
							Logger2.info("To remove watches: " +
								Arrays.toString(itemIndex));

							com.fenbetix.app.mibbrowser.monitor.x.doRemoveWatchItems(itemIndex);

							y.resetPreviousModel();
						}
					}
						break;

					case 12:
					{
						Logger2.info("Send latest watch model");
						t.unmarshall(is);
						y.sendLatestModel();
					}
						break;

					case 13:
					{
						s.unmarshall(is);
						Properties prop = com.fenbetix.app.mibbrowser.monitor.x.doGetProperties();
						h f = new h(prop, false);
						f.setMsgID(msgID);
						send(f);
					}
						break;

					case 14:
					{
						com.fenbetix.app.mibbrowser.monitor.x.doReplaceProperties(h.unmarshall(is));
					}
						break;

					case 15:
					{
						ArrayList criterias = r.unmarshall(is);
						// The criteria list must hold an Integer and then two Longs at positions 0
						// to 2, as the casts require.
						ArrayList result = com.fenbetix.app.mibbrowser.monitor.x.doGetResults((Integer) criterias.get(0), (Long) criterias.get(1), (Long) criterias.get(2));

						r f = new r(result);
						f.setMsgID(msgID);
						send(f);
					}
						break;

					case 20:
					{
						Vector rules = l.unmarshall(is);
						com.fenbetix.app.mibbrowser.c.n.doSaveRules(rules);

						l f = new l(false, rules);
						f.setMsgID(msgID);
						send(f);
					}
						break;

					case 19:
					{
						Vector rules = l.unmarshall(is);

							if ((rules != null) &&
								(rules.size() > 0))
							{
								com.fenbetix.app.mibbrowser.c.n.doUpdateRule((com.fenbetix.app.mibbrowser.c.k) rules.get(0));
							}
					}
						break;
					case 22:
					{
						Logger2.info("Retrieve rule data");
						k.unmarshall(is);
						Vector result = com.fenbetix.app.mibbrowser.c.n.doGetRules();
						k f = new k(result);
						f.setMsgID(msgID);
						send(f);
					}
						break;

					case 21:
					{
						int[] criterias = j.unmarshall(is);
						if (criterias.length > 0)
						{
							Logger2.info("To remove rules: " + Arrays.toString(criterias));

							com.fenbetix.app.mibbrowser.c.n.doRemoveRules(criterias);
						}
					}
						break;

					case 18:
					{
						Logger2.info("To reload config");
						i config = i.unmarshall(is);
						// Type 1 replaces the trap daemon config file and reloads it. Type 2
						// replaces mibbrowser.xml, reloads the main config and rebuilds the MIB
						// tree. Any other type only consumes the payload. The inner break
						// statements leave the switch.
						if (config.getReloadType() == 1)
						{
							String content = config.getObjects()[0].toString();

							FileUtil.writeFile(fk.createFileName(), content);

							pb.reloadTrapdConfig();

							break;
						}
						if (config.getReloadType() == 2)
						{
							String content = config.getObjects()[0].toString();

							FileUtil.writeFile(MibBrowserUtil.getConfigDirectory() + File.separator + "mibbrowser.xml", content);

							MainFrame.reloadConfig();

							loadAllMibs();

							break;
						}

					}
						break;

					case 23:
					{
						String licenseString = m.unmarshall(is);

							// An empty license string gets no reply. Otherwise the string is
							// checked and then written to the license file, and one reply reports
							// which of the three outcomes happened.
							if (licenseString.length() > 0)
							{
								Logger2.info("To apply license file.");
								boolean success = jn.checkLicenseString(licenseString, false);

								if (success)
								{
									success = jn.writeLicenseFile(licenseString);

									if (!success)
									{
										f reply = new m("Failed to copy license to file: " + jn.getLicenseFileName(), (byte) 26);

										send(reply);
									}
									else
									{
										f reply = new m("License file was applied successfully", (byte) 27);

										send(reply);
									}
								}
								else
								{
									f reply = new m("Incorrect license file", (byte) 24);

									send(reply);
								}
							}
						break;
					}
				}
			}
			// Reached only when checkVersion returned false. An IOException, including the peer
			// closing the stream, skips this line and goes to the catch.
			Logger2.warn("Build number does not match. To close connection.");
		}
		catch (IOException ex)
		{
			Logger2.info("Client disconnected.");
		}
		finally
		{
			Logger2.info("Client connection was closed");

			z.safeClose(is);
			z.safeClose(os);
			z.safeClose(_connection);

			// While flag is unset, clearing the sender makes later send calls drop their messages
			// instead of writing to the closed stream.
			_connection = null;
			_sender = null;
			_clients.remove(this);
		}
	}

	public static void loadAllMibs()
	{
		loadMibs(MainFrame.getConfig().getMibsInConfig());
	}

	private static void loadMibs(String[] mibs)
	{
		Logger2.info("Load MIBs:" + Arrays.toString(mibs));

		rq root = new rq(MibBrowserUtil.getString("MIB Tree"));

		sg model = new sg(root);

		en loader = new en(MainFrame.getConfig().getMibsInConfig(), root, model, new wg(), true);

		loader.start();
	}

	private void deleteHistoricalTraps(n criteria)
	{
		com.fenbetix.app.mibbrowser.a.g.doDeleteTrapsRecordBeforeTime(criteria.getFrom());
	}

	private void importHistoricalTraps(n criteria)
	{
		// Each imported trap is passed to a c callback that pushes it to this client.
		com.fenbetix.app.mibbrowser.a.g.importDataToTrapTable(new c(this), criteria.getFrom(), criteria.getTom());
	}

	/**
	 * Package-level accessor that c uses to reach this client's sender; it returns null once the
	 * connection has closed.
	 */
	static e sender(b b)
	{
		return b._sender;
	}
}
