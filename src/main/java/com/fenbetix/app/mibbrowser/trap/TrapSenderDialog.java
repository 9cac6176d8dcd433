package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.TrapSender;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The trap sender opened from the rule editor to set the trap a rule sends: OK stores the trap
 * of the form in the rule editor (TrapSenderOkListener), Cancel leaves it unchanged.
 */
class TrapSenderDialog extends TrapSender
{
	private static JDialog _dialog;

	/** the listener that opened this sender; its rule editor receives the trap */
	final ShowTrapSenderListener showListener;

	TrapSenderDialog(ShowTrapSenderListener showListener)
	{
		this.showListener = showListener;
	}

	/**
	 * The window of the last sender opened from a rule editor.
	 */
	static JDialog getInstance()
	{
		return _dialog;
	}

	/**
	 * Opens the sender over the owner's window, filled with the given trap (null for an empty
	 * form).
	 */
	public void showTrapSender(Component owner, boolean modal, TrapData data)
	{
		Window window = owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
		final JDialog dialog = new JDialog(window, MibBrowserUtil.getString("Trap Sender"),
				modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		_dialog = dialog;
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(buildPanel(data), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(MibBrowserUtil.getString("OK"));
		ok.addActionListener(new TrapSenderOkListener(this));
		buttons.add(ok);
		JButton cancel = new JButton(MibBrowserUtil.getString("Cancel"));
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialog.dispose();
			}
		});
		buttons.add(cancel);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(ok);

		dialog.setSize(950, 800);
		SwingUtils.centerOnFrame(window, dialog);
		dialog.setVisible(true);
	}
}
