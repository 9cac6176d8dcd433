/*
 * A node in a MIB OID tree that extends TreeNode2 with MIB data: kind flags (scalar, table, group,
 * index, table column), an access level, a syntax type, a linked SnmpTable and a row-status OID.
 * Tree-wide state lives on the root node only: the treeChanged flag, which addChild and
 * removeChild set, and the cached array of table nodes built by getTableNodes. copyMibTreeNode
 * makes a new tree from a MibNode hierarchy by recursing through copyChildren, and gives each
 * copied node a name from NameUtil.getNewName, with one Hashtable shared across the whole copy.
 * Children added under a table-column node keep only the part of their OID after the column's OID,
 * and are marked as partial names.
 */
package com.fenbetix.snmp.mib;

import com.fenbetix.util.NameUtil;
import com.fenbetix.util.TreeNode2;

import java.util.Hashtable;

public class MibTreeNode extends TreeNode2
{
    /**
     * 变量的实例化OID
     */
    String objectName=null;
    /**
     * 此节点在MIB树中的名字
     */
    String mibNodeName=null;
    /**
     * 如果此节点隶属于表，则需要此属性指向对应的SnmpTable对象  
     */
    SnmpTable snmpTable=null;
    /**
     * 如果此节点是表的某一列，此属性指向它的有效性节点的OID  
     */
    OID rowStatusOID; 
    /**
     * 此节点的可访问权限
     */
    byte access=0;
    /**
     * 此节点的实际语法类型
     */
    byte realSyntaxType=-1;

    boolean scalarNode=false;

    boolean tableNode=false;

    boolean groupNode=false;

    boolean indexNode=false;

    boolean tableColumnNode=false;

    boolean registered=false;

    public MibTreeNode(OID oid){
        super(oid);
    }

    public MibTreeNode(OID oid,TreeNode2 registry){
        super(oid,registry);
    }

    public MibTreeNode(String oid){
        this(new OID(oid));
    }
    public MibTreeNode(String oid,TreeNode2 registry){
        this(new OID(oid),registry);
    }


    public Comparable getName(){
        return super.getName();
    }
    /**
     * 设置此节点在mib树中的名字
     */
    public void setMibNodeName(String mibNodeName){
        this.mibNodeName=mibNodeName;
    }
    
    /** 
     * 获取此节点在mib树中的名字
     */
    public String getMibNodeName(){
        return this.mibNodeName;
    }



    /**
     * 设置变量的实例化OID
     */
    public void setObjectName(String objectName){
        this.objectName=objectName;
    }    
    /**
     * 获取变量的实例化OID
     */
    public String getObjectName(){
        // Lazy lookup: when no name has been set, the value comes from the node returned by
        // findNameProvider and is stored in the field, so later calls skip the lookup; a null
        // result leaves the field null, so the lookup runs again next time.
        String retVal=objectName;
        if(retVal==null){
            objectName=findNameProvider(this).getObjectName();
            retVal=objectName;
        }
        return retVal;
    }

    /**
     * 复制给定的树节点及其所有子节点,得到一个MibTreeNode对象
     */
    public static MibTreeNode copyMibTreeNode(final com.fenbetix.util.MibNode treeNode){
        // The one table is passed to every getNewName call in this copy, so each new name is made
        // with all names already given in the copy in view.
        Hashtable ht=new Hashtable();
        // Holds the source root's monitor for the whole copy, which shuts out any other code that
        // also synchronizes on that root.
        synchronized (treeNode.getRoot()){
            // The copied root gets a null registry, and only its OID and name are copied; kind
            // flags, access and syntax are copied for descendants only.
            MibTreeNode result=new MibTreeNode(treeNode.getOID(),null);
            result.mibNodeName=NameUtil.getNewName(treeNode.getName().toString(),ht);
            copyChildren(treeNode,result,ht);
            return result;
        }
    }
    

    private static void copyChildren(com.fenbetix.util.MibNode treeNode,MibTreeNode mtn,Hashtable ht){
        // Depth-first: each child is copied, then its own subtree, then its next sibling, so the
        // recursion goes as deep as the source tree.
        com.fenbetix.util.MibNode childTNode=(com.fenbetix.util.MibNode)treeNode.getFirstChild();
        while(childTNode!=null){
            // The cast needs appendChild to create a MibTreeNode, which newInstance produces for
            // an OID name.
            MibTreeNode childMtn=(MibTreeNode)mtn.appendChild(childTNode.getOID());
            childMtn.mibNodeName=NameUtil.getNewName(childTNode.getName().toString(),ht);
            childMtn.scalarNode=childTNode.isScalarNode();
            childMtn.tableNode=childTNode.isTableNode();
            childMtn.groupNode=childTNode.isGroupNode();
            childMtn.tableColumnNode=childTNode.isTableColumnNode();
            childMtn.indexNode=childTNode.isIndexNode();
            childMtn.realSyntaxType=childTNode.getRealSyntaxType();
            
            childMtn.setAccess(childTNode.getAccess());
            
            childMtn.setRowStatusOID(childTNode.getRowStatusOID());
            childMtn.setEntryStatus(childTNode.isEntryStatus());
            // The indices array is assigned as returned, not cloned.
            childMtn.indices=childTNode.getIndice();
            copyChildren(childTNode,childMtn,ht);
            childTNode=(com.fenbetix.util.MibNode)childTNode.getNextSibling();
        }
    }

    /**
     * 此节点是否为标量节点,即标量节点为scalarNode=true.
     */
    public boolean isScalarNode(){
        return scalarNode;
    }
    

    /**
     * 将此节点设置为标量节点
     */
    public void setScalarNode(boolean scalarNode){
        this.scalarNode=scalarNode;
    }
    

    /**
     * 此节点是否为表格节点
     */
    public boolean isTableNode(){
        return tableNode;
    }



    /**
     * 设置此节点为表格节点
     */
    public void setTableNode(boolean b){
        tableNode=b;
    }

    
    /**
     * 此节点是否为组节点
     */
    public boolean isGroupNode(){
        return groupNode;
    }
    

    /**
     * 设置此节点为组节点
     */
    public void setGroupNode(boolean b){
        groupNode=b;
    }


    /**
     * 设置此节点的索引值当是表节点的时候
     */
    public void setIndice(String [] indice){
        this.indices=indice;
    }



    /**
     * 获取表格节点的索引
     */
    public String [] getIndice(){
        return this.indices;
    }
    

    /**
     * 此节点是否为索引
     */
    public boolean isIndexNode(){
        return indexNode;
    }

    
    /**
     * 设置此节点为索引节点
     */
    public boolean setIndexNode(boolean b){
        // Returns the value it was given.
        indexNode=b;
        return b;
    }


    /**
     * 此节点是否为表格中的列节点
     */
    public boolean isTableColumnNode(){
        return tableColumnNode;
    }


    /**
     * 设置此节点为表格中的一个列节点
     */
    public void setTableColumnNode(boolean b){
        tableColumnNode=b;
    }


    /**
     * 此节点是否为表的一个列对象
     */
    public boolean isTableLeafNode(){
        // False for a node with no parent; the cast needs any parent to be a MibTreeNode.
        MibTreeNode parent=(MibTreeNode)getParent();
        if(parent==null)return false;
        return parent.isTableColumnNode();
    }


    public byte getRealSyntaxType(){
        return this.realSyntaxType;
    }


    public void setRealSyntaxType(byte realSyntaxType){
        this.realSyntaxType=realSyntaxType;
    }


    /**
     * Factory for new children: a String name is parsed into an OID through the String
     * constructor, an OID is used directly, and any other name type gives null.
     */
    protected TreeNode2 newInstance(Comparable name,TreeNode2 registry){
        if(name instanceof String)
            return new MibTreeNode((String)name,registry);
        if(name instanceof OID)
            return new MibTreeNode((OID)name,registry);
        return null;
    }



   /**
    * 获取snmptable对象
    */
    public SnmpTable getSnmpTable(){
        return this.snmpTable;
    }


    /**
     * 设置snmptable对象
     */
    public void setSnmpTable(SnmpTable snmpTable){
        this.snmpTable=snmpTable;
    }


    /**
     * 获取整棵树中所有的表格节点,结果缓存在根节点中
     */
    MibTreeNode [] getTableNodes(){
        // The array is cached on the root and shared by every node of the tree. It is built in two
        // passes along getNext: the first counts the table nodes to size the array, and the second
        // fills it in the same order.
        MibTreeNode root=(MibTreeNode)this.getRoot();
        MibTreeNode[] result=root.tableNodes;
        if(result==null){
            synchronized(root){
                int size=0;
                TreeNode2 leaf=root;
                while(leaf!=null){
                    if(leaf.isTableNode())size++;
                    leaf=(TreeNode2)leaf.getNext();
                }
                result=new MibTreeNode[size];
                int p=0;
                leaf=root;
                while(leaf!=null){
                    if(leaf.isTableNode())result[p++]=(MibTreeNode)leaf;
                    leaf=(TreeNode2)leaf.getNext();
                }
                root.tableNodes=result;
            }
            result=root.tableNodes;
        }
        return result;
    }

    /**
     * 获取此节点的可访问权限
     */
    public int getAccess(){
        return access;
    }


    /**
     * 设置此节点的可访问权限
     */
    public void setAccess(int access){
        // Only the low byte of the value is kept.
        this.access=(byte)access;
    }


    public void setAccess(String access){
        this.access=parseAccess(access);
    }


    /**
     * 将MIB中的访问权限字符串转换为对应的数值
     */
    static byte parseAccess(String access){
        // The order of the tests matters: "not-accessible" gives 0, "accessible-for-notify" gives
        // 1 and "read-only" gives 2. "read-write" fails the read-only test and reaches the "write"
        // test, giving 3, and "read-create" gives 4. Null or any other text gives 0.
        if(access==null)return 0;
        if(access.startsWith("not"))return 0;
        if(access.indexOf("accessible-for-notify")>=0)return 1;
        if(access.indexOf("read-only")>=0)return 2;
        if(access.indexOf("write")>=0)return 3;
        if(access.indexOf("create")>=0)return 4;
        return 0;
    }


    public OID getRowStatusOID(){
        return rowStatusOID;
    }


    public void setRowStatusOID(OID oid){
        this.rowStatusOID=oid;
    }


    public boolean isEntryStatus(){
        return entryStatus;
    }
    

    public void setEntryStatus(boolean b){
        this.entryStatus=b;
    }


    public boolean isRegistered(){
        return registered;
    }
    
    
    public void setRegistered(boolean b){
        this.registered=b;
    }


    /**
     * 增加一个孩子节点
     */
    public TreeNode2 addChild(TreeNode2 child){
        TreeNode2 n=(TreeNode2)super.addChild(child);
        // Under a table-column node the child keeps only the part of its raw OID from the column
        // OID's length onward, and is marked as a partial name.
        if(this.tableColumnNode){
            OID index=(OID)getName();
            OID full=(OID)n.getRawName();
            n.setName(full.suboid(index.getLength(),full.getLength()));
            n.setPartialName(true);
        }
        ((MibTreeNode)(getRoot())).treeChanged=true; 
        return n;
    }


    /**
     * 移除一个节点
     */
    public boolean removeChild(TreeNode2 child){
        ((MibTreeNode)(getRoot())).treeChanged=true;
        // The child's name is saved before super.removeChild and put back after it, so the removed
        // node keeps its name. The change flag above is set even when the removal returns false.
        Comparable oid=child.getName();
        boolean result=super.removeChild(child);
        child.setName(oid);
        return result;
    }



    /**
     * 设置此节点为部分地址名
     */
    public void setPartialName(boolean b){
        this.partialName=b;
    }


    /**
     * 是否部分地址名
     */
    public boolean isPartialName(){
        return partialName;
    }



    public boolean isTreeChanged(){
        return ((MibTreeNode)(getRoot())).treeChanged;
    }

    /**
     * Writes the root's flag, so clearing it from any node clears it for the whole tree.
     */
    public void setTreeChanged(boolean b){
        ((MibTreeNode)(getRoot())).treeChanged=b;
    }


    /**
     * 此节点的名字是否只是部分OID
     */
    boolean partialName=false;

    boolean entryStatus;
    /**
     * 树结构改变时为真.
     */
    boolean treeChanged=false;

    TreeNode2 [] childNodes=null;

    /**
     * Filled only on the root by getTableNodes, and null until the first call.
     */
    MibTreeNode [] tableNodes=null;
    
    MibTreeNode [] leafNodes=null;
    /**
     * 此节点的索引数组
     */
    String [] indices=null;
    
}
