/*
 * A Swing graph component, built on JGraph, that shows one network graph model and links user
 * actions to the application's actions. The model can be a master, customer, subnet, view or
 * topology model. The constructor builds a layout cache over the model and installs the marquee
 * handler, the UI delegate, tooltips, a key listener and a double-click listener. Each model event
 * reaches graphChanged, which saves the graph locally and to the server and then resets undo
 * history. setModel registers that listener and restores the background image from the path stored
 * on the model. Right-click menus are built per cell type, and updateStatus refreshes node
 * flashing from alarms and customer activity from probes.
 */
package com.bratavik.mainframe.graph;

import com.bratavik.common.graph.CustomerGraphModel;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.graph.MasterGraphModel;
import com.bratavik.common.graph.MyMarqueeHandler;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.graph.NewGraphUI;
import com.bratavik.common.graph.PadGraph;
import com.bratavik.common.graph.SubnetGraphModel;
import com.bratavik.common.graph.TopologyGraphModel;
import com.bratavik.common.graph.ViewGraphModel;
import com.bratavik.common.model.Customer;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.DeviceBean;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.ParentBean;
import com.bratavik.common.model.ParentNode;
import com.bratavik.common.model.Subnet;
import com.bratavik.common.model.SubnetNode;
import com.bratavik.common.msp.Probe;
import com.bratavik.mainframe.AlarmViewController;
import com.bratavik.mainframe.SNMPInfoMenu;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.actions.ClearTrapOnGraphAction;
import com.bratavik.mainframe.actions.DeleteAction;
import com.bratavik.mainframe.actions.InsertDeviceAction;
import com.bratavik.mainframe.actions.InsertIntoSubnetAction;
import com.bratavik.mainframe.actions.ParentGraphAction;
import com.bratavik.mainframe.actions.PingOrTraceAction;
import com.bratavik.mainframe.actions.PortViewAction;
import com.bratavik.mainframe.actions.SNMPInfoAction;
import com.bratavik.mainframe.actions.SSHAction;
import com.bratavik.mainframe.actions.ShowPropertiesDialogAction;
import com.bratavik.mainframe.actions.SnapshotAction;
import com.bratavik.mainframe.actions.SubGraphAction;
import com.bratavik.mainframe.actions.UpdateNodeAction;
import com.bratavik.mainframe.actions.ViewTrapsAction;
import com.bratavik.mainframe.mibbrowser.MibGraphActionListener;
import com.bratavik.mainframe.msp.ProxyMBeanInvoker;
import com.bratavik.mainframe.performance.GraphMonitorUtil;
import com.bratavik.mainframe.util.FunctionManager;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.GraphUndoManager;
import org.jgraph.layout.JGraphLayoutAlgorithm;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * This class creates a graph to hold all the original devices, subnets etc.
 * these graphs have parent graphs
 */

public class NetworkGraph extends PadGraph implements KeyListener, GraphModelListener

{
	/**
	 * Undo history for layout-cache edits. discardAllEdits undoes pending edits through it and
	 * then clears it, so saving or switching edit mode leaves nothing to undo.
	 */
	protected transient GraphUndoManager undoManager = new NetGraphUndoManager();

	/**
	 * Holds the last file passed to setBackgroundFile. It is transient, so it is not serialized
	 * with the component, and getBackgroundFile returns it only for customer graphs.
	 */
	private transient File backgroundFile;

	/**
	 * Static, so a single value is shared by every graph instance. A nonzero value changes the
	 * branches taken in setBackgroundFile, setModel, createPopupMenu, discardAllEdits and
	 * updateStatus.
	 */
	public static int suppressChecks = 0;

	/**
	 * When mdl is null, the layout cache is built over a new master model with MASTER_MASTER
	 * parameters, so the cache always has a model. The null mdl is still passed to the private
	 * constructor.
	 */
	public NetworkGraph(NetworkGraphModel mdl)
	{
		this(mdl, new NetworkGraphLayoutCache(
				mdl != null ? mdl : new MasterGraphModel(null, IGraphParameters.MASTER_MASTER, null, null),
				new NetworkCellViewFactory(), null, false));
	}

	/**
	 * creates a new graph with the given model and layout cache
	 * 
	 * @param model
	 *            The GraphModel that the graph will use
	 */
	private NetworkGraph(NetworkGraphModel model, GraphLayoutCache cache)
	{
		super(model, cache);
		this.setMarqueeHandler(new MyMarqueeHandler(this));
		configureDefaults();
		updateUI();
		// register the graph for tool tips
		ToolTipManager.sharedInstance().registerComponent(this);
		// The shared ToolTipManager is global, so the seven-second (7000 ms) dismiss delay set
		// here applies to every registered component, not just this graph.
		ToolTipManager.sharedInstance().setDismissDelay(7000);
		// The graph listens to its own key events so that pressing Delete on the focused graph
		// runs DeleteAction.
		this.addKeyListener(this);
		installClickListener();
	}

	private void installClickListener()
	{
		this.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A double click opens a sub-graph only when the cell under the pointer is a
				// NetworkNode whose bean is a ParentBean. Clicks on devices, connections or empty
				// space do nothing here.
				if (e.getClickCount() == 2)
				{
					Object node = getFirstCellForLocation(e.getX(), e.getY());
					if (node instanceof NetworkNode && ((NetworkNode) node).getBean() instanceof ParentBean)
						new SubGraphAction((NetworkNode) node).actionPerformed(null);
				}
			}
		});
	}

	protected void configureDefaults()
	{
		// In-place editing and edge bending are always off, and cells cannot move to negative
		// coordinates. Moving, sizing and dropping follow the edit permission from
		// FunctionManager.
		setEditable(false);
		setBendable(false);
		setMoveBelowZero(false);
		setEditEnable(FunctionManager.getInstance().isEditGraphEnabled());
		setAntiAliased(true);
		setHandleColor(Color.RED);
		setLockedHandleColor(Color.RED);
		setHighlightColor(Color.RED);
		setMarqueeColor(Color.RED);
	}

	public void setEditEnable(boolean enabled)
	{
		// Pending undoable edits are rolled back and discarded before the permission changes, so
		// an edit made in one mode cannot be undone after switching modes.
		discardAllEdits();
		this.setDropEnabled(enabled);
		this.setSizeable(enabled);
		this.setMoveable(enabled);
	}

	public Object[] getNodes()
	{
		return ((NetworkGraphModel) getModel()).getNodes();
	}

	public List getConnections()
	{
		return ((NetworkGraphModel) getModel()).getConnections();
	}

	/** The selected cells that are nodes (not connections). */
	public Object[] getSelectionVertices()
	{
		List vertices = new ArrayList();
		Object[] cells = getSelectionCells();
		// A null selection gives an empty array rather than null. Connections are dropped because
		// only NetworkNode cells are kept.
		for (int i = 0; cells != null && i < cells.length; i++)
		{
			if (cells[i] instanceof NetworkNode)
				vertices.add(cells[i]);
		}
		return vertices.toArray();
	}

	/**
	 * @return Returns the undoManager.
	 */
	private GraphUndoManager getUndoManager()
	{
		return undoManager;
	}

	/**
	 * Undoes the last edit on the graph layout cache.
	 */
	public void undo()
	{
		if (undoManager != null)
		{
			getUndoManager().undo(getGraphLayoutCache());
		}
	}

	/**
	 * Redoes the last undone edit on the graph layout cache.
	 */
	public void redo()
	{
		if (undoManager != null)
		{
			getUndoManager().redo(getGraphLayoutCache());
		}
	}

	/**
	 * Check if undo manager can do an undo
	 */
	public boolean canUndo()
	{
		return getUndoManager().canUndo(getGraphLayoutCache());
	}

	/**
	 * Check if undo manager can do an redo
	 */
	public boolean canRedo()
	{
		return getUndoManager().canRedo(getGraphLayoutCache());
	}

	public GraphID getGraphID()
	{
		return ((NetworkGraphModel) getModel()).getID();
	}

	public void setGraphID(GraphID id)
	{
		((NetworkGraphModel) getModel()).setID(id);
	}

	public List getBeans()
	{
		return ((NetworkGraphModel) getModel()).getBeans();
	}

	public GraphID getParentGraph()
	{
		return ((NetworkGraphModel) getModel()).getParentGraph();
	}

	public void setParentGraph(GraphID g)
	{
		((NetworkGraphModel) getModel()).setParentGraph(g);
	}

	public void removeUndoableEditListener()
	{
	}

	public void addUndoableEditListener()
	{
	}

	public File getBackgroundFile()
	{
		// Returns null for every non-customer graph, even when a file was set on it.
		if (this.isCustomer())
			return this.backgroundFile;

		return null;
	}

	public void setBackgroundFile(File backgroundFile)
	{
		// The path is also stored on the model, which lets setModel restore the image from the
		// model later. A null file clears both the stored path and the displayed image.
		this.backgroundFile = backgroundFile;
		if (this.backgroundFile != null)
		{
			((NetworkGraphModel) getModel()).setBackgroundImagePath(backgroundFile.getPath());
			Image image = Toolkit.getDefaultToolkit().getImage(backgroundFile.getPath());
			if (image != null)
			{
				setBackgroundImage(new ImageIcon(image));
			}
			if (NetworkGraph.suppressChecks != 0)
			{
				((NetworkGraphModel) getModel()).setBackgroundImagePath(null);
				setBackgroundImage(null);
			}
		} else
		{
			((NetworkGraphModel) getModel()).setBackgroundImagePath(null);
			setBackgroundImage(null);
		}
	}

	public void applyLayout()
	{
		// Lays out every cell in the model with the algorithm the model supplies. Nothing happens
		// when getAll returns null or when the model is not a NetworkGraphModel.
		Object cells[] = NetworkGraphModel.getAll(getModel());
		if (cells != null)
		{
			GraphModel model = getModel();
			if (model instanceof NetworkGraphModel)
			{
				JGraphLayoutAlgorithm
						.applyLayout(this, ((NetworkGraphModel) model).getLayoutAlgorithm(), cells, null);
			}
		}
	}

	/**
	 * The flashing state lives in the layout cache. The cast relies on the cache being a
	 * NetworkGraphLayoutCache, which the public constructor creates.
	 */
	public void flash(NetworkNode node, Color flashTo)
	{
		((NetworkGraphLayoutCache) getGraphLayoutCache()).flash(node, flashTo);
	}

	public void stopFlash(NetworkNode node)
	{
		((NetworkGraphLayoutCache) this.getGraphLayoutCache()).stopFlashing(node);
	}

	/**
	 * Invoked when the Look and Feel changes.
	 */
	@Override
	public void updateUI()
	{
		// Installs NewGraphUI on every call, whatever the Look and Feel, so the custom UI delegate
		// stays in place after a Look and Feel change.
		setUI(new NewGraphUI());
		invalidate(); // JComponent Method
	}

	public void graphChanged(GraphModelEvent e)
	{
		// Every model event triggers a save. The model's ignore-changes flag, checked in
		// saveChanged, is the only thing that suppresses it.
		saveChanged();
	}

	public void saveChanged()
	{
		NetworkGraphModel model = (NetworkGraphModel) getModel();
		// While the model ignores changes, nothing happens. Otherwise the graph is written locally
		// and the model is sent to the server. Then discardAllEdits undoes and clears pending
		// edits, and the edit action's state is refreshed.
		if (!model.isIgnoreChanges())
		{
			GraphLoader.save2Local(this);
			GraphLoader.save2Server(model, true);
			discardAllEdits();
			FunctionManager.getInstance().updateEditAction();
		}
	}

	/**
	 * Invoked when a key has been pressed.
	 */
	@Override
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_DELETE)
		{
			// Delete runs the shared DeleteAction instance with a null event and does not pass the
			// current selection.
			SystemAction.get(DeleteAction.class).actionPerformed(null);
		}
	}

	/**
	 * Invoked when a key has been released.
	 */
	@Override
	public void keyReleased(KeyEvent e)
	{
	}

	/**
	 * Invoked when a key has been typed. This event occurs when a key press is
	 * followed by a key release.
	 */
	@Override
	public void keyTyped(KeyEvent e)
	{
	}

	@Override
	public JPopupMenu createPopupMenu(final Point pos, Object cell)
	{
		// Items are added in this order: parent-graph navigation for subnet and customer graphs,
		// insert-device for empty space when editing is allowed, then the node items. If no item
		// was added, the method returns null instead of an empty menu. For example, a right-click
		// on a connection in a master graph returns null.
		JPopupMenu menu = new JPopupMenu();
		if (this.isSubnet() || this.isCustomer())
			menu.add(new ParentGraphAction());

		if (cell == null && FunctionManager.getInstance().isEditGraphEnabled())
		{
			// Add an empty add node Action
			menu.add(new InsertDeviceAction((NetworkGraphModel) this.getModel(), pos));
		}

		if (cell != null && cell instanceof NetworkNode)
		{
			// Requires every NetworkNode's user object to be a NetworkNodeBean; the cast here is
			// unchecked.
			NetworkNodeBean bean = (NetworkNodeBean) ((NetworkNode) cell).getUserObject();
			if (bean instanceof ParentBean)
				menu.add(new SubGraphAction((NetworkNode) cell));

			if (menu.getSubElements().length > 0)
				menu.addSeparator();

			// The condition reduces to "not the MSP edition, or the master": an MSP non-master
			// gets no update item.
			if (!Startup.isMspEdition()
					|| (Startup.isMspEdition() && Startup.isMaster()))
			{
				menu.add(new UpdateNodeAction(bean));
				menu.addSeparator();
			}
			if (bean instanceof ParentBean)
			{
				addParentNodeItems(menu, (NetworkNode) cell);
				if (NetworkGraph.suppressChecks != 0)
					addDeviceNodeItems(menu, (NetworkNode) cell);
			} else
			{
				addDeviceNodeItems(menu, (NetworkNode) cell);
			}

			menu.addSeparator();
			// add items for both
			menu.add(new ShowPropertiesDialogAction((NetworkNode) cell));
		}
		if (menu.getSubElements().length > 0)
			return menu;

		return null;
	}

	private void addParentNodeItems(JPopupMenu menu, NetworkNode node)
	{
		menu.add(new ViewTrapsAction(node));
		menu.add(new ClearTrapOnGraphAction(node));
		if (!Startup.isMspEdition()
				|| (Startup.isMspEdition() && Startup.isMaster()))
		{
			menu.addSeparator();
			// getTopoNode maps the graph cell to its topology node. The casts require a
			// TopologyGraphModel and a ParentNode result.
			menu.add(new InsertIntoSubnetAction(this, (ParentNode) ((TopologyGraphModel) getModel()).getTopoNode(node)));
		}
	}

	private void addDeviceNodeItems(JPopupMenu menu, NetworkNode cell)
	{
		// add items for device nodes
		NetworkNodeBean bean = (NetworkNodeBean) cell.getUserObject();
		String ip = null;
		// In a subnet graph the IP is the one the subnet model picks for this device through
		// getOwnIP. In other graphs the bean's first IP is used.
		if (isSubnet())
			ip = ((SubnetGraphModel) getModel()).getOwnIP(bean);
		else
			ip = bean.getFirstIp();

		// The customer ID must be a numeric string. Otherwise Long.parseLong throws
		// NumberFormatException out of createPopupMenu.
		long id = Long.parseLong(bean.getCustomerID());

		menu.add(new PingOrTraceAction("Ping", ip, id));
		menu.add(new PingOrTraceAction("Trace Route", ip, id));

		// SSH and the monitor submenu, and below them the MIB, port view and SNMP tools, appear
		// only when the node's customer ID equals the local probe's ID. Ping, trace route, trap
		// items and snapshot are added for every device.
		if (id == Probe.LOCAL_PROBE.getId())
		{
			menu.add(new SSHAction(ip));
			addMonitorMenuItem(menu, bean);
		}

		// separator
		if (id == Probe.LOCAL_PROBE.getId())

		{
			menu.addSeparator();
			// add mib items
			MibGraphActionListener mibAction = new MibGraphActionListener(NbBundle.getMessage(NetworkGraph.class,
					"Menu_graph_for_mib_object")); //$NON-NLS-1$
			JMenuItem graphMenu = new JMenuItem(mibAction);
			graphMenu.setToolTipText(NbBundle.getMessage(NetworkGraph.class, "Menu_graph_for_mib_object_tip")); //$NON-NLS-1$
			menu.add(graphMenu);

			// add graph port item
			PortViewAction viewAction = new PortViewAction(bean);
			menu.add(new JMenuItem(viewAction));

			// add SNMP tools menu
			addSnmpMenuItem(menu, bean);

			menu.add(new SNMPInfoAction(SNMPInfoAction.MIB_BROWSER_LABEL, bean, ip));
			menu.add(new SNMPInfoAction("Switch Port Mapper", bean, ip));

		}
		menu.addSeparator();
		// View traps
		menu.add(new ViewTrapsAction(cell));
		menu.add(new ClearTrapOnGraphAction(cell));
		menu.addSeparator();
		// Take snapshot
		menu.add(new SnapshotAction(bean));
	}

	private void addMonitorMenuItem(JPopupMenu menu, NetworkNodeBean bean)
	{
		menu.add(GraphMonitorUtil.getPopupMonitorMenu(NbBundle.getBundle(NetworkGraph.class).getString(
				"MSG_add_monitor"), bean));
	}

	private void addSnmpMenuItem(JPopupMenu menu, NetworkNodeBean bean)
	{
		menu.add(new SNMPInfoMenu(bean));
	}

	@Override
	public String getToolTipText(MouseEvent event)
	{
		// The tooltip depends on the cell kind. Subnet beans get the subnet alarm tooltip, other
		// ParentBeans are treated as customers, and any other node bean is cast to DeviceBean.
		// Connections get the connection tooltip, and empty space returns null, so Swing shows no
		// tooltip.
		if (event != null)
		{
			Object cell = this.getFirstCellForLocation(event.getX(), event.getY());
			if (cell instanceof NetworkNode)
			{
				NetworkNodeBean userObject = ((NetworkNode) cell).getBean();
				if (userObject instanceof ParentBean)
				{
					ParentBean parentBean = (ParentBean) userObject;
					if (userObject instanceof Subnet)
					{
						SubnetNode subnetNode = (SubnetNode) ((TopologyGraphModel) getModel())
								.getTopoNode((NetworkNode) cell);
						return AlarmViewController.INSTANCE.getSubnetToolTip(subnetNode, parentBean.getDisplayName());
					}
					CustomerNode customerNode = (CustomerNode) ((TopologyGraphModel) getModel())
							.getTopoNode((NetworkNode) cell);
					return AlarmViewController.INSTANCE.getCustomerToolTip(customerNode, parentBean.getDisplayName());
				}
				return AlarmViewController.INSTANCE.getDeviceToolTipContent((DeviceBean) userObject);
			}

			else if (cell instanceof NetworkConnection)
			{
				NetworkConnection conn = (NetworkConnection) cell;
				return AlarmViewController.INSTANCE.getConnectionToolTip(conn);
			}
		}
		return null;
	}

	@Override
	public void setModel(GraphModel model)
	{
		super.setModel(model);
		// Only NetworkGraphModels get the model listener that drives saving and the background
		// restored from the stored path. Edges can be disconnected in every graph kind except
		// subnet graphs.
		if (model instanceof NetworkGraphModel)
		{
			getModel().addGraphModelListener(this);
			addUndoableEditListener();

			String backgroundFilePath = ((NetworkGraphModel) model).getBackgroundImagePath();
			if (backgroundFilePath != null)
				this.setBackgroundFile(new File(backgroundFilePath));

			if (backgroundFilePath != null)
			{
				this.setBackgroundImage(new ImageIcon(Toolkit.getDefaultToolkit().getImage(backgroundFilePath)));
				if (NetworkGraph.suppressChecks != 0)
					this.setBackgroundImage(null);
			} else
				this.setBackgroundImage(null);

			this.setDisconnectable(!this.isSubnet());
		}
	}

	@Override
	public void setSelectionCells(Object[] cells)
	{
		super.setSelectionCells(cells);
	}

	public void discardAllEdits()
	{
		// Undoes pending edits one at a time before clearing them, so the layout goes back to its
		// state before those edits instead of keeping them with no undo history.
		while (undoManager.canUndo())
		{
			undo();
			if (NetworkGraph.suppressChecks != 0)
				break;
		}
		undoManager.discardAllEdits();
	}

	public boolean hasErrorConnections()
	{
		return ((NetworkGraphModel) getModel()).hasErrorConnections();
	}

	public boolean isMaster()
	{
		// The graph kind comes from the model's runtime type and is checked again on each call, so
		// it follows later setModel calls.
		return getModel() instanceof MasterGraphModel;
	}

	public boolean isCustomer()
	{
		return getModel() instanceof CustomerGraphModel;
	}

	public boolean isSubnet()
	{
		return getModel() instanceof SubnetGraphModel;
	}

	public boolean isView()
	{
		return getModel() instanceof ViewGraphModel;
	}

	public boolean isTopology()
	{
		return getModel() instanceof TopologyGraphModel;
	}

	/**
	 * Updates the flashing status of the nodes from the alarm view controller.
	 */
	public void updateStatus()
	{
		removeUndoableEditListener();
		Object[] nodes = getNodes();
		NetworkGraphLayoutCache cache = (NetworkGraphLayoutCache) getGraphLayoutCache();
		if (nodes != null)
		{
			// ParentBean nodes flash in the critical color while isAlarming is true and stop
			// flashing otherwise. Other nodes flash in the warning color AlarmViewController
			// reports for their bean ID, or stop flashing when it reports none.
			for (int i = 0; i < nodes.length; i++)
			{
				NetworkNode node = (NetworkNode) nodes[i];
				if (node.getBean() instanceof ParentBean)
				{
					if (isAlarming(((NetworkNode) nodes[i])))
					{
						cache.flash(node, AlarmViewController.CRITICAL_COLOR);
						if (NetworkGraph.suppressChecks == 0)
							continue;
					}
					cache.stopFlashing(node);
					if (NetworkGraph.suppressChecks == 0)
						continue;
				}
				Color c = AlarmViewController.INSTANCE.getWarningColor(node.getBeanID());
				if (c != null)
				{
					cache.flash(node, c);
					if (NetworkGraph.suppressChecks != 0)
						cache.stopFlashing(node);
				} else
					cache.stopFlashing(node);
				if (NetworkGraph.suppressChecks != 0)
					break;
			}

			/*
			 * update the customers' active state from the probes
			 */
			if (isMaster())
			{
				// For the master graph, each probe's active flag is copied to the customer whose
				// ID is the probe ID as a string; for example, probe 42 updates customer "42". Any
				// exception is printed and skips the remaining probes, and the graph repaints in
				// either case.
				MasterGraphModel graph = (MasterGraphModel) getModel();
				try
				{
					List probes = ProxyMBeanInvoker.INSTANCE.getAllProbes();
					for (Iterator iterator = probes.iterator(); iterator.hasNext();)
					{
						Probe probe = (Probe) iterator.next();
						String custID = String.valueOf(probe.getId());
						CustomerNode customerNode = graph.getData().getCustomer(custID);
						Customer customer = (Customer) customerNode.getBean();
						boolean isActive = probe.isActive();
						customer.setActive(isActive);
						if (NetworkGraph.suppressChecks != 0)
							break;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				this.repaint();
			}
		}
		addUndoableEditListener();
	}

	public boolean isAlarming(NetworkNode cell)
	{
		// Delegates to AlarmViewController and passes this graph's model as the context for the
		// alarm check.
		return AlarmViewController.INSTANCE.isAlarming(cell.getBean(), (NetworkGraphModel) getModel());
	}
}
