/*
 * Builds a scrollable monitoring form and turns its rows into stored monitor schedules. The
 * constructor stores the host, monitor name and timeout in static fields. createContent then
 * stacks a legend, one CategoryPanel per service family in sorted order, and a subclass footer in
 * a single container. The other methods rely on that order: they read category panels at indexes 1
 * to count-2 and the metric rows inside them at 1 to count-2. The listeners attached in
 * createButtonPanel call validateMetrics, then saveMonitors (through accessSaveMonitors) for new
 * rows, modifySchedules for existing ones, and synchronizeMetrics to reload rows afterwards.
 * Because the host and name fields are static, all instances and static helpers see the values of
 * the most recently constructed panel.
 */
package com.bratavik.mainframe.performance.exchange;

import com.fenbetix.util.FormUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.trapreceiver.AlarmActions;
import com.bratavik.mainframe.performance.DialogConstants;
import com.bratavik.mainframe.performance.MonitorBroker;
import com.bratavik.mainframe.performance.NonNullValidator;
import com.bratavik.mainframe.performance.PositiveLongValidator;
import com.bratavik.mainframe.performance.SingletonScheduleBroker;
import com.bratavik.mainframe.performance.SingletonValidator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jboss.logging.Logger;

/**
 * Subclasses supply the service-family map and the footer, and may override allowsRemoveAll and
 * updateSelected to change how saving with no checked row and the modify button behave.
 */
public abstract class ExchangeMonitorPanel extends ContentPanel {

    /**
     * Holds the legend at index 0, the category panels after it, and the footer last; every
     * count-2 loop bound depends on this order.
     */
    protected JPanel monitorContainer;

    /**
     * Maps an action button's name (the row's position key) to the AlarmActions chosen for that
     * row. The map is static, so all panels share it, and each constructor clears it.
     */
    protected static HashMap alarmActionMap = new HashMap();

    /**
     * Default used until a constructor assigns it; addHostInformation copies it into monitor info
     * maps as a string.
     */
    protected static int timeOut = 3000;

    /**
     * Stays -1 until the first panel is built; hostIdValue holds the same value, boxed.
     */
    protected static long hostId = -1;
    public static Long hostIdValue;

    protected static String hostName;

    /**
     * Connection id passed with hostId to getRemoteHost to resolve hostName.
     */
    protected int exchangeServerId = -1;

    /**
     * Resolved once when the class loads; check uses it as the field label in its validation
     * dialogs.
     */
    protected static String intervalLabel = getLocalizedText("Label_interval");

    protected static String thresholdLabel = getLocalizedText("threshold");

    /**
     * Prefix of each schedule name built by the save listener and synchronizeMetrics, in the form
     * monitorName-familyNum-metric-hostName.
     */
    protected static String monitorName;

    protected HashMap monitorInfoMap = new HashMap();

    /**
     * Shared with the category panels, the viewer and synchronizeMetricComponent; this class only
     * passes it on.
     */
    protected static HashMap valueMap = new HashMap();

    /**
     * Seventeen fixed-width columns on one row. It is static, so every panel that uses it shares
     * one layout object.
     */
    public static FormLayout categoryLayout = new FormLayout("FILL:310PX:NONE,FILL:10PX:NONE,FILL:80PX:NONE," +
            "FILL:20PX:NONE,FILL:35PX:NONE,FILL:20PX:NONE,FILL:120PX:NONE," +
            "FILL:20PX:NONE," +
            "FILL:45PX:NONE,FILL:10PX:NONE," +
            "FILL:70PX:NONE,FILL:20PX:NONE,FILL:60PX:NONE,FILL:20PX:NONE," +
            "FILL:70PX:NONE,FILL:20PX:NONE,FILL:110PX:NONE",
            "CENTER:DEFAULT:NONE");
    public static CellConstraints cellConstraints = new CellConstraints();

    /**
     * Set by modifySchedule when the broker rejects a change, holding the localized error text
     * plus the schedule name.
     */
    protected String errorMessage;

    /**
     * Keys of the map built by getMetricInformation and of the status maps that the save steps
     * return.
     */
    public static final String INTERVAL = "interval";
    public static final String UNIT = "unit";
    public static final String LOCALE = "locale";
    public static final String THRESHOLD = "threshold";
    public static final String ACTION = "action";
    public static final String POSITION$ACTIONS = "position";
    public static final String SERVICENAME = "serviceName";
    public static final String SERVICEFAMILY = "serviceFamily";
    public static final String ISSELECTED = "isSelected";
    public static final String STATUS = "status";
    public static final String INSTANE = "instance";
    public static final String CURRENTVALUE = "currentValue";
    public static final String SCHEDULEID = "scheduleId";
    public static final String ERRORCODE = "errorCode";
    public static final String HOSTID = "hostId";
    public static final String TIMEOUT = "timeOut";
    public static final String METRICPANEL = "metricPanel";
    public static final String MONITORNAME = "monitorName";
    public static final String HOSTNAME = "hostName";
    /**
     * Child indexes within a metric row: 0 checkbox, 3 instance list, 4 interval field, 5 unit
     * list, 6 threshold field, 7 action button, 8 the button relabelled after a successful save.
     */
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;
    public static final int INDEX_6 = 6;
    public static final int INDEX_7 = 7;
    public static final int INDEX_8 = 8;

    /**
     * Set by the add-all listener and read by closeViewer.
     */
    static AllOtherMonitorsViewer allOtherViewer;

    public ExchangeMonitorPanel(String expandMessage, String monitorName,
            long hostId, int timeOut, int connectionId, HashMap monitorInfoMap) {
        super(expandMessage);
        // Drops row actions left from a previously built panel, since the map is static.
        alarmActionMap.clear();
        // These assignments write static fields and replace any earlier panel's values. They must
        // come before createContent, because the category panels receive monitorName and hostName.
        this.monitorName = monitorName;
        this.hostId = hostId;
        this.hostIdValue = this.hostId;
        this.timeOut = timeOut;
        this.exchangeServerId = connectionId;
        this.monitorInfoMap = monitorInfoMap;
        // Resolves the host for this id and connection. Every schedule name built later ends with
        // this host name.
        this.hostName = getRemoteHost(this.hostId, exchangeServerId).getHostName();
        JComponent content = createContent();
        setContent(content);
    }

    /**
     * Adds the legend, the categories and the footer at GridBag rows 0, 1..n and n+1. This fixes
     * the child index layout that every container loop depends on.
     */
    protected JComponent createContent() {
        boolean bc = breakFlag != 0;
        int row = 0;
        // monitor panel
        monitorContainer = new JPanel(new GridBagLayout());
        monitorContainer.setName("exchangeMonitorPanel");
        JPanel legendPanel = buildLegendPanel();
        monitorContainer.add(legendPanel, new GridBagConstraints(0, row++, 1, 1, 1, 1,
                anchor, fill, headerInsets, 0, 0));
        HashMap serviceFamilyName2ServiceFamilyNum = getServiceFamilyMap();
        HashMap threhsholdMap = null;
        // Families are added in the order the viewer's sort returns, so panel positions follow
        // that order.
        Object[] serviceFamilyNums = AllOtherMonitorsViewer.sortServiceFamilyNum(serviceFamilyName2ServiceFamilyNum);
        for (Object item : serviceFamilyNums) {
            String serviceFamilyNum = String.valueOf(item);
            String serviceFamilyName = serviceFamilyLookup.getServiceFamilyName(serviceFamilyNum.trim()).trim();
            // When removing all is not allowed, each category gets CreateNewExchangeDialog's
            // instance-to-value map for its family name; otherwise null is passed.
            boolean allowsRemoveAll = allowsRemoveAll();
            if (!allowsRemoveAll)
                threhsholdMap = CreateNewExchangeDialog.getInstance2value(serviceFamilyName);
            CategoryPanel categoryPanel = new CategoryPanel(
                    serviceFamilyNum,
                    monitorContainer,
                    serviceFamilyName2ServiceFamilyNum,
                    monitorName,
                    hostName,
                    serviceFamilyLookup,
                    monitorInfoMap,
                    alarmActionMap, valueMap,
                    threhsholdMap,
                    allowsRemoveAll);
            monitorContainer.add(categoryPanel, new GridBagConstraints(0, row++, 1, 1, 1, 1,
                    anchor, fill, categoryInsets, 0, 0));
            if (bc) break;
        }
        monitorContainer.add(createFooterPanel(), new GridBagConstraints(0, row++, 1, 1, 1, 1,
                anchor, fill, footerInsets, 0, 0));
        javax.swing.JScrollPane monitorContainerPane = new javax.swing.JScrollPane(monitorContainer);
        monitorContainerPane.getViewport().setOpaque(false);
        monitorContainerPane.setOpaque(false);
        // Horizontal scrolling is switched off, so content wider than the viewport is cut off
        // rather than scrolled.
        monitorContainerPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        monitorContainerPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        return monitorContainerPane;
    }

    /**
     * Lays out six status icons with their labels in row 1 and the note panel in row 3. The
     * columns repeat as icon (20px), label (default width) and a 110px gap, so icons sit at
     * columns 2, 5, ..., 17 with each label one column to the right.
     */
    private JPanel buildLegendPanel() {
        JPanel legendPanel = new JPanel();
        FormLayout layout = new FormLayout("FILL:15PX:NONE,FILL:20PX:NONE," +
                "FILL:DEFAULT:NONE,FILL:110PX:NONE,FILL:20PX:NONE,FILL:DEFAULT:NONE," +
                "FILL:110PX:NONE,FILL:20PX:NONE,FILL:DEFAULT:NONE,FILL:110PX:NONE," +
                "FILL:20PX:NONE,FILL:DEFAULT:NONE,FILL:110PX:NONE,FILL:20PX:NONE," +
                "FILL:DEFAULT:NONE,FILL:110PX:NONE,FILL:20PX:NONE,FILL:DEFAULT:NONE",
                "BOTTOM:DEFAULT:NONE,BOTTOM:20PX:NONE,BOTTOM:DEFAULT:NONE");
        CellConstraints cellConstraints = new CellConstraints();
        legendPanel.setLayout(layout);
        JLabel normalIconLabel = new JLabel();
        normalIconLabel.setIcon(normalIcon);
        JLabel alarmIconLabel = new JLabel();
        alarmIconLabel.setIcon(alarmIcon);
        JLabel betweenIconLabel = new JLabel();
        betweenIconLabel.setIcon(betweenIcon);
        JLabel rearmIconLabel = new JLabel();
        rearmIconLabel.setIcon(rearmIcon);
        JLabel notAvailableIconLabel = new JLabel();
        notAvailableIconLabel.setIcon(unavailableIcon);
        JLabel errorIconLabel = new JLabel();
        errorIconLabel.setIcon(errorIcon);

        JLabel normalLabel = new JLabel(getLocalizedText("MonitorGraphDialog_chart_legend_normal"));
        JLabel errorLabel = new JLabel(getLocalizedText("MonitorGraphDialog_chart_legend_error"));
        JLabel alarmLabel = new JLabel(getLocalizedText("MonitorGraphDialog_chart_legend_alarm"));
        JLabel rearmLabel = new JLabel(getLocalizedText("MonitorGraphDialog_chart_legend_rearm"));
        JLabel betweenLabel = new JLabel(getLocalizedText("MonitorGraphDialog_chart_legend_between"));
        JLabel notAvailableLabel = new JLabel(getLocalizedText("MonitorGraphDialog_chart_legend_unavailable"));

        // Note area: the note label, using noteFont, goes in column 2, and two description lines
        // go in column 4 on rows 1 and 3, with a 5px row between them.
        JPanel notePanel = new JPanel();
        FormLayout notePanelFormLayout = new FormLayout("FILL:18PX:NONE,FILL:DEFAULT:NONE,FILL:10PX:NONE,FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:5PX:NONE,CENTER:DEFAULT:NONE");
        notePanel.setLayout(notePanelFormLayout);
        JLabel noteLabel = new JLabel(getLocalizedText("Label_note"));
        noteLabel.setFont(noteFont);
        JLabel noteRecommendLabel = new JLabel(getLocalizedText("Desc_exchangeNote1"));
        JLabel noteAddLabel = new JLabel(getLocalizedText("Desc_exchangeNote2"));
        notePanel.add(noteLabel, cellConstraints.xy(2, 1));
        notePanel.add(noteRecommendLabel, cellConstraints.xy(4, 1));
        notePanel.add(noteAddLabel, cellConstraints.xy(4, 3));

        FormUtil.addFillComponents(legendPanel,
                new int[]{1, 2, 3, 4},
                new int[]{1, 2, 3});
        legendPanel.add(normalIconLabel, cellConstraints.xy(2, 1));
        legendPanel.add(alarmIconLabel, cellConstraints.xy(5, 1));
        legendPanel.add(betweenIconLabel, cellConstraints.xy(8, 1));
        legendPanel.add(rearmIconLabel, cellConstraints.xy(11, 1));
        legendPanel.add(notAvailableIconLabel, cellConstraints.xy(14, 1));
        legendPanel.add(errorIconLabel, cellConstraints.xy(17, 1));

        legendPanel.add(normalLabel, cellConstraints.xy(3, 1));
        legendPanel.add(alarmLabel, cellConstraints.xy(6, 1));
        legendPanel.add(betweenLabel, cellConstraints.xy(9, 1));
        legendPanel.add(rearmLabel, cellConstraints.xy(12, 1));
        legendPanel.add(notAvailableLabel, cellConstraints.xy(15, 1));
        legendPanel.add(errorLabel, cellConstraints.xy(18, 1));
        // Spans columns 2 to 18 (17 columns) of row 3, beneath the icon row.
        legendPanel.add(notePanel, cellConstraints.xyw(2, 3, 17));

        FormUtil.addFillComponents(legendPanel,
                new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18},
                new int[]{1, 2, 3});
        return legendPanel;
    }

    protected abstract HashMap getServiceFamilyMap();

    protected abstract JPanel createFooterPanel();

    /**
     * Places select-all, refresh, add-all and the subclass's save button in one row and gives each
     * a listener bound to this panel. The save listener also calls updateSelected only if the save
     * button's component name equals the localized Label_modify text.
     */
    protected JPanel createButtonPanel(JButton saveButton) {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setName("buttonPanel");
        buttonPanel.setLayout(new FormLayout("FILL:15PX:NONE,FILL:DEFAULT:NONE," +
                "FILL:604PX:NONE,FILL:DEFAULT:NONE,FILL:17PX:NONE," +
                "FILL:150PX:NONE,FILL:20PX:NONE,FILL:110PX:NONE",
                "CENTER:DEFAULT:NONE"));
        CellConstraints buttonPanelCC = new CellConstraints();
        JCheckBox selectAllSelection = new JCheckBox(getLocalizedText("Label_select_all"));
        selectAllSelection.setName("SelectAll");
        selectAllSelection.addActionListener(new ExchangeMonitorPanel$SelectAllActionListener(this));
        JButton refreshButton = new JButton(getLocalizedText("refresh"));
        refreshButton.addActionListener(new ExchangeMonitorPanel$RefreshActionListener(this));
        JButton addAllOtherMonitorsButton = new JButton(getLocalizedText("Label_addAllOtherMonitors"));
        addAllOtherMonitorsButton.addActionListener(new ExchangeMonitorPanel$AddAllMonitorsActionListener(this));
        saveButton.addActionListener(new ExchangeMonitorPanel$SaveActionListener(this));

        buttonPanel.add(selectAllSelection, buttonPanelCC.xy(2, 1));
        buttonPanel.add(refreshButton, buttonPanelCC.xy(4, 1));
        buttonPanel.add(addAllOtherMonitorsButton, buttonPanelCC.xy(6, 1));
        buttonPanel.add(saveButton, buttonPanelCC.xy(8, 1));

        FormUtil.addFillComponents(buttonPanel,
                new int[]{1, 2, 3, 4, 5, 6, 7, 8},
                new int[]{1});
        return buttonPanel;
    }

    // helper method
    public static void addHostInformation(HashMap monitorInfoMap) {
        // Copies the static host fields into the given map as strings. Before any panel is built,
        // hostId yields "-1" and the two name entries are null.
        monitorInfoMap.put(HOSTID, String.valueOf(hostId));
        monitorInfoMap.put(TIMEOUT, String.valueOf(timeOut));
        monitorInfoMap.put(MONITORNAME, monitorName);
        monitorInfoMap.put(HOSTNAME, hostName);
    }

    /**
     * Applies a metric row's values to a stored schedule: the period (with the unit set as a side
     * effect of toIntervalMillis), the thresholds, the actions serialized as XML, and the instance
     * parameter.
     */
    public static void doUpdate(Monitor schedule, String interval, String unit, String threshold, AlarmActions actions, String instance) {
        schedule.setPeriod(toIntervalMillis(schedule, interval, unit));
        setThresholds(schedule, threshold);
        schedule.setActions(actions.toXML());
        setInstance(schedule, instance);
    }

    /**
     * Overwrites the fourth query parameter; the list must already hold at least four entries, or
     * set throws.
     */
    private static void setInstance(Monitor schedule, String instance) {
        schedule.getQueryParameters().getParameterList().set(3, instance);
    }

    /**
     * sets the first two fixed thresholds to the given value
     */
    private static void setThresholds(Monitor schedule, String threshold) {
        // Requires metric 0, timebucket 0 and at least two entries of type FixedThreshold;
        // otherwise the get or the cast throws.
        List thresholdList = schedule.getMetrics(0).getMetricsTimebucket(0).getThresholdList();
        FixedThreshold ft1 = (FixedThreshold) thresholdList.get(0);
        FixedThreshold ft2 = (FixedThreshold) thresholdList.get(1);
        ft1.setFixedThreshold(threshold);
        ft2.setFixedThreshold(threshold);
    }

    /**
     * convert interval string to milliseconds and set the unit of the schedule
     */
    private static Long toIntervalMillis(Monitor schedule, String interval, String unit) {
        boolean bc = breakFlag != 0;
        // Unit codes are 0 seconds, 1 minutes, 2 hours and 3 days. Example: "2" with "hours" sets
        // unit 2 and gives 2*3600 = 7200 seconds, returned as 7,200,000 ms. A unit matching none
        // of the four names leaves the schedule's unit unchanged and treats the number as seconds.
        int intervalValue = Integer.parseInt(interval);
        if (unit.equalsIgnoreCase("days")) {
            schedule.setUnit((short) 3);
            // The seconds product is computed in int and widened to long only for the *1000 step,
            // so it is exact only up to Integer.MAX_VALUE seconds, about 24855 days.
            intervalValue *= 24 * 60 * 60;
            if (!bc) return (long) intervalValue * 1000;
        }
        if (unit.equalsIgnoreCase("hours")) {
            schedule.setUnit((short) 2);
            intervalValue *= 60 * 60;
            if (!bc) return (long) intervalValue * 1000;
        }
        if (unit.equalsIgnoreCase("minutes")) {
            schedule.setUnit((short) 1);
            intervalValue *= 60;
            if (!bc) return (long) intervalValue * 1000;
        }
        if (unit.equalsIgnoreCase("seconds")) {
            schedule.setUnit((short) 0);
        }
        return (long) intervalValue * 1000;
    }

    /**
     * Checks the interval and threshold of each checked row and returns false at the first row
     * that check rejects. With no row checked, a subclass that allows removing all asks for
     * confirmation and returns true only on YES; otherwise a message is shown and false is
     * returned.
     */
    final boolean validateMetrics() {
        boolean bc = breakFlag != 0;
        boolean notSelectedAny = true;
        // validate check interval and threshold
        for (int i = 1; i <= monitorContainer.getComponentCount() - 2; ++i) {
            JPanel categoryPanel = (JPanel) monitorContainer.getComponent(i);
            int row = categoryPanel.getComponentCount();
            for (int j = 1; j < row - 1; ++j) {
                JPanel metricPanel = (JPanel) categoryPanel.getComponent(j);
                JCheckBox checkBox = (JCheckBox) metricPanel.getComponent(0);
                if (checkBox.isSelected()) {
                    notSelectedAny = false;
                    HashMap metrics = getMetricInformation(metricPanel);
                    String interval = (String) metrics.get(INTERVAL);
                    String threshold = (String) metrics.get(THRESHOLD);
                    String locale = (String) metrics.get(LOCALE);
                    if (!check(interval, threshold, locale)) {
                        return false;
                    }
                }
                if (bc) break;
            }
            if (bc) break;
        }
        if (notSelectedAny) {
            if (allowsRemoveAll()) {
                int option = JOptionPane.showConfirmDialog(null, getLocalizedText("MSG_removeAll"));
                if (option == JOptionPane.YES_OPTION)
                    return true;
                else
                    return false;
            } else {
                JOptionPane.showMessageDialog(null, getLocalizedText("message_addmonitor"));
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * By default, saving with nothing checked is refused; a subclass returning true makes
     * validateMetrics ask for confirmation instead.
     */
    protected boolean allowsRemoveAll() {
        return false;
    }

    /**
     * Loads the stored schedule by id, applies the row's current values through doUpdate and sends
     * it to the broker. Returns true only when the broker accepts it and the schedule keeps an id
     * other than -1. A rejection records errorMessage with the schedule name; an id of -1 shows a
     * message instead.
     */
    private boolean modifySchedule(int scheduleId, JPanel metricPanel) {
        Monitor schedule = MonitorBroker.getScheduleData(scheduleId);
        String scheduleName = schedule.getScheduleName();
        HashMap metrics = getMetricInformation(metricPanel);
        String interval = (String) metrics.get(INTERVAL);
        String unit = (String) metrics.get(UNIT);
        String threshold = (String) metrics.get(THRESHOLD);
        AlarmActions actions = (AlarmActions) metrics.get(ACTION);
        String instance = (String) metrics.get(INSTANE);
        doUpdate(schedule, interval, unit, threshold, actions, instance);
        boolean isSuccessful = SingletonScheduleBroker.modifyScheduleAndRemoveResult(schedule);
        int id = -1;
        if (isSuccessful && breakFlag == 0) {
            id = schedule.getScheduleId();
            if (id == -1) {
                JOptionPane.showMessageDialog(parentComponent, getLocalizedText("message_putschedule"));
                return false;
            } else {
                return true;
            }
        } else {
            this.errorMessage = getLocalizedText("MSG_modifyError") + " " + scheduleName;
            return false;
        }
    }

    /**
     * Reads a metric row by fixed child index into a map keyed by the constants above. Every value
     * except the action and the panel is a trimmed string, and ISSELECTED is "true" or "false".
     * The locale entry is the checkbox text, which check uses as the label prefix in its dialogs.
     */
    public static HashMap getMetricInformation(JPanel metricPanel) {
        HashMap metrics = new HashMap();

        JCheckBox checkBox = (JCheckBox) metricPanel.getComponent(INDEX_0);
        JComboBox instanceList = (JComboBox) metricPanel.getComponent(INDEX_3);
        JTextField intervalField = (JTextField) metricPanel.getComponent(INDEX_4);
        JComboBox intervalList = (JComboBox) metricPanel.getComponent(INDEX_5);
        JTextField thresholdField = (JTextField) metricPanel.getComponent(INDEX_6);
        JButton actionButton = (JButton) metricPanel.getComponent(INDEX_7);
        // The action button's name is the key into alarmActionMap and is also stored under
        // POSITION$ACTIONS.
        String position = actionButton.getName().trim();
        String serviceName = metricPanel.getName();
        String locale = checkBox.getText();
        boolean selected = checkBox.isSelected();
        // Both lists must have a selected item, since trim is called on these values below.
        String instance = (String) instanceList.getSelectedItem();
        String interval = intervalField.getText().trim();
        String unit = (String) intervalList.getSelectedItem();
        String threshold = thresholdField.getText().trim();
        AlarmActions action = (AlarmActions) alarmActionMap.get(position);
        // A row with no stored actions gets an empty AlarmActions, so the ACTION entry is never
        // null.
        if (action == null)
            action = new AlarmActions();

        metrics.put(SERVICENAME, serviceName.trim());
        metrics.put(LOCALE, locale.trim());
        metrics.put(ISSELECTED, String.valueOf(selected));
        metrics.put(INSTANE, instance.trim());
        metrics.put(INTERVAL, interval.trim());
        metrics.put(UNIT, unit.trim());
        metrics.put(THRESHOLD, threshold.trim());
        metrics.put(ACTION, action);
        metrics.put(POSITION$ACTIONS, position);
        // The panel itself is kept so saveMonitors can relabel the row's button once the monitor
        // is created.
        metrics.put(METRICPANEL, metricPanel);
        return metrics;
    }

    /**
     * Creates one monitor per entry of the name-keyed map built by the save listener. SaveMonitor
     * turns the map into Monitor objects by name; they are stored in sorted name order, and after
     * each successful store the row's index-8 button is relabelled. The first failure records its
     * name under errorScheduleName and stops, so later names are not attempted. STATUS holds
     * "true" or "false", and an empty map gives "true".
     */
    private HashMap saveMonitors(HashMap monitorAndSRMInformation) {
        boolean b = breakFlag != 0;
        HashMap sRMInformation = new HashMap();
        boolean status = true;
        SaveMonitor saveMon = new SaveMonitor(
                hostId,
                timeOut,
                monitorAndSRMInformation,
                serviceFamilyLookup);
        HashMap monitors = saveMon.getMonitorName2Monitor();
        List monitorNames = new ArrayList();
        monitorNames.addAll(monitors.keySet());
        Collections.sort(monitorNames);
        for (Object keyName : monitorNames) {
            String monitor = keyName.toString();
            boolean newStatus = putMonitor((Monitor) monitors.get(monitor));
            if (newStatus) {
                // The row is found by the monitor name, so SaveMonitor's names must equal the keys
                // of the incoming map.
                HashMap metrics = (HashMap) monitorAndSRMInformation.get(monitor);
                JPanel metricPanel = (JPanel) metrics.get(METRICPANEL);
                JButton actionsButton = (JButton) metricPanel.getComponent(INDEX_8);
                actionsButton.setText(DialogConstants.BUTTON_MODIFY);
            } else {
                status = false;
                sRMInformation.put("errorScheduleName", monitor);
                break;
            }
            if (b) break;
        }
        sRMInformation.put(STATUS, String.valueOf(status));
        return sRMInformation;
    }

    /**
     * modify the schedules keyed by schedule id
     */
    final HashMap modifySchedules(HashMap newMonitor) {
        // Values are metric panels, and each entry goes through modifySchedule. On the first
        // failure its schedule name is stored under errorScheduleName and the loop stops, leaving
        // later entries unmodified. Entries are visited in HashMap order, so which one is tried
        // first is not defined. STATUS is "true" or "false", and an empty map gives "true".
        boolean b = breakFlag != 0;
        HashMap reMap = new HashMap();
        boolean status = true;
        for (Object item : newMonitor.keySet()) {
            String id = item.toString().trim();
            int scheduleId = Integer.valueOf(id);
            JPanel metricPanel = (JPanel) newMonitor.get(id);
            // The name is read before the modification so it is available for the error entry.
            String scheduleName = MonitorBroker.getScheduleData(scheduleId).getScheduleName();
            if (!modifySchedule(scheduleId, metricPanel)) {
                reMap.put("errorScheduleName", scheduleName);
                status = false;
                if (!b) break;
            }
            if (b) break;
        }
        reMap.put(STATUS, String.valueOf(status));
        return reMap;
    }

    /**
     * Stores one monitor through the bulk broker call, then gives it the id the broker now holds
     * for its name and resolves its direct dependency. Returns true only when all of this
     * succeeds. A broker rejection shows a message and returns false; any exception is logged and
     * also yields false.
     */
    private boolean putMonitor(Monitor newMonitor) {
        boolean b = breakFlag != 0;
        List monitors = new ArrayList();
        monitors.add(newMonitor);

        int collection = 0;
        // the same list is passed for all three extra arguments
        List services = new ArrayList();
        List directDeps = new ArrayList();
        List cpus = services;
        List disks = services;
        try {
            boolean isok = SingletonScheduleBroker.putScheduleBulk(monitors, cpus, disks, services);
            if (!isok) {
                JOptionPane.showMessageDialog(null, getLocalizedText("MSG_create_concise_snmp_monitor_error"));
            }
            if (!(isok && monitors != null)) {
                return false;
            }
            Map sch2id = MonitorBroker.getScheduleNameToId();
            Monitor sch;
            for (int li = 0, n = monitors.size(); li < n; ++li) {
                sch = (Monitor) monitors.get(li);
                // If the name has no entry in the map, the unboxing throws, and the catch below
                // turns that into false.
                int schId = ((Integer) sch2id.get(sch.getScheduleName())).intValue();
                sch.setScheduleId(schId);

                int dependencyId = -1;
                // A named dependency is resolved to its id, set on the schedule and reset in the
                // broker. Monitors whose dependency resolved to an id other than -1 are collected
                // and passed to modifyDirectDependency after the loop.
                if (sch.getDirectDependencyName() != null) {
                    dependencyId = MonitorBroker.getScheduleId(sch.getDirectDependencyName());
                    sch.setDirectDependency(dependencyId);
                    SingletonScheduleBroker.resetDependency(dependencyId);
                }
                if (dependencyId != -1) {
                    directDeps.add(sch);
                }
                if (b) break;
            }
            SingletonScheduleBroker.modifyDirectDependency(directDeps);
            return true;
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * The save listener calls this only for the modify button and reads STATUS and
     * errorScheduleName from the returned map, the same keys that saveMonitors and modifySchedules
     * produce.
     */
    protected HashMap updateSelected(HashMap updateMonitor) {
        return (HashMap) null;
    }

    /**
     * Runs the interval through the positive-long validator and the threshold through the non-null
     * validator, each labelled with the row's locale text and the localized field name. A null
     * result means rejection, so the threshold is not checked when the interval fails.
     */
    public static boolean check(String interval, String threshold, String locale) {
        Object o = SingletonValidator.checkAllDialog(parentComponent, locale + " " + intervalLabel,
                interval, PositiveLongValidator.CLASS);
        if (o == null) return false;
        o = SingletonValidator.checkAllDialog(parentComponent, locale + " " + thresholdLabel,
                threshold, NonNullValidator.CLASS);
        if (o == null) return false;
        return true;
    }

    /**
     * Reloads each checked row that already has a stored schedule from that schedule, using the
     * same name format as the save listener. Rows whose name matches no schedule keep what the
     * user entered.
     */
    final void synchronizeMetrics() {
        boolean bc = breakFlag != 0;
        int row = monitorContainer.getComponentCount();
        for (int i = 1; i <= row - 2; ++i) {
            JPanel serviceFamilyPanel = (JPanel) monitorContainer.getComponent(i);
            String serviceFamily = serviceFamilyPanel.getName().trim();
            String serviceFamilyNum = serviceFamilyLookup.getServiceFamilyNum(serviceFamily);
            int rows = serviceFamilyPanel.getComponentCount();
            for (int j = 1; j < rows - 1; ++j) {
                JPanel metricPanel = (JPanel) serviceFamilyPanel.getComponent(j);
                JCheckBox checkBox = (JCheckBox) metricPanel.getComponent(INDEX_0);
                if (checkBox.isSelected()) {
                    String serviceName = metricPanel.getName().trim();
                    int scheduleId = MonitorBroker.getScheduleId(monitorName + "-" + serviceFamilyNum + "-"
                            + serviceName + "-" + hostName);
                    if (scheduleId != -1) {
                        com.bratavik.mainframe.performance.exchange.EditMonitorDialog.synchronizeMetricComponent(scheduleId, metricPanel, alarmActionMap, valueMap);
                    }
                }
                if (bc) break;
            }
            if (bc) break;
        }
    }

    /**
     * Requires allOtherViewer to have been set by the add-all listener; before that the field is
     * null.
     */
    public static void closeViewer() {
        allOtherViewer.close();
    }

    /**
     * Static bridge that lets the separate save listener class call the private saveMonitors on a
     * given panel.
     */
    static HashMap accessSaveMonitors(ExchangeMonitorPanel panel, HashMap monitorAndSRMInformation) {
        return panel.saveMonitors(monitorAndSRMInformation);
    }
}
