/*
 * Builds the browser's query toolbar and keeps its three combos (agent address, OID and operation)
 * in static fields that the rest of the program reads through the getters. createComboBar creates
 * and fills the combos, wires the Go button and Enter key to OperationAction, then applies the
 * frame's address and OID through setAddress and setOID. It must run before hideAllCombo or
 * advancedButtonPressed, which use the combos without null checks. Text typed as an address
 * becomes an AgentProperties through createAgentProperties, and advancedButtonPressed edits that
 * agent in a dialog and saves it to the config. Several paths branch on BuildMode values.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SplitButton;
import com.valnedor.SwingUtils;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;
import com.fenbetix.util.UrlComboBox;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CommandLineOptions2;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Has only static members, so there is one toolbar state for the whole program.
 */
public class ViewType
{
   /**
    * Labels go through MibBrowserUtil.getString, so any comparison against combo items compares
    * localized text.
    */
   public static final String GET = MibBrowserUtil.getString("Get");
   public static final String GETNEXT = MibBrowserUtil.getString("Get Next");
   public static final String GETBULK = MibBrowserUtil.getString("Get Bulk");
   public static final String GETSUBTREE = MibBrowserUtil.getString("Get Subtree");
   public static final String SET = MibBrowserUtil.getString("Set");
   public static final String WALK = MibBrowserUtil.getString("Walk");
   public static final String TABLEVIEW = MibBrowserUtil.getString("Table View");
   public static final String GRAPH = MibBrowserUtil.getString("Graph View");
   public static final String PORTVIEW = MibBrowserUtil.getString("Port View");
   public static final String SWITCHPORT = MibBrowserUtil.getString("Switch Port Mapper");
   public static final String ADD_WATCH = MibBrowserUtil.getString("Add to Watches");
   public static final String START_SERVER = MibBrowserUtil.getString("Start Local Server");
   /**
    * Unlike the labels above, this one is a fixed string that is not passed through getString.
    */
   public static final String RECONNECT_SERVER = "Connect to Server";

   /**
    * Each createComboBar call replaces _operationsCombo, but _oidCombo and _addressCombo are
    * assigned only while they are still null.
    */
   static NoActionComboBox _operationsCombo;
   private static JComboBox _oidCombo;
   static UrlComboBox _addressCombo;

   public static final int MAC_HEIGHT = 21;

   /**
    * On Mac this is MAC_HEIGHT (21); elsewhere it is 25. The operations and address combos use it
    * as their preferred height.
    */
   public static final int COMBO_HEIGHT = MainFrame.IS_MAC ? MAC_HEIGHT : 25;

   public static void hideAllCombo()
   {
      _operationsCombo.hidePopup();
      _oidCombo.hidePopup();
      _addressCombo.hidePopup();
   }

   public static AgentProperties createAgentProperties(String address)
   {
      AgentProperties agentProp = null;

      int atPos = address.indexOf("@");
      int secondColonPosV2c = address.indexOf(":");

      // indexOf gives -1 when the separator is absent, and "> 0" also treats a separator at index
      // 0 as no separator, so "@161" goes to the plain-address branch.
      if (atPos > 0 || secondColonPosV2c > 0)
      {
         int port = 161;
         String host = address;
         try
         {
            if (atPos > 0)
            {
               host = address.substring(0, atPos);
               port = Integer.parseInt(address.substring(atPos + 1));
            }
            else
            {
               int thirdColonPos = address.indexOf(":", secondColonPosV2c + 1);
               // more than one colon: keep the whole address and the default port
               if (thirdColonPos < 0)
               {
                  host = address.substring(0, secondColonPosV2c);
                  port = Integer.parseInt(address.substring(secondColonPosV2c + 1));
               }
            }
         }
         catch (NumberFormatException ex)
         {
            Logger2.error(ex);
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                          MibBrowserUtil.getString("Invalid value.\nPort should be an Integer."), "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return null;
         }

         // Defaults are filled first so that the parsed port and the frame's community, when
         // non-null, override the default values.
         agentProp = new AgentProperties(host);
         agentProp = AgentDefaults.getInstance().fillAgentPropWithDefault(agentProp);
         agentProp.setPort(port);
         if (MainFrame.getCommunity() != null)
            agentProp.setCommunity(MainFrame.getCommunity());
      }
      else
      {
         // With no separator, the port is whatever AgentDefaults supplies.
         agentProp = new AgentProperties(address);
         agentProp = AgentDefaults.getInstance().fillAgentPropWithDefault(agentProp);
         if (MainFrame.getCommunity() != null)
            agentProp.setCommunity(MainFrame.getCommunity());

      }
      return agentProp;
   }


   /**
    * On Mac the typed editor text is parsed and swapped for the registered agent if one matches;
    * elsewhere a selected AgentProperties is edited in place and a selected String is parsed. The
    * added flag marks an agent that must be inserted without first removing an old entry.
    */
   static void advancedButtonPressed()
   {
      boolean added = false;
      Object item = _addressCombo.getSelectedItem();
      AgentProperties agentProp;
      if (MainFrame.IS_MAC)
      {
         JTextField jtf = (JTextField) _addressCombo.getEditor().getEditorComponent();
         agentProp = createAgentProperties(jtf.getText());

         // check if this agent already exists
         boolean recordExisted = agentProp != null && AgentRegistry.getInstance().agentExists(agentProp);

         if (recordExisted)
         {
            agentProp = AgentRegistry.getInstance().getAgent(agentProp);
         }
         else
         {
            added = true;
         }
      }
      else if (item instanceof AgentProperties)
      {
         agentProp = (AgentProperties) item;
      }
      else
      {
         String tmp = (item != null) ? ((String) item).trim() : "";
         agentProp = createAgentProperties(tmp);
         added = true;
      }

      if (agentProp != null)
      {
         // The port is recorded before the dialog so that a port change makes the edited agent
         // count as added.
         int oldPort = agentProp.getPort();
         // An IP address that is null, empty or only whitespace becomes null and leads to the
         // "Address is empty" message.
         String address = (agentProp.getIpAddress() != null &&
                           agentProp.getIpAddress().trim().length() >= 1) ?
                          agentProp.getIpAddress() : null;
         if (address != null)
         {
            // Group addresses open the group dialog instead, and a leading "g " is stripped, so "g
            // core" selects "core". Nothing from that dialog is read back.
            if (MibBrowserMain.isGroupAddress(address))
            {
               AddressGroupDialog addressGroupDialog = new AddressGroupDialog(
                  MainFrame.getFrame());
               SwingUtils.centerOnFrame(MainFrame.getFrame(), addressGroupDialog);
               if (address.startsWith("g "))
               {
                  address = address.substring(2);
               }
               addressGroupDialog.setSelectedValue(address);
               addressGroupDialog.showCloseButtonOnly();
               addressGroupDialog.setVisible(true);
            }
            else
            {
               AgentPropertiesDialog agentPropertiesDialog = new AgentPropertiesDialog(
                  MainFrame.getFrame(), true, false, agentProp);
               SwingUtils.centerOnFrameTop(MainFrame.getFrame(), agentPropertiesDialog);
               agentPropertiesDialog.setVisible(true);
               // Only a confirmed dialog changes the combo or the config; cancelling leaves the
               // agent as it was.
               if (agentPropertiesDialog.isOk())
               {
                  agentProp = agentPropertiesDialog.getAgentProp();
                  if (oldPort != agentProp.getPort())
                  {
                     added = true;
                  }
                  if (agentPropertiesDialog.isChanged() || added)
                  {
                     // An edited existing agent is removed first so that the insert below does not
                     // list it twice.
                     if (!added)
                     {
                        _addressCombo.removeItem(agentProp);
                     }

                     // The agent goes to the top of the list and is selected; updateUI repaints
                     // the combo with the new entry.
                     _addressCombo.insertItemAt(agentProp, 0);
                     _addressCombo.setSelectedItem(agentProp);
                     _addressCombo.updateUI();

                     // Clear engine id and keys before saving the agent
                     agentProp.setEngineID("");
                     agentProp.setAuthKey("");
                     agentProp.setPrivKey("");

                     // Saved only after the engine ID and keys have been blanked, so the config
                     // never receives them from this path.
                     MainFrame.getConfig().addAgent(agentProp);
                  }
               }
            }
         }
         else
         {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                          MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
            _addressCombo.requestFocus();
         }
      }
   }

   /**
    * Create combo panel.
    */
   @SuppressWarnings({"deprecation"})
   public static DecoratedToolBar createComboBar()
   {
      // A new panel is built on each call but kept only when no address combo exists yet. The
      // combo is filled with registered agents, then the config's latest agent.
      WideMaxSizeComboPanel jcp = new WideMaxSizeComboPanel();
      if (_addressCombo == null)
      {
         _addressCombo = jcp;
      }
      _addressCombo.setPreferredSize(new Dimension(200, COMBO_HEIGHT));


      MibBrowserUtil.addToAddressCombo(_addressCombo,
                                       AgentRegistry.getInstance().getAgents());
      AgentProperties latestAgent = MainFrame.getConfig().getLatestAgent();
      if (latestAgent != null)
      {
         MibBrowserUtil.addToAddressCombo(_addressCombo,
                                          MainFrame.getConfig().getLatestAgent());

      }
      String advCap = "Advanced...";
      // The width comes from the untranslated caption plus 25 pixels of padding, while the button
      // shows the translated caption.
      int advWidth = MainFrame.getConfig().getFontWidth(advCap) + 25;
      ToolbarButton advancedButton = new ToolbarButton(MibBrowserUtil.getString(advCap));
      advancedButton.setDimension(new Dimension(advWidth,
                                                MainFrame.getConfig().getTableRowHeight()));
      advancedButton.addActionListener(new AdvancedButtonListener());
      // Despite its name, this combo becomes the OID combo below on the first call.
      UrlComboBox tmpAddressCombo = new WideMaxSizeComboLabel();
      tmpAddressCombo.setPreferredSize(new Dimension(300, COMBO_HEIGHT));

      // Command-line options preset the OID and, if a host is given, an agent with defaults, the
      // given port and the optional community, placed first and selected. Otherwise the OID list
      // starts with the ".1.3" default that getOID also uses.
      if (CommandLineOptions2.isOptions())
      {
         tmpAddressCombo.addItem(CommandLineOptions2.getOID());
         String host = CommandLineOptions2.getHost();
         if (host != null && host.length() > 0)
         {
            AgentProperties agent = new AgentProperties(host);
            agent = AgentDefaults.getInstance().fillAgentPropWithDefault(agent);
            agent.setPort(CommandLineOptions2.getPort());
            if (CommandLineOptions2.getCommunity() != null)
            {
               agent.setCommunity(CommandLineOptions2.getCommunity());
            }
            _addressCombo.insertItemAt(agent, 0);
            _addressCombo.setSelectedItem(agent);
            _addressCombo.updateUI();
         }
      }
      else
      {
         tmpAddressCombo.addItem(".1.3");
      }

      if (_oidCombo == null)
      {
         _oidCombo = tmpAddressCombo;
      }
      _oidCombo.getEditor().getEditorComponent().addFocusListener(new NoOpFocusListener());

      // The order of the addItem calls fixes the indices used below: 0 GETNEXT, 1 GET, 2 GETBULK,
      // 3 GETSUBTREE, 4 WALK, 5 SET.
      NoActionComboBox tmpOperationCombo = new NoActionComboBox();
      _operationsCombo = tmpOperationCombo;

      _operationsCombo.setMaximumRowCount(10);
      _operationsCombo.setPreferredSize(new Dimension(200, COMBO_HEIGHT));
      _operationsCombo.setMaximumSize(new Dimension(250, COMBO_HEIGHT));
      _operationsCombo.addItem(GETNEXT);
      _operationsCombo.addItem(GET);
      _operationsCombo.addItem(GETBULK);
      _operationsCombo.addItem(GETSUBTREE);
      _operationsCombo.addItem(WALK);
      _operationsCombo.addItem(SET);

      // An action of "set" or any unlisted value leaves the first item, GETNEXT, selected.
      if (CommandLineOptions2.isOptions())
      {
         if (CommandLineOptions2.getAction().equals("get"))
         {
            _operationsCombo.setSelectedIndex(1);
         }
         else if (CommandLineOptions2.getAction().equals("getnext"))
         {
            _operationsCombo.setSelectedIndex(0);
         }
         else if (CommandLineOptions2.getAction().equals("getbulk"))
         {
            _operationsCombo.setSelectedIndex(2);
         }
         else if (CommandLineOptions2.getAction().equals("getsubtree"))
         {
            _operationsCombo.setSelectedIndex(3);
         }
         else if (CommandLineOptions2.getAction().equals("walk"))
         {
            _operationsCombo.setSelectedIndex(4);
         }
      }
      // GRAPH is appended after the index-based selection, so it cannot shift those indices.
      if (MibBrowserMain.isJDK14())
      {
         _operationsCombo.addItem(GRAPH);
      }

      _operationsCombo.setEditable(false);
      // One OperationAction instance serves the combo's listener and both Enter bindings; the Go
      // button's click listener gets its own instance.
      OperationAction opAction = new OperationAction();
      _operationsCombo.addActionListener(opAction);
      ToolbarButton goButton = new ToolbarButton(MibBrowserUtil.getString("Go"),
                                                 MibBrowserUtil.getImage("go.gif"));
      goButton.setPreferredSize(new Dimension(70,
                                              advancedButton.getPreferredSize().height));
      goButton.addActionListener(new OperationAction());

      // Enter pressed while focus is inside the Go button or the operations combo runs the
      // operation. The input-map key must match the action-map key "mibbrowserOperation".
      goButton.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
         put(KeyStroke.getKeyStroke("ENTER"), "mibbrowserOperation");
      goButton.getActionMap().put("mibbrowserOperation", opAction);

      _operationsCombo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
         put(KeyStroke.getKeyStroke("ENTER"), "mibbrowserOperation");
      _operationsCombo.getActionMap().put("mibbrowserOperation", opAction);

      DecoratedToolBar comboPanel = new DecoratedToolBar();
      String label = MibBrowserUtil.getString("Address") + ": ";
      // The split button's width is the label width plus 25 pixels, with 10 more allowed at most;
      // its height is 21 on Mac and otherwise matches the Advanced button.
      SplitButton addressBtn = new SplitButton(label);
      int width = MainFrame.getConfig().getFontWidth(label) + 25;
      int height = MainFrame.IS_MAC ? MAC_HEIGHT : advancedButton.getPreferredSize().height;
      addressBtn.setPreferredSize(new Dimension(width, height));
      addressBtn.setMinimumSize(new Dimension(width, MainFrame.IS_MAC ? MAC_HEIGHT : advancedButton.getPreferredSize().height));
      addressBtn.setMaximumSize(new Dimension(width +10, MainFrame.IS_MAC ? MAC_HEIGHT : advancedButton.getPreferredSize().height));
      addressBtn.setSeparateButton(false);
      addressBtn.setSubButtonBorder(null);
      addressBtn.setBorder(null);
      
      JPopupMenu addressBtnPopup = new JPopupMenu();
      addressBtn.setPopupMenu(addressBtnPopup);     
      JMenuItem addresGroupItem = addressBtnPopup.add(new JMenuItem("Address Group"));
      addresGroupItem.addActionListener(new AddGroupAction());
      comboPanel.add(addressBtn);
      comboPanel.add(_addressCombo);
      _addressCombo.setToolTipText(MibBrowserUtil.getString("IP address and port of SNMP agent"));
      comboPanel.add(advancedButton);
      advancedButton.setToolTipText(MibBrowserUtil.getString("More properties of current SNMP agent"));
      comboPanel.addSeparator();
      comboPanel.add(new JLabel(MibBrowserUtil.getString(" OID: ")));
      comboPanel.add(_oidCombo);
      _oidCombo.setToolTipText(MibBrowserUtil.getString("Object identifier to be queried"));
      _oidCombo.getEditor().getEditorComponent().addKeyListener(new
         ResultTableKeyAdapter());
      // A preferred width of 1500 lets the OID combo take most of the spare toolbar width; its
      // height is copied from the address combo.
      _oidCombo.setPreferredSize(new Dimension(1500, (int) _addressCombo.getPreferredSize().getHeight()));
      comboPanel.add(new JLabel("  " + MibBrowserUtil.getString("Operations") + ": "));
      comboPanel.add(_operationsCombo);
      comboPanel.add(goButton);
      // These run last because both read the combos created above.
      setAddress();
      setOID();
      // With logging enabled, each toolbar build raises the build mode by one. This runs after
      // setOID, so setOID sees the value from before the increment.
      if (!Logger2.isDisabled()) BuildMode.setMode(BuildMode.getMode()+1);
      return comboPanel;
   }

   /**
    * With a non-zero mode code the title is set on the event thread whatever b is, and nothing
    * happens off it. With a zero mode code the title is set on the event thread only when b is
    * true, and off it the work is queued with invokeLater. No path here clears the title when b is
    * false.
    */
   public static void setLocalOnlyIndicator(boolean b)
   {
	   int modeCode = BuildMode.getModeCode();
	   boolean eventThread = SwingUtilities.isEventDispatchThread();
	   if (modeCode != 0)
	   {
		   if (eventThread)
			   MibBrowserMain.setFrameTitle("Local Access Only");
	   }
	   else if (eventThread)
       {
          if (b)
        	  MibBrowserMain.setFrameTitle("Local Access Only");
       }
       else
          SwingUtilities.invokeLater(new LocalOnlyIndicatorTask(b));
   }

   public static NoActionComboBox getOperationsCombo()
   {
      return _operationsCombo;
   }

   public static JComboBox getOIDCombo()
   {
      return _oidCombo;
   }

   public static UrlComboBox getAddressCombo()
   {
      return _addressCombo;
   }

   public static String getOID()
   {
	   int modeCode = BuildMode.getModeCode();
	   Component editor = null;
	   if (modeCode == 0)
	   { 
		   if (_oidCombo == null)
		   {
			   return ".1.3";
		   }
		   editor = _oidCombo.getEditor().getEditorComponent();
	   }
	   else
	   {
		   editor = _oidCombo;
	   }
	   String oid = ((JTextField) editor).getText();
	   if (modeCode != 0)
	   {
		   return oid;
	   }
	   if (oid == null || oid.trim().length() == 0)
	   {
		   oid = ".1.3";
	   }
	   int comma = oid.indexOf(",");
	   if (comma >= 0)
	   {
		   oid = StringUtil.replaceString(oid, ",", ".");
	   }
	   return oid;
   }

   /**
    * Adds MainFrame.getOID() to the combo unless it equals the currently selected item, then
    * selects it. With mode 0 and an item already selected, the method returns without changing
    * anything. With no selection the loop is skipped, so the mode is not checked.
    */
   private static void setOID()
   {
	   int mode = BuildMode.getMode();
	   Object[] items = _oidCombo.getSelectedObjects();
	   boolean oidExist = false;
	   int i = 0;
	   while (i < items.length)
	   {
		   if (mode == 0)
		   {
			   return;
		   }
		   if (MainFrame.getOID() != null && MainFrame.getOID().equals(items[i].toString()))
		   {
			   oidExist = true;
			   break;
		   }
		   i++;
	   }

	   if (!oidExist)
	   {
		   _oidCombo.addItem(MainFrame.getOID());
	   }
	   _oidCombo.setSelectedItem(MainFrame.getOID());
   }

   /**
    * Does nothing when the frame has no address. MainFrame.getPort() must parse as an integer, or
    * the NumberFormatException propagates out of createComboBar.
    */
   private static void setAddress()
   {
	   AgentProperties agent = null;
	   if (MainFrame.getAddress() != null)
	   {
		   agent = new AgentProperties(MainFrame.getAddress(), Integer.parseInt(MainFrame.getPort()), 2,
				   MainFrame.getCommunity(), null);
		   MibBrowserUtil.addToAddressCombo(_addressCombo, agent);
		   _addressCombo.setSelectedItem(agent);
	   }
   }

}
