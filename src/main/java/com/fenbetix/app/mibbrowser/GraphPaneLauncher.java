/*
 * Background thread that either opens a new graph tab for the selected OIDs (or an imported file)
 * or restarts plotting in an existing graph tab found by name. A static check tests whether
 * selected OIDs return numeric values. run picks the path from BuildMode.getMode() and whether a
 * pane name was given. New panes go into the main tabbed pane and GraphPaneRegistry, which
 * getGraphPane later searches by name. Each path catches its failures, prints them, clears the
 * status bar and shows a warning through showErrorMsg.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.UrlComboBox;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

class GraphPaneLauncher extends Thread {
	private UrlComboBox _addressCombo;
	private JPanel _tableViewPanel;
	/**
	 * Name of an existing graph pane to reuse; when null and the mode is nonzero, run opens a new
	 * pane instead.
	 */
	private String _paneName;
	private List _oids;
	private AgentProperties _agentProp;
	/**
	 * Set only by the file constructor; when non-null, openNewGraphPane imports it and titles the
	 * tab with the file name.
	 */
	private File _fileToImport;

	public GraphPaneLauncher( UrlComboBox addressCombo,
			AgentProperties agentProp, List oids )
	{
		// No table panel or pane name is given, so error dialogs use the main frame unless the
		// mode is 0.
		this( addressCombo, null, null, agentProp, oids );
	}

	public GraphPaneLauncher( UrlComboBox addressCombo, JPanel tableViewPane,
			String paneName,
			AgentProperties agentProp, List oids )
	{
		_addressCombo = addressCombo;
		_tableViewPanel = tableViewPane;
		_paneName = paneName;
		_agentProp = agentProp;
		_oids = oids;
	}

	public GraphPaneLauncher( File fileToImport ) {
		// Chains to the three-argument constructor, leaving combo, agent properties and OID list
		// null; the graph data comes from the file instead.
		this( null, null, null );
		_fileToImport = fileToImport;
	}

	private void showErrorMsg( String message ) {
		// Dialogs attach to the table view panel when the mode is 0 or that panel exists;
		// otherwise they attach to the main frame.
		if ( BuildMode.getMode() == 0
				|| _tableViewPanel != null ) {
			JOptionPane.showMessageDialog( _tableViewPanel, message,
					MibBrowserUtil.getString( "Error" ),
					JOptionPane.WARNING_MESSAGE );
			return;
		}
		JOptionPane.showMessageDialog( MainFrame.getFrame(), message,
				MibBrowserUtil.getString( "Error" ), 
				JOptionPane.WARNING_MESSAGE );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if ( BuildMode.getMode() != 0
			 && _paneName == null) {
			openNewGraphPane();
		} else {
			openInGraphPane();
		}
	}

	/**
	 * True only if every OID resolves and every agent answers one GET with numeric values. An
	 * OidExpressionNode is skipped without a query.
	 */
	public static boolean checkNumerical(List oids) {
		boolean result = true;
		AgentProperties[] agentProps = MibBrowserMain.getAgentProp(ViewType
				.getAddressCombo());
		for(int i=0; i<agentProps.length; i++)
		{
			AgentProperties agentProp = agentProps[i];
			// Sized for every entry, but expression nodes are skipped, so count can end lower and
			// the array is trimmed below: for [a, expr, b], count is 2 and copyOf keeps two
			// elements.
			Oid[] nodes = new Oid[oids.size()];
			int count = 0;
			// With mode 0, the check fails before any lookup or query.
			if(BuildMode.getMode() == 0)
				return false;
			for(int j=0; j<nodes.length; j++)
			{
				Object nodeObj = oids.get(j);
				if((nodeObj instanceof com.fenbetix.app.mibbrowser.VarBind) && (((com.fenbetix.app.mibbrowser.VarBind)nodeObj)._type instanceof OidExpressionNode))
					continue;
				
				String nodeName = nodeObj.toString();
				nodes[count] = MibLoader.lookupOID(nodeName);
				// Any OID name that MibLoader cannot resolve fails the whole check at once.
				if(nodes[count++] == null)
					return false;
			}
			// An agent whose list holds only expression nodes is not queried.
			if(count == 0)
				continue;
			nodes = java.util.Arrays.copyOf(nodes, count);
			SnmpSession session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), agentProp);
			try
			{
				// One GET per agent covers every resolved OID; the returns inside this block still
				// reach the finally, which closes the session.
				SnmpPdu resp = session.snmpGetRequest(nodes);
				if(resp.getErrorStatus()!=0)
					return false;
				VarBind[] vbs = resp.getVarBinds();
				for(int k=0; k < vbs.length; k++)
				{
					VarBind vb = vbs[k];
					// Every returned value's string form must be numeric, or the check fails.
					if(!StringUtil.isNumeric(vb.getValue().toString()))
						return false;
				}
			}
			catch(IOException ioe)
			{
				// An I/O failure ends the loop over agents once the session is closed, and false
				// is returned.
				result = false;
			}
			finally
			{
				session.close();
			}
			if(!result)
				break;
		}
		return result;
	}
	
	public void openNewGraphPane() {
		int modeFlag = BuildMode.getModeFlag();
		try {
			MainFrame.setStatusMessage(MibBrowserUtil.getString(
					"Retrieving data to plot graph..."));
			// Building the pane may throw; the catches below map SNMP, number-format and other
			// failures to different messages.
			GraphPane graphPane = new GraphPane( _addressCombo, _agentProp,
					_oids );
			String graphName = graphPane.getPaneName();
			CloseableTabbedPane mainTabbedPane = MibBrowserMain
					.getMainTabbedPane();
			// With a nonzero mode flag, the pane is built but never shown or registered.
			if ( modeFlag != 0 ) {
				return;
			}
			if ( _fileToImport != null ) {
				graphPane.doImport( _fileToImport );
				graphName = _fileToImport.getName();
			}
			mainTabbedPane
					.addTab( graphName, graphPane, graphPane.getCloseListener() );
			mainTabbedPane.setSelectedComponent( graphPane );
			// Registering lets getGraphPane find this pane by name later.
			GraphPaneRegistry.getGraphPanes().add( graphPane );
			MainFrame.setStatusMessage( MibBrowserUtil
					.getString( "Graph window initialized." ) );
		} catch ( SnmpException e ) {
			e.printStackTrace();
			// update status bar
			MainFrame.setStatusMessage( "" );
			// display an error message
			showErrorMsg( MibBrowserUtil
					.getString( MibBrowserUtil.CONNECT_ERROR_MSG ) );
		} catch(NumberFormatException nfe)
		{
			// This catch must come before the RuntimeException one, since NumberFormatException is
			// its subclass and would otherwise be unreachable.
			nfe.printStackTrace();
			Logger2.error("Can't do graphing.",nfe);
			// update status bar
			MainFrame.setStatusMessage( "" );
			// display an error message
			showErrorMsg( MibBrowserUtil
					.getString( "Cannot plot graph for the selected node. Only numerical nodes can be graphed." ) );
		}
		catch(RuntimeException re)
		{
			re.printStackTrace();
			MainFrame.setStatusMessage( "" );
			showErrorMsg(MibBrowserUtil.getString("Cannot plot graph. A numerical node must be selected first."));
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			Logger2.error( e );
			// update status bar
			MainFrame.setStatusMessage( "" );
			// display an error message
			showErrorMsg( MibBrowserUtil.getString("Failed to open graph view") );
		}
	}

	public void openInGraphPane() {
		int modeFlag = BuildMode.getModeFlag();
		// Null when no registered pane has _paneName, or when the mode is 0; then nothing is
		// plotted.
		GraphPane graphPane = getGraphPane();
		if ( graphPane == null ) {
			return;
		}
		MibBrowserMain.getMainTabbedPane().setSelectedComponent( graphPane );

		TimeSeriesChartPanel chartPane = graphPane.getChartPane();
		// Old chart data is cleared before reconnecting, so earlier points do not mix with new
		// ones.
		chartPane.clear();

		SnmpRequest connector = graphPane.getConnector();
		try {
			AgentProperties agentProps[] = MibBrowserMain
					.getAgentProp( ViewType.getAddressCombo() );
			
			for( int i = 0; i < agentProps.length; i++ )
			{
				AgentProperties agentProp = agentProps[i];
				// Agents are tried in turn; one whose connection is not successful is skipped.
				connector.initConnector( agentProp, _oids );
				if ( modeFlag != 0 ) {
					return;
				}
				if ( !connector.isSuccessful() ) {
					continue;
				}
	
				// set buffer size
				Map seriesMap = chartPane.getTimeSeriesMap();
				TimeSeriesCollection xydataset = chartPane.getDataset();
				// The dataset and name map are rebuilt for each successful agent, so series from
				// an earlier agent in the loop are replaced by those of the last successful one.
				xydataset.removeAllSeries();
	
				// re-add time series to the dataset
				List nameList = connector.getNames();
				for( int j = 0, n = nameList.size(); j < n; j++ ) {
					String name = nameList.get( j ).toString();
					TimeSeries series = new TimeSeries( name, Millisecond.class );
					// TimeSeries drops its oldest items once this configured count is reached.
					series.setMaximumItemCount( MainFrame.getConfig()
							.getMaxSeriesItem() );
					xydataset.addSeries( series );
					seriesMap.put( name, series );
				}
				
				// The writer, update flag and table model are set up after the series exist; the
				// table model is built from the same name list and chart.
				graphPane.initFileWriter();
				graphPane.setUpdateGo();
				
				graphPane.setModel( new SeriesTableModel( nameList, chartPane ) );
				// set name for graph
				graphPane.writeName();
			}
		} catch ( SnmpException e ) {
			e.printStackTrace();
			if ( modeFlag != 0 ) {
				return;
			}
			// give up this time
			if ( connector != null && connector.isStopped() ) {
				return;
			}
			// update status bar
			MainFrame.setStatusMessage( "" );
			// display an error message
			showErrorMsg( MibBrowserUtil
					.getString( MibBrowserUtil.CONNECT_ERROR_MSG ) );
		} catch(NumberFormatException nfe) {
			nfe.printStackTrace();
			if ( modeFlag != 0 ) {
				return;
			}
			// give up this time
			if ( connector != null && connector.isStopped() ) {
				return;
			}
			// update status bar
			MainFrame.setStatusMessage( "" );
			// display an error message
			showErrorMsg( MibBrowserUtil
					.getString( "Cannot plot graph for the selected node. Only numerical nodes can be graphed." ) );
		}		
		catch(RuntimeException re)
		{
			re.printStackTrace();
			MainFrame.setStatusMessage("");
			// Runtime failures show their own message and, unlike the other catches, do not check
			// the mode flag or connector state.
			showErrorMsg(re.getMessage());
		}
		catch ( Exception e ) {
			e.printStackTrace();
			Logger2.error( e );
			if ( modeFlag != 0 ) {
				return;
			}
			// give up this time
			if ( connector != null && connector.isStopped() ) {
				return;
			}
			// update status bar
			MainFrame.setStatusMessage( "" );
			// display an error message
			showErrorMsg(e.getMessage());
		}
	}

	public GraphPane getGraphPane() {
		int mode = BuildMode.getMode();
		List graphPanes = GraphPaneRegistry.getGraphPanes();
		for ( int i = 0, n = graphPanes.size(); i < n; i++ ) {
			GraphPane graphPane = ( GraphPane ) graphPanes.get( i );
			String paneName = graphPane.getPaneName();
			// With mode 0, the search stops at the first pane and null is returned.
			if ( mode == 0 ) {
				break;
			}
			if ( paneName.equals( _paneName ) ) {
				return graphPane;
			}
		}
		return null;
	}
}
