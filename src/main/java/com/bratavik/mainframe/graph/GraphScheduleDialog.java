/*
 * Modal dialog for editing the ping schedule: it loads the current schedule through
 * GraphScheduleProviderInvoker, shows it as minutes, seconds and a retry count, and on OK sends a
 * new GraphScheduleBean through ClientProxy. The constructor builds the panel and then calls
 * setVisible(true) on a modal dialog, so it does not return until the dialog is disposed. The
 * enable check box turns the three input fields on and off. Saving a suspended schedule also
 * clears ping alarms through AlarmViewController. Milliseconds from the bean become minutes or
 * seconds in the fields and are multiplied back on OK.
 */
package com.bratavik.mainframe.graph;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.graph.GraphScheduleBean;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.AlarmViewController;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

/** 发现计划对话框 */
public class GraphScheduleDialog extends JDialog {
    private static final Logger logger=Logger.getLogger(GraphScheduleDialog.class.getName());
    private JLabel periodLabel = new JLabel(localize("graphscheduledialog_period"));
    private JLabel enableLabel = new JLabel(localize("graphscheduledialog_enable"));
    private JLabel timeoutLabel = new JLabel(localize("graphscheduledialog_timeout"));
    private JLabel retryLabel = new JLabel(localize("graphscheduledialog_retry"));
    JTextField periodField=SwingUtil.createTextLimitField(5);
    JCheckBox enableCheckBox = new JCheckBox();
    JTextField timeoutField=SwingUtil.createTextLimitField(1);
    JTextField retryField=SwingUtil.createTextLimitField(1);
    private JDialog dialogRef;
    /**
     * period holds minutes as typed, timeout holds milliseconds (seconds times 1000) and retries
     * holds the raw count; all three are set only after OK passes validation.
     */
    int period,timeout,retries;
    /**
     * Mirrors the loaded schedule's non-suspended state and stays false when no schedule could be
     * fetched, so the fields then start disabled and the box unchecked.
     */
    private boolean enabled = false;
    public GraphScheduleDialog() {
        // The owner is the main frame and modal is true, so the setVisible call at the end of this
        // constructor blocks until the dialog is disposed.
        super(Startup.getFrame(), true);
        // Kept so the validation messages raised from listener code are parented to this dialog.
        dialogRef = this;
        setTitle(localize("graphscheduledialog_title"));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createPanel(), BorderLayout.CENTER);
        setSize(470, 280);            
        SwingUtil.centerOnFrame(Startup.getFrame(), this);
        setVisible(true);
    }
    /**创建面板*/
    private JPanel createPanel() {
        FormLayout layout = new FormLayout(
            "FILL:9PX:NONE,FILL:8PX:NONE,FILL:50PX:NONE,FILL:50PX:NONE,FILL:70PX:NONE,FILL:10PX:NONE,FILL:80PX:NONE,FILL:50PX:NONE,FILL:50PX:NONE," +
            "FILL:50PX:NONE",
            "CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:20PX:NONE,CENTER:DEFAULT:NONE,CENTER:20PX:NONE,CENTER:DEFAULT:NONE,CENTER:20PX:NONE," +
            "CENTER:DEFAULT:NONE,CENTER:18PX:NONE,CENTER:27PX:NONE,CENTER:30PX:NONE");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.add(periodLabel, cc.xywh(3, 4, 6, 1));        
        // A null bean means the remote call failed and was logged inside the invoker; the period
        // field then falls back to 10, and timeout and retry stay empty.
        GraphScheduleBean pingSchedule= GraphScheduleProviderInvoker.getInstance().getPingSchedule();
        if (pingSchedule != null) {
            enabled = ! pingSchedule.isSuspended();
            // The bean stores milliseconds, and integer division drops any remainder: a period of
            // 600000 shows as "10" minutes and a timeout of 3000 shows as "3" seconds.
            periodField.setText(pingSchedule.getPeriod() / 60000 + "");
            timeoutField.setText(pingSchedule.getTimeout() / 1000 + "");
            retryField.setText(pingSchedule.getRetries() + "");            
            // When NetworkGraph.suppressChecks is non-zero, the loaded period is replaced by 10 in
            // the field.
            if(NetworkGraph.suppressChecks!=0){
                periodField.setText("10");
            }
        } else {
            periodField.setText("10");            
        }      
        
        builder.add(periodField, cc.xywh(9, 4, 2, 1));
        builder.add(enableLabel, cc.xywh(3, 2, 6, 1));
        // Field states must match the check box here, because the listener added below only reacts
        // to later clicks.
        periodField.setEnabled(enabled);
        enableCheckBox.setSelected(enabled);
        builder.add(enableCheckBox, cc.xywh(9, 2, 2, 1));
        builder.add(timeoutLabel, cc.xywh(3, 6, 6, 1));
        timeoutField.setEnabled(enabled); 
        builder.add(timeoutField, cc.xywh(9, 6, 2, 1));
        builder.add(retryLabel, cc.xywh(3, 8, 6, 1));
        retryField.setEnabled(enabled); 
        builder.add(retryField, cc.xywh(9, 8, 2, 1));

        enableCheckBox.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                periodField.setEnabled(enableCheckBox.isSelected());
                timeoutField.setEnabled(enableCheckBox.isSelected());
                retryField.setEnabled(enableCheckBox.isSelected());
            }
        });
        JButton btnOK = new JButton(ICommonBundle.OK);
        btnOK.addActionListener(new AbstractAction(){
           public void actionPerformed(ActionEvent ae){
               String periodStr = periodField.getText();
               String timeoutStr = timeoutField.getText(); 
               String retryStr=retryField.getText();
               // All three strings must pass validateInputs before anything is parsed; on failure
               // the dialog stays open with the entered values.
               if (validateInputs(periodStr,timeoutStr,retryStr)) {
                   period = Integer.parseInt(periodStr) ;   
                   // Seconds become milliseconds, so "3" gives 3000.
                   timeout=Integer.parseInt(timeoutStr)*1000;
                   retries = Integer.parseInt(retryStr);
                   // Reads the box at click time, which can differ from the enabled field set at
                   // load.
                   boolean enabled = enableCheckBox.isSelected();
                   GraphScheduleBean bean=new GraphScheduleBean();
                   bean.setSuspended(! enabled);
                   // Converts minutes to milliseconds as a long: 10 gives 10*1000*60 = 600000, the
                   // value that shows back as "10" on the next load.
                   bean.setPeriod(period * 1000L*60);
                   bean.setTimeout(timeout);
                   bean.setRetries(retries);
                   saveSchedule(bean);                       
                   // saveSchedule catches and logs its own failures, so the dialog is disposed
                   // here whether or not the update reached the server.
                   dispose();               
               }            
           }
        });
        JButton btnCancel = new JButton(ICommonBundle.CANCEL);
        btnCancel.addActionListener(new AbstractAction(){
           public void actionPerformed(ActionEvent ae){
               dispose();
           }
        });
        builder.add(btnOK, cc.xyw(5, 10, 1));
        builder.add(btnCancel, cc.xyw(7, 10, 1));
        // Makes Enter in any field act as OK.
        getRootPane().setDefaultButton(btnOK);
        return builder.getPanel();		    
    }
    /**
     * Sends the bean through ClientProxy rather than the invoker used for loading. Alarms are
     * cleared only for a suspended schedule, and only after the update call returned without
     * throwing.
     */
    private void saveSchedule(GraphScheduleBean bean) {
        try {
            ClientProxy.getInstance().updatePingSchedule(bean);
            if (bean.isSuspended()){
                AlarmViewController.INSTANCE.clearAllPingAlarms(); 
            } 
            dispose();
        } catch(Exception ex) {
            // An exception from either the update or the alarm clearing ends up here and is only
            // logged.
            logger.error("clearAllPingAlarms", ex);
        }
    }
    /**
     * Checks all three inputs without stopping at the first failure, so one error dialog appears
     * for each bad field, up to three. A null string, or any string StringUtil.isDigit rejects,
     * counts as bad.
     */
    final boolean validateInputs(String periodStr,String timeoutStr,String retryStr){
        boolean isSuccess=true; 
        if(periodStr==null || !StringUtil.isDigit(periodStr)){
            isSuccess=false;
            JOptionPane.showMessageDialog(dialogRef, localize("graphscheduledialog_numberformat_error"), localize("graphscheduledialog_invalid_period"), JOptionPane.ERROR_MESSAGE);
        }
        if(timeoutStr==null || !StringUtil.isDigit(timeoutStr)){
            isSuccess=false; 
            JOptionPane.showMessageDialog(dialogRef, localize("graphscheduledialog_numberformat_error"), localize("graphscheduledialog_invalid_timeout"), JOptionPane.ERROR_MESSAGE);
        }        
        if(retryStr==null || !StringUtil.isDigit(retryStr)){
            isSuccess=false; 
            JOptionPane.showMessageDialog(dialogRef, localize("graphscheduledialog_numberformat_error"), localize("graphscheduledialog_invalid_retry"), JOptionPane.ERROR_MESSAGE);
        }
        return isSuccess;
    }
    /**
     * Resolves message keys from the NetBeans resource bundle of this class's package.
     */
    private static String localize(final String key) {
        return NbBundle.getMessage(GraphScheduleDialog.class, key);
    }
}// GraphScheduleDialog
