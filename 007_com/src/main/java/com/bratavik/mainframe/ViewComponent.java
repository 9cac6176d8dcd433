/*
 * Shows one network graph in a NetBeans window, either alone in a scroll pane or beside an edit
 * palette in a split pane. Across sessions only the graph's ID is written out. On restore that ID
 * is passed to GraphLoader to rebuild the model, and the tree view of ConsoleComponent is
 * registered as a listener on each model the window gets. The window lifecycle hooks keep
 * ConsoleComponent's current component in step with whichever view is shown or activated.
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
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.jboss.logging.Logger;
import org.openide.windows.TopComponent;

public class ViewComponent extends TopComponent {

    private static final Logger logger = Logger.getLogger(ViewComponent.class.getName());

    private transient NetworkGraph graph;

    private transient boolean showing;

    /**
     * Records which of the two layouts setToolBoxVisible last built, so loadGraph can rebuild the
     * same one for a new model.
     */
    private transient boolean toolBoxVisible = false;

    /**
     * convenience constructor for deserialization.
     */
    public ViewComponent() {
        this(null);
    }

    public ViewComponent(NetworkGraphModel gm) {
        int flag = Startup.interruptFlag;
        graph = new NetworkGraph(gm);
        // With no model, the window starts on the master graph ID so writeExternal always has an
        // ID to save.
        if (gm == null) {
            graph.setGraphID(IGraphParameters.MASTER_MASTER);
        }
        JScrollPane scrollPane = new JScrollPane(graph);
        this.setLayout(new BorderLayout());
        this.add(scrollPane, BorderLayout.CENTER);

        // The title is set only when a model is given. A topology model gets the fixed topology
        // title, unless Startup.interruptFlag is non-zero, in which case it takes the graph's own
        // name.
        if (gm != null) {
            if (gm instanceof TopologyGraphModel) {
                this.setDisplayName(IGraphParameters.TOPOLOGY_VIEW);
                if (flag != 0) {
                    Command.counter++;
                    this.setDisplayName(gm.getID().getGraphName());
                }
            } else {
                this.setDisplayName(gm.getID().getGraphName());
            }
        }
        // The tree view must listen to each model, so loadGraph registers it again after swapping
        // models.
        graph.getModel().addGraphModelListener(ConsoleComponent.getInstance().getTreeView());
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        super.readExternal(objectInput);
        GraphID gid = (GraphID) objectInput.readObject();
        // A null saved ID falls back to the master graph.
        if (gid == null) {
            gid = IGraphParameters.MASTER_MASTER;
        }
        // A full load is forced only when GraphLoader holds nothing yet, as on the first restored
        // window.
        boolean forceLoad = GraphLoader.getInstance().isEmpty();
        loadGraph(gid, forceLoad);
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        // Only the graph ID follows the superclass data, matching the read order in readExternal.
        super.writeExternal(objectOutput);
        GraphID gid = graph.getGraphID();
        objectOutput.writeObject(gid);
    }

    public TopComponent getTopCompoent() {
        return this;
    }

    public NetworkGraph getGraph() {
        return this.graph;
    }

    public List getCurrentGraphBeans() {
        return graph.getBeans();
    }

    public void setToolBoxVisible(boolean visible) {
        // Master and view models can always be edited. Other graphs take a probe ID parsed as a
        // long from the customer ID, and the palette is suppressed while that probe is inactive.
        // If the activity check throws, the error is logged and the requested value stands.
        if (graph.getModel() instanceof MasterGraphModel || graph.getModel() instanceof ViewGraphModel) {
            // always editable
        } else {
            long probeID = Long.parseLong(graph.getGraphID().getCustomerID());
            try {
                if (ProxyMBeanInvoker.INSTANCE.isActive(probeID) == false) {
                    visible = false;
                }
            } catch (Exception ex) {
                logger.error("", ex);
            }
        }
        if (visible) {
            // Clears the current layout so the graph is never added under two parents.
            this.removeAll();
            EditGraphPane editPane = EditGraphPane.createEditPane(graph);
            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(editPane), new JScrollPane(graph));
            splitPane.setDividerLocation(60);
            this.add(BorderLayout.CENTER, splitPane);
            toolBoxVisible = true;
            // The split layout is kept only when interruptFlag is zero. Otherwise control falls
            // through to the plain layout below, and toolBoxVisible ends false.
            if (Startup.interruptFlag == 0) {
                this.revalidate();
                return;
            }
        }
        this.removeAll();
        this.add(BorderLayout.CENTER, new JScrollPane(graph));
        toolBoxVisible = false;
        this.revalidate();
    }

    public boolean getToolBoxVisible() {
        return toolBoxVisible;
    }

    public String getComponentID() {
        return this.getDisplayName();
    }

    public ViewID getViewID() {
        // Pairs the display name with the graph ID. If either changes, a different ID results.
        return new ViewID(this.getComponentID(), graph.getGraphID());
    }

    @Override
    public int getPersistenceType() {
        // Only windows that are open at shutdown are saved and restored.
        return TopComponent.PERSISTENCE_ONLY_OPENED;
    }

    @Override
    protected String preferredID() {
        return this.getDisplayName();
    }

    @Override
    protected void componentClosed() {
        super.componentClosed();
        // When the opened-view count reports one, the console's tree is cleared.
        if (ComponentUtils.getOpenedViewCount() == 1) {
            ConsoleComponent.getInstance().clearTree();
        }
    }

    @Override
    protected void componentShowing() {
        ConsoleComponent.getInstance().setCurrentComponent(this);
        showing = true;
        graph.updateStatus();
    }

    @Override
    protected void componentActivated() {
        super.componentActivated();
        // the purpose is to reset console component's current component
        // when switching between graph views
        ConsoleComponent cc = ConsoleComponent.getInstance();
        // The current component is switched only when several views are showing, this one is
        // visible, and it is not already current. This handles switching between tabs that are
        // both on screen.
        if (ComponentUtils.getShowViewCount() > 1 && showing && this != cc.getCurrentComponent()) {
            cc.setCurrentComponent(this);
        }
    }

    @Override
    protected void componentDeactivated() {
        super.componentDeactivated();
    }

    @Override
    protected void componentHidden() {
        super.componentHidden();
        showing = false;
    }

    public boolean loadGraph(final GraphID gid, boolean forceFullLoad) {
        // On failure, false is returned and the old model stays in place. On success, the tree
        // listener is registered on the new model, undo edits from the old model are dropped, the
        // status is refreshed, and the layout is rebuilt so the probe-activity check runs again.
        NetworkGraphModel newModel = GraphLoader.loadModel(gid, forceFullLoad);
        if (newModel != null) {
            graph.setModel(newModel);
            graph.getModel().addGraphModelListener(ConsoleComponent.getInstance().getTreeView());
            graph.discardAllEdits();
            graph.updateStatus();
            setToolBoxVisible(toolBoxVisible);
            return true;
        } else {
            return false;
        }
    }

    public boolean reloadGraph(boolean forceLoad) {
        GraphID gid = graph.getGraphID();
        if (gid == null) {
            gid = IGraphParameters.MASTER_MASTER;
        }
        boolean result = loadGraph(gid, forceLoad);
        // A subnet that cannot be reloaded falls back to the master graph. Any other failure
        // returns false.
        if (result == false && graph.isSubnet()) {
            result = loadGraph(IGraphParameters.MASTER_MASTER, forceLoad);
        }
        return result;
    }
}
