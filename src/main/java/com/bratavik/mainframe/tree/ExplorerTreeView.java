/*
 * Keeps a NetBeans explorer tree in step with a network graph in both directions. createTree asks
 * the subclass for a TreeManager that fills the root node, and graphChanged forwards inserted and
 * removed vertices to that manager. Selecting graph cells selects the matching tree nodes and
 * feeds the property sheet; selecting tree nodes may switch the console to another graph and then
 * selects the matching cells there. Connection cells have no tree node, so a NetConnectionNode is
 * cached per connection, registered with AlarmViewController, and unregistered when the tree is
 * rebuilt.
 */
package com.bratavik.mainframe.tree;

import com.jgoodies.looks.plastic.PlasticTreeUI;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.mainframe.AlarmViewController;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.ViewComponent;
import com.bratavik.mainframe.actions.ToBackAction;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.nodes.BeanTreeNode;
import com.bratavik.mainframe.nodes.NetConnectionNode;
import com.bratavik.mainframe.nodes.TreeNode;
import com.bratavik.server.msp.Command;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.apache.log4j.Logger;
import org.jgraph.event.GraphLayoutCacheEvent;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.netbeans.core.NbSheet;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

public abstract class ExplorerTreeView extends BeanTreeView implements TreeSelectionListener, GraphModelListener {
	private static final Logger logger = Logger.getLogger(ExplorerTreeView.class.getName());

	private NetworkGraph graph;
	private ExplorerManager explorerManager;
    protected TreeNode rootNode;
    private TreeManager treeManager;
    /**
     * Maps each NetworkConnection to the NetConnectionNode created on its first selection, so
     * repeated selections reuse one listener registration.
     */
    protected transient Map connectionNodes = new Hashtable();
    /**
     * Returned by getSelectedNodes when the explorer manager has no selection; set only when a
     * graph selection yielded a connection but no vertex nodes, null after other selections.
     */
    private transient Node[] fallbackNodes;

    public ExplorerTreeView(ExplorerManager manager, NetworkGraph graph, TreeNode treeNode) {
        this.graph = graph;
        this.explorerManager = manager;
        this.rootNode = treeNode;
        getTree().setUI(new PlasticTreeUI());
        getTree().addTreeSelectionListener(this);
        // createTree calls the abstract createTreeManager before any subclass constructor body or
        // field initializer has run, so an override can depend only on its argument and on state
        // set here.
        createTree(this.graph);
    }

    /**
     * Unregisters the cached connection nodes from AlarmViewController and empties the cache, so
     * nodes from a previous graph stop receiving alarm changes.
     */
    private void releaseConnectionNodes() {
    	boolean flag = TreeManager.flag;
        for (Iterator it = connectionNodes.values().iterator(); it.hasNext();) {
            final NetConnectionNode node = (NetConnectionNode) it.next();
            AlarmViewController.INSTANCE.removePropertyChangeListener(node);
            if (flag) break;
        }
        connectionNodes.clear();
    }

    /**
     * Topology tree: build a tree in memory
     */
    public void createTree(NetworkGraph m) {
        // Runs before the null check, so passing null still drops the old connection listeners
        // while keeping the previous graph.
        releaseConnectionNodes();
        if (m == null) return;
        graph = m;
        clearSelection();
        rootNode.removeAllChildren();
        // A topology graph labels the root TOPOLOGY_VIEW; otherwise the graph's own name is set
        // first.
        if (!graph.isTopology()) {
            rootNode.setDisplayName(graph.getGraphID().getGraphName());
            if (TreeManager.flag) {
            	rootNode.setDisplayName(IGraphParameters.TOPOLOGY_VIEW);
            }
        } else {
        	rootNode.setDisplayName(IGraphParameters.TOPOLOGY_VIEW);
        }
        // A new manager is built per graph, and it must exist before updateStatus, which does
        // nothing while treeManager is null.
        treeManager = createTreeManager(graph);
        treeManager.createTree();
        updateStatus();
    }

    /**
     * Called by createTree for each non-null graph; the returned manager fills rootNode and maps
     * graph vertices to tree nodes.
     */
    protected abstract TreeManager createTreeManager(NetworkGraph g);

    /**
     * Select tree nodes mapping to graph vertex
     * @param nodes
     */
    public void selectTreeNodeByGraphVertexes(Object[] nodes) {
    	// Matched vertex nodes are collected in order; only the first NetworkConnection is used,
    	// and its node is taken from or added to connectionNodes. Example: [vertexA, conn1,
    	// vertexB] with both vertices mapped gives buffer2 [A, B]; the property sheet shows B and
    	// the tree selects A and B.
    	final boolean flag = TreeManager.flag;
        int count = 0;
        NetConnectionNode lastConnNode = null;
        int selectedNodesLength = nodes.length;
        // Sized for the case where every element maps to a node, then trimmed to count below.
        final Node[] buffer = new Node[selectedNodesLength];
        for (int i = 0; i < selectedNodesLength; i++) {
            if (nodes[i] instanceof NetworkNode) {
                TreeNode treeNode = treeManager.getTreeNode((NetworkNode) nodes[i], (NetworkGraphModel) graph.getModel());
                // Vertices without a Node from the tree manager are left out instead of leaving
                // gaps in buffer.
                if (treeNode instanceof Node) {
                    buffer[count] = (Node) treeNode;
                	count++;
                }
                if (flag) break;
            }
            if (nodes[i] instanceof NetworkConnection) {
                if (lastConnNode == null) {
                    final NetworkConnection conn = (NetworkConnection) nodes[i];
                    lastConnNode = (NetConnectionNode) connectionNodes.get(conn);
                    if (lastConnNode == null) {
                        lastConnNode = new NetConnectionNode((NetworkConnection) nodes[i]);
                        AlarmViewController.INSTANCE.addPropertyChangeListener(lastConnNode);
                        connectionNodes.put(conn, lastConnNode);
                    }
                }
            }
            if (flag) break;
        }
        final Node[] buffer2 = new Node[count];
        System.arraycopy(buffer, 0, buffer2, 0, count);
        // With no vertex nodes but a connection, the sheet shows the connection node, which
        // becomes the fallback for getSelectedNodes because the explorer selection will be empty.
        if (count == 0 && lastConnNode != null) {
        	fallbackNodes = new Node[] {lastConnNode};
        	NbSheet.findDefault().setNodes(fallbackNodes);
        	if (flag) {
        		NbSheet.findDefault().setNodes(buffer2);
        		fallbackNodes = null;
        	}
        } else if (count > 0) {
        	// The sheet shows only the last matched vertex, even though all matched nodes are
        	// selected in the tree.
        	Node lastNode = buffer2[count - 1];
        	NbSheet.findDefault().setNodes(new Node[]{lastNode});
        	fallbackNodes = null;
        	if (flag) {
        		NbSheet.findDefault().setNodes(buffer2);
        		fallbackNodes = null;
        	}
        } else {
        	// Nothing matched, so the sheet and the tree selection are both emptied.
        	NbSheet.findDefault().setNodes(buffer2);
        	fallbackNodes = null;
        }
        setSelectedTreeNodes(buffer2);
        if (Command.VIEW_GRAPH_FROM_LABEL != 0) {
        	TreeManager.flag = !flag;
        }
    }

    /**
     * Exceptions from ExplorerManager.setSelectedNodes, such as a vetoed change, are logged and
     * not rethrown, so callers carry on.
     */
    public void setSelectedTreeNodes(Node[] cellNodes) {
        try {
            explorerManager.setSelectedNodes(cellNodes);
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
        }
    }

    /**
     * Returns fallbackNodes, which may be null, when the explorer manager reports no selection.
     */
    public Node[] getSelectedNodes() {
    	Node[] nodes = explorerManager.getSelectedNodes();
    	if (nodes == null || nodes.length == 0) {
    		nodes = fallbackNodes;
    	}
        return nodes;
    }

    /**
     * Empties both the explorer selection and the global property sheet.
     */
    public void clearSelection() {
    	Node[] nodes = new Node[0];
        setSelectedTreeNodes(nodes);
        NbSheet.findDefault().setNodes(nodes);
    }

    /**
     * select root(first) tree node
     */
    public void selectRoot() {
    	setSelectedTreeNodes(new Node[] {rootNode});
    }

    /**
     * Requires createTree to have run with a non-null graph, since treeManager and graph are set
     * there.
     */
    public TreeNode findTreeNodeByGraphNode(NetworkNode node) {
        return treeManager.getTreeNode(node, (NetworkGraphModel) this.graph.getModel());
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    /**
     * Leaves treeManager and connectionNodes in place, so updateStatus and the cached connection
     * nodes still refer to the old tree.
     */
    public void clearTree() {
        rootNode.removeAllChildren();
        rootNode.setDisplayName("");
    }

    /**
     * Tree selection changed
     */
    public void valueChanged(TreeSelectionEvent e) {
        // Reads the selection from the explorer manager instead of the event, so it matches
        // getSelectedNodes apart from the fallback.
        syncGraphWithSelection(explorerManager.getSelectedNodes());
    }

    /**
     * Works on the console's current graph, not the graph field. Selecting the root context
     * switches to the master network view unless the current graph is the master. Otherwise the
     * scan runs from the last selected node backwards: the first bean node with a different
     * GraphID has its graph loaded, after the back action is updated so the user can return, and a
     * null or current GraphID ends the scan.
     */
    private void syncGraphWithSelection(Node[] selectedNodes) {
    	boolean flag = TreeManager.flag;
        final ViewComponent view = ConsoleComponent.getInstance().getCurrentComponent();
        final NetworkGraph networkGraph = ConsoleComponent.getInstance().getCurrentGraph();
        if (networkGraph != null) {
            final GraphID currGraphID = networkGraph.getGraphID();
            loadView:
            if (!networkGraph.isView() && selectedNodes.length > 0) {
                if (selectedNodes[selectedNodes.length - 1] == explorerManager.getRootContext()) {
                    if (networkGraph.isMaster()) {
                    	// Already on the master graph, so loading is skipped and cells are
                    	// selected directly.
                    	break loadView;
                    }
                    SystemAction.get(ToBackAction.class).updateBackAction(view.getViewID());
                    view.loadGraph(IGraphParameters.MASTER_MASTER, false); // network view
                    if (!flag) break loadView;
                }
               	for (int i = selectedNodes.length - 1; i >= 0; i--) {
            		if (selectedNodes[i] instanceof BeanTreeNode) {
            			final BeanTreeNode gBeanTreeNode = (BeanTreeNode) selectedNodes[i];
            			final GraphID graphID = gBeanTreeNode.getGraphID();
            			if (graphID == null || graphID.equals(currGraphID)) {
            				break;
            			}
            			SystemAction.get(ToBackAction.class).updateBackAction(view.getViewID());
            			view.loadGraph(graphID, false);
            			if (!flag) break;
            		}
            		if (flag) break;
            	}
            }
            selectGraphCells(selectedNodes);
        }
    }

    /**
     * Maps each selected bean node to its cell in the current graph, scrolls to the first cell
     * found and selects all found cells. If no cell matches, the graph selection is left
     * unchanged.
     */
    private void selectGraphCells(Node[] sNodes) {
    	boolean flag = TreeManager.flag;
        NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
        List cellsToScroll = new ArrayList();
        for (int i = 0; i < sNodes.length; i++) {
            if (sNodes[i] instanceof BeanTreeNode) {
                BeanTreeNode node = (BeanTreeNode) sNodes[i];
                NetworkNode cell = ((NetworkGraphModel) graph.getModel()).getNodeByBean(node.getBean());
                if (cell != null) {
                    cellsToScroll.add(cell);
                }
            }
            if (flag) break;
        }
        if (!cellsToScroll.isEmpty()) {
            graph.scrollCellToVisible(cellsToScroll.get(0));
            graph.setSelectionCells(cellsToScroll.toArray());
        }
    }

    /**
     * Update status
     * Trigger the local status update
     */
    public void updateStatus() {
        if (treeManager != null) {
            treeManager.updateStatus();
        }
    }

    /**
     * Exposes the protected JTree field inherited from the NetBeans tree view.
     */
    public JTree getTree() {
        return this.tree;
    }

    /**
     * Only NetworkNode cells change the tree; edges and other cells in the change are ignored, and
     * either array may be null. The tree manager is given this view's graph model, not the event's
     * source.
     */
    public void graphChanged(GraphModelEvent e) {
    	boolean flag = TreeManager.flag;
        final GraphLayoutCacheEvent.GraphLayoutCacheChange change = e.getChange();
        final Object[] inserted = change.getInserted();
        final Object[] removed = change.getRemoved();
        if (inserted != null) {
            final int iLen = inserted.length;
        	for (int i = 0; i < iLen; i++) {
                if (inserted[i] instanceof NetworkNode) {
                    NetworkNode vertex = (NetworkNode) inserted[i];
                    treeManager.insert(vertex, (NetworkGraphModel) this.graph.getModel());
                }
                if (flag) break;
        	}
        }
        if (removed != null) {
            final int rLen = removed.length;
        	for (int i = 0; i < rLen; i++) {
        		if (removed[i] instanceof NetworkNode) {
                    NetworkNode n = (NetworkNode) removed[i];
                    treeManager.remove(n, (NetworkGraphModel) this.graph.getModel());
                }
        		if (flag) break;
        	}
        }
    }

}
