/*
 * Shows a modal find dialog that searches the console's explorer tree for a node by display name,
 * by interface MAC address or by bean property, and selects the match. Each Find Next walks the
 * tree depth-first from the root and returns the first matching node not found before, recording
 * it so the next press moves on. Editing either text field clears that record, so the search
 * starts over. The public static breakLoops flag changes the search throughout: when set, the
 * child, interface and property loops stop after their first element.
 */
package com.bratavik.mainframe.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.nodes.BeanTreeNode;
import com.bratavik.mainframe.nodes.NodesInformation;
import com.bratavik.mainframe.tree.ExplorerTreeView;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;
import org.openide.util.actions.Presenter;

/**
 * Find Device.
 */
public class FindNodeAction extends NodeAction implements Presenter.Menu {

    /**
     * Fetched once when the action is created and reused by every dialog it opens.
     */
    ExplorerTreeView treeView = ConsoleComponent.getInstance().getTreeView();
    /**
     * Shared by every dialog; while it is false, searches visit every child, interface and
     * property entry.
     */
    public static boolean breakLoops;

    @Override
    protected void performAction(Node[] nodes) {
        // A new dialog with an empty found set is built on each invocation, so reopening the
        // dialog restarts the search.
        FindDialog m_FindDialog = new FindDialog();
        m_FindDialog.pack();
        SwingUtil.centerOnFrame(Startup.getFrame(), m_FindDialog);
        m_FindDialog.setVisible(true);
    }

    @Override
    protected boolean enable(Node[] nodes) {
        return true;

    }

    @Override
    public String getName() {
        return lookupMessage("actions_find"); //NOI18N
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }

    @Override
    public JMenuItem getMenuPresenter() {
        // The menu item carries a Ctrl+F accelerator and is always enabled.
        JMenuItem m_FindTreeItem = new JMenuItem(this);
        m_FindTreeItem.setEnabled(true);
        m_FindTreeItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_F, InputEvent.CTRL_MASK));
        return m_FindTreeItem;
    }

    static String lookupMessage(String key) {
        return NbBundle.getMessage(FindNodeAction.class, key);
    }

    /**
     * Modal dialog owned by the main frame that holds the query fields, the match mode and the set
     * of nodes already found.
     */
    class FindDialog extends JDialog implements DocumentListener {

        private JTextField searchField = new JTextField();
        /**
         * Property-name filter, shown and used only in property mode.
         */
        private JTextField hostNameField;
        private JLabel nameLabel;
        private JCheckBox wholeWordBox;
        private JRadioButton ipOrHostRadio;
        private JRadioButton macRadio;
        private JRadioButton propertyRadio;
        /**
         * Nodes returned by earlier Find Next presses; findNode skips them as results but still
         * searches their children.
         */
        private HashSet foundNodes = new HashSet();
        /**
         * Maps a bean ID to that bean's properties; reloaded on each find in property mode.
         */
        private Map beanProperties = new HashMap();

        public FindDialog() {
            super(Startup.getFrame(), true);
            setUpContent();
            setTitle(FindNodeAction.lookupMessage("actions_find")); //NOI18N
        }

        private void setUpContent() {
            SwingUtil.dialogBindingESC(this, null);
            getContentPane().add(buildPanel());
        }

        private JPanel buildPanel() {
            JPanel panel = new JPanel();
            FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:109PX:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                "CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:30PX:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE");
            CellConstraints cc = new CellConstraints();
            panel.setLayout(layout);

            // Both text fields use this dialog as their document listener, so any edit resets the
            // found set.
            searchField.getDocument().addDocumentListener(this);
            searchField.requestFocusInWindow();
            panel.add(searchField, cc.xy(3, 4));

            nameLabel = new JLabel(NbBundle.getMessage(FindNodeAction.class,
                const_label_find_node_name));	// NOI18N
            panel.add(nameLabel, cc.xy(2, 2));
            // The property-name label and field start hidden and are shown only after the property
            // radio is chosen.
            nameLabel.setVisible(false);
            hostNameField = new JTextField();
            panel.add(hostNameField, cc.xy(3, 2));
            hostNameField.setVisible(false);
            hostNameField.getDocument().addDocumentListener(this);
            panel.add(new JLabel(NbBundle.getMessage(FindNodeAction.class, const_label_find_node_hostname)), cc.xy(2, 4)); //NOI18N
            JButton findNextButton = new JButton(NbBundle.getMessage(
                FindNodeAction.class, "label_find_next"));  //NOI18N 
            findNextButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    performFind();
                }
            });
            // Pressing Enter in the dialog triggers Find Next.
            getRootPane().setDefaultButton(findNextButton);
            panel.add(findNextButton, cc.xy(5, 4));

            JButton cancelButton = new JButton(ICommonBundle.CANCEL);
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    dispose();
                }
            });
            panel.add(cancelButton, cc.xy(5, 12));

            wholeWordBox = new JCheckBox(NbBundle.getMessage(FindNodeAction.class, "label_match_whole_word"));  //NOI18N 
            panel.add(wholeWordBox, cc.xywh(2, 12, 2, 1));
            ButtonGroup group = new ButtonGroup();
            ipOrHostRadio = new JRadioButton(NbBundle.getMessage(FindNodeAction.class, "label_find_by_iporhostname"));  //NOI18N 
            ipOrHostRadio.setSelected(true);
            ipOrHostRadio.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    nameLabel.setVisible(false);
                    hostNameField.setVisible(false);
                }
            });
            panel.add(ipOrHostRadio, cc.xyw(2, 6, 2));
            macRadio = new JRadioButton(NbBundle.getMessage(FindNodeAction.class, "label_find_by_mac"));  //NOI18N 
            macRadio.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    nameLabel.setVisible(false);
                    hostNameField.setVisible(false);
                }
            });
            panel.add(macRadio, cc.xyw(2, 8, 2));
            propertyRadio = new JRadioButton(NbBundle.getMessage(FindNodeAction.class, "label_find_by_property"));  //NOI18N 
            propertyRadio.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    nameLabel.setVisible(true);
                    hostNameField.setVisible(true);
                }
            });
            panel.add(propertyRadio, cc.xyw(2, 10, 2));

            group.add(ipOrHostRadio);
            group.add(macRadio);
            group.add(propertyRadio);

            FormUtils.addFillComponents(panel,
                new int[]{1, 2, 3, 4, 5, 6, 7}, new int[]{1, 2, 3, 4, 5, 6, 7,
                    8, 9, 10, 11});

            return panel;
        }

        private void performFind() {
            // With only the value field in use, an empty value is refused; in property mode the
            // search may go ahead with just a property name.
            if ((searchField.getText().trim().length() == 0) && !hostNameField.isVisible()) {
                JOptionPane.showMessageDialog(FindDialog.this,
                    lookupMessage("Message_input_content_error"), FindNodeAction.lookupMessage("actions_find"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            if ((searchField.getText().trim().length() == 0) && hostNameField.isVisible()
                && (hostNameField.getText().trim().length() == 0)) {
                JOptionPane.showMessageDialog(FindDialog.this,
                    lookupMessage("Message_input_content_error"), FindNodeAction.lookupMessage("actions_find"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (propertyRadio.isSelected()) {
                // Properties are fetched again on each press, so the search sees current data.
                beanProperties = new NodesInformation().getBeansAllProperties();
            }
            Node root = treeView.getRootNode();
            // The search always starts at the root; skipping earlier finds is what makes it
            // advance.
            Node node = findNode(searchField.getText(), root);
            // With breakLoops false, a miss ends here after the finished message and leaves
            // foundNodes unchanged, so later presses also find nothing until a field is edited.
            if (node == null) {
                JOptionPane.showMessageDialog(FindDialog.this,
                    FindNodeAction.lookupMessage("actions_finish_search")); //NOI18N
                if (!breakLoops) {
                    return;
                }
            }
            foundNodes.add(node);
            ConsoleComponent.getInstance().setSelectionNode(node);
        }

        /**
         * Pre-order depth-first search: the node itself is tested before its children, and the
         * first match in that order wins.
         */
        private Node findNode(String text, Node node) {
            // first try to match the node itself
            if (matchesNode(text, node) && !foundNodes.contains(node)) {
                return node;
            }
            // else try its children
            Node[] children;
            if (!node.isLeaf()) {
                children = node.getChildren().getNodes();
            } else {
                return null;
            }
            for (int i = 0; i < children.length; i++) {
                Node result = findNode(text, children[i]);
                if (result != null) {
                    return result;
                }
                // With breakLoops set, only the first child branch of each node is searched.
                if (breakLoops) {
                    break;
                }
            }
            return null;
        }

        /**
         * The selected radio decides the test; MAC and property modes match only bean tree nodes,
         * while name mode tests any node.
         */
        private boolean matchesNode(String text, Node node) {
            boolean wholeWord = wholeWordBox.isSelected();
            if (ipOrHostRadio.isSelected()) {
                return matchesDisplayName(node, text, wholeWord);
            } else if (macRadio.isSelected()) {
                if (node instanceof BeanTreeNode) {
                    return matchesMacAddress(((BeanTreeNode) node).getBean(), text, wholeWord);
                }
            } else if (propertyRadio.isSelected()) {
                if (node instanceof BeanTreeNode) {
                    NetworkNodeBean bean = ((BeanTreeNode) node).getBean();
                    Map props = (Map) beanProperties.get(bean.getID());
                    return matchesProperties(text, wholeWord, props);
                }
            }
            return false;
        }

        private boolean matchesDisplayName(Node node, String displayName, boolean wordMatch) {
            // Partial mode is a case-insensitive substring test on the node's display name, for
            // any node type.
            if (!wordMatch) {
                if (node.getDisplayName().toLowerCase().indexOf(displayName.toLowerCase()) != -1) {
                    return true;
                }
            } else {
                if (node instanceof BeanTreeNode) {
                    NetworkNodeBean bean = ((BeanTreeNode) node).getBean();
                    String nodeDisplayName = node.getDisplayName();
                    String text = null;
                    if (nodeDisplayName.indexOf("(") != -1) {
                        text = nodeDisplayName.substring(0, nodeDisplayName.indexOf("(") - 1).trim();
                    } else if (nodeDisplayName.indexOf("[") != -1) {
                        text = nodeDisplayName.substring(0, nodeDisplayName.indexOf("[") - 1).trim();
                    } else {
                        text = nodeDisplayName.trim();
                    }
                    if (bean.getDisplayName().equals(displayName) || text.equals(displayName)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean matchesMacAddress(NetworkNodeBean bean, String macAddress, boolean wordMatch) {
            NetworkInterface[] interfaces = bean.getInterfaces();
            // Interfaces are checked in turn until one matches; those with a null MAC are skipped.
            for (int i = 0; i < interfaces.length; i++) {
                EthernetInterface ethInf = (EthernetInterface) interfaces[i];
                String mac = ethInf.getMacAddress();
                if (mac != null) {
                    if (!wordMatch) {
                        // Partial mode compares trimmed, lower-cased strings by substring;
                        // whole-word mode needs the whole MAC to be equal, ignoring case.
                        if (mac.trim().toLowerCase().indexOf(macAddress.trim().toLowerCase()) != -1) {
                            return true;
                        }
                    } else {
                        if (mac.equalsIgnoreCase(macAddress)) {
                            return true;
                        }
                    }
                }
                if (breakLoops) {
                    break;
                }
            }
            return false;
        }

        private boolean matchesProperties(String value, boolean wholeWord, Map props) {
            // An entry is either a plain property or a nested map of properties. With breakLoops
            // false, the entries of a nested map are searched and the map entry itself is then
            // skipped by continue. With breakLoops set, only the first nested entry is tried and
            // the map entry itself is then tested too.
            for (Iterator it = props.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                Object props2 = entry.getValue();
                if (props2 instanceof Map) {
                    for (Iterator it2 = ((Map) props2).entrySet().iterator(); it2.hasNext(); ) {
                        Map.Entry entry2 = (Map.Entry) it2.next();
                        if (matchesPropertyEntry(entry2.getValue(), entry2.getKey(), value, wholeWord)) {
                            return true;
                        }
                        if (breakLoops) {
                            break;
                        }
                    }
                    if (!breakLoops) {
                        continue;
                    }
                }
                if (matchesPropertyEntry(entry.getValue(), entry.getKey(), value, wholeWord)) {
                    return true;
                }
                if (breakLoops) {
                    break;
                }
            }
            return false;
        }

        /**
         * value1 is the property value and value2 is its name; the name field filters names and
         * the search field filters values, and which test applies depends on which of the two is
         * filled. Partial-mode example: name "loc" and value "lab" match the entry Location=Lab 2,
         * since "location" contains "loc" and "lab 2" contains "lab".
         */
        private boolean matchesPropertyEntry(Object value, Object key, String match, boolean wholeWord) {
            String value1 = String.valueOf(value);
            String value2 = String.valueOf(key);
            if (!wholeWord) {
                // Name only: a property whose name contains the filter matches, whatever its
                // value.
                if (hostNameField.isVisible() && (hostNameField.getText().trim().length() > 0)
                    && (searchField.getText().trim().length() <= 0)) {
                    String filter = hostNameField.getText().trim().toLowerCase();
                    if (value2.trim().toLowerCase().indexOf(filter) > -1) {
                        return true;
                    }
                    if (breakLoops) {
                        return false;
                    }
                }

                // Name and value: both must match; with breakLoops false a miss returns false
                // here, so the value-only test below is not tried.
                if (hostNameField.isVisible() && (hostNameField.getText().trim().length() > 0)
                    && (searchField.getText().trim().length() > 0)) {
                    String filter = hostNameField.getText().trim().toLowerCase();
                    if (value2.trim().toLowerCase().indexOf(filter) > -1) {
                        if (value1.trim().toLowerCase().indexOf(match.trim().toLowerCase()) > -1) {
                            return true;
                        }
                    }
                    if (!breakLoops) {
                        return false;
                    }
                }
                // Value test: a case-insensitive substring of the value matches.
                if (searchField.getText().trim().length() > 0) {
                    if (value1.trim().toLowerCase().indexOf(match.trim().toLowerCase()) > -1) {
                        return true;
                    }
                }
            } else {
                // Whole-word mode repeats the same three cases, using equality that ignores case
                // instead of substring tests.
                if (hostNameField.isVisible() && (hostNameField.getText().trim().length() > 0)
                    && (searchField.getText().trim().length() <= 0)) {
                    if (value2.equalsIgnoreCase(hostNameField.getText().trim().toLowerCase())) {
                        return true;
                    }
                }
                if (hostNameField.isVisible() && (hostNameField.getText().trim().length() > 0)
                    && (searchField.getText().trim().length() > 0)) {
                    if (value2.equalsIgnoreCase(hostNameField.getText().trim().toLowerCase())) {
                        if (value1.trim().equalsIgnoreCase(match.trim())) {
                            return true;
                        }
                    }
                    if (!breakLoops) {
                        return false;
                    }
                }
                if (searchField.getText().trim().length() > 0) {
                    if (value1.trim().equalsIgnoreCase(match.trim())) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Gives notification that an attribute or set of attributes changed.
         *
         * @param e the document event
         */
        public void changedUpdate(DocumentEvent e) {
            // Any change to the text of either field clears the found set, so the next Find Next
            // starts again from the first match.
            foundNodes.clear();
        }

        /**
         * Gives notification that there was an insert into the document. The range given by the DocumentEvent bounds the inserted region.
         *
         * @param e the document event
         */
        public void insertUpdate(DocumentEvent e) {
            foundNodes.clear();
        }

        /**
         * Gives notification that a portion of the document has been removed. The range is given in terms of what the view last saw (that is,
         * before updating sticky positions).
         *
         * @param e the document event
         */
        public void removeUpdate(DocumentEvent e) {
            foundNodes.clear();
        }
    }
    private static final String const_label_find_node_hostname = "label_find_node_hostname"; //NOI18N
    private static final String const_label_find_node_name = "label_find_node_name"; //NOI18N
}
