/*
 * Collects the probe's customer name, master host, port and optional credentials, saves them, and
 * connects to the master, keeping the dialog open until the connection is confirmed. The
 * constructors preload values from LoginMBeanInvoker and ProbeMSPMBeanInvoker into fields that
 * getCenterPane creates. doOK validates and stores the settings and reconnects. It then shows a
 * modal wait dialog while ConnectThread polls the comet status each second. The thread closes the
 * wait dialog and either disposes this dialog or reports why the connection failed. With
 * exitOnClose set, Cancel or closing the window ends the process.
 */
package com.bratavik.mainframe.msp.probe;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.msp.ProbeSetting;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.login.LoginDialog;
import com.bratavik.mainframe.login.LoginMBeanInvoker;
import com.bratavik.mainframe.util.ConfirmDialog;
import com.bratavik.mainframe.util.FormUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

public class AuthenticationDialog extends ConfirmDialog {

    static final Logger logger = Logger.getLogger(AuthenticationDialog.class.getName());
    
    /**
     * Customer name and its confirmation: doOK requires them to match exactly, and both are
     * disabled when a name is already stored.
     */
    JTextField customerNameField;
    JTextField confirmNameField;
    JTextField masterHostField;
    private JTextField portField;
    private JTextField usernameField;
    private JPasswordField passwordField;
    
    /**
     * When true, Cancel and the window's close button call System.exit instead of only closing.
     */
    boolean exitOnClose;
    
    /**
     * Modal wait dialog shown by doOK; ConnectThread disposes it, which hands control back to
     * doOK.
     */
    JDialog waitDialog;

    public AuthenticationDialog(Dialog parent, String title, boolean modal, boolean exitOnClose) {
        super(parent, title, modal);
        setSize(new Dimension(350, 360));
        this.exitOnClose = exitOnClose;
        
        // loadSettings dereferences the fields, and they exist only after getCenterPane has run
        // createFields, so that has to happen before this line.
        loadSettings();
    }

    public AuthenticationDialog(Frame parent, String title, boolean modal, boolean exitOnClose) {
        super(parent, title, modal);
        setSize(new Dimension(350, 360));
        this.exitOnClose = exitOnClose;
        
        loadSettings();
    }
    
    /**
     * A stored customer name fills both name fields and locks them; only the Modify choice after a
     * dupeName status unlocks them again. A stored setting without a port shows 9505. Any
     * exception is logged, and the fields keep their defaults, such as the 9505 set in
     * createFields.
     */
    private void loadSettings() {
        try {
            String customerName = LoginMBeanInvoker.getCustomerName();
            ProbeSetting cred = ProbeMSPMBeanInvoker.getProbeSetting();
            
            if(customerName != null) {
                this.customerNameField.setText(customerName);
                this.confirmNameField.setText(customerName);
                this.customerNameField.setEnabled(false);
                this.confirmNameField.setEnabled(false);
            }
            if(cred != null) {
                this.masterHostField.setText(cred.getMasterHost());
                this.portField.setText((cred.getPort() == null) ? "9505" : cred.getPort());
                this.usernameField.setText(cred.getUsername());
                this.passwordField.setText(cred.getPassword());
            }
        } catch(Exception ex) {
            logger.error("", ex);
        }
    }
    
    private void createFields() {
        customerNameField = new JTextField();
        confirmNameField = new JTextField();
        masterHostField = new JTextField();
        portField = new JTextField();
        portField.setText("9505");
        usernameField = new JTextField();
        passwordField = new JPasswordField();
        
        // The listener reads exitOnClose when the event fires, not when it is registered.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if(exitOnClose)
                    System.exit(0);
            }
        });
    }

    @Override
    protected JPanel getCenterPane() {
        JPanel centerPan = new JPanel();
        centerPan.setLayout(new BorderLayout());

        createFields();

        JPanel pan = new JPanel();
        // Seven columns and seventeen rows. Labels sit in column 3 and fields in the 150-pixel
        // column 5, on odd rows 5 to 15, with the even rows left as spacing. The notice in row 3
        // spans columns 3 to 7.
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,"
                + "FILL:DEFAULT:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,"
                + "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,"
                + "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,"
                + "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        pan.setLayout(layout);

        JLabel label = null;
        
        label = new JLabel();
        label.setText(getBundleText("AuthenticationDialog_cannot_modify"));
        pan.add(label, cc.xywh(3, 3, 5, 1));

        label = new JLabel();
        label.setText(getBundleText("AuthenticationDialog_probe_name"));
        pan.add(label, cc.xy(3, 5));
        
        label = new JLabel();
        label.setText(getBundleText("AuthenticationDialog_confirm_probe_name"));
        pan.add(label, cc.xy(3, 7));
        
        label = new JLabel();
        label.setText(getBundleText("AuthenticationDialog_master_host"));
        pan.add(label, cc.xy(3, 9));
        
        label = new JLabel();
        label.setText(getBundleText("AuthenticationDialog_port"));
        pan.add(label, cc.xy(3, 11));
        
        label = new JLabel();
        label.setText(getBundleText("AuthenticationDialog_username"));
        pan.add(label, cc.xy(3, 13));
        
        label = new JLabel();
        label.setText(getBundleText("AuthenticationDialog_password"));
        pan.add(label, cc.xy(3, 15));
        
        pan.add(customerNameField, cc.xy(5, 5));
        pan.add(confirmNameField, cc.xy(5, 7));
        pan.add(masterHostField, cc.xy(5, 9));
        pan.add(portField, cc.xy(5, 11));
        pan.add(usernameField, cc.xy(5, 13));
        pan.add(passwordField, cc.xy(5, 15));

        FormUtils.addFillComponents(
                pan,
                new int[]{1, 2, 3, 4, 5, 6, 7},
                new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17});
        
        centerPan.add(pan, BorderLayout.CENTER);

        
        JPanel descPan = new JPanel();
        descPan.setLayout(new BorderLayout());
        
        descPan.add(new JLabel("        "), BorderLayout.WEST);
        
        String desc = "<html><body><br>"
                + "<i>User name and password are optional, and they can be configured through "
                + "master's \"Configure/Manage MSP Credentials\" menu</i><br>";
        descPan.add(new JLabel(desc), BorderLayout.CENTER);
        centerPan.add(descPan, BorderLayout.SOUTH);
        return centerPan;
    }

    /**
     * With exitOnClose the process ends here and dispose is never reached.
     */
    @Override
    protected void doCancel() {
        if(this.exitOnClose)
            System.exit(0);
        this.dispose();
    }
    
    @Override
    protected void doOK() {
        // A blank or whitespace-only name is rejected, focus returns to the field, and the dialog
        // stays open.
        String customerName = this.customerNameField.getText();
        if(customerName.trim().length() == 0) {
            JOptionPane.showMessageDialog(Startup.getFrame(), 
                    getBundleText("AuthenticationDialog_cannot_empty"), 
                    ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
            this.customerNameField.requestFocusInWindow();
            return;
        }
        // The comparison is exact and untrimmed, so "abc" and "abc " fail to match.
        String confirmName = this.confirmNameField.getText();
        if(!confirmName.equals(customerName)) {
            JOptionPane.showMessageDialog(Startup.getFrame(), 
                    getBundleText("AuthenticationDialog_equal_confirm"), 
                    ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
            this.confirmNameField.requestFocusInWindow();
            return;
        }
        
        // The customer name is stored here, before the probe settings, so it stays stored even if
        // a later step fails.
        LoginMBeanInvoker.setCustomerName(customerName);
        
        String masterHost = this.masterHostField.getText();
        String port = this.portField.getText();
        String username = this.usernameField.getText();
        String password = new String(this.passwordField.getPassword());
        
        ProbeSetting cred = new ProbeSetting();
        cred.setMasterHost(masterHost);
        cred.setPort(port);
        cred.setUsername(username);
        cred.setPassword(password);
        
        try {
            // A false result stops here and leaves the dialog open.
            boolean result = ProbeMSPMBeanInvoker.modifyProbeSetting(cred);
            if(result == false) {
                JOptionPane.showMessageDialog(this, "Failed to modify settings.");
                return;
            }
            // After saving, the connection is dropped and then reopened with
            // connect2Master(false), unless it is already up again.
            ProbeMSPMBeanInvoker.disconnect();
            
            if(!ProbeMSPMBeanInvoker.isCometConnected()) {
                ProbeMSPMBeanInvoker.connect2Master(false);
            }

            // If no connection came up, the user is asked to check the host and focus moves to the
            // host field; the wait dialog is never shown.
            if(!ProbeMSPMBeanInvoker.isCometConnected()) {
                JOptionPane.showMessageDialog(null, 
                        getBundleText("AuthenticationDialog_connect_check"));
                this.masterHostField.requestFocus();
                return;
            }

            // The wait dialog offers only Cancel. Pressing it or closing the wait dialog unblocks
            // setVisible below, just as the thread's dispose does.
            Object [] options = new Object [] { 
                ICommonBundle.CANCEL
            };
            JOptionPane optionPane = new JOptionPane(
                getBundleText("AuthenticationDialog_wait"), JOptionPane.INFORMATION_MESSAGE, 
                JOptionPane.DEFAULT_OPTION, null, 
                options, options[0]);
            waitDialog = optionPane.createDialog(null, 
                    getBundleText("AuthenticationDialog_message"));
           
            // The thread must start before the wait dialog is shown, because setVisible on that
            // modal dialog blocks until it closes.
            ConnectThread tr = new ConnectThread();
            tr.start();
            
            if (waitDialog != null) {
                waitDialog.setVisible(true);
            }
            
            // Runs once the wait dialog closes. It sets stopped so that, after a Cancel, the
            // polling loop quits at its next check; if the thread has already returned, this has
            // no effect.
            tr.end();
            
        } catch(Exception ex) {
            logger.error("", ex);
            // Any exception after validation ends in this generic message, and the dialog stays
            // open.
            JOptionPane.showMessageDialog(this, "Failed to modify settings.");
        }
        
    }

    /**
     * Keys are resolved against the bundle of LoginDialog's class.
     */
    private static String getBundleText(String text) {
        return NbBundle.getMessage(LoginDialog.class, text);
    }

    /**
     * With skipCheck false this only closes the dialog. With true it first calls
     * connect2Master(true); if that throws, the user sees the connection-failure message, the
     * error is logged, and the dialog stays open.
     */
    private void connectToMaster(boolean skipCheck) {
        if(skipCheck) {
            try {
                ProbeMSPMBeanInvoker.connect2Master(true);
            } catch(Exception e) {
                JOptionPane.showMessageDialog(null, 
                        getBundleText("AuthenticationDialog_connect_fail"));
                logger.error("connect to master", e); 
                return;
            }
        }
        this.dispose();
    }
    
    /**
     * Runs while doOK waits on the modal wait dialog. The stopped flag is set either by end() or
     * by the thread itself once it has reported a failure.
     */
    class ConnectThread extends Thread {

        private boolean stopped = false;
        
        @Override
        public void run() {
            try {
                // Poll the comet status once a second until it succeeds, fails or is stopped.
                while(true) {
                
                    if(stopped)
                        return;
                    
                    // The status is checked before the connection state, so "ok" ends the loop and
                    // closes both dialogs through connectToMaster(false).
                    String status = ProbeMSPMBeanInvoker.getCometStatus();
                    if(("ok").equals(status)) {
                        waitDialog.dispose();
                        connectToMaster(false);
                        return;
                    }
                    
                    // While the connection is still up without an "ok" status, the loop keeps
                    // waiting. Once it drops, the status is read again to choose a message: null
                    // asks the user to check the host, "failed", "exceed" and "dupeName" each get
                    // their own message, and any other value returns silently.
                    if(!ProbeMSPMBeanInvoker.isCometConnected()) {
                        waitDialog.dispose();
                        
                        stopped = true;
                        String status1 = ProbeMSPMBeanInvoker.getCometStatus();
                        
                        if(status1 == null) {
                            JOptionPane.showMessageDialog(null, 
                                    getBundleText("AuthenticationDialog_connect_check"));
                            AuthenticationDialog.this.masterHostField.requestFocus();
                            return;
                        }
                        
                        if(status1.equals("failed")) {
                            JOptionPane.showMessageDialog(null, 
                                    getBundleText("AuthenticationDialog_connect_username_fail"));
                            return;
                        }
                        if(status1.equals("exceed")) {
                            JOptionPane.showMessageDialog(null, 
                                    getBundleText("AuthenticationDialog_connect_exceed"));
                            return;
                        }
                        // showOptionDialog returns the index of the chosen option, or -1 when its
                        // window is closed; -1 falls into the default branch, like Cancel.
                        if(status1.equals("dupeName")) {
                    
                            Object [] options = new Object [] { 
                                ICommonBundle.MODIFY, 
                                getBundleText("AuthenticationDialog_import_old_data"),
                                ICommonBundle.CANCEL
                            };
                            int result = JOptionPane.showOptionDialog(null, 
                                    getBundleText("AuthenticationDialog_connect_dupe"), 
                                    getBundleText("AuthenticationDialog_connect_choose"), 
                                    JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                            switch(result) {
                                case 0:
                                    // Modify unlocks both name fields so the user can enter
                                    // another name and press OK again.
                                    customerNameField.setEnabled(true);
                                    confirmNameField.setEnabled(true);
                                    customerNameField.requestFocus();
                                    
                                    return;
                                case 1:
                                    // Importing old data forces the connection with
                                    // connect2Master(true), which closes this dialog on success.
                                    connectToMaster(true);
                                    return;
                                default:
                                    return;
                            }
                        }
                        return;
                    }
                    // An interrupt during this sleep throws InterruptedException; the catch below
                    // logs it and the thread ends.
                    Thread.sleep(1000);
                }
            } catch(Exception ex) {
                logger.error("", ex);
            }
        }
        
        public void end() {
            // Only asks the loop to stop; a poll already in progress finishes first.
            stopped = true;
        }
    }
}
