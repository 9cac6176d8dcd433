/*
 * Shared base for the license-server dialogs. It owns the IP and port fields, the request mode and
 * a static states array that the dialogs in this package read, and it builds the labelled IP and
 * port panel that subclasses extend. Each subclass must supply createDialogContent.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.Logger2;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class LicenseServerDialogBase extends JDialog {

    /**
     * Stays at -1 unless a subclass constructor sets it; the dialogs request a license only for
     * values above zero.
     */
    protected int _requestMode = -1;
    protected JTextField _serverIP = new JTextField();
    protected JTextField _serverPort = new JTextField();
    /**
     * Static, so a single array is seen by every dialog, including LicenseInfoDialog. Whether it
     * is null decides which validation, display and saving paths run there.
     */
    private static Logger2[] states;

    static {
        if(LicenseServerDialogBase.getStates()!=null){
            LicenseServerDialogBase.setStates(new Logger2[4]);
        }
    }

    public LicenseServerDialogBase(Frame frame,boolean model){
        super(frame,model);
    }

    abstract void createDialogContent();

    protected JPanel getCenterPanel(){
        JPanel centerPanel = new JPanel();
        JLabel ipLabel = new JLabel("Server IP     :");
        JLabel portLabel = new JLabel("Server Port :");

        _serverIP.setPreferredSize(new Dimension(160, 22));
        _serverPort.setPreferredSize(new Dimension(160, 22));

        Logger2[] currentStates = LicenseServerDialogBase.getStates();

        _serverIP.setText(FloatingLicense.getServerIP());
        _serverPort.setText(FloatingLicense.getServerPort());
        centerPanel.add(ipLabel);
        centerPanel.add(_serverIP);
        centerPanel.add(portLabel);
        centerPanel.add(_serverPort);
        // When Logger2.getState() returns 0, a new four-slot array is installed. Any later
        // getStates call then sees a non-null array, including the Ok and Exit handling of the
        // dialog being built.
        if (Logger2.getState() == 0){
            LicenseServerDialogBase.setStates(new Logger2[4]);
        }
        return centerPanel;
    }

    public static void setStates(Logger2[] states) {
        LicenseServerDialogBase.states = states;
    }

    public static Logger2[] getStates() {
        return states;
    }
}
