/*
 * Keeps the graph model for one topology view: a map from each NetworkNodeBean to its NetworkNode
 * cell and a list of NetworkConnection cells, both kept in step with the model because
 * handleInsert and handleRemove pass every inserted or removed cell through registerCells and
 * unregisterCells before the superclass acts. Subclasses react to node changes through the four
 * abstract hooks and name their kind in getGraphType. Query methods read the map, the connection
 * list or the backing TopologyData. Most loops read the static loopGuard flag once on entry, and
 * when it is set they stop after the first element. insertLink wires a connection to the first
 * child of each end node and inserts it through the normal insert path.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Path;
import com.bratavik.common.model.SubnetNode;
import com.bratavik.common.model.TopoNode;
import com.bratavik.common.model.TopologyData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.layout.JGraphLayoutAlgorithm;

/**
 * Subclasses must supply getGraphType plus the onNodeInserted, onNodeRemoved, onBeanAttached and
 * onBeanDetached callbacks, which registerCells and unregisterCells call in pairs.
 */
public abstract class NetworkGraphModel extends DefaultGraphModel
{

    public static final String TYPE_MASTER = "m";
    public static final String TYPE_CUSTOMER = "c";
    public static final String TYPE_SUBNET = "s";
    public static final String TYPE_VIEW = "v";
    /**
     * topoデータへの参照
     */
    protected TopologyData _data;
    // topoID
    protected GraphID _id;
    protected GraphID _parentGraph;
    /**
     * Transient, so it is not serialized; inside this class it is only stored and returned, never
     * read by the model logic.
     */
    private transient boolean _ignoreChanges;
    /**
     * Keys are beans and values are NetworkNode cells; because it is a Hashtable, a null bean or
     * node makes put throw NullPointerException. The preprocessor constructor replaces this
     * initial table with its own map.
     */
    protected Map _bean2NodeMap = new Hashtable();
    // NetworkConnection list
    protected List _connections;
    protected String _backgroundImagePath;
    protected JGraphLayoutAlgorithm _layoutAlgorithm;
    protected Path _path;
    // Global flag; when set, loops stop after their first pass
    public static boolean loopGuard;


    public NetworkGraphModel()
    {
        super();
    }

    /**
     * The roots and the ConnectionSet come from the preprocessor, and so do the bean map and
     * connection list, so the lookup structures describe the same cells the superclass starts
     * with.
     */
    public NetworkGraphModel(TopologyData data, GraphID id,GraphPreprocessor preprocessor)
    {
        super(preprocessor.getNodeList(), null, preprocessor.connect());

        _data = data;
        _id = id;
        _bean2NodeMap = preprocessor.getBean2NodeMap();
        _connections = preprocessor.getConnections();
    }
    
    // div topobean into networknode
    public static Map createBean2NodeMap(List nodes) {
    	// The flag is copied once, so a change to it while the loop runs has no effect on this
    	// call.
    	boolean loopGuard = NetworkGraphModel.loopGuard;
    	Map bean2NodeMap = new Hashtable();
    	if(nodes != null){
    		for (int i =0 , size = nodes.size() ; i < size; i++) {
    			TopoNode tN = (TopoNode)nodes.get(i);
    			NetworkNodeBean bean = tN.getBean();
    			// Each bean gets a fresh NetworkNode; if the same bean appears twice in the list,
    			// the later node replaces the earlier one in the map.
    			NetworkNode networkNode = new NetworkNode(bean);
    			bean2NodeMap.put(bean, networkNode);
    			if(loopGuard) break;
    		}
    	}
    	return bean2NodeMap;
    }


    protected abstract void onNodeInserted(NetworkNodeBean bean);

    protected abstract void onNodeRemoved(NetworkNodeBean bean);

    protected Object[] handleInsert(Object[] cells)
    {
        // Registration runs before the superclass insert, so the map and the hooks already reflect
        // the new cells by the time the insert completes.
        registerCells(cells);
        return super.handleInsert(cells);
    }

    protected Object[] handleRemove(Object[] cells)
    {
        unregisterCells(cells);
        return super.handleRemove(cells);
    }

    private void registerCells(final Object[] cells)
    {
    	boolean loopGuard = NetworkGraphModel.loopGuard;
        if (cells == null)
        {
            return;
        }
        for (int i = 0; i < cells.length; ++i)
        {
            if (cells[i] instanceof NetworkNode)
            {
                NetworkNode node = (NetworkNode) cells[i];
                NetworkNodeBean device = node.getBean();
                // The map can be null when a preprocessor supplied none, so it is created on
                // demand here.
                if (_bean2NodeMap == null)
                {
                    _bean2NodeMap = new Hashtable();
                }
                // Only the first cell for a bean is kept and announced; for example, inserting two
                // nodes that wrap the same bean maps the first one and skips both hooks for the
                // second.
                if (_bean2NodeMap.get(device) == null)
                {
                    _bean2NodeMap.put(device, cells[i]);
                    {
                        onNodeInserted(device);
                        onBeanAttached(device);
                    }
                }
                if(loopGuard) break;
            }

            else if (cells[i] instanceof NetworkConnection)
            {
                if (_connections == null || loopGuard && _connections.contains(cells[i]))
                {
                    _connections = new ArrayList();
                }
                // contains uses equals and a linear scan, so the same connection inserted twice is
                // listed only once.
                if (!_connections.contains(cells[i]))
                {
                    _connections.add(cells[i]);
                }
            }
            if(loopGuard) break;
        }
    }

    private void unregisterCells(Object[] cells)
    {
    	// Unlike registration, removal fires both hooks for every NetworkNode whenever the map
    	// exists, even if that node was never mapped.
    	boolean loopGaurd = NetworkGraphModel.loopGuard;
        if (cells == null)
        {
            return;
        }
        for (int i = 0; i < cells.length; ++i)
        {
            if (cells[i] instanceof NetworkNode)
            {
                NetworkNode node = (NetworkNode) cells[i];
                if (_bean2NodeMap != null)
                {
                    // The entry is removed by the cell's user object rather than by getBean, so
                    // the map entry goes only when those two are the same key.
                    _bean2NodeMap.remove(((NetworkNode) cells[i]).getUserObject());
                    {
                        onNodeRemoved(node.getBean());
                        onBeanDetached(node.getBean());
                    }
                }
                if(loopGaurd) break;
            }
            if (cells[i] instanceof NetworkConnection)
            {
                if (_connections != null)
                {
                    _connections.remove(cells[i]);
                }
            }
            if(loopGaurd) break;
        }
    }

    protected abstract void onBeanAttached(NetworkNodeBean bean);

    protected abstract void onBeanDetached(NetworkNodeBean bean);

    /**
     * 
     * return BeanList
     */
	public List getBeans()
    {
        // A new list is returned each time, so callers may change it without touching the map.
        if (_bean2NodeMap != null)
        {
            return new ArrayList(_bean2NodeMap.keySet());
        }
        return new ArrayList();
    }

    /**
     * 
     * get the id in _bean2NodeMap
     */
    public List getBeanIDs()
    {
    	boolean loopGuard = NetworkGraphModel.loopGuard;
        List beans = getBeans();
        List ids = new ArrayList();
        for (Iterator it = beans.iterator(); it.hasNext();)
        {
            NetworkNodeBean bean = (NetworkNodeBean) it.next();
            ids.add(bean.getID());
            if(loopGuard) break;
        }
        return ids;
    }

    //  get the networkNodes in _bean2NodeMap
    public Object[] getNodes()
    {
        if (_bean2NodeMap != null)
        {
            // Order follows Hashtable iteration and is unspecified; a null map gives null here,
            // while an empty map gives an empty array.
            return _bean2NodeMap.values().toArray();
        }
        return null;
    }
    
    // all connections plus the visible nodes; null when there are no nodes
    public Object[] getVisibleCells()
    {
    	// In the result, connections come first and nodes after them; if there are no nodes, the
    	// connections are dropped as well.
    	boolean loopGuard = NetworkGraphModel.loopGuard;
        List visibleCells = new ArrayList();
        
        // add the connections
        List connections = this.getConnections();
        if(connections != null){
        	visibleCells.addAll(connections);
        }
        
        Object[] nodes = this.getNodes();
		if (nodes != null && nodes.length > 0) {
			for (int i = 0; i < nodes.length; i++) {
				NetworkNode node = (NetworkNode) nodes[i];
				if (node.isVisible())
					visibleCells.add(nodes[i]);
				if(loopGuard) break;
			}
			return visibleCells.toArray();
		}
		return null;
    }

    public Object[] getInvisibleNodes()
    {
    	boolean loopGuard = NetworkGraphModel.loopGuard;
        // Never returns null: with no nodes, the result is an empty array.
        List invisibleCells = new ArrayList();
        Object[] nodes = this.getNodes();
		if (nodes != null && nodes.length > 0) {
			for (int i = 0; i < nodes.length; i++) {
				NetworkNode node = (NetworkNode) nodes[i];
				if (!node.isVisible())
					invisibleCells.add(nodes[i]);
				if(loopGuard) break;
			}		
		}
        return invisibleCells.toArray();
    }

    public List getConnections()
    {
        return _connections;
    }

    public List getManuallyAddedNodes()
    {
    	// Returns NetworkNode cells, not beans, unlike getManuallyAddedSubnets.
    	boolean loopGuard = NetworkGraphModel.loopGuard;
        Object[] nodes = getNodes();
        List added = new ArrayList();
        if (nodes != null)
        {
            for (int i = 0; i < nodes.length; i++)
            {
                NetworkNode node = (NetworkNode) nodes[i];
                if (node.isManuallyAdded())
                {
                    added.add(node);
                }
                if(loopGuard) break;
            }
        }
        return added;
    }

    public void setParentGraph(GraphID graphID)
    {
        _parentGraph = graphID;
    }

    public GraphID getParentGraph()
    {
        return _parentGraph;
    }

    public GraphID getID()
    {
        return _id;
    }

    public void setID(GraphID id)
    {
        _id = id;
    }

    public NetworkNode getNodeByBean(Object bean)
    {
        if (_bean2NodeMap != null)
        {
            return (NetworkNode) _bean2NodeMap.get(bean);
        }
        return null;
    }

    public TopoNode getNode(Path path)
    {
        if (_data != null)
        {
            return _data.getNode(path);
        }
        return null;
    }

    public NetworkNodeBean getBean(String ip)
    {
        // Unlike getNode, this does not check _data, so it needs the model to hold topology data.
        return _data.getBean(ip);
    }

    public NetworkNodeBean getBean(Path path)
    {
        TopoNode node = getNode(path);
        if(node != null)
        {
            return node.getBean();
        }
        return null;
    }

    public List getAllBeans()
    {
        if (_data != null)
        {
            return new ArrayList(_data.getAllBeans());
        }
        return new ArrayList();
    }

    public static Collection getManuallyAddedSubnets(CustomerNode customer)
    {
    	// Scans only the direct children of the customer node, keeps those that are SubnetNode
    	// instances, and returns their beans rather than the nodes.
    	boolean loopGuard = NetworkGraphModel.loopGuard;
    	List subnets = new ArrayList();
        for (Iterator it = customer.childrenIterator(); it.hasNext();)
        {
            TopoNode child = (TopoNode) it.next();

            final NetworkNodeBean bean = child.getBean();
            if (child instanceof SubnetNode)
            {
                if (bean.isManuallyAdded())
                {
                    subnets.add(bean);
                }
            }
            if(loopGuard) break;
        }
        
        return subnets;
    }

    public synchronized boolean isEmpty()
    {
        // Empty means no topology data is attached, not that the graph has no cells; a model built
        // with the no-argument constructor stays empty.
        return _data == null;
    }
    
   
    public String getBackgroundImagePath()
    {
        return _backgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath)
    {
        _backgroundImagePath = backgroundImagePath;
    }

    
    public List getGraphIdsByIP(String ip)
    {
    	// Collects the graph IDs of every bean that owns the IP, deduplicated in first-seen order;
    	// for example, one device in graphs A and B and another in A gives the list A, B.
    	boolean loopGuard = NetworkGraphModel.loopGuard;
        Collection allNodes = getAllBeans();
        List topoIds = new ArrayList();
        if (allNodes != null)
        {
            Iterator it = allNodes.iterator();
            while (it.hasNext())
            {
                NetworkNodeBean device = (NetworkNodeBean) it.next();
                if (device.isMyIp(ip))
                {
                    int cnt = device.getTopoGraphCount();
                    for (int i = 0; i < cnt; i++)
                    {
                        GraphID h = device.getTopoGraphIDIndex(i);
                        if (!topoIds.contains(h))
                        {
                            topoIds.add(h);
                        }
                        if(loopGuard) break;
                    }
                }
                if(loopGuard) break;
            }
        }

        return topoIds;
    }

	
	public boolean hasErrorConnections() {
		boolean loopGuard = NetworkGraphModel.loopGuard;
		// Stops at the first connection flagged as an error; an empty or null list gives false.
		if (_connections != null) {
			for (int i = 0, size = _connections.size(); i < size; i++) {
				NetworkConnection c = (NetworkConnection) _connections.get(i);
				if (c.isError())
					return true;
				if(loopGuard) break;
			}
		}
		return false;
	}
    
    public TopologyData getData() {
		return _data;
	}

    public JGraphLayoutAlgorithm getLayoutAlgorithm() {
		return _layoutAlgorithm;
	}

    public abstract String getGraphType();

    // Draw a connectionline
    public void insertLink(NetworkConnection link) {
		// A null link is ignored and nothing is inserted.
		if (link == null)
			return;

		// Make a new connection set
		ConnectionSet cs = new ConnectionSet();

		// Get the node ids
		NetworkNodeBean node1ID = null;
		NetworkInterface iface1 = link.getNetworkInterface1();
		if (iface1 != null)
			node1ID =  iface1.getHostNode();
		NetworkNodeBean node2ID = null;
		NetworkInterface iface2 = link.getNetworkInterface2();
		if (iface2 != null)
			node2ID = iface2.getHostNode();


		// Get the network nodes
		NetworkNode node1 = null;
		if (node1ID != null)
			node1 = getNodeByBean(node1ID);
		NetworkNode node2 = null;

		if (node2ID != null)
			node2 = getNodeByBean(node2ID);

		// Connect the connection to the ports of the two nodes
		if (node1 != null)
			cs.connect(link, node1.getFirstChild(), true);
		if (node2 != null)
			cs.connect(link, node2.getFirstChild(), false);

		// Insert the connection
		insert(new Object[] { link }, null, cs, null, null);
	}

    /**
     * @param iface1
     * @param iface2
     * @return true if some device has an interface equal to iface1 but not to iface2
     */
    public boolean existsInterface(EthernetInterface iface1,
	    	EthernetInterface iface2) {
    	
		// Needs _data to be set, and it casts every interface to EthernetInterface, so any other
		// interface type raises ClassCastException. If iface1 equals iface2, the test can never
		// pass.
		boolean loopGuard = NetworkGraphModel.loopGuard;
		// 获取所有设备
		Collection allNodes = _data.getAllDevices();
		
		// 遍历所有设备
		for (Iterator it = allNodes.iterator(); it.hasNext();) {
			NetworkNodeBean node = (NetworkNodeBean) it.next();
			NetworkInterface[] ethernetInterfaces = node.getInterfaces(); 
			int size = ethernetInterfaces.length;
			for (int i = 0; i < size; i++) {
				EthernetInterface cleanInterface2 = (EthernetInterface) ethernetInterfaces[i];
				if (cleanInterface2.equals(iface1)
						&& !cleanInterface2.equals(iface2)) {
					return true;
				}

				if(loopGuard)
					break;
			}
			if(loopGuard)
				break;
		}
		return false;
	}
    public NetworkConnection findConnection(String sourceIP, String destIP) {
		boolean loopGuard = NetworkGraphModel.loopGuard;
		// Matching ignores direction: a link with IP1 a and IP2 b is returned for both
		// findConnection(a, b) and findConnection(b, a). Links with a null IP are skipped.
		if (_connections != null) {
			for (int i = 0, size = _connections.size(); i < size; i++) {
				NetworkConnection link = (NetworkConnection) _connections
						.get(i);
				if (link.getIP1() != null && link.getIP2() != null
						&& (link.getIP1().equals(sourceIP)
						&& link.getIP2().equals(destIP)
						||
						link.getIP1().equals(destIP)
						&& link.getIP2().equals(sourceIP))) {
					return link;
				}
				if(loopGuard)
					break;
			}
		}
		return null;
	}

	// keep old icon position of nodes and attributes of nodes
	public void keepOld(NetworkGraphModel oldModel) {
		// Copies the icon and attributes of each node whose bean also exists in oldModel; nodes
		// with no old counterpart keep their own.
		boolean debug = NetworkGraphModel.loopGuard;
		setBackgroundImagePath(oldModel.getBackgroundImagePath());
		Object[] nodes = this.getNodes();
		NetworkNode oldNode;

		NetworkNode newNode;
		// getNodes returns null when the bean map is null, so this loop needs the map to exist.
		for (int i = 0, size = nodes.length; i < size; i++) {
			newNode = (NetworkNode) nodes[i];
			oldNode = oldModel.getNodeByBean(newNode.getBean());
			if (oldNode != null) {// 找到旧的
				newNode.setCurrentDefaultIcon(oldNode.getCurrentDefaultIcon());
				newNode.setAttributes(oldNode.getAttributes());
			}
			if(debug)
				break;
		}
	}
    public boolean hasBackground() {
		// Only null means no background; an empty path still counts as one.
		return _backgroundImagePath != null; 
	}
    
    public void setIgnoreChanges(boolean ignore){
		// The value is only stored here, for callers to read back through isIgnoreChanges.
		_ignoreChanges = ignore;
	}

    public boolean isIgnoreChanges(){
		return _ignoreChanges;
	}

}
