/*
 * Keeps a three-level tree of topology nodes, keyed by customer ID: customer nodes at the top,
 * their direct children (subnets or other nodes) below them, and the children of subnets at the
 * third level. A Path picks a level by which of its sub-device and device IDs are null, and
 * addNode, removeNode and getNode all follow that rule. Searches by generated ID and the
 * collections of nodes, beans and devices walk the same three levels. Many methods synchronize on
 * the instance and share the customer map, which stays null until the first add. The static update
 * merges one customer tree's properties into another.
 */
package com.bratavik.common.model;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.util.CompactProperties;
import com.bratavik.common.util.ComparablePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TopologyData implements Serializable {

    /**
     * Maps customer ID to customer node and is created lazily by addCustomer or addNode. It is a
     * Hashtable, so a null customer ID or a null node throws NullPointerException on put.
     */
    private Map<String, CustomerNode> _customers;
    /**
     * Only setTime and getTime touch this field, and neither one synchronizes.
     */
    private long _time;

    /**
     * Returns a new list copy of the customer nodes. It returns null rather than an empty list
     * when there are no customers, so callers must check for null.
     */
    public synchronized List getCustomers() {
        if (_customers != null && !_customers.isEmpty()) {
            return new ArrayList<>(_customers.values());
        } else {
            return null;
        }
    }

    public synchronized void addCustomer(CustomerNode cust) {
        if (_customers == null) {
            _customers = new Hashtable<String, CustomerNode>();
        }
        // A customer with the same ID replaces the earlier entry, including all the children that
        // entry held.
        _customers.put(cust.getCustomerID(), cust);
    }

    public synchronized void removeCustomer(String custID) {
        if (_customers != null) {
            _customers.remove(custID);
        }
    }

    public synchronized CustomerNode getCustomer(String custID) {
        if (_customers != null) {
            return _customers.get(custID);
        }
        return null;
    }

    /**
     * This method does not synchronize itself. It relies on the subnet's customer existing, and on
     * the child under the subnet's private ID being a SubnetNode.
     */
    public SubnetNode getSubnetNode(Subnet subnet) {
        CustomerNode customer = getCustomer(subnet.getCustomerID());
        return (SubnetNode) customer.getSubNode(subnet.getPrivateID());
    }

    /**
     * If the sub-device ID is null, the node is the customer itself and is stored under the path's
     * customer ID. If only the device ID is null, the node becomes a child of the customer.
     * Otherwise it becomes a child of the subnet named by the sub-device ID. Example: path (C1,
     * S1, null) adds under customer C1, and (C1, S1, D1) adds under subnet S1 of C1.
     */
    public synchronized void addNode(TopoNode node, Path path) {
        if (_customers == null) {
            _customers = new Hashtable<String, CustomerNode>();
        }
        String custID = path.getCustomerID();
        String subnetID = path.getSubDeviceID();
        String deviceID = path.getDeviceID();
        CustomerNode customer;
        if (subnetID == null) {
            // node is a customer
            customer = (CustomerNode) node;
            _customers.put(custID, customer);
        } else {
            // The customer must already be in the map. The lookup gives null for an unknown
            // customer ID, and that null is then dereferenced.
            customer = _customers.get(custID);
            if (deviceID == null) {
                // node goes directly under the customer
                customer.addSubNode(node);
            } else {
                // node goes under a subnet of the customer
                SubnetNode subNode = (SubnetNode) customer.getSubNode(subnetID);
                subNode.addSubNode(node);
            }
        }
    }

    /**
     * This follows the same path rule as addNode. (C1, null, null) drops customer C1, (C1, S1,
     * null) removes child S1 from C1, and (C1, S1, D1) removes D1 from subnet S1.
     */
    public synchronized void removeNode(Path path) {
        if (_customers != null) {
            String custID = path.getCustomerID();
            String subnetID = path.getSubDeviceID();
            String deviceID = path.getDeviceID();
            CustomerNode customer;
            if (subnetID == null) {
                // node is a customer
                _customers.remove(custID);
            } else {
                customer = _customers.get(custID);
                if (deviceID == null) {
                    // node is directly under the customer
                    customer.removeSubNode(subnetID);
                } else {
                    // node is under a subnet of the customer
                    ((SubnetNode) customer.getSubNode(subnetID)).removeSubNode(deviceID);
                }
            }
        }
    }

    /**
     * Returns null only when the map is null, or when a customer-level path names an unknown
     * customer. Deeper paths dereference the customer and the subnet without checking them.
     */
    public synchronized TopoNode getNode(Path path) {
        if (_customers != null) {
            String custID = path.getCustomerID();
            String subnetID = path.getSubDeviceID();
            String deviceID = path.getDeviceID();
            CustomerNode customer = _customers.get(custID);
            if (subnetID == null) {
                return customer;
            } else {
                TopoNode subNode = customer.getSubNode(subnetID);
                if (deviceID == null) {
                    return subNode;
                } else {
                    return ((SubnetNode) subNode).getSubNode(deviceID);
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Sets the bean on every node at any level whose ID equals the bean's ID, so duplicate IDs all
     * receive the same bean. When a customer matches, continue skips that customer's children, but
     * the search still goes on through the other customers.
     */
    public synchronized void setBean(NetworkNodeBean bean) {
        String genID = bean.getID();
        if (_customers != null) {
            Iterator it = _customers.values().iterator();
            CustomerNode cust;
            // search in customers
            while (it.hasNext()) {
                cust = (CustomerNode) it.next();
                if (cust.getID().equals(genID)) {
                    cust.setBean(bean);
                    continue;
                }
                // search in subnets
                if (cust.hasChildren()) {
                    Iterator snIt = cust.childrenIterator();
                    while (snIt.hasNext()) {
                        Object node = snIt.next();
                        TopoNode device = (TopoNode) node;
                        if (device.getID().equals(genID)) {
                            device.setBean(bean);
                        }
                        // only subnets have children
                        if (node instanceof SubnetNode) {
                            SubnetNode subnet = (SubnetNode) node;
                            // search in devices
                            if (subnet.hasChildren()) {
                                Iterator devIt = subnet.childrenIterator();
                                while (devIt.hasNext()) {
                                    TopoNode deviceNode = (TopoNode) devIt.next();
                                    if (deviceNode.getID().equals(genID)) {
                                        deviceNode.setBean(bean);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the bean of the first node whose ID matches, checking each customer before its
     * children and each subnet's devices after the subnet itself. Hashtable iteration order is
     * unspecified, so with duplicate IDs the result depends on that order.
     */
    public synchronized NetworkNodeBean getBean(String genID) {
        if (_customers != null) {
            Iterator it = _customers.values().iterator();

            // search in customers
            while (it.hasNext()) {
                CustomerNode cust = (CustomerNode) it.next();
                if (cust.getID().equals(genID)) {
                    return cust.getBean();
                }
                // search in subnets
                if (cust.hasChildren()) {
                    Iterator ctnIt = cust.childrenIterator();
                    while (ctnIt.hasNext()) {
                        Object node = ctnIt.next();
                        TopoNode device = (TopoNode) node;
                        if (device.getID().equals(genID)) {
                            return device.getBean();
                        }
                        // only subnets have children
                        if (node instanceof SubnetNode) {
                            SubnetNode subnet = (SubnetNode) node;
                            // search in devices
                            if (subnet.hasChildren()) {
                                Iterator snIt = subnet.childrenIterator();
                                while (snIt.hasNext()) {
                                    TopoNode dn = (TopoNode) snIt.next();
                                    if (dn.getID().equals(genID)) {
                                        return dn.getBean();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Not synchronized. It throws NullPointerException before any customer has been added, and it
     * iterates the live map values rather than a copy.
     */
    public Iterator customersIterator() {
        return _customers.values().iterator();
    }

    /**
     * Gathers the nodes of all three levels into one HashSet, so equal nodes collapse into one
     * entry. It returns null, not an empty set, when there are no customers.
     */
    public synchronized Set getAllTopoNodes() {
        // retrieve all the topoNodes
        if (_customers != null && !_customers.isEmpty()) {
            Set set = new HashSet<>(_customers.values());
            Iterator it = this.customersIterator();
            while (it.hasNext()) {
                CustomerNode node = (CustomerNode) it.next();
                if (node.hasChildren()) {
                    // All level-two children go into the set here. Only children that are
                    // SubnetNode then add their own children as the third level.
                    set.addAll(node.getChildren());
                    Iterator it2 = node.childrenIterator();
                    while (it2.hasNext()) {
                        Object child = it2.next();
                        if (child instanceof SubnetNode) {
                            SubnetNode snode = (SubnetNode) child;
                            if (snode.hasChildren()) {
                                set.addAll(snode.getChildren());
                            }
                        }
                    }
                }
            }
            return set;
        } else {
            return null;
        }
    }

    public synchronized Set getAllBeans() {
        // retrieve all the beans
        Set beans = new HashSet<>();
        Set set = getAllTopoNodes();
        if (set != null) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                TopoNode node = (TopoNode) obj;
                beans.add(node.getBean());
            }
        }
        return beans;
    }

    /**
     * Merges the properties of otherNode and its sub nodes into firstNode and
     * its matching sub nodes, and adds the manually added devices of otherNode's
     * subnets to the matching subnets of firstNode.
     */
    public static void update(CustomerNode firstNode, CustomerNode otherNode) {
        // copy properties
        copyProperties(firstNode.getBean(), otherNode.getBean());
        // search subnets
        Iterator sit = firstNode.childrenIterator();
        // Walks only firstNode's level-two children and matches each one to otherNode by private
        // ID. Children found only in otherNode are not added at this level.
        while (sit.hasNext()) {
            TopoNode firstWho = (TopoNode) sit.next();
            TopoNode otherWho = otherNode.getSubNode(firstWho.getPrivateID());
            if (otherWho != null) {
                copyProperties(firstWho.getBean(), otherWho.getBean());
                // Device-level merging and the adding of manually added devices happen only when
                // both matched children are subnets.
                if ((firstWho instanceof SubnetNode) && (otherWho instanceof SubnetNode)) {
                    SubnetNode firstSubnet = (SubnetNode) firstWho;
                    SubnetNode otherSubnet = (SubnetNode) otherWho;
                    // search nodes
                    if (firstSubnet.hasChildren()) {
                        Iterator iter = firstSubnet.childrenIterator();
                        while (iter.hasNext()) {
                            TopoNode firstDevice = (TopoNode) iter.next();
                            TopoNode otherDevice = otherSubnet.getSubNode(firstDevice.getPrivateID());
                            if (otherDevice != null) {
                                copyProperties(firstDevice.getBean(), otherDevice.getBean());
                            }
                        }
                    }
                    // This runs even when firstSubnet has no children, so an empty subnet can
                    // still gain otherSubnet's manually added devices.
                    addManuallyAddedChildren(firstSubnet, otherSubnet);
                }
            }
        }
    }

    /**
     * Copies the other properties of otherBean that are not query infos into firstBean.
     */
    private static void copyProperties(NetworkNodeBean firstBean, NetworkNodeBean otherBean) {
        copyOtherProperties(firstBean, otherBean);
    }

    /**
     * Puts each of otherBean's other properties into firstBean unless its name is listed in
     * NetworkNodeBean.QUERY_INFOS. Entries that only firstBean holds stay in place. Example: if
     * otherBean holds "a" and a query-info name, only the pair named "a" is put.
     */
    private static void copyOtherProperties(NetworkNodeBean firstBean, NetworkNodeBean otherBean) {
        CompactProperties firstBeanOtherProperties = firstBean.getOtherProperties();
        CompactProperties otherBeanOtherProperties = otherBean.getOtherProperties();
        List otherList = otherBeanOtherProperties.getProperties();
        // This list view is built on each call, and contains compares the names with equals.
        List expandedList = Arrays.asList(NetworkNodeBean.QUERY_INFOS);
        for (Iterator it = otherList.iterator(); it.hasNext();) {
            ComparablePair pair = (ComparablePair) it.next();
            if (!expandedList.contains((String) pair.name)) {
                firstBeanOtherProperties.put(pair);
            }
        }
    }

    /**
     * Moves over children of otherParent whose bean is marked as manually added and whose private
     * ID firstParent does not already include. The empty first branch skips children that were not
     * added manually. The same node instance is added, so afterwards both trees reference it.
     */
    private static void addManuallyAddedChildren(ParentNode firstParent, ParentNode otherParent) {
        Iterator iter = otherParent.childrenIterator();
        while (iter.hasNext()) {
            TopoNode child = (TopoNode) iter.next();
            if (!child.getBean().isManuallyAdded()) {
            } else if (!firstParent.includesSubBean(child.getPrivateID())) {
                firstParent.addSubNode(child);
            }
        }
    }

    /**
     * Writes one line per customer ID, a single tab before each subnet ID, and two tabs before
     * each device, with the device's interfaces after three tabs. Level-two children that are not
     * subnets are left out. It returns an empty string when there are no customers.
     */
    @Override
    public synchronized String toString() {
        StringBuffer res = new StringBuffer();
        if ((_customers != null) && !(_customers.isEmpty())) {
            Iterator it = this.customersIterator();
            while (it.hasNext()) {
                CustomerNode cust = (CustomerNode) it.next();
                res.append(cust.getID()).append('\n');
                if (cust.hasChildren()) {
                    Iterator ctnIt = cust.childrenIterator();
                    while (ctnIt.hasNext()) {
                        Object node = ctnIt.next();
                        if (node instanceof SubnetNode) {
                            SubnetNode ctn = (SubnetNode) node;
                            res.append("\t").append(ctn.getID()).append('\n');
                            if (ctn.hasChildren()) {
                                Iterator dit = ctn.childrenIterator();
                                while (dit.hasNext()) {
                                    TopoNode dev = (TopoNode) dit.next();
                                    res.append("\t\t").append(dev).append('\n');
                                    res.append("\t\t\t").append(dev.getBean().interfacesToString());
                                }
                            }
                        }
                    }
                }
            }
        }
        return res.toString();
    }

    /**
     * Gives true both when no customer was ever added and when every customer has been removed.
     */
    public synchronized boolean isEmpty() {
        return ((_customers == null) || _customers.isEmpty());
    }

    public synchronized String getCustomerName(String custId) {
        CustomerNode node = getCustomer(custId);
        if (node != null) {
            return node.getBean().getDisplayName();
        } else {
            return null;
        }
    }

    /**
     * Collects the beans of DeviceNode instances found at any level, not only those under subnets.
     * It returns an empty set when there are no nodes.
     */
    public synchronized Set getAllDevices() {
        Set res = new HashSet();
        // retrieve all the topoNodes
        Set nodes = getAllTopoNodes();
        if (nodes != null) {
            Iterator it = nodes.iterator();
            while (it.hasNext()) {
                TopoNode node = (TopoNode) it.next();
                if (node instanceof DeviceNode) {
                    DeviceNode dnode = (DeviceNode) node;
                    res.add(dnode.getBean());
                }
            }
        }
        return res;
    }

    public long getTime() {
        return _time;
    }

    public void setTime(long aTime) {
        _time = aTime;
    }

    /**
     * Not synchronized itself, though getAllTopoNodes is. Whether a bean belongs to the graph is
     * decided by the bean's contained check.
     */
    public Set getBeansInGraph(GraphID graphID) {
        Set res = new HashSet();
        Set allTopoNodes = this.getAllTopoNodes();
        if (allTopoNodes == null) {
            return res;
        }
        Iterator it = allTopoNodes.iterator();
        while (it.hasNext()) {
            TopoNode node = (TopoNode) it.next();
            NetworkNodeBean bean = node.getBean();
            if (bean.contained(graphID)) {
                res.add(bean);
            }
        }
        return res;
    }

    /**
     * Returns null when getNode finds no map or no customer-level node. Deeper lookups can throw
     * inside getNode instead.
     */
    public NetworkNodeBean getBean(Path path) {
        TopoNode tn = getNode(path);
        if (tn != null) {
            return tn.getBean();
        } else {
            return null;
        }
    }

    /**
     * Returns true as soon as some device bean has an interface equal to anInterface that is not
     * also equal to connectedInterface. Example: a probed interface X equal to anInterface and
     * different from connectedInterface gives true.
     */
    public boolean existsInterface(EthernetInterface anInterface, EthernetInterface connectedInterface) {
        Set devices = getAllDevices();
        Iterator it = devices.iterator();
        while (it.hasNext()) {
            NetworkNodeBean bean = (NetworkNodeBean) it.next();
            // an interface that also equals connectedInterface does not count
            NetworkInterface[] probedInterfaces = bean.getInterfaces();
            for (int i = 0; i < probedInterfaces.length; i++) {
                // Every interface of a device bean is cast to EthernetInterface, so any other
                // interface type throws ClassCastException here.
                EthernetInterface probedInterface = (EthernetInterface) probedInterfaces[i];
                if (probedInterface.equals(anInterface)) {
                    if (!probedInterface.equals(connectedInterface)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
