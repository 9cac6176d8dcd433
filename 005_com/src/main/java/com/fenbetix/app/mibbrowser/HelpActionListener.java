/*
 * Builds a modal help dialog, centred on the main frame, with a link to the online guide, a button
 * that copies its address and a button that opens a local copy. The link and both buttons delegate
 * to separate listeners, each given this object. openBrowser shows the online page in the desktop
 * browser, and openPDF opens docs/help.html under the application home. Both reach
 * java.awt.Desktop through reflection, so a missing or failing Desktop ends in a caught exception.
 */
package com.fenbetix.app.mibbrowser;

import com.gui.WindowUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.BrowserLauncher;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.bounce.LinkButton;

@SuppressWarnings("all")
class HelpActionListener implements ActionListener
{

	private HelpActionListener()
	{
	}
	public void actionPerformed(ActionEvent evt)
	{
		// The dialog is modal, so setVisible below blocks until the dialog is closed.
		JDialog dlg = new JDialog(MainFrame.getFrame(), true);
		dlg.setTitle("Uer Guide");
		LinkButton link = new LinkButton("Open URL: http://mibtool.example/browser/help.shtml");
		link.addActionListener(new OpenHelpUrlListener(this, dlg));
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(link, BorderLayout.CENTER);
		JButton copyBtn = new JButton("Copy URL to clipboard");
		copyBtn.addActionListener(new CopyHelpUrlListener(this));
		JButton openBtn = new JButton("Open local help file");
		openBtn.addActionListener(new OpenLocalHelpListener(this));
		JPanel panel = new JPanel();
		panel.add(copyBtn);
		panel.add(openBtn);
		contentPanel.add(panel, BorderLayout.SOUTH);
		dlg.setContentPane(contentPanel);
		dlg.setSize(400, 125);
		WindowUtil.centerOnFrame(MainFrame.getFrame(), dlg);
		dlg.setVisible(true);
	}

	public void openBrowser()
	{
		try
		{
			// Any failure here, including a missing Desktop class, is only logged.
			Class desktopClass=Class.forName("java.awt.Desktop");
			Object desktop=desktopClass.getMethod("getDesktop").invoke(null);
			URI helpUri=new URI("http://mibtool.example/browser/help.shtml");
			desktopClass.getMethod("browse", URI.class).invoke(desktop, helpUri);
		}
		catch(Exception ex)
		{
			Logger2.error(ex);
		}
	}

	public void openPDF()
	{
		try
		{
			String homePath = MibBrowserUtil.getAppHomeDirectory();
			String file = homePath + "/docs/help.html";
			File pdfFile = new File(file);
			// A missing file is reported to the user, and the method returns without trying the
			// browser fallback below.
			if (!pdfFile.exists())
			{
				JOptionPane.showMessageDialog(MainFrame.getFrame(),
											  "Help doc not found at: " +
											  pdfFile.getAbsolutePath());
				return;
			}
			Class desktopClass = Class.forName("java.awt.Desktop");
			Object desktop = desktopClass.getMethod("getDesktop").invoke(null);
			desktopClass.getMethod("open", File.class).invoke(desktop, pdfFile);

		}
		catch (Exception ee)
		{
			// If opening through Desktop fails, the same help.html is opened in a browser through
			// the application home URI.
			try
			{
				String url = MibBrowserUtil.getAppHomeURI().toString() +
					"/docs/help.html";
				BrowserLauncher.openURL(url);
				Logger2.info("help button pressed");
			}
			catch (Exception ex)
			{
				Logger2.error(ex);
			}
		}

	}
}
