/*
 * Dialog for creating or editing a watch: agent address, OID, name, SNMP operation and a
 * normal-state condition with one or two thresholds. The constructor runs initComponents, then
 * loadWatchItem in edit mode, then buildLayout. That order matters because buildLayout creates the
 * WatchOkListener from the fields as they stand, so it gets the loaded watchItem and actions.
 * updateConditionFields shows the second threshold only for range conditions and switches the
 * threshold documents between numeric and free text. In create mode an extra field takes
 * comma-separated IPs for further watches.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.FormUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class WatchItemDialog extends JDialog {
    JTextField agentAddressField;
    JComboBox<String> operationBox;
    JTextField oidField;
    /**
     * Added to the form only when the dialog is not in edit mode.
     */
    JTextField createWatchesField = new JTextField();

    JTextField thresholdField;
    JTextField thresholdEndField;
    JComboBox<String> conditionBox;
    JTextField nameField;
    /**
     * Documents of the two threshold fields; setNumberOnly switches their number-only flag
     * together.
     */
    DecimalDocument thresholdDoc;
    DecimalDocument thresholdEndDoc;
    /**
     * Stays null unless loadWatchItem runs, that is, in edit mode; it is passed to the Ok listener
     * either way.
     */
    WatchItem2 watchItem;
    JButton advancedButton;
    JButton chooseButton;
    JLabel agentLabel;
    /**
     * Dash shown between the two threshold fields, visible only for range conditions.
     */
    JLabel betweenLabel = new JLabel("<html> <b>-</b> ");
    
    /**
     * Default actions for a new watch; loadWatchItem replaces it with the edited watch's actions.
     */
    Actions actions = new Actions();
    
    /**
     * Fixed at construction. It decides whether the selected watch is loaded and whether the
     * create-watches field is shown.
     */
    boolean editMode = false;

    public WatchItemDialog(Frame owner, boolean modal, boolean editMode) {
        super(owner, modal);
        this.editMode = editMode;
        initComponents();
        if (editMode) {
            loadWatchItem();
        }
        buildLayout();

    }

    /**
     * The two-argument form opens in edit mode, so it needs a selected row in the watch table.
     */
    public WatchItemDialog(Frame owner, boolean modal) {
        this(owner, modal, true);
    }

    /**
     * Runs after loadWatchItem, so the Ok listener built in buildButtonPanel sees the loaded
     * values.
     */
    private void buildLayout() {
        getContentPane().add(createPanel(), BorderLayout.CENTER);
        getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
    }

    private JPanel buildAgentPanel() {
        JPanel panel = new JPanel();
        // Three columns, a growing 150 DLU field, a default-width gap and an 80 DLU button column,
        // in one row; buildOidPanel uses the same grid.
        FormLayout layout = new FormLayout(
                "FILL:150DLU:GROW(1.0),FILL:DEFAULT:NONE,FILL:80DLU:NONE",
                "CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();

        panel.setLayout(layout);
        panel.add(agentAddressField, cc.xy(1, 1));

        advancedButton.setHorizontalTextPosition(SwingConstants.LEFT);

        panel.add(advancedButton, cc.xy(3, 1));
        FormUtil.addFillComponents(panel, new int[] { 1, 2, 3 },
                new int[] { 1 });
        
        return panel;
    }

    private JPanel buildOidPanel() {
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout(
                "FILL:150DLU:GROW(1.0),FILL:DEFAULT:NONE,FILL:80DLU:NONE",
                "CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();

        panel.setLayout(layout);
        panel.add(oidField, cc.xy(1, 1));
        chooseButton.setHorizontalTextPosition(SwingConstants.LEFT);
        panel.add(chooseButton, cc.xy(3, 1));
        FormUtil.addFillComponents(panel, new int[] { 1, 2, 3 },
                new int[] { 1 });
        
        return panel;
    }

    public JPanel createPanel() {
        JPanel panel = new JPanel();
        // Column 2 holds right-aligned 180 px labels and column 4 the inputs, at least 250 px wide
        // and growing. The fields sit on rows 2, 4, 6, 8 and 10, leaving the rows between them
        // empty.
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,RIGHT:180PX:NONE,FILL:DEFAULT:NONE,FILL:MIN(250PX;DEFAULT):GROW(1.0),FILL:DEFAULT:NONE,FILL:2PX:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();

        panel.setLayout(layout);

        JLabel l1 = new JLabel();
        agentLabel = l1;
        l1.setText("<html><b>Agent Address <sup><font color=red>*</font></sup>");
        panel.add(l1, cc.xy(2, 2));

        panel.add(buildAgentPanel(), cc.xy(4, 2));

        JLabel l2 = new JLabel();
        l2.setText("<html><b>Name <sup><font color=red>*</font></sup>");
        panel.add(l2, cc.xy(2, 6));

        JLabel l3 = new JLabel();
        l3.setText("<html><b>SNMP Operation <sup><font color=red>*</font></sup>");
        panel.add(l3, cc.xy(2, 8));

        JLabel l4 = new JLabel();
        l4.setText("<html><b>Normal state if raw result");
        panel.add(l4, cc.xy(2, 10));

        JLabel l5 = new JLabel();
        l5.setText("<html><b>OID <sup><font color=red>*</font></sup>");
        panel.add(l5, cc.xy(2, 4));

        panel.add(buildOidPanel(), cc.xy(4, 4));

        panel.add(nameField, cc.xy(4, 6));

        panel.add(operationBox, cc.xy(4, 8));
        
        JPanel condPanel = new JPanel();
        condPanel.setLayout(new BorderLayout());
        condPanel.add(conditionBox, BorderLayout.WEST);
        JPanel cpanel = new JPanel();
        cpanel.setLayout(new BorderLayout());
        cpanel.add(thresholdField, BorderLayout.WEST);
        cpanel.add(betweenLabel, BorderLayout.CENTER);
        cpanel.add(thresholdEndField, BorderLayout.EAST);
        condPanel.add(cpanel);
        // The condition box sits on the left, followed by the start threshold, the dash and the
        // end threshold in a nested BorderLayout panel.
        panel.add(condPanel, cc.xy(4, 10));
        
        // Rows 12 and 13 hold the create-watches label and field, each spanning columns 2 to 4.
        int row = 12;
        
        if (!editMode) {
            panel.add(new JLabel(
                "<html><b>Create watches for other agents with similar SNMP parameters (enter IPs separated by comma):</b>"),
                cc.xywh(2, row, 3, 1));
            panel.add(createWatchesField, cc.xywh(2, row+1, 3, 1));
        }

        FormUtil.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6 },
                new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
                        16 });

        return panel;
    }

    /**
     * Updates the visibility of thresholdEndField and betweenLabel, and
     * whether the threshold fields accept only numbers.
     */
    private void updateConditionFields(String cond) {
        boolean showEndField = false;
        // These are substring tests, so "not between" also shows the end field. Likewise "not
        // include" contains "include", so it too lets the fields accept any text.
        if (cond.indexOf("between") > -1) {
            showEndField = true;
        }

        if (showEndField) {
            thresholdEndField.setVisible(true);
            betweenLabel.setVisible(true);
        } else {
            thresholdEndField.setVisible(false);
            betweenLabel.setVisible(false);
        }
        
        // An include condition returns here with free text allowed, and any existing text is kept.
        if (cond.indexOf("include") > -1) {
            // set documents to allow to enter anything
            setNumberOnly(false);
            return;
        }

        // set documents to allow only to enter numbers
        if (!thresholdDoc.getOnlyAllowNumber()) {
            clearThresholds();
            setNumberOnly(true);
        }
    }

    /**
     * Keeps both threshold documents in the same mode.
     */
    private void setNumberOnly(boolean onlyNumberAllowed){
        thresholdDoc.setOnlyNumberAllowed(onlyNumberAllowed);
        thresholdEndDoc.setOnlyNumberAllowed(onlyNumberAllowed);
    }
    
    private void clearThresholds(){
        thresholdField.setText("");
        thresholdEndField.setText("");
    }

    
    /**
     * Protected, so a subclass can supply its own Ok behaviour. The listener gets the controls
     * themselves, plus watchItem and actions as they are when buildButtonPanel runs.
     */
    protected ActionListener getOkBtnActionListener() {
        return new WatchOkListener(this,agentAddressField, oidField, nameField, 
                                          operationBox, thresholdField, thresholdEndField,
                                         conditionBox, watchItem, actions);
    }
    
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel();
        JButton okBtn = new JButton(MibBrowserUtil.getString("Ok"));
        JButton cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
        okBtn.addActionListener(getOkBtnActionListener());
        // Pressing Enter triggers the Ok listener.
        getRootPane().setDefaultButton(okBtn);
        cancelBtn.addActionListener(new CancelWatchListener(this));
        panel.add(okBtn);
        panel.add(cancelBtn);
        
        return panel;
    }
   

    private void initComponents() {
        setTitle(MibBrowserUtil.getString("Modify Watch Item"));
        getContentPane().setLayout(new BorderLayout());
        // Fixed initial size of 750 by 320 pixels; nothing here calls pack.
        setSize(new Dimension(750, 320));
        
        thresholdField = new JTextField();
        thresholdField.setPreferredSize(new Dimension(150, 20));
        thresholdDoc = new DecimalDocument();
        // The field's default document is replaced by a DecimalDocument, so input can be
        // restricted to numbers.
        thresholdField.setDocument(thresholdDoc);

        thresholdEndField = new JTextField();
        thresholdEndField.setPreferredSize(new Dimension(150, 20));
        thresholdEndDoc = new DecimalDocument();
        thresholdEndField.setDocument(thresholdEndDoc);

        
        betweenLabel.setHorizontalAlignment(SwingConstants.CENTER);
        
        agentAddressField = new JTextField();

        advancedButton = new JButton(MibBrowserUtil.getString("Advanced..."));

        chooseButton = new JButton("Choose ...");
        chooseButton.addActionListener(new ChooseAgentListener(this));

        oidField = new JTextField();
        nameField = new JTextField();
        operationBox = new JComboBox<String>();
        operationBox.addItem(MibBrowserUtil.getString("Get"));
        operationBox.addItem(MibBrowserUtil.getString("Get Next"));
        operationBox.addItem(MibBrowserUtil.getString("Get Subtree"));

        // The condition texts go through MibBrowserUtil.getString, and updateConditionFields tests
        // the displayed text for "between" and "include".
        conditionBox = new JComboBox<String>();
        conditionBox.addItem(MibBrowserUtil.getString("<"));
        conditionBox.addItem(MibBrowserUtil.getString(">"));
        conditionBox.addItem(MibBrowserUtil.getString("="));
        String ne = "<>";
        conditionBox.addItem(MibBrowserUtil.getString(ne));
        conditionBox.addItem(MibBrowserUtil.getString("include"));
        conditionBox.addItem(MibBrowserUtil.getString("not include"));

        conditionBox.addItem(MibBrowserUtil.getString("between"));
        conditionBox.addItem(MibBrowserUtil.getString("not between"));
        
        // Registered after all items are added, so filling the box does not trigger it.
        conditionBox.addActionListener(new ConditionChangeListener(this));
        
        // Applies the initial condition once by hand, because the listener was not yet registered
        // when the first item became selected.
        updateConditionFields(conditionBox.getSelectedItem().toString());
    }

    /**
     * Expects a selected row in the watch table. That index picks the summary item from the table
     * model's list, and the item's ID then fetches the full WatchItem2 with its condition,
     * threshold and actions.
     */
    private void loadWatchItem() {
        // get the select index
        int row = WatchPanel.getWatchTable().getSelectedRow();
        // get the item
        WatchItem item = (WatchItem) WatchPanel.getWatchTableModel().getWatchItemList().get(row);
        // get the detail
        watchItem = WatchPanel.getInstance().getWatchItemByID(item.getID());
        // load
        agentAddressField.setText(item.getAgentIP());
        oidField.setText(item.getParentOID());
        nameField.setText(item.getName());
        operationBox.setSelectedItem(item.getOperation());
        String cond = ValueConverter.convertConditionToString(watchItem.getCondition());
        conditionBox.setSelectedItem(cond);
        // Runs before the thresholds are filled in, because a switch to number-only mode clears
        // both fields and would otherwise wipe the loaded values.
        updateConditionFields(cond); // to show/hide endthreshold field
        String threshold = watchItem.getThreshold();
        
        // A range is stored as one string with '~' between the bounds: "10~20" puts 10 in the
        // start field and 20 in the end field.
        if (threshold.indexOf('~') > -1) { // if two values
            String[] tmp = threshold.split("~");
            thresholdField.setText(tmp[0]);
            thresholdEndField.setText(tmp[1]);
        }
        else {
            thresholdField.setText(threshold);

        }

        // A watch with no stored actions gets a fresh default, so the Ok listener receives a
        // non-null object.
        actions = watchItem.getActions();
        if (actions == null) {
            actions = new Actions();
        }
        
        // The Advanced button is wired only here, built with the loaded watchItem, so in create
        // mode it has no listener.
        AgentAddressAction aaAction = new AgentAddressAction(this, agentAddressField, watchItem);
        advancedButton.addActionListener(aaAction);
    }

    /**
     * Static package-level access to the private updateConditionFields.
     */
    static void applyCondition(WatchItemDialog dialog, String cond) {
        dialog.updateConditionFields(cond);
    }
}
