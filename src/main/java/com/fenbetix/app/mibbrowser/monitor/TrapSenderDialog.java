package com.fenbetix.app.mibbrowser.monitor;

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
 * The trap sender opened from a watch's actions dialog to set the internal trap sent on alarm:
 * OK stores the trap of the form, named "trapAction", in the actions dialog's Actions; Cancel
 * leaves them unchanged.
 */
class TrapSenderDialog extends TrapSender
{
	private static JDialog _dialog;

	/** the listener that opened this sender; its actions dialog receives the trap */
	final TrapSenderListener parent;

	TrapSenderDialog(TrapSenderListener parent)
	{
		this.parent = parent;
	}

	/**
	 * The window of the last sender opened from an actions dialog.
	 */
	static JDialog getDialog()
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
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				TrapData actionData = getTrapData();
				actionData.setName("trapAction");
				parent.owner._actions.setTrapData(actionData);
				dialog.dispose();
			}
		});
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
