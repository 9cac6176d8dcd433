/*
 * Modal form for an enterprise entry (a name plus an OID) and its list of trap events. With no
 * enterprise passed in, it shows editable name and OID fields and a MIB browse button, and OK
 * checks the OID format and its uniqueness against the supplied list before building a new
 * EnterpriseObject. With an existing enterprise, name and OID are read-only, and the add, modify
 * and delete buttons edit a list of cloned events, writing the whole list back to the enterprise
 * after every change. Cancel writes back the copies taken when the dialog opened, and callers read
 * isFlag and getEnterprise once the dialog has closed.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.trapreceiver.EnterpriseObject;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.MibBrowserDialog;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.openide.util.NbBundle;

public class EnterpriseDialog extends JDialog implements Serializable,CaretListener,ActionListener{
    private JTextField nameField = new JTextField();
    private JTextField oidField = new JTextField();
    private EnterpriseObject enterprise;
    /**
     * Entries that a new name or OID must not match; only consulted when OK is pressed.
     */
    private ArrayList existingEnterprises;
    private JButton okButton = new JButton(ICommonBundle.OK);
    private JButton cancelButton = new JButton(ICommonBundle.CANCEL);
    private JButton addButton = new JButton(ICommonBundle.ADD);
    private JButton deleteButton = new JButton(ICommonBundle.DELETE);
    private JButton modifyButton = new JButton(ICommonBundle.MODIFY);
    private JButton browseButton = new JButton(ICommonBundle.BROWSE);
    private DefaultListModel eventsModel = new DefaultListModel();
    private JList eventList = new JList(eventsModel);
    /**
     * Set to true only by a successful save; cancel and closing the window leave it false.
     */
    private boolean confirmed = false;
    /**
     * Snapshot of the events as they were when the dialog opened, used by cancel to undo add,
     * modify and delete, which write to the enterprise immediately.
     */
    private DefaultListModel originalEventsModel = new DefaultListModel();

    public EnterpriseDialog(Dialog parent, boolean modal, EnterpriseObject enterprise, String title, ArrayList existingEnterprises) {
        super(parent, modal);
        setTitle(title);
        this.existingEnterprises = existingEnterprises;
        this.enterprise = enterprise;
        buildLayout();
        pack();
    }

    /**
     * Both layouts have 11 columns, with 80px cells at even columns 2 to 10 and 10px gaps between
     * them, and 14 rows. In create mode, rows 6 to 12 stay empty and OK and Cancel sit in row 13.
     * In edit mode, the event list fills rows 6 to 11 beside the side buttons in rows 6, 8 and 10.
     */
    private void buildLayout(){

        FormLayout formLayout = null;
        if(enterprise== null){
            formLayout = new FormLayout(
            "FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE,FILL:80PX:NONE,"
            +"FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE",
            "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:20PX:NONE,"
            +"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
            "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE");
        }else{
            formLayout = new FormLayout(
            "FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE,FILL:80PX:NONE,"
            +"FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE",
            "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,"
            +"CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE," +
                "CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:20PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE");
        }

        PanelBuilder builder = new PanelBuilder(formLayout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        builder.addLabel(ICommonBundle.NAME, cc.xy(2, 2));
        builder.addLabel(NbBundle.getMessage(EnterpriseDialog.class, "LABEL_oid"), cc.xy(2, 4));
        // The fields span columns 4 to 8, so column 10 stays free for the browse button or the
        // list buttons.
        builder.add(nameField, cc.xyw(4, 2, 5));
        builder.add(oidField, cc.xyw(4, 4, 5));
        builder.add(okButton, cc.xy(4, 13));
        builder.add(cancelButton, cc.xy(8, 13));
        // Runs before the text is filled in, because setDocument replaces each field's document
        // and would drop any text already set.
        configureComponents();

        if(enterprise != null){
            builder.addLabel(NbBundle.getMessage(EnterpriseDialog.class, "LABEL_events"), cc.xy(2, 6));
            builder.add(new JScrollPane(eventList), cc.xywh(4, 6, 5, 6));
            builder.add(addButton, cc.xy(10, 6));
            builder.add(modifyButton, cc.xy(10, 8));
            builder.add(deleteButton, cc.xy(10, 10));

            Object[] events = enterprise.getEvents();
            if(events != null){
                for(int i = 0; i < events.length; i++){
                    // Each event is cloned into both models, so the working list and the cancel
                    // snapshot hold separate objects from the enterprise's originals.
                    eventsModel.addElement(((TrapEventObject)events[i]).clone());
                    originalEventsModel.addElement(((TrapEventObject)events[i]).clone());
                }
                repaint();
            }
            // In edit mode the identity is fixed, and only the event list can change.
            oidField.setEditable(false);
            oidField.setText(enterprise.getEnterpriseOid());
            nameField.setEditable(false);
            nameField.setText(enterprise.getEnterpriseName());

        }else{
            builder.add(browseButton, cc.xy(10, 4));
        }
        getContentPane().add(builder.getPanel());

    }

    private void configureComponents(){
        setupButton(okButton, "ok");
        setupButton(cancelButton, "cancel");
        setupButton(addButton, "add");
        setupButton(modifyButton, "modify");
        setupButton(deleteButton, "delete");
        setupButton(browseButton, "browse");
        // Each field gets a fresh document from SwingUtil.getTextLimit, with 80 for the OID and 20
        // for the name.
        oidField.setDocument(SwingUtil.getTextLimit(80));
        nameField.setDocument(SwingUtil.getTextLimit(20));
        nameField.addCaretListener(this);
        oidField.addCaretListener(this);
        // OK stays disabled until caretUpdate sees text in both fields.
        okButton.setEnabled(false);
        eventList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void setupButton(AbstractButton button, String action){
        button.setActionCommand(action);
        button.addActionListener(this);
    }

    public boolean isFlag(){
        return confirmed;
    }

    @Override
    public void caretUpdate(CaretEvent e){
        // Lengths are checked untrimmed, so whitespace alone enables OK; saveEnterprise trims
        // before validating.
        okButton.setEnabled(nameField.getText().length() != 0 && oidField.getText().length() != 0);
    }

    @Override
    public void actionPerformed(ActionEvent e){
        // The commands are tested one after another, but each button has its own command, so only
        // one branch runs per event.
        String cmd = e.getActionCommand();
        if(cmd.equals("cancel")){
            // Only edit mode touches the enterprise; the snapshot replaces the working model and
            // is written back, undoing changes already pushed to the enterprise.
            if(enterprise != null){
                eventsModel = null;
                eventsModel = originalEventsModel;
                enterprise.setEvents(eventsModel.toArray());
            }
            // Disposing without setting confirmed makes isFlag report false.
            this.dispose();
        }
        if(cmd.equals("ok")){
            saveEnterprise();
        }

        if(cmd.equals("add")){
            addEvent();
        }

        if(cmd.equals("modify")){
            modifyEvent();
        }

        if(cmd.equals("delete")){
            deleteEvent();
        }
        if (cmd.equals("browse")) {
            browseOid();
        }

    }

    /**
     * Only reachable in edit mode, since the add button is placed only when an enterprise exists.
     * A confirmed new event is appended, and the full list is written back at once.
     */
    private void addEvent(){
        EventDialog dialog = new EventDialog(this, true, NbBundle.getMessage(EnterpriseDialog.class, "TITLE_event_dialog_new"), enterprise,null);
        SwingUtil.centerOnFrame(SwingUtil.getParentFrame(this), dialog);
        dialog.setVisible(true);
        if(dialog.getFlag()){
            TrapEventObject event = dialog.getEvent();
            eventsModel.addElement(event);
            enterprise.setEvents(eventsModel.toArray());
        }
    }

    private void modifyEvent(){
        // The index is captured before the child dialog opens, so the edited event replaces the
        // entry at the same position; single selection guarantees there is at most one.
        int index = eventList.getSelectedIndex();
        TrapEventObject event = (TrapEventObject)eventList.getSelectedValue();
        if(event != null){
            EventDialog dialog = new EventDialog(this, true, NbBundle.getMessage(EnterpriseDialog.class, "TITLE_event_dialog_modify"), enterprise,event);
            SwingUtil.centerOnFrame(SwingUtil.getParentFrame(this), dialog);
            dialog.setVisible(true);
            if(dialog.getFlag()){
                event = dialog.getEvent();
                eventsModel.set(index, event);
                enterprise.setEvents(eventsModel.toArray());
            }
        }
    }

    private void deleteEvent(){
        // The confirmation is asked before the selection is checked, so with nothing selected the
        // user is asked and then nothing changes.
        int option = JOptionPane.showConfirmDialog(this,
            NbBundle.getMessage(EnterpriseDialog.class, "MESSAGE_delete"), 
            NbBundle.getMessage(EnterpriseDialog.class, "TITLE_event_dialog_delete"), 
            JOptionPane.YES_NO_OPTION);
        if(option == JOptionPane.YES_OPTION){
            TrapEventObject event = (TrapEventObject)eventList.getSelectedValue();
            if(event != null){
                // removeElement removes the first entry equal to the selected event.
                eventsModel.removeElement(event);
                enterprise.setEvents(eventsModel.toArray());
            }

        }
    }

    private void saveEnterprise(){
        // When the probe is not active the method returns silently, the dialog stays open and
        // nothing is saved.
        long probeId = ClientProxy.getInstance().getProbe().getId();
        if(!ClientProxy.getInstance().isActive(probeId)){
            return;
        }
        
        // Validation and construction happen only when a list of existing entries was supplied;
        // otherwise the current enterprise keeps its name and OID and only receives the events.
        if(existingEnterprises == null){

        }else{
            String name = nameField.getText().trim();
            String oid = oidField.getText().trim();
            if(!StringUtil.isOid(oid)) {//not digit + "." 
                JOptionPane.showMessageDialog(this,
                    NbBundle.getMessage(EnterpriseDialog.class, "MESSAGE_invalid_oid"), 
                    NbBundle.getMessage(EnterpriseDialog.class, "TITLE_error_information"), 
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Each entry is checked for name first and then OID, and the first clash in list order
            // wins; for example, with an existing entry named "A", typing "A" reports a name clash
            // even if the OID also matches another entry.
            Iterator it = existingEnterprises.iterator();
            while(it.hasNext()){
                EnterpriseObject e = (EnterpriseObject)it.next();
                if(e.getEnterpriseName().equals(name)){
                    JOptionPane.showMessageDialog(this,
                        NbBundle.getMessage(EnterpriseDialog.class, "MESSAGE_name_existed"), 
                        NbBundle.getMessage(EnterpriseDialog.class, "TITLE_error_information"), 
                        JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if(e.getEnterpriseOid().equals(oid)){
                    JOptionPane.showMessageDialog(this,
                        NbBundle.getMessage(EnterpriseDialog.class, "MESSAGE_oid_existed"), 
                        NbBundle.getMessage(EnterpriseDialog.class, "TITLE_error_information"), 
                        JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // A brand-new object is built, and in create mode the event list is empty, so the
            // stored events become an empty array.
            enterprise = new EnterpriseObject();
            enterprise.setEnterpriseName(name);
            enterprise.setEnterpriseOid(oid);
        }

        enterprise.setEvents(eventsModel.toArray());
        confirmed = true;
        this.dispose();
    }

    /**
     * Returns the newly built enterprise after a confirmed create, the passed-in one in edit mode,
     * or null if create mode was cancelled.
     */
    public EnterpriseObject getEnterprise(){
        return enterprise;
    }

    private void browseOid() {
        MibBrowserDialog mbd = new MibBrowserDialog();
        mbd.open(SwingUtil.getParentFrame(this));
        // The OID field changes only when the browser reports OK; its text still passes through
        // the field's own document.
        if (mbd.isOK()) {
            oidField.setText(mbd.getOID());
        }
    }
}
