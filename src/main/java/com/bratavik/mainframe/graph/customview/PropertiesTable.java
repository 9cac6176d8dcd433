/*
 * A two-column JTable for node properties that gives column 1 its own cell renderer and editor: a
 * panel with the text in the centre and, for interface arrays or long text, a "..." button on the
 * east side. NetworkInterface arrays appear in the cell as a comma-joined list of IP addresses,
 * and in tooltips as HTML blocks with IP, MAC and interface index for each element. Pressing the
 * button in an edited cell opens a modal PropertyDialog showing the value as a tree of interfaces
 * or as read-only text. Each loop here reads the static flag CustomViewDialog.singleItem and stops
 * after its first element when the flag is set; the value's toString text is then added or takes
 * over.
 */
package com.bratavik.mainframe.graph.customview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.openide.util.NbBundle;

public class PropertiesTable extends JTable 
{
    public PropertiesTable()
    {
        super();

        // Don't allow user to change column order.
        this.tableHeader.setReorderingAllowed(false);
    }

    public PropertiesTable(TableModel m)
    {
        super(m);

        // Don't allow user to change column order.
        this.tableHeader.setReorderingAllowed(false);
    }

    /**
     * A new PropertiesTableCellEditor is built on every request for column 1, so the value it
     * captures for its button never carries over to another cell; other columns use JTable's
     * default editor.
     */
    public javax.swing.table.TableCellEditor getCellEditor(int row, int column)
    {
        if (column == 1)
        {
            return new PropertiesTableCellEditor();
        }

        return super.getCellEditor(row, column);
    }

    /**
     * Column 1 gets a new renderer on every call, each with its own panel, button and label; other
     * columns use JTable's default renderer.
     */
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        if (column == 1)
        {
            return new PropertiesTableCellRender();
        }
        else
        {
            return super.getCellRenderer(row, column);
        }
    }
    
    /**
     * Builds an HTML tooltip for the cell under the mouse, reading the model with the row and
     * column found at that point. For a NetworkInterface[] value, each element is cast to
     * EthernetInterface and adds a large blue IP heading when the IP is non-empty, then IP, MAC
     * and interface index lines with localized labels. Any other value becomes one bold line of
     * its toString. If any step throws, such as a failed cast or a null value, cache stays null
     * and no tooltip is shown.
     */
    public String getToolTipText(java.awt.event.MouseEvent e)
    {
        String cache = null;
        java.awt.Point p = null;
        int row = -1;
        int col = -1;
        Object value = null;
        StringBuffer tip = null;
        try
        {
            p = e.getPoint();
            row = rowAtPoint(p);
            col = columnAtPoint(p);
            value = this.getModel().getValueAt(row, col);
            tip = new StringBuffer();
            tip.append("<html>");
            if (value instanceof NetworkInterface[])
            {
                NetworkInterface[] nis = (NetworkInterface[])value;
                int len = nis.length;
                for (int i = 0; i < len; i++)
                {
                    EthernetInterface ei = (EthernetInterface)nis[i];
                    String ip = ei.getIpAddress();
                    String mac = ei.getMacAddress();
                    int ifIndex = ei.getIfIndex();
                    if (ip != null && ip.length() > 0)
                    {
                        tip.append("<strong><font color=blue size=5>" + ip + "</font></strong><br>");
                    }
                    // An empty MAC becomes null, so an interface with MAC "" and index 3 gives the
                    // lines "<ip label> <ip>", "<mac label> null" and "<index label> 3".
                    if (mac.length() == 0)
                    {
                        mac = null;
                    }
                    tip.append(interfaceIpLabel + " " + ip + "<br>");
                    tip.append(interfaceMacLabel + " " + mac + "<br>");
                    tip.append(interfaceIndexLabel + " " + ifIndex + "<br>");
                    // With singleItem set, only the first interface is described and the bold
                    // toString line of the whole array is appended below it.
                    if (CustomViewDialog.singleItem)
                    {
                        break;
                    }
                }                
                if (CustomViewDialog.singleItem)
                {
                    tip.append("<strong>" + value.toString() + "</strong><br>");
                }
            }
            else
            {
                tip.append("<strong>" + value.toString() + "</strong><br>");
            }            
            tip.append("</html>");
            
            cache = tip.toString();
        }
        catch(Exception ex)
        {
            // No tooltip when the cell value can't be read.
        }
        return cache;
    }    

    /**
     * Localized labels loaded once from this class's bundle; they prefix the tooltip lines and the
     * leaves of the interface tree.
     */
    static final String interfaceIndexLabel = getMessage("PropertiesTable_interface_index");
    static final String interfaceMacLabel = getMessage("PropertiesTable_interface_mac");
    static final String interfaceIpLabel = getMessage("PropertiesTable_interface_ip");
    
    /**
     * Paints a value cell as a panel with the label in the centre and sometimes a "..." button on
     * the east side. This button has no listener; clicks reach only the editor's button once
     * editing starts.
     */
    class PropertiesTableCellRender extends DefaultTableCellRenderer
    {
        private JPanel panel = new JPanel();
        private javax.swing.JButton button = new javax.swing.JButton("...");
        private javax.swing.JLabel label = new javax.swing.JLabel();
        
        public PropertiesTableCellRender()
        {
            super();

            // BorderLayout.EAST uses this 16-pixel preferred width and stretches the button to the
            // row height.
            button.setPreferredSize(new Dimension(16, 8));
            
            panel.setLayout(new BorderLayout());
            panel.add(label, BorderLayout.CENTER);
            
            this.setVerticalAlignment(JLabel.TOP);
        }

        public java.awt.Component getTableCellRendererComponent(JTable table,
                                                                Object value,
                                                                boolean isSelected,
                                                                boolean hasFocus,
                                                                int row,
                                                                int column)
        {
            // Selected or focused cells first take the table's selection colours; the next block
            // resets to the normal colours for other cells and, when singleItem is set, overrides
            // the selection colours just applied.
            if(isSelected || hasFocus)
            {
                panel.setBackground(table.getSelectionBackground());
                button.setBackground(table.getSelectionBackground());
                label.setBackground(table.getSelectionBackground());
                panel.setForeground(table.getSelectionForeground());
                button.setForeground(table.getSelectionForeground());
                label.setForeground(table.getSelectionForeground());
            }
            if (!(isSelected || hasFocus) || CustomViewDialog.singleItem)
            {
                panel.setBackground(table.getBackground());
                button.setBackground(table.getBackground());
                label.setBackground(table.getBackground());
                panel.setForeground(table.getForeground());
                button.setForeground(table.getForeground());
                label.setForeground(table.getForeground());
            }
            
            String labelString = "";            
            if (value instanceof NetworkInterface[])
            {
                NetworkInterface[] nis = (NetworkInterface[])value;
                panel.add(button, BorderLayout.EAST);
                int len = nis.length;
                for (int i = 0; i < len; i++)
                {
                    EthernetInterface ei = (EthernetInterface)nis[i];
                    String ip = ei.getIpAddress();
                    String mac = ei.getMacAddress();
                    if (mac.length() == 0)
                    {
                        mac = null;
                    }
                    labelString += ip;
                    if (i != len-1)
                    {
                        labelString += ", ";
                    }
                    if (CustomViewDialog.singleItem)
                    {
                        break;
                    }
                }                
                // Without singleItem the joined IP list is the cell text; with it, control falls
                // through and the array's toString is used instead.
                if (!CustomViewDialog.singleItem)
                {
                    label.setText(labelString);
                    return panel;
                }
            }
            
            labelString = value.toString();
            
            // For second column, only a cell whose string length > 10 needs button.
            if (column == 1 && labelString.length() > 10)
            {
                panel.add(button, BorderLayout.EAST);
            }
          
            label.setText(labelString);
            
            return panel;
        }
    }

    /**
     * Editor for the value column: it shows the same panel as the renderer, so a cell looks
     * unchanged when editing starts. It keeps the cell value so its button can open a
     * PropertyDialog. PropertiesTableModel does not override setValueAt, so the label text it
     * returns on stop is dropped by AbstractTableModel's default.
     */
    class PropertiesTableCellEditor extends AbstractCellEditor
        implements javax.swing.table.TableCellEditor, ActionListener
    {
        private JPanel panel;
        private javax.swing.JButton button;
        private javax.swing.JLabel label;
        /**
         * Cell value captured in getTableCellEditorComponent and handed to the dialog by
         * actionPerformed.
         */
        private Object value = null;
        
        public PropertiesTableCellEditor()
        {
            super();
            panel = new JPanel();
            button = new javax.swing.JButton("...");
            label = new javax.swing.JLabel();

            button.setPreferredSize(new Dimension(16, 8));
            // The editor listens to its own button; this listener is what makes "..." clickable in
            // an edited cell.
            button.addActionListener(this);
            button.setEnabled(true);
            
            panel.setLayout(new BorderLayout());
            panel.add(label, BorderLayout.CENTER);
        }

        /**
         * Does nothing until a value has been captured. The dialog is modal and shows itself from
         * its constructor, so this call returns only after the dialog is closed.
         */
        public void actionPerformed(ActionEvent e)
        {            
            if (value == null)
            {
                return;
            }
            
            new PropertyDialog(value);
        }

        /**
         * Accepting every event lets a single click start editing, which brings up the working
         * button at once.
         */
        public boolean isCellEditable(java.util.EventObject o)
        {
            return true;
        }

        public Object getCellEditorValue()
        {
            return label.getText();
        }

        /**
         * Applies the same text and button rules as the renderer; the only extra step is storing
         * valueC for the button.
         */
        public Component getTableCellEditorComponent(JTable tableC,
                                                     Object valueC,
                                                     boolean isSelected,
                                                     int row,
                                                     int column)
        {
            value = valueC;
            
            String labelString = "";
            if (value instanceof NetworkInterface[])
            {
                NetworkInterface[] nis = (NetworkInterface[])value;
                panel.add(button, BorderLayout.EAST);
                int len = nis.length;
                for (int i = 0; i < len; i++)
                {
                    EthernetInterface ei = (EthernetInterface)nis[i];
                    String ip = ei.getIpAddress();
                    String mac = ei.getMacAddress();
                    if (mac.length() == 0)
                    {
                        mac = null;
                    }
                    labelString += ip;
                    if (i != len-1)
                    {
                        labelString += ", ";
                    }
                    if (CustomViewDialog.singleItem)
                    {
                        break;
                    }
                }                
                if (!CustomViewDialog.singleItem)
                {
                    label.setText(labelString);
                    return panel;
                }
            }
            
            labelString = value.toString();

            // Only values longer than 10 characters get the button here, so a short plain value,
            // such as one of 8 characters, has no way to open the dialog from this editor.
            if (column == 1 && labelString.length() > 10)
            {
                panel.add(button, BorderLayout.EAST);
            }
            label.setText(labelString);
            
            return panel;
        }
    }
    
    /**
     * Modal dialog owned by the application frame that shows one property value in detail;
     * building it also shows it and blocks until it is closed.
     */
    class PropertyDialog extends JDialog
    {
        public PropertyDialog(Object valueC)
        {
            super(Startup.getFrame(), true);
            
            // Field initializers, including value = null, run right after super(), so this
            // assignment comes after them and is the one initialize sees.
            this.value = valueC;

            initialize();
        }

        private void initialize()
        {
            JPanel cp = (JPanel)this.getContentPane();

            // Bind the ESC key to the dialog.
            SwingUtil.dialogBindingESC(this, null);
            
            this.setSize(300, 200);

            JComponent panel = createContentPanel();
            cp.add(panel);
            SwingUtil.centerOnFrame(Startup.getFrame(), this);
            // Made visible last because the modal dialog blocks here; everything it shows must
            // already be in place.
            this.setVisible(true);
        }

        private JPanel createContentPanel()
        {
            JPanel panel = new JPanel();
            // Twelve columns and thirteen rows, where column 2 and row 2 grow. The scroll pane
            // spans columns 2 to 11 and rows 2 to 10, so it takes the extra space, and the Close
            // button sits in column 11 of row 12.
            FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:GROW(1.0),CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
            CellConstraints cc = new CellConstraints();

            panel.setLayout(layout);           

            javax.swing.JScrollPane sp = new javax.swing.JScrollPane();
            javax.swing.JTree tree = null;

            // Interface arrays get a tree. Any other value, or any value when singleItem is set,
            // gets read-only toString text, which replaces the tree as the scroll pane's view.
            if (value instanceof NetworkInterface[])
            {
                tree = createInterfaceTree();
                sp.setViewportView(tree);
            }
            if (!(value instanceof NetworkInterface[]) || CustomViewDialog.singleItem)
            {
                javax.swing.JEditorPane editPane = new javax.swing.JEditorPane();
                editPane.setEditable(false);
                editPane.setBackground(this.getBackground());
                editPane.setText(value.toString());

                sp.setViewportView(editPane);
            }
            sp.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            sp.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            panel.add(sp, cc.xywh(2,2,10,9));

            javax.swing.JButton closeButton = new javax.swing.JButton(ICommonBundle.CLOSE);
            closeButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        dispose();
                    }
                }
            );
            // Close is the root pane's default button, so Enter closes the dialog.
            this.getRootPane().setDefaultButton(closeButton);
            panel.add(closeButton, cc.xy(11, 12));
            FormUtils.addFillComponents(panel, new int[]{1,2,3,4,5,6,7,8,9,10,11,12}, new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13});

            return panel;
        } 

        /**
         * Adds one child of rootNode for each interface. Each child is titled by its IP, or by its
         * MAC when the IP is null or blank after trimming, and holds MAC and IP leaves plus an
         * index leaf when the index is positive. For example, a blank IP, MAC m and index 0 give a
         * node "m" with leaves "<mac label> m" and "<ip label> " followed by the IP. It runs once
         * for each dialog, so rootNode is filled only once.
         */
        private javax.swing.JTree createInterfaceTree()
        {
            NetworkInterface[] nodes = (NetworkInterface[])value;
            
            javax.swing.tree.DefaultMutableTreeNode ipNode = null;
            javax.swing.tree.DefaultMutableTreeNode macNode = null;
            javax.swing.tree.DefaultMutableTreeNode ifIndexNode = null;
            if (nodes != null && nodes.length > 0)
            {
                int len = nodes.length;
                for (int i = 0; i < len; i++)
                {
                    NetworkInterface node = nodes[i];
                    
                    EthernetInterface ethernetInterface = (EthernetInterface)node;
                    
                    String ip = ethernetInterface.getIpAddress();            
                    if (ip != null && ip.trim().length() > 0)
                    {
                        ipNode = new javax.swing.tree.DefaultMutableTreeNode(ip);
                    }
                    else
                    {
                        ipNode = new javax.swing.tree.DefaultMutableTreeNode(ethernetInterface.getMacAddress());
                    }

                    macNode = new javax.swing.tree.DefaultMutableTreeNode(interfaceMacLabel
                        + " " + ethernetInterface.getMacAddress());
                    ipNode.add(macNode);
                    macNode = new javax.swing.tree.DefaultMutableTreeNode(interfaceIpLabel
                        + " " + ip);
                    ipNode.add(macNode);                
                    if (ethernetInterface.getIfIndex() > 0)
                    {
                        ifIndexNode = new javax.swing.tree.DefaultMutableTreeNode(interfaceIndexLabel
                            + " " + ethernetInterface.getIfIndex());
                        ipNode.add(ifIndexNode);
                    }
                    rootNode.add(ipNode);
                    
                    if (CustomViewDialog.singleItem)
                    {
                        break;
                    }
                }
            }

            javax.swing.JTree tree = SwingUtil.createJTree(rootNode);
            // Editing is switched on only around setTreeLeafIcon and off again, so the user cannot
            // rename nodes in the finished tree.
            tree.setEditable(true);
            SwingUtil.setTreeLeafIcon(tree);
            
            tree.setEditable(false);
            
            return tree;
        }

        /**
         * Root node, labelled with the interfaces text; createInterfaceTree fills it and the tree
         * is built on it.
         */
        private javax.swing.tree.DefaultMutableTreeNode rootNode = new javax.swing.tree.DefaultMutableTreeNode(ICommonBundle.INTERFACES);
        
        /**
         * The value shown by this dialog, set in the constructor and read while the content is
         * built.
         */
        Object value = null;
    }
    
    /**
     * Looks up a localized message by key in the NetBeans bundle of this class's package.
     */
    private static String getMessage(String key)
    {
        return NbBundle.getMessage(PropertiesTable.class, key);
    }
}
