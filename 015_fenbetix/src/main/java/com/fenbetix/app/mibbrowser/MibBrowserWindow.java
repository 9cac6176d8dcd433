/*
 * Builds and drives a single static SNMP MIB browser window: a MIB tree pane, a result table with
 * its toolbar inside a tabbed pane, and optional menus and an OID toolbar, all placed into a given
 * frame or dialog. setupWindow must run first, because it creates the tree, result table, model
 * and tabbed pane that the other methods read from static fields. goAction is the main control
 * path: it resolves agents from the address combo, collects OIDs from the bookmark, result-table
 * or tree selection, and then starts table views, port views, graphs or SNMP actions per agent.
 * Running actions are kept in a shared list so stopResultTableOperation can stop them, and helpers
 * render the result model as plain text or CSV.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.uif_lite.component.Factory;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MibBrowserWindow {

	/**
	 * Upper bound on entries kept in the OID combo; updateOIDCombo drops the oldest entry once an
	 * insert would go past this count.
	 */
	private final static int MAX_OID_COMBO_ITEM_COUNT = 10; 
	/**
	 * True when the running JList has getLayoutOrientation; set once by the static block below.
	 */
	private static boolean isJDK14;
	private static com.fenbetix.util.sg _tree;				// mibtree

	/**
	 * Components that are enabled or disabled together by setTableView; every element must be a
	 * JComponent or the casts in setTableView and getTableViewStatus fail.
	 */
	private static List	_listTableViewItem = new ArrayList();
	/**
	 * Actions started by the latest goAction call; it is cleared at the start of each call, so
	 * stopResultTableOperation only reaches that call's actions.
	 */
	private static List _actionList = new ArrayList();

	static {
		// getMethod throws NoSuchMethodException rather than returning null when the method is
		// absent, so the catch branch is what sets false on older runtimes.
		try {
      isJDK14 = JList.class.getMethod("getLayoutOrientation", null) != null;
    } catch (NoSuchMethodException nsme) {
      isJDK14 = false;
    }
	}

	/**
	 * These result-pane fields are filled only by createResultPane, which runs only when the menu
	 * bar is kept; otherwise they stay null.
	 */
	private static JPanel _resultPane;
	private static com.a.pe _resultTable;
	private static nq _resultModel;
	private static vp _tabPane;

	private static com.a.ad _saveBtn;
	private static com.a.ad _openBtn;

	private MibBrowserWindow() {
	}


  public static boolean isJDK14() {
    return isJDK14;
  }
	public static List getListTableViewItem() {
		return _listTableViewItem;
	}

	/**
	 * Create main window.
	 */
	static void setupWindow(Window mainFrame) throws Exception {
		if (mainFrame instanceof Frame) {
			((Frame) mainFrame).setTitle(MibBrowserUtil.getString("fenbeTix MIB Browser"));
			((Frame) mainFrame).setIconImage(MainFrame.getAppImage());
		} else
			((JDialog) mainFrame).setTitle(MibBrowserUtil.getString("MIB Browser"));
		com.fenbetix.util.Logger2.info("MIB browser:12.0.4531" +
				". Enterprise:false. Professional:false" +
				". Jversion:" + System.getProperty("java.version") +
				"; OS:" + System.getProperty("os.name")+"-"+System.getProperty("os.version"));
		com.fenbetix.util.Logger2.info("start creating frame");
		JPanel cp = new JPanel();
		cp.setLayout(new BorderLayout());
		if (mainFrame instanceof Frame) {
			((JFrame)mainFrame).setContentPane(cp);
			com.a.le statusBar = new com.a.le(new JComponent[]{com.a.le.INDICATOR_STATUS}, true);
		
			((com.a.fd) mainFrame).addStatusBar(statusBar);
		} else
			((JDialog)mainFrame).setContentPane(cp);

		com.fenbetix.util.Logger2.info("To create main window");
		cp.add(createMainWindow(), BorderLayout.CENTER);

		// Menus and the OID toolbar are added after the main window, so the north area is only
		// filled when the menu bar is kept.
		boolean flag = MainFrame.isKeepMenuBar();
		//_northPanel
		if (flag) {

			JMenuBar mb = nd.createMenus();
			if (mainFrame instanceof Frame)
				((com.a.fd) mainFrame).setJMenuBar(mb);
			else
				((JDialog) mainFrame).setJMenuBar(mb);
			mb.setBorder(com.a.jc.createOneSidedBorder(new int[]{ SwingConstants.BOTTOM }, 1));

			com.a.qe oidToolBar = gf.createComboBar();
			oidToolBar.setFloatable(false);
			oidToolBar.setBackground((new JButton().getBackground()));
			oidToolBar.putClientProperty("jgoodies.headerStyle", Boolean.TRUE);
			cp.add(oidToolBar, BorderLayout.NORTH);
		}
		// The shared south panel is only used for dialogs; frames get a status bar instead, added
		// above.
		if (!(mainFrame instanceof Frame) && MainFrame._southPanel != null)
			cp.add(MainFrame._southPanel, BorderLayout.SOUTH);
		com.fenbetix.util.Logger2.info("frame created");
	}

	public static JPanel createMibTreePane() throws Exception {
		// The preferred width of 300 sets the tree pane's starting size in the split that
		// createMainWindow builds.
		SimpleInternalFrame panel = new SimpleInternalFrame(MibBrowserUtil.getString("SNMP MIBs"));
		panel.setPreferredSize(new Dimension(300, 100));
		//create mbtree and search panel
		mg builder = new mg(MainFrame.getFrame());
		JScrollPane jsp = builder.buildPanel();

		com.fenbetix.util.Logger2.info("To create MIB tree");
		// The created tree is stored in the static field, which updateMibTableColumnNames,
		// getOidObject and findInTree read later, so this must run before them.
		_tree = vg.create(builder, new rq(
				MibBrowserUtil.getString("MIB Tree")), new wg());

		JScrollPane treeJSP = new JScrollPane(_tree);
		// The vertical split gives the tree about 80 percent of the height and the builder's
		// search panel the rest.
		panel.add(Factory.createStrippedSplitPane(JSplitPane.VERTICAL_SPLIT, treeJSP, jsp, 0.8f));
		return panel;
	}


	/**
	 * Applies the same enabled state to every registered table-view component; does nothing when
	 * none are registered.
	 */
	public  static void setTableView(boolean enable) {
		for (int i = 0; i < getListTableViewItem().size(); i++) {
			JComponent bt = (JComponent)(getListTableViewItem().get(i));
			bt.setEnabled(enable);
		}
	}

	/**
	 * Returns false as soon as one registered component is disabled; with an empty list it returns
	 * true.
	 */
	public static boolean getTableViewStatus() {
		for(int i=0; i < getListTableViewItem().size(); i++) {
			JComponent bt = (JComponent)(getListTableViewItem().get(i));
			if (bt.isEnabled() == false)
			  return false;
		}
		return true;
	}

	/**
	 * Column names are cleared first, so on a null selection the table view runs with no collected
	 * names.
	 */
	public static void updateMibTableColumnNames() {
		wl.cleanColumnNames();

		TreePath[] treePaths = _tree.getSelectionPaths();
		if (treePaths == null)
			return;
		for (int i = 0, count = treePaths.length; i < count; i++) {
			Object o = treePaths[i].getLastPathComponent();
			// The loop stops at the first selected node that is not an sq, keeping only the names
			// gathered from the nodes before it.
			if (!(o instanceof sq))
				return;
			sq node = (sq) o;
			wl.updateColumnNames(node.getMibTreeNode());
		}
	}

	/**
	 * SNMP Operation with OID
	 * @param op [in] SNMP operation name
	 */
	public static void goAction(String op) {
		// Row foreground colouring from an earlier run is removed before new results arrive; the
		// null check covers the case where no result pane was built.
		if (_resultTable != null)
		  _resultTable.removeRowForegroundColor();

		// A null array means getAgentProp already showed an error, so nothing runs; an empty array
		// simply makes the loop below do nothing.
		AgentProperties[] agentProps = getAgentProp(gf.getAddressCombo());
		if (agentProps == null)
			return;

		_actionList.clear();
		com.fenbetix.c.a.md[] vbOfSet = null;
		boolean showDialog = false;
		// For "set", the values are gathered once before the loop, so every selected agent gets
		// the same varbinds.
		if (op.equals("set")) {
			showDialog = true;
			List	 lists = getOidObject();
			com.fenbetix.util.o _oidCompare = new com.fenbetix.util.o(false);
			Object obj[] = (Object[])lists.toArray(new Object[lists.size()]);
			vbOfSet = vm.a(MainFrame.getFrame(), obj, _oidCompare);
		}

		// The OID and OID list are read again for each agent, so all agents act on the current
		// selection.
		for (int i = 0; i < agentProps.length; i++) {
			AgentProperties agentProp = agentProps[i];
			String fullOid = gf.getOID();
			if (op.equals("Table View")) {
				tableViewOperation(agentProp, fullOid);
			}
			else if (op.equals(gf.PORTVIEW)) {
				nd.doPortView();
			}
			else if (op.equals(gf.SWITCHPORT)) {
				switchPortViewOperation(agentProp);
			} else if (op.equals(gf.GRAPH)) {
				doGraphView(agentProp, getOidObject(), true);
			} else {
				if (agentProp != null) {
					List lists = getOidObject();
          
					vm snmpAction = new vm(MainFrame.getFrame(),
					op, MainFrame.getConfig(), agentProp, lists);
					if (showDialog)
						snmpAction._vbOfSet = vbOfSet;
					snmpAction.setTable(_resultTable);
					snmpAction.setModel(_resultModel);
					// A set whose value gathering produced null starts no action; every other
					// operation always starts.
					if (!showDialog || vbOfSet != null) {
					  snmpAction.start();
					  _actionList.add(snmpAction);
					}
				}
			}
		}
	}
	/**
	 * Table view operatin
	 * @param agentProp [in] The snmp agent.
	 * @param fullOid [in] the  object id.
	 */
	private static void tableViewOperation(AgentProperties agentProp,
			String fullOid) {
		// Column names are refreshed from the tree selection before the null checks, so they are
		// updated even when no view is opened.
		updateMibTableColumnNames();

		if (agentProp == null || fullOid == null)
			return;
		ug dv = new ug(MainFrame.getConfig(), agentProp);

		vp tabbedPane = getMainTabbedPane();
		np itv = (np) dv.createTableView(fullOid,
				wl.getColumnNames(), MainFrame.getFrame());
		tabbedPane.addTab(itv.getTitle(), itv,
				itv.getCloseListener());
		tabbedPane.setSelectedComponent(itv);
	}

	/**
	 * Opens one tab per agent, titled with the agent's IP address and the switch-port label; any
	 * failure while building it is printed and reported in a message box instead of propagating.
	 */
	public static void switchPortViewOperation(AgentProperties agentProp) {
		if (agentProp == null)
			return;
		try {
			vp tabbedPane = getMainTabbedPane();
			op panel = new op(agentProp);
			tabbedPane.addTab(agentProp.getIpAddress() + "-" + gf.SWITCHPORT, panel, panel.getCloseListener());
			tabbedPane.setSelectedComponent(panel);
		} catch (Exception ex) {
			ex.printStackTrace();

			JOptionPane.showMessageDialog(MainFrame.getFrame(),
						MibBrowserUtil.getString("Not enough data to " + "create switch port mapper"));
		}
	}

	/**
	 * Graph view operatin
	 * @param agentProp [in] The snmp agent.
	 * @param objects [in] the  object id.
	 */
	public static void doGraphView(AgentProperties agentProp, List objects, boolean getoneobject) {
		doGraphView(agentProp, objects, getoneobject, true);
	}

	/**
	 * The getoneobject and isgraph flags are handed through unchanged to the selection dialog,
	 * which performs the actual work.
	 */
	public static void doGraphView(AgentProperties agentProp, List objects, boolean getoneobject, boolean isgraph) {
		pf selectDia  = new pf();
		selectDia.openSelectDialog(agentProp, objects, getoneobject, isgraph);
	}


	public static void clearResultTableSection() {
		if (_resultTable == null) 
		  return;
		_resultTable.clearSelection();
	}

	/**
	 * Picks the OIDs to act on, in order of precedence: a bookmark gives the text OID; the
	 * result-table menu gives the first-column values of the selected rows, or the text OID when
	 * no row is selected; otherwise the tree selection decides.
	 */
	public static List getOidObject() {
		List oidObjects = new ArrayList();
		String sOid = gf.getOID();
		if (nd.isBookmark()) {
			oidObjects.add(sOid);
			return oidObjects;
		} else if (nd.isResultTableMenu()) {
			// This branch reads the result table directly, so it expects the result pane to exist.
			int[] selectedRows = _resultTable.getSelectedRows();
			if (selectedRows.length < 1) {
				oidObjects.add(sOid);
			} else {
				for (int i = 0; i < selectedRows.length; i++) {
          oidObjects.add(_resultModel.getValueAt(selectedRows [i], 0));
				}
			}
			return oidObjects;
		}
		TreePath[] treePaths = null;
		if (_tree != null)
		  treePaths = _tree.getSelectionPaths();
		// With zero or one selected tree node the text OID is used instead, and only when it is
		// not empty; a null OID yields an empty list.
		if (treePaths == null || treePaths.length <= 1) {
			if (sOid == null)
				return oidObjects;
			if (sOid.length() > 0)
				oidObjects.add(sOid);
		} else {
			// With two or more nodes selected, the tree node objects themselves are added, not OID
			// strings, so callers must handle both kinds.
			for (int i = 0; i < treePaths.length ; i++) {
				oidObjects.add(treePaths[i].getLastPathComponent());
			}
		}
		return oidObjects;
	}

	/**
	 * Returns a list holding just the given address, or an empty list after an error message when
	 * it is a group address.
	 */
	private static List getAddresses(final String sAddress) {
		List lists = new ArrayList();
		boolean isGroup = isGroupAddress(sAddress);
		if (isGroup) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
							"Address group is not supported in this edition.", "Error", JOptionPane.ERROR_MESSAGE);
		} else {
				lists.add(sAddress);
		}
		return lists;
	}
	/**
	 * Group addresses are marked by a leading "g " prefix; a null address throws a
	 * NullPointerException here.
	 */
	public static boolean isGroupAddress(String sAddress) {
       return sAddress.startsWith("g ");

	}
	/**
	 * Get the agent which will be used
	 * <p>
	 * @return the selected agent if don't have input address,
	 * else create a new agent.
	 */
	public static AgentProperties[]  getAgentProp(com.fenbetix.util.hg combo) {
		// Returns an empty array when nothing was chosen or the combo is missing, and null after
		// showing an error for a bad port or an empty IP address.
		if (combo == null)
			return new AgentProperties[0];
		Object selectedItem = combo.getSelectedItem();
		if (selectedItem == null)
			JOptionPane.showMessageDialog(MainFrame.getFrame(), "Address of agent cannot be empty.",
			        "Error", JOptionPane.ERROR_MESSAGE);
      else {
      	// The editor text is used instead of the selected item, because the user may have typed a
      	// new address that is not yet an entry.
      	JTextField tf = (JTextField)combo.getEditor().getEditorComponent();
        String sAddress = tf.getText();
        boolean isGroup = isGroupAddress(sAddress);
        List addresses = getAddresses(sAddress);
        if (isGroup && addresses == null) {
          JOptionPane.showMessageDialog(MainFrame.getFrame(), "Group name does not exist.",
                  "Error", JOptionPane.ERROR_MESSAGE);
          return new AgentProperties[0];
        }
        AgentProperties[] rtn = new AgentProperties[addresses.size()];
        int index = 0;
        java.util.Iterator it = addresses.iterator();
        while (it.hasNext()) {
          String sAddr;
          AgentProperties ap = null;
          Object addr = (Object) it.next();
          sAddr = addr.toString();
          
          
          // Group entries are either already agents, looked up through gb, or plain addresses that
          // are filled with default properties.
          if (isGroup) {
          	if (addr instanceof AgentProperties) {
          		ap = gb.getInstance().getAgent((AgentProperties)addr);
          	} else {
            	ap = new AgentProperties(sAddr);
            	ap = (hb.getInstance()).fillAgentPropWithDefault(ap);
          	}
          	
          } else {
            // Reuses the selected agent object when the typed text matches its string form, which
            // keeps its stored settings.
            if (!(selectedItem instanceof String) && sAddr.equals(selectedItem.toString())) {
              ap = (AgentProperties)selectedItem;
            } else {
              // Otherwise a new agent is built from the text; when the text equals the selected
              // item's string, that item's string is used instead.
              boolean newAgent = sAddr.equals(selectedItem.toString());
              try {
                if (newAgent)
                  ap = new AgentProperties(selectedItem.toString());
                else
                  ap = new AgentProperties(sAddr);
              } catch (NumberFormatException nfe) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("Invalid value.\nPort must be a number."), "Error",
                        JOptionPane.ERROR_MESSAGE);
                // Returning null here makes goAction stop without running anything for any agent.
                return null;
              }
          	
        		AgentProperties temp = ap;
          	ap = (hb.getInstance()).fillAgentPropWithDefault(temp);

          	// New agents are added to the address combo, selected there and saved, so the typed
          	// address is remembered for next time.
          	ap = MibBrowserUtil.addToAddressCombo(gf.getAddressCombo(), ap);
              combo.setSelectedItem(ap);
              gb.getInstance().save(combo);
            }
          	
          }
        
          // Checked after building each agent; an empty IP aborts the whole call and puts the
          // focus back on the combo.
          String sTemp = ap.getIpAddress();
          if (sTemp == null || sTemp.trim().length() < 1) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
            combo.requestFocus();
            return null;
          }
          rtn[index++] = ap;
        }
        return rtn;
      }
      return new AgentProperties[0];
  }
	/**
	 * Stores the engine ID and the user's auth and priv keys in the
	 * agent properties and adds the agent to the config.
	 * @param op [in] Response of last request.
	 * @param agentProp [in] The properties of snmp agent.
	 */
	public static void setEngineAndUsmUser(com.fenbetix.c.a.m op, AgentProperties agentProp){
		// Runs only once per agent: an engine ID that is already stored skips all work, as do a
		// null response and any version other than 3.
		String engineId = agentProp.getEngineID();
		if (engineId != null && engineId.length() != 0)
		  return;
		if (op == null)
		  return;
	    if (op.getVersion() != 3)
	      return;
	    com.fenbetix.c.a.gc engine = op.getSnmpV3Engine();
	    if (engine != null) {
	      String id = byte2String(engine.getEngineID());
	      agentProp.setEngineID(id);
	    }
	    com.fenbetix.c.a.ce user = op.getSnmpV3User();
	    // Without a user in the response, the agent is stored with only the engine ID.
	    if (user == null) {
	      MainFrame.getConfig().addAgent(agentProp);
	      return;
	    }
	    byte[] authKey = user.getAuthKey();
	    byte[] privKey = user.getPrivKey();

		agentProp.setAuthKey(byte2String(authKey));
		agentProp.setPrivKey(byte2String(privKey));
	    MainFrame.getConfig().addAgent(agentProp);
	}
  
  /**
   * Returns null for null input; otherwise the hex text from oc has any "0x" removed and then gets
   * a single "0x " prefix.
   */
  public static String byte2String(byte[] data) {
    if (data == null)
      return null;
    String key = new com.fenbetix.c.a.oc(data).toHexString();
    key = com.fenbetix.util.zd.replaceString(key, "0x", "");
    key = "0x " + key;
    return key;
  }
	/**
	 * Get JComponent from result pane.
	 * @param index [int] Index of to got component
	 * @return  the component at the given index.
	 */
	public static Component getComponentFromResultPane(int index) {
		return _resultPane.getComponent(index);
	}

	public static vp getMainTabbedPane() {
		return _tabPane;
	}

	/**
	 * The table needs at least four columns; column 0 has a minimum of 100, columns 2 and 3 are
	 * kept between 65 and 115 or 120, and column 1 takes the remaining width.
	 */
	private static void setColumnsWidth(JTable table) {
		table.getColumnModel().getColumn(0).setMinWidth(100);
		table.getColumnModel().getColumn(2).setMinWidth(65);
		table.getColumnModel().getColumn(2).setMaxWidth(115);
		table.getColumnModel().getColumn(3).setMinWidth(65);
		table.getColumnModel().getColumn(3).setMaxWidth(120);
	}


	/**
	 * Builds the result table with its model, toolbar and tabbed pane and stores them in the
	 * static fields that the rest of this class reads.
	 */
	private static JComponent createResultPane() {
		_resultModel = new nq();
		_resultTable = new com.a.pe(_resultModel);
	    setColumnsWidth(_resultTable);
		// Rows are made taller on very high resolution screens.
		if (MainFrame.IS_QHD_RESOLUTION) {
			_resultTable.setRowHeight(24);
		}
	    _resultTable.addMouseMotionListener(new jd(null));
		_resultTable.addMouseListener(new jd(null));
		_resultTable.setSortingEnabled(true);
		_resultTable.setAlternate(Color.white, new Color(233, 233, 233), true);
		mi selModel = new mi(_resultTable, _resultModel);
		_resultTable.getSelectionModel().addListSelectionListener(selModel);
		_resultTable.addMouseListener(new j());
		//Result operation area
		com.a.re resultToolbar = new com.a.re();
		resultToolbar.setBorder(com.a.jc.createOneSidedBorder(
	          new int[]{SwingConstants.TOP, SwingConstants.BOTTOM}, SwingConstants.HORIZONTAL));

		// stop button will always be added on toolbar
		com.a.ad stopButton = new com.a.ad(MibBrowserUtil.getImage("stop20.png"));
		stopButton.addActionListener(new bd());
		stopButton.setToolTipText(MibBrowserUtil.getString("Stop operation"));
		resultToolbar.add(stopButton);
		com.a.ad clearButton = new com.a.ad(MibBrowserUtil.getImage("cleartable.gif"));
		clearButton.addActionListener(new cd());
		clearButton.setToolTipText(MibBrowserUtil.getString("Clear Table"));
		resultToolbar.add(clearButton);
		com.a.ad rawDataButton = new com.a.ad(MibBrowserUtil.getImage("rawdata.gif"));
		rawDataButton.addActionListener(new dd());
		rawDataButton.setToolTipText(MibBrowserUtil.getString("Raw Data"));
		resultToolbar.add(rawDataButton);

		com.a.ad findButton = new com.a.ad(MibBrowserUtil.getImage("findmenu.gif"));
		findButton.addActionListener(new ed());
		findButton.setToolTipText(MibBrowserUtil.getString("Find in Result Table"));
		resultToolbar.add(findButton);


		JSeparator separator = new JSeparator();
		separator.setOrientation(SwingConstants.HORIZONTAL);
		separator.setMaximumSize(new Dimension(60,2));
		resultToolbar.add(separator);

		_saveBtn = new com.a.ad(MibBrowserUtil.getImage("saveas.gif"));
		_saveBtn.addActionListener(new fd());
		_saveBtn.setToolTipText(MibBrowserUtil.getString("Save Result Table"));
		resultToolbar.add(_saveBtn);

	    _openBtn = new com.a.ad(MibBrowserUtil.getImage("open.gif"));
	    _openBtn.addActionListener(new gd());
		
		_openBtn.setToolTipText(MibBrowserUtil.getString("Load XML File to Result Table"));

		
	    resultToolbar.add(_openBtn);

		// The result table sits in the first tab; table views and switch-port views are added as
		// more tabs on this same pane.
		_resultModel.addTableModelListener(new hd());
		JPanel basePanel = new JPanel();
		JPanel tableResultPanel = new JPanel(new BorderLayout());
		basePanel.setLayout(new BorderLayout());
		tableResultPanel.add(new JScrollPane(_resultTable), BorderLayout.CENTER);
		tableResultPanel.add(resultToolbar, BorderLayout.EAST);

		_tabPane = new vp();
		_tabPane.addTab(MibBrowserUtil.getString("Result Table"), tableResultPanel);
		basePanel.add(_tabPane, BorderLayout.CENTER);
		_resultPane = basePanel;
		return basePanel;
	}

	/**
	 * The tree pane gets weight 1 and the result pane weight 2 in the inner split; on any failure
	 * the error is logged and null is returned.
	 */
	private static JComponent createMainWindow() {
		com.a.td rootSplit = new com.a.td(false);
		try {

		    com.a.td jstl = new com.a.td(true);
	        jstl.addPane(createMibTreePane(), 1);
	      // Without the kept menu bar no result pane is built, so the result fields stay null.
	      if (MainFrame.isKeepMenuBar()) {
	        jstl.addPane(createResultPane(), 2.0f);
	      }
		    jstl.setFlat();
			rootSplit.addPane(jstl, 3.0f); //RelativeLayout.X_AXIS
			rootSplit.setFlat();
			return rootSplit;
		} catch (Exception e) {
		  com.fenbetix.util.Logger2.error(e);
		  return null;
		}
	}

	/**
	 * Asks each action from the latest goAction call to stop; actions that have already finished
	 * are still in the list.
	 */
	public static void stopResultTableOperation() {
		java.util.Iterator it = _actionList.iterator();
		vm vm;
	  	 while (it.hasNext()) {
	  	 	vm = (vm) it.next();
			vm.stopAction();
	  	 }
	}

	public static boolean isToolbarVisible() {
		  JComboBox oid = gf.getOIDCombo();
		  if (oid == null)
		    return false;
		  else
		    return oid.isVisible();
	}
	public static void findResultTable() {
		lo findDialog = new lo(_resultTable, _resultModel);
		com.a.jc.centerOnFrame(MainFrame.getFrame(), findDialog);
		findDialog.setVisible(true);

	}

	/**
	 * Puts the new OID entry at the top and selects it, skipping the insert when the selected
	 * entry already has the same OID.
	 */
	public static synchronized void updateOIDCombo(bh idTextEntry) {
		JComboBox oidCombo = gf.getOIDCombo();
		if (oidCombo == null)
		  return;
		JComboBox oidCombo1 = gf.getOIDCombo();
		int oidComboItemCount = oidCombo1.getItemCount();
    String sOid = idTextEntry._oid.toString();
    
    // The count is read before the insert, which the trim further down relies on.
    if (oidComboItemCount > 0) {
      Object selectedItem = gf.getOIDCombo().getSelectedItem();
      if (selectedItem instanceof bh) {
        if (((bh)selectedItem)._oid.equals(idTextEntry._oid))
          return;
      }
    }
    gf.getOIDCombo().insertItemAt(idTextEntry, 0);
    gf.getOIDCombo().setSelectedIndex(0);

    // After the insert the list holds count plus one entries, so index count is the oldest; for
    // example, with 10 entries an insert makes 11 and index 10 is removed, leaving 10.
    if (oidComboItemCount >= MAX_OID_COMBO_ITEM_COUNT)
      gf.getOIDCombo().removeItemAt(oidComboItemCount);
    // The status bar shows the translated name when there is one, and the raw OID otherwise.
    String name = com.fenbetix.c.a.gb.translateOID(sOid, true);
    MainFrame.setStatusMessage(name == null ? sOid : name);
	}

	/**
	 * Writes each row as OID, value and type lines with a blank line between rows; model columns
	 * are 0 for the OID, 1 for the value and 2 for the type.
	 */
	private static String getResultAsText() {
      int _sResultRowCount = _resultModel.getRowCount();
      StringBuffer sb = new StringBuffer();
      String name = null;
      for (int i = 0; i < _sResultRowCount; ++i) {
        name = _resultModel.getValueAt(i, 0).toString();
        name = com.fenbetix.c.a.gb.lookupOID(name).toString();
        sb.append("OID: " + name + '\n');
        String value = _resultModel.getValueAt(i, 1).toString();
        sb.append("Value: " + value + '\n');
        String type = _resultModel.getValueAt(i, 2).toString();
        sb.append("Type: " + type + '\n' + '\n');
      }
      return sb.toString();
	}

	/**
	 * Each row is written as the translated name, the looked-up OID, the type from column 2 and
	 * the value from column 1, matching the header order.
	 */
	private static String getResultAsCsv() {
        int _sResultRowCount = _resultModel.getRowCount();
        StringBuffer sb = new StringBuffer();
        String name = null;
        sb.append("Name, OID, Type, Value\n");
        for (int i = 0; i < _sResultRowCount; ++i) {
          name = _resultModel.getValueAt(i, 0).toString();
          name = com.fenbetix.c.a.gb.lookupOID(name).toString();
          String value = com.fenbetix.c.a.gb.translateOID(name, false);
          sb.append(value).append(", ").append(name).append(", ");
          name = _resultModel.getValueAt(i, 2).toString();
          value = _resultModel.getValueAt(i, 1).toString();
          sb.append(name).append(", ").append(value).append("\n");
        }
        return sb.toString();
  }

	public final static String TO_CSV = "To CSV format";

	/**
	 * Opens a dialog showing the plain-text form of the results, with a button that switches it to
	 * CSV and another that copies the text.
	 */
	private static void showRawData() {
	    JDialog rawDataDialog = null;
		rawDataDialog = new JDialog(MainFrame.getFrame(), MainFrame.isDialog());
		rawDataDialog.setTitle("Raw Data");
		JEditorPane textPane = new JEditorPane();
		textPane.setText(getResultAsText());
		textPane.setCaretPosition(0);
		JPanel rawDataPanel = new JPanel();
		rawDataPanel.setLayout(new BorderLayout());
		rawDataPanel.add(new JScrollPane(textPane), BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel();
  	     final JButton transButton = new JButton(TO_CSV);
	     // The switch button receives its own reference and the text pane, so its listener can
	     // change both the text and the button.
	     transButton.addActionListener(new id(transButton, textPane));
		JButton copyButton = new JButton("Copy to clipboard");
	    copyButton.addActionListener(new ad(textPane));
		buttonsPanel.add(copyButton);
		buttonsPanel.add(transButton);
		rawDataPanel.add(buttonsPanel, BorderLayout.SOUTH);
		rawDataDialog.getContentPane().add(rawDataPanel);
		rawDataDialog.setSize(600, 400);
		com.a.jc.centerOnFrame(MainFrame.getFrame(), rawDataDialog);
		rawDataDialog.setVisible(true);
	}

    /**
     * @return Returns the _tree.
     */
    public static com.fenbetix.util.sg getTree() {
        return _tree;
    }
    /**
     * @param tree The _tree to set.
     */
    public static void setTree(com.fenbetix.util.sg tree) {
        _tree = tree;
    }

	static nq getResultModel() {
		return _resultModel;
	}
	
	static com.a.pe getResultTable() {
		return _resultTable;
	}
	static void showRawDataDialog() {
		showRawData();

	}

	static com.a.ad getSaveButton() {
		return _saveBtn;
	}
	static com.a.ad getOpenButton() {
		return _openBtn;
	}
	
	static void setResultColumnsWidth(JTable table) {
		setColumnsWidth(table);
	}
	
	static String getResultCsvText() {
		return getResultAsCsv();
	}
	
	static String getResultPlainText() {
		return getResultAsText();
	}

	private static void findInTree(int selRow) {
	    String oid = _resultModel.getValueAt(selRow, 0).toString();
	    // A dot at index 0 or no dot leaves the text whole.
	    int indexOfDot = oid.indexOf(".");
	    if (indexOfDot > 0)
	      oid = oid.substring(0, indexOfDot);
	    DefaultMutableTreeNode root = (DefaultMutableTreeNode)
	                                  getTree().getModel().getRoot();
	    lo dialog = new lo((Frame)null, false, root);
		dialog.findNode(oid.toUpperCase(), false);

	} 
	
	static void findInTreeAt(int selRow) {
		findInTree(selRow) ;
	}

}
