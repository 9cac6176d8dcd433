/*
 * Lets a user edit their trap filter in a modal dialog: excluded severities, a list of source
 * strings, a message keyword, a time condition with a date, and acknowledgement and clear choices.
 * The settings are held twice: in the plain fields of the dialog, and in a cached TrapFilterData
 * that initFilterData loads over RMI and saveSettings sends back. showFilterFrame copies the
 * fields into the controls. OK runs applyAndRefresh, which copies the controls back into the
 * fields and rebuilds the parent's selected catalog tab, then saveSettings, then closes. Cancel
 * closes without touching the fields, and the getters expose those fields to callers.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.trapreceiver.ITrapConstants;
import com.bratavik.common.trapreceiver.TrapFilterData;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * show the filter configuration
 */

public class FilterFrame extends JDialog implements ActionListener {

    private static final Logger log = Logger.getLogger(FilterFrame.class.getName());

    /**
     * Indices into severityBoxes, and so into ITrapConstants.SEVERITY_STRINGS, whose boxes are
     * unchecked; these are the severities the filter excludes, and an empty list means every box
     * is checked.
     */
    private ArrayList<Integer> severityList = new ArrayList<>();
    private ArrayList<String> sourceList = new ArrayList<>();
    private String keywordMessage = "";
    /**
     * This field and clear below each hold one of the codes set by collectAcknowledgement and
     * collectClear: "all", "ac" when only the first box of the pair is selected, or "unAc" when
     * only the second one is.
     */
    private String acknowledgement = "all";
    private String clear = "all";
    /**
     * Cached settings for the current user. Null makes the next initFilterData fetch them from the
     * server, and updateFilter sets it back to null to force that.
     */
    private TrapFilterData filterData = null;

    /**
     * Button to pick the filter date
     */
    JButton modifyButton = new JButton(ICommonBundle.MODIFY);

    /**
     * Date field
     */
    private Date date;

    /**
     * Names for different condition.
     */
    public final String allLabel = NbBundle.getMessage(FilterFrame.class,
            "COMBOBOX_filter_critial_all");
    public final String onOrBeforeLabel = NbBundle.getMessage(FilterFrame.class,
            "COMBOBOX_filter_critial_onorbefore");
    public final String onLabel = NbBundle.getMessage(FilterFrame.class,
            "COMBOBOX_filter_critial_on");
    public final String notOnLabel = NbBundle.getMessage(FilterFrame.class,
            "COMBOBOX_filter_critia_noton");
    public final String onAfterLabel = NbBundle.getMessage(FilterFrame.class,
            "COMBOBOX_filter_critial_onafter");
    public final String afterLabel = NbBundle.getMessage(FilterFrame.class,
            "COMBOBOX_filter_critial_after");
    public final String beforeLabel = NbBundle.getMessage(FilterFrame.class,
            "COMBOBOX_filter_critial_before");
    /**
     * The order fixes the meaning of timeCondition, which is an index into this array: 0 is
     * allLabel, 1 beforeLabel, 2 onOrBeforeLabel, and so on up to 6 for afterLabel. timeComboBox
     * is built from this array in the same order.
     */
    public final String[] conditionLabels = { allLabel, beforeLabel, onOrBeforeLabel, onLabel,
            notOnLabel, onAfterLabel, afterLabel };
    /**
     * Selected index of timeComboBox, stored and restored as a plain int; index 0 keeps
     * modifyButton disabled.
     */
    private int timeCondition = 0;

    /**
     * Box i is labelled SEVERITY_STRINGS[i]; that index i is what collectSeverities stores and
     * uncheckSeverity takes.
     */
    private JCheckBox[] severityBoxes = { new JCheckBox(ITrapConstants.SEVERITY_STRINGS[0]),
            new JCheckBox(ITrapConstants.SEVERITY_STRINGS[1]),
            new JCheckBox(ITrapConstants.SEVERITY_STRINGS[2]),
            new JCheckBox(ITrapConstants.SEVERITY_STRINGS[3]),
            new JCheckBox(ITrapConstants.SEVERITY_STRINGS[4]) };

    /**
     * Backing store for the source list, created by buildSourcePanel during construction.
     * showFilterFrame fills it from sourceList and collectSources reads it back.
     */
    DefaultComboBoxModel sourceModel;
    JList sourceListView;

    private JButton deleteButton = new JButton(ICommonBundle.DELETE);
    private JButton clearButton = new JButton(ICommonBundle.CLEAR);
    private JButton addButton = new JButton(ICommonBundle.ADD);
    JComboBox timeComboBox = new JComboBox(conditionLabels);
    JCheckBox acknowledgedBox = new JCheckBox(NbBundle.getMessage(FilterFrame.class,
            "CHECKBOX_filter_acknowledgement"));
    JCheckBox unacknowledgedBox = new JCheckBox(NbBundle.getMessage(FilterFrame.class,
            "CHECKBOX_filter_unacknowledgement"));
    JCheckBox clearedBox = new JCheckBox(NbBundle.getMessage(FilterFrame.class,
            "CHECKBOX_filter_clear"));
    JCheckBox unclearedBox = new JCheckBox(NbBundle.getMessage(FilterFrame.class,
            "CHECKBOX_filter_unclear"));
    private JTextField keywordField = new JTextField();
    private TrapReceiverFrame parentFrame;
    private JTextField timeField = new JTextField();

    /**
     * Constructor
     * 
     * @param frame
     *            TrapReceiverFrame
     */
    public FilterFrame(TrapReceiverFrame frame) {
        // Modal child of the application's main frame, so the frame gets no input while this
        // dialog is visible.
        super(Startup.getFrame(), true);
        setTitle(NbBundle.getMessage(FilterFrame.class, "TITLE_filter_frame"));
        // buildFormPanel runs before parentFrame is set; it only builds controls, and parentFrame
        // is first read by applyAndRefresh when OK is pressed.
        getContentPane().add(buildFormPanel(), BorderLayout.CENTER);
        getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
        parentFrame = frame;
        pack();
        setVisible(false);
        // A date can only be picked once a real condition is chosen: index 0 disables
        // modifyButton, and any other index enables it.
        timeComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {
                if (timeComboBox.getSelectedIndex() == 0) {
                    modifyButton.setEnabled(false);
                } else {
                    modifyButton.setEnabled(true);
                }
            }
        });
        modifyButton.setEnabled(false);
        // The four listeners below couple each pair of boxes. Unchecking cleared also unchecks
        // uncleared, and checking uncleared also checks cleared, so a click never leaves uncleared
        // selected alone; the acknowledgement pair follows the same rule. They react only to user
        // clicks, because setSelected does not fire ActionListeners.
        clearedBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (clearedBox.isSelected() == false) {
                    unclearedBox.setSelected(false);
                }
            }
        });
        unclearedBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (unclearedBox.isSelected()) {
                    clearedBox.setSelected(true);
                }
            }
        });
        acknowledgedBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (acknowledgedBox.isSelected() == false) {
                    unacknowledgedBox.setSelected(false);
                }
            }
        });
        unacknowledgedBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (unacknowledgedBox.isSelected()) {
                    acknowledgedBox.setSelected(true);
                }
            }
        });
    }

    /**
     * Show the filter frame.
     */
    public void showFilterFrame() {
        // Settings are fetched only on the first call or after updateFilter. Later calls reset the
        // controls from the last applied fields, so edits abandoned with Cancel do not reappear.
        initFilterData();
        // The model is emptied first so that repeated calls do not append the sources a second
        // time.
        sourceModel.removeAllElements();
        for (int i = 0; i < sourceList.size(); i++) {
            sourceModel.addElement(sourceList.get(i));
        }
        SimpleDateFormat sdf = new SimpleDateFormat();
        timeField.setText(sdf.format(this.date));
        keywordField.setText(keywordMessage);
        // Starts from every severity checked and the four status boxes unchecked, then unchecks
        // the excluded severities; for example, severityList [0, 3] leaves boxes 1, 2 and 4
        // checked.
        clearChecks();
        for (int i = 0; i < severityList.size(); i++) {
            uncheckSeverity(severityList.get(i).intValue());
        }
        // A changed selection fires the item listener, which enables or disables modifyButton to
        // match.
        timeComboBox.setSelectedIndex(timeCondition);
        // Reverses collectAcknowledgement: "all" selects both boxes, "ac" only the acknowledged
        // one, and "unAc" only the unacknowledged one. Any other value leaves both boxes
        // unchecked, as clearChecks left them.
        if (acknowledgement.equals("all")) {
            acknowledgedBox.setSelected(true);
            unacknowledgedBox.setSelected(true);
        } else if (acknowledgement.equals("ac")) {
            acknowledgedBox.setSelected(true);
        } else if (acknowledgement.equals("unAc")) {
            unacknowledgedBox.setSelected(true);
        }
        if (clear.equals("all")) {
            clearedBox.setSelected(true);
            unclearedBox.setSelected(true);
        } else if (clear.equals("ac")) {
            clearedBox.setSelected(true);
        } else if (clear.equals("unAc")) {
            unclearedBox.setSelected(true);
        }
    }

    public void initFilterData() {
        // Fetches the current user's settings with the RMI call "getFilterSettings". When the
        // response value is Boolean.FALSE, a new TrapFilterData for the user is used; otherwise
        // the value is cast to TrapFilterData. Its values are then copied into the fields, and a
        // null stored date keeps the date set by buildFormPanel. Any exception is logged and
        // leaves the remaining fields as they were.
        try {
            if (filterData != null)
                return;
            String userName = Startup.getCurrentUserName();
            RmiResponse res = RmiHelper.rmiHelperForTrapReceiverConfig("getFilterSettings",
                    new Object[] { userName }, new String[] { String.class.getName() });
            if (Boolean.FALSE.equals(res.getValue())) {
                filterData = new TrapFilterData(userName);
            } else {
                filterData = (TrapFilterData) res.getValue();
            }
            // The fields now hold the lists returned by filterData's getters; collectSeverities
            // and collectSources later clear and refill these same list objects.
            severityList = filterData.getSeverityList();
            sourceList = filterData.getSourceList();
            keywordMessage = filterData.getKeywordMessage();
            acknowledgement = filterData.getAcknowledgement();
            clear = filterData.getClear();
            timeCondition = filterData.getTimeCondition();
            if (filterData.getDate() != null) {
                date = filterData.getDate();
            }
        } catch (Exception e) {
            log.error("", e);
        }
    }

    /**
     * Returns the cached settings; this is null until initFilterData has succeeded.
     */
    public TrapFilterData getFilter() {
        return filterData;
    }

    public void updateFilter(String modifiedUserName) {
        // Only a change to the current user's settings drops the cache and reloads it. The visible
        // controls are not touched until the next showFilterFrame.
        if (Startup.getCurrentUserName().equals(modifiedUserName)) {
            filterData = null;
            initFilterData();
        }
    }

    /**
     * Build filter setting panel
     * 
     * @return JPanel
     */
    private JPanel buildFormPanel() {
        // 11 columns by 20 rows. Columns 1 to 5 hold the source, date and keyword sections;
        // columns 7 to 10 hold the severity, acknowledgement and clear sections.
        FormLayout layout = new FormLayout(
                "CENTER:30PX:NONE,FILL:150PX:NONE,FILL:8DLU:NONE,FILL:40PX:NONE,FILL:100PX:NONE,FILL:30PX:NONE,FILL:30PX:NONE,FILL:80PX:NONE,FILL:8DLU:NONE,FILL:80PX:NONE,FILL:30PX:NONE",
                "CENTER:30PX:NONE,CENTER:4DLU:NONE,CENTER:30PX:NONE,CENTER:2DLU:NONE,CENTER:30PX:NONE,CENTER:2DLU:NONE,CENTER:30PX:NONE,CENTER:2DLU:NONE,CENTER:30PX:NONE,CENTER:4DLU:NONE,CENTER:30PX:NONE,CENTER:30PX:NONE,CENTER:2DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:30PX:NONE,CENTER:4DLU:NONE,CENTER:30PX:NONE,CENTER:4DLU:NONE,CENTER:30PX:NONE");
        CellConstraints cc = new CellConstraints();
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        builder.addSeparator(NbBundle.getMessage(FilterFrame.class, "SEPARATOR_filter_source"),
                cc.xyw(1, 1, 5));
        builder.add(buildSourcePanel(), cc.xywh(2, 3, 1, 7));
        builder.add(deleteButton, cc.xy(5, 5));
        builder.add(clearButton, cc.xy(5, 7));
        builder.add(addButton, cc.xy(5, 3));
        builder.addSeparator(NbBundle.getMessage(FilterFrame.class, "SEPARATOR_filter_severity"),
                cc.xyw(7, 1, 4));
        // Boxes 1 to 4 stack in column 7 in reverse order: row 11 - 2*i puts index 4 at row 3, 3
        // at row 5, 2 at row 7 and 1 at row 9. Index 0 sits alone at column 10, row 3.
        for (int i = 1; i < severityBoxes.length; i++) {
            severityBoxes[i].setSelected(true);
            builder.add(severityBoxes[i], cc.xyw(7, 11 - 2 * i, 2));
        }
        severityBoxes[0].setSelected(true);
        builder.add(severityBoxes[0], cc.xy(10, 3));
        builder.addSeparator(NbBundle.getMessage(FilterFrame.class, "SEPARATOR_filter_datetime"),
                cc.xyw(1, 11, 5));
        builder.add(timeComboBox, cc.xy(2, 12));
        // No settings have been loaded during construction, so date is still null here. Defaulting
        // it to now keeps the format call below, showFilterFrame and getDateInLong from getting a
        // null date.
        if (date == null) {
            date = Calendar.getInstance().getTime();
        }
        // A SimpleDateFormat with no pattern formats in the default locale's short date and time
        // style.
        SimpleDateFormat sdf = new SimpleDateFormat();
        timeField.setText(sdf.format(this.date));
        // Read-only, so the date changes only through the calendar dialog that modifyButton opens.
        timeField.setEditable(false);
        builder.add(timeField, cc.xy(2, 14));
        modifyButton.addActionListener(this);
        modifyButton.setActionCommand("time");
        builder.add(modifyButton, cc.xy(5, 14));
        builder.addSeparator(
                NbBundle.getMessage(FilterFrame.class, "SEPARATOR_filter_acknowledgement"),
                cc.xyw(7, 11, 4));
        builder.add(acknowledgedBox, cc.xywh(7, 12, 4, 1));
        builder.add(unacknowledgedBox, cc.xywh(7, 14, 4, 1));
        builder.addSeparator(NbBundle.getMessage(FilterFrame.class, "SEPARATOR_filter_keyword"),
                cc.xyw(1, 16, 5));
        builder.add(keywordField, cc.xywh(2, 18, 4, 1));
        builder.addSeparator(NbBundle.getMessage(FilterFrame.class, "SEPARATOR_filter_clear"),
                cc.xyw(7, 16, 4));
        builder.add(clearedBox, cc.xywh(7, 18, 4, 1));
        builder.add(unclearedBox, cc.xywh(7, 20, 4, 1));
        return builder.getPanel();
    }

    /**
     * Return action performed.
     * 
     * @param event
     *            ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Only modifyButton sends the "time" command to this listener. The method returns with
        // nothing changed when the modal CalendarDialog's getFlag is false, or when its date is
        // null, which also shows an error message.
        if (event.getActionCommand().equals("time")) {
            CalendarDialog dialog = new CalendarDialog(this, true);
            SwingUtil.centerOnFrame(this, dialog);
            dialog.setVisible(true);
            if (dialog.getFlag() == false)
                return;
            // This local date shadows the field; the field is assigned only after the null check.
            Date date = dialog.getDate();
            if (date == null) {
                JOptionPane.showMessageDialog(this,
                        NbBundle.getMessage(MailDialog.class, "MESSAGE_invalid_time"),
                        NbBundle.getMessage(MailDialog.class, "TITLE_error_information"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat();
            timeField.setText(sdf.format(date));
            this.date = dialog.getDate();
        }
    }

    /**
     * Build the panel with buttons
     * 
     * @return JPanel
     */
    private JPanel buildButtonPanel() {
        JPanel p = new JPanel();
        p.setSize(400, 50);
        JButton okButton = new JButton(ICommonBundle.OK);
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The order matters: the controls must be collected into the fields before
                // saveSettings copies those fields into filterData and sends them.
                applyAndRefresh();
                saveSettings();
                FilterFrame.this.dispose();
            }
        });
        JButton cancelButton = new JButton(ICommonBundle.CANCEL);
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // Closes without collecting, so the fields keep their last applied values.
                FilterFrame.this.dispose();
            }
        });
        p.setLayout(new FlowLayout(FlowLayout.CENTER, 80, 20));
        p.add(okButton);
        p.add(cancelButton);
        return p;
    }

    /**
     * Collect the settings from the controls and refresh the selected catalog tab.
     */
    final void applyAndRefresh() {
        collectSeverities();
        collectSources();
        collectKeyword();
        collectAcknowledgement();
        collectClear();
        collectTimeCondition();
        // The selected catalog tab is replaced by a freshly created panel for the same index, so
        // it is rebuilt under the new settings; the other tabs are left as they are.
        int selectedIndex = parentFrame.getCatalogTabbedPane().getSelectedIndex();
        parentFrame.getCatalogTabbedPane().setComponentAt(selectedIndex,
                parentFrame.createCatalogTabbedPanel(selectedIndex));
        parentFrame.getCatalogTabbedPane().repaint();
    }

    /**
     * Copies every field into the cached filterData and sends it with the RMI call
     * "saveFilterSettings". Any exception is only logged, leaving the fields applied locally.
     */
    final void saveSettings() {
        try {
            filterData.setSeverityList(severityList);
            filterData.setSourceList(sourceList);
            filterData.setTimeCondition(timeCondition);
            filterData.setClear(this.clear);
            filterData.setDate(date);
            filterData.setKeywordMessage(keywordMessage);
            filterData.setAcknowledgement(acknowledgement);
            RmiHelper.rmiHelperForTrapReceiverConfig("saveFilterSettings",
                    new Object[] { filterData }, new String[] { TrapFilterData.class.getName() });
        } catch (Exception e) {
            log.error("", e);
        }

    }

    /**
     * Build the Source panel
     * 
     * @return JComponent
     */
    private JComponent buildSourcePanel() {
        // A DefaultComboBoxModel serves as the list model because it supports the addElement,
        // removeElementAt and removeAllElements calls the buttons below use.
        sourceModel = new DefaultComboBoxModel();
        sourceListView = new JList(sourceModel);
        sourceListView.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        sourceListView.setVisibleRowCount(5);
        JScrollPane sp = new JScrollPane(sourceListView);
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                String s = JOptionPane.showInputDialog((NbBundle.getMessage(FilterFrame.class,
                        "LABEL_filter_input")));
                // Input that StringUtil.isEmptyNoSpace accepts as empty is ignored. So is a string
                // already in the model, compared with StringUtil.equals, so Add never inserts a
                // duplicate.
                if (StringUtil.isEmptyNoSpace(s))
                    return;
                boolean flag = true;
                int count = sourceModel.getSize();
                for (int i = 0; i < count; i++) {
                    if (StringUtil.equals(sourceModel.getElementAt(i).toString(), s)) {
                        flag = false;
                        break;
                    }
                }
                if (flag)
                    sourceModel.addElement(s);
            }
        });
        clearButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                sourceModel.removeAllElements();
            }
        });
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // getSelectedIndices returns indices in ascending order, and each removal shifts
                // later rows up by one, so the i-th index is reduced by i. Selected [1, 3, 4]
                // removes positions 1, 2 and 2.
                int[] removeList = sourceListView.getSelectedIndices();
                for (int i = 0, count = removeList.length; i < count; i++) {
                    sourceModel.removeElementAt(removeList[i] - i);
                }
            }
        });
        return sp;
    }

    /**
     * Date spinner
     * 
     * @return JSpinner
     */
    public static JSpinner createCalendar() {
        // Builds a spinner starting now and bounded 100 years either side. The calendar moves back
        // 100 years for the lower bound, then forward 200 years for the upper bound, and the
        // arrows step by one year.
        Calendar date = Calendar.getInstance();
        Date start = date.getTime();
        date.add(Calendar.YEAR, -100);
        Date earliest = date.getTime();
        date.add(Calendar.YEAR, 200);
        Date latest = date.getTime();
        SpinnerDateModel model = new SpinnerDateModel(start, earliest, latest, Calendar.YEAR);
        return new JSpinner(model);
    }

    /**
     * Get Severity Checking status
     * 
     */
    private void collectSeverities() {
        // Stores the inverse of what the boxes show; for example, boxes 0 and 3 unchecked give [0,
        // 3]. The list is cleared in place, so any holder of this list object sees the new
        // contents.
        severityList.clear();
        for (int i = 0; i < severityBoxes.length; i++) {
            if (severityBoxes[i].isSelected() == false)
                severityList.add(Integer.valueOf(i));
        }
    }

    private void uncheckSeverity(int index) {
        severityBoxes[index].setSelected(false);
    }

    /**
     * Get source lists
     */
    private void collectSources() {
        // The list is refilled in place from the model, keeping the on-screen order.
        if (sourceList.isEmpty() == false)
            sourceList.clear();
        for (int i = 0, count = sourceModel.getSize(); i < count; i++) {
            sourceList.add((String) sourceModel.getElementAt(i));
        }
    }

    /**
     * Get time condition checking status
     */
    private void collectTimeCondition() {
        timeCondition = timeComboBox.getSelectedIndex();
    }

    /**
     * Get message keyword
     */
    private void collectKeyword() {
        keywordMessage = keywordField.getText();
    }

    /**
     * Get Acknowledge filtering option
     */
    private void collectAcknowledgement() {
        // Both boxes or neither box gives "all"; only acknowledged gives "ac", and only
        // unacknowledged gives "unAc".
        if (acknowledgedBox.isSelected()) {
            acknowledgement = (unacknowledgedBox.isSelected()) ? "all" : "ac";
        } else {
            acknowledgement = (unacknowledgedBox.isSelected()) ? "unAc" : "all";
        }
    }

    /**
     * Get clear filtering option
     * 
     */
    private void collectClear() {
        // Same mapping as collectAcknowledgement, with cleared in place of acknowledged.
        if (clearedBox.isSelected()) {
            clear = (unclearedBox.isSelected()) ? "all" : "ac";
        } else {
            clear = (unclearedBox.isSelected()) ? "unAc" : "all";
        }
    }

    /**
     * Clear the filtering conditions and settings
     */
    public void clearFilter() {
        // Resets the controls and the fields to defaults and saves them at once, without going
        // through OK. The status boxes are left unchecked while acknowledgement and clear become
        // "all"; the next showFilterFrame selects them from those values.
        clearChecks();
        severityList.clear();
        sourceList.clear();
        date = Calendar.getInstance().getTime();
        keywordMessage = "";
        timeComboBox.setSelectedIndex(0);
        timeCondition = 0;
        modifyButton.setEnabled(false);
        acknowledgement = "all";
        clear = "all";
        if (sourceModel != null)
            sourceModel.removeAllElements();
        saveSettings();
    }

    /**
     * Reset the check items: all severities selected, the other boxes unselected.
     */
    private void clearChecks() {
        setAllChecks(false);
    }

    /**
     * Select all severity boxes and set the acknowledgement and clear boxes to the given status
     * 
     * @param flag
     *            boolean
     */
    private void setAllChecks(boolean flag) {
        for (int i = 0; i < severityBoxes.length; i++)
            severityBoxes[i].setSelected(true);
        acknowledgedBox.setSelected(flag);
        unacknowledgedBox.setSelected(flag);
        clearedBox.setSelected(flag);
        unclearedBox.setSelected(flag);
    }

    /**
     * Returns the live list of excluded severity indices, not a copy; getSourceList below likewise
     * returns the live source list.
     */
    public ArrayList getSeverityList() {
        return severityList;
    }

    public ArrayList getSourceList() {
        return sourceList;
    }

    public String getkeywordInMessage() {
        return keywordMessage;
    }

    public String getAcknowledgement() {
        return acknowledgement;
    }

    public String getClear() {
        return clear;
    }

    public int getTimeCondition() {
        return timeCondition;
    }

    /**
     * Milliseconds since the epoch. The date is set during construction and only ever reassigned
     * to non-null values, so this never sees null.
     */
    public long getDateInLong() {
        return date.getTime();
    }

}
