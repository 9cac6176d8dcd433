/*
 * Lets the user edit the CPU and memory threshold bands, their chart type and a table of custom
 * query items, then applies the changes. The fields are created from CiscoSettings values before
 * the layout methods place them, so initFields must run before initComponents. Button and mouse
 * actions go to helper listener classes, which reach back through the static accessors at the end,
 * including saveFrom. Saving validates every field, hands new ChartData objects and the custom
 * list to CiscoSettings.saveCiscoSettingData, and pushes the new data to the chart panels the
 * caller passed in. It then refreshes the basic information over a short-lived SNMP session and
 * disposes the dialog.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.ClosableDialog;
import com.fenbetix.app.mibbrowser.SnmpHelper;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.NumericUtil;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpSession;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.io.Serializable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SettingsDialog extends JDialog implements Serializable {


    public static final String TO = MibBrowserUtil.getString("to");
    public static final String CPU_SETTING = MibBrowserUtil.getString("CPU Settings");
    public static final String MEMORY_SETTING = MibBrowserUtil.getString("Memory Settings");
    public static final String TEMPERATURE_SETTING = MibBrowserUtil.getString("Temperature Settings");

    /**
     * Both strings are added to each combo in this order, so index 0 is the meter chart and index
     * 1 is the pie chart; that index is what ChartData stores as the chart type.
     */
    public static final String METER_CHART = MibBrowserUtil.getString("Meter Chart");
    public static final String PIE_CHART = MibBrowserUtil.getString("Pie Chart");
    private static final String invalidDataMessage = MibBrowserUtil.getString("invalid data.");

    /**
     * Twelve text fields hold the band edges as typed. validateFields reads them in declaration
     * order, the CPU group first and then the memory group.
     */
    private JTextField cpuNormalStart;
    private JTextField cpuNormalEnd;

    private JTextField cpuWarningStart;
    private JTextField cpuWarningEnd;

    private JTextField cpuCriticalStart;
    private JTextField cpuCriticalEnd;

    private JComboBox cpuChartType;

    private JTextField memoryNormalStart;
    private JTextField memoryNormalEnd;

    private JTextField memoryWarningStart;
    private JTextField memoryWarningEnd;

    private JTextField memoryCriticalStart;
    private JTextField memoryCriticalEnd;

    private JComboBox memoryChartType;

    /**
     * The buttons are built during field initialization, so addListeners can attach to them before
     * any layout exists.
     */
    private JButton okButton = new JButton(MibBrowserUtil.getString("OK"));
    private JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));

    /**
     * These are the snapshot view's own panels; saveSettings updates them in place rather than
     * rebuilding them.
     */
    private CpuChartPanel cpuPanel;
    private MemoryChartPanel memoryPanel;
    private BasicInfoTablePanel basicInfoPanel;

    private JButton addButton = new JButton(MibBrowserUtil.getString("Add"));
    private JButton modifyButton = new JButton(MibBrowserUtil.getString("Modify"));
    private JButton deleteButton = new JButton(MibBrowserUtil.getString("Delete"));
    /**
     * The model is created in createTablePanel. validateFields and saveSettings read it, so both
     * depend on initComponents having run.
     */
    private CustomDataTableModel customDataModel;
    private JTable customDataTable;
    private AgentProperties agentProperties;

    public SettingsDialog(Frame parentFrame, boolean modal, BasicInfoTablePanel basicInfoPanel, CpuChartPanel cpuPanel,
            MemoryChartPanel memoryPanel, AgentProperties agentProperties) {
        super(parentFrame, MibBrowserUtil.getString("Settings"), modal);
        this.basicInfoPanel = basicInfoPanel;
        this.cpuPanel = cpuPanel;
        this.memoryPanel = memoryPanel;

        this.agentProperties = agentProperties;
        // initFields creates the text fields and combos that initComponents lays out; in the
        // reverse order, the builders would be handed null components.
        initFields();
        initComponents();
        this.setSize(470, 350);
    }

    /**
     * While MainFrame.flag is 0, the getters fill in defaults, so fillCpuFields and
     * fillMemoryFields receive non-null data.
     */
    private void initFields() {
        addListeners();
        ChartData cpuData = CiscoSettings.getCPUSettingData();
        ChartData memoryData = CiscoSettings.getMemorySettingData();

        fillCpuFields(cpuData);
        fillMemoryFields(memoryData);
    }

    /**
     * Only OK, Cancel and Delete are wired here. Add, Modify and the table's mouse listener are
     * attached in initCustomPaneListener, once the table exists.
     */
    private void addListeners() {
        okButton.addActionListener(new OwnerDisposeListener(this));
        cancelButton.addActionListener(new OwnerCloseListener(this));
        deleteButton.addActionListener(new DeleteRowsListener(this));
    }

    private void fillCpuFields(ChartData cpuData) {
        cpuNormalStart = new JTextField(cpuData.getNormalStart());
        cpuNormalEnd = new JTextField(cpuData.getNormalEnd());
        cpuWarningStart = new JTextField(cpuData.getWarningStart());
        cpuWarningEnd = new JTextField(cpuData.getWarningEnd());
        cpuCriticalStart = new JTextField(cpuData.getCriticalStart());
        cpuCriticalEnd = new JTextField(cpuData.getCriticalEnd());
        cpuChartType = new JComboBox();
        cpuChartType.addItem(METER_CHART);
        cpuChartType.addItem(PIE_CHART);
        // The combo holds two items, so setSelectedIndex accepts only -1 to 1 here; a stored chart
        // type outside that range throws IllegalArgumentException.
        cpuChartType.setSelectedIndex(cpuData.getChartType());
    }

    private void fillMemoryFields(ChartData memoryData) {
        memoryNormalStart = new JTextField(memoryData.getNormalStart());
        memoryNormalEnd = new JTextField(memoryData.getNormalEnd());
        memoryWarningStart = new JTextField(memoryData.getWarningStart());
        memoryWarningEnd = new JTextField(memoryData.getWarningEnd());
        memoryCriticalStart = new JTextField(memoryData.getCriticalStart());
        memoryCriticalEnd = new JTextField(memoryData.getCriticalEnd());
        memoryChartType = new JComboBox();
        memoryChartType.addItem(METER_CHART);
        memoryChartType.addItem(PIE_CHART);
        memoryChartType.setSelectedIndex(memoryData.getChartType());
    }

    /**
     * Returns false at the first problem, after focusing the field concerned and showing a
     * message. Each of the twelve values must be numeric and no smaller than the value before it
     * in its group, so a group must run normal start ≤ normal end ≤ warning start ≤ warning end ≤
     * critical start ≤ critical end. The defaults 0, 50, 50, 80, 80, 100 pass.
     */
    private boolean validateFields() {
        JTextField[] texts = { cpuNormalStart, cpuNormalEnd, cpuWarningStart, cpuWarningEnd,
                cpuCriticalStart, cpuCriticalEnd, memoryNormalStart, memoryNormalEnd,
                memoryWarningStart, memoryWarningEnd, memoryCriticalStart, memoryCriticalEnd };
        for (int i = 0, n = texts.length; i < n; i++) {
            String str = texts[i].getText();
            if (!NumericUtil.isNumeric(str)) {
                texts[i].requestFocus();
                JOptionPane.showMessageDialog(this, invalidDataMessage);
                return false;
            }
            int j = i;
            // the last field of each group has no following field to compare with
            if (j == 5 || j == 11) {
                continue;
            }
            // texts[j + 1] is the next field in the same group. For example, a normal end of 50
            // with a warning start of 40 gives 40 < 50, so focus moves to the normal end field
            // (texts[j]) and false is returned.
            JTextField text = texts[j + 1];
            // Both texts must pass NumericUtil.isNumeric before either is handed to parseDouble.
            if (!NumericUtil.isNumeric(text.getText())) {
                texts[j + 1].requestFocus();
                JOptionPane.showMessageDialog(this, invalidDataMessage);
                return false;
            }
            if (Double.parseDouble(text.getText()) < Double.parseDouble(str)) {
                texts[j].requestFocus();
                JOptionPane.showMessageDialog(this, invalidDataMessage);
                return false;
            }
        }
        // Each custom item gets its Oid set during this loop. Items before a failing one keep
        // their new Oid even though false is returned.
        List datas = customDataModel.getCustomDatas();
        for (int i = 0, n = datas.size(); i < n; i++) {
            QueryItem item = (QueryItem)datas.get(i);
            String str = item.getName();
            // Names that ClosableDialog.isNumeric rejects are looked up through
            // MibLoader.lookupOID; all other names are parsed directly by the Oid constructor.
            if (!ClosableDialog.isNumeric(str)) {
                Oid oid = MibLoader.lookupOID(str);
                if (oid != null)
                    item.setOid(oid);
                else {
                    JOptionPane.showMessageDialog(this, "name ( " + str + " )"
                            + MibBrowserUtil.getString(" can't be translated to OID"));
                    return false;
                }
            } else {
                item.setOid(new Oid(str));
            }

        }

        return true;
    }

    /**
     * When validation fails, this returns without disposing, so the dialog stays open with the
     * user's input.
     */
    private void saveSettings() {
        if (!validateFields())
            return;
        ChartData cpuData = new ChartData();
        ChartData memoryData = new ChartData();

        cpuData.setNormalStart(cpuNormalStart.getText().trim());
        cpuData.setNormalEnd(cpuNormalEnd.getText().trim());
        cpuData.setWarningStart(cpuWarningStart.getText().trim());
        cpuData.setWarningEnd(cpuWarningEnd.getText().trim());
        cpuData.setCriticalStart(cpuCriticalStart.getText().trim());
        cpuData.setCriticalEnd(cpuCriticalEnd.getText().trim());
        cpuData.setChartType(cpuChartType.getSelectedIndex());

        memoryData.setNormalStart(memoryNormalStart.getText().trim());
        memoryData.setNormalEnd(memoryNormalEnd.getText().trim());
        memoryData.setWarningStart(memoryWarningStart.getText().trim());
        memoryData.setWarningEnd(memoryWarningEnd.getText().trim());
        memoryData.setCriticalStart(memoryCriticalStart.getText().trim());
        memoryData.setCriticalEnd(memoryCriticalEnd.getText().trim());
        memoryData.setChartType(memoryChartType.getSelectedIndex());

        // The model's list itself is passed on as the shared custom list; no copy is made here.
        List customDatas = customDataModel.getCustomDatas();

        // The previous chart types are read before the save, because saveCiscoSettingData replaces
        // the stored objects and the getters would then return the new ones. reSetting receives
        // each old type along with the new data.
        int memoryCT = CiscoSettings.getMemorySettingData().getChartType();
        int cpuCT = CiscoSettings.getCPUSettingData().getChartType();

        CiscoSettings.saveCiscoSettingData(cpuData, memoryData, customDatas);
        cpuPanel.reSetting(cpuData, cpuCT);
        memoryPanel.reSetting(memoryData, memoryCT);
        // The refresh runs before dispose, and its failures are swallowed, so the dialog still
        // closes.
        refreshMainPanel();
        this.dispose();
    }

    /**
     * Opens a fresh SNMP session for one loader pass and closes it in finally, whether the refresh
     * succeeds or throws. If the session fails to open, the variable stays null and close is
     * skipped.
     */
    private void refreshMainPanel() {
        SnmpSession session = null;
        try {
            session = SnmpHelper
                    .createSnmpSession(MainFrame.getConfig(), agentProperties);
            DeviceInfoLoader loader = new DeviceInfoLoader(session);
            basicInfoPanel.refresh(loader);
        } catch (Exception e) {
            // a failed refresh is ignored
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    public void initComponents() {

        Container content = this.getContentPane();
        // Column 1 grows and holds the CPU settings, and column 3 holds the memory settings; the
        // custom table spans all three columns in row 3.
        FormLayout layout = new FormLayout("left:pref:grow,10dlu, p", "p,5dlu,p");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.add(createCPUSettingPanel(), cc.xy(1, 1));
        builder.add(createMemorySettingPanel(), cc.xy(3, 1));

        JPanel customPanel = createTablePanel();
        customPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                OidQueryDialog.TITLE));

        builder.add(customPanel, cc.xywh(1, 3, 3, 1));
        JPanel panel = new JPanel();

        panel.add(okButton);
        panel.add(cancelButton);
        // Pressing Enter in the dialog triggers OK.
        this.getRootPane().setDefaultButton(okButton);
        content.add(builder.getPanel(), BorderLayout.CENTER);
        content.add(panel, BorderLayout.SOUTH);
    }

    public JPanel createMemorySettingPanel() {
        // The columns are: label, start field, "to", end field and the "%" label. Rows 1, 3 and 5
        // hold the three bands and row 7 the chart type, separated by 5dlu gaps.
        FormLayout layout = new FormLayout("left:pref, 5dlu, 30dlu, 2dlu, pref, 2dlu, 30dlu, "
                + "2dlu, 5dlu, 5dlu", "p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setBorder(new TitledBorder(MEMORY_SETTING));

        CellConstraints cc = new CellConstraints();

        builder.addLabel(CiscoSettings.NORMAL, cc.xy(1, 1));
        builder.add(memoryNormalStart, cc.xy(3, 1));
        builder.addLabel(TO, cc.xy(5, 1));
        builder.add(memoryNormalEnd, cc.xy(7, 1));
        builder.addLabel(MibBrowserUtil.getString("%"), cc.xy(9, 1));

        builder.addLabel(CiscoSettings.WARNING, cc.xy(1, 3));
        builder.add(memoryWarningStart, cc.xy(3, 3));
        builder.addLabel(TO, cc.xy(5, 3));
        builder.add(memoryWarningEnd, cc.xy(7, 3));
        builder.addLabel(MibBrowserUtil.getString("%"), cc.xy(9, 3));

        builder.addLabel(CiscoSettings.CRITICAL, cc.xy(1, 5));
        builder.add(memoryCriticalStart, cc.xy(3, 5));
        builder.addLabel(TO, cc.xy(5, 5));
        builder.add(memoryCriticalEnd, cc.xy(7, 5));
        builder.addLabel(MibBrowserUtil.getString("%"), cc.xy(9, 5));
        builder.add(createChartTypePanel("memory"), cc.xywh(1, 7, 9, 1));
        return builder.getPanel();
    }

    /**
     * Adds the chart type label and a combo. With MainFrame.flag at 0, "memory" places the
     * memory combo and any other name places the CPU combo.
     */
    private JPanel createChartTypePanel(String modelName) {
        FormLayout layout = new FormLayout("pref, 5dlu, p:g", "p");
        CellConstraints cc = new CellConstraints();
        PanelBuilder logBuilder = new PanelBuilder(layout);
        logBuilder.add(new JLabel(MibBrowserUtil.getString("Chart Type")), cc.xy(1, 1));
        int x = MainFrame.flag;
        if (x == 0) if (modelName.equals("memory")) {
            logBuilder.add(memoryChartType, cc.xy(3, 1));
            if (x != 0) {
                logBuilder.add(cpuChartType, cc.xy(3, 1));
            }
        } else
            logBuilder.add(cpuChartType, cc.xy(3, 1));
        return logBuilder.getPanel();
    }

    /**
     * Uses the same grid as createMemorySettingPanel, filled with the CPU fields and the "CPU"
     * chart type panel.
     */
    public JPanel createCPUSettingPanel() {
        FormLayout layout = new FormLayout(
                "left:pref, 5dlu, 30dlu, 2dlu, pref, 2dlu, 30dlu, " + "2dlu, 5dlu, 5dlu",
                "p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setBorder(new TitledBorder(CPU_SETTING));

        CellConstraints cc = new CellConstraints();

        builder.addLabel(CiscoSettings.NORMAL, cc.xy(1, 1));
        builder.add(cpuNormalStart, cc.xy(3, 1));
        builder.addLabel(TO, cc.xy(5, 1));
        builder.add(cpuNormalEnd, cc.xy(7, 1));
        builder.addLabel(MibBrowserUtil.getString("%"), cc.xy(9, 1));

        builder.addLabel(CiscoSettings.WARNING, cc.xy(1, 3));
        builder.add(cpuWarningStart, cc.xy(3, 3));
        builder.addLabel(TO, cc.xy(5, 3));
        builder.add(cpuWarningEnd, cc.xy(7, 3));
        builder.addLabel(MibBrowserUtil.getString("%"), cc.xy(9, 3));

        builder.addLabel(CiscoSettings.CRITICAL, cc.xy(1, 5));
        builder.add(cpuCriticalStart, cc.xy(3, 5));
        builder.addLabel(TO, cc.xy(5, 5));
        builder.add(cpuCriticalEnd, cc.xy(7, 5));
        builder.addLabel(MibBrowserUtil.getString("%"), cc.xy(9, 5));

        builder.add(createChartTypePanel("CPU"), cc.xywh(1, 7, 9, 1));
        return builder.getPanel();
    }

    public JPanel createTablePanel() {
        // The model wraps the list returned by CiscoSettings. With MainFrame.flag at 0 that is the
        // cached shared list, and saveSettings later stores the model's list back as the custom
        // data.
        List dataList = CiscoSettings.getCustomDatas();
        customDataModel = new CustomDataTableModel(dataList);
        customDataTable = new JTable();
        customDataTable.setModel(customDataModel);

        // The table's scroll pane spans rows 1–6 of column 1; Add, Modify and Delete are stacked
        // in column 3 at rows 1, 3 and 5.
        FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:10PX:NONE,FILL:DEFAULT:NONE",
                "FILL:DEFAULT:NONE,FILL:5PX:NONE:NONE,FILL:"
                        + "DEFAULT:NONE,FILL:5PX:NONE,FILL:DEFAULT:NONE,FILL:20PX:NONE");
        CellConstraints cc = new CellConstraints();
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        builder.add(new JScrollPane(customDataTable), cc.xywh(1, 1, 1, 6));
        builder.add(addButton, cc.xy(3, 1));
        builder.add(modifyButton, cc.xy(3, 3));
        builder.add(deleteButton, cc.xy(3, 5));
        // This must come after the table is created, because it attaches a mouse listener to
        // customDataTable.
        initCustomPaneListener();
        return builder.getPanel();
    }

    public void initCustomPaneListener() {
        customDataTable.addMouseListener(new SelectionEnabler(this));
        addButton.addActionListener(new AddEntryListener(this));
        modifyButton.addActionListener(new EditEntryListener(this));
    }

    /**
     * Gives other classes in this package access; saveFrom runs the full validate-and-save path,
     * including the dispose on success.
     */
    static void saveFrom(SettingsDialog dialog) {
        dialog.saveSettings();
    }

    static JTable tableOf(SettingsDialog dialog) {
        return dialog.customDataTable;
    }

    static CustomDataTableModel customDataModelOf(SettingsDialog dialog) {
        return dialog.customDataModel;
    }

    static JButton modifyButtonOf(SettingsDialog dialog) {
        return dialog.modifyButton;
    }

}
