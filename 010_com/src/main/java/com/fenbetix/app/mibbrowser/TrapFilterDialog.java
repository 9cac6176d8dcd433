/*
 * A modal dialog that edits the Enterprise server's trap block lists, one for source IP patterns
 * and one for snmpTrapOID patterns. showFilterFrame requests the current filter, and execute sends
 * an update built from the two text panes. Both disable the controls through setBusy while a reply
 * is awaited. Replies come back through handleMsg, which passes type-44 responses to a task on the
 * Swing event thread; handleException passes errors to another such task. The dialog registers
 * itself with the shared connection when it is built.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class TrapFilterDialog extends JDialog implements ActionListener, com.fenbetix.server.MessageHandler {
	private JButton _okBtn;
	private JButton _cancelBtn;
	JTextPane _blockedIPs = new JTextPane();
	JTextPane _blockedOIDs = new JTextPane();
	/**
	 * Holds the message ID of the last update that execute sent, and is -1 until then.
	 */
	int _pendingUpdateId = -1;

	public TrapFilterDialog() {
		super(MainFrame.getFrame(), true);
		setTitle(MibBrowserUtil.getString("Trap Filter"));
		getContentPane().add(getBodyPanel(), BorderLayout.CENTER);
		getContentPane().add(createSouthPanel(), BorderLayout.SOUTH);
		setVisible(false);
		setSize(600, 300);
		EnterpriseServerConnection conn = EnterpriseServerConnection.getInstance();
		conn.addListener(this);
	}

	/**
	 * A successful OK does not hide the dialog here; the controls stay disabled until a response
	 * arrives.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(_okBtn)) {
			if (!execute()) {
				return;
			}
		} else if (e.getSource().equals(_cancelBtn)) {
			this.setVisible(false);
		}
	}

	private JPanel getBodyPanel() {
		// The layout has 11 columns (column 7 grows, column 8 is fixed at 74px) and 24 rows. Each
		// separator spans all columns, and each text pane covers columns 2–10 and four rows.
		FormLayout formLayout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:74PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		PanelBuilder builder = new PanelBuilder(formLayout);

		CellConstraints c = new CellConstraints();
		builder.addSeparator(
				MibBrowserUtil.getString("  Block traps by source IP addresses, separated by comma. Regular expression allowed."),
				c.xywh(1, 2, 11, 1));
		builder.add(_blockedIPs, c.xywh(2, 4, 9, 4));
		builder.addSeparator(
				MibBrowserUtil.getString("  Block traps by snmpTrapOIDs, separated by comma. Regular expression allowed."),
				c.xywh(1, 10, 11, 1));
		builder.add(_blockedOIDs, c.xywh(2, 12, 9, 4));

		// Puts 10x10 spacers into the first row and first column so that empty grid cells keep a
		// size.
		addFillComponents(builder.getPanel(), new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 }, new int[] { 1, 2, 3, 4, 5,
				6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24 });
		return builder.getPanel();
	}

	private JPanel createSouthPanel() {
		JPanel btnPanel = new JPanel();
		this._okBtn = new JButton(MibBrowserUtil.getString("OK"));
		btnPanel.add(this._okBtn);
		_okBtn.addActionListener(this);
		this.getRootPane().setDefaultButton(_okBtn);
		this._cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
		btnPanel.add(_cancelBtn);
		_cancelBtn.addActionListener(this);
		return btnPanel;
	}

	/**
	 * Adds one rigid spacer per listed column in row 1 and one per listed row in column 1. When
	 * both lists start at 1, cell (1,1) is filled once up front and then skipped in both loops.
	 * For the 11-column, 24-row call this gives 11 + 23 = 34 spacers.
	 */
	private void addFillComponents(Container panel, int[] cols, int[] rows) {
		Dimension filler = new Dimension(10, 10);

		CellConstraints cc = new CellConstraints();
		int totalGridColumns = cols.length;
		int totalGridRows = rows.length;
		int i;
		boolean twoAdjacentCols = false;
		if (totalGridColumns > 0 && totalGridRows > 0 && cols[0] == 1 && rows[0] == 1) {
			panel.add(Box.createRigidArea(filler),
					cc.xy(1, 1));
			twoAdjacentCols = true;
		}
		for (i = (twoAdjacentCols ? 1 : 0); i < cols.length; i++) {
			if (cols[i] != 1) {
				panel.add(Box.createRigidArea(filler), cc.xy(cols[i], 1));
			} else if (!twoAdjacentCols) {
				panel.add(Box.createRigidArea(filler), cc.xy(cols[i], 1));
			}
		}
		for (i = 0; i < rows.length; i++) {
			if (rows[i] != 1) {
				panel.add(Box.createRigidArea(filler), cc.xy(1, rows[i]));
			} else if (!twoAdjacentCols) {
				panel.add(Box.createRigidArea(filler), cc.xy(1, rows[i]));
			}
		}
	}

	private boolean execute() {
		String blockedIPs = _blockedIPs.getText().trim();

		if (blockedIPs.trim().length() > 0) {
			String[] token = com.fenbetix.util.StringParser.parse(blockedIPs, ',', true, true);
			StringBuffer buf = new StringBuffer();

			for (int i = 0; i < token.length; i++) {
				buf.append(token[i]);
				if (i == token.length - 1) {
					break;
				}
				buf.append(", ");
			}
			blockedIPs = buf.toString();
		}

		String blockedOIDs = _blockedOIDs.getText().trim();
		if (blockedOIDs.trim().length() > 0) {
			String[] token = com.fenbetix.util.StringParser.parse(blockedOIDs, ',', true, true);
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < token.length; i++) {
				if (!token[i].startsWith(".")) {
					token[i] = "." + token[i];
				}
				buf.append(token[i]);
				if (i == token.length - 1) {
					break;
				}
				buf.append(", ");
			}
			blockedOIDs = buf.toString();
		}

		EnterpriseServerConnection conn = EnterpriseServerConnection.getInstance();
		if (!conn.connect()) {
			JOptionPane
					.showMessageDialog(this, "Unable to connect to the Enterprise server.", "Trap Filter", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The IP list is converted with false and the OID list with true before both go into a
		// single update message.
		blockedIPs = com.fenbetix.server.BlockListService.fromDisplayText(blockedIPs, false);
		blockedOIDs = com.fenbetix.server.BlockListService.fromDisplayText(blockedOIDs, true);

		com.fenbetix.server.TrapFilterMsg f = com.fenbetix.server.TrapFilterMsg.update(blockedIPs, blockedOIDs);
		// The ID is recorded before sending, so a reply can be matched to this update.
		_pendingUpdateId = f.getMsgID();

		setBusy(true);
		conn.send(f);

		return true;
	}

	/**
	 * Fetches the current filter from the server. The controls are disabled until the response
	 * arrives, and nothing is sent if the connection fails.
	 */
	public void showFilterFrame() {
		EnterpriseServerConnection conn = EnterpriseServerConnection.getInstance();
		if (!conn.connect()) {
			JOptionPane
					.showMessageDialog(this, "Unable to connect to the Enterprise server.", "Trap Filter", JOptionPane.ERROR_MESSAGE);
			return;
		}
		setBusy(true);
		conn.send(com.fenbetix.server.TrapFilterMsg.request());
	}

	/**
	 * Only type-44 TrapFilterMsg responses are acted on, and the UI work is deferred to the event
	 * thread along with the message ID. Every path returns 0.
	 */
	public int handleMsg(byte type, int msgID, Object message) {
		int msgHandled = 0;
		switch (type) {
		// trap filter message
		case 44:
			if (!(message instanceof com.fenbetix.server.TrapFilterMsg)) {
				break;
			}
			com.fenbetix.server.TrapFilterMsg f = (com.fenbetix.server.TrapFilterMsg) message;
			if (!f.isResponse()) {
				break;
			}
			SwingUtilities.invokeLater(new ResponseHandlerTask(this, f, msgID));
			msgHandled = 0;
		}
		return msgHandled;
	}

	public void handleException(Exception e) {
		com.fenbetix.util.Logger2.error(e);
		SwingUtilities.invokeLater(new ExceptionHandlerTask(this));
	}

	/**
	 * Disables both buttons and both text panes while busy and enables them again otherwise.
	 */
	final void setBusy(boolean busy) {
		_okBtn.setEnabled(!busy);
		_cancelBtn.setEnabled(!busy);
		_blockedIPs.setEnabled(!busy);
		_blockedOIDs.setEnabled(!busy);
	}
}
