/*
 * Starts a two-agent comparison when the compare settings dialog is confirmed. It reads the
 * operation and root OID from the dialog and turns the text of both agent combo boxes into agent
 * properties. It stops with an error on the first box left blank. When both boxes resolve, it
 * starts a CompareWorker in the background, relabels the two value columns with the agent names,
 * switches the model to alternate columns and closes the dialog. The worker and the running flag
 * are static, so stopComparing and isRunning act on the latest comparison from anywhere.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.belvario.ColoredTable;

class CompareStartListener implements ActionListener
{
  /**
   * This is the worker from the most recently confirmed dialog, and stopComparing cancels it.
   */
  private static CompareWorker compareWorker;
  private ColoredTable owner;
  private VarBindTableModel table;
  private CompareSettingsDialog settingsDialog;
  private JComboBox agentOneBox;
  private JComboBox agentTwoBox;
  private String oid;
  private Object variable;
  private AgentProperties agentOne;
  private AgentProperties agentTwo;
  /**
   * Holds the second agent of the latest started comparison for getLastAgent.
   */
  private static AgentProperties lastAgent;
  private static boolean running = false;

  public static boolean isRunning()
  {
    return running;
  }

  public static void setRunning(boolean running)
  {
    CompareStartListener.running = running;
  }

  public CompareStartListener(CompareSettingsDialog dialog,
      ColoredTable callerTable, VarBindTableModel requestTableModel)
  {
    this.table = requestTableModel;
    this.owner = callerTable;
    this.settingsDialog = dialog;
  }

  public static void stopComparing()
  {
    compareWorker.cancel();
  }

  public static AgentProperties getLastAgent()
  {
    return lastAgent;
  }

  /**
   * Returns null when the editor text is blank. A selected agent object is reused only if the
   * typed text still equals its string form. Otherwise a new agent is built from the text, given
   * the current SnmpSettings, added to the combo and selected, so a host typed by hand joins the
   * list.
   */
  private AgentProperties resolveAgent(JComboBox editor)
  {
    Object item = editor.getSelectedItem();
    String text = ((JTextField) editor.getEditor()
        .getEditorComponent()).getText();
    AgentProperties agent = null;
    if (text.trim().length() == 0)
      return agent;
    boolean isAgent = !(item instanceof String)
        && text.equals(item.toString());
    if (isAgent)
      agent = (AgentProperties) editor.getSelectedItem();
    else
    {
      AgentProperties newAgent;
      if (!text.equals(item.toString()))
        newAgent = new AgentProperties(text);
      else
        newAgent = new AgentProperties(item.toString());
      agent = AppUtils.addAgentToCombo(editor, SnmpSettings
          .getInstance().applyTo(newAgent));
      editor.setSelectedItem(agent);
    }
    return agent;
  }

  public void actionPerformed(ActionEvent e)
  {
    // The flag is set before validation, and the worker's reset clears it when the comparison
    // ends.
    CompareStartListener.running = true;
    this.agentOneBox = this.settingsDialog.getAgentOneBox();
    this.agentTwoBox = this.settingsDialog.getAgentTwoBox();
    this.oid = this.settingsDialog.getOperation();
    this.variable = this.settingsDialog.getRootOid();
    this.agentOne = resolveAgent(this.agentOneBox);
    if (this.agentOne == null)
    {
      JOptionPane
          .showMessageDialog(
              MainFrame.getFrame(),
              AppUtils
                  .getMessage("Invalid value.\nPlease input an IP address or host name."),
              "Error", 0);
      this.agentOneBox.requestFocus();
      return;
    }
    this.agentTwo = resolveAgent(this.agentTwoBox);
    if (this.agentTwo == null)
    {
      JOptionPane
          .showMessageDialog(
              MainFrame.getFrame(),
              AppUtils
                  .getMessage("Invalid value.\nPlease input an IP address or host name."),
              "Error", 0);
      this.agentTwoBox.requestFocus();
      return;
    }
    // The worker runs on its own thread, so the labels and the dialog disposal below go ahead
    // without waiting for SNMP replies.
    CompareStartListener.compareWorker = new CompareWorker(
        this.table, this.owner, this.oid, this.variable,
        this.agentOne, this.agentTwo);
    CompareStartListener.compareWorker.start();
    String[] arrayOfString = new String[2];
    arrayOfString[0] = AppUtils.getMessage("Value") + " ( "
        + this.agentOne.toString() + " )";
    arrayOfString[1] = AppUtils.getMessage("Value") + " ( "
        + this.agentTwo.toString() + " )";
    VarBindTableModel.setColumnLabels(arrayOfString);
    this.table.setAltColumns(true);
    CompareStartListener.lastAgent = this.agentTwo;
    this.settingsDialog.getDialog().dispose();
  }
}
