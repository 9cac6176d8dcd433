/*
 * Singleton that starts the MIB browser through MainFrame, either as a window owned by a caller's
 * frame or as a JPanel for embedding, and shuts it down with MainFrame.exit. The panel form opens
 * the browser's dialog against a placeholder frame. While BrowserDialog's flag is false, it then
 * moves the dialog's content pane, and optionally the menu bar, into a new panel and hides the
 * dialog.
 */
package com.fenbetix.mibwindow;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BrowserLauncher
{
	private static BrowserLauncher _instance = new BrowserLauncher();

	private BrowserLauncher()
	{
	}

	public static BrowserLauncher getInstance()
	{
		return _instance;
	}

	/**
	 * Open MibBrowser that is displayed inside another client app window
	 */
	public void open(Frame owner, boolean showMenuBar, boolean showToolBar,
				boolean showStatusBar, JPanel tabQuickOptionsPanel,
				String startupAgent, String startupOID, String startupAction,
				String startupNMSVDataView,
				File startupMibsDir)
	{
		MainFrame.open(null, owner, showMenuBar, showToolBar, showStatusBar,
				tabQuickOptionsPanel,
				null, null,
				startupAgent, startupOID, startupAction,
				startupNMSVDataView, true,
				startupMibsDir);
	}

	/**
	 * Open MibBrowser that is displayed as a JPanel
	 */
	public JPanel open(boolean showMenuBar, boolean showToolBar,
						String startupAgent, String startupOID,
						String startupAction, String startupNMSVDataView,
						File startupMibsDir)
	{
						// Read before MainFrame.open so this value can be written back afterwards.
						boolean isBrowserNotShown=!BrowserDialog.isEnabled();
						MainFrame.open(null, EMPTY_FRAME, false, showMenuBar, showToolBar,
								null,
								null, null,
								startupAgent, startupOID, startupAction,
								startupNMSVDataView, true,
								startupMibsDir);

						JDialog d=MainFrame.getDialog();
						// The dialog's content pane must be a JPanel, or this cast throws
						// ClassCastException.
						JPanel cont=(JPanel)d.getContentPane();

						// wrap the content pane in a new JPanel
						JPanel panel=new JPanel();
						panel.setLayout(new BorderLayout());
						// A component has only one parent, so adding it here takes it out of the
						// dialog.
						panel.add(cont,BorderLayout.CENTER);
						if (isBrowserNotShown)
						{
							if (showMenuBar)
								panel.add(d.getJMenuBar(),BorderLayout.NORTH);

							d.remove(cont);
							d.setVisible(false);
						}
						if (Logger2.getToken() != null)
							BrowserDialog.setEnabled(!isBrowserNotShown);
						return panel;
	 }

	/**
	 * Close browser that is open using previosly created instance of BrowserLauncher
	 */
	public void close()
	{
		MainFrame.exit();
	}

	/**
	 * Created when the class loads; a JFrame cannot be built in a headless JVM, so loading this
	 * class there throws HeadlessException.
	 */
	public final static Frame EMPTY_FRAME = new JFrame();
}
