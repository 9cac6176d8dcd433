/*
 * Builds a form dialog for a monitor watch: agent address, OID, name, SNMP operation, a condition
 * with one or two thresholds, actions, poll interval and, for new watches, extra agent IPs. The
 * constructor creates every widget in initField, then, if the guard array is non-null, optionally
 * copies the watch selected in WatchPanel's table into them and lays out the content. The OK
 * button's listener comes from the overridable getOkBtnActionListener, here ModifyWatchOkListener,
 * which receives the widgets and the loaded watch item. The condition combo drives whether the
 * second threshold and its dash label are shown.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.OidExpression;
import com.fenbetix.util.FillerLayout;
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
import javax.swing.SwingConstants;

public class WatchItemDialog extends JDialog
{

    JButton _agentSettingBtn;
    /**
     * Watch being edited, looked up by the selected row's ID in setFieldValues; it stays null when
     * no initial values are loaded.
     */
    MonitorItem _watchItem;
    /**
     * Kept so the number-only restriction of each threshold field can be switched after the
     * document is installed.
     */
    NumberOnlyDocument _thresholdDocument;
    NumberOnlyDocument _threshold2Document;
    JLabel _oidName;
    JTextField _agentIP;
    JTextField _otherAgents;
    JTextField _oidTf;
    JTextField _interval;
    JTextField _nameTf;
    JComboBox _operatorCbx;
    JComboBox _conditions;
    JTextField _threshold;
    JTextField _threshold2;
    JLabel _betweenLabel;
    JLabel _agentLabel;
    /**
     * True in edit mode; it also hides the "other agents" row, since only a new watch is copied to
     * other agents.
     */
    boolean _hasInitialValue;
    OidExpression _expression;
    /**
     * Starts empty and is replaced by the watch's own actions in setFieldValues; it is handed by
     * reference to the OK listener.
     */
    Actions _actions;

    public WatchItemDialog(Frame frame, boolean flag)
    {
        this(frame, flag, true, null);
    }

    /**
     * Order matters: initField must create the widgets before setFieldValues fills them, and
     * setFieldValues must run before createContent, because createContent builds the OK listener,
     * which captures _watchItem and _actions as they are at that moment.
     */
    public WatchItemDialog(final Frame f, final boolean modal, final boolean hasInitialValue, final OidExpression expression) {
    	super(f, modal);
        _oidName = new JLabel();
        _otherAgents = new JTextField();
        _betweenLabel = new JLabel("<html> <b>-</b> ");
        _actions = new Actions();
        String[] guardArray = MonitorItem.getGuardArray();
        _hasInitialValue = false;
        _expression = expression;
        _hasInitialValue = hasInitialValue;
        initField();
        if (guardArray != null) {
            if (hasInitialValue) {
                setFieldValues();
            }
            createContent();
        }
    }

    private void createContent()
    {
        JPanel jpanel = createPanel();
        getContentPane().add(jpanel, "Center");
        getContentPane().add(createBottomPanel(), "South");
    }

    private JPanel createAgentSettingPanel()
    {
        JPanel jpanel = new JPanel();
        // Column 1 stretches the IP field from 150 dlu, column 2 is a gap and column 3 holds the
        // 80 dlu button.
        FormLayout formlayout = new FormLayout("FILL:150DLU:GROW(1.0),FILL:DEFAULT:NONE,FILL:80DLU:NONE", "CENTER:DEFAULT:NONE");
        CellConstraints cellconstraints = new CellConstraints();
        jpanel.setLayout(formlayout);
        jpanel.add(_agentIP, cellconstraints.xy(1, 1));
        _agentSettingBtn.setHorizontalTextPosition(SwingConstants.LEFT);
        jpanel.add(_agentSettingBtn, cellconstraints.xy(3, 1));
        FillerLayout.addFillComponents(jpanel, new int[] {
            1, 2, 3
        }, new int[] {
            1
        });
        return jpanel;
    }

    /**
     * Uses the same three-column shape as the agent panel so the OID field lines up with the agent
     * IP field above it.
     */
    private JPanel createOidPanel()
    {
        JPanel jpanel = new JPanel();
        FormLayout formlayout = new FormLayout("FILL:150DLU:GROW(1.0),FILL:DEFAULT:NONE,FILL:80DLU:NONE", "CENTER:DEFAULT:NONE");
        CellConstraints cellconstraints = new CellConstraints();
        jpanel.setLayout(formlayout);
        jpanel.add(_oidTf, cellconstraints.xy(1, 1));
        FillerLayout.addFillComponents(jpanel, new int[] {
            1, 2, 3
        }, new int[] {
            1
        });
        return jpanel;
    }

    /**
     * Labels go in the right-aligned 180 px column 2 and inputs in the growing column 4; content
     * sits on even rows 2 to 14 with odd rows as spacing, and rows 16 and 17 carry the
     * other-agents prompt and field.
     */
    public JPanel createPanel()
    {
        int i = 1;
        JPanel jpanel = new JPanel();
        String as[] = MonitorItem.getGuardArray();
        FormLayout formlayout = new FormLayout("FILL:DEFAULT:NONE,RIGHT:180PX:NONE,FILL:DEFAULT:NONE,FILL:MIN(250PX;DEFAULT):GROW(1.0),FILL:DEFAULT:NONE,FILL:2PX:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cellconstraints = new CellConstraints();
        jpanel.setLayout(formlayout);
        _agentLabel = new JLabel();
        _agentLabel.setText("<html><b>Agent Address <sup><font color=red>*</font></sup>");
        jpanel.add(_agentLabel, cellconstraints.xy(2, 2));
        jpanel.add(createAgentSettingPanel(), cellconstraints.xy(4, 2));
        JLabel jlabel = new JLabel();
        jlabel.setText("<html><b>Name <sup><font color=red>*</font></sup>");
        jpanel.add(jlabel, cellconstraints.xy(2, 6));
        JLabel jlabel1 = new JLabel();
        jlabel1.setText("<html><b>SNMP Operation <sup><font color=red>*</font></sup>");
        jpanel.add(jlabel1, cellconstraints.xy(2, 8));
        JLabel jlabel2 = new JLabel();
        jlabel2.setText("<html><b>Normal state if raw result");
        jpanel.add(jlabel2, cellconstraints.xy(2, 10));
        _oidName.setText("<html><b>OID <sup><font color=red>*</font></sup>");
        jpanel.add(_oidName, cellconstraints.xy(2, 4));
        jpanel.add(createOidPanel(), cellconstraints.xy(4, 4));
        jpanel.add(_nameTf, cellconstraints.xy(4, 6));
        jpanel.add(_operatorCbx, cellconstraints.xy(4, 8));
        // Condition row: the combo sits on the left, then a nested panel holds the first
        // threshold, the dash label and the second threshold, west to east.
        JPanel jpanel1 = new JPanel();
        jpanel1.setLayout(new BorderLayout());
        jpanel1.add(_conditions, "West");
        JPanel jpanel2 = new JPanel();
        jpanel2.setLayout(new BorderLayout());
        jpanel2.add(_threshold, "West");
        jpanel2.add(_betweenLabel, "Center");
        jpanel2.add(_threshold2, "East");
        jpanel1.add(jpanel2);
        jpanel.add(jpanel1, cellconstraints.xy(4, 10));
        int j = 12;
        JLabel jlabel3 = new JLabel();
        jlabel3.setText("<html><b>Actions");
        jpanel.add(jlabel3, cellconstraints.xy(2, 12));
        JPanel jpanel3 = new JPanel();
        JButton jbutton = new JButton("Configure actions");
        jpanel3.setLayout(new BorderLayout());
        jpanel3.add(jbutton, "West");
        jbutton.addActionListener(new ConfigureActionsListener(this));
        jpanel.add(jpanel3, cellconstraints.xy(4, 12));
        jpanel.add(new JLabel("Interval (seconds): "), cellconstraints.xy(2, 14));
        jpanel.add(_interval, cellconstraints.xy(4, 14));
        int k = 16;
        if(as != null)
        {
            // Only a new watch can be copied to other agents
            if(!_hasInitialValue)
            {
                // Both the prompt and the field span three columns (2 to 4) and one row, so they
                // stretch across the label and input columns.
                jpanel.add(new JLabel("<html><b>Create watches for other agents with similar SNMP parameters (enter IPs separated by comma):</b>"), cellconstraints.xywh(2, k, 3, i));
                jpanel.add(_otherAgents, cellconstraints.xywh(2, k + 1, 3, i));
            }
            FillerLayout.addFillComponents(jpanel, new int[] {
                1, 2, 3, 4, 5, 6
            }, new int[] {
                1, 2, 3, 4, 5, 6, 7, 8, 9, 
                10, 11, 12, 13, 14, 15, 16, 17, 18
            });
        }
        if(as == null)
            Logger2.setFlags(new String[2]);
        return jpanel;
    }

    /**
     * Shows the second threshold and dash only when the condition text contains "between", which
     * matches both "between" and "not between"; every other condition hides them. It then turns
     * off the number-only restriction on both threshold fields.
     */
    final void onCondition(String s)
    {
        String as[] = MonitorItem.getGuardArray();
        if(as != null)
        {
            if(s.indexOf("between") > -1)
            {
                _threshold2.setVisible(true);
                _betweenLabel.setVisible(true);
                if(as == null)
                {
                    _threshold2.setVisible(false);
                    _betweenLabel.setVisible(false);
                }
            } else
            {
                _threshold2.setVisible(false);
                _betweenLabel.setVisible(false);
            }
        } else
        {
            _betweenLabel.setVisible(false);
        }
        setThresholdOnlyAllowNumber(false);
    }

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

    protected ActionListener getOkBtnActionListener()
    {
        return new ModifyWatchOkListener(this, _agentIP, _oidTf, _nameTf, _operatorCbx, _threshold, _threshold2, _conditions, _watchItem, _actions, _interval);
    }

    /**
     * OK is set as the root pane's default button, so Enter triggers the same listener as clicking
     * it.
     */
    private JPanel createBottomPanel()
    {
        JPanel jpanel = new JPanel();
        JButton jbutton = new JButton(MibBrowserUtil.getString("Ok"));
        JButton jbutton1 = new JButton(MibBrowserUtil.getString("Cancel"));
        jbutton.addActionListener(getOkBtnActionListener());
        getRootPane().setDefaultButton(jbutton);
        jbutton1.addActionListener(new CancelListener(this));
        jpanel.add(jbutton);
        jpanel.add(jbutton1);
        return jpanel;
    }

    private void initField()
    {
        // The default title is kept in edit mode; AddWatchItemDialog replaces it after
        // construction.
        setTitle(MibBrowserUtil.getString("Modify Watch Item"));
        getContentPane().setLayout(new BorderLayout());
        setSize(new Dimension(920, 400));
        _threshold = new JTextField();
        _threshold.setPreferredSize(new Dimension(150, 20));
        // Installing NumberOnlyDocument via setDocument replaces the field's default document, so
        // setThresholdOnlyAllowNumber can control what each threshold accepts.
        _thresholdDocument = new NumberOnlyDocument();
        _threshold.setDocument(_thresholdDocument);
        _threshold2 = new JTextField();
        _threshold2.setPreferredSize(new Dimension(150, 20));
        _threshold2Document = new NumberOnlyDocument();
        _threshold2.setDocument(_threshold2Document);
        _betweenLabel.setHorizontalAlignment(0);
        _interval = new JTextField();
        // The interval defaults to the stored "interval" property, or "300" seconds when that key
        // is absent.
        _interval.setText(DbLocks.getProperties().getProperty("interval", "300"));
        _agentIP = new JTextField();
        _agentSettingBtn = new JButton(MibBrowserUtil.getString("Advanced..."));
        _oidTf = new JTextField();
        _nameTf = new JTextField();
        _operatorCbx = new JComboBox();
        _operatorCbx.addItem(MibBrowserUtil.getString("Get"));
        _operatorCbx.addItem(MibBrowserUtil.getString("Get Next"));
        _conditions = new JComboBox();
        _conditions.addItem(MibBrowserUtil.getString("<"));
        _conditions.addItem(MibBrowserUtil.getString(">"));
        _conditions.addItem(MibBrowserUtil.getString("="));
        _conditions.addItem(MibBrowserUtil.getString("<>"));
        _conditions.addItem(MibBrowserUtil.getString("include"));
        _conditions.addItem(MibBrowserUtil.getString("not include"));
        _conditions.addItem(MibBrowserUtil.getString("between"));
        _conditions.addItem(MibBrowserUtil.getString("not between"));
        _conditions.addActionListener(new ConditionListener(this));
        // Applies the first condition right away so the form starts with the second threshold
        // hidden unless the initial selection contains "between".
        onCondition(_conditions.getSelectedItem().toString());
    }

    private void setFieldValues()
    {
        // Relies on a table row being selected; the row's PollResult supplies the ID used to fetch
        // the full watch item.
        int i = WatchPanel.getWatchTable().getSelectedRow();
        WatchTableModel watchtablemodel = WatchPanel.getWatchTableModel();
        PollResult pollresult = (PollResult)watchtablemodel.getWatchItemList().get(i);
        _watchItem = WatchPanel.getInstance().getWatchItemByID(pollresult.getID());
        String as[] = MonitorItem.getGuardArray();
        _agentIP.setText(pollresult.getAgentIP());
        String s = pollresult.getParentOID();
        _oidTf.setText(s);
        // The condition starts as 1 for an indexed OID ("IDX:" prefix) and 0 otherwise; it is
        // overwritten by the watch's stored condition when the guard array is present.
        int condition = s.startsWith("IDX:") ? 1 : 0;
        if(as != null)
        {
            // Indexed OIDs cannot be edited
            if(condition != 0)
            {
                _oidTf.setVisible(false);
                _oidName.setVisible(false);
                _operatorCbx.setEditable(false);
                _operatorCbx.setEnabled(false);
            }
            _nameTf.setText(pollresult.getName());
            _interval.setText(String.valueOf(_watchItem.getInterval()));
            _operatorCbx.setSelectedItem(pollresult.getOperation());
            condition = _watchItem.getCondition();
        }
        String s1 = WatchItemConverter.convertConditionToString(condition);
        _conditions.setSelectedItem(s1);
        // Run after the selection so the second threshold's visibility matches the loaded
        // condition before thresholds are filled in.
        onCondition(s1);
        String s2 = _watchItem.getThreshold();
        // A threshold without '~' fills only the first field; "10~20" splits into "10" and "20"
        // for the two fields.
        if(as != null && s2.indexOf('~') <= -1)
        {
            _threshold.setText(s2);
        } else
        {
            // A range threshold is stored as "low~high"
            String as1[] = s2.split("~");
            _threshold.setText(as1[0]);
            _threshold2.setText(as1[1]);
            if(as == null)
                _threshold.setText(s2);
        }
        // Falls back to an empty Actions when the watch has none, so the configure-actions dialog
        // and OK listener get a non-null object.
        _actions = _watchItem.getActions();
        if(as == null || _actions == null)
            _actions = new Actions();
        // The Advanced button gets its listener only here, so it is wired only when editing an
        // existing watch.
        AgentSettingListener agentSettingListener = new AgentSettingListener(this, _agentIP, _watchItem);
        _agentSettingBtn.addActionListener(agentSettingListener);
    }

}
