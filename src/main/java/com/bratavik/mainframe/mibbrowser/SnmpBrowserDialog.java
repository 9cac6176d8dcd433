/*
 * A dialog that lets the user pick one SNMP object from a MIB tree and returns its OID, or the
 * name of an expression built around that OID. Selecting a tree node fills the list on the right.
 * Table column nodes get their live values through ClientProxy.snmpGetSubtree. Other listable
 * nodes add themselves and their listable children with empty values. OK stores the chosen entry
 * in oidValue and sets ok. For a Counter32 or Counter64 entry it first offers to save a raw
 * expression and return that expression's name instead. MibSNMPData.menuLocked limits the list to
 * the first entry from each source.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.MibTreeNodeItem;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.ExpandableTree;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.msp.ClientProxy;
import com.belvario.CSplitPane;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

public class SnmpBrowserDialog extends JDialog implements TreeSelectionListener {

    private static final Logger log = Logger.getLogger(SnmpBrowserDialog.class.getName());

    private ExpandableTree tree;

    private DefaultListModel listModel;

    private JList list;

    private AgentProperties properties;

    /**
     * Set only after a successful confirmSelection. Cancel or closing the window leaves it false.
     */
    private boolean ok;

    /**
     * Holds the raw OID, or the expression name once saveRawExpression succeeds. It can be set
     * even when ok stays false, if saving fails.
     */
    private String oidValue; // oid or expression name

    public SnmpBrowserDialog(Frame parent, boolean modal, AgentProperties properties) {
        super(parent, modal);
        setSize(700, 500);
        this.properties = properties;
        initLayout();
    }

    /**
     * The tree is built with no detail panel and with SnmpBrowserTreeNodeFactory. The list sits
     * beside the tree with weights 6 and 4.0f, and the OK and Cancel buttons go at the bottom.
     */
    private void initLayout() {
        this.setLayout(new BorderLayout());

        // tree
        ExpandableTree tree = MibTreeView.create(null, new SnmpBrowserTreeNodeFactory());
        tree.addTreeSelectionListener(this);
        this.tree = tree;

        JScrollPane treeScrollPane = new JScrollPane(tree);
        treeScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        treeScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // listPanel
        JPanel listPanel = createListPanel();

        // splitpane with tree and listpanel
        CSplitPane splitPanel = new CSplitPane(true);
        splitPanel.addFirst(treeScrollPane, 6);
        splitPanel.addLast(listPanel, 4.0f);
        add(splitPanel, BorderLayout.CENTER);

        add(createButtonPanel(), BorderLayout.SOUTH);

    }

    private JPanel createListPanel() {
        JPanel listPnl = new JPanel();
        // One growing column. The rows are the label, a 5-pixel gap, and two rows that the list
        // spans, the last of which takes the extra height.
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:GROW",
                "CENTER:DEFAULT:NONE,CENTER:5PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:GROW");
        listPnl.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        list = new JList(new DefaultListModel());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // listModel is the same model the list shows, so valueChanged fills the list by changing
        // it directly.
        listModel = (DefaultListModel) list.getModel();

        JScrollPane listScrollPane = new JScrollPane(list);
        listScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        listScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        listPnl.add(new JLabel("Select one"), cc.xy(1, 1));
        listPnl.add(listScrollPane, cc.xywh(1, 3, 1, 2));

        return listPnl;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPnl = new JPanel();
        JButton okBtn = new JButton(ICommonBundle.OK);
        okBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                confirmSelection();
            }

        });

        JButton cancelBtn = new JButton(ICommonBundle.CANCEL);
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Disposes without touching ok, so the caller sees isOK() as false.
                dispose();
            }

        });

        buttonPnl.add(okBtn);
        buttonPnl.add(cancelBtn);

        return buttonPnl;
    }

    public void valueChanged(TreeSelectionEvent e) {
        // menuLocked is read on each selection change and is not cached.
        int flag = MibSNMPData.menuLocked ? 1 : 0;
        // Clearing first means each selection replaces the list rather than adding to it.
        // Selecting a node that is not a MibTreeNodeItem leaves the list empty.
        listModel.clear();
        TreeNode node = tree.getSelectedNode();
        if (node instanceof MibTreeNodeItem) {
            MibNode mNode = ((MibTreeNodeItem) node).getMibTreeNode();
            boolean subtree = mNode.isTableColumnNode();
            // A table column node takes its entries from the agent through addSubtreeEntries, one
            // per returned instance with its current value.
            if (subtree) {
                addSubtreeEntries(mNode);
            }
            // A table column node adds itself and its children only when menuLocked is set. In
            // that case its subtree entries come first and the node entry follows. A node that is
            // not listable adds nothing here, even if it has listable children.
            if ((!subtree || flag != 0) && isListable(mNode)) {
                MibListNode newNode = new MibListNode(mNode.getName().toString(), mNode.getSyntaxType(), mNode
                        .getOID().toString(), "", mNode.isScalarNode()); // '' no value here
                listModel.add(listModel.getSize(), newNode);
                MibNode child = (MibNode) mNode.getFirstChild();
                while (child != null) {
                    if (isListable(child)) {
                        newNode = new MibListNode(child.getName().toString(), child.getSyntaxType(),
                                child.getOID().toString(), "", mNode.isScalarNode());
                        listModel.add(listModel.getSize(), newNode);
                    }
                    child = (MibNode) child.getNextSibling();
                    // When locked, the loop stops after the first child, whether or not that child
                    // was listable.
                    if (flag != 0)
                        break;

                }
            }

            // Preselects the first entry. JList ignores an index beyond the model size, so an
            // empty list stays unselected.
            list.setSelectedIndex(0);

        }
    }

    private boolean isListable(MibNode node) {
        // A node is listable when it is a scalar, an index or a table column.
        boolean op = node.isScalarNode() || node.isIndexNode() || node.isTableColumnNode();
        if (!op)
            return false;
        return true;
    }

    private void addSubtreeEntries(MibNode mibTreeNode) {
        int flag = MibSNMPData.menuLocked ? 1 : 0;
        SnmpOID oid = new SnmpOID(mibTreeNode.getOID().toString());
        // Asks ClientProxy for every variable under this node's OID from the agent in properties.
        SnmpVarBind[] vars = ClientProxy.getInstance().snmpGetSubtree(properties, oid.toString());
        // A null result shows failed_oid and adds nothing. An empty array simply adds no entries.
        if (vars == null) {
            JOptionPane.showMessageDialog(this, bundleMessage("failed_oid"));
            return;
        }

        SnmpOID rootOid = oid;

        for (int i = 0, n = vars.length; i < n; i++) {
            SnmpOID allOid = vars[i].getName();
            // tailed oid of allOid
            SnmpOID oidTail = allOid.suboid(rootOid.getLength(), allOid.getLength());

            String entryName = mibTreeNode.getName() + oidTail.toString(); // name+tail

            String valString = vars[i].getValue().toString();
            MibListNode newNode = new MibListNode(entryName, vars[i].getValue().getName2(), allOid
                    .toString(), valString, mibTreeNode.isScalarNode());
            listModel.add(listModel.getSize(), newNode);
            // When locked, only the first returned variable is listed.
            if (flag != 0)
                break;

        }
    }

    /**
     * Takes the selected entry as the result and closes the dialog. For counter values the
     * user may have a raw expression created instead.
     */
    final void confirmSelection() {
        Object value = list.getSelectedValue();
        // With nothing selected, a message is shown and the dialog stays open with ok still false.
        if (value == null) {
            JOptionPane.showMessageDialog(this, bundleMessage("snmp_select_on"));
            return;
        }

        MibListNode vamp = (MibListNode) value;
        // Set before the counter check, so a counter left as a raw OID still returns its OID.
        oidValue = vamp.getOID(); // expr or oid
        String syntax = vamp.getSyntax();

        // The syntax must match "Counter32" or "Counter64" exactly. Other types skip the prompt
        // and return the raw OID.
        if (syntax.equals("Counter32") || syntax.equals("Counter64")) {
            int cmd = JOptionPane.showConfirmDialog(this, bundleMessage("default_rate"), "Message",
                    JOptionPane.YES_NO_OPTION);
            // Answering no, or closing the prompt, keeps the raw OID and still confirms.
            if (cmd != JOptionPane.YES_OPTION) {
                // do nothing, oidValue= raw oid, let user handle it
            } else {
                // convert raw oid to default_rate expression
                if (!saveRawExpression(vamp)) {
                    // The dialog stays open and ok stays false, but oidValue already holds the raw
                    // OID from above.
                    JOptionPane.showMessageDialog(this, bundleMessage("failed_oid"));
                    return;
                }
            }
        }
        ok = true;
        dispose();
    }

    /**
     * construct a local MSP expression, based on vamp.
     * 
     * @return false if saving the expression failed.
     */
    private boolean saveRawExpression(MibListNode vamp) {
        // build an expression around the original oid
        String exprname = "raw_" + vamp.getName();
        String exprfieldname = exprname;
        // The field name is cut at the first dot, so "raw_ifInOctets.3" becomes "raw_ifInOctets".
        // A name with no dot is used as it is.
        int p = exprfieldname.indexOf(".");
        if (p > -1) {
            exprfieldname = exprfieldname.substring(0, p);
        }

        String oid = vamp.getOID();

        String exprDes = "";// description: we don't give any for now.

        // One row, made of the field name and the OID, is passed to updateExpression.
        Vector tored = new Vector();
        Vector rampe = new Vector();
        rampe.add(exprfieldname);
        rampe.add(oid);
        tored.add(rampe);

        try {
            ClientProxy.getInstance().updateExpression(exprname, exprfieldname, exprDes, tored);
        } catch (Exception e) {
            log.error("save expression", e);
            return false;
        }
        oidValue = exprname;
        return true;
    }

    /**
     * Read this after the dialog is disposed. Only when it returns true is getOIDValue the user's
     * confirmed choice.
     */
    public boolean isOK() {
        return ok;
    }

    public String getOIDValue() {
        return oidValue;
    }

    private static String bundleMessage(String key) {
        return NbBundle.getMessage(SnmpBrowserDialog.class, key);
    }

}
