/*
 * Shows a dialog with one table row per network device, filled from the property maps that
 * NodesInformation builds, plus buttons to export or close. The constructor lays out the table and
 * buttons first, because fillNodeRows adds rows to the table model that createTablePanel creates.
 * The column set and the row arrays both depend on Startup.isMaster(): in master mode a probe
 * column leads, so both must follow the order of NodesInformation.getColumn(). One shared
 * text-area renderer draws every cell and sets an HTML tooltip that the inner string helper
 * formats per column.
 */
package com.bratavik.mainframe.nodes;

import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.performance.PerformanceUIUtil;
import com.bratavik.mainframe.performance.ReadOnlyTableModel;
import com.bratavik.mainframe.util.SwingUtil;
import com.bratavik.mainframe.util.TableSorter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.openide.util.NbBundle;

public class NodesInfoDialog extends JDialog
{
    /**
     * Read from the bundle once when the class loads, before any dialog exists, so it can be
     * passed to the super constructor.
     */
    private static final String title = getBundleText("nodes_info_title");

    private DefaultTableModel tableModel;

    /**
     * Created as the instance is built, before the constructor body runs, so createTablePanel can
     * already ask it for the column titles.
     */
    private NodesInformation nodesInformation = new NodesInformation();
    
    public NodesInfoDialog(Frame parent, boolean modal)
    {
        super(parent, title, modal);
        
        // Must run before fillNodeRows, because it creates tableModel, which the row filling
        // writes into.
        buildLayout();
        
        // Maps node ID to that node's property map; nodes without interfaces, or whose properties
        // failed to load, have no entry.
        Map map = nodesInformation.initNodeBeansProperties();
        
        fillNodeRows(map);
    }
    
    private void buildLayout()
    {
        Container contentPane = getContentPane();
        
        contentPane.add(createTablePanel(), BorderLayout.CENTER);
        
        contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
    }
    
    private JPanel createTablePanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        
        // Starts with no rows; the column titles, seven in master mode and six otherwise, also
        // become the identifiers that table.getColumn looks up below.
        tableModel = new ReadOnlyTableModel(null, nodesInformation.getColumn());
        
        // The table shows the model through this sorter, so rows added to tableModel later are
        // displayed in the sorter's order.
        TableSorter sorter = new TableSorter(tableModel);
        
        JTable table = SwingUtil.createJTable(sorter);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        PerformanceUIUtil.setGraceHeader(table);

        // Linking the header lets clicks on column titles drive the sorter.
        sorter.setTableHeader(table.getTableHeader());
        
        // Every cell of every column goes through this one renderer, which sets both the text and
        // a per-column tooltip.
        table.setDefaultRenderer(Object.class, new ToolTipCellRenderer());
        
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setPreferredScrollableViewportSize(new Dimension(900, 390));
        
        // The probe column exists only in master mode, and JTable.getColumn throws
        // IllegalArgumentException for an identifier that is not in the table, so its width may
        // only be set in this branch.
        if (Startup.isMaster())
        {
            table.getColumn(NodesInformation.probeColumn).setPreferredWidth(100);
            table.getColumn(NodesInformation.nameColumn).setPreferredWidth(100);
            table.getColumn(NodesInformation.dedicatedColumn).setPreferredWidth(70);
            table.getColumn(NodesInformation.sysDescrColumn).setPreferredWidth(130);
        }
        else
        {
            table.getColumn(NodesInformation.dedicatedColumn).setPreferredWidth(100);
            table.getColumn(NodesInformation.nameColumn).setPreferredWidth(120);
            table.getColumn(NodesInformation.sysDescrColumn).setPreferredWidth(180);
        }
        
        // These three columns exist in both layouts.
        table.getColumn(NodesInformation.ipColumn).setPreferredWidth(100);
        table.getColumn(NodesInformation.otherPropertiesColumn).setPreferredWidth(140);
        table.getColumn(NodesInformation.statusColumn).setPreferredWidth(260);
        
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        // String cells sort lexically; other column classes keep the sorter's default comparators.
        sorter.setColumnComparator(String.class, TableSorter.LEXICAL_COMPARATOR);
        
        return panel;
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel();
        
        JButton exportButton = new JButton(getBundleText("title_export_nodesinfo"));
        
        exportButton.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        // Opens a modal export dialog owned by this dialog; the call blocks until
                        // that dialog closes.
                        new ExportNodesInfoDialog(NodesInfoDialog.this, true).setVisible(true);
                    }
                });

        JButton closeButton = new JButton(new AbstractAction(ICommonBundle.CLOSE)
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        // Releases this dialog's window resources; the table is only shown again
                        // by building a new dialog.
                        NodesInfoDialog.this.dispose();
                    }
                });

        panel.add(exportButton);
        panel.add(closeButton);
        
        return panel;
    }
    
    /**
     * Fill node rows.
     * 
     * @param map Map
     */
    private void fillNodeRows(Map map)
    {
        // The device list here and the bean list behind the map come from different loader calls,
        // so only devices whose ID is a key in the map get a row.
        List<NetworkNodeBean> nodeList = GraphLoader.getInstance().getAllDevices();

        if (nodeList != null)
        {
            boolean probe = Startup.isMaster();

            if (probe)
            {
                // Collections.sort reorders the returned list in place with NodesListCompare,
                // which sets the initial row order before any header sorting.
                Collections.sort(nodeList, new NodesListCompare());
            }
            
            String id;
            
            Map properties = new HashMap();
            
            for (int i = 0, len = nodeList.size(); i < len; i++)
            {
                id = nodeList.get(i).getID();
                
                properties = new HashMap();
                
                // Each node's map comes from the argument; a device with no entry is skipped and
                // leaves no placeholder row.
                properties = (Map) map.get(id);
                
                if (properties != null)
                {
                    Object[] rowData = null;
                    
                    if (probe)
                    {
                        // Seven values with the probe (customer name) first; addRow places them by
                        // position, so this order must match getColumn() in master mode, and the
                        // other-properties cell joins every non-reserved key of the map as
                        // key=value pairs.
                        rowData = new Object[]
                            {
                            properties.get(NodesInformation.probeColumn),
                            properties.get(NodesInformation.nameColumn),
                            properties.get(NodesInformation.ipColumn), 
                            properties.get(NodesInformation.dedicatedColumn),
                            properties.get(NodesInformation.sysDescrColumn),
                            nodesInformation.translateOtherPropertiesToString(properties),
                            properties.get(NodesInformation.statusColumn)
                            };
                    }
                    else
                    {
                        // Same as the master row without the probe value, six values in all,
                        // matching the non-master column order.
                        rowData = new Object[]
                            {
                            properties.get(NodesInformation.nameColumn),
                            properties.get(NodesInformation.ipColumn), 
                            properties.get(NodesInformation.dedicatedColumn),
                            properties.get(NodesInformation.sysDescrColumn),
                            nodesInformation.translateOtherPropertiesToString(properties),
                            properties.get(NodesInformation.statusColumn)
                            };
                    }
                    
                    // Keys absent from the map become null cells, which the renderer shows as
                    // empty text with an empty tooltip.
                    tableModel.addRow(rowData);
                }
            }
        }
    }
    
    /**
     * Builds the HTML tooltip strings for the renderer; each method wraps its result in html and
     * font tags so Swing renders the <br> line breaks.
     */
    class tooltipStringUtil
    {
        /**
         * Get wrapped line string.
         * 
         * @param s Original string
         */
        String getSplitLine(String s)
        {
            // Breaks the text into 40-character chunks separated by <br>; for example a
            // 90-character string gives chunks of 40, 40 and 10, and an empty string gives only
            // the tags.
            StringBuffer splitLines = new StringBuffer();
            
            splitLines.append("<html>");
            
            splitLines.append("<font color=black size=3>");
            
            int length = 40;
            
            String remaining = s;
            
            String tempStr = "";
            
            // Strict greater-than keeps a string of exactly 40 characters on one line with no
            // trailing break.
            while (remaining.length() > length)
            {
                tempStr = remaining.substring(0, length);
                
                splitLines.append(tempStr).append("<br>");
                
                remaining = remaining.substring(length, remaining.length());
            }
            
            splitLines.append(remaining);
            
            splitLines.append("</font>");
            
            splitLines.append("</html>");
            
            return splitLines.toString();
        }
        
        /**
         * Get formatted string.
         * 
         * @param s Original string
         */
        String toFormatString(String s)
        {
            // Each ';'-separated token goes on its own line; StringTokenizer drops empty tokens,
            // so 'a;;b' gives two lines.
            StringTokenizer st = new StringTokenizer(s, ";");
            
            StringBuffer formatString = new StringBuffer();
            
            formatString.append("<html>");
            
            formatString.append("<font color=black size=3>");
            
            while (st.hasMoreTokens())
            {
                formatString.append(st.nextToken()).append("<br>");
            }
            
            formatString.append("</font>");
            
            formatString.append("</html>");
            
            return formatString.toString();
        }
        
        /**
         * Get formatted string
         * 
         * @param s Original string
         */
        String toFormatInterfacesString(String s)
        {
            StringTokenizer st = new StringTokenizer(s, ";");
            
            StringBuffer formatString = new StringBuffer();
            
            formatString.append("<html>");
            
            formatString.append("<font color=black size=3>");
            
            int index = 0;
            
            // countTokens is read before the loop consumes the tokens, so the header shows the
            // full count; 'eth0; eth1' gives 'Interface [ 2 ]' then '1. eth0' and '2. eth1', each
            // token trimmed.
            formatString.append("Interface [ ").append(st.countTokens()).append(" ]").append("<br>");
            
            while (st.hasMoreTokens())
            {
                index++;
                
                formatString.append(index).append(". ").append(st.nextToken().trim()).append("<br>");
            }
            
            formatString.append("</font>");
            
            formatString.append("</html>");
            
            return formatString.toString();
        }
        
        /**
         * Get error string.
         * 
         * @param s Original string
         */
        String toErrorString(String s)
        {
            // Same line splitting as toFormatString but drawn in red, for the status text of a
            // failed ping.
            StringTokenizer st = new StringTokenizer(s, ";");
            
            StringBuffer formatString = new StringBuffer();
            
            formatString.append("<html>");
            
            formatString.append("<font color=red size=3>");
            
            while (st.hasMoreTokens())
            {
                formatString.append(st.nextToken()).append("<br>");
            }
            
            formatString.append("</font>");
            
            formatString.append("</html>");
            
            return formatString.toString();
        }
    }
    
    /**
     * One JTextArea instance paints every cell, since Swing reuses a renderer, so each call resets
     * colors, text and tooltip to keep nothing from the previous cell.
     */
    private class ToolTipCellRenderer extends JTextArea implements TableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Colors are set on both branches because a red foreground from a failed status cell
            // would otherwise stay on the next cell painted.
            if (isSelected)
            {
                setBackground(table.getSelectionBackground());
                
                setForeground(table.getSelectionForeground());
            }
            else
            {
                setBackground(table.getBackground());
                
                setForeground(table.getForeground());
            }
            
            if (object != null)
            {
                String os = String.valueOf(object);
                
                setText(os);
                
                tooltipStringUtil stringUtil = new tooltipStringUtil();
                
                String toolTipText = "";
                
                // column is the view index, matched against the positions NodesInformation set for
                // the current mode.
                if (column == NodesInformation.sysDescrIndex)
                {
                    toolTipText = stringUtil.toFormatString(os);
                }
                else if (column == NodesInformation.interfacesIndex)
                {
                    // The cell shows only the first ';' token of the interfaces summary while the
                    // tooltip lists all of them; with no tokens the whole text is kept.
                    StringTokenizer st = new StringTokenizer(os, ";");
                                        
                    String text = os;
                    
                    if (st.hasMoreTokens())
                    {
                        text = st.nextToken();
                    }
                    
                    setText(text);
                    
                    toolTipText = stringUtil.toFormatInterfacesString(os);
                }
                else if (column == NodesInformation.statusIndex && os.indexOf("Failed") != -1)
                {
                    setForeground(Color.RED);
                    
                    toolTipText = stringUtil.toErrorString(os);
                }
                else
                {
                    // Every other column gets the 40-character wrapped tooltip.
                    toolTipText = stringUtil.getSplitLine(os);
                }
                
                setToolTipText(toolTipText);
            }
            else
            {
                // Clearing both keeps the previous cell's text and tooltip from showing on a null
                // cell.
                setText("");
                
                setToolTipText("");
            }
            
            return this;
        }
    }
    
    /**
     * Get text in properties file.
     * 
     * @param key Key
     */
    private static String getBundleText(String key)
    {
        // Looks the key up in the bundle NbBundle finds for this class's package.
        return NbBundle.getMessage(NodesInfoDialog.class, key);
    }
}
