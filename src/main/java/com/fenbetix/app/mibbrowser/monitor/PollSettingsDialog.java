/*
 * Collects poll settings: an interval in seconds, an optional duration in minutes and an optional
 * directory for exporting results. The constructor creates the controls, then buildUI runs init to
 * install integer-only documents, listeners and the previous values before laying out the form and
 * the Ok and Cancel buttons. The static _prev* fields hold one set of values shared by every
 * instance, copied into the controls on each construction. Most getters read the controls directly
 * at call time.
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
     * Returned by getPollInterval; it starts null and no method in this class assigns it.
     */
    String _poolInterval = null;
    JTextField _pollIntervalField;
    JTextField _saveResultDirectoryPathField;
    JCheckBox _saveResult;
    JCheckBox _durationChx;
    JTextField _durationField;
    JButton _browseBtn;

    /**
     * Class-wide, so every dialog starts from the same stored values, which init copies into the
     * controls.
     */
    static String _prevInterval = "";
    static String _prevDuration = "";
    static String _prevPath = "";
    static boolean _prevDurationEnabled = false;
    static boolean _prevExport = false;

    public PollSettingsDialog(Frame frame, boolean modal)
    {
        super(frame, modal);
        this.setTitle("Watch Poll Settings");
        this.setSize(650, 220);
        // Every component must exist before buildUI, because init configures them and createPanel
        // places them.
        _pollIntervalField = new JTextField();
        _saveResultDirectoryPathField = new JTextField();
        _saveResult = new JCheckBox();
        _durationChx = new JCheckBox();
        _durationField = new JTextField();
        _browseBtn = new JButton();
        buildUI();
    }

    private void init()
    {
        IntegerOnlyDocument intervalDocument = new IntegerOnlyDocument();
        // The document is replaced before the previous text is set below; text set earlier would
        // have stayed with the old document.
        _pollIntervalField.setDocument(intervalDocument);
        _saveResult.setActionCommand("Export poll results to");

        _saveResult.setText("Export poll results to");

        // The path cannot be typed into, and the duration field and Browse button start disabled.
        _saveResultDirectoryPathField.setEditable(false);
        _durationChx.setText("Duration:");
        _durationChx.addActionListener(new DurationToggleListener(this));

        IntegerOnlyDocument durationDocument = new IntegerOnlyDocument();
        _durationField.setDocument(durationDocument);
        _durationField.setEditable(false);
        _browseBtn.setActionCommand("Browse...");
        _browseBtn.setText("Browse...");
        _browseBtn.setEnabled(false);
        _browseBtn.addActionListener(this.getBrowserBtnListener());
        _saveResult.addActionListener(new BrowseToggleListener(this));
        _pollIntervalField.setText(_prevInterval);
        _durationField.setText(_prevDuration);
        _saveResultDirectoryPathField.setText(_prevPath);
        // setSelected fires no action event, so DurationToggleListener and BrowseToggleListener do
        // not run here. The duration field and Browse button therefore keep the disabled state set
        // above even when the restored flags are true.
        _durationChx.setSelected(_prevDurationEnabled);
        _saveResult.setSelected(_prevExport);
    }

    /**
     * Reports whether the export checkbox is ticked.
     */
    public boolean isNeedSaveResultToCSV()
    {
        return _saveResult.isSelected();
    }

    private void buildUI()
    {
        // init must run before createPanel so the documents and previous values are in place
        // before layout.
        this.init();
        Container contentPane = this.getContentPane();
        JPanel content = this.createPanel();
        content.setBorder(BorderFactory.createEmptyBorder(5, 35, 5, 5));
        contentPane.add(content, BorderLayout.CENTER);
        contentPane.add(this.createBottomPanel(), BorderLayout.SOUTH);
    }

    private JPanel createBottomPanel()
    {
        JButton ok = new JButton();
        JButton cancel = new JButton();

        ok.setActionCommand("OK");
        ok.setText("Ok");
        ok.addActionListener(new ApplySettingsListener(this));
        // Pressing Enter triggers Ok.
        this.getRootPane().setDefaultButton(ok);
        cancel.setActionCommand("Cancel");
        cancel.setText("Cancel");
        cancel.addActionListener(new CancelListener(this));
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        return buttonPanel;
    }

    public String getPollInterval()
    {
        return _poolInterval;
    }

    /**
     * When MonitorItem.isEnabled() is false, a ticked duration box returns the field parsed as an
     * int ("15" gives 15), and an empty or non-numeric field throws NumberFormatException; an
     * unticked box returns -1. When it is true, the result is 1 if ticked and 0 otherwise.
     */
    public int getDurationMinutes()
    {
        boolean _isWidesky = MonitorItem.isEnabled();
        int duration = _durationChx.isSelected() ? 1 : 0;
        if (!_isWidesky)
        {
            if (duration != 0)
            {
                return Integer.parseInt(_durationField.getText());
            }
            duration = -1;
        }
        return duration;
    }

    public String getResultSaveDirectoryPath()
    {
        // Returns the text of the read-only path field, which may be empty.
        return _saveResultDirectoryPathField.getText();
    }

    public JPanel createPanel()
    {
        JLabel intervalLabel = new JLabel();
        intervalLabel.setText("Poll interval:");
        JLabel secondsLabel = new JLabel();
        secondsLabel.setText("seconds");
        JLabel minutesLabel = new JLabel();
        minutesLabel.setText("minutes");

        JPanel panel = new JPanel();
        boolean _isWidesky = MonitorItem.isEnabled();

        // Twenty-two columns and eight rows. Only columns 2 to 8 are used: row 3 holds the
        // interval and "seconds", row 5 the duration and "minutes", and row 7 the export checkbox
        // (spanning columns 2 to 4), the path and Browse.
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:153PX:NONE,FILL:DEFAULT:NONE,FILL:153PX:NONE,FILL:3PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        //JGOODIE FORMS: Constraints
        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);
        panel.add(_saveResult, new CellConstraints(2, 7, 3, 1,
                com.jgoodies.forms.layout.CellConstraints.RIGHT,
                com.jgoodies.forms.layout.CellConstraints.DEFAULT));
        panel.add(intervalLabel, new CellConstraints(4, 3, 1, 1,
                com.jgoodies.forms.layout.CellConstraints.RIGHT,
                com.jgoodies.forms.layout.CellConstraints.DEFAULT));
        panel.add(_pollIntervalField, cc.xy(6, 3));
        panel.add(_durationField, cc.xy(6, 5));
        panel.add(secondsLabel, cc.xy(8, 3));
        panel.add(minutesLabel, cc.xy(8, 5));
        panel.add(_durationChx, new CellConstraints(4, 5, 1, 1,
                com.jgoodies.forms.layout.CellConstraints.RIGHT,
                com.jgoodies.forms.layout.CellConstraints.DEFAULT));
        panel.add(_saveResultDirectoryPathField, new CellConstraints(6, 7, 1,
                1, com.jgoodies.forms.layout.CellConstraints.FILL,
                com.jgoodies.forms.layout.CellConstraints.DEFAULT));
        panel.add(_browseBtn, new CellConstraints(8, 7, 1, 1,
                com.jgoodies.forms.layout.CellConstraints.LEFT,
                com.jgoodies.forms.layout.CellConstraints.DEFAULT));
        LayoutFiller.addFillComponents(panel, new int[]
                           { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                             15, 16, 17, 18, 19, 20, 21, 22 },
                           new int[]
                           { 1, 2, 3, 4, 5, 6, 7, 8 });
        if (!Logger2.isDisabled())
        {
            MonitorItem.setEnabled(!_isWidesky);
        }

        return panel;

    }

    private ActionListener getBrowserBtnListener()
    {
        return new BrowseDirectoryListener(this);
    }

}
