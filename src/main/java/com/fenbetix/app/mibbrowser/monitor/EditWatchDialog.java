/*
 * Presents a form for one SNMP watch: agent, OID, name, operation, a normal-state condition with
 * one or two thresholds, actions and polling interval. The constructor stores the expression and
 * the initial-value flag, then lets initField create every widget. Only when
 * MonitorItem.isEnabled() is false does it go further: it loads the row selected in WatchPanel's
 * table when the flag is set, then lays out the form with its Ok and Cancel buttons. The Ok
 * listener comes from the overridable getOkBtnActionListener, so AddWatchDialog reuses the same
 * form for adding.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.OidExpressionNode;
import com.fenbetix.util.LayoutFiller;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class EditWatchDialog extends JDialog {
    JTextField _agentIP;
    JComboBox _operatorCbx;
    JTextField _oidTf, _threshold, _threshold2;
    JComboBox _conditions;

    JTextField _interval;
    JTextField _nameTf;
    /**
     * Installed in the two threshold fields; onCondition switches their numbers-only mode.
     */
    NumberOnlyDocument _thresholdDocument, _threshold2Document;

    /**
     * Set only by setFieldValues, so it is null whenever that method has not run.
     */
    MonitorItem _watchItem;
    JButton _agentSettingBtn;
    /**
     * _agentLabel is assigned only inside createPanel, so it stays null when the form is never
     * laid out; _oidName exists from construction.
     */
    JLabel _agentLabel, _oidName = new JLabel();
    JLabel _betweenLabel = new JLabel("<html> <b>-</b> ");
    /**
     * setFieldValues replaces this with the item's own actions, or with a fresh empty Actions when
     * the item has none.
     */
    Actions _actions = new Actions();
    JTextField _otherAgents = new JTextField();

    /**
     * True when editing an existing row; false makes createPanel add the row asking for other
     * agent IPs.
     */
    boolean _hasInitialValue = false;
    OidExpressionNode _expression = null;

    public EditWatchDialog(Frame frame, boolean modal)
    {
        this(frame, modal, true, null);
    }

    public EditWatchDialog(Frame frame, boolean modal, boolean b, OidExpressionNode exp)
    {
        super(frame, modal);

        boolean _isWidesky = MonitorItem.isEnabled();
        // This must be assigned before initField and createContent, because createBottomPanel
        // calls getOkBtnActionListener, and the AddWatchDialog override reads _expression before
        // that subclass's constructor body runs.
        this._expression = exp;
        _hasInitialValue = b;
        this.initField();
        // When MonitorItem.isEnabled() is true nothing is added to the content pane, leaving only
        // the title and size set in initField.
        if (!_isWidesky)
        {
            if (b)
            {
                // This runs before createContent so the Ok listener built in createBottomPanel
                // receives the loaded _watchItem and the replaced _actions rather than the
                // defaults.
                this.setFieldValues();
            }
            this.createContent();
        }
    }

    private void createContent()
    {
        JPanel panel = this.createPanel();
        this.getContentPane().add(panel, BorderLayout.CENTER);
        this.getContentPane().add(this.createBottomPanel(), BorderLayout.SOUTH);
    }

    private JPanel createAgentSettingPanel()
    {
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout("FILL:150DLU:GROW(1.0),FILL:DEFAULT:NONE,FILL:80DLU:NONE",
                "CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);
        panel.add(_agentIP, cc.xy(1, 1));
        _agentSettingBtn.setHorizontalTextPosition(SwingConstants.LEFT);
        panel.add(_agentSettingBtn, cc.xy(3, 1));
        LayoutFiller.addFillComponents(panel, new int[]
        { 1, 2, 3 }, new int[]
                           { 1 });
        return panel;
    }

    private JPanel createOidPanel()
    {
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout("FILL:150DLU:GROW(1.0),FILL:DEFAULT:NONE,FILL:80DLU:NONE",
                "CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);
        panel.add(_oidTf, cc.xy(1, 1));
        LayoutFiller.addFillComponents(panel, new int[]
        { 1, 2, 3 }, new int[]
                           { 1 });
        return panel;
    }

    public JPanel createPanel()
    {
        JPanel panel = new JPanel();
        boolean _isWidesky = MonitorItem.isEnabled();
        // Labels go in column 2 (right-aligned, 180 px) and inputs in column 4 (at least 250 px,
        // grows), on even rows: agent 2, OID 4, name 6, operation 8, condition 10.
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,RIGHT:180PX:NONE,FILL:DEFAULT:NONE,FILL:MIN(250PX;DEFAULT):GROW(1.0),FILL:DEFAULT:NONE,FILL:2PX:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);

        JLabel remoteAgentLabel = new JLabel();
        // Kept so AddWatchDialog can hide it later.
        _agentLabel = remoteAgentLabel;
        remoteAgentLabel.setText("<html><b>Agent Address <sup><font color=red>*</font></sup>");
        panel.add(remoteAgentLabel, cc.xy(2, 2));
        panel.add(this.createAgentSettingPanel(), cc.xy(4, 2));

        JLabel nameLabel = new JLabel();
        nameLabel.setText("<html><b>Name <sup><font color=red>*</font></sup>");
        panel.add(nameLabel, cc.xy(2, 6));

        JLabel operationLabel = new JLabel();
        operationLabel.setText("<html><b>SNMP Operation <sup><font color=red>*</font></sup>");
        panel.add(operationLabel, cc.xy(2, 8));

        JLabel conditionLabel = new JLabel();
        conditionLabel.setText("<html><b>Normal state if raw result");
        panel.add(conditionLabel, cc.xy(2, 10));

        _oidName.setText("<html><b>OID <sup><font color=red>*</font></sup>");
        panel.add(_oidName, cc.xy(2, 4));
        panel.add(this.createOidPanel(), cc.xy(4, 4));
        panel.add(_nameTf, cc.xy(4, 6));

        panel.add(_operatorCbx, cc.xy(4, 8));
        // Condition row, left to right: the condition combo, the first threshold, the dash label,
        // then the second threshold.
        JPanel pp = new JPanel();
        pp.setLayout(new BorderLayout());
        pp.add(_conditions, BorderLayout.WEST);

        JPanel pp2 = new JPanel();
        pp2.setLayout(new BorderLayout());

        pp2.add(_threshold, BorderLayout.WEST);
        pp2.add(_betweenLabel, BorderLayout.CENTER);
        pp2.add(_threshold2, BorderLayout.EAST);

        pp.add(pp2);
        panel.add(pp, cc.xy(4, 10));

        //actionPanel
        int index = 12;

        // Rows after the condition row are counted by index: actions at 12 and interval at 14.
        // When adding, the other-agents label goes at 16 and its field at 17, which fits the 18
        // rows declared above.
        JLabel action = new JLabel();
        action.setText("<html><b>Actions");
        panel.add(action, cc.xy(2, index));

        JPanel actionPanel = new JPanel();
        JButton actions = new JButton("Configure actions");
        actionPanel.setLayout(new BorderLayout());
        actionPanel.add(actions, BorderLayout.WEST);
        actions.addActionListener(new OpenActionsListener(this));

        panel.add(actionPanel, cc.xy(4, index));
        index += 2;

        JLabel intervalLabel = new JLabel("Interval (seconds): ");
        panel.add(intervalLabel, cc.xy(2, index));
        panel.add(_interval, cc.xy(4, index));
        index += 2;

        if (!_isWidesky)
        {
            if (!_hasInitialValue)
            {
                JLabel otherLabel = new JLabel(
                        "<html><b>Create watches for other agents with similar SNMP parameters (enter IPs separated by comma):</b>");
                // Spans columns 2 to 4 so the long prompt and the IP list use the label and input
                // columns together.
                panel.add(otherLabel, cc.xywh(2, index, 3, 1));
                index += 1;
                panel.add(_otherAgents, cc.xywh(2, index, 3, 1));
                index += 1;
            }

            LayoutFiller.addFillComponents(panel, new int[]
            { 1, 2, 3, 4, 5, 6 },
                    new int[]
                    { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                      15, 16, 17, 18 });
        }
        if (_isWidesky)
        {
            Logger2.setEnabled(!Logger2.isDisabled());
        }
        return panel;
    }

    /**
     * Receives the displayed condition text. Where MonitorItem.isNotEnabled() is true, the second
     * threshold and the dash appear only when that text contains the literal "between", which
     * covers both "between" and "not between". Otherwise only the dash is hidden. In every case,
     * numbers-only mode is then switched off for both threshold documents.
     */
    final void onCondition(String condition)
    {
        boolean _isNewVersion = MonitorItem.isNotEnabled();
        if (_isNewVersion)
        {
            if (condition.indexOf("between") > -1)
            {
                _threshold2.setVisible(true);
                _betweenLabel.setVisible(true);
                if (!_isNewVersion)
                {
                    _threshold2.setVisible(false);
                    _betweenLabel.setVisible(false);
                }
            }
            else
            {
                _threshold2.setVisible(false);
                _betweenLabel.setVisible(false);
            }
        }
        else
        {
            _betweenLabel.setVisible(false);
        }
        this.setThresholdOnlyAllowNumber(false);
    }

    /**
     * Must run after initField has created both documents, otherwise they are null.
     */
    private void setThresholdOnlyAllowNumber(boolean flag)
    {
        _thresholdDocument.setOnlyNumberAllowed(flag);
        _threshold2Document.setOnlyNumberAllowed(flag);
    }

    private void cleanThreshold()
    {
        _threshold.setText("");
        _threshold2.setText("");
    }

    /**
     * Called once from createBottomPanel during construction, so _watchItem and _actions are
     * passed as they stand at that moment; subclasses override this to supply a different Ok
     * action.
     */
    protected ActionListener getOkBtnActionListener()
    {
        return new ModifyWatchItemAction(this, _agentIP, _oidTf, _nameTf,
                _operatorCbx, _threshold, _threshold2, _conditions, _watchItem,
                _actions, _interval);
    }

    private JPanel createBottomPanel()
    {
        JPanel panel = new JPanel();
        JButton ok = new JButton(MibBrowserUtil.getString("Ok"));
        JButton cancel = new JButton(MibBrowserUtil.getString("Cancel"));

        ok.addActionListener(this.getOkBtnActionListener());
        // Pressing Enter in the dialog triggers Ok.
        this.getRootPane().setDefaultButton(ok);
        cancel.addActionListener(new CloseDialogListener(this));
        panel.add(ok);
        panel.add(cancel);
        return panel;
    }

    private void initField()
    {
        this.setTitle(MibBrowserUtil.getString("Modify Watch Item"));
        this.getContentPane().setLayout(new BorderLayout());
        this.setSize(new Dimension(920, 400));

        _threshold = new JTextField();
        _threshold.setPreferredSize(new Dimension(150, 20));
        _thresholdDocument = new NumberOnlyDocument();
        // setDocument replaces the field's document, so the NumberOnlyDocument governs all later
        // input.
        _threshold.setDocument(_thresholdDocument);
        _threshold2 = new JTextField();
        _threshold2.setPreferredSize(new Dimension(150, 20));
        _threshold2Document = new NumberOnlyDocument();
        _threshold2.setDocument(_threshold2Document);
        _betweenLabel.setHorizontalAlignment(SwingConstants.CENTER);

        _interval = new JTextField();
        Properties p = WatchItemStore.getProperties();
        // Falls back to 300 when the "interval" property is absent, the same default
        // DefaultSettingsDialog shows; setFieldValues overwrites it when editing.
        _interval.setText(p.getProperty("interval", "300"));

        _agentIP = new JTextField();
        _agentSettingBtn = new JButton(MibBrowserUtil.getString("Advanced..."));
        _oidTf = new JTextField();
        _nameTf = new JTextField();

        _operatorCbx = new JComboBox();
        _operatorCbx.addItem(MibBrowserUtil.getString("Get"));
        _operatorCbx.addItem(MibBrowserUtil.getString("Get Next"));
        // The entries come in this order: <, >, =, <>, include, not include, between, not between.
        // setFieldValues selects one using the text from
        // WatchItemConverter.convertConditionToString, and on this non-editable combo
        // setSelectedItem changes nothing unless that text equals an entry.
        _conditions = new JComboBox();
        _conditions.addItem(MibBrowserUtil.getString("<"));
        _conditions.addItem(MibBrowserUtil.getString(">"));
        _conditions.addItem(MibBrowserUtil.getString("="));
        _conditions.addItem(MibBrowserUtil.getString("<>"));
        _conditions.addItem(MibBrowserUtil.getString("include"));
        _conditions.addItem(MibBrowserUtil.getString("not include"));
        _conditions.addItem(MibBrowserUtil.getString("between"));
        _conditions.addItem(MibBrowserUtil.getString("not between"));
        // The listener is added after the items, so the automatic selection of the first item
        // during addItem does not reach ConditionChangeListener; the explicit onCondition call
        // below applies the state for that first entry.
        _conditions.addActionListener(new ConditionChangeListener(this));

        String condition = _conditions.getSelectedItem().toString();
        this.onCondition(condition);
    }

    private void setFieldValues()
    {
        boolean _isNew = MonitorItem.isEnabled();
        // Expects a selected row in WatchPanel's table; the item is looked up by the ID of that
        // row's record.
        int selectedRow = WatchPanel.getWatchTable().getSelectedRow();

        MonitorRecord record = WatchPanel.getWatchTableModel().getRowObject(selectedRow);
        WatchPanel wp = WatchPanel.getInstance();
        MonitorItem watchItem = wp.getWatchItemByID(record.getID());
        _watchItem = watchItem;

        String oid;
        _agentIP.setText(record.getAgentIP());
        oid = record.getParentOID();
        _oidTf.setText(oid);
        // An OID starting with "IDX:" gives a default condition code of 1 instead of 0. In the
        // branch below, the stored condition replaces that default, and for such OIDs the OID
        // field and label are hidden and the operator combo is locked.
        boolean isFromFilterOid = oid.startsWith("IDX:");
        int condition = isFromFilterOid ? 1 : 0;

        if (!_isNew)
        {
            if (isFromFilterOid)
            {
                this._oidTf.setVisible(false);
                this._oidName.setVisible(false);
                this._operatorCbx.setEditable(false);
                this._operatorCbx.setEnabled(false);
            }
            _nameTf.setText(record.getName());
            _interval.setText(String.valueOf(watchItem.getInterval()));

            _operatorCbx.setSelectedItem(record.getOperation());
            condition = watchItem.getCondition();
        }
        // The numeric condition is turned back into combo text, selected, and passed to
        // onCondition so the second threshold's visibility matches it.
        String condtion = WatchItemConverter.convertConditionToString(condition);
        _conditions.setSelectedItem(condtion);
        this.onCondition(condtion);

        String threshold = watchItem.getThreshold();
        if (!_isNew)
        {
            // A stored range uses a tilde: "10~20" puts 10 in the first field and 20 in the
            // second, while "10" fills only the first.
            if (threshold.indexOf('~') > -1)
            {
                String[] val = threshold.split("~");
                _threshold.setText(val[0]);
                _threshold2.setText(val[1]);
            }
            else
            {
                _threshold.setText(threshold);
            }
        }
        else
        {
            String[] val = threshold.split("~");
            _threshold.setText(val[0]);
            _threshold2.setText(val[1]);
            _threshold.setText(threshold);
        }

        this._actions = watchItem.getActions();
        // When _isNew is true an empty Actions is always used; otherwise the item's actions are
        // kept unless they are null.
        if (_isNew || this._actions == null)
        {
            this._actions = new Actions();
        }

        // Only this modify path gives the Advanced button a listener, bound to this item and the
        // agent field.
        AgentPropertiesAction agentPropertiesAction = new AgentPropertiesAction(
                this, _agentIP, watchItem);
        _agentSettingBtn.addActionListener(agentPropertiesAction);
    }
}
