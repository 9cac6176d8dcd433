package com.fenbetix.dialog;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.bratavik.server.msp.Command;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Singleton front end to MainFrame dialogs. hostFrame is a frame that is never shown; it owns
 * dialogs built only for their panels.
 */
public class DialogHelper
{
	public static final Frame hostFrame = new JFrame();

	private static DialogHelper instance = new DialogHelper();

	public static boolean busy = false;

	private DialogHelper()
	{
		;
	}

	public static DialogHelper getInstance()
	{
		return instance;
	}
	public void showDialog(Frame frame,
	                       boolean b,
	                       boolean mode,
	                       boolean model,
	                       JPanel dialogPane,
	                       String title,
	                       String community,
	                       String oid,
	                       String port,
	                       File file)
	{
		boolean wasBusy = busy;
		MainFrame.open(null, frame, b, mode, model, dialogPane,
				null, null,
				title, community, oid, port, true, file);
		if (Command.flag)
			busy = !wasBusy;
	}

	/**
	 * Builds the dialog through MainFrame, then moves its content pane, and its menu bar when
	 * menus are enabled, into a new panel that can be embedded elsewhere. The dialog is hidden,
	 * not disposed.
	 */
	public JPanel createPanel(boolean mybEnableMenu,
	                                     boolean mybOneFX,
	                                     String address,
	                                     String community,
	                                     String oid,
	                                     String port,
	                                     File file)
	{
		boolean wasBusy = busy;
		MainFrame.open(null, hostFrame, false,
				mybEnableMenu, mybOneFX,
				null, null, null,
				address, community, oid, port, true, file);

		JDialog dialog = MainFrame.getDialog();
		JPanel contentPane = (JPanel) dialog.getContentPane();
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(contentPane, BorderLayout.CENTER);
		if (mybEnableMenu)
			p.add(dialog.getJMenuBar(), BorderLayout.NORTH);
		dialog.remove(contentPane);
		dialog.setVisible(false);
		if (wasBusy)
			Command.flag = !Command.flag;
		return p;
	}

	/**
	 * Shuts down the MainFrame that the other methods launch.
	 */
	public void close()
	{
		MainFrame.exit();
	}

}
