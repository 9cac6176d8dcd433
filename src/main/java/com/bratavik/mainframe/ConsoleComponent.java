/*
 * Provides the shared console window: a NetBeans TopComponent whose bottom-tabbed pane holds a
 * structural tree, a function tree and, outside the free edition, a MIB tree. An ExplorerManager
 * rooted at a StringTreeNode backs the trees, and its copy, cut, paste and delete actions are
 * published through the component's lookup. setCurrentComponent makes a ViewComponent current,
 * rebuilds the structural tree from its NetworkGraph and moves this component's selection listener
 * to that graph. As a result, graph selections are mirrored into the tree. getInstance and
 * readResolve keep a single instance, found through the window manager or built on demand.
 */
package com.bratavik.mainframe;

import com.bratavik.common.model.NetworkNode;
import com.bratavik.mainframe.actions.ToBackAction;
import com.bratavik.mainframe.actions.ToFrontAction;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.mibbrowser.MibTreeComponent;
import com.bratavik.mainframe.nodes.StringTreeNode;
import com.bratavik.mainframe.nodes.TreeNode;
import com.bratavik.mainframe.tree.ExplorerTreeView;
import com.bratavik.mainframe.tree.FunctionTreeView;
import com.bratavik.mainframe.tree.StructuralTreeView;
import com.bratavik.mainframe.util.FunctionManager;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;

import javax.swing.ActionMap;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class ConsoleComponent extends TopComponent implements
    ExplorerManager.Provider, GraphSelectionListener {

    private static final Logger logger = Logger.getLogger(ConsoleComponent.class.getName());

    public static final String
    displayName = getLocalizedString("console_displayname");

    /**
     * Volatile, so a value written inside the invokeAndWait runnable or under the class lock in
     * getInstance is seen by threads that read it outside the lock.
     */
    static volatile ConsoleComponent instance;

    /**
     * Its root context is set in initView; the constructor wires its actions into the action map
     * and the lookup.
     */
    private transient ExplorerManager explorerManager;

    /**
     * Every tree query and selection method here delegates to this view, which initView creates
     * during construction.
     */
    transient ExplorerTreeView treeView;

    /**
     * Stays null until setCurrentComponent is first called; until then getCurrentGraph returns
     * null.
     */
    private transient ViewComponent currentComponent;

    private ConsoleComponent() {
        setDisplayName(displayName);
        explorerManager = new ExplorerManager();
        ActionMap map = getActionMap();
        map.put("copy-to-clipboard", ExplorerUtils.actionCopy(explorerManager));
        map.put("cut-to-clipboard", ExplorerUtils.actionCut(explorerManager));
        map.put("paste-from-clipboard", ExplorerUtils.actionPaste(explorerManager));
        map.put("delete", ExplorerUtils.actionDelete(explorerManager, true));
        // The lookup is built from the same action map filled above, so the explorer actions are
        // found through this component's lookup.
        associateLookup(ExplorerUtils.createLookup(explorerManager, map));
        initView();
    }

    /**
     * Runs from the constructor before any current component exists, so both tree views are
     * created with a null graph. The structural tree gets its graph later, when
     * setCurrentComponent calls createTree.
     */
    private void initView() {
        JTabbedPane jtp = new JTabbedPane(JTabbedPane.BOTTOM);
        TreeNode rootNode = new StringTreeNode(true);
        rootNode.setIconBase(SwingUtil.getImageAbsoluteFileName("root"));
        explorerManager.setRootContext(rootNode);

        treeView = new StructuralTreeView(explorerManager, getCurrentGraph(), rootNode);
        FunctionTreeView ftv = new FunctionTreeView(explorerManager, getCurrentGraph(), rootNode);
        MibTreeComponent mbc = new MibTreeComponent();

        jtp.addTab(getLocalizedString("console_ip_view"), treeView);
        jtp.addTab(getLocalizedString("console_function_view"), ftv);
       // In the free version, the "MIB" tab should not show.
        if(!Startup.isFreeEdition())
            jtp.addTab(getLocalizedString("console_mib_view"), mbc);
        jtp.setSelectedIndex(0);
        // Synchronize the FunctionManager with the tabbedpane in the console bottom.
        jtp.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                if (jtp.getSelectedIndex() == 0) {
                    FunctionManager.getInstance().setGraphEnable(true);
                } else {
                    FunctionManager.getInstance().setGraphEnable(false);
                }
            }
        });
        this.setLayout(new BorderLayout());
        this.add(BorderLayout.CENTER, jtp);

    }

    public TreeNode getRootNode() {
        return treeView.getRootNode();
    }

    public Node[] getSelectedNodes() {
        return treeView.getSelectedNodes();
    }

    /**
     * Order matters here. The listener is removed while getCurrentGraph still returns the old
     * graph, and the old component's view ID goes to ToBackAction before currentComponent is
     * replaced. The tree is then rebuilt and the listener attached to the new graph; passing null
     * leaves no graph being listened to.
     */
    public void setCurrentComponent(ViewComponent vc) {
        NetworkGraph og = getCurrentGraph();
        if (og != null) og.removeGraphSelectionListener(this);
        if(currentComponent != null) {
            ToBackAction tba = SystemAction.get(ToBackAction.class);
            tba.updateBackAction(currentComponent.getViewID());
        }
        currentComponent = vc;
        createTree();
        og = getCurrentGraph();
        if (og != null) og.addGraphSelectionListener(this);
    }

    public void createTree()
    {
        treeView.createTree(getCurrentGraph());
    }

    public void clearTree() {
        treeView.clearTree();
    }

    public NetworkGraph getCurrentGraph() {
        if (currentComponent == null) {
            return null;
        }
        return currentComponent.getGraph();
    }

    /**
     *
     * @return the current Component
     *
     */

    public ViewComponent getCurrentComponent() {
        return currentComponent;
    }

    /**
     * Called by the graph this component is registered on. It mirrors the selected cells into the
     * structural tree and then refreshes the edit actions through FunctionManager.
     */
    public void valueChanged(GraphSelectionEvent e) {
        getCurrentGraph().repaint();
        if (currentComponent != null) {
            NetworkGraph g = currentComponent.getGraph();
            Object[] cells = g.getSelectionCells();
            treeView.selectTreeNodeByGraphVertexes(cells);
            FunctionManager cfc = FunctionManager.getInstance();
            cfc.updateEditAction();
        }
    }

    public void setSelectionNode(Node node) {
        treeView.setSelectedTreeNodes(new Node[]{node});
    }

    public void clearSelection() {
        NetworkGraph g = getCurrentGraph();
        if (g != null) {
            g.clearSelection();
        }
        treeView.clearSelection();
    }

    /**
     * PERSISTENCE_ALWAYS has the window system save this component; on restore, readResolve
     * substitutes the shared instance.
     */
    public int getPersistenceType() {
        return PERSISTENCE_ALWAYS;
    }

    public String getName() {
        return getLocalizedString("console_name");
    }

    /**
     * Must match the ID that getInstance passes to findTopComponent.
     */
    protected String preferredID() {
        return "CONSOLECOMPONENT";
    }

    /**
     * Looks up the window system's component by ID. On the event thread the lookup is direct;
     * otherwise it runs through invokeAndWait, which blocks until the event thread runs it. If
     * nothing is found, a new component is constructed. Construction is synchronized so concurrent
     * first calls share one instance; the lookup runs outside the lock. An exception from
     * invokeAndWait is logged and lookup falls back to construction.
     */
    public static ConsoleComponent getInstance() {
        if (instance == null) {
            
            if(SwingUtilities.isEventDispatchThread()) {
                instance =
                    (ConsoleComponent)WindowManager.getDefault().findTopComponent(
                        "CONSOLECOMPONENT");
            }
            if(!SwingUtilities.isEventDispatchThread() || Startup.interruptFlag != 0) {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        instance =
                                            (ConsoleComponent)WindowManager.getDefault().findTopComponent(
                                                "CONSOLECOMPONENT");
                                    }
                                });
                        
                } catch(Exception ex) {
                logger.error(ex.getMessage(), ex);            	
                }
            }
            synchronized (ConsoleComponent.class) {
                if (instance == null) {
                    instance = new ConsoleComponent();
                }
            }
           }
        return instance;
    }


    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    /**
     * Paired with removeNotify, so the explorer actions are active only while the component is
     * attached to a parent.
     */
    public void addNotify() {
        super.addNotify();
        ExplorerUtils.activateActions(explorerManager, true);
    }

    /** Deactivates the explorer manager actions when the component is removed. */
    public void removeNotify() {
        ExplorerUtils.activateActions(explorerManager, false);
        super.removeNotify();
    }


    /**
     * Deserialization yields the shared instance rather than a second copy.
     */
    public Object readResolve() {
        return getInstance();
    }

    public TreeNode findTreeNodeByGraphNode(NetworkNode node) {
        return treeView.findTreeNodeByGraphNode(node);
    }

    //localization purpose
    private static String getLocalizedString(String res) {
        // A missing key throws MissingResourceException. Because displayName is initialised
        // through this method, a missing console_displayname key fails class initialisation.
        return (NbBundle.getBundle(ConsoleComponent.class).getString(res));
    }


    /**
     * Resets the console: clears the forward and back history, closes every view component,
     * empties the structural tree and clears all alarms.
     */
    public void setEmptyWhenApplyLicense() {
        ToFrontAction toFrontAction = SystemAction.get(ToFrontAction.class);
        toFrontAction.clearFront();

        ToBackAction toBackAction = SystemAction.get(ToBackAction.class);
        toBackAction.clearBack();

        ComponentUtils.closeAllViewComponents();
        treeView.clearTree();
        AlarmViewController.INSTANCE.clearAllAlarms();
    }

    public ExplorerTreeView getTreeView() {
        return treeView;
    }

    public void updateStatus() {
        getTreeView().updateStatus();
        updateGraphStatus();

        // Deferred to the event thread, this calls setBounds twice with different widths. For x 0
        // and width 300 it passes width 301, then x 1 and width 299, because grow(-1, 0) moves
        // both horizontal edges in by one.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    java.awt.Rectangle bounds = getBounds();
                    bounds.width++;
                    setBounds(bounds);

                    bounds.grow(-1, 0);
                    setBounds(bounds);
                }
            });
    }

    public void updateGraphStatus() {
        NetworkGraph graph = getCurrentGraph();
        if (graph != null) {
            graph.updateStatus();
        }
    }

}
