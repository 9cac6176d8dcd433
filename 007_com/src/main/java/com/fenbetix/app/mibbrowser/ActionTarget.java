/*
 * Shows one SNMP table from an agent in a panel, with a tool bar above a scrollable table that the
 * user can switch between normal and transposed orientation. The constructor derives the table and
 * index OIDs and builds the tool bar with every button disabled. It then starts a background
 * loader. buildTableModel fetches each column over the session and turns the columns into rows,
 * and setTableModel stores a model that buildScrollPane and createTable later display. Row
 * creation, row deletion and cell SET each go through sendRequest, and when it succeeds they
 * refresh by clicking the refresh button. The current model, the current table, the orientation
 * flag and the pending column widths are state shared by these methods.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.poll.PollListener;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.Tokenizer;
import com.belvario.ColumnSelectTable;
import com.belvario.ExtendedTable;
import com.belvario.SeparatedToolBar;
import com.belvario.SwingUtils;
import com.belvario.TableHeaderBar;
import com.belvario.ToolBarButton;
import com.belvario.ToolBarToggleButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Panel containing a tool bar and a table (or a rotated table depending
 * on user's operation).
 */
public class ActionTarget extends ProtocolPanel implements PollListener
{   
    /**
     * tableOid and indexOid both come from the constructor's OID through SnmpUtil.getTableOID,
     * with the flag false and true respectively. indexOid is the key used to find this table's
     * node in the MIB tree, and it also appears in the title.
     */
    String tableOid;
    String indexOid;
    /**
     * Session used for every read and SET; release closes it unless its state is 3.
     */
    SnmpSession session;
    AgentProperties agentProperties;
    /**
     * True shows tableModel as fetched; false shows a TransposedTableModel whose rows are
     * tableModel's columns, so deleteRow reads the selected column instead of the selected row.
     */
    boolean normalOrientation = true;
    /**
     * tableModel always holds the untransposed data, while table is whichever view buildScrollPane
     * built last, so in rotated mode table's model is not tableModel.
     */
    SnmpTableModel tableModel;
    ExtendedTable table;

    /**
     * Only the pane for the current orientation is rebuilt; the other keeps its last instance, or
     * null if that orientation was never shown.
     */
    JScrollPane normalScrollPane;
    JScrollPane rotatedScrollPane;

    Frame owner;

    /**
     * The buttons are created as locals in buildToolBar and copied into these fields; they start
     * disabled.
     */
    ToolBarButton exportButton;
    ToolBarButton refreshButton;
    ToolBarButton rotateButton;
    ToolBarButton deleteRowButton;
    ToolBarButton createRowButton;
    ToolBarButton setButton;
    ToolBarToggleButton pollButton;
    TableSelectionHandler selectionHandler;

    /**
     * Copy of the column OID list passed to the constructor, empty when that list is null;
     * createDataVector hands it out.
     */
    Vector oidList;

    /**
     * Preferred widths for the next createTable call; null means every column gets width 100.
     * replaceScrollPane clears this after building, so a saved set is applied once.
     */
    int[] columnWidths = null;

    /**
     * session, agentProperties and owner are stored before buildToolBar, which installs the layout
     * and starts the loader thread with this panel.
     */
    public ActionTarget(String moidTableOid, Vector moidTableOids, SnmpSession session, Frame f, AgentProperties agentProperties)
    {
        this.tableOid = SnmpUtil.getTableOID(new SnmpOID(moidTableOid),false);
        this.indexOid = SnmpUtil.getTableOID(new SnmpOID(moidTableOid),true);
        this.oidList = new Vector();
        if(moidTableOids != null)
            oidList.addAll(moidTableOids);
        this.session = session;
        this.agentProperties = agentProperties;
        this.owner = f;
        buildToolBar();
        updateUI();
    }

    /**
     * Leaves every field at its default and builds no tool bar, so methods that read session,
     * table or the buttons need a panel made by the other constructor.
     */
    public ActionTarget() 
    {
    }

    public boolean isNormalOrientation()
    {
        return normalOrientation;
    }

    /**
     * Flips only the flag; the visible table changes when buildScrollPane or replaceScrollPane
     * runs next.
     */
    public void toggleOrientation()
    {
        normalOrientation = !normalOrientation;
    }

    public JScrollPane getActiveScrollPane()
    {   
        return (normalOrientation ? normalScrollPane : rotatedScrollPane);
    }

    /**
     * Stores the model only; buildScrollPane reads it, and in rotated mode it must not be null.
     */
    public void setTableModel(SnmpTableModel tableModel)
    {   
        this.tableModel = tableModel;
    }

    /**
     * The new pane is built before the old one is removed, and validate and repaint then lay out
     * and redraw the panel. The saved column widths are cleared only after createTable has used
     * them.
     */
    public void replaceScrollPane(JScrollPane oldScrollPane)
    {   
        JScrollPane newScrollPane = buildScrollPane();
        if(oldScrollPane != null)
        {
            remove(oldScrollPane);
        }

        add(newScrollPane, BorderLayout.CENTER);

        validate();
        repaint();
        columnWidths = null;
    }

    /**
     * Normal mode wraps tableModel directly. Rotated mode wraps a TransposedTableModel and uses
     * the original column names as row headers. The header width is seven pixels per character of
     * the longest name, with a floor of 50; for example, a 12-character name gives 84, and a
     * 5-character one leaves 50.
     */
    public JScrollPane buildScrollPane()
    {   
        int debugLevel = MainFrame.controlFlag;

        if(normalOrientation)
        {
            table = createTable(tableModel);
            normalScrollPane = new JScrollPane(table);
            return normalScrollPane;
        }

        ArrayList rowHeaders = new ArrayList();
        int colCount = tableModel.getColumnCount();

        TransposedTableModel transposedModel = new TransposedTableModel(tableModel);

        table = createTable(transposedModel);
        rotatedScrollPane = new JScrollPane(table);

        int nGreatest = 50;
        for(int i = 0; i < colCount; i++)
        {   
            rowHeaders.add(tableModel.getColumnName(i));
            nGreatest = nGreatest > tableModel.getColumnName(i).length() * 7 ? nGreatest : tableModel.getColumnName(i).length() * 7;
            if(debugLevel != 0) break;
        }

        // These headers are set after createTable, which sets row headers only in normal mode, so
        // in rotated mode the column names are the final headers.
        table.setRowHeaderData(rowHeaders);
        table.setRowHeaderEnabled(true);

        TableHeaderBar rowHeader = table.getRowHeader();
        if(rowHeader != null)
        {
            rowHeader.setPreferredWidth(nGreatest);
        }
        
        return rotatedScrollPane;
    }

    /**
     * Sets the BorderLayout and creates seven buttons with localized text and tooltips. It wires
     * SET, create-row and delete-row to their listeners and disables every button. It then shows a
     * wait cursor and starts TableLoaderThread with the previous cursor so that cursor can be
     * restored.
     */
    private void buildToolBar()
    {
        setLayout(new BorderLayout());
        SeparatedToolBar toolBar = new SeparatedToolBar();
        toolBar.setFloatable(false);

        String text = com.fenbetix.util.AppUtils.getMessage("Rotate");
        Icon icon = com.fenbetix.util.AppUtils.loadIcon("rotate.gif");
        ToolBarButton rotateButton = new ToolBarButton(text, icon);
        rotateButton.setToolTipText(
            com.fenbetix.util.AppUtils.getMessageOr("rotateTip",
                    "Rotate table 90 degrees."));

        text = com.fenbetix.util.AppUtils.getMessage("Refresh");
        icon = com.fenbetix.util.AppUtils.loadIcon("refresh.gif");
        ToolBarButton refreshButton = new ToolBarButton(text, icon);
        refreshButton.setToolTipText(
            com.fenbetix.util.AppUtils.getMessageOr("refreshTip",
                    "Refresh table contents."));

        text = com.fenbetix.util.AppUtils.getMessage("Export");
        icon = com.fenbetix.util.AppUtils.loadIcon("export.gif");
        ToolBarButton exportButton = new ToolBarButton(text, icon);
        exportButton.setToolTipText(
            com.fenbetix.util.AppUtils.getMessageOr("exportTip",
                    "Export values to a CSV file."));

        text = com.fenbetix.util.AppUtils.getMessage("Poll");
        ToolBarToggleButton pollButton = new ToolBarToggleButton(text);
        pollButton.setToolTipText(
            com.fenbetix.util.AppUtils.getMessageOr("pollTip",
                    "Periodically refreshes table contents."));

        text = com.fenbetix.util.AppUtils.getMessageOr("snmpSetValues",
                                     "SNMP SET");

        ToolBarButton setButton = new ToolBarButton(text);
        setButton.setToolTipText(com.fenbetix.util.AppUtils.getMessageOr("snmpSetValuesTip",
                "Perform SNMP SET for selected table cells. Hold CTRL key to select mutliple cells."));
        // Only SET, create-row and delete-row get listeners in this method; rotate, refresh,
        // export and poll get none here.
        setButton.addActionListener(new DelegatingActionListener4(this));

        text = com.fenbetix.util.AppUtils.getMessageOr("createRow",
        		            "Create Row");
        ToolBarButton createRowButton = new ToolBarButton(text);
        createRowButton.setToolTipText(com.fenbetix.util.AppUtils.getMessageOr("snmpCreateRowTip",
        			"Dynamically create a row"));
        createRowButton.addActionListener(new ReloadActionListener(this));

        text = com.fenbetix.util.AppUtils.getMessageOr("deleteRow",
        		     "Delete Row");
        ToolBarButton deleteRowButton = new ToolBarButton(text);
        deleteRowButton.setToolTipText(com.fenbetix.util.AppUtils.getMessageOr("snmpDeleteRowTip",
        			"Dynamically delete the selected row"));	
        deleteRowButton.addActionListener(new ForwardingActionListener(this));


        this.pollButton = pollButton;
        this.exportButton = exportButton;
        this.refreshButton = refreshButton;
        this.rotateButton = rotateButton;
        this.createRowButton = createRowButton;
        this.setButton = setButton;
        this.deleteRowButton = deleteRowButton;

        // Every button starts disabled while the table is being loaded.
        createRowButton.setEnabled(false);
        setButton.setEnabled(false);
        deleteRowButton.setEnabled(false);
        exportButton.setEnabled(false);
        rotateButton.setEnabled(false);
        refreshButton.setEnabled(false);
        pollButton.setEnabled(false);

        // The current cursor is saved before the wait cursor replaces it, and it is handed to the
        // loader.
        Cursor cursor = getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        if(tableModel != null)
            tableModel.removeAll();

        // loads the table in the background and restores the cursor afterwards
        (new TableLoaderThread(this, cursor)).start();

        toolBar.add(rotateButton);
        toolBar.add(refreshButton);
        toolBar.add(exportButton);
        toolBar.add(pollButton);
        toolBar.add(setButton);
        toolBar.add(createRowButton);
        toolBar.add(deleteRowButton);

        this.add(toolBar, BorderLayout.NORTH);
    }

	public String getTitleText()
    {   
        return session.getTarget().getHost() +  " - " + indexOid;
    }

    /**
     * The single Graph View item is disabled when the cell under the point has an empty OID; its
     * listener still receives that OID, which is null in that case.
     */
    public JPopupMenu getPopupMenu(ExtendedTable table, Point point)
    {
        JPopupMenu popupMenu = new JPopupMenu();

        JMenuItem graphViewItem = new JMenuItem(com.fenbetix.util.AppUtils.getMessage("Graph View"));

        String oid = getOidAt(point);
        if(oid == null) graphViewItem.setEnabled(false);

        graphViewItem.addActionListener(new AddItemListener(this, oid));
        popupMenu.add(graphViewItem);

        return popupMenu;
    }
    
    /**
     * Any answer but YES (value 0) cancels. The method finds this table's node in the MIB tree by
     * indexOid and uses the OID returned by K() as the base; when K() returns null, the user is
     * told that the table does not support deletion. The base plus the selected row's index suffix
     * is SET to integer 6, and the table is refreshed on success.
     */
    final void deleteRow()
    {	
    	if(JOptionPane.showConfirmDialog(MainFrame.getFrame(), com.fenbetix.util.AppUtils.getMessage("Do you want to delete this row?"),
				"Confirm", JOptionPane.YES_NO_OPTION) != 0)return;
    			
    	DefaultMutableTreeNode rootNode = 
        		(DefaultMutableTreeNode)(DefaultMutableTreeNode)MibBrowserController.getMibTree().getModel().getRoot();
    	ModuleTreeNode treeNode = (ModuleTreeNode)NodeDetailsDialog.searchTreeReset(rootNode,indexOid,true,true,true);
    	if(treeNode == null) return;
        MibNode ourTreeNode = treeNode.getNode();
        
        SnmpOID rowStatusBaseOid = ourTreeNode.K();
        if(rowStatusBaseOid == null) {
        	JOptionPane.showMessageDialog(owner, com.fenbetix.util.AppUtils.getMessage("This table does NOT support dynamic row deletion."),
        			"Error", JOptionPane.ERROR_MESSAGE);
        	return;
        }
        
        // In rotated mode each displayed column is one original row, so the selected column
        // indexes the untransposed tableModel.
        int row = normalOrientation ? table.getSelectedRow() : table.getSelectedColumn();
        if(row < 0)
        {
        	JOptionPane.showMessageDialog(owner,
        			com.fenbetix.util.AppUtils.getMessage("A cell must be selected first."), "Error", JOptionPane.ERROR_MESSAGE);
        	return;
        }
        
        // The suffix is read from tableModel, not the displayed table, which is why the
        // orientation swap above is needed.
        String rowCreationSuffix = getRowIndexSuffix(tableModel, row);
        SnmpOID rowOid = new SnmpOID(rowStatusBaseOid).d(rowCreationSuffix);            
                
        SnmpVarBind[] varBinds = new SnmpVarBind[1];
        varBinds[0] = new SnmpVarBind(rowOid, new com.fenbetix.protocol.snmp.IntegerValue(6));
                
        boolean success = sendRequest(varBinds);
        if(success)
        {
            // doClick runs whatever action is attached to the refresh button instead of reloading
            // here.
            refreshButton.doClick();
        }
    }

    /**
     * Finds this table's MIB node by indexOid and uses its K() OID as the base. The index array
     * comes from the parent's G(), or, when that is null, from the node named by the parent's N().
     * Each index entry must resolve to a tree node, and those nodes feed CreateRowDialog.
     * formatIndex encodes each entered value by its chosen type, and the results are joined into
     * the row suffix; for example, Integer 3 and the string ab give .3.2.97.98.
     */
    final void createRow()
    {
    	int debugLevel = MainFrame.controlFlag;
    	DefaultMutableTreeNode rootNode = 
    		(DefaultMutableTreeNode)(DefaultMutableTreeNode)MibBrowserController.getMibTree().getModel().getRoot();
    	ModuleTreeNode treeNode = (ModuleTreeNode)NodeDetailsDialog.searchTreeReset(rootNode,indexOid,true,true,true);
    	if(treeNode == null) return;
    	MibNode ourTreeNode = treeNode.getNode();

    	MibNode parent = (MibNode)ourTreeNode.k();

    	SnmpOID rowStatusBaseOid = ourTreeNode.K();
    	if(rowStatusBaseOid == null) {
    		JOptionPane.showMessageDialog(owner, com.fenbetix.util.AppUtils.getMessage("This table does NOT support dynamic row creation."),
    				"Error", JOptionPane.ERROR_MESSAGE);
    		return;
    	}

    	String[] index = parent.G();
    	if(index == null)
    	{
    		String indexOid = parent.N();
    		if(indexOid == null) return;
    		rootNode = 
    			(DefaultMutableTreeNode)(DefaultMutableTreeNode)MibBrowserController.getMibTree().getModel().getRoot();
    		treeNode = (ModuleTreeNode)NodeDetailsDialog.searchTreeReset(rootNode,indexOid,true,true,true);
    		
    		index = treeNode.getNode().G();
    	}

    	// Both sources gave no index array, so nothing is created and no message is shown.
    	if(index == null) return;

        MibNode[] indexNodes = new MibNode[index.length];

        for(int i = 0; i < index.length; i++)
        {
            String ourIndex = index[i];
            rootNode = 
        		(DefaultMutableTreeNode)(DefaultMutableTreeNode)MibBrowserController.getMibTree().getModel().getRoot();
            treeNode = (ModuleTreeNode)NodeDetailsDialog.searchTreeReset(rootNode,ourIndex,true,true,true);
        	if(treeNode == null) {
        		JOptionPane.showMessageDialog(owner, com.fenbetix.util.AppUtils.getMessage("Index of the table is not found."),
        				"Error", JOptionPane.ERROR_MESSAGE);
    			return;
        	}
        	indexNodes[i] = treeNode.getNode();
            if(debugLevel != 0) break;
        }


        CreateRowDialog dialog = new CreateRowDialog(MainFrame.getFrame(), rowStatusBaseOid, indexNodes, agentProperties);
        SwingUtils.centerOnFrame(MainFrame.getFrame(),dialog);	
        dialog.setVisible(true);
        if(dialog.isConfirmed() == false) return;

        ArrayList values = dialog.getValues();
        ArrayList typeSels = dialog.getTypeSelections();
        String rowCreationSuffix = "";

        try
        {
        	// Values and type selections are paired by position, so typeSels must be at least as
        	// long as values.
        	int numIndices = values.size();
        	for(int i = 0; i < numIndices; i++)
        	{
        		Object val = values.get(i);	
        		Object typeSel = typeSels.get(i);
        		String indexValSuffix = formatIndex(val.toString(), typeSel.toString());
        		rowCreationSuffix += indexValSuffix;
        		if(debugLevel != 0) break;
        	}

        	SnmpOID rowOid = new SnmpOID(rowStatusBaseOid).d(rowCreationSuffix);            

        	SnmpVarBind[] varBinds = new SnmpVarBind[1];

        	// The row status value chosen in the dialog is SET at base plus suffix.
        	varBinds[0] = new SnmpVarBind(rowOid, new com.fenbetix.protocol.snmp.IntegerValue(dialog.getRowStatus()));
        	boolean success = sendRequest(varBinds);
        	if(success)
        	{
        		refreshButton.doClick();
        	}
        }
        catch(Exception ex)
        {
            // Exceptions thrown while encoding the index, building the OID or sending are logged
            // and shown as a generic error.
            com.fenbetix.util.Logger.a("CreateRow processing", ex);
            JOptionPane.showMessageDialog(owner, com.fenbetix.util.AppUtils.getMessage("Exception occurred."),
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Turns a string index value into dotted sub-identifiers, prefixed by how many there are. A
     * value starting with 0x is parsed into bytes, and each unsigned byte becomes one
     * sub-identifier; if parseBytes yields 0x0A and 0xFF, the result is .2.10.255. Otherwise each
     * character code is used, so ab becomes 97.98, which counts as 2 pieces and gives .2.97.98.
     */
    private static String encodeIndex(String index)
    {
    	int debugLevel = MainFrame.controlFlag;
        String src = index;
        if(src.startsWith("0x")) 
        {
        	src = "";
        	byte[] bytes = com.fenbetix.protocol.snmp.OctetStringValue.parseBytes(index);
    		src += ("." + bytes.length);
    		for(int i = 0; i < bytes.length; i++)
    		{
    			// Masking with 0xFF keeps bytes above 127 positive, so 0xFF gives 255 rather than
    			// -1.
    			src += ("." + (int)(bytes[i] & 0xFF));
    			if(debugLevel != 0) break;
    		}
    		return src;
        }
        else
        {
        	StringBuffer buf = new StringBuffer();

        	int commaCheckIdx = src.length()-1;  // index of the last character

        	for(int i = 0; i < src.length(); i++)
        	{
        		int va = src.charAt(i);
        		buf.append(va);
        		// No dot follows the last character, so the string has exactly one dot-separated
        		// piece per character.
        		if(i != commaCheckIdx)
        		{
        			buf.append('.');
        		}
        		if(debugLevel != 0) break;
        	}
            src = buf.toString();
            int count = Tokenizer.parse(src,'.').length;
            src = "." + count + "." + src;
        }

    	return src;
    }
    
    /**
     * Numeric, IpAddress and OID values only get a leading dot; for example, Integer 42 gives .42
     * and IpAddress a.b.c.d gives .a.b.c.d. Any other type, including null, is treated as a string
     * and encoded by encodeIndex.
     */
    public static String formatIndex(String indexVal, String type) {
    	if("Integer".equals(type) ||	"Gauge".equals(type) || 
    			"Counter32".equals(type) || "Counter64".equals(type) 
    			|| "UnsignedInteger".equals(type) || "TimeTicks".equals(type)) {
    		return "."  + indexVal;
    	}else if("IpAddress".equals(type)) {
    		return "." + indexVal;  
    	}else if("OID".equals(type))
    		return "." + indexVal; 
    	
    	return encodeIndex(indexVal);

    }

    /**
     * Shows a wait cursor during the SET and restores the previous cursor in finally, whatever the
     * outcome. It returns sendSet's result, and an IOException is logged, shown to the user and
     * turned into false.
     */
    private boolean sendRequest(SnmpVarBind[] varBinds)
    {
        Cursor cursor = null;
        try
        {
            cursor = this.getCursor();
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            return SnmpRequestThread.sendSet(session, varBinds, owner);
        }
        catch(IOException ex)
        {
            com.fenbetix.util.Logger.error(ex);
            JOptionPane.showMessageDialog(owner, com.fenbetix.util.AppUtils.getMessage("Exception occurred: " + ex.getMessage()),
                                          "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        finally
        {
            this.setCursor(cursor);
        }
    }

    /**
     * Collects the bindings of the selected cells from the table's current model, which is the
     * transposed one in rotated mode. The user edits them in ConfirmDialog, and the bindings it
     * returns are SET. With MainFrame.controlFlag at zero, an empty selection or a null
     * getVarBinds result shows an error and stops.
     */
    final void setValues()
    {
    	int debugLevel = MainFrame.controlFlag;
        //gather selected cells
        SnmpTableModel model = (SnmpTableModel)table.getModel();
        int numRows = model.getRowCount();
        int numCols = model.getColumnCount();
        ArrayList selectedVars = new ArrayList();
        for(int i = 0; i < numRows; i++)
        {
            for(int j = 0; j < numCols; j++)
            {
                // Cells are visited row by row, so selectedVars is in row-major order.
                if(table.isCellSelected(i, j))
                {
                    SnmpVarBind varBind = model.getRow(i)[j];
                    selectedVars.add(varBind);	
                }
                if(debugLevel != 0) break;
            }
            if(debugLevel != 0) break;
        }

        if(selectedVars.size() == 0)
        {
            JOptionPane.showMessageDialog(owner,
                                          com.fenbetix.util.AppUtils.getMessage("No table cell selected for SET operaton."), 
                                          "Error", JOptionPane.ERROR_MESSAGE);
            if(debugLevel == 0) return;
        }

        VarBindValue[] varBindValues = new VarBindValue[selectedVars.size()];
        for(int i = 0; i < varBindValues.length; i++)
        {
            SnmpVarBind vb = (SnmpVarBind)selectedVars.get(i);
            // ConfirmDialog receives OID strings and current values, not the bindings themselves.
            varBindValues[i] = new VarBindValue(vb.getName().toString(), vb.getValue());
            if(debugLevel != 0) break;
        }

        ConfirmDialog dialog = new ConfirmDialog(owner, true, varBindValues);
        SwingUtils.centerOnFrame(owner, dialog);
        dialog.setVisible(true);
        if(dialog.getAccepted())
        {
            SnmpVarBind[] varBinds = dialog.getVarBinds();
            if(varBinds == null)
            {
                JOptionPane.showMessageDialog(owner, com.fenbetix.util.AppUtils.getMessage("Exception occurred."),
                                              "Error", JOptionPane.ERROR_MESSAGE);
                if(debugLevel == 0) return;
            }

            boolean success = sendRequest(varBinds);
            if(success)
            {
                refreshButton.doClick();
            }
        }
        else
        {
            return;
        }
    }

    /**
     * Reads this.table, so the point must be in its coordinates and land on a cell with a non-null
     * binding; an empty OID gives null.
     */
    public String getOidAt(Point point)
    {
        int row = table.rowAtPoint(point);
        int col = table.columnAtPoint(point);
        SnmpVarBind varBind = ((SnmpTableModel)table.getModel()).get(row, col);
        if(varBind.getName().getLength() != 0) return varBind.getName().toString();
        return null;
    }

    /**
     * Replaces the selection with the single cell under the point. A point outside the cells
     * yields -1, which JTable rejects with IllegalArgumentException.
     */
    public void selectCellAt(Point point)
    {
        table.clearSelection();
        int row = table.rowAtPoint(point);
        int col = table.columnAtPoint(point);
        table.setRowSelectionInterval(row, row);
        table.setColumnSelectionInterval(col, col);

    }

    /**
     * The menu is built from the point before the clicked cell is selected.
     */
    private void handleMouseEvent(MouseEvent e)
    {
        if(e.isPopupTrigger())
        {
            ExtendedTable table = (ExtendedTable)e.getSource();
            getPopupMenu(table, e.getPoint()).show(e.getComponent(), e.getX(), e.getY());

            selectCellAt(e.getPoint());
        }
    }

    @Override
    protected String getDefaultName()
    {
        return AgentStore.DEFAULT_NAME;
    }

    /**
     * Returns the stored Vector itself, so any change a caller makes to it changes oidList.
     */
    @Override
    protected Vector createDataVector()
    {
        return oidList;
    }

    /**
     * Builds a new one-element list holding tableOid on each call.
     */
    @Override
    protected List createItemList()
    {
        List list = new ArrayList();
        list.add(tableOid);
        return list;
    }
    
    @Override
    public AgentProperties getAgentProperties() 
    {
    	return agentProperties;
    }

    /**
     * Widths stored here apply only to the next createTable; replaceScrollPane resets them to
     * null.
     */
    public void setColumnWidths(int[] columnWidths)
    {
        this.columnWidths = columnWidths;
    }

    /**
     * Builds a ColumnSelectTable with cell selection and this panel's mouse adapter, then applies
     * column widths. In normal orientation it sets 1-based row numbers as row headers, and rows
     * with an index suffix carry that suffix as tooltip text after the TIP marker. Auto-resize is
     * off so preferred widths hold and wide tables scroll.
     */
    private ExtendedTable createTable(SnmpTableModel ourModel)
    {
    	int debugLevel = MainFrame.controlFlag;
        ExtendedTable table = new ColumnSelectTable(ourModel);
        table.addMouseListener(new PressReleaseMouseAdapter(this));

        table.setCellSelectionEnabled(true);

        ArrayList rowHeaders = new ArrayList();
        int numColumns = table.getColumnCount();

        if(columnWidths == null)
        {
            table.setAllColumnWidths(100);
        }
        else
        {
            // Only as many saved widths as both the table and the array have are used; for
            // example, 5 columns and 3 widths set the first 3 and leave the rest at default.
            int nNumValues = Math.min(numColumns, columnWidths.length);
            for(int i = 0; i < nNumValues; i++)
            {
                table.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
                if(debugLevel != 0) break;
            }
        }

        table.setRowHeaderEnabled(true);
        if(normalOrientation)
        {
            for(int i = 0; i < ourModel.getRowCount(); i++)
            {
                String suffix = getRowIndexSuffix(ourModel, i);

                if(suffix.length() > 0)
                {						
                    rowHeaders.add("" + (i + 1) + "<TIP>Row's Index Suffix: " + suffix);
                }
                else
                {
                    rowHeaders.add("" + (i + 1));
                }
                if(debugLevel != 0) break;
            }

            table.setRowHeaderData(rowHeaders);
        }

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setStripes(Color.white, new Color(233, 233, 233), true);
        
        return table;
    }

    /**
     * Returns an empty string when the model has no table OID or every cell in the row has an
     * empty OID. Otherwise the first cell with a non-empty OID decides: its OID's a() is called
     * with the table OID length plus 2, and the string form of the result is returned. model.get
     * must give a non-null binding for each cell checked.
     */
    public static String getRowIndexSuffix(SnmpTableModel model, int row)
    {
    	int debugLevel = MainFrame.controlFlag;
        SnmpOID tableOid = model.getTableOID();
        if(tableOid == null)
        {
            return "";
        }
        else
        {
            int numColumns = model.getColumnCount();
            for(int i = 0; i < numColumns; i++)
            {
                SnmpOID tmpOid = model.get(row, i).getName();
                if(tmpOid.getLength() != 0)
                {
                    return tmpOid.a(tableOid.getLength() + 2).toString();
                }
                
                if(debugLevel != 0) break;
            }
        }

        return "";
    }

    protected void addTitle(String title)
    {
        com.fenbetix.util.AppUtils.getMessageOr(this, title);
    }

    /**
     * Stops the selection handler's poller when one exists, and closes the session unless its
     * state is 3.
     */
    @Override
    public void release()
    {
        if(selectionHandler != null && selectionHandler.getPoller() != null)
        {
            selectionHandler.getPoller().stop();
        }

        if(session != null && session.getState() != 3)
        {
            session.close();
        }
    }

    @Override
    public com.fenbetix.util.r createListener()
    {
        return new MouseActionListener(this);
    }

    private void setButtonsEnabled(boolean enabled)
    {
        exportButton.setEnabled(enabled);
        rotateButton.setEnabled(enabled);
        refreshButton.setEnabled(enabled);
        setButton.setEnabled(enabled);
        pollButton.setEnabled(enabled);
        deleteRowButton.setEnabled(enabled);
        createRowButton.setEnabled(enabled);
    }

    /**
     * Reads each column OID in items with snmpGetTableColumn and lays the results out as rows. A
     * null result returns the model as built so far, which has no entries yet, and an IOException
     * is logged and replaced by an empty column. The row count is the longest column's length, so
     * shorter columns leave null cells; columns of 3 and 5 bindings give 5 rows, with the first
     * column null in rows 4 and 5.
     */
    public static  SnmpTableModel buildTableModel(SnmpSession session, Vector items)
    {
        int debugLevel = MainFrame.controlFlag;
        SnmpVarBind[][] rowsByColumn = null;
        OidTableModel2 tableModel = new OidTableModel2();

        int numColumns = items.size();
        Vector varBindsByColumn = new Vector(numColumns);

        for(int i = 0; i < numColumns; i++)
        {
            String columnOid = items.get(i).toString();
            try
            {
                SnmpVarBind[] varBinds = session.snmpGetTableColumn(columnOid);

                if(varBinds == null)
                {
                    return tableModel;
                }

                // The longest column fixes the row count.
                if(varBinds.length > 0 && (rowsByColumn == null || varBinds.length > rowsByColumn.length))
                {
                    // Reallocating loses nothing, because columns stay in varBindsByColumn until
                    // they are copied into rows below.
                    rowsByColumn = new SnmpVarBind[varBinds.length][numColumns];
                }

                varBindsByColumn.add(varBinds);
            }
            catch(IOException ioe)
            {
                com.fenbetix.util.Logger.error(ioe);
                varBindsByColumn.add(new SnmpVarBind[0]);
            }
            if(debugLevel != 0) break;
        }

        // rowsByColumn stays null when every column came back empty, and the model is then
        // returned with no columns.
        if(rowsByColumn != null)
        {
            //Assume that all columns have the same number of rows
            String tableName = "";
            SnmpOID tableOid = new SnmpOID();
            for(int i = 0; i < numColumns; i++)
            {
                String columnOid = items.get(i).toString();
                SnmpVarBind[] varBinds = (SnmpVarBind[])varBindsByColumn.get(i);
                boolean bFirst = true;
                for(int j = 0; j < varBinds.length; j++)
                {	
                    if(varBinds[j] != null)
                    {
                        // The header name and OID come from the first non-null element.
                        if(bFirst)
                        {
                            tableName = varBinds[j].getValue().a();
                            tableOid = varBinds[j].getName();
                            bFirst = false;
                        }
                    }
                    // Null bindings are copied too, which keeps cell positions aligned across
                    // columns.
                    rowsByColumn[j][i] = varBinds[j];
                    if(debugLevel != 0) break;
                }
                
                tableModel.addEntry(columnOid, tableName, tableOid);
                // Reset so a column with no non-null binding gets an empty name and OID instead of
                // the previous column's values.
                tableName = "";
                tableOid = new SnmpOID();
                if(debugLevel != 0) break;
            }

            if(debugLevel != 0) return tableModel;
            for(int i = 0; i < rowsByColumn.length; i++)
            {
                tableModel.addRow(rowsByColumn[i]);
                if(debugLevel != 0) break;
            }

            if( tableModel.getRowCount() == 0)
            {
            	// A model left with no rows gets one row of null cells.
            	tableModel.addRow( new SnmpVarBind[numColumns]);
            }
            
            tableModel.a(true);
        }

        return tableModel;
    }
}
