/*
 * Modal dialog that adds a Valid Days field to the server IP and port form, for a long-term
 * floating license. All three fields start from FloatingLicense values. On Ok, a chain of checks
 * reuses one length variable in turn: the trimmed IP length, the trimmed port length, the trimmed
 * day-text length and then the parsed day count. If every check passes, the three values are
 * stored in FloatingLicense. When no shared states array is set, it then requests a license for a
 * positive mode and saves the settings as properties.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class LongTermLicenseServerDialog extends LicenseServerDialogBase implements ActionListener {

    /**
     * Its document is replaced in getCenterPanel by a ValidDaysDocument bound to this dialog, so
     * edits to the field go through that document.
     */
    protected JTextField _dateField = new JTextField();

    public LongTermLicenseServerDialog(Frame frame, int mode) {
        super(frame, true);
        setTitle("Floating License Server Setting ");
        setSize(280, 160);
        setLayout(new BorderLayout());
        setResizable(false);
        _requestMode = mode;
        createDialogContent();
    }

    protected void createDialogContent() {
        JPanel centerPanel = getCenterPanel();
        JPanel bottomPanel = getBottomPanel();

        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);


    }

    protected JPanel getBottomPanel() {
        JPanel bottomPanel = new JPanel();
        JButton okButton = new JButton("Ok");
        getRootPane().setDefaultButton(okButton);
        JButton close = new JButton("Exit");

        bottomPanel.add(okButton);
        bottomPanel.add(close);

        okButton.addActionListener(this);
        close.addActionListener(this);

        return bottomPanel;
    }

    /**
     * Builds on the base panel by appending the days label and field. The IP and port texts are
     * set again from FloatingLicense, the same as in the base method.
     */
    protected JPanel getCenterPanel() {
        JPanel centerPanel = super.getCenterPanel();
        JLabel dateLabel = new JLabel("Valid  Days  :");

        Document doc = new ValidDaysDocument(this);
        _dateField.setDocument(doc);

        _dateField.setPreferredSize(new Dimension(160, 22));

        _dateField.setText(FloatingLicense.getLongValidDays());
        _serverIP.setText(FloatingLicense.getServerIP());
        _serverPort.setText(FloatingLicense.getServerPort());

        centerPanel.add(dateLabel);
        centerPanel.add(_dateField);
        return centerPanel;
    }

    public void actionPerformed(ActionEvent e) {
        Logger2[] states = LicenseServerDialogBase.getStates();
        // Both buttons share this listener, so the label tells them apart. Exit starts length at
        // 1, so the final zero check lets it pass.
        boolean flag = "Exit".equalsIgnoreCase(e.getActionCommand());
        int length = flag ? 1 : 0;
        // Without a states array, Exit closes and returns, and Ok begins the chain with the
        // trimmed IP length.
        if(states == null) {
            if (flag) {
                this.dispose();
                if(states == null)
                    return;
            }
            length = _serverIP.getText().trim().length();
        }

        if(states == null) {
            if (length == 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Server IP can not be empty", "Floating License Info", JOptionPane.WARNING_MESSAGE);
                return;
            }
            length = _serverPort.getText().trim().length();
        }

        if(states == null) {
            if (length == 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Server port can not be empty", "Floating License Info", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The day text is checked for emptiness first, so an empty field gets its own message
            // rather than a format error.
            length = _dateField.getText().trim().length();
        }

        if(states == null) {
            if (length == 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Long-term license validate date can not be empty", "Floating License Info", JOptionPane.WARNING_MESSAGE);
                return;
            }
            try {
                // Turns text such as "30" into 30 for the zero check below. Text such as "3o", or
                // a number beyond int range, throws and ends with the format warning.
                length = Integer.parseInt(_dateField.getText().trim());
            }catch (Exception ee){
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Long-term license validate date format wrong", "Floating License Info", JOptionPane.WARNING_MESSAGE);
                return;
            }
        }

        // Only parsed counts of zero stop here, so "0" or "00" give this warning while "30" or
        // "-5" pass. With a states array set, Ok reaches this point with length still 0 and gets
        // this warning, while Exit arrives with 1 and goes on.
        if (length == 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Long-term license validate date can not be zero", "Floating License Info", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // longValidTime keeps the trimmed day text rather than the parsed number, so "007" is
        // saved as 007.
        Properties props = new Properties();

        props.setProperty("serverIP", _serverIP.getText().trim());
        props.setProperty("serverPort", _serverPort.getText().trim());
        props.setProperty("longValidTime", _dateField.getText().trim());

        // The setters run before requestLicense, so the request is made after FloatingLicense
        // holds the new values.
        FloatingLicense.setServerIP(_serverIP.getText().trim());
        FloatingLicense.setServerPort(_serverPort.getText().trim());
        FloatingLicense.setLongValidDays(_dateField.getText().trim());
        if(states == null) {
            if (_requestMode > 0) {
                FloatingLicense.requestLicense(_requestMode);
            }
            try {
                // A failed save only prints the stack trace; the dialog still closes with the new
                // values set in memory.
                FloatingLicense.saveFloatingLicenseServerSetting(props);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        this.dispose();

    }

}
