/*
 * Dialog for editing the polling interval, in seconds, used for port utilization. Construction
 * loads the configuration and fills the field from PortUtilSettings. It then wires Apply to a
 * SaveSettingsListener and Cancel to a DialogDisposeListener. Last, it lays out the field, a
 * seconds label and a small-interval warning. Validation and the field are exposed to the package
 * through the statics checkInterval and intervalFieldOf.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.interfacestats.InterfaceStats;
import com.fenbetix.app.mibbrowser.interfacestats.PortUtilSettings;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SettingsDialog extends JDialog 
{
  private JTextField intervalField = new JTextField();
  private JButton applyButton = new JButton(MibBrowserUtil.getString("Apply"));
  private JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));

  public SettingsDialog(Frame frame)
  {	
    super(frame, MibBrowserUtil.getString("Settings"));
    loadInterval();
    bindListeners();
    layoutContent();
  }

  private void loadInterval()
  {
    MainFrame.loadConfig();
    String interval = String.valueOf(PortUtilSettings.getPortUtilInterval());
    intervalField.setText(interval);
  }    

  private void bindListeners()
  {
    applyButton.addActionListener(new SaveSettingsListener(this));
    cancelButton.addActionListener(new DialogDisposeListener(this));
  }

  private void layoutContent()
  {
    Container cc = getContentPane();
    // Three content columns (label, growing field, units) sit between 3dlu gaps. Row 3 holds the
    // warning, spanning all five column slots.
    FormLayout layout = new FormLayout(
      "left:pref, 3dlu, pref:grow, 3dlu, pref",
      "p, 3dlu, p ");

    CellConstraints cc2 = new CellConstraints();
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    
    builder.addLabel(MibBrowserUtil.getString("msgPollEvery", "Polling Interval:"), cc2.xy(1, 1));
    builder.add(intervalField, cc2.xy(3, 1));
    builder.addLabel(MibBrowserUtil.getString("second", "seconds"), cc2.xy(5, 1));
    
    JLabel noticeLabel = new JLabel(MibBrowserUtil.getString("warnTooSmallInterval", 
      "<html><font color=red>" + "Note: &nbsp Too small interval value may result in inaccurate results.</font></html>"));

    FormLayout layout2 = new FormLayout("pref","pref");
    PanelBuilder builder2 = new PanelBuilder(layout2);
    builder2.add(noticeLabel, cc2.xy(1,1));
    builder.add(builder2.getPanel(), cc2.xywh(1,3,5,1));

    JPanel buttonPanel = new JPanel();  
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);

    // Apply is the default button, so pressing Enter in the dialog triggers it.
    getRootPane().setDefaultButton(applyButton);
    cc.add(builder.getPanel(), BorderLayout.CENTER);
    cc.add(buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * Returns true only for a whole positive number of seconds whose millisecond value is not below
   * InterfaceStats.getLinkTime(). Each rejection shows a message and returns false. With a link
   * time of 2000, "5" passes (5000 >= 2000) and "1" gets the warning. "0" and "-3" fail as
   * non-positive, and "abc" fails as not an integer.
   */
  private boolean isIntervalValid()
  {
    boolean isValid = false;
    
    // Trimming makes input of only spaces count as empty, so it gets the null-interval message.
    String interval = intervalField.getText().trim();
    String errorStr = MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval must be an integer.");
    int valInt = 0;
    
    if (interval.length() != 0) 
    { 
      try
      {
        try
        {
          // Text beyond int range, such as "3000000000", throws here and lands in the catch below
          // with the integer message.
          valInt = Integer.valueOf(interval);
          if(valInt <= 0) 
          {
            errorStr = MibBrowserUtil.getString("msgIntervalInvalidNumber",
              "Interval must be a positive value");
            JOptionPane.showMessageDialog(getRootPane().getParent(), errorStr);
            return false;
          }
        }
        catch (Exception ex) 
        {
          JOptionPane.showMessageDialog(getRootPane().getParent(), errorStr);
          return false;
        }
        long intervalMillis = valInt * 1000;
        long rspTxTime = InterfaceStats.getLinkTime();            
        // A value equal to the link time gives flag 0 and passes, since only a negative flag is
        // rejected.
        int flag = (intervalMillis < rspTxTime) ? -1 : (intervalMillis==rspTxTime) ? 0 : 1;
        if ((flag < 0)) 
        {
          String str = MibBrowserUtil.getString("The interval value is smaller than SNMP agent's response time.");
          String warn = MibBrowserUtil.getString("Warning");
          // Message type 2 is JOptionPane.WARNING_MESSAGE. This dialog is parented on the owner,
          // not on the root pane's parent as the others are.
          JOptionPane.showMessageDialog(this.getOwner(), str, 
            warn, 2);
          return false;
        }
        
        isValid = true;
      }
      catch (Exception e)
      {
        // Catches anything thrown by the link-time lookup or the warning dialog and reports it
        // with the integer message.
        JOptionPane.showMessageDialog(getRootPane().getParent(), errorStr);
      }
    }
    else
    {
      String defaultMsg = MibBrowserUtil.getString("IntervalNullError", "Interval can't be null.");
      JOptionPane.showMessageDialog(getRootPane().getParent(), defaultMsg);
    }
    
    return isValid;
  }

  /**
   * Package-level static access to the private validation, which shows its own dialogs.
   */
  static boolean checkInterval(SettingsDialog dialog)
  {
    return dialog.isIntervalValid();
  }

  /**
   * Package-level static access to the private interval field.
   */
  static JTextField intervalFieldOf(SettingsDialog dialog)
  {
    return dialog.intervalField;
  }
}
