/*
 * Builds the SNMP query toolbar: agent address combo, Advanced button, OID combo, operation combo
 * and Go button. The three combos are kept in static fields that the getters, getOid and
 * hidePopups read, so createToolBar must run before any of them or they see null. When
 * command-line options are present, they preselect the host, OID and operation. After the toolbar
 * is assembled, the agent and OID held by MainFrame are added and selected.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentComboBox;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.CommandLineOptions2;
import com.belvario.SeparatedToolBar;
import com.belvario.ToolBarButton;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class AgentStore {
  /**
   * Localized labels are looked up once, when the class loads; the operation combo is filled with
   * these same String instances.
   */
  public static final String getLabel =
      AppUtils.getMessage("Get");
  public static final String getNextLabel =
      AppUtils.getMessage("Get Next");
  public static final String getBulkLabel =
      AppUtils.getMessage("Get Bulk");
  public static final String getSubtreeLabel =
      AppUtils.getMessage("Get Subtree");
  public static final String setLabel =
      AppUtils.getMessage("Set");
  public static final String walkLabel =
      AppUtils.getMessage("Walk");
  public static final String tableViewLabel =
      AppUtils.getMessage("Table View");
  public static final String graphViewLabel =
      AppUtils.getMessage("Graph View");
  public static final String portViewLabel =
      AppUtils.getMessage("Port View");
  public static final String switchPortViewLabel =
      AppUtils.getMessage("Switch Port View");
  public static final String sendTrapLabel = AppUtils.getMessage("Send Trap");


  public static final String addToWatchesLabel =
      AppUtils.getMessage("Add to Watches");

  /**
   * Set again on every createToolBar call, unlike the OID and agent combos, which keep the first
   * instance created.
   */
  private static SuppressableComboBox operationCombo;

  private static JComboBox oidCombo;

  static AgentComboBox agentCombo;


    /**
     * All three combos must already exist, so this may only be called after createToolBar.
     */
    public static void hidePopups() {
        operationCombo.hidePopup();
        oidCombo.hidePopup();
        agentCombo.hidePopup();

    }

    public static SeparatedToolBar createToolBar() {
		int a = MainFrame.controlFlag;
		// The agent combo is created only once; later calls keep and reuse the existing one.
		AgentComboBox temp = new AgentComboBox();
        if (agentCombo == null) {
            agentCombo = temp;
        }

          temp.setPreferredSize(new Dimension(150, 20));

          // Agents from the configuration come first; the configured default agent, if any, is
          // then added through the same helper.
          AppUtils.fillAgentCombo(agentCombo,
			    MainFrame.getConfig().getAgentList());
          if(MainFrame.getConfig().getDefaultAgent() != null)
              AppUtils.addAgentToCombo(agentCombo,	MainFrame.getConfig().getDefaultAgent());
          ToolBarButton advanced = new ToolBarButton(AppUtils.
                                               getMessage("Advanced..."));
          advanced.addActionListener(new AddressInputListener());

          // The OID combo; when no command-line options are given it starts with ".1.3" as its
          // only entry.
          AgentComboBox c3 = new AgentComboBox();
          c3.setPreferredSize(new Dimension(130, 20));
          if (CommandLineOptions2.isOptions()) {
              c3.addItem(CommandLineOptions2.getOID());

              // A host given on the command line becomes a new AgentProperties. SnmpSettings
              // defaults are applied first, then the command-line version. The community is
              // overridden only when one was supplied. The result is inserted at index 0 and
              // selected.
              AgentProperties props = null;
              String instr = CommandLineOptions2.getHost();
              if(instr != null && instr.length() > 0) {
                  props = new AgentProperties(instr);
                  props = SnmpSettings.getInstance().applyTo(props);
                  props.setVersion(CommandLineOptions2.getVersion());
                  if(CommandLineOptions2.getCommunity() != null)
                      props.setCommunity(CommandLineOptions2.getCommunity());
                  agentCombo.insertItemAt(props, 0);
                  agentCombo.setSelectedItem(props);
                  agentCombo.updateUI();
              }

              if (a != 0)
		          c3.addItem(".1.3");
          } else {
              c3.addItem(".1.3");
          }
          // Only the first OID combo built is kept, so a later call reuses it.
          if (oidCombo == null) {
              oidCombo = c3;
          }
          // The order in which items are added fixes the indices used below: Get Next 0, Get 1,
          // Get Bulk 2, Get Subtree 3, Walk 4, Set 5.
          SuppressableComboBox c1 = new SuppressableComboBox();
          c1.setMaximumRowCount(10);
          operationCombo = c1;
          c1.addItem(getNextLabel);
          c1.addItem(getLabel);
          c1.addItem(getBulkLabel);
          c1.addItem(getSubtreeLabel);
          c1.addItem(walkLabel);
          c1.addItem(setLabel);

          // Maps the command-line action to an index from the list above, e.g. "walk" selects 4.
          // Set has no mapping, and an unrecognised action leaves the first item, Get Next,
          // selected.
          if (CommandLineOptions2.isOptions()) {
              if (CommandLineOptions2.getAction().equals("get")) {
                  c1.setSelectedIndex(1);
              } else if (CommandLineOptions2.getAction().equals("getnext")) {
                  c1.setSelectedIndex(0);
              } else if (CommandLineOptions2.getAction().equals("getbulk")) {
                  c1.setSelectedIndex(2);
              } else if (CommandLineOptions2.getAction().equals("getsubtree")) {
                  c1.setSelectedIndex(3);
              } else if (CommandLineOptions2.getAction().equals("walk")) {
                  c1.setSelectedIndex(4);
              }
          }
          // Graph View is appended last, so it never shifts the indices of the fixed operations.
          if (MibBrowserController.isLayoutOrientationSupported())
              c1.addItem(graphViewLabel);
          c1.setEditable(false);
          c1.setPreferredSize(new Dimension(70, 20));

          // This one OperationAction instance serves both the combo's selection listener and the
          // ENTER key bindings below.
          OperationAction action = new OperationAction();
          c1.addActionListener(action);
          ToolBarButton button = new ToolBarButton(AppUtils.
              getMessage("Go"),
                  AppUtils.loadIcon("go.gif"));

          // Sizes the Go button to the same height as the Advanced button.
          button.setPreferredSize(new Dimension(70,
                  advanced.getPreferredSize().height));

          button.addActionListener(new OperationAction());

          // ENTER pressed while focus is anywhere inside the button or the operation combo runs
          // the selected operation.
          button.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.
              getKeyStroke("ENTER"),
              "mibbrowserOperation");
          button.getActionMap().put("mibbrowserOperation", action);

          c1.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.
              getKeyStroke("ENTER"),
              "mibbrowserOperation");
          c1.getActionMap().put("mibbrowserOperation", action);

          SeparatedToolBar bar = new SeparatedToolBar();
          bar.add(new JLabel(AppUtils.getMessage("Address") + ": "));
          bar.add(agentCombo);
          agentCombo.setToolTipText(AppUtils.getMessage(
              "IP address and port of SNMP agent"));

          bar.add(advanced);
          advanced.setToolTipText(AppUtils.getMessage(
              "More properties of current SNMP agent"));

          bar.addSeparator();
          bar.add(new JLabel(AppUtils.getMessage(" OID: ")));
          bar.add(oidCombo);
          oidCombo.setToolTipText(AppUtils.getMessage(
              "Object identifier to be queried"));

          // The cast relies on the combo editor being a JTextField. The key listener reacts to
          // typing in the OID field.
          JTextField f = (JTextField) oidCombo.getEditor().
              getEditorComponent();
          f.addKeyListener(new RefreshKeyAdapter());


          bar.add(new JLabel("  " + AppUtils.getMessage("Operations") +
                             ": "));
          bar.add(c1);
          bar.add(button);

          // Runs after every combo is filled, so the MainFrame agent and OID are added on top of
          // the command-line and config entries.
          selectCurrentAgent();

          selectCurrentOid();

        return bar;
    }


	public static SuppressableComboBox getOperationCombo() {
		return operationCombo;
	}

	public static JComboBox getOidCombo() {
		return oidCombo;
	}

	public static AgentComboBox getAgentCombo() {
		return agentCombo;
	}

	/**
	 * Reads the editor text rather than the selected item, so text typed but not yet committed is
	 * returned.
	 */
	public static String getOid() {
		JTextField f = (JTextField) oidCombo.getEditor().getEditorComponent();
		return f.getText();
	}

	/**
	 * getSelectedObjects holds at most the selected item, so only that item is compared with
	 * MainFrame's OID. On a mismatch the OID is added as a new item, and then it is selected.
	 */
	private static void selectCurrentOid() {
		int a = MainFrame.controlFlag;
		boolean added = false;
		Object[] objects = oidCombo.getSelectedObjects();
		for (int i = 0; i < objects.length; i++) {
			if (MainFrame.getOID() != null
					&& MainFrame.getOID().equals(
							objects[i].toString())) {
				added = true;
				if (a == 0)
					break;
			}
			if (a != 0)
				break;
		}

		if (!added) {
			oidCombo.addItem(MainFrame.getOID());
		}
		oidCombo.setSelectedItem(MainFrame.getOID());
	}

	/**
	 * Nothing happens when MainFrame has no address. The port string must be non-null.
	 */
	private static void selectCurrentAgent() {
		if (MainFrame.getAddress() != null) {
			String host = MainFrame.getAddress();
			if (!MainFrame.getPort().equals("161")) {
				host += ":" + MainFrame.getPort();
				int a = MainFrame.getAddress().indexOf(":");
				if ((a > 0) && MainFrame.getAddress().indexOf(":", a + 1) > 0)
					host += "@" + MainFrame.getPort();
			}

			// Integer.parseInt throws NumberFormatException if the MainFrame port is not numeric.
			// addAgentToCombo inserts the agent, and it is then selected.
			AgentProperties props = new AgentProperties(MibBrowserApp
					.getHostName(), Integer.parseInt(MainFrame.getPort()),
					2, MainFrame.getCommunity(), null);
			AppUtils.addAgentToCombo(agentCombo, props);
			agentCombo.setSelectedItem(props);
		}
	}
}
