/*
 * Shows a read-only HTML summary of this machine's floating-license details in a dialog: client
 * ID, machine name, expiry, platform and time zone. Each detail is a heading and body pair built
 * by HtmlContentBuilder. The constructor builds all content through createDialogContent and then
 * packs, and the Ok button closes the dialog. Which text the Expire row gets depends on the shared
 * states array in LicenseServerDialogBase.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.HtmlContentBuilder;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LicenseInfoDialog extends JDialog implements ActionListener {

    /**
     * The model flag goes straight to JDialog as its modal setting; pack runs after the content is
     * added, so the 500x400 preferred size of the HTML pane sets the dialog size.
     */
    public LicenseInfoDialog(Frame frame, boolean model) {
        super(frame, model);
        setLayout(new BorderLayout());
        setTitle("Floating License Info");
        createDialogContent();
        pack();
    }

    public void createDialogContent() {

        String clientId = LicenseClientInfo.getMac();
        String machineName = LicenseClientInfo.getMachineName();
        String platform = LicenseClientInfo.getPlatform();

        String timeZone = LicenseClientInfo.getTimeZone();


        JEditorPane contentPane = new JEditorPane();
        contentPane.setContentType("text/html");


        Logger2[] state = LicenseServerDialogBase.getStates();

        contentPane.setEditable(false);

        contentPane.setPreferredSize(new Dimension(500, 400));

        StringBuffer contents = new StringBuffer(" ");
        contents.append(HtmlContentBuilder.addTabsContentsHead("Client ID: "));
        contents.append(HtmlContentBuilder.addTabsContentsBody(clientId));
        contents.append(HtmlContentBuilder.addTabsContentsHead("Machine Name: "));
        contents.append(HtmlContentBuilder.addTabsContentsBody(machineName));

        contents.append(HtmlContentBuilder.addTabsContentsHead("Expire: "));
        // Exactly one of the next two blocks runs. With no states array, an expire time of zero or
        // less shows No License, and a positive value is read as milliseconds since the epoch.
        long expireTime = FloatingLicense.getExpireTime();
        if(state == null) {
            if (expireTime <= 0) {
                contents.append(HtmlContentBuilder.addTabsContentsBody("No License"));
            } else {
                contents.append(HtmlContentBuilder.addTabsContentsBody(new Date(expireTime).toString()));
            }
        }

        if(state != null) {
            // With a states array set, the Logger2 counter is read, raised by one and written back
            // each time this content is built, and the row shows No License whatever the expire
            // time is.
            int count = Logger2.getStatusCode();
            count++;
            Logger2.setState(count);
            contents.append(HtmlContentBuilder.addTabsContentsBody("No License"));
        }

        contents.append(HtmlContentBuilder.addTabsContentsHead("Platform: "));
        contents.append(HtmlContentBuilder.addTabsContentsBody(platform));

        contents.append(HtmlContentBuilder.addTabsContentsHead("Time Zone: "));
        contents.append(HtmlContentBuilder.addTabsContentsBody(timeZone));

        contentPane.setText(contents.toString());
        // Puts the caret at the start so the scroll pane opens at the top of the text.
        contentPane.setCaretPosition(0);

        getContentPane().add(new JScrollPane(contentPane), BorderLayout.CENTER);

        JPanel bottomPanel = new JPanel();

        JButton okButton = new JButton("Ok");
        bottomPanel.add(okButton);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        okButton.addActionListener(this);

    }

    /**
     * The Ok button is the only source registered on this listener, so any action here closes and
     * releases the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        this.dispose();
    }
}
