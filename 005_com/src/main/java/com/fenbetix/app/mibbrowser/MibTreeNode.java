/*
 * Swing tree node that wraps one MibNode and builds its child nodes lazily from that node's
 * children. Every child query (isLeaf, getChildCount, getChildAt, getIndex, children) first calls
 * loadChildren, so the children vector is filled on first access and reused afterwards. Children
 * are ordered by compareTo, which compares MIB OIDs. createInstance lets a subclass choose the
 * class of its children. Each node also owns a popup menu whose actions call back into find,
 * exportCSV, expandSubtree and the trap sender. The icon and the double-click action depend on the
 * MibNode's kind and access string.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BaseTreeNode;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.SnmpTreeNode;
import com.minerix.SwingUtil;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.tree.TreeNode;

public class MibTreeNode extends BaseTreeNode
    implements Comparable {
    /**
     * mibnode must not be null, because its OID is read at once for the tooltip. With branchFlag
     * at 0, Export to CSV is always added. Find in subtree, Expand subtree, a separator and the
     * operation items are added only for trap folders, or for non-trap nodes whose type is not 3.
     * Send Trap is added when isSnmpV1OrSnmpV2 accepts the node.
     */
    public MibTreeNode(Object obj, MibNode mibnode)
    {
        super(obj);
        int flag = MainFrame.branchFlag;
        mibNode = mibnode;
        _tooltip = mibNode.getOID().toString();
        boolean flag1 = false;
        if(flag == 0)
        {
            if(mibnode instanceof TrapTreeNode)
                flag1 = ((TrapTreeNode)mibnode).isFolder();
            _popup = new TreeNodePopupMenu(this);
        }
        Object obj1 = null;
        // Trap nodes only offer subtree actions when they are folders; other nodes unless their type is 3
        boolean flag2 = mibnode instanceof TrapTreeNode;
        if(flag == 0)
        {
            if(!flag2)
                flag2 = mibnode.getNodeType() != 3;
            else
                flag2 = flag1;
        }
        // A hidden popup still receives the export item and possibly Send Trap below.
        if(!flag2)
        {
            _popup.setVisible(false);
        } else
        {
            JMenuItem jmenuitem = new JMenuItem(MibBrowserUtil.getString("Find in subtree"));
            jmenuitem.addActionListener(new FindActionListener(this));
            _popup.add(jmenuitem);
        }
        JMenuItem jmenuitem1 = new JMenuItem(MibBrowserUtil.getString("Export to CSV"));
        jmenuitem1.addActionListener(new ExportCsvAction(this));
        _popup.add(jmenuitem1);
        // The same subtree test is recomputed here, so Expand subtree appears exactly when Find in
        // subtree did.
        boolean flag3 = mibnode instanceof TrapTreeNode;
        if(flag == 0)
        {
            if(!flag3)
                flag3 = mibnode.getNodeType() != 3;
            else
                flag3 = flag1;
            if(flag3)
            {
                JMenuItem jmenuitem2 = new JMenuItem(MibBrowserUtil.getString("Expand subtree"));
                jmenuitem2.addActionListener(new ExpandSubtreeAction(this));
                _popup.add(jmenuitem2);
                _popup.addSeparator();
                addOperationsItem(mibnode);
            }
            // flag3 is reused from here and now means "can send a trap". For example, a single
            // trap node gets Send Trap but no Expand subtree.
            flag3 = isSnmpV1OrSnmpV2(mibnode);
        }
        if(flag3)
        {
            JMenuItem jmenuitem3 = new JMenuItem("Send Trap");
            jmenuitem3.addActionListener(new SendTrapAction(this));
            _popup.add(jmenuitem3);
        }
    }

    /**
     * Runs inside the constructor, so an override sees its subclass's own fields still at their
     * default values.
     */
    protected void addOperationsItem(MibNode mibnode)
    {
        MibBrowserMenus.createTreeNodePopupMenu(_popup, false, mibnode);
    }

    /**
     * loadChildren calls this for every child, so overriding it makes a subclass's children the
     * same subclass.
     */
    protected MibTreeNode createInstance(Object obj, MibNode mibnode)
    {
        return new MibTreeNode(obj, mibnode);
    }

    public boolean isLeaf()
    {
        // Loading first makes the answer reflect the MIB node's real children. A node becomes a
        // leaf only when its MibNode has no first child.
        loadChildren();
        return super.isLeaf();
    }

    public int getChildCount()
    {
        loadChildren();
        return super.getChildCount();
    }

    public TreeNode getChildAt(int i)
    {
        loadChildren();
        return super.getChildAt(i);
    }

    public int getIndex(TreeNode treenode)
    {
        loadChildren();
        return super.getIndex(treenode);
    }

    public Enumeration children()
    {
        loadChildren();
        return super.children();
    }

    // Children are created lazily from the MIB node's children, sorted by OID.
    private void loadChildren()
    {
        // A non-null children vector marks the node as loaded. It is assigned before the
        // traversal, so later calls return at once.
        int flag = MainFrame.branchFlag;
        MibTreeNode mibtreenode = this;
        if(flag == 0)
        {
            if(mibtreenode.children != null)
                return;
            children = new Vector();
            mibtreenode = this;
        }
        SnmpTreeNode snmptreenode = mibtreenode.mibNode.getFirstChild();
        ArrayList arraylist = new ArrayList(10);
        do
        {
            if(snmptreenode == null)
            {
                // The sort uses compareTo, so children appear in OID order whatever order the MIB
                // siblings came in.
                Collections.sort(arraylist);
                break;
            }
            // Each child's user object is its name string. Every sibling must be a MibNode, or the
            // cast throws ClassCastException.
            arraylist.add(createInstance(snmptreenode.getName().toString(), (MibNode)snmptreenode));
            snmptreenode = snmptreenode.getNextSibling();
        } while(flag == 0);
        for(int i = 0; i < arraylist.size(); i++)
        {
            MibTreeNode mibtreenode1 = (MibTreeNode)arraylist.get(i);
            children.add(mibtreenode1);
            // Links each child back to this node as its parent.
            mibtreenode1.parent = this;
            if(flag != 0)
                break;
        }

    }

    public void collapsed()
    {
        if(children != null)
        {
        }
    }

    /**
     * Checks run in a fixed order: index key, table, table entry, then trap node (folder or
     * single). After that a non-leaf gets null. Among leaves, type 3 gets the trap icon, and the
     * access string then picks the image. "read-write" gives pen.gif. "read-create" gives
     * create.gif, because "write" is absent. "read-only" or a null access gives leaf.gif. isLeaf
     * here triggers loadChildren.
     */
    public Icon getIcon()
    {
        int flag = MainFrame.branchFlag;
        boolean flag1 = mibNode.isIndexNode();
        if(flag == 0)
        {
            if(flag1)
                return MibBrowserUtil.getImage("key.gif");
            flag1 = mibNode.isTableNode();
        }
        if(flag == 0)
        {
            if(flag1)
                return MibBrowserUtil.getImage("table.gif");
            flag1 = mibNode.isTableEntryNode();
        }
        if(flag == 0)
        {
            if(flag1)
                return MibBrowserUtil.getImage("tindex.gif");
            flag1 = mibNode instanceof TrapTreeNode;
        }
        if(flag == 0)
        {
            if(flag1)
                return ((TrapTreeNode)mibNode).isFolder() ? MibBrowserUtil.getImage("v1traps.png") : MibBrowserUtil.getImage("v1trap.png");
            flag1 = isLeaf();
        }
        if(!flag1)
            return null;
        String s = mibNode.getAccess();
        if(mibNode.getNodeType() == 3)
            return MibBrowserUtil.getImage("v1trap.png");
        String s1 = s;
        int i;
        if(flag == 0)
        {
            if(s1 != null)
            {
                i = s.indexOf("write");
                if(flag == 0)
                {
                    if(i >= 0)
                        return MibBrowserUtil.getImage("pen.gif");
                    s1 = s;
                    if(flag != 0)
                        return MibBrowserUtil.getImage(s1);
                    i = s1.indexOf("create");
                }
                if(i >= 0)
                    return MibBrowserUtil.getImage("create.gif");
            }
            s1 = "leaf.gif";
        }
        return MibBrowserUtil.getImage(s1);
    }

    public MibNode getMibTreeNode()
    {
        return mibNode;
    }

    /**
     * Enables or disables the first popup item whose text equals OperationBar.TABLEVIEW. Elements
     * that aren't JMenuItems are skipped. With no popup or no match, nothing changes.
     */
    public void setTableView(boolean flag)
    {
        int flag1 = MainFrame.branchFlag;
        JPopupMenu jpopupmenu = _popup;
        if(flag1 == 0)
        {
            if(jpopupmenu == null)
                return;
            jpopupmenu = _popup;
        }
        MenuElement amenuelement[] = jpopupmenu.getSubElements();
        int i = 0;
        do
        {
            if(i >= amenuelement.length)
                break;
            MenuElement menuelement = amenuelement[i];
            if(flag1 == 0)
            {
                if(!(menuelement instanceof JMenuItem))
                {
                    i++;
                    continue;
                }
                menuelement = amenuelement[i];
            }
            JMenuItem jmenuitem = (JMenuItem)menuelement;
            if(flag1 == 0)
                if(OperationBar.TABLEVIEW.equals(jmenuitem.getText()))
                {
                    jmenuitem.setEnabled(flag);
                    return;
                }
            i++;
        } while(flag1 == 0);
    }

    /**
     * With branchFlag at 0, a scalar runs "get", a table column runs "getsubtree", and any other
     * node does nothing.
     */
    public void handleDoubleClick(MouseEvent mouseevent)
    {
        int flag = MainFrame.branchFlag;
        boolean flag1 = mibNode.isScalarNode();
        if(flag == 0)
        {
            if(flag1)
            {
                MibBrowserViews.goAction("get");
                if(flag == 0)
                    return;
            }
            flag1 = mibNode.isTableColumnNode();
        }
        if(flag1)
            MibBrowserViews.goAction("getsubtree");
    }

    // Trap folders are excluded; single trap nodes and nodes of type 3 qualify.
    public static boolean isSnmpV1OrSnmpV2(MibNode mibnode)
    {
        // Only the trap-node class, its folder flag and node type 3 decide the result. A trap
        // folder gives false, a single trap node gives true, and a non-trap node of type 3 gives
        // true.
        int flag = MainFrame.branchFlag;
        boolean flag1 = false;
        boolean flag2 = mibnode instanceof TrapTreeNode;
        if(flag == 0)
        {
            if(flag2)
                flag1 = ((TrapTreeNode)mibnode).isFolder();
            flag2 = flag1;
        }
        if(flag == 0)
        {
            if(!flag2)
            {
                if(mibnode instanceof TrapTreeNode)
                    return true;
                if(mibnode.getNodeType() == 3)
                    return true;
            }
            flag2 = false;
        }
        return flag2;
    }

    /**
     * Any object that isn't a MibTreeNode makes this node compare as smaller (-1). Otherwise the
     * order is that of the wrapped OIDs.
     */
    public int compareTo(Object obj)
    {
        Object obj1 = obj;
        if(MainFrame.branchFlag == 0)
        {
            if(!(obj instanceof MibTreeNode))
                return -1;
            obj1 = obj;
        }
        MibTreeNode mibtreenode = (MibTreeNode)obj1;
        return mibNode.getOID().compareTo(mibtreenode.mibNode.getOID());
    }

    protected void find()
    {
        // The dialog is built for this node and centred before setVisible, so it opens already in
        // place.
        MibStore mibstore = new MibStore(MainFrame.getFrame(), MainFrame.isDialog(), this);
        SwingUtil.centerOnFrame(MainFrame.getFrame(), mibstore);
        mibstore.setVisible(true);
    }

    /**
     * When init returns false, nothing is written and close is not called. Otherwise this node is
     * written first, then the exporter visits the subtree from the first child, and close runs
     * last.
     */
    protected void exportCSV()
    {
        int flag = MainFrame.branchFlag;
        CsvExporter csvexporter = new CsvExporter();
        CsvExporter csvexporter1 = csvexporter;
        if(flag == 0)
        {
            if(csvexporter1.init())
                csvexporter1 = csvexporter;
            else
                return;
        }
        if(flag == 0)
        {
            csvexporter1.handleNode(mibNode);
            if(mibNode.getFirstChild() != null)
                SnmpTreeNode.traverse(mibNode.getFirstChild(), csvexporter);
            csvexporter1 = csvexporter;
        }
        csvexporter1.close();
    }

    protected void expandSubtree()
    {
        // isLeaf loads children first. The shared tree must be an ExpandableTree, or the cast
        // throws ClassCastException.
        if(isLeaf())
            return;
        ((ExpandableTree)MibBrowserViews.getTree()).expandNode(this);
    }

    /**
     * Package-level access to the wrapped node for other classes.
     */
    static MibNode getMibNodeOf(MibTreeNode mibtreenode)
    {
        return mibtreenode.mibNode;
    }

    private MibNode mibNode;
}
