/*
 * Menu bar for the trap receiver window, built in the constructor. It has an operations menu with
 * start and stop receiver items, a tools menu for trap rules, table clearing, CSV export, filter
 * and options, and a database menu for importing and deleting historical traps. The start and stop
 * items are static, so every instance shares them and the static enable methods change them
 * everywhere. The start item's enabled state also serves as the sign that the receiver is stopped,
 * which restartTrapReceiver relies on. Each item gets a platform-specific accelerator and its own
 * listener class.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.app.mibbrowser.trap.Rule;
import com.fenbetix.app.mibbrowser.trap.RuleEditDialog;
import com.fenbetix.app.mibbrowser.trap.RuleStore;
import com.fenbetix.app.mibbrowser.trap.TrapFilter2;
import com.valnedor.SwingUtils;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class TrapMenuBar extends JMenuBar {
  /**
   * These items are shared by all instances and created when the class loads; each constructor
   * call sets their accelerators again and registers one more action listener on each.
   */
  private static JMenuItem _startTrapdMenuItem = MibBrowserMenus.createMenuItem("Start Trap Receiver", "start.gif");
  private static JMenuItem _stopTrapdMenuItem = MibBrowserMenus.createMenuItem("Stop Trap Receiver", "stop.gif");
  private JMenu _toolsMenu;

  public TrapMenuBar() {
    this.setBorderPainted(false);
    this.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);

    JMenu operationsMenu = new JMenu(MibBrowserUtil.getString("Operations  "));
    this.add(operationsMenu);
    operationsMenu.add(_startTrapdMenuItem);
    operationsMenu.add(_stopTrapdMenuItem);
    addStartTrapMenuItemListener();
    addStopTrapMenuItemListener();

    _toolsMenu = new JMenu(MibBrowserUtil.getString("Tools"));
    // JMenuBar.add returns the menu it was given, so trapRulesMenu and _toolsMenu are the same
    // menu.
    JMenu trapRulesMenu = this.add(_toolsMenu);
    JMenuItem addTraprule = MibBrowserMenus.createMenuItem(trapRulesMenu, "Add Trap Rule");
    JMenuItem trapRules = MibBrowserMenus.createMenuItem(trapRulesMenu, "Manage Rules");

    trapRulesMenu.add(addTraprule);
    trapRulesMenu.add(trapRules);
    trapRulesMenu.add(new JSeparator());
    addTraprule.addActionListener(new AddTrapRuleListener(this));
    trapRules.addActionListener(new ShowTrapRulesListener(this));

    JMenuItem clearTableMenuItem = MibBrowserMenus.createMenuItem(trapRulesMenu, "Clear Table");
    JMenuItem exportTableToCSVMenuItem = MibBrowserMenus.createMenuItem(trapRulesMenu, "Export Table to CSV");
    exportTableToCSVMenuItem.addActionListener(new TrapCsvExporter());
    trapRulesMenu.add(new JSeparator());
    JMenuItem filterSettingMenuItem = MibBrowserMenus.createMenuItem(trapRulesMenu, "Filter");
    JMenuItem settingMenuItem = MibBrowserMenus.createMenuItem(trapRulesMenu, "Options", "settings.png");
    addClearTableMenuItemListener(clearTableMenuItem);
    addFilterTrapMenuItemListener(filterSettingMenuItem);
    addSettingTrapOptionsMenuItemListener(settingMenuItem);

    JMenu trapDatabaseMenu = new JMenu(MibBrowserUtil.getString("Database"));
    this.add(trapDatabaseMenu);
    JMenuItem importTrapRecordMenuItem = MibBrowserMenus.createMenuItem(trapDatabaseMenu, "Import Historical Traps");
    JMenuItem deleteTrapRecordMenuItem = MibBrowserMenus.createMenuItem(trapDatabaseMenu, "Delete Historical Traps");
    addImportTrapRecordMenuItemListener(importTrapRecordMenuItem);
    addDeleteTrapRecordMenuItemListener(deleteTrapRecordMenuItem);
  }

  /**
   * Opens the rule editor and saves whatever rule the dialog returns, then calls
   * VarBindTranslator.refreshRules. When a row in range is selected, the rule is prefilled from
   * that trap. With no selection (row -1), the dialog gets a null rule.
   */
  public static void addTrapRule(JTable trapTable) {
    
    Rule rl = null;
    int row = trapTable.getSelectedRow();
    TrapTableModel model = (TrapTableModel)trapTable.getModel();

    // srcIP filter可以从trap的sourceIP过来
    if(row >= 0 && row < model.getRowCount()) {
      TrapEntry selectedTrap = model.getTrap(row);
      rl = new Rule();
      TrapFilter2 trapFilter = new TrapFilter2();

      String oid = null; 
      PduBase tf = selectedTrap.getTrap();
      // The filter is keyed on snmpTrapOID. A v2 trap carries it directly; any other PDU is cast
      // to SnmpV1Trap and converted to v2 form to obtain the OID.
      if (tf instanceof TrapV2PDU) {
        oid = ((TrapV2PDU)tf).getSnmpTrapOID().toString();
      }
      else {
        oid = ((SnmpV1Trap)tf).toV2Trap().getSnmpTrapOID().toString();
      }
      trapFilter.setTrapOID(oid);
      
      Vector filterSrcIps = new Vector();
      // A source IP filter is set only when the trap has an address; otherwise the filter's source
      // list is left as TrapFilter2 created it.
      if(selectedTrap.getIpAddress() != null) {
        filterSrcIps.add(selectedTrap.getIpAddress());
        trapFilter.setSourceIPs(filterSrcIps);
      } 
      
      rl.setConditions(trapFilter);
    }

    RuleEditDialog ruleEditDlg = new RuleEditDialog(MainFrame.getFrame(), rl);
    SwingUtils.centerOnFrame(MainFrame.getFrame(), ruleEditDlg);
    ruleEditDlg.setVisible(true);
    // getRule is read as soon as setVisible returns; a null result ends the method without saving
    // anything.
    Rule editedOne = ruleEditDlg.getRule();    
    if(editedOne == null) {
      return;  
    }

    RuleStore.saveRule(editedOne);
    VarBindTranslator.refreshRules();
  }

  public JMenu getToolsMenu() {
    return this._toolsMenu;
  }

  public static void enableStartTrapdMenuItem(boolean enabled) {
    _startTrapdMenuItem.setEnabled(enabled);
  }
  
  /**
   * restartTrapReceiver treats a disabled start item as a running receiver.
   */
  public static boolean isStartTrapMenuEnabled() {
    return _startTrapdMenuItem.isEnabled();
  }

  public static void enableStopTrapdMenuItem(boolean enabled) {
    _stopTrapdMenuItem.setEnabled(enabled);
  }

  public static void startTrapReceiver() {  
    AppContext.startTrapReceiver();    
  }

  /**
   * Does nothing when AppContext has no trap manager; any exception raised while closing it is
   * logged, not thrown.
   */
  public static void stopTrapReceiver() {
    try {
      TrapManager trapdGUI = AppContext.getTrapdGUI();
      if(trapdGUI == null) {
        return;
      }

      trapdGUI = AppContext.getTrapdGUI();      
      trapdGUI.close();
    }
    catch(Exception e) {
      Logger2.error(e);
    }
  }
  
  /**
   * Restarts only when the start item is disabled, that is, while the receiver counts as running;
   * a stopped receiver stays stopped. The one-second sleep sits between close and start, and an
   * interrupted sleep is ignored, so the start still follows.
   */
  public static void restartTrapReceiver() {
    try {
      if(!isStartTrapMenuEnabled()) {
        stopTrapReceiver();
        try {
          Thread.sleep(1000);
        }
        catch(Exception sle) {
        }
        startTrapReceiver();
      }
    }
    catch(Exception e) {
      Logger2.error("Restart trap receiver.", e);
    }
  } 
  
  private static void addStartTrapMenuItemListener() {
    // Uses the Command key on macOS and Control elsewhere; every accelerator helper below repeats
    // the same mask rule. S starts the receiver.
    int menuShortcutKeyMask = MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
    
    _startTrapdMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, menuShortcutKeyMask));
    _startTrapdMenuItem.addActionListener(new StartReceiverActionListener());
  }

  private static void addStopTrapMenuItemListener() {
    int menuShortcutKeyMask = MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
    
    // P stops the receiver, with the same modifier as start.
    _stopTrapdMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, menuShortcutKeyMask));
    _stopTrapdMenuItem.addActionListener(new StopReceiverActionListener());
  }

  private static void addClearTableMenuItemListener(JMenuItem clearTableMenuItem) {
    int menuShortcutKeyMask = MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
    
    // C clears the trap table.
    clearTableMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, menuShortcutKeyMask));
    clearTableMenuItem.addActionListener(new ClearTrapTableListener());
  }
  
  private static void addImportTrapRecordMenuItemListener(JMenuItem importTrapRecordMenuItem) {
    int menuShortcutKeyMask = MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
    
    importTrapRecordMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, menuShortcutKeyMask));
    importTrapRecordMenuItem.addActionListener(new ImportHistoricalTrapsListener());
  }
  
  private static void addDeleteTrapRecordMenuItemListener(JMenuItem deleteTrapRecordMenuItem) {
    int menuShortcutKeyMask = MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
    
    deleteTrapRecordMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, menuShortcutKeyMask));
    deleteTrapRecordMenuItem.addActionListener(new DeleteHistoricalTrapsListener());
  }
  
  private static void addFilterTrapMenuItemListener(JMenuItem filterSettingMenuItem) {
    int menuShortcutKeyMask = MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
    
    // F opens the filter settings.
    filterSettingMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, menuShortcutKeyMask));
    filterSettingMenuItem.addActionListener(new ShowFilterFrameListener());
  }
  
  private static void addSettingTrapOptionsMenuItemListener(JMenuItem trapOptionsMenuItem) {
    int menuShortcutKeyMask = MainFrame.IS_MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_MASK;
    
    trapOptionsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, menuShortcutKeyMask));
    // O opens the options dialog through its own listener class.
    trapOptionsMenuItem.addActionListener(new OpenSettingsDialogWithErrorListener());
  }
}
