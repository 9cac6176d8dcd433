/*
 * Builds the trap receiver's menu bar: an Operations menu with Start and Stop receiver items, a
 * Tools menu for rules, table clearing, export, filter and options, and a Database menu for
 * historical traps. The Start and Stop items are static, so every TrapMenuBar shares them, and
 * static methods read and set their enabled state. A static flag makes sure their listeners and
 * accelerators are attached only once. addTrapRule opens the rule editor, prefilled from the
 * selected trap, and saves whatever rule the dialog returns.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.rules.RuleEditorDialog;
import com.fenbetix.app.mibbrowser.rules.RuleStore;
import com.fenbetix.app.mibbrowser.rules.TrapCondition;
import com.fenbetix.app.mibbrowser.rules.TrapRule2;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.pdu.V1TrapPdu;
import com.fenbetix.snmp.pdu.V2TrapPdu;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class TrapMenuBar extends JMenuBar{
  /**
   * Shared by all instances and created when the class loads, so the enable and disable methods
   * work without a menu bar reference.
   */
  private static JMenuItem _startTrapdMenuItem = MibBrowserMenus.createMenuItem("Start Trap Receiver", "start.gif");// NOI18N

  private static JMenuItem _stopTrapdMenuItem = MibBrowserMenus.createMenuItem("Stop Trap Receiver", "stop.gif");// NOI18N

  /**
   * Without this flag, each new TrapMenuBar would add another action listener to the shared items,
   * and a single click would then start or stop the receiver more than once.
   */
  private static boolean _trapdListenersAdded = false;

  private JMenu _toolsMenu;

  public TrapMenuBar(){
    setBorderPainted(false);
    putClientProperty("jgoodies.headerStyle", Boolean.TRUE);

    JMenu operationsMenu = add(new JMenu(MibBrowserUtil.getString("Operations  ")));// NOI18N

    // A Swing component has only one parent, so adding these shared items here removes them from
    // any TrapMenuBar built earlier.
    operationsMenu.add(_startTrapdMenuItem);
    operationsMenu.add(_stopTrapdMenuItem);

    if (!_trapdListenersAdded){
      addStartTrapMenuItemListener();
      addStopTrapMenuItemListener();
      _trapdListenersAdded = true;
    }

    _toolsMenu = new JMenu(MibBrowserUtil.getString("Tools"));// NOI18N
    JMenu toolsMenu = add(_toolsMenu);

    JMenuItem addTrapRule = MibBrowserMenus.createMenuItem(toolsMenu, "Add Trap Rule");

    JMenuItem clearRules = MibBrowserMenus.createMenuItem(toolsMenu, "Manage Rules");

    toolsMenu.add(addTrapRule);
    toolsMenu.add(clearRules);
    toolsMenu.add(new JSeparator());

    addTrapRule.addActionListener(new AddTrapRuleActionListener(this));
    clearRules.addActionListener(new RulesDialogAction(this));

    JMenuItem clearTable = MibBrowserMenus.createMenuItem(toolsMenu, "Clear Table");
    JMenuItem exportTable = MibBrowserMenus.createMenuItem(toolsMenu, "Export Table to CSV");

    exportTable.addActionListener(new TrapTableExportData());
    toolsMenu.add(new JSeparator());
    JMenuItem filterTrapMenuItem = MibBrowserMenus.createMenuItem(toolsMenu, "Filter");
    JMenuItem settingTrapOptions = MibBrowserMenus.createMenuItem(toolsMenu, "Options", "settings.png");

    // The accelerators are Ctrl, or Cmd on macOS, plus: S Start, P Stop, C Clear Table, I Import,
    // D Delete, F Filter, O Options.
    addClearTableMenuItemListener(clearTable);
    addFilterTrapMenuItemListener(filterTrapMenuItem);
    addSettingTrapOptionsMenuItemListener(settingTrapOptions);

    // Database Menu
    JMenu databaseMenu = add(new JMenu(MibBrowserUtil.getString("Database")));// NOI18N

    JMenuItem importFromDatabase = MibBrowserMenus.createMenuItem(databaseMenu, "Import Historical Traps");
    JMenuItem clearTableDatabse = MibBrowserMenus.createMenuItem(databaseMenu, "Delete Historical Traps");

    addImportTrapRecordMenuItemListener(importFromDatabase);
    addDeleteTrapRecordMenuItemListener(clearTableDatabse);
  }

  /**
   * With no valid selection the editor opens with a null rule. Otherwise the rule gets a condition
   * built from the selected trap's OID and source address. After setVisible returns, a null rule
   * from the dialog means nothing is saved. Otherwise the rule is stored and VarBindTranslator
   * reloads its rules.
   */
  public static void addTrapRule(JTable trapTable){
    int row = trapTable.getSelectedRow();

    // Assumes the table's model is a TrapTableModel; any other model fails the cast.
    TrapTableModel model = (TrapTableModel) trapTable.getModel();

    TrapRule2 rule = null;
    // getSelectedRow returns -1 when nothing is selected, and the lower bound turns that into the
    // empty-rule path.
    if (row >= 0 && row < model.getRowCount()){
      TrapRecord record = model.getTrap(row);
      rule = new TrapRule2();
      TrapCondition condition = new TrapCondition();
      PduBase trap = record.getTrap();
      String trapOID = null;
      if (trap instanceof V2TrapPdu){
        trapOID = ((V2TrapPdu) trap).getSnmpTrapOID().toString();
      } else{
        // Any PDU that is not a V2TrapPdu is cast to V1TrapPdu and converted, so the trap OID
        // always comes in v2 form.
        trapOID = ((V1TrapPdu) trap).toV2Trap().getSnmpTrapOID().toString();
      }

      condition.setTrapOID(trapOID);

      Vector sourceIPs = new Vector();
      // A source IP is added only when the record has one. Otherwise the condition's source list
      // is never set.
      if (record.getIpAddress() != null){
        sourceIPs.add(record.getIpAddress());
        condition.setSourceIPs(sourceIPs);
      }

      rule.setConditions(condition);
    }

    RuleEditorDialog dialog = new RuleEditorDialog(MainFrame.getFrame(), rule);
    SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
    dialog.setVisible(true);

    rule = dialog.getRule();
    if (rule == null)
      return;

    RuleStore.saveRule(rule);
    VarBindTranslator.refreshRules();

  }

  public JMenu getToolsMenu(){
    return _toolsMenu;
  }

  public static void enableStartTrapdMenuItem(boolean enable){
    _startTrapdMenuItem.setEnabled(enable);
  }

  /**
   * restartTrapReceiver treats a disabled Start item as meaning the receiver is running.
   */
  public static boolean isStartTrapMenuEnabled(){
    return _startTrapdMenuItem.isEnabled();
  }

  public static void enableStopTrapdMenuItem(boolean enable){
    _stopTrapdMenuItem.setEnabled(enable);
  }

  public static void startTrapReceiver(){
    AppContext.startTrapReceiver();
  }

  public static void stopTrapReceiver(){
    try{
      // Closing the receiver GUI is how the receiver is stopped. Any exception is logged rather
      // than passed on.
      if (AppContext.getTrapdGUI() != null){
        AppContext.getTrapdGUI().close();
      }
    } catch (Exception e){

      Logger2.error(e);
    }

  }

  /**
   * Acts only when the Start item is disabled: it stops the receiver, waits one second, and starts
   * it again. If Start is enabled, the call does nothing.
   */
  public static void restartTrapReceiver(){
    try{
      if (!isStartTrapMenuEnabled()){
        stopTrapReceiver();
        try{
          // An interrupt during the pause is ignored, and the restart goes on.
          Thread.sleep(1000);
        } catch (Exception e){
        }
        startTrapReceiver();
      }
    } catch (Exception e){
      Logger2.error("Restart trap receiver.", e);// NOI18N

    }
  }

  private static void addStartTrapMenuItemListener(){
    _startTrapdMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK));
    _startTrapdMenuItem.addActionListener(new StartTrapReceiverAction2());
  }

  private static void addStopTrapMenuItemListener(){
    _stopTrapdMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK));
    _stopTrapdMenuItem.addActionListener(new StopTrapReceiverAction());
  }

  private static void addClearTableMenuItemListener(JMenuItem menuItem){
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK));

    menuItem.addActionListener(new ClearTrapTableAction2());
  }

  private static void addImportTrapRecordMenuItemListener(JMenuItem menuItem){
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK));

    menuItem.addActionListener(new ImportHistoricalTrapsAction());
  }

  private static void addDeleteTrapRecordMenuItemListener(JMenuItem menuItem){
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK));

    menuItem.addActionListener(new DeleteHistoricalTrapsAction());
  }

  private static void addFilterTrapMenuItemListener(JMenuItem menuItem){
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK));
    menuItem.addActionListener(new ShowFilterFrameAction());
  }

  private static void addSettingTrapOptionsMenuItemListener(JMenuItem menuItem){
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK));
    menuItem.addActionListener(new OpenDialogAction());
  }

}
