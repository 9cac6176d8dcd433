/*
 * Table model that lists one NetworkNodeBean's properties as PropertyBean rows with two columns,
 * name and value. loadProperties builds the rows once for each node, in this order when present:
 * customer name, dedicated value, sysObjectId value, a masked SNMP community, the interface array,
 * then the node's other simple properties. Only column 1 is editable, which lets PropertiesTable's
 * editor and its detail button work on the value column.
 */
package com.bratavik.mainframe.graph.customview;

import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.ComparablePair;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.graph.GraphLoader;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

public class PropertiesTableModel extends AbstractTableModel
{
    public PropertiesTableModel()
    {
    }

    /**
     * Rows are loaded only for a non-null node; otherwise rows stays null and getRowCount reports
     * 0.
     */
    public PropertiesTableModel(NetworkNodeBean nodeBeanC)
    {
        this.nodeBean = nodeBeanC;

        if (this.nodeBean != null)
        {
            rows = loadProperties();
        }
    }
    
    /**
     * Set the network node to this table model.
     * It will clear the old node when the node is null.
     */
    public void setNodeBean(NetworkNodeBean nodeBeanC)
    {
        this.nodeBean = nodeBeanC;
        
        if (this.nodeBean != null)
        {
            rows = loadProperties();
        }
        
        // Fired even for a null node so the view asks getRowCount again and shows an empty table.
        fireTableDataChanged();
    }
        
    /**
     * Column 1 must be editable so the table starts its PropertiesTableCellEditor, whose button
     * opens the detail dialog.
     */
    public boolean isCellEditable(int row, int column)
    {
        if (column == 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public int getColumnCount()
    {
        return 2;
    }  

    public int getRowCount()
    {
        // Guards rows, which is loaded only when a node has been set.
        if (nodeBean == null)
        {
            return 0;
        }
        return rows.size();
    }

    public String getColumnName(int col)
    {
        return columnNames[col];
    }
    
    /**
     * Column 0 gives the row's name and any other column its value; the value can be a string or a
     * raw NetworkInterface array that the table formats.
     */
    public Object getValueAt(int row, int col)
    {
        if (col == 0)
        {
            return ((PropertyBean)rows.get(row)).getName();
        } 
        else
        {
            return ((PropertyBean)rows.get(row)).getValue();
        }
    }
    
    private static String getBundleString(String name)
    {
        return NbBundle.getBundle(PropertiesTableModel.class).getString(name);
    }
    
    private java.util.List loadProperties()
    {
        java.util.ArrayList props = new java.util.ArrayList();

        String customerName = null;
		// Looked up by the node's customer ID and added even when the result is null.
		customerName = GraphLoader.getCustomerName(nodeBean.getCustomerID());
        props.add(new PropertyBean("Customer Name:", customerName));

        // Dedicate bean.
        String label = getBundleString("PropertiesTableModel_dedicated");
        String value = null;
        
        // Any failure reading the first dedicated entry, such as a null or empty array, leaves
        // value null so that row is skipped.
        try
        {
            value = nodeBean.getDedicated()[0];            
        }        
        catch(Exception e)
        {            
            // No dedicated value available.
        }
        
        if(value != null)
        {
            props.add(new PropertyBean(label, value));
        }
        
        label = getBundleString("PropertiesTableModel_sysobjectidvalue");        
        value = nodeBean.getSysObjectIdValue();
        
        if(value != null && value.length() > 0)
        {
            props.add(new PropertyBean(label, value));
        }
        
        // The community string itself is never put in the table; SNMP-enabled nodes only get a
        // masked row.
        if (nodeBean.isSnmpEnabled())
        {
            value = getBundleString("PropertiesTableModel_community");
            props.add(new PropertyBean(value, "******"));
        }
        
        value = ICommonBundle.INTERFACES;
        // The raw interface array is kept so the table can render it, build tooltips and expand it
        // in the dialog.
        props.add(new PropertyBean(value, nodeBean.getInterfaces()));
        
        java.util.LinkedList properties = nodeBean.getOtherProperties().getProperties();

        // With no other properties the list ends at the interfaces row.
        if (properties == null)
        {
            return props;
        }

        ComparablePair pair = null;
        java.util.Iterator it = properties.iterator();
        while (it.hasNext())
        {
            pair = (ComparablePair)it.next();
            // Only simple, non-empty values are shown.
            if (!(pair.value instanceof List) && !(pair.value instanceof Object[])
                && pair.value != null && pair.value.toString().length() != 0)
            {
                props.add(new PropertyBean(pair.name.toString(), pair.value));
            }
            
            // With singleItem set only the first pair is examined, whether or not it was added.
            if (CustomViewDialog.singleItem)
            {
                break;
            }
        }
        
        return props;
    }

    private NetworkNodeBean nodeBean;
    private List rows = null;
    /**
     * Localized header names, indexed by column number in getColumnName.
     */
    private String[] columnNames = {getBundleString("properties_table_name"), getBundleString("properties_table_value")};
}
