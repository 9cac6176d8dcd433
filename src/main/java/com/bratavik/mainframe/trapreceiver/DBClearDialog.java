/*
 * Loads the trap-receiver "snmp" and "performance" retention values through RmiHelper and shows
 * them in two text fields beside a message label. Each caret move in either field re-runs
 * validation, which sets the error icon and text and enables or disables OK. OK sends both trimmed
 * values through ClientProxy.changeDBClearConfig and closes the dialog on success; on failure it
 * logs the error and shows an error box. Cancel closes the dialog without saving.
 */
package com.bratavik.mainframe.trapreceiver;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.Serializable;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/*
  Dialog to set how many days trap and performance data are kept
 */
public class DBClearDialog extends javax.swing.JDialog implements Serializable,
        java.awt.event.ActionListener, CaretListener {

    private static final Logger logger = Logger.getLogger(DBClearDialog.class.getName());
    private JButton okButton = new JButton(ICommonBundle.OK);
    private JButton cancelButton = new JButton(ICommonBundle.CANCEL);
    private JTextField snmpField = new JTextField();
    private JTextField performanceField = new JTextField();
    private JLabel messageLabel = new JLabel();
    /**
     * Set only by validateInput and cleared by clearMessage; updateMessage reads it to choose the
     * icon and whether to keep the text, and it decides whether OK is enabled.
     */
    private boolean hasError = false;

    /**
     * Creates new form DBClearDialog
     */
    public DBClearDialog(java.awt.Frame parent, boolean modal) {

        super(parent, modal);

        //dialog layout settings

        FormLayout layout = new FormLayout(
                "FILL:30PX:NONE,FILL:60PX:NONE,FILL:94PX:NONE,FILL:10PX:NONE,FILL:91PX:NONE,FILL:10PX:NONE,FILL:60PX:NONE", //columns
                "CENTER:20PX:NONE,CENTER:DEFAULT:NONE,CENTER:20PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:20PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:20PX:NONE"); //rows

        setTitle(NbBundle.getMessage(DBClearDialog.class, "label_database_data"));
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        //add message label
        panelBuilder.add(messageLabel, cc.xyw(2, 6, 6));
        messageLabel.setFont(
                new Font("Serif", Font.BOLD, 15));

        //get config data

        RmiResponse response = RmiHelper.rmiHelperForTrapReceiverConfig("getDBClearConfig", null,
                                                                        null);

        // If the server returns no config value, only the message label is added, so the dialog
        // shows no fields and no OK or Cancel button.
        if (response.getValue() != null) {
            Properties prop = (Properties) response.getValue();
            loadConfig(prop);

            panelBuilder.addLabel(NbBundle.getMessage(DBClearDialog.class, "label_keep_trap_data"), cc.xyw(2, 2, 2));

            panelBuilder.addLabel(NbBundle.getMessage(DBClearDialog.class, "label_keep_perf_data"), cc.xyw(2, 4, 2));

            //fields
            panelBuilder.add(snmpField, cc.xy(5, 2));
            panelBuilder.add(performanceField, cc.xy(5, 4));

            //days for each edit fields
            String daysLabel = NbBundle.getMessage(DBClearDialog.class, "label_keep_days");
            panelBuilder.addLabel(daysLabel, cc.xy(7, 2));
            panelBuilder.addLabel(daysLabel, cc.xy(7, 4));

            panelBuilder.add(okButton, cc.xy(3, 8));
            panelBuilder.add(cancelButton, cc.xy(5, 8));
        }

        getContentPane().add(panelBuilder.getPanel(), BorderLayout.CENTER);
        pack();
    }

    //load config values into the fields
    private void loadConfig(Properties prop) {
        // Both keys must be present in the returned Properties, because each value is dereferenced
        // with toString before it is shown.
        performanceField.setText(prop.get("performance").toString());
        snmpField.setText(prop.get("snmp").toString());
        // The listeners are attached after the fields are filled, so loading the stored values
        // does not run validateInput.
        snmpField.addCaretListener(this);
        performanceField.addCaretListener(this);

        //setup buttons
        setupButton(okButton, "ok");
        setupButton(cancelButton, "cancel");
    }

    //check whether fields have value of positive number

    private void validateInput() {
        // Clearing first resets hasError, so each check starts from a valid state and an earlier
        // error cannot stick once both fields are fixed.
        clearMessage();
        // hasError must be computed before the two updateMessage calls, because both read it to
        // decide the icon and whether to blank the text.
        hasError = !StringUtil.isDigit(snmpField.getText()) || !StringUtil.isDigit(
                performanceField.getText());
        // Both calls use the same message, so the text appears if either field fails; for example
        // snmp "7" and performance "x" leave hasError true, and the second call sets the text.
        updateMessage(!StringUtil.isDigit(snmpField.getText()),
                      NbBundle.getMessage(DBClearDialog.class, "message_positve_number"));
        updateMessage(!StringUtil.isDigit(performanceField.getText()),
                      NbBundle.getMessage(DBClearDialog.class, "message_positve_number"));
        okButton.setEnabled(!hasError);
    }

    private void updateMessage(boolean condition, String message) {
        messageLabel.setIcon(hasError ? SwingUtil.getImage("error-16x16.gif") : null);
        if (condition) {
            messageLabel.setText(message);
        }
        // When both fields pass, any text set by the condition above is blanked again, so the
        // label ends up empty with no icon.
        if (hasError == false) {
            messageLabel.setText("");
        }
    }

    private void clearMessage() {
        messageLabel.setIcon(null);
        messageLabel.setText("");
        hasError = false;
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        validateInput();
    }

    //set up action listeners
    private void setupButton(javax.swing.AbstractButton button, String action) {
        button.setActionCommand(action);
        button.addActionListener(this);
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        String key = evt.getActionCommand();

        //click ok button
        if (key.equals("ok")) {
            // When MainFrame.branchFlag is 0, OK returns here. saveConfig has already
            // closed the dialog on success.
            saveConfig();
            if (MainFrame.branchFlag == 0) {
                return;
            }
        }

        //click cancel button
        if (key.equals("cancel")) {
            // Cancel disposes without calling saveConfig, so typed values are discarded.
            dispose();
        }

    }

    //save config
    private void saveConfig() {
        // Starting from RmiResponse.FALSE means an exception thrown by the proxy call still
        // reaches the failure branch below, with that default response's error message.
        RmiResponse response = RmiResponse.FALSE;
        try {
            response = ClientProxy.getInstance().changeDBClearConfig(
                    snmpField.getText().trim(),
                    performanceField.getText().trim());
        } catch (Exception e) {
            logger.error("change db clear config", e);
        }
        // On success the dialog is disposed; the early return happens only when
        // MainFrame.branchFlag is 0, otherwise execution continues into the error reporting below.
        if (response.getValue().equals(Boolean.TRUE)) {
            dispose();
            if (MainFrame.branchFlag == 0) {
                return;
            }
        }

        //show failed message
        logger.error(response.getErrorMessage());
        // The localized failure text and the server's error message are joined with CRLF into one
        // error box owned by this dialog.
        JOptionPane.showMessageDialog(this,
                                      NbBundle.getMessage(
                DBClearDialog.class,
                "MSG_schedule_update_failed")
                                      + "\r\n" + response.getErrorMessage(),
                                      ICommonBundle.ERROR,
                                      JOptionPane.ERROR_MESSAGE);

    }
}
