package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Help / Request License File: shows the details a license request needs (the computer ID the
 * license file is bound to, OS, version, and the e-mail, order and company of the current license
 * data), to be sent with the request. Closing the window disposes it.
 */
class LicenseDialog extends JDialog
{
    LicenseDialog(Frame owner)
    {
        super(owner, "Request License File", true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new SearchDialogCloseAdapter(this));

        JTextArea text = new JTextArea(getRequestText());
        text.setEditable(false);
        JScrollPane scroll = new JScrollPane(text);
        scroll.setPreferredSize(new Dimension(500, 220));
        getContentPane().add(scroll, BorderLayout.CENTER);

        JPanel buttons = new JPanel();
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    static void showDialog()
    {
        new LicenseDialog(MainFrame.getFrame()).setVisible(true);
    }

    /**
     * The same fields LicenseUtil.processFile puts into the request template. Without license
     * data, e-mail, order and company stay empty.
     */
    static String getRequestText()
    {
        String email = "";
        String order = "";
        String company = "";
        Properties props = LicenseManager.getLicenseData();
        if (props != null)
        {
            email = props.getProperty("email", "");
            order = props.getProperty("order", "");
            company = props.getProperty("company", "");
        }
        String os = System.getProperty("os.name") + "." + System.getProperty("os.version") + ":" + System.getProperty("java.version");
        return "Computer ID: " + LicenseUtil.getMachineIdentity() + "\n"
            + "OS: " + os + "\n"
            + "Version: 16.6003\n"
            + "E-mail: " + email + "\n"
            + "Order: " + order + "\n"
            + "Company: " + company + "\n";
    }
}
