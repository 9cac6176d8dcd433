/*
 * Builds and shows a modal help dialog centred on the main frame. The dialog has a link button
 * that opens the online help page and closes the dialog, a button that copies that address, and a
 * button that opens the local help document. The button listeners hold a reference back to this
 * object and call openBrowser or openPDF on it. Both methods reach java.awt.Desktop through
 * reflection, and failures are logged rather than shown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BrowserLauncher2;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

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

class HelpDialogListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        // Because the dialog is modal, setVisible(true) at the end blocks until the user closes
        // it.
        JDialog dialog = new JDialog(MainFrame.getFrame(), true);
        dialog.setTitle("User Guide");

        LinkButton url = new LinkButton("Open URL: http://vendor.example/browser/help.shtml");
        // The dialog is passed in so that OpenBrowserListener can dispose of it after launching
        // the browser.
        url.addActionListener(new OpenBrowserListener(this, dialog));
        javax.swing.JPanel panel = new javax.swing.JPanel();
        panel.setLayout(new java.awt.BorderLayout());
        panel.add(url, BorderLayout.CENTER);

        JButton copy = new JButton("Copy URL to clipboard");
        copy.addActionListener(new CopyHelpUrlListener(this));

        JButton open = new JButton("Open local help file");
        open.addActionListener(new OpenHelpFileListener(this));

        JPanel p = new JPanel();
        p.add(copy);
        p.add(open);

        panel.add(p, BorderLayout.SOUTH);

        dialog.setContentPane(panel);
        // A fixed size of 400 by 125 pixels is used instead of pack().
        dialog.setSize(400, 125);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }

    public void openBrowser() {
        try {
            // The class is looked up by name, so a runtime without it throws here, and the error
            // is only logged.
            Class desktopClass = Class.forName("java.awt.Desktop");
            Object desktop = desktopClass.getMethod("getDesktop").invoke(null);
            URI jUrl = new URI("http://vendor.example/browser/help.shtml");
            desktopClass.getMethod("browse", new Class[]{URI.class}).invoke(desktop, jUrl);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Opens docs/help.html under the application home directory. With alt mode nonzero it returns
     * before opening anything.
     */
    public void openPDF() {
        int mode = BuildMode.getAltMode();
        try {
            String helpDocFilePath = MibBrowserUtil.getAppHomeDirectory()
                    + "/docs/help.html";
            File f = new File(helpDocFilePath);
            if (mode != 0) {
                return;
            }
            // When the file is missing, the user gets a message with the absolute path and no
            // browser fallback is tried.
            if (!f.exists()) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "Help doc not found at: " + f.getAbsolutePath());
                return;
            }
            Class desktopClass = Class.forName("java.awt.Desktop");
            Object desktop = desktopClass.getMethod("getDesktop").invoke(null);
            desktopClass.getMethod("open", new Class[]{File.class}).invoke(desktop, f);
        } catch (Exception e) {
            // Any failure from the reflective Desktop calls falls back to opening the same
            // relative path under the app home URI. The info line is logged only when that launch
            // does not throw.
            try {
                // Open the help document in the browser if the desktop cannot open it
                BrowserLauncher2.openURL(MibBrowserUtil.getAppHomeURI().toString()
                        + "/docs/help.html");
                Logger2.info("help button pressed");
            } catch (Exception e1) {
                Logger2.error(e1);
            }
        }
    }
}
