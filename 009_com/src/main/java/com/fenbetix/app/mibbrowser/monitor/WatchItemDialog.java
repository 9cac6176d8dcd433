/*
 * A dialog for editing a watch or creating one: it gathers agent address, OID, name, SNMP
 * operation, condition and thresholds, and hands those widgets to an OK listener. The constructor
 * always builds the widgets in initField. Only when MonitorItem's guard array is null does it then
 * copy the selected table row into them (if an initial value is wanted) and lay out the content.
 * That order matters, because the OK listener is created during layout and receives _watchItem and
 * _actions as they are at that moment. Picking a condition shows or hides the second threshold
 * field.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ExpressionItem;
import com.fenbetix.util.LayoutFiller;
import com.fenbetix.util.Logger2;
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
    JTextField _agentIP;

    JComboBox _operatorCbx;

    JTextField _oidTf;

    /**
     * The OID label; it is hidden together with the OID field for index monitors.
     */
    JLabel _oidName = new JLabel();

    JTextField _otherAgents = new JTextField();

    JTextField _threshold;

    JTextField _threshold2;

    JComboBox _conditions;

    JTextField _interval;

    JTextField _nameTf;

    FloatInputDocument _thresholdDocument;

    FloatInputDocument _threshold2Document;

    /**
     * The item being edited, taken from the selected row in setFieldValues; null for a new watch.
     */
    MonitorItem _watchItem;

    JButton _agentSettingBtn;

    JLabel _agentLabel;

    /**
     * Dash between the two thresholds, made visible only for conditions containing "between" while
     * the guard array is null.
     */
    JLabel _betweenLabel = new JLabel("<html> <b>-</b> ");

    Actions _actions = new Actions();

    /**
     * True when the dialog edits the selected row; false also adds the other-agents row to the
     * form.
     */
    boolean _hasInitialValue = false;

    ExpressionItem _expression;

    public WatchItemDialog(Frame owner, boolean modal,
            boolean hasInitalValue, ExpressionItem expression) {
        super (owner, modal);
    	int [] guard =MonitorItem.getGuardArray();
        _expression = expression;
        _hasInitialValue = hasInitalValue;
        initField();
        // With a non-null guard array nothing is filled in or laid out, so the content pane stays
        // empty apart from the layout set in initField.
        if (guard==null){        	
	        if (hasInitalValue) {
	            setFieldValues();
	        }
	        createContent();
        }
    }

    public WatchItemDialog(Frame owner, boolean modal) {
        this(owner, modal, true, null);
    }

    private void createContent() {
        JPanel mainPanel = createPanel();
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(createBottomPanel(), BorderLayout.SOUTH);
    }

    /**
     * Three columns in one row: a growing column for the address field, a default-width gap, and
     * an 80 DLU column holding the Advanced button.
     */
    private JPanel createAgentSettingPanel() {
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout(
            "FILL:150DLU:GROW(1.0),FILL:DEFAULT:NONE,FILL:80DLU:NONE",
            "CENTER:DEFAULT:NONE");

        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);

        panel.add(_agentIP, cc.xy(1, 1));
        _agentSettingBtn.setHorizontalTextPosition(SwingConstants.LEFT);
        panel.add(_agentSettingBtn, cc.xy(3, 1));

        LayoutFiller.addFillComponents(panel, new int[] {
            1, 2, 3}, new int[] { 1});

        return panel;
    }

    private JPanel createOidPanel() {
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout(
            "FILL:150DLU:GROW(1.0),FILL:DEFAULT:NONE,FILL:80DLU:NONE",
            "CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);
        panel.add(_oidTf, cc.xy(1, 1));
        LayoutFiller.addFillComponents(panel, new int[] {
            1, 2, 3}, new int[] { 1});
        return panel;
    }

    public JPanel createPanel() {
        JPanel panel = new JPanel();

        // Labels go in column 2 (right-aligned, 180 px) and inputs in column 4, which grows;
        // content uses rows 2, 4, 6, 8 and 10, plus rows 12 and 13 for the other-agents prompt.
        FormLayout layout = new FormLayout(
            "FILL:DEFAULT:NONE,RIGHT:180PX:NONE,FILL:DEFAULT:NONE,FILL:MIN(250PX;DEFAULT):GROW(1.0),FILL:DEFAULT:NONE,FILL:2PX:NONE" , // columns
            "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE" // rows
        );
        int[] guard = MonitorItem.getGuardArray();
        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);

        JLabel agentlb = new JLabel();
        _agentLabel = agentlb;
        agentlb.setText("<html><b>Agent Address <sup><font color=red>*</font></sup>");
        panel.add(agentlb, cc.xy(2, 2));
        panel.add(createAgentSettingPanel(), cc.xy(4, 2));

        JLabel namelb = new JLabel();
        namelb.setText("<html><b>Name <sup><font color=red>*</font></sup>");
        panel.add(namelb, cc.xy(2, 6));

        JLabel opslb = new JLabel();
        opslb.setText("<html><b>SNMP Operation <sup><font color=red>*</font></sup>");
        panel.add(opslb, cc.xy(2, 8));

        JLabel thresholdlb = new JLabel();
        thresholdlb.setText("<html><b>Normal state if raw result");
        panel.add(thresholdlb, cc.xy(2, 10));

        _oidName.setText("<html><b>OID <sup><font color=red>*</font></sup>");
        panel.add(_oidName, cc.xy(2, 4));
        panel.add(createOidPanel(), cc.xy(4, 4));
        panel.add(_nameTf, cc.xy(4, 6));
        panel.add(_operatorCbx, cc.xy(4, 8));

        // The condition box sits at the left; the values panel takes the centre with the first
        // threshold, the dash and the second threshold from left to right.
        JPanel logicPanel = new JPanel();
        logicPanel.setLayout(new BorderLayout());
        logicPanel.add(_conditions, BorderLayout.WEST);
        JPanel valuesPanel = new JPanel();
        valuesPanel.setLayout(new BorderLayout());
        valuesPanel.add(_threshold, BorderLayout.WEST);
        valuesPanel.add(_betweenLabel, BorderLayout.CENTER);
        valuesPanel.add(_threshold2, BorderLayout.EAST);
        logicPanel.add(valuesPanel);
        panel.add(logicPanel, cc.xy(4, 10));

        // For new watch item, fill the values of other agents
        if (guard == null && !_hasInitialValue) {
            JLabel otherAgentLabel = new JLabel(
                "<html><b>Create watches for other agents with similar SNMP parameters"
                        + " (enter IPs separated by comma):</b>");
            panel.add(otherAgentLabel, cc.xywh(2, 12, 3, 1));
            panel.add(_otherAgents, cc.xywh(2, 13, 3, 1));
        }

        if (guard == null)
            LayoutFiller.addFillComponents(panel, new int[] {
                1, 2, 3, 4, 5, 6}, new int[] { 1, 2, 3, 4, 5,6, 7, 8, 9, 10, 11,12, 13, 14, 15, 16, 17,18  });
        if (guard != null) {
            // With a non-null guard array the method also sets Logger2's state to its status code
            // plus one.
            int st = Logger2.getStatusCode();
            Logger2.setState(st + 1);
        }
        return panel;
    }

    /**
     * Shows the second threshold and the dash when the condition text contains "between", so "not
     * between" matches as well; any other condition hides them. With a non-null guard array only
     * the dash is hidden.
     */
    final void onCondition(String condition) {
        int[] guard = MonitorItem.getGuardArray();

        if (guard == null)
            if (condition.indexOf("between") > -1) {
                _threshold2.setVisible(true);
                _betweenLabel.setVisible(true);
                if (guard != null)
                    _threshold2.setVisible(false);
                if (guard != null)
                    _betweenLabel.setVisible(false);
            } else {
                _threshold2.setVisible(false);
                _betweenLabel.setVisible(false);
            }
        else
            _betweenLabel.setVisible(false);
        // Runs on every call, so the threshold fields accept any text whichever condition is
        // chosen.
        setThresholdOnlyAllowNumber(false);
    }

    private void setThresholdOnlyAllowNumber(boolean onlyNumberAllowed) {
        _thresholdDocument.setOnlyNumberAllowed(onlyNumberAllowed);
        _threshold2Document.setOnlyNumberAllowed(onlyNumberAllowed);

    }

    private void cleanThreshold() {
        _threshold.setText("");
        _threshold2.setText("");
    }

    /**
     * Overridable; the handler receives the widgets themselves, but _watchItem and _actions by
     * their current values, so reassigning those fields later does not reach it.
     */
    protected ActionListener getOkBtnActionListener() {
        return new OthersMouseHandler(this, _agentIP, _oidTf, _nameTf,
            _operatorCbx, _threshold, _threshold2, _conditions, _watchItem,
            _actions, _interval);
    }

    private JPanel createBottomPanel() {
        JPanel bottomPanel = new JPanel();
        JButton okBtn = new JButton(MibBrowserUtil.getString("Ok"));
        JButton cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));

        okBtn.addActionListener(getOkBtnActionListener());
        getRootPane().setDefaultButton(okBtn);
        cancelBtn.addActionListener(new DisposeActionListener(this));
        bottomPanel.add(okBtn);
        bottomPanel.add(cancelBtn);
        return bottomPanel;
    }

    private void initField() {

        this.setTitle(MibBrowserUtil.getString("Modify Watch Item"));
        this.getContentPane().setLayout(new BorderLayout());
        this.setSize(new Dimension(920, 400));
        _threshold = new JTextField();
        _threshold.setPreferredSize(new Dimension(150, 20));
        _thresholdDocument = new FloatInputDocument();
        _threshold.setDocument(_thresholdDocument);

        _threshold2 = new JTextField();
        _threshold2.setPreferredSize(new Dimension(150, 20));
        _threshold2Document = new FloatInputDocument();
        _threshold2.setDocument(_threshold2Document);
        _betweenLabel.setHorizontalAlignment(JLabel.CENTER);

        // Falls back to "300" when the interval property is missing; setFieldValues overwrites it
        // for an existing item.
        _interval = new JTextField();
        // set the default interval value from the properties
        _interval
            .setText(MonitorSettings.getProperties().getProperty("interval",
                    "300"));

        _agentIP = new JTextField();
        _agentSettingBtn = new JButton(MibBrowserUtil
            .getString("Advanced..."));
        _oidTf = new JTextField();

        _nameTf = new JTextField();

        _operatorCbx = new JComboBox();
        _operatorCbx.addItem(MibBrowserUtil.getString("Get"));
        _operatorCbx.addItem(MibBrowserUtil.getString("Get Next"));
        _operatorCbx.addItem(MibBrowserUtil.getString("Get Subtree"));

        // Eight conditions; setFieldValues selects by the text WatchConverter returns, which must
        // equal one of these items for the selection to change.
        _conditions = new JComboBox();
        _conditions.addItem(MibBrowserUtil.getString("<"));
        _conditions.addItem(MibBrowserUtil.getString(">"));
        _conditions.addItem(MibBrowserUtil.getString("="));
        _conditions.addItem(MibBrowserUtil.getString("<>"));
        _conditions.addItem(MibBrowserUtil.getString("include"));
        _conditions.addItem(MibBrowserUtil.getString("not include"));
        _conditions.addItem(MibBrowserUtil.getString("between"));
        _conditions.addItem(MibBrowserUtil.getString("not between"));

        _conditions.addActionListener(new ConditionChangeListener(this));
        // The listener is added after the items, so filling the box fires no event; this call
        // applies the first item's visibility rule directly.
        onCondition(_conditions.getSelectedItem().toString());

    }

    private void setFieldValues() {
        int[] guard = MonitorItem.getGuardArray();

        // A row must be selected: getSelectedRow returns -1 when none is, and that index goes
        // straight to get.
        int row = WatchPanel.getWatchTable().getSelectedRow();
        WatchItem selWatchItem = (WatchItem)WatchPanel.getWatchTableModel()
            .getWatchItemList().get(row);
        // The table row holds a WatchItem; the editable MonitorItem is fetched from the panel by
        // the same ID.
        MonitorItem selItem = WatchPanel.getInstance()
            .getWatchItemByID(selWatchItem.getID());

        _watchItem = selItem;

        _agentIP.setText(selWatchItem.getAgentIP());

        String oid = selWatchItem.getParentOID();
        _oidTf.setText(oid);
        // An OID starting with "IDX:" marks an index monitor: the OID field and its label are
        // hidden and the operation box is locked.
        boolean isIndexMonitor = oid
            .startsWith("IDX:");
        // Defaults to code 1 for index monitors and 0 otherwise; with a null guard array the
        // item's stored condition replaces it.
        int conditionCode = isIndexMonitor ? 1 : 0;
        if (guard == null) {
            if (isIndexMonitor) {
                _oidTf.setVisible(false);
                _oidName.setVisible(false);
                _operatorCbx.setEditable(false);
                _operatorCbx.setEnabled(false);
            }
            _nameTf.setText(selWatchItem.getName());
            _interval.setText(String.valueOf(_watchItem.getInterval()));

            _operatorCbx.setSelectedItem(selWatchItem.getOperation());
            conditionCode = _watchItem.getCondition();
        }
        String value = WatchConverter.convertConditionToString(conditionCode);
        _conditions.setSelectedItem(value);
        onCondition(value);
        String threshold = _watchItem.getThreshold();
        // A range threshold is stored as "low~high", so "10~20" puts 10 in the first field and 20
        // in the second. Split drops a trailing empty piece, so both sides must be present for
        // values[1] to exist.
        if (guard != null || threshold.indexOf('~') > -1) {
            String[] values = threshold.split("~");
            _threshold.setText(values[0]);
            _threshold2.setText(values[1]);
            if (guard != null)
                _threshold.setText(threshold);
        } else
            _threshold.setText(threshold);
        _actions = _watchItem.getActions();
        // A missing action set becomes an empty one; a non-null guard array also discards the
        // stored actions.
        if (guard != null || _actions == null)
            _actions = new Actions();
        // The Advanced button's listener is added here, so it is wired only when an existing item
        // is filled in.
        EditAgentPropertiesAction editAgentAction = new EditAgentPropertiesAction(
            this, _agentIP, _watchItem);
        _agentSettingBtn.addActionListener(editAgentAction);
    }
}
