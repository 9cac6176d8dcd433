/*
 * Settings panel for trap deduplication: an on/off switch, a time value and a table of dedup
 * events, all stored on the server through ClientProxy. The constructor places only the message
 * label and starts a background thread that fetches the settings and then the event list, and only
 * when both fetches succeed are the table, buttons and fields added on the event thread. Add,
 * modify and delete each send one request and update the table model only when the response is not
 * a failure, while Apply sends the switch and the time together. Turning the switch off makes the
 * time field read-only and disables the table and the edit buttons.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.trapreceiver.DedupEventObject;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractButton;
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

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

public class DeduplicationPanel extends JPanel implements Serializable,ActionListener,CaretListener{
    static final Logger logger = Logger.getLogger(DeduplicationPanel.class.getName());
    JButton addButton = new JButton(ICommonBundle.ADD);
    JButton deleteButton = new JButton(ICommonBundle.DELETE);
    JButton modifyButton = new JButton(ICommonBundle.MODIFY);
    JButton applyButton = new JButton(ICommonBundle.APPLY);
    JCheckBox enableCheckBox = new JCheckBox(NbBundle.getMessage(DeduplicationPanel.class, "CHECKBOX_deduplication_panel_enable"));
    JTextField timeField = new JTextField();  
    JTable table;
    /**
     * Created in loadSettings, so it stays null until the background fetch has succeeded.
     */
    private DeduplicationModel model;
    private JLabel messageLabel = new JLabel();

    public DeduplicationPanel(){
        FormLayout formLayout = new FormLayout(
        "FILL:8DLU:NONE,FILL:DEFAULT:NONE,FILL:8DLU:NONE,FILL:80PX:NONE,FILL:8DLU:NONE,"
        +"FILL:80PX:NONE,FILL:8DLU:NONE,FILL:80PX:NONE,FILL:8DLU:NONE,FILL:80PX:NONE,FILL:8DLU:NONE",
        "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,"
        +"CENTER:200PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,"
        +"CENTER:20PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE");
        PanelBuilder builder = new PanelBuilder(formLayout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.add(messageLabel, cc.xyw(2, 10, 6));
        // The server calls run off the event thread so the panel can be shown without waiting for
        // them.
        Thread t = new Thread(){
            @Override
            public void run(){
                // Starting from RmiResponse.FALSE means an exception during the call is logged and
                // then handled as an ordinary failure with its error message.
                RmiResponse response = RmiResponse.FALSE;
                try{ 
                    response = ClientProxy.getInstance().getDeduplicationSettings();
                }catch (Exception e){
                    logger.error("get deduplication settings",e);
                }              
                if(response.getValue().equals(Boolean.FALSE)){
                    logger.error(response.getErrorMessage());
                    JOptionPane.showMessageDialog(DeduplicationPanel.this, response.getErrorMessage());
                    return;
                } 
                Properties props = (Properties) response.getValue();
                if (props == null) {
                    // not set up yet, use default value
                    props = new Properties();
                    props.put("enable", "No");
                    props.put("time", "60");
                }
                // loadSettings makes the second request and builds the table. When it fails, the
                // panel keeps only the message label and none of the controls are added.
                if(!loadSettings(props))
                    return;
                // The controls join the shown panel on the event thread.
                SwingUtilities.invokeLater(() -> {
                // The table spans columns 2 to 10 and rows 6 to 11.
                builder.add(new JScrollPane(table), cc.xywh(2, 6, 9, 6));

                builder.add(addButton, cc.xy(2, 2));
                builder.add(deleteButton, cc.xy(4, 2));
                builder.add(modifyButton, cc.xy(6, 2));
                builder.add(applyButton, cc.xy(10, 2));
                builder.add(timeField, cc.xy(4, 4));
                builder.add(enableCheckBox, cc.xy(2, 4));
                // revalidate makes the panel lay out the components that were added after it was
                // first shown.
                DeduplicationPanel.this.revalidate();
                });
            }
        };
        t.start();
        add(builder.getPanel(),BorderLayout.CENTER);
    }
    
    @Override
    public void caretUpdate(CaretEvent e){
        // Apply is allowed whenever deduplication is off, or when it is on and the time field is
        // not empty. Any caret move re-enables it, even without a real change.
        applyButton.setEnabled(!enableCheckBox.isSelected() || timeField.getText().length() != 0);
    }

    /**
     * The settings must contain both "time" and "enable", because each is read with toString
     * without a null check. The default properties in the constructor supply "No" and "60".
     */
    private boolean loadSettings(Properties settings){
        RmiResponse response = RmiResponse.FALSE;
        try{          
            response = ClientProxy.getInstance().getDedupEvents();
        }catch(Exception ex){
            logger.error("get dedup events",ex);
        }
        if (response.getValue().equals(Boolean.FALSE)) {
            logger.error(response.getErrorMessage());
            JOptionPane.showMessageDialog(DeduplicationPanel.this, response.getErrorMessage());
            return false;
        }
        ArrayList events = (ArrayList) response.getValue();
        model = new DeduplicationModel(events);
        table = SwingUtil.createJTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The caret listener is attached before the stored time is written, and Apply is turned
        // off afterwards, so Apply starts disabled until the user edits something.
        timeField.addCaretListener(this);
        timeField.setText(settings.get("time").toString());
        enableCheckBox.setSelected(StringUtil.getBool(settings.get("enable").toString()));
        applyButton.setEnabled(false);
        setControlsEnabled(enableCheckBox.isSelected());

        setupButton(addButton, "add");
        setupButton(deleteButton, "delete");
        setupButton(modifyButton, "modify");
        setupButton(applyButton, "apply");
        // The checkbox shares the action listener and reports the "enabled" command.
        setupButton(enableCheckBox, "enabled");
        return true;
    }

    private void setupButton(AbstractButton button, String action){
        button.setActionCommand(action);
        button.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e){
        String cmd = e.getActionCommand();
        if(cmd.equals("add")){
            addEvent();
        }
        if(cmd.equals("delete")){
            deleteEvent();
        }
        if(cmd.equals("modify")){
            modifyEvent();
        }
        if(cmd.equals("apply")){
            applyChanges();
        }
        if(cmd.equals("enabled")){
            updateEnabledState();
        }
    }

    private void updateEnabledState(){
        // Ticking the box with an empty time field fills in 60, which also makes Apply enabled on
        // the next line.
        if (enableCheckBox.isSelected() && timeField.getText().trim().length() == 0) { //add default value
            timeField.setText("60");
        }
        applyButton.setEnabled(!enableCheckBox.isSelected() || timeField.getText().length() != 0);
        setControlsEnabled(enableCheckBox.isSelected());
    }

    /**
     * Apply and the checkbox are left out, so the switch can always be turned back on and the
     * change saved.
     */
    private void setControlsEnabled(boolean enabled) {
        timeField.setEditable(enabled);
        addButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        modifyButton.setEnabled(enabled);
        table.setEnabled(enabled);
    }

    private void addEvent(){

        // A new event is requested with no existing event, and the table model is passed in.
        DeduplicationDialog dialog= new DeduplicationDialog(SwingUtil.getParentFrame(this), true, null, 
               NbBundle.getMessage(DeduplicationPanel.class, "TITLE_deduplication_panel_add"),model);
        SwingUtil.centerOnFrame(SwingUtil.getParentFrame(this), dialog);
        dialog.setVisible(true);
        if(dialog.getFlag()){
            DedupEventObject event = dialog.getEvent();
            RmiResponse response = RmiResponse.FALSE;
            try{
                response =  ClientProxy.getInstance().addDedupEvent(event);
            }catch(Exception ex){
                logger.error("add dedep event",ex);
            }
            // The row is appended only when the server replies TRUE; any other reply shows its
            // error message.
            if(response.getValue().equals(Boolean.TRUE)){
                model.addRow(event);

            }else{
                logger.error(response.getErrorMessage());
                JOptionPane.showMessageDialog(DeduplicationPanel.this, response.getErrorMessage());
            }

        }       
    }

    private void deleteEvent(){
        // An inactive probe makes delete a silent no-op, before any selection or confirmation.
        long probeId = ClientProxy.getInstance().getProbe().getId();
        if(!ClientProxy.getInstance().isActive(probeId)){
            return;
        }

        int row = table.getSelectedRow();
        if(row == -1) return;

        int option = JOptionPane.showConfirmDialog(this,
            NbBundle.getMessage(DeduplicationPanel.class, "MESSAGE_delete"), 
            NbBundle.getMessage(DeduplicationPanel.class, "TITLE_deduplication_panel_delete"), 
            JOptionPane.YES_NO_OPTION);
        if(option == JOptionPane.YES_OPTION){
            // The server deletes by the event's OID, and the local row is removed only after the
            // response is not a failure.
            String eventOid = model.getEvent(row).getOid();
            
            RmiResponse response = RmiResponse.FALSE;
            try{
                response = ClientProxy.getInstance().deleteDedupEvent(eventOid);
            }catch(Exception ex){
                logger.error("delete dedup event",ex);
            }
            if(response.getValue().equals(Boolean.FALSE)){
                logger.error(response.getErrorMessage());
                JOptionPane.showMessageDialog(DeduplicationPanel.this, response.getErrorMessage());
                return;
            }

            model.removeRow(row);
        }    
    }

    /**
     * Unlike delete and Apply, modify makes no probe activity check. The dialog gets the selected
     * event and no model.
     */
    private void modifyEvent(){
        int row = table.getSelectedRow();
        if(row == -1) return;
        DedupEventObject event = model.getEvent(row);

        DeduplicationDialog dialog = new DeduplicationDialog(SwingUtil.getParentFrame(this), true, 
            event,NbBundle.getMessage(DeduplicationPanel.class, "TITLE_deduplication_panel_modify"),null);
        SwingUtil.centerOnFrame(SwingUtil.getParentFrame(this), dialog);
        dialog.setVisible(true);
        if(dialog.getFlag()){
            DedupEventObject newEvent = dialog.getEvent();

            RmiResponse response = RmiResponse.FALSE;
            try{
                response =  ClientProxy.getInstance().modifyDedupEvent(newEvent);
            }catch(Exception ex){
                logger.error("modify dedup event",ex);
            }
            if(response.getValue().equals(Boolean.FALSE)){
                logger.error(response.getErrorMessage());
                JOptionPane.showMessageDialog(DeduplicationPanel.this, response.getErrorMessage());
                return;
            }

            // Only conditions and name are copied into the existing row object, so its OID and
            // identity stay the same. fireTableDataChanged then redraws the table.
            event.setConditions(newEvent.getConditions());
            event.setName(newEvent.getName());
            model.fireTableDataChanged();
        }
    }

    private void applyChanges(){
        long probeId = ClientProxy.getInstance().getProbe().getId();
        if(!ClientProxy.getInstance().isActive(probeId)){
            return;
        }

        // When deduplication is off, the time sent is always "60" whatever the field holds; for
        // example, unticked with "15" typed, the server receives "No" and "60".
        String enable = enableCheckBox.isSelected() ? "Yes" : "No";
        String time = enableCheckBox.isSelected() ? timeField.getText() : "60";
        // The digit check applies only when enabled; a time such as "abc" shows an error and
        // nothing is sent.
        if(enableCheckBox.isSelected() && !StringUtil.isDigit(time)){
            JOptionPane.showMessageDialog(this, 
                NbBundle.getMessage(DeduplicationPanel.class, "MESSAGE_deduplicationPanel_digit"),
                NbBundle.getMessage(DeduplicationPanel.class, "TITLE_error_information"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        RmiResponse response = RmiResponse.FALSE;
        try{
            response = ClientProxy.getInstance().changeDedup(enable, time);
        }catch (Exception ex) {
            logger.error("change dedup",ex);
        }

        if(response.getValue().equals(Boolean.TRUE)){
            // After a successful save, Apply stays disabled until the next caret update or
            // checkbox change.
            applyButton.setEnabled(false);
        }else{
            logger.error(response.getErrorMessage());
            JOptionPane.showMessageDialog(DeduplicationPanel.this, response.getErrorMessage());
        }
    }

}
