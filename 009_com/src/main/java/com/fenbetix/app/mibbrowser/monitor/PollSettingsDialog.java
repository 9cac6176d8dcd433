/*
 * Shows a dialog for the watch poll interval, an optional duration in minutes and an optional
 * export directory, and exposes the entered values through getters. The constructor runs buildUI,
 * which calls init to configure and prefill the widgets before createPanel lays them out and
 * createBottomPanel adds OK and Cancel. The static _prev fields are shared by every instance and
 * seed each new dialog with earlier values. Button and checkbox behaviour lives in separate
 * listener classes that receive the dialog itself. createPanel may also install a guard array in
 * MonitorItem, which changes what getDurationMinutes returns.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.LayoutFiller;
import com.fenbetix.util.Logger2;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PollSettingsDialog extends JDialog implements Serializable {
    /**
     * Returned by getPollInterval. No code in this class assigns it, so it stays null until
     * something else does.
     */
    String _poolInterval = null;
    JTextField _pollIntervalField = new JTextField();
    JTextField _saveResultDirectoryPathField = new JTextField();

    JCheckBox _saveResult = new JCheckBox();
    JCheckBox _durationChx = new JCheckBox();
    JTextField _durationField = new JTextField();
    JButton _browseBtn = new JButton();

    /**
     * These are static, so the values persist across dialog instances for the life of the class;
     * init copies them into the widgets.
     */
    static String _prevInterval = "";
    static String _prevDuration = "";
    static String _prevPath = "";
    static boolean _prevDurationEnabled = false;
    static boolean _prevExport = false;

    public PollSettingsDialog(Frame parent, boolean modal) {
        super(parent, modal);
        super.setTitle("Watch Poll Settings");
        super.setSize(650, 220);
        buildUI();
    }



    private void init() {
        _pollIntervalField.setDocument(new IntegerInputDocument());

        _saveResult.setActionCommand("Export poll results to");
        _saveResult.setText("Export poll results to");

        _saveResultDirectoryPathField.setEditable(false);


        _durationChx.setText("Duration:");
        _durationChx.addActionListener(new DurationCheckListener(this));

        _durationField.setDocument(new IntegerInputDocument());
        _durationField.setEditable(false);

        _browseBtn.setActionCommand("Browse...");
        _browseBtn.setText("Browse...");
        _browseBtn.setEnabled(false);

        _browseBtn.addActionListener(getBrowserBtnListener());
        _saveResult.addActionListener(new SaveResultCheckListener(this));
        // The restores run after the listeners are attached, but setSelected fires no ActionEvent.
        // So a checkbox restored as ticked still leaves the duration field read-only and Browse
        // disabled.
        _pollIntervalField.setText(_prevInterval);
        _durationField.setText(_prevDuration);
        _saveResultDirectoryPathField.setText(_prevPath);
        _durationChx.setSelected(_prevDurationEnabled);
        _saveResult.setSelected(_prevExport);
    }



    public boolean isNeedSaveResultToCSV() {
        return _saveResult.isSelected();
    }



    private void buildUI() {
        init();

        Container c = getContentPane();
        JPanel panel = createPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 35, 5, 5));
        c.add(panel, BorderLayout.CENTER);
        c.add(createBottomPanel(), BorderLayout.SOUTH);
    }



    private JPanel createBottomPanel() {
        JButton okBtn = new JButton();
        JButton cancelBtn = new JButton();

        //---- okBtn ----
        okBtn.setActionCommand("OK");
        okBtn.setText("Ok");
        okBtn.addActionListener(new OkActionListener(this));
        // Makes OK the default button, so pressing Enter in a field triggers OkActionListener.
        getRootPane().setDefaultButton(okBtn);

        cancelBtn.setActionCommand("Cancel");
        cancelBtn.setText("Cancel");
        cancelBtn.addActionListener(new CancelActionListener(this));

        JPanel bottomPanel = new JPanel();
        bottomPanel.add(okBtn);
        bottomPanel.add(cancelBtn);
        return bottomPanel;
    }



    public String getPollInterval() {
        return _poolInterval;
    }



    /**
     * With no guard array, a ticked checkbox returns the parsed duration field (for example "15"
     * gives 15) and an unticked one returns -1. With a guard array, it returns 1 for ticked and 0
     * for unticked. Integer.parseInt throws NumberFormatException when the field text is empty.
     */
    public int getDurationMinutes() {
        int[] customStatus = MonitorItem.getGuardArray();
        int enabled = _durationChx.isSelected() ? 1 : 0;
        if (customStatus == null) {
            if (enabled != 0) {
                return Integer.parseInt(_durationField.getText());
            }
            enabled = -1;
        }
        return enabled;
    }



    public String getResultSaveDirectoryPath() {
        return _saveResultDirectoryPathField.getText();
    }



    public JPanel createPanel() {
        //---- label1 ----
        JLabel label1 = new JLabel();
        int[] customStatus = MonitorItem.getGuardArray();
        String resourcesText1 = "Poll interval:";

        {
            label1.setText(resourcesText1);
        }

        //---- label2 ----
        JLabel label2 = new JLabel();
        String resourcesText2 = "seconds";

        {
            label2.setText(resourcesText2);
        }

        //---- label3 ----
        JLabel label3 = new JLabel();
        String resourcesText3 = "minutes";

        {
            label3.setText(resourcesText3);
        }

        //======== pannels =======
        JPanel pannels = new JPanel();

        // The form has 22 columns and 8 rows. Columns 4 and 6 are fixed at 153 pixels and hold the
        // labels and text fields, units and Browse sit in column 8, and rows 3, 5 and 7 carry the
        // three settings.
        FormLayout formlayout1 = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:153PX:NONE,FILL:DEFAULT:NONE,FILL:153PX:NONE,FILL:3PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc1 = new CellConstraints();
        pannels.setLayout(formlayout1);
        // Spans columns 2 to 4 of row 7 and is right-aligned, so the checkbox lines up under the
        // labels in column 4.
        pannels.add(_saveResult, new CellConstraints(2, 7, 3, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        pannels.add(label1, new CellConstraints(4, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        pannels.add(_pollIntervalField, cc1.xy(6, 3));
        pannels.add(_durationField, cc1.xy(6, 5));
        pannels.add(label2, cc1.xy(8, 3));
        pannels.add(label3, cc1.xy(8, 5));
        pannels.add(_durationChx, new CellConstraints(4, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        pannels.add(_saveResultDirectoryPathField, new CellConstraints(6, 7, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
        pannels.add(_browseBtn, new CellConstraints(8, 7, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
        LayoutFiller.addFillComponents(pannels, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22}, new int[]{1, 2, 3, 4, 5, 6, 7, 8});
        // When Logger2.getState() is 0, a new three-element array goes to
        // MonitorItem.setGuardArray as a side effect of building the layout. getDurationMinutes
        // and AddWatchDialog both branch on whether getGuardArray returns null.
        if (Logger2.getState() == 0) {
            MonitorItem.setGuardArray(new int[3]);
        }
        return pannels;
    }



    private ActionListener getBrowserBtnListener() {
        return new BrowseDirectoryListener(this);
    }
}
