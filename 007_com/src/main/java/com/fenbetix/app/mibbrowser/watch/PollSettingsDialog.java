/*
 * Dialog that collects watch poll settings: an interval, an optional duration in minutes and an
 * optional export path. The constructor sizes the dialog and calls buildContent. buildContent
 * configures the fields in initComponents, lays them out in a FormLayout grid and adds an
 * OK/Cancel bar. Callers read the results afterwards through getDuration, isExportSelected,
 * getExportPath and getExportFile. The package-private fields are reachable by the listener
 * classes, which each receive this dialog.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.FormUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PollSettingsDialog extends JDialog implements Serializable
{
  String exportFile = null;
  JTextField intervalField = new JTextField();
  JTextField exportPathField = new JTextField();
  JCheckBox exportCheck = new JCheckBox();
  JCheckBox durationCheck = new JCheckBox();
  JTextField durationField = new JTextField();
  JButton browseButton = new JButton();
  
  public PollSettingsDialog(Frame frame, boolean modal)
  {
    super(frame, modal);
    setTitle("Watch Poll Settings");
    this.setSize(500,180);
    buildContent();
  }
  
  private void initComponents()
  {
    // The interval and duration fields both use FilteredDocument, so input filtering happens in
    // the document rather than in any listener.
    intervalField.setDocument(new FilteredDocument());
    exportCheck.setActionCommand("Export poll results to");
    exportCheck.setText("Export poll results to");
    
    // The user cannot edit the path field, so its text can only be set by code.
    exportPathField.setEditable(false);
    
    durationCheck.setText("Duration:");
    durationCheck.addActionListener(new DurationListener(this));
    durationField.setDocument(new FilteredDocument());
    // Duration entry and the Browse button start disabled. The duration and export check boxes
    // each get a listener that holds this dialog.
    durationField.setEditable(false);
    
    browseButton.setActionCommand("Browse...");
    browseButton.setText("Browse...");
    browseButton.setEnabled(false);
    browseButton.addActionListener(createBrowseListener());
    exportCheck.addActionListener(new ExportCheckListener(this));
  }
  
  public boolean isExportSelected()
  {
    return exportCheck.isSelected();
  }
  
  private void buildContent()
  {
    // initComponents must run before createMainPanel so the components already carry their
    // documents, texts and listeners when they are placed.
    initComponents();
    JPanel mainPanel = createMainPanel();
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
  }
  
  /**
   * Builds the bottom bar. OK and Cancel each get a listener bound to this dialog, and that
   * listener decides what the button does.
   */
  private JPanel createButtonPanel()
  {
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    okButton.setActionCommand("OK");
    okButton.setText("OK");
    okButton.addActionListener(new OkListener(this));
    cancelButton.setActionCommand("Cancel");
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new CancelListener(this));
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    
    return buttonPanel;
  }

  public String getExportFile()
  {
    return exportFile;
  }
  
  /**
   * Returns the duration in minutes, or -1 when no duration is set.
   */
  public int getDuration()
  {
    // When the box is checked, an empty or non-integer field counts as no duration
    // and returns -1.
    if(durationCheck.isSelected())
    {
      try
      {
        return Integer.parseInt(durationField.getText());
      }
      catch(NumberFormatException e)
      {
        return -1;
      }
    }
    else
      return -1;
  }
  public String getExportPath()
  {
    return exportPathField.getText();
  }
  
  public JPanel createMainPanel()
  {
    JLabel intervalLabel = new JLabel();
    intervalLabel.setText("Poll interval:");
    JLabel secondsLabel = new JLabel();
    secondsLabel.setText("seconds");
    JLabel minutesLabel = new JLabel();
    minutesLabel.setText("minutes");
    JPanel panel = new JPanel();
    // The grid has 22 columns and 8 rows. Only column 4 (right-aligned labels and check boxes),
    // column 6 (153px fields) and column 8 (unit labels and Browse), in rows 3, 5 and 7, hold
    // components.
    FormLayout formLayout1 = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:153PX:NONE,FILL:DEFAULT:NONE,FILL:153PX:NONE,FILL:3PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE","CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
    CellConstraints cc = new CellConstraints();
    panel.setLayout(formLayout1);
    panel.add(exportCheck, new CellConstraints(4, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
    panel.add(intervalLabel, new CellConstraints(4, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
    panel.add(intervalField, cc.xy(6, 3));
    panel.add(durationField, cc.xy(6, 5));
    panel.add(secondsLabel, cc.xy(8, 3));
    panel.add(minutesLabel, cc.xy(8, 5));
    panel.add(durationCheck, new CellConstraints(4, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
    panel.add(exportPathField, new CellConstraints(6, 7, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
    panel.add(browseButton, new CellConstraints(8, 7, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
    
    // Every column index from 1 to 22 and every row index from 1 to 8 is passed, matching the
    // layout's full grid.
    FormUtil.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22 }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8 });
    return panel;
  }
  
  private ActionListener createBrowseListener()
  {
    return new BrowseListener(this);
  }
}
