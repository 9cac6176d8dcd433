/*
 * Hosts one NetworkGraph in a scroll pane as a window and keeps the console's tree view registered
 * as a listener on whichever graph model is loaded. A view built without a model starts on the
 * master graph ID and gets no display name here. Persistence stores only the graph ID; on restore,
 * the graph is reloaded from that ID through GraphLoader. setToolBoxVisible rebuilds the window's
 * children, and loadGraph calls it again after each model swap so the toolbox state carries over.
 * The window lifecycle callbacks keep the console's current component pointing at the view being
 * shown.
 */
package com.bratavik.mainframe;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.graph.MasterGraphModel;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.graph.TopologyGraphModel;
import com.bratavik.common.graph.ViewGraphModel;
import com.bratavik.mainframe.graph.EditGraphPane;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.msp.ProxyMBeanInvoker;
import com.bratavik.server.msp.Command;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jboss.logging.Logger;
import org.openide.windows.TopComponent;

public class ViewComponent extends TopComponent {

	private static final Logger logger = Logger.getLogger(ViewComponent.class
			.getName());
	/**
	 * Transient, so it is never serialized; the constructor creates it and readExternal fills it
	 * through loadGraph.
	 */
	private transient NetworkGraph graph;
	/**
	 * Set by componentShowing and cleared by componentHidden; componentActivated uses it to decide
	 * whether this view may become the console's current one.
	 */
	private transient boolean showing;
	
	/**
	 * The last toolbox state that was applied; loadGraph passes it back to setToolBoxVisible so a
	 * reload keeps the same layout.
	 */
	private transient boolean toolBoxVisible = true;

	public ViewComponent() {
		this(null);
	}

	public ViewComponent(NetworkGraphModel model) {
		super();
		boolean retT = Startup.RET_T;
		graph = new NetworkGraph(model);
		if (model == null) {
			graph.setGraphID(IGraphParameters.MASTER_MASTER);
		}
		JScrollPane scroller = new JScrollPane(graph);

		this.setLayout(new BorderLayout());

		this.add(scroller, BorderLayout.CENTER);

		// A topology model is labelled with the shared TOPOLOGY_VIEW name unless Startup.RET_T was
		// true on entry, in which case it takes the graph name as other models do.
		if (model != null) {
			if (model instanceof TopologyGraphModel) {
				this.setDisplayName(IGraphParameters.TOPOLOGY_VIEW);
				if (retT) {
					this.setDisplayName(model.getID().getGraphName());
				}
			} else {
				this.setDisplayName(model.getID().getGraphName());
			}
		}
		// The tree view only hears about changes to this model instance, which is why loadGraph
		// registers it again after replacing the model.
		graph.getModel().addGraphModelListener(
				ConsoleComponent.getInstance().getTreeView());
		if (Command.INVERT_FLAG) {
			Startup.RET_T = !retT;
		}
	}

	/**
	 * Reads the single GraphID that writeExternal wrote after the superclass data; a null ID falls
	 * back to the master graph, and whether GraphLoader is empty is passed as the maskLock flag.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
		GraphID id = (GraphID) in.readObject();
		if (id == null) {
			id = IGraphParameters.MASTER_MASTER;
		}
		loadGraph(id, GraphLoader.getInstance().isEmpty());
	}

	/**
	 * Must stay in step with readExternal: exactly one object, the current GraphID, written after
	 * the superclass data.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(graph.getGraphID());
	}

	public TopComponent getTopCompoent() {
		return this;
	}

	public NetworkGraph getGraph() {
		return graph;
	}

	public List getCurrentGraphBeans() {
		return graph.getBeans();
	}

	/**
	 * For models that are neither master nor view graphs, the customer ID is parsed as a long and
	 * the toolbox is forced off if the proxy reports that customer inactive. A non-numeric ID
	 * throws from parseLong, outside the try, while an exception from isActive is logged and the
	 * requested value is kept.
	 */
	public void setToolBoxVisible(boolean visible) {

		if (!(graph.getModel() instanceof MasterGraphModel)
				&& !(graph.getModel() instanceof ViewGraphModel)) {
			long customerID = Long.parseLong(graph.getGraphID().getCustomerID());

			try {
				if (!ProxyMBeanInvoker.INSTANCE.isActive(customerID)) {
					visible = false;
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}

		// A Swing component has only one parent, so wrapping graph in a new JScrollPane moves it
		// out of the old one that removeAll detached.
		if (visible) {
			this.removeAll();

			JComponent canvas = EditGraphPane.createEditPane(graph);
			canvas
					.setToolTipText("To add new device: Drag icon to the left pane. Right click to show more device icons.");

			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());

			JScrollPane scroller = new JScrollPane(graph);
			panel.add(scroller, BorderLayout.CENTER);

			JLabel label = new JLabel(
					"<html><body bgcolor=white> &nbsp;"
							+ "<b><font color=blue>Tip</font></b>: Drag an icon to move it around. Drag an icon from the right toolbox to add new device. Right click on an icon or empty area to show more options.");
			label.setBackground(Color.white);
			panel.add(label, BorderLayout.SOUTH);
			panel.setBackground(Color.white);

			this.add(panel, BorderLayout.CENTER);

			this.add(new JScrollPane(canvas), BorderLayout.EAST);
			toolBoxVisible = true;
			if (!Startup.RET_T) {
				this.revalidate();
				return;
			}
		}

		// Plain layout with only the graph; revalidate is needed after removeAll and add so the
		// container lays out its new children.
		this.removeAll();
		this.add(BorderLayout.CENTER, new JScrollPane(graph));
		toolBoxVisible = false;

		this.revalidate();
	}

	public boolean getToolBoxVisible() {
		return toolBoxVisible;
	}

	/**
	 * The display name is also the component ID and the preferred ID, so renaming the window
	 * changes the ViewID built from it.
	 */
	public String getComponentID() {
		return this.getDisplayName();
	}

	public ViewID getViewID() {
		return new ViewID(getComponentID(), graph.getGraphID());
	}

	/**
	 * Only windows open at shutdown are persisted, through writeExternal.
	 */
	public int getPersistenceType() {
		return PERSISTENCE_ONLY_OPENED;
	}

	protected String preferredID() {
		return getDisplayName();
	}

	/**
	 * Clears the console tree when ComponentUtils reports exactly one opened view at close time.
	 */
	protected void componentClosed() {
		super.componentClosed();
		if (ComponentUtils.getOpenedViewCount() == 1) {
			ConsoleComponent.getInstance().clearTree();
		}
	}

	protected void componentShowing() {
		ConsoleComponent.getInstance().setCurrentComponent(this);
		showing = true;
		graph.updateStatus();
	}

	/**
	 * Takes over as the console's current component only when more than one view is shown, this
	 * one is showing, and it is not already current.
	 */
	protected void componentActivated() {
		super.componentActivated();
		ConsoleComponent console = ConsoleComponent.getInstance();
		if(ComponentUtils.getShowViewCount()>1){
			if(showing)
				if(this!=console.getCurrentComponent()){
					console.setCurrentComponent(this);
				}
		}
	}

	protected void componentDeactivated() {
		super.componentDeactivated();
	}

	protected void componentHidden() {
		super.componentHidden();
		showing = false;
	}

	/**
	 * If GraphLoader returns no model, returns false and leaves the current model untouched. On
	 * success it swaps the model, registers the tree view on the new one, discards the graph's
	 * recorded edits, refreshes status and reapplies the toolbox state, which may now be hidden if
	 * the customer is inactive.
	 */
	public boolean loadGraph(GraphID id, boolean maskLock) {
		NetworkGraphModel model = GraphLoader.loadModel(id, maskLock);
		if (model != null) {
			graph.setModel(model);
			graph.getModel().addGraphModelListener(
					ConsoleComponent.getInstance().getTreeView());
			graph.discardAllEdits();
			graph.updateStatus();
			setToolBoxVisible(toolBoxVisible);
			return true;
		}
		return false;
	}

	/**
	 * Reloads the current ID, or the master graph if none is set; if that fails and the graph is a
	 * subnet, it tries the master graph once. For example, a subnet whose model can no longer be
	 * loaded ends up showing the master graph and returns true.
	 */
	public boolean reloadGraph(boolean maskLock) {
		GraphID gID = graph.getGraphID();
		if (gID == null)
			gID = IGraphParameters.MASTER_MASTER;
		boolean b = loadGraph(gID, maskLock);
		if (!b && graph.isSubnet()) {
			b = loadGraph(IGraphParameters.MASTER_MASTER, maskLock);
		}
		return b;
	}	
}
