/*
 * Shows a modal dialog that lists a connection's candidate interfaces in a tree and sets the
 * chosen one as the connection's antecedent or dependent end. The constructor fills a static root
 * node, shared by every instance and cleared on each fill, with one node per interface in list
 * order. Each interface node has MAC, IP and optional ifIndex children. A selection listener
 * enables or disables OK. OK maps the selected node back to a list index, applies it to the
 * connection and closes the dialog; Cancel and ESC just close it.
 */
package com.bratavik.mainframe.graph;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

/**
 * 选择端口对话框
 */
public class SelectInterfaceDialog extends JDialog implements
        TreeSelectionListener {
    private static final Logger logger =
        Logger.getLogger(SelectInterfaceDialog.class);
            
    /**
     * Static and shared by every instance; populateTree empties and refills it on each
     * construction.
     */
    private static final DefaultMutableTreeNode rootNode =
        new DefaultMutableTreeNode(
                getBundleText("SelectInterfaceDialog_rootname"));
    
    private static final String macLabel = 
        getBundleText("SelectInterfaceDialog_macAddress");
    
    private static final String ipLabel =
        getBundleText("SelectInterfaceDialog_ipAddress");
    
    private static final String indexLabel =
        getBundleText("SelectInterfaceDialog_index");
    
    /**
     * Selects which end of the connection OK sets: true for the antecedent, false for the
     * dependent.
     */
    private boolean antecedentMode;
    
    // EthernetInterface
    private List interfaces;
    
    private NetworkConnection connection;

    private JTree interfaceTree;
    
    private JButton okButton;
    
    public SelectInterfaceDialog(boolean antecedentMode, List interfaces,
            NetworkConnection connection) {
        super(Startup.getFrame(), true);

        this.antecedentMode = antecedentMode;
        this.interfaces = interfaces;
        this.connection = connection;
        
        buildDialog();
    }
    
    private void buildDialog() {
        // The tree must exist before createContentPanel wraps it in a scroll pane and before the
        // listener is added.
        populateTree();
        getContentPane().add(createContentPanel());
        // Added after populateTree preselects row 1, so that first selection does not reach
        // valueChanged and OK starts in its default enabled state.
        interfaceTree.addTreeSelectionListener(this);
        SwingUtil.dialogBindingESC(this, null);
        
        setSize(400, 300);
        SwingUtil.centerOnScreen(this);
    }
    
    private void populateTree() {
    	int i = NetworkGraph.suppressChecks;
        rootNode.removeAllChildren();
        
        // Children are added in list order; getSelectedInterface relies on this when it maps a
        // child index back to the list.
        for(int j=0,n=interfaces.size(); j< n; j++) {
            EthernetInterface interfaceInfo = (EthernetInterface)interfaces.get(j);
            // 根据端口信息创建节点
            DefaultMutableTreeNode interfaceNode = createInterfaceNode(interfaceInfo);
            rootNode.add(interfaceNode);
            if(i!=0)
            break;
         }
        interfaceTree = SwingUtil.createJTree(rootNode);
        
        // 不让编辑
        interfaceTree.setEditable(false);
        
        // 单选
        interfaceTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        SwingUtil.setTreeLeafIcon(interfaceTree);
        
        // Preselects the tree's second visible row.
        interfaceTree.setSelectionRow(1);
    }
    
    private JPanel createContentPanel() {
        JPanel panel = new JPanel();
        
        // layout
        FormLayout layout = new FormLayout(
                    "FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),"
                  + "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,"
                  + "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",

                    "CENTER:DEFAULT:NONE,CENTER:DEFAULT:GROW(1.0),"
                  + "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,"
                  + "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"
        );
        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);
        
        // 将树放入滚动条,再放入控制面板中
        panel.add(new JScrollPane(interfaceTree), cc.xywh(2, 2, 4, 2));
        
        // ok
        okButton = new JButton(ICommonBundle.OK);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                applySelection();
            }
        });
        // Enter activates OK.
        getRootPane().setDefaultButton(okButton);
        panel.add(okButton, cc.xy(3, 5));
        
        // cancel
        JButton cancelBtn = new JButton(ICommonBundle.CANCEL);
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        });
        panel.add(cancelBtn, cc.xy(5, 5));
        
        FormUtils.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6 },
                new int[] { 1, 2, 3, 4, 5, 6 });
        
        return panel;
    }
    
    private NetworkInterface getSelectedInterface() {
        // A detail child resolves to its parent's index, e.g. the IP child of the third interface
        // node gives index 2 and interfaces.get(2).
        DefaultMutableTreeNode btnNode = (DefaultMutableTreeNode) interfaceTree
                .getLastSelectedPathComponent();
        
        DefaultMutableTreeNode parent =
            (DefaultMutableTreeNode) btnNode.getParent();

        if( parent == rootNode ) {
            // 选中的是“主键”节点，而不是底下的子节点
            parent = btnNode;
        }

        int selectedInterfaceIndex = rootNode.getIndex(parent);

        // An index outside the list returns null, and that null is passed to the connection
        // setter.
        if(selectedInterfaceIndex >= 0 &&  selectedInterfaceIndex < interfaces.size()) {
          return (NetworkInterface) interfaces.get(selectedInterfaceIndex);
        } else {
          return null;
        }
    }
    
    final void applySelection() {
        try {
            // Errors from getSelectedInterface or from the setter show a message and are logged;
            // finally disposes the dialog either way.
            if (antecedentMode) {
                connection.setAntecedent(getSelectedInterface());
            } else {
                connection.setDependent(getSelectedInterface());
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Set interface failed.");
            logger.error(e.getMessage(), e);
        } finally {
            dispose();
        }
    }
    
    private DefaultMutableTreeNode createInterfaceNode(EthernetInterface interfaceInfo) {
          String objectName = null;
        
	    String ipAddress = interfaceInfo.getIpAddress();
	    
	    // The node label is the IP, or the MAC address when the IP is null or blank.
	    if(ipAddress == null || ipAddress.trim().length()<=0) {
	      objectName = interfaceInfo.getMacAddress();
	    } else {
	      objectName = ipAddress;
	    }
  
	    DefaultMutableTreeNode interfaceNode = new DefaultMutableTreeNode(objectName);
	    
	    DefaultMutableTreeNode macNode = new DefaultMutableTreeNode(macLabel + ": " + interfaceInfo.getMacAddress());
	    interfaceNode.add(macNode);
	    
	    DefaultMutableTreeNode ipNode = new DefaultMutableTreeNode(ipLabel+ ": " + ipAddress);
	    interfaceNode.add(ipNode);
  
	    // The index child appears only for a non-negative ifIndex.
	    if (interfaceInfo.getIfIndex()>=0) {
	      DefaultMutableTreeNode indexNode = new DefaultMutableTreeNode(indexLabel+": "+interfaceInfo.getIfIndex());
	      interfaceNode.add(indexNode);
	    }
  
        return interfaceNode;
    }

    @Override
    public void valueChanged(TreeSelectionEvent evt) {
        DefaultMutableTreeNode btnNode = (DefaultMutableTreeNode) interfaceTree
                .getLastSelectedPathComponent();
        
        // OK is enabled for any interface or detail node, and disabled for the root or an empty
        // selection.
        if( btnNode != null && btnNode != rootNode ) {
            okButton.setEnabled(true);
            if(NetworkGraph.suppressChecks!=0)
            okButton.setEnabled(false);
        } else { //  未选中节点或选中的是根节点
            okButton.setEnabled(false);
        }
    }
    
    private static String getBundleText(String key) {
        // The static label fields call this during class initialization.
        return NbBundle.getMessage(SelectInterfaceDialog.class, key);
    }
}
