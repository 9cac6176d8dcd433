/*
 * Presents a MIB node as a Swing tree node with a context menu, icon, tooltip and double-click
 * behaviour, filling in its children only when first asked. The constructor reads the wrapped
 * node's kind to choose which popup items to add, and find, exportCSV, exportXml and expandSubtree
 * carry out the node-level actions. Children are built the first time isLeaf, getChildCount,
 * getChildAt, getIndex or children runs ensureInited, which wraps each child of the wrapped node,
 * sorts them by OID through compareTo and links each back to this node.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.AbstractPopupTreeNode;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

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

/**
 * Tree node wrapping a com.fenbetix.util.MibNode. Children are built on first use and ordered by OID.
 */
public class MibNode extends AbstractPopupTreeNode implements Comparable
{
	/**
	 * Wrapped MIB node: its OID drives sorting and the tooltip, and its first-child and
	 * next-sibling links supply the children.
	 */
	com.fenbetix.util.MibNode _mibTreeNode;
    
    /**
     * Orders nodes by the OIDs of their wrapped nodes; any argument that is not a MibNode makes
     * this node compare as smaller (-1).
     */
    public int compareTo(final Object o)
    {
        if(!(o instanceof MibNode))
        {
            return -1;
        }

        MibNode that = (MibNode) o;
        return _mibTreeNode.getOID().compareTo(that._mibTreeNode.getOID());
    }

    /**
     * ensureInited creates every child through this method, so a subclass that overrides it
     * decides the class of all child nodes.
     */
    protected MibNode createInstance(Object obj, com.fenbetix.util.MibNode mibTreeNode)
    {
        return new MibNode(obj, mibTreeNode);
    }

    /**
     * Decides whether the Send Trap item is offered. Case by case: null gives true; a MibTreeNode
     * that is a folder gives false; a MibTreeNode that is not a folder gives true; any other node
     * gives true only when its node type is 3.
     */
    public static boolean isSnmpV1OrSnmpV2(com.fenbetix.util.MibNode mibNode)
    {
        if(mibNode == null)
        {
            return true;
        }

        boolean isTrap = mibNode instanceof MibTreeNode && ((MibTreeNode)mibNode).isFolder();
        if(!isTrap)
        {
            boolean isV1Trap = mibNode instanceof MibTreeNode;
            if(!isV1Trap)
            {
                // node type 3 is a V1 trap
                isV1Trap = mibNode.getNodeType() == 3;
            }

            return isV1Trap;
        }
        
        return false;
    }
    
        
    public MibNode(Object obj, com.fenbetix.util.MibNode mibTreeNode)
    {
        super(obj);
        
        _mibTreeNode = mibTreeNode;
        // getOID is called on mibTreeNode here, so it must not be null, even though
        // isSnmpV1OrSnmpV2 accepts null.
        _tooltip = _mibTreeNode.getOID().toString();

        boolean isTrap = mibTreeNode instanceof MibTreeNode && ((MibTreeNode)mibTreeNode).isFolder();

        _popup = new TreeNodePopupMenu(this);
        // For a MibTreeNode this branch runs only when it is a folder; for any other node it runs
        // when the node type is not 3. So a non-folder MibTreeNode or a type-3 node gets no Find
        // item.
        if( mibTreeNode instanceof MibTreeNode ? isTrap : mibTreeNode.getNodeType() != 3)
        {
            JMenuItem findInSubtree = new JMenuItem(MibBrowserUtil.getString("Find in subtree"));
            findInSubtree.addActionListener(new FindActionListener2(this));
            _popup.add(findInSubtree);
        }
        else
        {
            // The popup is hidden, but the export items below are still added to it.
            _popup.setVisible(false);
        }

        JMenuItem exportCsv = new JMenuItem(MibBrowserUtil.getString("Export to CSV"));
        exportCsv.addActionListener(new ExportCsvListener(this));
        _popup.add(exportCsv);
                
        JMenuItem exportXml = new JMenuItem(MibBrowserUtil.getString("Export to XML"));
        exportXml.addActionListener(new ExportXmlListener(this));
        _popup.add(exportXml);
        
        // Same test as above, so Expand subtree, the separator and the operation items appear
        // exactly when Find in subtree does.
        if( mibTreeNode instanceof MibTreeNode ? isTrap : mibTreeNode.getNodeType() != 3)
        {
            JMenuItem expand = new JMenuItem(MibBrowserUtil.getString("Expand subtree"));
            expand.addActionListener(new ExpandSubtreeListener(this));
            _popup.add(expand);
            
            _popup.addSeparator();
        
            addOperationsItem(mibTreeNode);
        }
        
        if( isSnmpV1OrSnmpV2(mibTreeNode))
        {
            JMenuItem trap = new JMenuItem("Send Trap");
            trap.addActionListener(new TrapSenderListener(this));
            _popup.add(trap);
        
        }
    }

    /**
     * Shows dialog to search OID's within this sub-tree
     */
    protected void find()
    {
        FindDialog f = new FindDialog(MainFrame.getFrame(), MainFrame.isDialog(), this);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), f);
        f.setVisible(true);
    }

    /**
     * Exports this sub-tree of the MIB in CSV format
     */
    protected void exportCSV() {
		MibCsvExporter exporter = new MibCsvExporter();
		// When init returns false, nothing is written and close is not called.
		if (exporter.init()) {
			// This node is handled first and the walk then starts from its first child; a node
			// with no children exports only itself.
			exporter.handleNode(_mibTreeNode);
			if (_mibTreeNode.getFirstChild() != null) 
			{
				TreeNode2.traverse(_mibTreeNode.getFirstChild(), exporter);
			}
			exporter.close();
		}
    }
    
    protected void exportXml(){
    	MibXmlExporter mibXmlExporter = new MibXmlExporter();
    	mibXmlExporter.export(_mibTreeNode);	
    }
    
    /**
     * Expands all of the hierarchy below this node in the tree
     */
    protected void expandSubtree()
    {
        // The isLeaf call also builds the children if they have not been built yet.
        if(isLeaf())
        {
            return;
        }

        ((ExpandableTree)MibBrowserMain.getTree()).expandNode(MibNode.this);
    }

    /**
     * Adds items to popup of MIB tree nodes.
     *
     * @param mibTreeNode
     */
    protected void addOperationsItem(com.fenbetix.util.MibNode mibTreeNode) {
        MibBrowserMenus.createTreeNodePopupMenu(_popup, false, mibTreeNode);
    }

    /**
     * Enables or disables the first menu item whose text equals ViewType.TABLEVIEW. Separators
     * and other non-item elements are skipped; with no match the popup is unchanged.
     */
    public void setTableView(boolean tableView) {
        JPopupMenu popup = _popup;
        if(popup == null)
        {
            return;
        }
        // getSubElements returns only the popup's direct elements, so items inside submenus are
        // never matched.
        MenuElement[] elements = popup.getSubElements();
        for(int i = 0; i < elements.length; i++)
        {
            MenuElement element = elements[i];
            if(!(element instanceof JMenuItem))
            {
                continue;
            }

            JMenuItem item = (JMenuItem)elements[i];
            if(ViewType.TABLEVIEW.equals(item.getText()))
            {
                item.setEnabled(tableView);
                break;
            }
        }        
    }

    /**
     * Runs a get on scalar nodes and a subtree get on table column nodes
     *
     * @param e
     */
    public void handleDoubleClick(MouseEvent e)
    {
        // A node that is both scalar and table column runs get; a node that is neither ignores the
        // double-click.
        if(_mibTreeNode.isScalarNode())
        {
            MibBrowserMain.goAction("get");
        }
        else if(_mibTreeNode.isTableColumnNode())
        {
            MibBrowserMain.goAction("getsubtree");
        }
    }

    public com.fenbetix.util.MibNode getMibTreeNode()
    {
        return _mibTreeNode;
    }

    public Icon getIcon()
    {
   
    	// The index, table and table-entry checks come first, so they take priority over the
    	// MibTreeNode and leaf rules below.
    	if(_mibTreeNode.isIndexNode())
        {
            return MibBrowserUtil.getImage("key.gif");
        }
        else if(_mibTreeNode.isTableNode())
        {
            return MibBrowserUtil.getImage("table.gif");
        }
        else if(_mibTreeNode.isTableEntryNode())
        {
            return MibBrowserUtil.getImage("tindex.gif");
        }

        // Any MibTreeNode that reaches this point gets a trap icon, whether or not it has
        // children.
        if(_mibTreeNode instanceof MibTreeNode)
        {        
        	if(((MibTreeNode)_mibTreeNode).isFolder())
            {
                return MibBrowserUtil.getImage("v1traps.png");
            }
            
            return MibBrowserUtil.getImage("v1trap.png");
        }
        
        // Non-leaf ordinary nodes return null; because isLeaf builds the children, asking for the
        // icon also builds them.
        if(!isLeaf())
        {
            return null;
        }
        
        String access = _mibTreeNode.getAccess();
        // node type 3 is a V1 trap
        if(_mibTreeNode.getNodeType() == 3)
        {
            return MibBrowserUtil.getImage("v1trap.png");
        }
        String imageName = "leaf.gif";
        //sets pen icon for leaf indicating read-write
        boolean havePenicon = ((access != null) && (access.indexOf("write") >= 0) )	;	
        //sets create icon for leaf indicating create
        boolean haveCreateIcon = havePenicon ? false : ((access != null) && (access.indexOf("create") >= 0))	;	
        // Write access wins over create: read-write gives pen.gif and read-create gives
        // create.gif. A value containing both words still gives pen.gif, because haveCreateIcon is
        // forced false. Null or read-only stays leaf.gif.
        imageName = havePenicon ? "pen.gif" : imageName;
        imageName = haveCreateIcon ? "create.gif" : imageName;

        return MibBrowserUtil.getImage(imageName);
    }

    public boolean isLeaf()
    {
        // Each tree-model query here builds the children first, so a node that has not been built
        // yet is never reported as a leaf.
        ensureInited();
        return super.isLeaf();
    }

    public int getChildCount()
    {
        ensureInited();
        return super.getChildCount();
    }
    public TreeNode getChildAt(int childIndex)
    {
        ensureInited();
        return super.getChildAt(childIndex);
    }

    public int getIndex(TreeNode node)
    {
        ensureInited();
        return super.getIndex(node);
    }

    public Enumeration children()
    {
        ensureInited();
        return super.children();
    }

    private void ensureInited()
    {
        // A non-null children vector marks the node as built, so the children are built once and
        // later calls return at once.
        if(children != null)
        {
            return;
        }
        
        children = new Vector();
        TreeNode2 mibTreeNode = _mibTreeNode.getFirstChild();

        java.util.List a_list = new ArrayList(10);
        while(mibTreeNode != null)
        {
            // Each child's user object is its name string, and the cast requires every sibling to
            // be a com.fenbetix.util.MibNode.
            a_list.add(createInstance(mibTreeNode.getName().toString(), (com.fenbetix.util.MibNode)mibTreeNode));
            mibTreeNode = mibTreeNode.getNextSibling();
        }

        // compareTo puts the children in OID order, regardless of their sibling order in the
        // wrapped tree.
        Collections.sort(a_list);

        for(int i = 0; i < a_list.size(); i++)
        {
            MibNode mibNode = (MibNode) a_list.get(i);
            children.add(mibNode);
            // Links each child back to this node.
            mibNode.parent = this;
        }
    }

    /**
     * Called when the node is collapsed; the children are kept
     */
    public void collapsed()
    {
        if(children == null)
        {
            return;
        }
    }
}
