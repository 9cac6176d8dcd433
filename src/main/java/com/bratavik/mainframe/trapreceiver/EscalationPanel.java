/*
 * Edits one escalation schedule: an on/off switch, a check period in minutes, and a table of email
 * entries, each keyed by an active time. The table shows times in minutes, while emailTimePairs
 * and activeTimes hold the same times in milliseconds, and every add, edit and delete updates the
 * table and those collections together. The constructor builds the widgets first, then wires
 * listeners and loads the stored schedule from ClientProxy on a background thread. Apply checks
 * the entered times, rebuilds an EscalationSchedule from the table rows and sends it back through
 * ClientProxy.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.trapreceiver.EscalationEmailParameter;
import com.bratavik.common.trapreceiver.EscalationSchedule;
import com.bratavik.common.trapreceiver.TimeBasedEmails;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.SwingUtil;
import com.bratavik.mainframe.util.TableSorter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.table.DefaultTableModel;

import org.openide.util.NbBundle;

public class EscalationPanel extends javax.swing.JPanel implements Serializable,CaretListener{

    final static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(EscalationPanel.class.getName());

    /** Const Variable*/
    public static final String escalationProviderName  =  "nMaster:service=EscalationScheduleProvider";

    /** Table columns*/
    private static final String columnTime     = getBundleMessage( "Escalation_table_col_time");
    private static final String columnSeverity   = getBundleMessage( "Escalation_table_col_severity");
    private static final String columnSubject   = getBundleMessage( "Escalation_table_col_subject");
    private static final String columnEmail     = getBundleMessage( "Escalation_table_col_email");

    /** copy labels for columns */
    private static final String[] columnNames = new String[] {
        columnTime,
        columnSeverity,
        columnSubject,
        columnEmail,
    };

    /** UI Variables */
    JCheckBox enabledCheckBox = new JCheckBox( getBundleMessage( "LBL_escalation_enabled"));
    /**
     * Holds the period in minutes; applySchedule multiplies it by 60000 before sending.
     */
    JTextField periodField = new JTextField();
    /** Key is active time, value is List*/
    Map       emailTimePairs = new HashMap();
    private JTable table;
    private TableSorter sorter;


    /**
     * This initial model is replaced in createPanel before any row is added, so the loader and all
     * edits work on the replacement that the sorter wraps.
     */
    DefaultTableModel tableModel = new DefaultTableModel();

    private JButton addButton, modifyButton, deleteButton;
    private JButton applyButton;


    /** schedule id , for modify the escalation*/
    int scheduleId;
    /**
     * Start time in milliseconds as loaded; Long.MAX_VALUE is written when the schedule is saved
     * disabled.
     */
    long startDateTime;

    /**
     * Static, so one list is shared by every instance; it holds active times in milliseconds and
     * is cleared on each load.
     */
    public static List activeTimes = new ArrayList();

    public EscalationPanel() {
        // createPanel must run first because it creates the buttons that registerListeners binds;
        // the other order would dereference null buttons.
        add(createPanel(), BorderLayout.CENTER);
        registerListeners();
    }

    private void registerListeners(){
        periodField.addCaretListener(this);

        enabledCheckBox.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){
                updateApplyButton();
                setControlsEnabled();
            }
        });

        addButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){
                addEmailEntry();
            }
        });

        modifyButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){
                editEmailEntry();
            }
        });

        deleteButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){
                deleteEmailEntry();
            }
        });

        applyButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){
                applySchedule();
            }
        });

        // Loads the current schedule off the calling thread and fills the panel on the event thread.
        // If it fails, the error is logged, the fields keep their defaults, and setControlsEnabled
        // still runs.
        new Thread(){

            public void run(){

                try{
                    EscalationSchedule model = ClientProxy.getInstance().getEscalationData();

                    // invokeAndWait blocks the loader until the fields are filled, so the
                    // setControlsEnabled queued afterwards sees the loaded checkbox state.
                    SwingUtilities.invokeAndWait(() -> {
                    enabledCheckBox.setSelected(model.isEnabled());
                    // The stored period is in milliseconds; for example 600000 shows as "10".
                    periodField.setText("" + model.getPeriod() / 60000);
                    scheduleId = model.getScheduleId();
                    startDateTime = model.getStartDateTime();

                    emailTimePairs.clear();
                   activeTimes.clear();

                    List parameters = model.getEmailParameterList();
                    if (parameters != null){
                        for (int i = 0, size = parameters.size(); i < size; i++){
                            EscalationEmailParameter parameter = (EscalationEmailParameter) parameters.get(i);
                            // Milliseconds become whole minutes for display, e.g. 1800000 shows as
                            // 30; the map below keeps the millisecond value as key.
                            Integer activeTimeInMinutes = new Integer(parameter.getActiveTime() / 60000);
                            Object[] row = new Object[] {activeTimeInMinutes, parameter.getSeverity(), parameter.getEmailSubject(), parameter.getEmailTimeString()};
                            tableModel.addRow(row);
                            emailTimePairs.put(parameter.getActiveTime(), parameter.getEmailTimePairList());
                          activeTimes.add(parameter.getActiveTime());
                        }
                    }
                    // Filling the period field moves its caret, and the caret listener enables
                    // Apply; the loaded schedule is no edit.
                    applyButton.setEnabled(false);
                    });

                }catch (Exception e){
                    logger.error("init failed", e);
                }

                // Runs whether or not the load succeeded, so the controls always match the
                // checkbox.
                SwingUtilities.invokeLater(() -> setControlsEnabled());
            }
        }.start();
        
        // Apply starts disabled and is enabled only by an edit that passes updateApplyButton.
        applyButton.setEnabled(false);
    }

    public JPanel createPanel(){
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout(
            "FILL:DEFAULT:NONE,FILL:158PX:NONE,FILL:217PX:NONE,FILL:86PX:NONE,FILL:6PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
            "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);
        {
            enabledCheckBox.setText( getBundleMessage( "LBL_escalation_enabled"));
            panel.add(
                enabledCheckBox,
                cc.xywh(2,2,1,1));
        }
        
        {
            JLabel jLabel1 = new JLabel();
            jLabel1.setText( getBundleMessage( "LBL_check_every"));
            
            panel.add(
                jLabel1,
                cc.xywh(2,4,2,1));
        }
        
        {
            panel.add(
                periodField,
                cc.xywh(4, 4, 2, 1));
        }
        
        {
            JLabel jLabel1 = new JLabel();
            jLabel1.setText( ICommonBundle.MINUTES);
            
            panel.add(
                jLabel1,
                cc.xy(6,4));
        }
        
        {

            // The time column is read-only in place; a time changes only through the Modify
            // dialog, which also moves the emailTimePairs entry to its new key.
            tableModel = new DefaultTableModel(null, columnNames){

                public boolean isCellEditable(int row, int column){
                    return (column == 1 || column == 2 || column == 3);
                }

            };
            // The table shows the sorter's view, so view row numbers can differ from model rows;
            // edit and delete convert them with modelIndex.
            sorter = new TableSorter(tableModel);
            table = SwingUtil.createJTable(sorter);
            table.setPreferredScrollableViewportSize(new java.awt.Dimension(250, 250));
            table.getColumnModel().getColumn(0).setPreferredWidth(50);
            table.getColumnModel().getColumn(1).setPreferredWidth(20);
            table.getColumnModel().getColumn(2).setPreferredWidth(20);
            table.getColumnModel().getColumn(3).setPreferredWidth(160);

            table.setRowSelectionAllowed(true);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            sorter.setSortingStatus(0, 1);


            JScrollPane scrollPane1 = new JScrollPane(table);
            scrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            panel.add(
                scrollPane1,
                cc.xywh(2, 8, 3, 7));            
        }
       /* addButton*/        
        
        {
            addButton = new JButton(ICommonBundle.ADD);
            panel.add(
                addButton,
                cc.xy(6, 8));
        }
        
        
        
        {
            modifyButton = new JButton(ICommonBundle.MODIFY);
            panel.add(
                modifyButton,
                cc.xy(6, 10));
        }
        
        {
            deleteButton = new JButton(ICommonBundle.DELETE);
            panel.add(
                deleteButton,
                cc.xy(6,12));
        }
        
        {
            applyButton = new JButton(ICommonBundle.APPLY);
            panel.add(
                applyButton,
                cc.xy(4,16));
        }
        
        {
            JLabel jLabel1 = new JLabel();
            jLabel1.setText( getBundleMessage( "LBL_sending_email"));
            panel.add(
                jLabel1,
                cc.xyw(2,6,2));
        }
        
        FormUtils.addFillComponents(
            panel,
            new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 },
            new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 });
        
        
        return panel;
    }


    /**
     * Enables Apply first and then turns it off on any failed check. With the checkbox cleared it
     * stays enabled, so a disabled schedule can always be saved. With it set, the period must be a
     * positive integer and the table must hold at least one row.
     */
    final void updateApplyButton(){
        applyButton.setEnabled(true);
        if (!enabledCheckBox.isSelected())
            return;
        
        String periodValue = periodField.getText();
        if (periodValue.trim().length() == 0){
            applyButton.setEnabled(false);
            return;        
        
        }
        boolean periodOK = false;
        try{
            // Text such as "abc" or "1.5" throws and disables Apply; "0" parses but fails the
            // positive test and is disabled below.
            int value = Integer.parseInt(periodValue);
            periodOK = (value > 0);
        }catch (Exception e){
            applyButton.setEnabled(false);
            return;
        }

        boolean hasEmailTime = false;
        if (table.getRowCount() > 0){
            hasEmailTime = true;
        }

        boolean ok = periodOK  && hasEmailTime;
        if (!ok)
            applyButton.setEnabled(false);
    }

    /**
     * Apply is left alone here; its state comes only from updateApplyButton and the load and save
     * steps.
     */
    final void setControlsEnabled(){
        boolean enabled = enabledCheckBox.isSelected();
        periodField.setEnabled(enabled);
        table.setEnabled(enabled);

        addButton.setEnabled(enabled);
        modifyButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }

    /**
     * Fires on every caret move in the period field, including setText from the loader, so Apply
     * is re-checked after each keystroke.
     */
    public void caretUpdate(CaretEvent e){
        updateApplyButton();
    }


    /**
     * The entry is added only if the dialog reports OK after setVisible returns; a cancel changes
     * nothing.
     */
    final void addEmailEntry(){
        EscalationEmailDialog dialog = new EscalationEmailDialog(Startup.getFrame(), true);
        dialog.pack();
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
        if (dialog.isOK()){
            EscalationEmailParameter parameter = dialog.getParameter();
            Integer activeTimeInMinutes = new Integer(parameter.getActiveTime() / 60000);
            String severity = parameter.getSeverity();
            String emailSubject = parameter.getEmailSubject();
            String emailString = parameter.getEmailTimeString();
            Object[] row = new Object[] {activeTimeInMinutes, severity, emailSubject, emailString};
            tableModel.addRow(row);

            // Rows with the same active time share one map key, so the later list replaces the
            // earlier one.
            emailTimePairs.put(parameter.getActiveTime(), parameter.getEmailTimePairList());
           activeTimes.add(parameter.getActiveTime());

            tableModel.fireTableDataChanged();
            updateApplyButton();
        }
    }

    /**
     * The old time is taken out of activeTimes before the dialog opens and the current parameter's
     * time is added back at the end. On cancel that is the original time; on OK it is the new one.
     */
    final void editEmailEntry(){
        int selectedTableRow = table.getSelectedRow();
        if (selectedTableRow < 0 || selectedTableRow > sorter.getRowCount()){
            JOptionPane.showMessageDialog(this, getBundleMessage( "MSG_select_email_table"));
            return;
        }
        // Converts the view row to the model row that getEmailParameter and setValueAt expect.
        int selectedRow = sorter.modelIndex(selectedTableRow);
        EscalationEmailParameter originalParameter = getEmailParameter(selectedRow);
        activeTimes.remove(new Integer(originalParameter.getActiveTime()));
        EscalationEmailDialog dialog = new EscalationEmailDialog(Startup.getFrame(), true, originalParameter);
        dialog.pack();
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
        if (dialog.isOK()){
            // The old key is dropped before the new one is put, so a changed time leaves no stale
            // entry behind.
            emailTimePairs.remove(new Integer(originalParameter.getActiveTime()));
            originalParameter = dialog.getParameter();
            tableModel.setValueAt(originalParameter.getSeverity(), selectedRow, 1);
            Integer activeTimeInMinutes = new Integer(originalParameter.getActiveTime() / 60000);
            tableModel.setValueAt(activeTimeInMinutes, selectedRow, 0);
            tableModel.setValueAt(originalParameter.getEmailSubject(), selectedRow, 2);
            tableModel.setValueAt(originalParameter.getEmailTimeString(), selectedRow, 3);

            emailTimePairs.put(originalParameter.getActiveTime(), originalParameter.getEmailTimePairList());
            tableModel.fireTableDataChanged();
        }
        activeTimes.add(originalParameter.getActiveTime());
        updateApplyButton();
    }

    /**
     * Removes the selected row and its millisecond key from both collections; another row with the
     * same time loses its map entry too, since they share it.
     */
    final void deleteEmailEntry(){
        int selectedTableRow = table.getSelectedRow();
        if (selectedTableRow < 0 || selectedTableRow > sorter.getRowCount()){
            JOptionPane.showMessageDialog(this, getBundleMessage( "MSG_select_email_table"));
            return;
        }
        int selectedRow = sorter.modelIndex(selectedTableRow);

        EscalationEmailParameter originalParameter = getEmailParameter(selectedRow);
        emailTimePairs.remove(new Integer(originalParameter.getActiveTime()));
        activeTimes.remove(new Integer(originalParameter.getActiveTime()));
        tableModel.removeRow(selectedRow);
        tableModel.fireTableDataChanged();
        updateApplyButton();
    }

    final void applySchedule(){
    	// Returns silently when the current probe node is not active, leaving Apply enabled.
    	long nodeId = ClientProxy.getInstance().getProbe().getId();
    	if (!ClientProxy.getInstance().isActive(nodeId)){
    		return;
    	}
        if(table.getRowCount()<0){
            JOptionPane.showMessageDialog(this,getBundleMessage( "MSG_email_table"));
            return;
        }
        // checkEmailTimes scans again on each call and returns whichever problem it meets first,
        // so only one warning is shown and nothing is saved.
        if(checkEmailTimes()==2){
            JOptionPane.showMessageDialog(this,getBundleMessage( "MSG_time_margin_warning"));
            return;
        }
        else if(checkEmailTimes()==1){
            JOptionPane.showMessageDialog(this,getBundleMessage( "MSG_email_time_warning"));
            return;
        }

        EscalationSchedule modifiedSchedule = new EscalationSchedule();
        modifiedSchedule.setScheduleId(scheduleId);
        modifiedSchedule.setEnabled(enabledCheckBox.isSelected());
        if (enabledCheckBox.isSelected()){
            // A start below 10000 or equal to Long.MAX_VALUE, the disabled marker written below,
            // is replaced with the current time, so enabling again starts counting from now.
            if (startDateTime < 10000L || startDateTime == Long.MAX_VALUE){
                startDateTime = System.currentTimeMillis();
            }
            modifiedSchedule.setStartDateTime(startDateTime);
        }else{
           modifiedSchedule.setStartDateTime(Long.MAX_VALUE);
        }
        if(periodField.getText().trim().length()==0){
            modifiedSchedule.setPeriod(0);
        }
        else{
            // Minutes to milliseconds, e.g. "5" becomes 300000; an empty field is sent as 0.
            modifiedSchedule.setPeriod(Long.parseLong(periodField.getText()) * 60000);
        }

        List parameters = new ArrayList();
        // Walks the model in insertion order, not in the sorted view order.
        for (int i = 0, size = tableModel.getRowCount(); i < size; i++){
            EscalationEmailParameter parameter = getEmailParameter(i);
            // Each row's time-pair list is stored as XML in the group-name field of the parameter
            // that is sent.
            String emailTimeString = TimeBasedEmails.toXML(parameter.getEmailTimePairList());
            parameter.setEmailGroupName(emailTimeString);
            parameters.add(parameter);
        }
        modifiedSchedule.setEmailParameterList(parameters);

        // On success Apply is disabled until the next edit; on failure it stays enabled so the
        // user can try again.
        if (modifySchedule(modifiedSchedule)){
            applyButton.setEnabled(false);
        }else{
            JOptionPane.showMessageDialog(this, getBundleMessage( "MSG_schedule_update_failed"), ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Any exception from the remote call is logged and reported as false, so applySchedule shows
     * its failure dialog instead of throwing.
     */
    private boolean modifySchedule(RealSchedule schedule){
        try{
            return ClientProxy.getInstance().modifyEscalation(schedule);
        }catch (Exception e){
            logger.error("modify escalation", e);
        }
        return false;
    }

    /**
     * Takes a model row index. It rebuilds the parameter from the table cells and converts minutes
     * back to milliseconds (15 becomes 900000) to look up the time-pair list; a missing key gives
     * a null list.
     */
    private EscalationEmailParameter getEmailParameter(int row){
        String severity = String.valueOf(tableModel.getValueAt(row, 1));
        Integer activeTimeInMinutes = (Integer) tableModel.getValueAt(row, 0);
        String subject = String.valueOf(tableModel.getValueAt(row, 2));
        String emailString = String.valueOf(tableModel.getValueAt(row, 3));
        int activeTime = activeTimeInMinutes.intValue() * 60000;

        EscalationEmailParameter parameter = new EscalationEmailParameter(severity,
                activeTime, subject, emailString);
        parameter.setEmailTimePairList((List) emailTimePairs.get(activeTime));
        return parameter;
    }



    /** Returns 1 if an active time is below the period, 2 if two active times are closer than the period, else 0. */
    private int checkEmailTimes(){

        // Times and period are both in minutes. With period 10, a row of 5 returns 1; rows 30 and
        // 35 differ by 5 and return 2; rows 10 and 20 differ by exactly 10 and pass.
        for(int i = 0; i <tableModel.getRowCount(); i ++){
            int row = ((Integer)tableModel.getValueAt(i,0)).intValue();
            if(row<Integer.parseInt(periodField.getText())){
                return 1;
            }else{
                for(int j = i + 1;j<tableModel.getRowCount(); j++){
                    int difference = Math.abs(((Integer)tableModel.getValueAt(j,0)).intValue()-row);
                    if(difference<Integer.parseInt(periodField.getText()))
                        return 2;
                }

            }
        }
        return 0;
    }

    /**
     * Also used by the static column and label initializers, so bundle keys are resolved when the
     * class loads.
     */
    private static String getBundleMessage(String key){
        return NbBundle.getMessage(EscalationPanel.class,key);
    }
}
