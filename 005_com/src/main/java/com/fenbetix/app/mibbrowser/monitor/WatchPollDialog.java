/*
 * Shows a dialog for watch poll settings: a poll interval in seconds, an optional duration in
 * minutes, and an optional directory to export poll results to. The constructor creates every
 * component, then buildContent configures them and attaches listeners in initComponents before
 * createPanel lays them out and createButtonPanel adds Ok and Cancel. The duration and export
 * check boxes enable their dependent controls through DurationToggleListener and
 * BrowseEnableListener, which reach the private components through the static accessors at the
 * end. Callers read the choices through getPollInterval, getDurationMinutes, isNeedSaveResultToCSV
 * and getResultSaveDirectoryPath.
 */
package com.fenbetix.app.mibbrowser.monitor;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.FormUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WatchPollDialog extends JDialog implements Serializable
{
    /**
     * Null until setPollInterval stores a value; getPollInterval returns this string, not the
     * interval field's text.
     */
    private String pollInterval;
    private JTextField intervalField;
    private JTextField resultDirField;
    private JCheckBox exportCheckBox;
    private JCheckBox durationCheckBox;
    private JTextField durationField;
    private JButton browseButton;
    
    public WatchPollDialog(final Frame parent, final boolean modal) {
        super(parent, modal);
        this.pollInterval = null;
        this.intervalField = new JTextField();
        this.resultDirField = new JTextField();
        this.exportCheckBox = new JCheckBox();
        this.durationCheckBox = new JCheckBox();
        this.durationField = new JTextField();
        this.browseButton = new JButton();
        this.setTitle("Watch Poll Settings");
        this.setSize(500, 180);
        // Runs last, after all components above exist, because it configures and places them.
        buildContent();
    }
    
    private void initComponents() {
        this.intervalField.setDocument(new IntegerDocument());
        this.exportCheckBox.setActionCommand("Export poll results to");
        this.exportCheckBox.setText("Export poll results to");
        // Read-only, so the path changes only through code such as the Browse action.
        this.resultDirField.setEditable(false);
        this.durationCheckBox.setText("Duration:");
        this.durationCheckBox.addActionListener(new DurationToggleListener(this));
        this.durationField.setDocument(new IntegerDocument());
        // Starting states match the unchecked boxes: duration not editable and Browse disabled;
        // the two listeners keep them in step afterwards.
        this.durationField.setEditable(false);
        this.browseButton.setActionCommand("Browse...");
        this.browseButton.setText("Browse...");
        this.browseButton.setEnabled(false);
        this.browseButton.addActionListener(this.createBrowseListener());
        this.exportCheckBox.addActionListener(new BrowseEnableListener(this));
    }
    
    public boolean isNeedSaveResultToCSV() {
        return this.exportCheckBox.isSelected();
    }
    
    private void buildContent() {
        // initComponents runs first so each component is configured, with its listeners attached,
        // before it is placed on the panel.
        this.initComponents();
        final JPanel panel1 = this.createPanel();
        this.getContentPane().add(panel1, "Center");
        final JPanel panel2 = this.createButtonPanel();
        this.getContentPane().add(panel2, "South");
    }
    
    private JPanel createButtonPanel() {
        final JButton btnOk = new JButton();
        final JButton btnCancel = new JButton();
        btnOk.setActionCommand("OK");
        btnOk.setText("Ok");
        btnOk.addActionListener(new SaveDialogOkListener(this));
        // Ok is the root pane's default button, so pressing Enter in the dialog triggers
        // SaveDialogOkListener.
        this.getRootPane().setDefaultButton(btnOk);
        btnCancel.setActionCommand("Cancel");
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new DialogCancelListener(this));
        final JPanel panel = new JPanel();
        panel.add(btnOk);
        panel.add(btnCancel);
        return panel;
    }
    
    public String getPollInterval() {
        return this.pollInterval;
    }
    
    public int getDurationMinutes() {
        final boolean flag = this.durationCheckBox.isSelected();
        int result = flag ? 1 : 0;
        if (MainFrame.flowState == 0) {
            // In normal mode returns the typed duration when the box is checked and -1 when it is
            // not; for example checked with "30" gives 30. Integer.parseInt throws
            // NumberFormatException when the field is empty.
            result = (flag ? Integer.parseInt(this.durationField.getText()) : -1);
        }
        return result;
    }
    
    public String getResultSaveDirectoryPath() {
        return this.resultDirField.getText();
    }
    
    public JPanel createPanel() {
        int disabledFlag = MainFrame.flowState;
        final JLabel intervalLbl = new JLabel();
        intervalLbl.setText("Poll interval:");
        final JLabel secLbl = new JLabel();
        secLbl.setText("seconds");
        final JLabel minLbl = new JLabel();
        minLbl.setText("minutes");
        final JPanel jPanel1 = new JPanel();
        // Twenty-two columns and eight rows; components use columns 4, 6 and 8 of rows 3, 5 and 7,
        // with columns 4 and 6 fixed at 153 px.
        final FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:153PX:NONE,FILL:DEFAULT:NONE,FILL:153PX:NONE,FILL:3PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        final CellConstraints constraints = new CellConstraints();
        jPanel1.setLayout(layout);
        // Check boxes and the interval label are right-aligned in column 4, next to their fields
        // in column 6, and the units or Browse button follow in column 8.
        jPanel1.add(this.exportCheckBox, new CellConstraints(4, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        jPanel1.add(intervalLbl, new CellConstraints(4, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        jPanel1.add(this.intervalField, constraints.xy(6, 3));
        jPanel1.add(this.durationField, constraints.xy(6, 5));
        jPanel1.add(secLbl, constraints.xy(8, 3));
        jPanel1.add(minLbl, constraints.xy(8, 5));
        jPanel1.add(this.durationCheckBox, new CellConstraints(4, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        jPanel1.add(this.resultDirField, new CellConstraints(6, 7, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
        jPanel1.add(this.browseButton, new CellConstraints(8, 7, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
        FormUtil.addFillComponents(jPanel1, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22 }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8 });
        // When MibBrowserUtil.overrideFlag is set, building the panel increments
        // MainFrame.flowState, which changes the branches taken by the getters and listeners that
        // test it.
        if (MibBrowserUtil.overrideFlag) {
            ++disabledFlag;
            MainFrame.flowState = disabledFlag;
        }
        return jPanel1;
    }
    
    private ActionListener createBrowseListener() {
        return new BrowseFileAction(this);
    }
    
    /**
     * Package-level static accessors let the listener classes in this package read and change the
     * dialog's private components.
     */
    static JCheckBox getDurationCheckBox(final WatchPollDialog dialog) {
        return dialog.durationCheckBox;
    }
    
    static JTextField getDurationField(final WatchPollDialog dialog) {
        return dialog.durationField;
    }
    
    static JCheckBox getExportCheckBox(final WatchPollDialog dialog) {
        return dialog.exportCheckBox;
    }
    
    static JButton getBrowseButton(final WatchPollDialog dialog) {
        return dialog.browseButton;
    }
    
    /**
     * Returns the value just stored, as the assignment expression yields it.
     */
    static String setPollInterval(final WatchPollDialog dialog, final String pollInterval) {
        return dialog.pollInterval = pollInterval;
    }
    
    static JTextField getIntervalField(final WatchPollDialog dialog) {
        return dialog.intervalField;
    }
    
    static JTextField getResultDirField(final WatchPollDialog dialog) {
        return dialog.resultDirField;
    }
}
