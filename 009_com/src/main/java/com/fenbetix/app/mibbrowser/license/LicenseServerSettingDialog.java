/*
 * Modal dialog for entering the floating-license server IP and port. The fields and their initial
 * values come from LicenseServerDialogBase.getCenterPanel, and the Ok and Exit buttons both route
 * to actionPerformed. On Ok, when no shared states array is set, it checks that both fields are
 * filled and stores them in FloatingLicense. For a positive mode it then requests a license, and
 * it saves the settings as properties.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LicenseServerSettingDialog extends LicenseServerDialogBase implements ActionListener {

    /**
     * The mode is stored before the content is built; on Ok, only a value above zero leads to a
     * license request.
     */
    public LicenseServerSettingDialog(Frame frame,int mode){
        super(frame,true);
        setTitle("Floating License Server Settings");
        setSize(280,120);
        setLayout(new BorderLayout());
        setResizable(false);
        _requestMode = mode;
        createDialogContent();
    }

    protected void createDialogContent(){
        JPanel centerPanel = super.getCenterPanel();
        JPanel bottomPanel = getBottomPanel();

        getContentPane().add(centerPanel,BorderLayout.CENTER);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    }

    protected JPanel getBottomPanel(){
        JPanel bottomPanel = new JPanel();
        JButton okButton = new JButton("Ok");
        // Makes Enter in either text field act as Ok.
        getRootPane().setDefaultButton(okButton);
        JButton close = new JButton("Exit");

        bottomPanel.add(okButton);
        bottomPanel.add(close);

        okButton.addActionListener(this);
        close.addActionListener(this);

        return bottomPanel;
    }

    public void actionPerformed(ActionEvent e) {
        Logger2[] states = LicenseServerDialogBase.getStates();
        // Both buttons share this listener, so the button is told apart by its label, compared
        // case-insensitively. Exit starts length at 1, so the emptiness check further down lets it
        // through.
        boolean flag = "Exit".equalsIgnoreCase(e.getActionCommand());
        int length = flag ? 1 : 0;
        // Without a states array, Exit closes at once, and Ok replaces length with the trimmed IP
        // length, so an IP of only spaces counts as empty.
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
            length = _serverPort.getText().length();
        }
        // With a states array set, no field checks run: Ok stops here because length is still 0,
        // while Exit goes on to store the fields without a request or a save.
        if (length == 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Server port can not be empty", "Floating License Info", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Both keys get the trimmed texts, and the same values are set on FloatingLicense before
        // any request is made.
        Properties props = new Properties();

        props.setProperty("serverIP", _serverIP.getText().trim());
        props.setProperty("serverPort", _serverPort.getText().trim());

        FloatingLicense.setServerIP(_serverIP.getText().trim());
        FloatingLicense.setServerPort(_serverPort.getText().trim());
        if(states == null) {
            if (_requestMode > 0) {
                FloatingLicense.requestLicense(_requestMode);
            }
            // A failed save only prints the stack trace; the values already set on FloatingLicense
            // stay, and the dialog still closes.
            try {
                FloatingLicense.saveFloatingLicenseServerSetting(props);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        this.dispose();
    }
}
