/*
 * Background thread that either opens a new chart tab or refreshes an existing one, chosen in
 * run() by whether a node name was given. The plot path builds a ChartPanel2 from the container,
 * agent properties and node list (or loads a file into it), opens it as the selected tab and
 * registers it in OpenTabs. The update path finds that registered chart by title, reloads data for
 * the current agents through the chart's loader, rebuilds its series and stats model, and restarts
 * polling. Failures clear the status line, and most kinds also raise a warning dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.GraphContainer;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

class GraphPlotThread
    extends Thread {

  private GraphContainer
      graphContainer;
  private JPanel panel;
  private String nodeName;
  private List nodes;
  private AgentProperties props;
  private java.io.File file;

  /**
   * With no panel and no name, run() takes the plot path and errors appear over the main frame.
   */
  public GraphPlotThread(GraphContainer container,
                         AgentProperties props, List newNodes) {
    this(container, null, null, props, newNodes);
  }

  public GraphPlotThread(GraphContainer container,
                         JPanel params, String name,
                         AgentProperties props, List newNodes) {
    this.graphContainer = container;
    this.panel = params;
    this.nodeName = name;
    this.props = props;
    this.nodes = newNodes;
  }

  /**
   * Chains with all nulls, so nodeName stays null and run() plots a new chart, into which plot()
   * loads this file.
   */
  public GraphPlotThread(java.io.File validfile) {
    this(null, null, null);
    this.file = validfile;
  }

  /**
   * Warnings go over the chart panel when one was given, otherwise over the main frame; with
   * flowFlag set, a null panel gets both dialogs.
   */
  private void showError(String error) {
    if (panel == null) {
      JOptionPane.showMessageDialog(
          MainFrame.getFrame(),
          error,
          MibBrowserUtil.getString("Error"),
          JOptionPane.WARNING_MESSAGE);
      if (!MainFrame.flowFlag) {
        return;
      }
    }

    JOptionPane.showMessageDialog(
        panel,
        error,
        MibBrowserUtil.getString("Error"),
        JOptionPane.WARNING_MESSAGE);
  }

  public void run() {
    if (nodeName == null) {
      plot();
      if (!MainFrame.flowFlag) {
        return;
      }
    }

    updateGraph();
  }

  public void plot() {
    try {
      MainFrame.setStatusMessage(MibBrowserUtil.getString(
          "Retrieving data to plot graph..."));
      final ChartPanel2 chartPanel = new ChartPanel2(
          graphContainer, this.props, this.nodes);

      String title = chartPanel.getTitle();
      MainTabbedPane mainContainer = BrowserActions.getTabbedPane();

      // The file is loaded before the tab opens, so the tab title becomes the file name.
      if (file != null) {
        chartPanel.loadFile(file);
        title = file.getName();
      }

      mainContainer.openTab(
          title, chartPanel,
          chartPanel.getTabTip());
      mainContainer.setSelectedComponent(
          chartPanel);
      // Registering the panel lets a later update thread find it by title through findGraph.
      OpenTabs.getPanels().add(chartPanel);
      MainFrame.setStatusMessage(MibBrowserUtil.getString("Graph window initialized."));
    } catch (TimeoutException e) {
      e.printStackTrace();
      MainFrame.setStatusMessage("");
      showError(MibBrowserUtil.getString(MibBrowserUtil.CONNECT_TIME_OUT_MSG));

    } catch (NumberFormatException ex) {
      ex.printStackTrace();
      Logger.logError("Can't do graphing.", ex);
      MainFrame.setStatusMessage("");
      showError(MibBrowserUtil.getString(
          "Cannot plot graph for the selected node. " +
          "Only numerical nodes can be graphed."));
    } catch (RuntimeException e) {
      // NumberFormatException is a RuntimeException, so its catch must come first; any other
      // runtime failure here only clears the status line, with no dialog, unlike updateGraph.
      e.printStackTrace();
      MainFrame.setStatusMessage("");
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error(e);
      MainFrame.setStatusMessage("");
      showError(MibBrowserUtil.getString(
          "Failed to open graph view"));
    }
  }

  public void updateGraph() {
    ChartPanel2 chartPanel = null;
    MibTableLoader loader = null;
    AgentProperties[] valueProps;
    final boolean isStop = MainFrame.flowFlag;

    // Nothing happens when no registered chart has the title nodeName.
    chartPanel = findGraph();
    if (chartPanel == null) {
      return;
    }

    BrowserActions.getTabbedPane().setSelectedComponent(
        chartPanel);
    GraphData2 graphPanel = chartPanel.getGraphData();
    graphPanel.clear();
    loader = chartPanel.getLoader();
    try {
      // Each agent whose load succeeds replaces all series, so after the loop the chart shows the
      // names from the last agent that loaded.
      valueProps = BrowserActions.getAgentProperties(
          AgentHistory.getCurrentAgents());
      for (int ii = 0; ii < valueProps.length;
           ii++) {
        loader.load(valueProps[ii], nodes);
        if (loader.isLoaded()) {
          Map map = graphPanel.getSeriesMap();
          TimeSeriesCollection data = graphPanel.getDataset();
          data.removeAllSeries();
          List names = loader.getNames();
          int c = names.size();
          for (int i = 0; i < c; ++i) {
            String name = names.get(i).toString();
            TimeSeries s = new TimeSeries(name,
                Millisecond.class);
            // JFreeChart drops the oldest items once a series exceeds this count, which bounds the
            // memory each series uses.
            s.setMaximumItemCount(MainFrame.
                                  getSettings().getMaxItemCount());
            data.addSeries(s);
            // The map is keyed by series name, the same string GraphStatsTableModel uses to look a
            // series up when visibility is toggled.
            map.put(name, s);
            if (isStop) {
              break;
            }
          }
          // Polling is stopped while the chart is reset and given a fresh stats model whose values
          // start empty, then restarted.
          chartPanel.stopPolling();
          chartPanel.resetChart();
          GraphStatsTableModel statsTableModel =
              new GraphStatsTableModel(
              names,
              graphPanel);
          chartPanel.setStatsModel(statsTableModel);
          chartPanel.startPolling();
        }
        if (isStop) {
          break;
        }
      }
    } catch (TimeoutException e) {
      e.printStackTrace();
      // Errors from a loader that is already closed are printed but not shown.
      if ( (loader == null || !loader.isClosed())) {
        MainFrame.setStatusMessage("");
        showError(MibBrowserUtil.getString(MibBrowserUtil.CONNECT_TIME_OUT_MSG));
      }
    } catch (NumberFormatException ex) {
      ex.printStackTrace();
      if ( (loader == null || !loader.isClosed())) {
        MainFrame.setStatusMessage("");
        showError(MibBrowserUtil.getString(
            "Cannot plot graph for the selected node. " +
            "Only numerical nodes can be graphed."));
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
      MainFrame.setStatusMessage("");
      showError(e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error(e);
      if ( (loader == null || !loader.isClosed())) {
        MainFrame.setStatusMessage("");
        showError(e.getMessage());
      }
    }
  }

  /**
   * Scans OpenTabs linearly and returns the first chart whose title equals nodeName; with flowFlag
   * set, only the first chart is checked.
   */
  public ChartPanel2 findGraph() {
    List list = OpenTabs.getPanels();
    final boolean isStop = MainFrame.flowFlag;
    for (int i = 0, c = list.size(); i < c; ++i) {
      ChartPanel2 p = (
          ChartPanel2)
          list.get(i);
      if (p.getTitle().equals(nodeName)) {
        return p;
      }
      if (isStop) {
        return null;
      }
    }
    return null;
  }
}
