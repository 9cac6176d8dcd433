package com.bratavik.mainframe.login;

import com.bratavik.common.login.User;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.msp.probe.AuthenticationDialog;
import com.bratavik.mainframe.util.ClientConfig;
import com.bratavik.mainframe.util.JNDIClient;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.MissingResourceException;

import javax.management.ObjectName;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.openide.util.NbBundle;

/**
 * The client's sign-on window: the server, user name and password. OK saves the server in the
 * client settings and signs on at the master's Login service, then checks the server's licence;
 * a probe of the MSP edition that has no name yet is set up through the AuthenticationDialog.
 * The caller shows it and waits in wait2() until it ends, then reads getReturnCode() (0 signed
 * on, 3 the server answered but its Login service is not ready), isLicenseOk() and
 * getLoginUser(). Cancel or closing the window ends the program.
 */
public class LoginDialog extends JFrame {
    private static final Logger logger = Logger.getLogger(LoginDialog.class.getName());

    static final String LOGIN_SERVICE = "nMaster:service=Login";

    public static final int RETURN_OK = 0;
    public static final int RETURN_SERVER_NOT_READY = 3;

    private final JTextField serverField = new JTextField(20);
    private final JTextField usernameField = new JTextField(20);
    private final JPasswordField passwordField = new JPasswordField(20);
    private final JButton okButton = new JButton(ICommonBundle.OK);
    private final JButton cancelButton = new JButton(ICommonBundle.CANCEL);

    private User loginUser;
    private boolean licenseOk = true;
    private int returnCode = -1;
    private boolean finished;

    public LoginDialog() {
        super(getText("LoginDialog_title"));
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        String server = ClientConfig.getProperty("server");
        serverField.setText(server == null ? "localhost" : server);

        JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
        fields.add(new JLabel(getText("LoginDialog_server")));
        fields.add(serverField);
        fields.add(new JLabel(getText("LoginDialog_username")));
        fields.add(usernameField);
        fields.add(new JLabel(getText("LoginDialog_password")));
        fields.add(passwordField);
        fields.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setInputEnabled(false);
                // the sign-on talks to the server, so it runs off the event thread
                new Thread("login") {
                    @Override
                    public void run() {
                        doLogin();
                    }
                }.start();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        pack();
    }

    private void setInputEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
        serverField.setEnabled(enabled);
        usernameField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
    }

    /** One sign-on attempt; a refusal the user can mend keeps the window open. */
    void doLogin() {
        String server = serverField.getText().trim();
        String username = usernameField.getText().trim();
        String password = new String(passwordField.getPassword());
        ClientConfig.updateProperty("server", server);

        if (!JNDIClient.isServerReachable(true)) {
            setInputEnabled(true);
            return;
        }
        RMIAdaptor adaptor;
        ObjectName loginName;
        RmiResponse response;
        try {
            adaptor = JNDIClient.getSingletonRMIAdaptor();
            loginName = new ObjectName(LOGIN_SERVICE);
            response = (RmiResponse) adaptor.invoke(loginName, "login", new Object[] { username, password },
                    new String[] { String.class.getName(), String.class.getName() });
        } catch (Exception e) {
            logger.error("login", e);
            finish(RETURN_SERVER_NOT_READY);
            return;
        }

        if (response == null || response.getValue() == null) {
            String msg = response == null ? null : response.getErrorMessage();
            if ("Expired".equals(msg)) {
                showMessage(getText("MSG_license_expired"));
                licenseOk = false;
                finish(RETURN_OK);
                return;
            }
            showMessage("Too many user".equals(msg) ? getText("MSG_too_many_users") : getText("MSG_login_failed"));
            passwordField.setText("");
            setInputEnabled(true);
            return;
        }
        User user = (User) response.getValue();
        if (!user.isActive()) {
            showMessage(getText("MSG_user_inactive"));
            setInputEnabled(true);
            return;
        }
        user.setPassword(password);
        loginUser = user;

        try {
            int licenseCode = ((Integer) adaptor.invoke(loginName, "hasValidLicense", null, null)).intValue();
            if (licenseCode != 0) {
                showMessage(getText("MSG_license_invalid_" + (-licenseCode)));
                licenseOk = false;
                finish(RETURN_OK);
                return;
            }
        } catch (Exception e) {
            logger.error("hasValidLicense", e);
            finish(RETURN_SERVER_NOT_READY);
            return;
        }

        // a probe of the MSP edition must be named and pointed at its master before first use
        if (LoginMBeanInvoker.isMspEdition() && !LoginMBeanInvoker.isMaster()
                && LoginMBeanInvoker.getCustomerName() == null) {
            AuthenticationDialog auth = new AuthenticationDialog(this, getText("AuthenticationDialog_title"), true, true);
            auth.setLocationRelativeTo(this);
            auth.setVisible(true);
        }
        finish(RETURN_OK);
    }

    private void showMessage(String message) {
        JOptionPane.showMessageDialog(this, message, ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
    }

    private synchronized void finish(int code) {
        returnCode = code;
        finished = true;
        notifyAll();
    }

    /** Blocks the calling thread until the sign-on has ended (successfully or not). */
    public synchronized void wait2() {
        while (!finished) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public User getLoginUser() {
        return loginUser;
    }

    public boolean isLicenseOk() {
        return licenseOk;
    }

    public int getReturnCode() {
        return returnCode;
    }

    static String getText(String key) {
        try {
            return NbBundle.getMessage(LoginDialog.class, key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
