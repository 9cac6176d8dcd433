/*
 * Shows a small help dialog with three ways to reach the user guide: a link button that opens the
 * online page in the desktop browser, a button that copies its address, and one that opens a local
 * help file. The listeners receive this action and call back into openBrowser or openPDF. Both
 * methods reach java.awt.Desktop through reflection, so there is no compile-time link to that
 * type, and a missing type shows up as an exception caught at runtime.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BrowserLauncher2;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.bounce.LinkButton;

class HelpAction implements ActionListener {

    public void actionPerformed(ActionEvent ev) {
        // A modal dialog owned by the main frame, so the setVisible call at the end blocks until
        // the dialog is closed.
        final JDialog dialog = new JDialog(MainFrame.getFrame(), true);
        dialog.setTitle("User Guide");
        LinkButton url = new LinkButton("Open URL: " + "http://help.example/browser/help.shtml");
        url.addActionListener(new OpenBrowserListener(this, dialog));
        JPanel content = new JPanel();
        content.setLayout(new BorderLayout());
        content.add(url, BorderLayout.CENTER);

        JButton copyButton = new JButton("Copy URL to clipboard");
        copyButton.addActionListener(new CopyUrlListener(this));


        JButton doc = new JButton("Open local help file");
        doc.addActionListener(new OpenHelpFileListener(this));

        JPanel buttons = new JPanel();
        buttons.add(copyButton);
        buttons.add(doc);

        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.setSize(400, 125);

        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);


        dialog.setVisible(true);
    }

    public void openBrowser() {
        try {
            Class desktop_class = Class.forName("java.awt.Desktop");
            // getDesktop is static, so both the target and the argument array passed to invoke are
            // null.
            Object desktop = desktop_class.getMethod("getDesktop", null).invoke(null, null);
            URI uri = new URI("http://help.example/browser/help.shtml");
            Method browse = desktop_class.getMethod("browse", URI.class);
            browse.invoke(desktop, uri);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Opens help.html in the docs folder under the application home with the desktop's default
     * handler, and falls back to a browser launch if that fails.
     */
    public void openPDF() {
        String[] state = RuntimeState.getState();
        try {
            String path = MibBrowserUtil.getAppHomeDirectory() + "/docs/help.html";
            File doc = new File(path);
            try {
                // With a non-null state the method returns before any file is opened.
                if (state != null) {
                    return;
                }
                // A missing file is reported in a message box and ends the call, without trying
                // the browser fallback.
                if (!doc.exists()) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "Help doc not found at: " + doc.getAbsolutePath());
                    return;
                }
            } catch (Exception e) {
                throw e;
            }
            Class desktop_class = Class.forName("java.awt.Desktop");
            Object desktop = desktop_class.getMethod("getDesktop", null).invoke(null, null);
            Method open = desktop_class.getMethod("open", File.class);
            open.invoke(desktop, doc);
        } catch (Exception e) {
            try {
                BrowserLauncher2.openURL(MibBrowserUtil.getAppHomeURI().toString() + "/docs/help.html");
                Logger2.info("help button pressed");
            } catch (Exception e1) {
                Logger2.error(e1);
            }
        }
    }


}
