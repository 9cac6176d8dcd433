/*
 * Builds the Swing dialog used to edit a watch item: agent address, OID, name, SNMP operation,
 * threshold condition and interval. The constructor first creates the widgets in initField. It
 * then optionally copies the values of the row selected in WatchPanel's table through
 * setFieldValues, and finally lays everything out in createContent: the form in the center and
 * OK/Cancel at the south. That order is required, because setFieldValues and the layout methods
 * dereference the widgets that initField creates. The condition combo drives onCondition, which
 * shows the second threshold field only for "between" conditions. The OK listener comes from the
 * overridable getOkBtnActionListener.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.WatchExpression;
import com.fenbetix.util.GridSpacers;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;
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

public class WatchItemDialog2 extends JDialog {
    /**
     * The rule looked up by ID in setFieldValues. It stays null when the dialog is opened without
     * initial values, and it is passed to the modify listener and to the Advanced button action.
     */
    MonitorRule _watchItem;

    /**
     * Installed as the documents of the two threshold fields so that onCondition can switch their
     * number-only restriction.
     */
    FloatInputDocument _thresholdDocument;

    FloatInputDocument _threshold2Document;

    JComboBox _operatorCbx;

    JComboBox _conditions;

    JLabel _oidName = new JLabel();

    JLabel _agentLabel;

    JLabel _betweenLabel;

    JTextField _oidTf;

    JTextField _nameTf;

    JTextField _agentIP;

    JButton _agentSettingBtn;

    JTextField _threshold;

    JTextField _threshold2;

    JTextField _interval;

    /**
     * Created eagerly because it is always passed to the add listener, even though createPanel
     * places it on the form only when there are no initial values.
     */
    JTextField _otherAgents = new JTextField();

    Actions _actions;

    /**
     * Tells createPanel whether the dialog edits an existing row; when it is true, the
     * other-agents row is left out.
     */
    boolean _hasInitialValue;

    WatchExpression _expression;


    public WatchItemDialog2(Frame parent, boolean modal) {
        this(parent, modal, true, null);
    }


    public WatchItemDialog2(Frame parent, boolean modal, boolean hasInitialValues, WatchExpression expression) {
        super(parent, modal);
        Logger2[] arrayOfAppLogger = MonitorRule.getGuardArray();
        _betweenLabel = new JLabel("<html> <b>-</b> ");
        _actions = new Actions();
        _hasInitialValue = false;

        this._expression = expression;

        _hasInitialValue = hasInitialValues;
        // Must run before setFieldValues and createContent, since both use the fields it creates.
        initField();

        if (arrayOfAppLogger != null) {
            if (hasInitialValues) {
                // Reads the currently selected table row, so a row must be selected before an
                // editing dialog is constructed.
                setFieldValues();
            }
            createContent();
        }
    }


    private void createContent() {

        JPanel jPanel = createPanel();
        getContentPane().add(jPanel, "Center");
        jPanel = createBottomPanel();
        getContentPane().add(jPanel, "South");
    }


    private JPanel createAgentSettingPanel() {
        JPanel settingPanel = new JPanel();

        // Three columns: the IP field, which grows from 150 DLU, a default-width gap, and a fixed
        // 80 DLU column for the Advanced button.
        String colSpecs = "FILL:150DLU:GROW(1.0),FILL:DEFAULT:NONE,FILL:80DLU:NONE";
        String rowSpecs = "CENTER:DEFAULT:NONE";
        FormLayout layout = new FormLayout(colSpecs, rowSpecs);
        CellConstraints cc = new CellConstraints();

        settingPanel.setLayout(layout);
        settingPanel.add(_agentIP, cc.xy(1, 1));
        // 2 is SwingConstants.LEFT, which puts the button text to the left of any icon.
        _agentSettingBtn.setHorizontalTextPosition(2);
        settingPanel.add(_agentSettingBtn, cc.xy(3, 1));

        int[] arrayOfInt = {1, 2, 3};
        int[] rowIndexes = {1};
        GridSpacers.addFillComponents(settingPanel, arrayOfInt, rowIndexes);

        return settingPanel;
    }


    private JPanel createOidPanel() {
        JPanel oidPanel = new JPanel();

        // Uses the same column spec as the agent panel so that the OID field lines up with the IP
        // field; columns 2 and 3 stay empty.
        String colSpecs = "FILL:150DLU:GROW(1.0),FILL:DEFAULT:NONE,FILL:80DLU:NONE";
        String rowSpecs = "CENTER:DEFAULT:NONE";
        FormLayout layout = new FormLayout(colSpecs, rowSpecs);
        CellConstraints cc = new CellConstraints();

        oidPanel.setLayout(layout);
        oidPanel.add(_oidTf, cc.xy(1, 1));


        int[] arrayOfInt = {1, 2, 3};
        int[] rowIndexes = {1};
        GridSpacers.addFillComponents(oidPanel, arrayOfInt, rowIndexes);

        return oidPanel;
    }


    public JPanel createPanel() {
        JPanel panel = new JPanel();
        Logger2[] arrayOfAppLogger = MonitorRule.getGuardArray();

        // Labels go in the right-aligned 180 px column 2 and inputs in column 4, which is at least
        // 250 px wide and absorbs extra width. Columns 1, 3, 5 and 6 act as margins.
        String colSpecs = "FILL:DEFAULT:NONE,RIGHT:180PX:NONE,FILL:DEFAULT:NONE,FILL:MIN(250PX;DEFAULT):GROW(1.0),FILL:DEFAULT:NONE,FILL:2PX:NONE";

        String rowSpecs = "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE";

        FormLayout layout = new FormLayout(colSpecs, rowSpecs);
        CellConstraints cc = new CellConstraints();

        panel.setLayout(layout);


        JLabel agentLabel = new JLabel();
        _agentLabel = agentLabel;
        agentLabel.setText("<html><b>Agent Address <sup><font color=red>*</font></sup>");
        // Content sits on even rows (2, 4, 6, 8, 10), which leaves the odd rows between them as
        // vertical gaps.
        panel.add(agentLabel, cc.xy(2, 2));

        JPanel settingPanel = createAgentSettingPanel();
        panel.add(settingPanel, cc.xy(4, 2));


        JLabel nameLabel = new JLabel();
        nameLabel.setText("<html><b>Name <sup><font color=red>*</font></sup>");
        panel.add(nameLabel, cc.xy(2, 6));

        JLabel opLabel = new JLabel();
        opLabel.setText("<html><b>SNMP Operation <sup><font color=red>*</font></sup>");
        panel.add(opLabel, cc.xy(2, 8));

        JLabel thresholdLabel = new JLabel();
        thresholdLabel.setText("<html><b>Normal state if raw result");
        panel.add(thresholdLabel, cc.xy(2, 10));


        _oidName.setText("<html><b>OID <sup><font color=red>*</font></sup>");

        panel.add(_oidName, cc.xy(2, 4));
        JPanel oidPane = createOidPanel();
        panel.add(oidPane, cc.xy(4, 4));


        panel.add(_nameTf, cc.xy(4, 6));
        panel.add(_operatorCbx, cc.xy(4, 8));


        JPanel conditionPanel = new JPanel();
        BorderLayout l = new BorderLayout();
        conditionPanel.setLayout(l);
        // The condition combo sits at the west, with the threshold pair beside it laid out as
        // first field, dash label, second field.
        conditionPanel.add(_conditions, "West");

        JPanel secondConditionPanel = new JPanel();
        BorderLayout l2 = new BorderLayout();
        secondConditionPanel.setLayout(l2);
        secondConditionPanel.add(_threshold, "West");
        secondConditionPanel.add(_betweenLabel, "Center");
        secondConditionPanel.add(_threshold2, "East");
        conditionPanel.add(secondConditionPanel);

        panel.add(conditionPanel, cc.xy(4, 10));

        // The other-agents label takes row 12 and its text field row 13, and each spans the three
        // columns 2 to 4.
        int idx = 12;

        if (arrayOfAppLogger != null) {
            if (!_hasInitialValue) {
                panel.add(new JLabel("<html><b>Create watches for other agents with similar SNMP parameters (enter IPs separated by comma):</b>"), cc.xywh(2, idx, 3, 1));

                idx++;
                panel.add(_otherAgents, cc.xywh(2, idx, 3, 1));
            }


            int[] arrayOfInt1 = {1, 2, 3, 4, 5, 6};
            int[] rowIndexes1 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
            GridSpacers.addFillComponents(panel, arrayOfInt1, rowIndexes1);
        }


        if (arrayOfAppLogger == null)
            Logger2.setInstances(new Logger2[3]);
        return panel;
    }


    /**
     * indexOf matches "between" as a substring, so both "between" and "not between" show the
     * second threshold and the dash, while "<", "include" and the rest hide them.
     */
    final void onCondition(String condition) {
        Logger2[] arrayOfAppLogger = MonitorRule.getGuardArray();
        if (arrayOfAppLogger != null) {
            if (condition.indexOf("between") > -1) {
                _threshold2.setVisible(true);
                _betweenLabel.setVisible(true);
                if (arrayOfAppLogger == null) {
                    _threshold2.setVisible(false);
                    _betweenLabel.setVisible(false);
                }
            } else {
                _threshold2.setVisible(false);
                _betweenLabel.setVisible(false);
            }
        } else {
            _betweenLabel.setVisible(false);
        }

        // The number-only restriction is switched off on every call, so text such as that used
        // with include or not include is accepted in either field.
        setThresholdOnlyAllowNumber(false);
    }


    private void setThresholdOnlyAllowNumber(boolean b) {
        _thresholdDocument.setOnlyNumberAllowed(b);
        _threshold2Document.setOnlyNumberAllowed(b);
    }


    private void cleanThreshold() {
        _threshold.setText("");
        _threshold2.setText("");
    }


    /**
     * The default listener modifies an existing rule using the agent IP field and _watchItem.
     * AddWatchItemDialog overrides it.
     */
    protected ActionListener getOkBtnActionListener() {
        return new ModifyWatchItemListener2(this, _agentIP, _oidTf, _nameTf, _operatorCbx, _threshold, _threshold2, _conditions, this._watchItem, this._actions, _interval);
    }


    private JPanel createBottomPanel() {
        JPanel panel = new JPanel();

        JButton okBtn = new JButton(MibBrowserUtil.getString("Ok"));

        JButton cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));

        // Called while the superclass constructor is still running, so an override runs before the
        // subclass constructor body and before any of its own field initializers.
        okBtn.addActionListener(getOkBtnActionListener());
        // Makes Enter trigger the OK button.
        getRootPane().setDefaultButton(okBtn);
        cancelBtn.addActionListener(new CancelActionListener(this));

        panel.add(okBtn);
        panel.add(cancelBtn);

        return panel;
    }


    private void initField() {
        setTitle(MibBrowserUtil.getString("Modify Watch Item"));
        BorderLayout t = new BorderLayout();
        getContentPane().setLayout(t);
        // Fixed starting size of 920 by 400 pixels. The title set above is replaced by callers
        // such as AddWatchItemDialog.
        setSize(new Dimension(920, 400));


        _threshold = new JTextField();
        _threshold.setPreferredSize(new Dimension(150, 20));
        _thresholdDocument = new FloatInputDocument();
        _threshold.setDocument(_thresholdDocument);

        _threshold2 = new JTextField();
        _threshold2.setPreferredSize(new Dimension(150, 20));
        _threshold2Document = new FloatInputDocument();
        _threshold2.setDocument(_threshold2Document);

        _betweenLabel.setHorizontalAlignment(0);

        _interval = new JTextField();

        // Defaults to the "interval" monitor setting, or "300" when that key is absent;
        // setFieldValues later overwrites it with the rule's own interval.
        _interval.setText(MonitorSettings.getProperties().getProperty("interval", "300"));


        _agentIP = new JTextField();
        _agentSettingBtn = new JButton(MibBrowserUtil.getString("Advanced..."));


        _oidTf = new JTextField();


        _nameTf = new JTextField();


        // setFieldValues selects one of these entries by the stored operation string. A string
        // that matches no entry leaves the selection unchanged, since the combo is not editable.
        _operatorCbx = new JComboBox();
        _operatorCbx.addItem(MibBrowserUtil.getString("Get"));
        _operatorCbx.addItem(MibBrowserUtil.getString("Get Next"));
        _operatorCbx.addItem(MibBrowserUtil.getString("Get Subtree"));


        _conditions = new JComboBox();
        _conditions.addItem(MibBrowserUtil.getString("<"));
        _conditions.addItem(MibBrowserUtil.getString(">"));
        _conditions.addItem(MibBrowserUtil.getString("="));
        _conditions.addItem(MibBrowserUtil.getString("<>"));
        _conditions.addItem(MibBrowserUtil.getString("include"));
        _conditions.addItem(MibBrowserUtil.getString("not include"));
        _conditions.addItem(MibBrowserUtil.getString("between"));
        _conditions.addItem(MibBrowserUtil.getString("not between"));
        ActionListener l = new ConditionChangeListener(this);
        _conditions.addActionListener(l);
        // The first entry is "<", so the second threshold and the dash start hidden. The listener
        // added above handles later changes.
        onCondition(_conditions.getSelectedItem().toString());
    }


    private void setFieldValues() {
        Logger2[] arrayOfAppLogger = MonitorRule.getGuardArray();
        // The selected row index is used directly on the model's item list, so it assumes a
        // selection and matching indexes between the table and the list.
        int row = WatchPanel.getWatchTable().getSelectedRow();

        WatchRecord watchItem = (WatchRecord) WatchPanel.getWatchTableModel().getWatchItemList().get(row);

        // The table record supplies the displayed fields, while the full rule fetched by its ID
        // supplies the interval, condition, threshold and actions.
        this._watchItem = WatchPanel.getInstance().getWatchItemByID(watchItem.getID());


        _agentIP.setText(watchItem.getAgentIP());

        String parentOID = watchItem.getParentOID();
        _oidTf.setText(parentOID);
        // An OID beginning with "IDX:" marks an index generator. For those, the OID controls are
        // hidden and the operation cannot be changed, and the starting condition code is 1 instead
        // of 0.
        boolean isIndexGenerator = parentOID.startsWith("IDX:");
        int condition = isIndexGenerator ? 1 : 0;

        if (arrayOfAppLogger != null) {
            if (isIndexGenerator) {
                _oidTf.setVisible(false);
                _oidName.setVisible(false);
                _operatorCbx.setEditable(false);
                _operatorCbx.setEnabled(false);
            }

            _nameTf.setText(watchItem.getName());
            _interval.setText(String.valueOf(this._watchItem.getInterval()));
            _operatorCbx.setSelectedItem(watchItem.getOperation());

            condition = this._watchItem.getCondition();
        }
        // Turns the stored integer condition into the combo text. onCondition is called explicitly
        // so that the visibility and number rules match the stored condition.
        String strCondition = MonitorValueConverter.convertConditionToString(condition);


        _conditions.setSelectedItem(strCondition);
        onCondition(strCondition);

        String threshold = this._watchItem.getThreshold();
        // A range is stored as "low~high": for example "10~20" puts 10 in the first field and 20
        // in the second. A value without '~' fills only the first field.
        if (arrayOfAppLogger == null || threshold.indexOf('~') > -1) {
            String[] ts = threshold.split("~");
            _threshold.setText(ts[0]);
            _threshold2.setText(ts[1]);
            if (arrayOfAppLogger == null) {
                _threshold.setText(threshold);
            }
        } else {
            _threshold.setText(threshold);
        }


        // Falls back to a fresh Actions when the rule has none, so _actions is non-null
        // afterwards.
        this._actions = this._watchItem.getActions();
        if (arrayOfAppLogger == null || this._actions == null)
            this._actions = new Actions();
        // The Advanced button is wired only here, that is, only when an existing rule was loaded;
        // it edits that rule's agent settings using the IP field.
        EditAgentAction action = new EditAgentAction(this, _agentIP, this._watchItem);
        _agentSettingBtn.addActionListener(action);


    }
}
