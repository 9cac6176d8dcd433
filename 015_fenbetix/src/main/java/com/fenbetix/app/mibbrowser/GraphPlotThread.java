/*
 * Thread and helper for graph panes, which are mp panels kept in pf.getGraphPanes() and shown as
 * tabs in the main tabbed pane. run() only shows an information dialog. openNewGraphPane builds a
 * new chart pane, optionally filled from an imported file, then adds, selects and registers it.
 * openInGraphPane finds an existing pane by name through getGraphPane and rebuilds its time series
 * from the connector. Errors are reported by clearing the status message and showing a warning
 * dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.c.c;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Component;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

class GraphPlotThread extends Thread {
	private String _paneName;
	private com.fenbetix.util.hg _addressCombo;
	
	private JPanel _tableViewPanel;	
	private List _oids;
	private AgentProperties _agentProp;
	private File _fileToImport;

	public GraphPlotThread(com.fenbetix.util.hg addressCombo, AgentProperties agentProp, List oids) {
		this(addressCombo, null, null, agentProp,oids);		
	}
	/**
	 * Constructor.
	 * 
	 * @param paneName :
	 *            name of the graph pane to open, or null
	 */
	public GraphPlotThread(com.fenbetix.util.hg addressCombo, JPanel tableViewPanel,
			String paneName, AgentProperties agentProp, List oids) {
		_addressCombo = addressCombo;
		_tableViewPanel = tableViewPanel;
		_paneName = paneName;
		_agentProp = agentProp;
		_oids = oids;
	}

	/**
	 * Import constructor; the delegated call leaves the combo, agent properties, OID list, panel
	 * and pane name all null, so only _fileToImport is set.
	 */
	public GraphPlotThread(File file) {
		this(null, null, null);
		_fileToImport = file;
	}

	/**
	 * Show an error message.
	 */
	private void showErrorMsg(String msg) {
		// Dialogs attach to the table view panel when one was given, otherwise to the main frame.
		Component parent = _tableViewPanel == null ? MainFrame.getFrame()
				: _tableViewPanel;
		JOptionPane.showMessageDialog(parent, msg, MibBrowserUtil
				.getString("Error"), JOptionPane.WARNING_MESSAGE);
	}

	public void run() {
		if (_tableViewPanel == null) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(), "This feature is not available in personal edition.", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		JOptionPane.showMessageDialog(_tableViewPanel, "This feature is not available in personal edition.", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Opens a new graph pane and plots the data in it.
	 */
	public void openNewGraphPane() {		
		try {        	
			MainFrame.setStatusMessage(MibBrowserUtil.getString("Retrieving data to plot graph..."));			
			mp chartPane = new mp(_addressCombo, _agentProp, _oids);
			String paneName = chartPane.getPaneName();
			// create a new pane and switch to it
			ClosableTabbedPane mainTabbedPane = zc
					.getMainTabbedPane();

			// For an import the file's data is loaded into the pane, and the tab is titled with
			// the file name instead of the pane's own name.
			if (_fileToImport != null) {
				chartPane.doImport(_fileToImport);
				paneName = _fileToImport.getName();
			}
			// The pane's close listener is registered with the tab, so closing the tab runs it
			// before the tab is removed.
			mainTabbedPane.addTab(paneName, chartPane, chartPane
					.getCloseListener());
			mainTabbedPane.setSelectedComponent(chartPane);
			// Registering the pane here is what lets getGraphPane find it later by name.
			pf.getGraphPanes().add(chartPane);
			MainFrame.setStatusMessage(MibBrowserUtil.getString("Graph window initialized."));
			
        } catch(c connectEx) {        	
            connectEx.printStackTrace();
            MainFrame.setStatusMessage("");
            showErrorMsg(MibBrowserUtil.getString(MibBrowserUtil.CONNECT_ERROR_MSG));
        } catch (NumberFormatException ex) {
        	ex.printStackTrace();
        	com.fenbetix.util.Logger2.error("Can't do graphing.", ex);
        	MainFrame.setStatusMessage("");
        	showErrorMsg(MibBrowserUtil.getString("Cannot plot graph for the selected node. Only numerical nodes can be graphed."));
        } catch (RuntimeException rx) {
        	rx.printStackTrace();
        	MainFrame.setStatusMessage("");
        	showErrorMsg(MibBrowserUtil.getString("Cannot plot graph. A numerical node must be selected first."));
        } catch (Exception ex) {   
        	ex.printStackTrace();
            com.fenbetix.util.Logger2.error(ex);
            MainFrame.setStatusMessage("");
            showErrorMsg(MibBrowserUtil.getString("Failed to open graph view"));
        }
	}

	/**
	 * Open the graph pane named _paneName and replot the data in it.
	 */
	public void openInGraphPane() {
		mp panel = getGraphPane();
		if (panel != null) {
			zc.getMainTabbedPane().setSelectedComponent(
					panel);
			qp _chartPane = panel.getChartPane();
			// The chart is cleared before the loop, and each successful agent's series replace the
			// dataset's earlier ones.
			_chartPane.clear();			
			xb connector = panel.getConnector();
			try {
				AgentProperties[] agentPropArr = zc
				.getAgentProp(gf.getAddressCombo());
				for(int k = 0; k < agentPropArr.length; k++) {
					connector.initConnector(agentPropArr[k], _oids);
					if(connector.isSuccessful()) {
						Map timeSeriesMap = _chartPane.getTimeSeriesMap();
						TimeSeriesCollection dataset = _chartPane.getDataset();
						dataset.removeAllSeries();
				
						List names = connector.getNames();
						// Each name from the connector gets one TimeSeries, capped at the
						// configured maximum item count, added to the dataset and keyed by name in
						// the map.
						for (int i = 0, n = names.size(); i < n; i++) {
							String name = names.get(i).toString();
							TimeSeries ts = new TimeSeries(name, Millisecond.class);
							ts.setMaximumItemCount(MainFrame.getConfig().getMaxSeriesItem());
							dataset.addSeries(ts);
							timeSeriesMap.put(name, ts);
						}
						panel.initFileWriter();
						panel.setUpdateGo();
				
						panel.setModel(new bq(names, _chartPane));
						// write names;
						panel.writeName();
					}
				}
				
			} catch(c connectEx) {				
				connectEx.printStackTrace();
				// When the connector was stopped on purpose the failure is only printed, and no
				// dialog is shown.
				if (connector == null || !connector.isStopped()) {
					MainFrame.setStatusMessage("");
					showErrorMsg(MibBrowserUtil.getString(MibBrowserUtil.CONNECT_ERROR_MSG));
				}
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				if (connector == null || !connector.isStopped()) {
					MainFrame.setStatusMessage("");
					showErrorMsg(MibBrowserUtil.getString("Cannot plot graph for the selected node. Only numerical nodes can be graphed."));
				}
			} catch (RuntimeException rx) {
				rx.printStackTrace();
				MainFrame.setStatusMessage("");
				// Unlike the other handlers, this one shows its message even when the connector
				// was stopped.
				showErrorMsg(rx.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
				com.fenbetix.util.Logger2.error(ex);
				if (connector == null || !connector.isStopped()) {
					MainFrame.setStatusMessage("");
					showErrorMsg(ex.getMessage());
				}
			}
		}
	}

	/**
	 * Get the graph pane named _paneName, or null if such pane
	 * is not found.
	 */
	public mp getGraphPane() {
		// Linear search over the registered panes, returning the first exact name match. When
		// _paneName is null, equals never matches, so the result is null.
		List graphPaneList = pf.getGraphPanes();
		for (int i = 0, n = graphPaneList.size(); i < n; i++) {
			mp panel = (mp) graphPaneList.get(i);
			String panelName = panel.getPaneName();
			if (panelName.equals(_paneName)) {
				return panel;
			}
		}

		return null;
	}
}
