package com.fenbetix.browser;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Singleton whose instance is created eagerly when the class loads.
 */
public class MibBrowser
{
	private static MibBrowser instance = new MibBrowser();

    /**
     * Shared placeholder owner for the embedded panel form. It is built at class load, and
     * creating a JFrame fails in a headless JVM.
     */
    public static final Frame EMPTY_FRAME = new JFrame();

	/**
	 * Open counter that only the frame form of open increments. The panel form reads it but never
	 * raises it.
	 */
	public static int openDepth = 0;

	private MibBrowser()
	{
	}

	/**
	 * Returns the only instance of mibbrowser engine.
	 */
	public static MibBrowser getInstance()
	{
		return instance;
	}

	/**
	 * Opens MibBrowser.
	 * @param host The name of the default host to communicate with.
	 * @param readCommunity The name of the read community.
	 * @param oid The OID to select at start (MainFrame.open takes it as the OID).
	 * @param port The agent's UDP port number as text (MainFrame.open parses it as the port).
	 * @param defMibFile The default module file to load.
	 */
	public void open(Frame owner, boolean showMenubar, boolean showToolbar, boolean showCloseButtons, JPanel aboutPanel, String host, String readCommunity,
		String oid, String port, File defMibFile)
	{
		int depth = openDepth;
		MainFrame.open(null, owner, showMenubar, showToolbar, showCloseButtons, aboutPanel, null, null, host, readCommunity, oid, port, true, defMibFile);
		if(MibBrowserUtil.enabled)
		{
			depth++;
			openDepth = depth;
		}
	}



	/**
	 * Opens MibBrowser and returns its content in a panel.
	 * @param host The name of the default host to communicate with.
	 * @param readCommunity The name of the read community.
	 * @param oid The OID to select at start (MainFrame.open takes it as the OID).
	 * @param port The agent's UDP port number as text (MainFrame.open parses it as the port).
	 * @param defMibFile The default module file to load.
	 */
	public JPanel open(boolean showMenubar, boolean showToolbar, String host, String readCommunity,
		String oid, String port, File defMibFile)
	{
		int depth = openDepth;
		MainFrame.open(null, EMPTY_FRAME, false, showMenubar, showToolbar, null, null, null, host, readCommunity, oid, port, true, defMibFile);

		// The dialog's content pane is re-parented into a new panel so it can be embedded
		// elsewhere.
		JDialog dialog= MainFrame.getDialog();
		JPanel panel=(JPanel)dialog.getContentPane();

		JPanel totalPanel= new JPanel();
		totalPanel.setLayout(new BorderLayout());
		totalPanel.add(panel, BorderLayout.CENTER);

		// The menu bar is moved into the panel, and the dialog is hidden, only when no earlier
		// open has been counted.
		if(depth == 0)
		{
			if(showMenubar)
				totalPanel.add(dialog.getJMenuBar(), BorderLayout.NORTH);
			dialog.remove(panel);
			dialog.setVisible(false);
		}
		if(depth != 0)
			MibBrowserUtil.enabled=!MibBrowserUtil.enabled;

		return totalPanel;
	}

	/**
	 * Closes MibBrowser.
	 */
	public void close()
	{
		MainFrame.exit();
	}
}
