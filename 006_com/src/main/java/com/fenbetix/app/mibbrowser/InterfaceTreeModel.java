/*
 * Presents a list of port links as a two-level tree table. The root holds one entry per link,
 * except that links sharing a base port appear once, as a group node. Columns show interface name,
 * speed in Mbps, type, status, MAC, IP and host name, read from the link behind each node.
 * buildChildren fills the root's child list from the link list. refreshTable rebuilds that list
 * and updateName edits a host name; both fire change events from the root.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AbstractTreeTableModel;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.me;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class InterfaceTreeModel extends AbstractTreeTableModel implements me {


    //==============================================================
    // Fields
    protected static String[] cNames;
    /**
     * cTypes lines up with cNames by index: eight entries, the first a class loaded by name and
     * the rest String.
     */
    protected static Class[] cTypes;
    /**
     * The caller's list is kept by reference, so later changes to it appear after refreshTable
     * rebuilds the children.
     */
    private List linkList;
    /**
     * Top-level children under the root, each either a SwitchPortGroup or an InterfaceItem, in
     * link-list order.
     */
    private Vector children;
    /**
     * Cached Class objects, so each Class.forName lookup in the static initializer runs at most
     * once.
     */
    static Class meClass;
    static Class stringClass;

    //==============================================================
    // Constructor
    public InterfaceTreeModel(List linkList) {
        // The root is a fresh SwitchPortViewNode; getChildCount, isLeaf and getChild recognise it
        // by its type.
        super(new SwitchPortViewNode());
        this.linkList = new ArrayList();
        this.children = new Vector();
        this.linkList = linkList;
        // Children must be built after linkList is assigned, since buildChildren reads it.
        this.buildChildren();
    }

    //==============================================================
    // Methods

    public String getColumnName(int column) {
        return cNames[column];
    }

    public int getColumnCount() {
        return cNames.length;
    }

    public Class getColumnClass(int column) {
        return cTypes[column];
    }

    /**
     * The root has as many children as the children vector, a group as many as its own child list,
     * and any other node none.
     */
    public int getChildCount(Object node) {
        int p = MainFrame.p;
        int result = node instanceof SwitchPortViewNode ? 1 : 0;
        if (p == 0) {
            if (result != 0) {
                return this.children.size();
            }

            result = node instanceof SwitchPortGroup ? 1 : 0;
        }

        if (p == 0) {
            if (result != 0) {
                return ((SwitchPortGroup) node).getChildren().size();
            }

            result = 0;
        }

        return result;
    }

    /**
     * Only the root and groups count as non-leaves; any other node, such as an InterfaceItem, is a
     * leaf.
     */
    public boolean isLeaf(Object node) {
        int p = MainFrame.p;
        boolean result = node instanceof SwitchPortViewNode;
        if (p == 0) {
            if (!result) {
                boolean isGroup = node instanceof SwitchPortGroup;
                if (p != 0) {
                    return isGroup;
                }

                if (!isGroup) {
                    isGroup = true;
                    return isGroup;
                }
            }

            result = false;
        }

        return result;
    }

    /**
     * For the root, index picks from the children vector; for a group, it picks from the group's
     * own child list.
     */
    public Object getChild(Object parent, int index) {
        int p = MainFrame.p;
        boolean isRoot = parent instanceof SwitchPortViewNode;
        Object child;
        if (p == 0) {
            if (isRoot) {
                child = this.children.get(index);
                if (p == 0) {
                    if (child instanceof SwitchPortGroup) {
                        return (SwitchPortGroup) this.children.get(index);
                    }

                    child = this.children.get(index);
                }

                return (InterfaceItem) child;
            }

            child = parent;
            if (p != 0) {
                return (InterfaceItem) child;
            }

            isRoot = child instanceof SwitchPortGroup;
        }

        if (isRoot) {
            return ((SwitchPortGroup) parent).getChildren().get(index);
        } else {
            child = parent;
            return (InterfaceItem) child;
        }
    }

    /**
     * Column 0 yields null for every node. Items fill columns 1 to 7 and groups fill columns 1 to
     * 4; other columns yield null. A node that is neither an InterfaceItem nor a group also yields
     * null.
     */
    public Object getValueAt(Object node, int column) {
        int p = MainFrame.p;
        int matched = node instanceof InterfaceItem ? 1 : 0;
        Object groupNode;
        group:
        {
            checked:
            {
                if (p == 0) {
                    if (matched != 0) {
                        PortLink link = ((InterfaceItem) node).getLink();
                        matched = column;
                        if (p != 0) {
                            break checked;
                        }

                        switch (matched) {
                            case 1:
                                return link.getIfName();
                            case 2:
                                // ifSpeed is parsed as a long in bits per second and cut down to
                                // whole Mbps. For example, "100000000" becomes "100" and "1500000"
                                // becomes "1"; a non-numeric speed throws NumberFormatException.
                                return String.valueOf(Long.parseLong(link.getIfSpeed()) / 1000000L);
                            case 3:
                                return link.getIfType();
                            case 4:
                                return link.getIfOperStatus();
                            case 5:
                                return link.getPhysAddress();
                            case 6:
                                return link.getIP();
                            case 7:
                                return link.getHostName();
                            default:
                                break;
                        }
                    }

                    groupNode = node;
                    if (p != 0) {
                        break group;
                    }

                    matched = groupNode instanceof SwitchPortGroup ? 1 : 0;
                }
            }

            if (matched == 0) {
                return null;
            }

            groupNode = node;
        }

        // A group draws its row from the link returned by getSwitchPortNode.
        PortLink switchPortNode = ((SwitchPortGroup) groupNode).getSwitchPortNode();
        switch (column) {
            case 1:
                return switchPortNode.getIfName();
            case 2:
                return String.valueOf(Long.parseLong(switchPortNode.getIfSpeed()) / 1000000L);
            case 3:
                return switchPortNode.getIfType();
            case 4:
                return switchPortNode.getIfOperStatus();
            default:
                break;
        }
        return null;
    }

    /**
     * Sets the host name on the target of the first link whose target is set and whose MAC equals
     * physAddress, then stops; links without a target are skipped. The change event fires even
     * when nothing matched.
     */
    public void updateName(String physAddress, String hostName) {
        int p = MainFrame.p;
        int size = this.linkList.size();
        int index = 0;

        while (index < size) {
            PortLink link = (PortLink) this.linkList.get(index);
            if (p != 0) {
                return;
            }

            if (p == 0) {
                next:
                {
                    if (link.getTarget() != null) {
                        PortLink match = link;
                        if (p == 0) {
                            // Every link with a target must have a non-null physical address,
                            // since equals is called on it.
                            if (!match.getPhysAddress().equals(physAddress)) {
                                break next;
                            }

                            match = link;
                        }

                        match.getTarget().setHostName(hostName);
                        if (p == 0) {
                            break;
                        }
                    }
                }

                ++index;
            }

            if (p != 0) {
                break;
            }
        }

        this.fireTreeNodesChanged(this, new Object[]{this.getRoot()}, new int[0], new Object[0]);
    }

    /**
     * Rebuilds the root's children from the current link list, then fires both a node change and a
     * structure change from the root.
     */
    public void refreshTable() {
        this.children.clear();
        this.buildChildren();
        this.fireTreeNodesChanged(this, new Object[]{this.getRoot()}, new int[0], new Object[0]);
        this.fireTreeStructureChanged(this, new Object[]{this.getRoot()}, new int[0], new Object[0]);
    }

    /**
     * The node must be a SwitchPortGroup; any other type fails the cast.
     */
    public List getChildren(Object node) {
        return ((SwitchPortGroup) node).getChildren();
    }

    /**
     * Walks the links in order. A base port held by two or more links gets one group, created from
     * the first such link; later links with that port add nothing. A base port held by a single
     * link adds a plain InterfaceItem. For example, base ports [A, B, A] give the children [group
     * from link 0, item for link 1].
     */
    private void buildChildren() {
        int p = MainFrame.p;
        int index = 0;
        int size = this.linkList.size();

        Vector seenPorts = new Vector();
        while (index < size) {
            PortLink link = (PortLink) this.linkList.get(index);
            SwitchPortGroup group = new SwitchPortGroup(link, this.linkList);
            InterfaceItem item = new InterfaceItem(link, -1);
            String basePort = link.getBasePort();
            boolean found = this.hasSharedBasePort(basePort);
            if (p == 0) {
                if (found) {
                    // seenPorts only ever holds shared ports, so this check decides whether this
                    // shared port already has its group.
                    found = seenPorts.contains(basePort);

                    added:
                    {
                        if (p == 0) {
                            if (!found) {
                                seenPorts.add(basePort);
                                this.children.add(group);
                                if (p == 0) {
                                    break added;
                                }
                            }

                            found = seenPorts.contains(basePort);
                        }

                        if (p == 0 && !found) {
                            this.children.add(item);
                        }
                    }
                } else {
                    // An unshared port is never in seenPorts, so this check lets every unshared
                    // link through as an item.
                    found = seenPorts.contains(basePort);
                    if (p == 0 && !found) {
                        this.children.add(item);
                    }
                }
            }

            ++index;
            if (p != 0) {
                break;
            }
        }

    }

    /**
     * Counts links whose base port equals basePort and returns true as soon as the count passes 1,
     * so a port used by a single link gives false. basePort must not be null, since equals is
     * called on it.
     */
    private boolean hasSharedBasePort(String basePort) {
        int p = MainFrame.p;
        int count = 0;
        int index = 0;
        int size = this.linkList.size();
        int value;

        while (index < size) {
            value = basePort.equals(((PortLink) this.linkList.get(index)).getBasePort()) ? 1 : 0;
            if (p != 0) {
                return value != 0;
            }

            if (p == 0) {
                if (value != 0) {
                    ++count;
                }

                value = count;
            }

            if (p != 0) {
                return value != 0;
            }

            if (value > 1) {
                value = 1;
                return value != 0;
            }

            ++index;
            if (p != 0) {
                break;
            }
        }

        value = 0;
        return value != 0;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error that can leave the
     * static initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // Names are localized through MibBrowserUtil.getString; index 0 is the switch-port column,
        // and indexes 1 to 7 match the cases in getValueAt.
        cNames = new String[]{MibBrowserUtil.getString("Switch Port"), MibBrowserUtil.getString("Name"), MibBrowserUtil.getString("Speed(Mbps)"), MibBrowserUtil.getString("Type"), MibBrowserUtil.getString("Status"), MibBrowserUtil.getString("MAC"), MibBrowserUtil.getString("IP"), MibBrowserUtil.getString("Host Name")};
        cTypes = new Class[]{meClass == null ? (meClass = loadClass("com.fenbetix.util.me")) : meClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass};
    }
}
