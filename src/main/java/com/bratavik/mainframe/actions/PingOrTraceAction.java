package com.bratavik.mainframe.actions;

import com.fenbetix.app.mibbrowser.MessageHandler;
import com.fenbetix.app.mibbrowser.PingTracePanel;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Graph menu entry that pings ("Ping") or traces the route to ("Trace Route") a node's address
 * of a customer (probe), showing the command's output in a dialog as it arrives.
 */
public class PingOrTraceAction extends AbstractAction {
	private final String command;
	private final String address;
	private final long customerId;

	public PingOrTraceAction(String command, String address, long customerId) {
		super(command);
		this.command = command;
		this.address = address;
		this.customerId = customerId;
	}

	public void actionPerformed(ActionEvent e) {
		performAction(command, address, customerId);
	}

	/** Opens the output dialog and runs the command against the address in the background. */
	public static void performAction(final String command, final String address, long customerId) {
		JDialog dlg = new JDialog();
		dlg.setTitle(command + " " + address);
		final JTextArea output = new JTextArea();
		output.setEditable(false);
		dlg.getContentPane().add(new JScrollPane(output));
		dlg.setSize(500, 350);
		SwingUtil.centerOnScreen(dlg);
		dlg.setVisible(true);

		final MessageHandler handler = new MessageHandler() {
			public void handle(final String s) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						output.append(s + "\n");
					}
				});
			}
		};
		try {
			if (PingTracePanel.TRACE.equals(command)) {
				PingTracePanel.trace(address, handler, 0);
			} else {
				PingTracePanel.ping(address, handler, 0);
			}
		} catch (IOException ex) {
			handler.handle(ex.getMessage());
		}
	}
}
